/*
 * Shows the current environment and demo user of a ZCAppViewModel's application once setViewModel
 * is called; until then the bar stays hidden. updateLayout recomputes the texts and visibilities
 * from the application each time: first in setViewModel, then after each demo user change the view
 * model reports. The user label opens a bottom sheet whose adapter lists the environment's demo
 * users and reports the picked one, and only a different user is passed to changeDemoUser.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCDemoUser
import com.zoho.creator.framework.model.ZCDemoUserType
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.viewmodel.ZCAppViewModel

/**
 * The bar above an application's screens that tells which environment (development, stage) the
 * application is open in and which demo user it is viewed as. Tapping the user opens a sheet to
 * view the application as another of the environment's demo users. The bar is hidden for the
 * production environment when there is no demo user to show.
 */
class EnvironmentConfigureLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val envInfoTextView: ZCCustomTextView
    private val userInfoTextView: ZCCustomTextView
    private val userFetchLoader: ProgressBar
    /**
     * Set by setViewModel; the switch sheet does nothing while it is null.
     */
    private var viewModel: ZCAppViewModel? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EnvironmentConfigureLayout, defStyleAttr, 0)
        // The dark mode tint applies only when the attribute is given and dark mode is on;
        // otherwise the background keeps its own colour.
        if (typedArray.hasValue(R.styleable.EnvironmentConfigureLayout_dark_mode_bg_tint_color) && context.isDarkModeApplied()) {
            backgroundTintList = ColorStateList.valueOf(typedArray.getColor(R.styleable.EnvironmentConfigureLayout_dark_mode_bg_tint_color, 0))
        }
        typedArray.recycle()
        // With 8 dp as the unit, padding is 16 dp left and right and 4 dp top and bottom.
        val padding = ZCBaseUtil.dp2px(8, context)
        setPadding(2 * padding, padding / 2, 2 * padding, padding / 2)

        envInfoTextView = createTextView(R.id.environment_configure_layout_env_info)
        envInfoTextView.setTextStyle(ZCCustomTextStyle.SEMI_BOLD)
        // Both text views have zero width and weight 1, so they split equally the width left
        // beside the 18 dp loader.
        addView(envInfoTextView, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

        userInfoTextView = createTextView(R.id.environment_configure_layout_user_info)
        userInfoTextView.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        userInfoTextView.setPadding(padding, padding / 2, 0, padding / 2)
        // setOnClickListener makes the label clickable, but updateLayout then sets clickability by
        // whether any demo users exist.
        userInfoTextView.setOnClickListener { showDemoUserSwitchSheet() }
        addView(userInfoTextView, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

        userFetchLoader = ProgressBar(context).apply {
            id = R.id.environment_configure_layout_user_fetch_loader
            isIndeterminate = true
            visibility = View.GONE
        }
        val loaderSize = ZCBaseUtil.dp2px(18, context)
        addView(userFetchLoader, LayoutParams(loaderSize, loaderSize))
        // Stays hidden until updateLayout decides whether there is anything to show.
        visibility = View.GONE
    }

    private fun createTextView(viewId: Int) = ZCCustomTextView(context, null).apply {
        id = viewId
        setIsFixedFontSize(true)
        // Sized in dp, which the system font scale does not change.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        maxLines = 1
        setTextColor(context.getThemeTextColor())
    }

    /**
     * Shows the state of the view model's application now and again after every demo user change.
     */
    fun setViewModel(lifecycleOwner: LifecycleOwner, viewModel: ZCAppViewModel) {
        this.viewModel = viewModel
        updateLayout(viewModel.zcApp)
        // observe ties the updates to lifecycleOwner, so they stop when it is destroyed.
        viewModel.demoUserChangeRefreshNotifier.observe(lifecycleOwner) { resource ->
            val isLoading = resource?.status == ResourceStatus.LOADING
            userFetchLoader.visibility = if (isLoading) View.VISIBLE else View.GONE
            userInfoTextView.isEnabled = !isLoading
            if (!isLoading) {
                updateLayout(viewModel.zcApp)
            }
        }
    }

    /**
     * Returns only the demo users of the current environment; a missing map or entry gives an
     * empty list.
     */
    private fun getDemoUsers(app: ZCApplication): List<ZCDemoUser> =
        app.envdemoUsersListMap?.get(app.currentEnvironment).orEmpty()

    private fun updateLayout(app: ZCApplication) {
        // A null environment is shown and treated as production.
        val environment = app.currentEnvironment ?: ZCEnvironment.PRODUCTION
        envInfoTextView.text = context.getString(
            when (environment) {
                ZCEnvironment.DEVELOPMENT -> R.string.ui_label_environment_development
                ZCEnvironment.STAGE -> R.string.ui_label_environment_stage
                else -> R.string.ui_label_environment_production
            }
        )
        // A current demo user that is the signed-in user counts as no demo user.
        val demoUser = app.currentDemoUser?.takeUnless { it.isCurrentUser }
        val demoUsers = getDemoUsers(app)
        userInfoTextView.visibility = if (demoUser != null || demoUsers.isNotEmpty()) View.VISIBLE else View.GONE
        // Example: with no demo user chosen but users available, the label shows only the user
        // label; a chosen portal user shows the portal user label, a colon and the name.
        userInfoTextView.text = when {
            demoUser == null -> context.getString(R.string.ui_label_user)
            demoUser.userType == ZCDemoUserType.PORTAL_USER -> context.getString(R.string.ui_label_portaluser) + ": " + demoUser.userName
            else -> context.getString(R.string.ui_label_user) + ": " + demoUser.userName
        }
        userInfoTextView.isClickable = demoUsers.isNotEmpty()
        // Example: production with no chosen demo user and none available hides the whole bar;
        // development or stage always shows it, with at least the environment name.
        visibility = if (environment != ZCEnvironment.PRODUCTION || userInfoTextView.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    private fun showDemoUserSwitchSheet() {
        val viewModel = viewModel ?: return
        val app = viewModel.zcApp
        val demoUsers = getDemoUsers(app)
        if (demoUsers.isEmpty()) {
            return
        }
        val dialog = BottomSheetDialog(context)
        val sheetView = LayoutInflater.from(context).inflate(R.layout.environment_configure_demo_user_switch_layout, null, false)
        sheetView.findViewById<View>(R.id.env_configure_demo_user_switch_layout_close_view)!!.setOnClickListener { dialog.dismiss() }
        val recyclerView = sheetView.findViewById<RecyclerView>(R.id.env_configure_demo_user_switch_layout_recyclerview)!!
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val selectedUserId = app.currentDemoUser?.id
        // Picking any row closes the sheet; picking the user already selected changes nothing.
        recyclerView.adapter = DemoUserSwitchAdapter(demoUsers, selectedUserId) { demoUser ->
            dialog.dismiss()
            if (demoUser.id != selectedUserId) {
                viewModel.changeDemoUser(demoUser)
            }
        }
        dialog.setContentView(sheetView)
        dialog.show()
    }

    private class DemoUserSwitchAdapter(
        private val demoUsers: List<ZCDemoUser>,
        private val selectedUserId: String?,
        private val onUserSelected: (ZCDemoUser) -> Unit
    ) : AbstractBaseAdapter<DemoUserViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DemoUserViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.environment_configure_demo_user_switch_adapter_layout, parent, false)
            return DemoUserViewHolder(view)
        }

        override fun onBindViewHolder(holder: DemoUserViewHolder, position: Int) {
            val demoUser = demoUsers[position]
            // With no selected id, the signed-in user's own entry is checked.
            val isSelected = if (selectedUserId == null) demoUser.isCurrentUser else demoUser.id == selectedUserId
            holder.radioButton.isChecked = isSelected
            holder.nameTextView.text = demoUser.userName
            holder.myselfTextView.visibility = if (demoUser.isCurrentUser) View.VISIBLE else View.GONE
            val role = demoUser.roleName.orEmpty()
            val profile = demoUser.profileName.orEmpty()
            holder.roleTextView.text = role
            holder.roleTextView.visibility = if (role.isEmpty()) View.GONE else View.VISIBLE
            holder.profileTextView.text = profile
            holder.profileTextView.visibility = if (profile.isEmpty()) View.GONE else View.VISIBLE
            // The dot between role and profile shows only when both are present; the whole details
            // line hides when both are empty.
            holder.dotView.visibility = if (role.isNotEmpty() && profile.isNotEmpty()) View.VISIBLE else View.GONE
            holder.profileDetailsLayout.visibility = if (role.isEmpty() && profile.isEmpty()) View.GONE else View.VISIBLE
            // The owner's own entry is set apart from the demo users that follow it.
            holder.selectedUserDivider.visibility =
                if (demoUser.isCurrentUser && position < demoUsers.size - 1) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener { onUserSelected(demoUser) }
            // The radio button takes its own clicks, so it needs the same listener as the row.
            holder.radioButton.setOnClickListener { onUserSelected(demoUser) }
        }

        override fun getItemCount() = demoUsers.size
    }

    private class DemoUserViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
        /**
         * Each lookup throws at once if the row layout lacks the id, instead of failing later
         * during bind.
         */
        val radioButton: RadioButton = itemView.findViewById<RadioButton>(R.id.demo_user_switch_list_item_radioBtn)!!
        val nameTextView: ZCCustomTextView = itemView.findViewById<ZCCustomTextView>(R.id.demo_user_switch_list_item_name_textview)!!
        val myselfTextView: View = itemView.findViewById<View>(R.id.demo_user_switch_list_item_myself_textview)!!
        val roleTextView: ZCCustomTextView = itemView.findViewById<ZCCustomTextView>(R.id.demo_user_switch_list_item_role_textview)!!
        val profileTextView: ZCCustomTextView = itemView.findViewById<ZCCustomTextView>(R.id.demo_user_switch_list_item_profile_textview)!!
        val dotView: View = itemView.findViewById<View>(R.id.demo_user_switch_list_item_dot_view)!!
        val profileDetailsLayout: View = itemView.findViewById<View>(R.id.demo_user_switch_list_item_profile_details_layout)!!
        val selectedUserDivider: View = itemView.findViewById<View>(R.id.demo_user_switch_list_item_selected_user_divider)!!
    }
}
