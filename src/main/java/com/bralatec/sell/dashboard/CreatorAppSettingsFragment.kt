/*
 * Builds the settings screen shown inside a dashboard container: one vertical list of option rows
 * under headers for accessibility, preferences and general items, plus a user-info block and a
 * sign-out row. Each row is filled in through a small holder of its views, and a click either
 * starts a settings activity with a screen key or acts right away (dark-mode dialog, store page,
 * sign-out). onViewCreated first configures every row, then hides rows by app type, intent extras
 * and framework state, and only after that hides headers and dividers whose rows are all gone. The
 * default-workspace row is the only one that returns a result: its holder is kept in a field so
 * onActivityResult can refresh the sub-label.
 */
package com.bralatec.sell.dashboard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bralatec.sell.AppShortcutsUtil
import com.bralatec.sell.DashboardOptionsActivity
import com.bralatec.sell.MobileUtil
import com.bralatec.sell.MobileUtilNew
import com.bralatec.sell.R
import com.bralatec.sell.SettingsActivity
import com.bralatec.sell.feedback.FeedbackActivity
import com.bralatec.sell.utils.CreatorAppSettingsUtil
import com.bralatec.sell.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AndroidViewUtil
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView

class CreatorAppSettingsFragment: DashboardContainerFragment() {

    /**
     * Host activity, cast in onCreate; the cast throws if the fragment is hosted by any activity
     * that is not a ZCBaseActivity.
     */
    private lateinit var mActivity: ZCBaseActivity
    /**
     * Holder of the default-workspace row, assigned in configureWorkspaceLayout; onActivityResult
     * reads it, which relies on onViewCreated having run first.
     */
    private lateinit var defaultWorkspaceUIHelper: LayoutUIHelper
    /**
     * Taken from the host intent's FROM_COMPONENTS extra; it hides the default-workspace row,
     * skips the workspace lookup and is passed on to the screens this fragment opens.
     */
    private var isFromComponents: Boolean = false

    companion object {

    }

    /**
     * Holder for a plain option row: finds the icon, label and sub-label text views by ids shared
     * by every row layout, so each row passed in must contain all three.
     */
    class LayoutUIHelper(parentLayout: LinearLayout) {
        val iconTextView: ZCCustomTextView
        val labelTextView: ZCCustomTextView
        val subLabelTextView: ZCCustomTextView

        init {
            iconTextView = parentLayout.findViewById(R.id.settings_screen_option_layout_icon_textview)
            labelTextView = parentLayout.findViewById(R.id.settings_screen_option_layout_label_textview)
            subLabelTextView = parentLayout.findViewById(R.id.settings_screen_option_layout_sub_label_textview)
        }
    }

    /**
     * Holder for a row with a switch, looked up the same way as LayoutUIHelper but with a
     * SwitchCompat in place of the sub-label.
     */
    class SwitchLayoutUIHelper(parentLayout: ConstraintLayout) {
        val iconTextView: ZCCustomTextView
        val labelTextView: ZCCustomTextView
        val switchCompat: SwitchCompat
        init {
            iconTextView = parentLayout.findViewById(R.id.settings_screen_option_layout_icon_textview)
            labelTextView = parentLayout.findViewById(R.id.settings_screen_option_layout_label_textview)
            switchCompat = parentLayout.findViewById(R.id.settings_screen_option_layout_switch)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = requireActivity() as ZCBaseActivity
        // Read here, before any view exists, because every configure method and the visibility
        // rules in onViewCreated depend on it.
        isFromComponents = mActivity.intent.getBooleanExtra("FROM_COMPONENTS", false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is not attached to the container; the fragment manager attaches it.
        return layoutInflater.inflate(R.layout.sub_layout_for_settings_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val zohoCreatorAPI = ZOHOCreator
        val currentUser = zohoCreatorAPI.getCurrentUser()
        val userInfoParentLayout = view.findViewById<LinearLayout>(R.id.settings_screen_User_Info_Parent_Layout)
        val userInfoDivider = view.findViewById<View>(R.id.settings_screen_user_info_divider)
        val defaultWorkpspaceLayout = view.findViewById<LinearLayout>(R.id.settings_screen_default_workspace_layout)
        val accessibilityHeaderTextView = view.findViewById<ZCCustomTextView>(R.id.settings_screen_header_accessibility_textview)
        val offlineSetupLayout = view.findViewById<LinearLayout>(R.id.settings_offline_setup_layout)
        val shortcutLayout = view.findViewById<LinearLayout>(R.id.setting_screen_shortcuts_layout)
        val preferenceHeaderTextView = view.findViewById<ZCCustomTextView>(R.id.settings_screen_header_preference_textview)
        val appThemeConfigLayout = view.findViewById<LinearLayout>(R.id.setting_screen_app_theme_config_layout)
        val privacySettingsLayout = view.findViewById<LinearLayout>(R.id.settings_screen_privacy_settings_layout)
        val generalHeaderTextView = view.findViewById<ZCCustomTextView>(R.id.settings_screen_header_general_textview)
        val aboutLayout = view.findViewById<LinearLayout>(R.id.setting_screen_about_layout)
        val feedbackLayout = view.findViewById<LinearLayout>(R.id.setting_screen_feedback_layout)
        val rateUsLayout = view.findViewById<LinearLayout>(R.id.setting_screen_rateus_layout)
        val signoutDivider = view.findViewById<View>(R.id.settings_screen_signout_divider)
        val signoutLayout = view.findViewById<LinearLayout>(R.id.setting_screen_signout_layout)
        // All rows are configured before the visibility rules below run, and some configure
        // methods already hide their own row (shortcuts when the feature is off, theme when dark
        // mode is unsupported).
        configureProfileImageLayout(view, currentUser)
        configureWorkspaceLayout(defaultWorkpspaceLayout)
        configureOfflineSetupLayout(offlineSetupLayout)
        configureShortcutsLayout(shortcutLayout)
        configureAppThemeConfigLayout(appThemeConfigLayout)
        configurePrivacySettingsLayout(privacySettingsLayout)
        configureAboutLayout(aboutLayout)
        configureFeedbackLayout(feedbackLayout)
        configureRateUsLayout(rateUsLayout)
        configureSignOutLayout(signoutLayout)

            // Rate-us is hidden for users whose primary e-mail belongs to this domain
            val userEmails: List<String>? = currentUser?.getEmailAddresses()
            // getOrNull returns null on an empty list, so a user with no addresses skips the
            // domain check instead of throwing.
            val email = userEmails?.getOrNull(0)
            if (currentUser != null && userEmails != null && email != null && email.contains("@partner-portal.example")) {
                rateUsLayout.visibility = View.GONE
            }

            // Rate-us stays only for a non-customer-portal, non-individual app whose app-list
            // cache is available; a ZCException from any of these checks hides it as well.
            try {
                if (!ZCBaseUtil.isCustomerPortalApp(mActivity)) {
                    if (ZCBaseUtil.isIndividualMobileCreatorApp(mActivity)) {
                        rateUsLayout.visibility = View.GONE
                    } else if (!zohoCreatorAPI.getZCAppRepository().isAppListCacheAvailable(null)) {
                        rateUsLayout.visibility = View.GONE
                    }
                } else {
                    rateUsLayout.visibility = View.GONE
                }
            } catch (e: ZCException) {
                rateUsLayout.visibility = View.GONE
            }

        // Every option row gets a ripple background for touch feedback; the sign-out divider and
        // headers are not rows and get none.
        defaultWorkpspaceLayout.background = ZCBaseUtil.getRippleDrawable(null)
        offlineSetupLayout.background = ZCBaseUtil.getRippleDrawable(null)
        shortcutLayout.background = ZCBaseUtil.getRippleDrawable(null)
        appThemeConfigLayout.background = ZCBaseUtil.getRippleDrawable(null)
        privacySettingsLayout.background = ZCBaseUtil.getRippleDrawable(null)
        aboutLayout.background = ZCBaseUtil.getRippleDrawable(null)
        feedbackLayout.background = ZCBaseUtil.getRippleDrawable(null)
        rateUsLayout.background = ZCBaseUtil.getRippleDrawable(null)
        signoutLayout.background = ZCBaseUtil.getRippleDrawable(null)

        // Runs after the rate-us rules above, so for a bookings service it sets rate-us back to
        // VISIBLE even when the domain or cache check hid it. For example, a customer-portal app
        // that is a bookings service shows rate-us and hides offline setup; one that is not hides
        // rate-us.
        if (ZCBaseUtil.isCustomerPortalApp(mActivity) || ZCBaseUtil.isIndividualMobileCreatorApp(mActivity)) {
            val isBookingService = ZOHOCreator.isBookingsService()
            aboutLayout.visibility = View.GONE
            shortcutLayout.visibility = View.GONE
            if (isBookingService) {
                rateUsLayout.visibility = View.VISIBLE
                offlineSetupLayout.visibility = View.GONE;
            } else {
                rateUsLayout.visibility = View.GONE;
            }
            val zcApplication = getZCApplication()
            // A null application leaves offline setup as it is; only an app that reports no
            // offline support hides the row.
            if (zcApplication != null && !zcApplication.isOfflineSupported()) {
                offlineSetupLayout.visibility = View.GONE
            }
        }

        if (!CreatorAppSettingsUtil.isPrivacyAndSettingsOptionShouldShown(mActivity)) {
            privacySettingsLayout.visibility = View.GONE
        }

        // The row is hidden either when opened from components or when there is no default
        // workspace or it has no id.
        if (!isFromComponents) {
            val defaultWorkSpace = ZOHOCreator.getWorkSpaceRepository().getDefaultWorkSpace()
            if (defaultWorkSpace?.getWorkSpaceId() == null) {
                defaultWorkpspaceLayout.visibility = View.GONE
            }
        } else {
            defaultWorkpspaceLayout.visibility = View.GONE
        }

        // Opened from the profile popup, the user block and sign-out are hidden.
        if (mActivity.intent.getBooleanExtra("FROM_PROFILE_POPUP", false)) {
            userInfoParentLayout.visibility = View.GONE
            signoutLayout.visibility = View.GONE
        }

        // Header and divider rules come last because they read the visibility that every rule
        // above has settled.
        if (userInfoParentLayout.visibility == View.GONE || defaultWorkpspaceLayout.visibility == View.GONE) {
            userInfoDivider.visibility = View.GONE
        }

        // A header is hidden only when every row under it is GONE; for example, shortcuts disabled
        // and offline setup hidden removes the accessibility header.
        if (offlineSetupLayout.visibility == View.GONE && shortcutLayout.visibility == View.GONE) {
            accessibilityHeaderTextView.visibility = View.GONE
        }

        if (appThemeConfigLayout.visibility == View.GONE && privacySettingsLayout.visibility == View.GONE) {
            preferenceHeaderTextView.visibility = View.GONE
        }

        if (aboutLayout.visibility == View.GONE && feedbackLayout.visibility == View.GONE && rateUsLayout.visibility == View.GONE) {
            generalHeaderTextView.visibility = View.GONE
        }

        if (signoutLayout.visibility == View.GONE) {
            signoutDivider.visibility = View.GONE
        }

        // With no container attached the safe call skips setting the title.
        getFragmentContainer()?.setTitleText(getString(R.string.ui_label_settings))
    }

    /**
     * Returns the fragment's view, which is null before onCreateView and after the view is
     * destroyed.
     */
    override fun getFragmentView(): View? = view

    override fun reloadComponent() {
    }

    /**
     * Fills the user block from the given user; with no user only the placeholder image is set and
     * the name and e-mail views keep their layout text.
     */
    private fun configureProfileImageLayout(rootView: View, currentUser: ZOHOUser?) {
        val userDisplayTextView = rootView.findViewById<ZCCustomTextView>(R.id.settings_screen_User_Display_Name)
        val userEmailTextView = rootView.findViewById<ZCCustomTextView>(R.id.settings_screen_User_Email)
        val userImageView = rootView.findViewById<ImageView>(R.id.settings_screen_User_Image)
        if (currentUser != null) {
            userDisplayTextView.text = currentUser.getDisplayName()
            val emails = currentUser.getEmailAddresses()
            // An empty address list leaves the e-mail view unchanged; otherwise the first address
            // is shown.
            if (emails.size > 0) {
                userEmailTextView.text = emails[0]
            }
            // The picture is read from ZOHOUser itself, not from currentUser; without a bitmap the
            // placeholder is used.
            val profilePic = ZOHOUser.getProfilePicImage()
            if (profilePic != null) {
                userImageView.setImageBitmap(profilePic)
            } else {
                userImageView.setImageResource(R.drawable.ic_dummy_profile)
            }
        } else {
            userImageView.setImageResource(R.drawable.ic_dummy_profile)
        }
    }

    private fun configureWorkspaceLayout(workspaceLayout: LinearLayout) {
        val workspaceLayoutUIHelper = LayoutUIHelper(workspaceLayout)
        workspaceLayoutUIHelper.iconTextView.setText(R.string.icon_default_workspace)
        workspaceLayoutUIHelper.labelTextView.setText(R.string.creatordashboard_settings_label_defaultworkspace)
        AndroidViewUtil.setPaddingInDp(workspaceLayout, 24, 8)
        // When opened from components the sub-label is left untouched, since onViewCreated hides
        // this whole row in that case anyway.
        if (!isFromComponents) {
            val defaultWorkSpace = ZOHOCreator.getWorkSpaceRepository().getDefaultWorkSpace()
            if (defaultWorkSpace == null) {
                workspaceLayoutUIHelper.subLabelTextView.visibility = View.GONE
            } else {
                workspaceLayoutUIHelper.subLabelTextView.text = defaultWorkSpace.getName()
            }
        }
        workspaceLayout.setOnClickListener {
            val intent = Intent(mActivity, SettingsActivity::class.java)
            intent.putExtra("LOAD_SCREEN", "settings_default_workspace")
            intent.putExtra("FROM_COMPONENTS", isFromComponents)
            // Request code 1000 is the one onActivityResult matches to refresh the sub-label after
            // the workspace screen returns RESULT_OK.
            startActivityForResult(intent, 1000)
        }
        // Stored last so the field always holds the holder of the row that currently has the click
        // listener.
        defaultWorkspaceUIHelper = workspaceLayoutUIHelper
    }

    private fun configureOfflineSetupLayout(offlineSetupLayout: LinearLayout) {
        val offlineLayoutUIHelper = LayoutUIHelper(offlineSetupLayout)
        offlineLayoutUIHelper.iconTextView.setText(R.string.icon_offline_components)
        offlineLayoutUIHelper.labelTextView.setText(R.string.creatordashboard_settings_label_offlinesetup)
        offlineLayoutUIHelper.subLabelTextView.visibility = View.GONE
        AndroidViewUtil.setPaddingInDp(offlineSetupLayout, 24, 8)
        offlineSetupLayout.setOnClickListener {
            // Passes the fragment's context, which is available while the row can be clicked.
            startActivity(DashboardOptionsActivity.getIntentForOffline(context))
        }
    }

    private fun configureShortcutsLayout(shortcutsLayout: LinearLayout) {
        val shortcutsLayoutUIHelper = LayoutUIHelper(shortcutsLayout)
        shortcutsLayoutUIHelper.iconTextView.setText(R.string.icon_app_shortcuts)
        shortcutsLayoutUIHelper.labelTextView.setText(R.string.shortcutscreen_label_shortcuts)
        shortcutsLayoutUIHelper.subLabelTextView.visibility = View.GONE
        AndroidViewUtil.setPaddingInDp(shortcutsLayout, 24, 8)
        // The click listener is attached only when the feature is enabled; otherwise the row is
        // hidden and gets none.
        if (AppShortcutsUtil.isNougatAppShortcutFeaturesEnabled()) {
            shortcutsLayout.setOnClickListener {
                val intent = Intent(mActivity, SettingsActivity::class.java)
                intent.putExtra("LOAD_SCREEN", "settings_shortcuts_default")
                intent.putExtra("FROM_COMPONENTS", isFromComponents)
                startActivity(intent)
            }
        } else {
            shortcutsLayout.visibility = View.GONE
        }
    }

    private fun configureAppThemeConfigLayout(appThemeConfigLayout: LinearLayout) {
        val appThemeUIHelper = LayoutUIHelper(appThemeConfigLayout)
        appThemeUIHelper.iconTextView.setText(R.string.icon_dark_mode)
        appThemeUIHelper.labelTextView.setText(R.string.ui_label_dark_mode)
        appThemeUIHelper.subLabelTextView.setText(R.string.ui_label_system_default_mode)
        AndroidViewUtil.setPaddingInDp(appThemeConfigLayout, 24, 8)
        // Overwrites the default text set just above with the label for the current night mode;
        // this call throws IllegalArgumentException if the mode is not one of the four handled in
        // setTextToAppThemeInfo.
        setTextToAppThemeInfo(appThemeUIHelper.subLabelTextView)
        if (MobileUtilNew.isDarkModeSupported()) {
            appThemeConfigLayout.visibility = View.VISIBLE
            appThemeConfigLayout.setOnClickListener {
                // The dialog gets the sub-label view so it can relabel the row after a choice.
                showDialogToChooseDarkModePreference(appThemeUIHelper.subLabelTextView)
            }
        } else {
            appThemeConfigLayout.visibility = View.GONE
        }
    }

    private fun configurePrivacySettingsLayout(privacySettingsLayout: LinearLayout) {
        val privacyLayoutUIHelper = LayoutUIHelper(privacySettingsLayout)
        privacyLayoutUIHelper.iconTextView.setText(R.string.icon_security_and_privacy)
        privacyLayoutUIHelper.labelTextView.setText(R.string.creatordashboard_settings_label_privacysettings)
        privacyLayoutUIHelper.subLabelTextView.visibility = View.GONE
        AndroidViewUtil.setPaddingInDp(privacySettingsLayout, 24, 8)
        privacySettingsLayout.setOnClickListener {
            val intent = Intent(mActivity, SettingsActivity::class.java)
            intent.putExtra("LOAD_SCREEN", "settings_privacy")
            // IS_DASHBOARD_THEME is added only when the app is neither a customer-portal nor an
            // individual app, and not both opened from components and a work app. For example,
            // opened from components in a work app the extra is left out.
            if (!isFromComponents || !MobileUtil.isWorkApp()) {
                if (!ZCBaseUtil.isCustomerPortalApp(mActivity) && !ZCBaseUtil.isIndividualMobileCreatorApp(mActivity)) {
                    intent.putExtra("IS_DASHBOARD_THEME", true)
                }
            }
            startActivity(intent)
        }
    }

    private fun configureAboutLayout(aboutLayout: LinearLayout) {
        val aboutLayoutUIHelper = LayoutUIHelper(aboutLayout)
        aboutLayoutUIHelper.iconTextView.setText(R.string.icon_about)
        aboutLayoutUIHelper.labelTextView.setText(R.string.creatordashboard_settings_label_about)
        aboutLayoutUIHelper.subLabelTextView.visibility = View.GONE
        AndroidViewUtil.setPaddingInDp(aboutLayout, 24, 8)
        aboutLayout.setOnClickListener {
            val intent = Intent(mActivity, SettingsActivity::class.java)
            intent.putExtra("LOAD_SCREEN", "settings_about")
            intent.putExtra("FROM_COMPONENTS", isFromComponents)
            startActivity(intent)
        }
    }

    private fun configureFeedbackLayout(feedbackLayout: LinearLayout) {
        val feedbackUIHelper = LayoutUIHelper(feedbackLayout)
        feedbackUIHelper.iconTextView.setText(R.string.icon_settings_feedback)
        feedbackUIHelper.labelTextView.setText(R.string.feedback_label_title)
        feedbackUIHelper.subLabelTextView.visibility = View.GONE
        AndroidViewUtil.setPaddingInDp(feedbackLayout, 24, 8)
        feedbackLayout.setOnClickListener {
            ZOHOCreator.addJAnalyticsEvent(17004)
            val intent = Intent(mActivity, FeedbackActivity::class.java)
            // The feedback screen gets IS_DASHBOARD_THEME as the opposite of isFromComponents.
            intent.putExtra("IS_DASHBOARD_THEME", !isFromComponents)
            startActivity(intent)
        }
    }

    private fun configureRateUsLayout(rateUsLayout: LinearLayout) {
        val rateUsUIHelper = LayoutUIHelper(rateUsLayout)
        rateUsUIHelper.iconTextView.setText(R.string.icon_rate_us)
        rateUsUIHelper.labelTextView.setText(R.string.creatordashboard_settings_label_rateus)
        rateUsUIHelper.subLabelTextView.visibility = View.GONE
        AndroidViewUtil.setPaddingInDp(rateUsLayout, 24, 8)
        rateUsLayout.setOnClickListener {
            ZOHOCreator.addJAnalyticsEvent(17002)
            ZCBaseUtilKt.openAppInPlayStore(mActivity)
        }
    }

    private fun configureSignOutLayout(signoutLayout: LinearLayout) {
        val signoutUIHelper = LayoutUIHelper(signoutLayout)
        // Icon and label are tinted with the sign-out colour; the other rows keep their layout
        // colours.
        signoutUIHelper.iconTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.dashboard_settings_signout_color))
        signoutUIHelper.labelTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.dashboard_settings_signout_color))
        AndroidViewUtil.setPaddingInDp(signoutLayout, 24, 8)
        signoutUIHelper.iconTextView.setText(R.string.icon_settings_sign_out)
        signoutUIHelper.labelTextView.setText(R.string.appsettings_label_signout)
        signoutUIHelper.subLabelTextView.visibility = View.GONE
        signoutLayout.setOnClickListener {
            // Signs out through the host activity straight away, without a confirmation dialog.
            MobileUtil.signOut(mActivity, false)
        }
    }

    /**
     * Maps the current default night mode to a label: unspecified and follow-system share the
     * system-default text, YES maps to always enabled, NO to disabled. Any other mode, such as
     * auto-battery, throws IllegalArgumentException.
     */
    private fun setTextToAppThemeInfo(textView: ZCCustomTextView) {
        val displayText =
            when (AppCompatDelegate.getDefaultNightMode()) {
                AppCompatDelegate.MODE_NIGHT_UNSPECIFIED, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> mActivity.getString(R.string.ui_label_system_default_mode)
                AppCompatDelegate.MODE_NIGHT_YES -> mActivity.getString(R.string.ui_label_enable_always)
                AppCompatDelegate.MODE_NIGHT_NO -> mActivity.getString(R.string.ui_label_disable)
                else -> throw IllegalArgumentException()
            }
        textView.text = displayText
    }

    private fun showDialogToChooseDarkModePreference(textView: ZCCustomTextView) {
        // The option order must stay aligned with the checkedItem mapping below and with the which
        // indices handled in the click callback.
        val options = arrayOf<CharSequence>(
                mActivity.getString(R.string.ui_label_system_default_mode),
                mActivity.getString(R.string.ui_label_enable_always),
                mActivity.getString(R.string.ui_label_disable)
        )
        val checkedItem: Int
        // Pre-selects the current mode using the same grouping as setTextToAppThemeInfo; for
        // example MODE_NIGHT_YES marks index 1, and any unhandled mode throws before the dialog is
        // built.
        checkedItem = when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_UNSPECIFIED, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> 0
            AppCompatDelegate.MODE_NIGHT_YES -> 1
            AppCompatDelegate.MODE_NIGHT_NO -> 2
            else -> throw IllegalArgumentException()
        }

        val alertDialogBuilder = AlertDialog.Builder(mActivity)
        alertDialogBuilder.setTitle(mActivity.getString(R.string.ui_label_dark_mode))
        // Tapping an option applies the mode at once, stores the index as the preference, relabels
        // the row and dismisses the dialog. For example, choosing index 2 sets MODE_NIGHT_NO,
        // stores 2 and shows the disabled label.
        alertDialogBuilder.setSingleChoiceItems(options, checkedItem) { dialog, which ->
            when (which) {
                0 -> {
                    //Follow device default
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                    // The stored value is the dialog index itself, so 0, 1 and 2 mean the same
                    // modes here and in storeDarkModePreference.
                    MobileUtilNew.storeDarkModePreference(mActivity, 0)
                }
                1 -> {
                    //Enable always
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    MobileUtilNew.storeDarkModePreference(mActivity, 1)
                }
                2 -> {
                    //Disable
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    MobileUtilNew.storeDarkModePreference(mActivity, 2)
                }
                else -> {}
            }
            // Relabels only after the new mode is set, so the label reads the mode just chosen.
            setTextToAppThemeInfo(textView)
            dialog.dismiss()
        }
        alertDialogBuilder.show()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the default-workspace screen's request code with RESULT_OK is handled; cancelled
        // returns and other codes leave the row unchanged.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // The new default is read back from the repository rather than from the result intent.
            val defaultWorkSpace = ZOHOCreator.getWorkSpaceRepository().getDefaultWorkSpace()
            if (defaultWorkSpace == null) {
                defaultWorkspaceUIHelper.subLabelTextView.visibility = View.GONE
            } else {
                // Shows the name of the current default workspace; when there is none the
                // sub-label is hidden instead.
                defaultWorkspaceUIHelper.subLabelTextView.text = defaultWorkSpace.getName()
            }
        }
    }
}
