/*
 * Lists the applications and components kept for offline use and lets the user switch auto-sync on
 * or off, re-sync or remove a component, or go on to add more. onCreate takes an activity-scoped
 * OfflineSetupViewModel, and onViewCreated binds the views, registers LiveData observers and
 * fetches the application list if none is loaded yet. Each emission of offlineApplicationList goes
 * through setItemsToAdapter. That method shows either the empty-state layout or the list, and sets
 * isMenuShouldShown. It then invalidates the menu so onPrepareOptionsMenu can apply that flag.
 * fragmentView must be assigned before registerObservers runs, because that method dereferences it
 * with !!.
 */
package com.bralatec.sell.offlinecomponents

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.iterator
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.bralatec.sell.CreatorDashboardFragment
import com.bralatec.sell.R
import com.bralatec.sell.utils.OfflineSyncingUtil
import com.bralatec.sell.viewmodel.OfflineSetupViewModel
import com.bralatec.sell.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.asyncProperties

import java.text.SimpleDateFormat
import java.util.Locale

class OfflineSetupInitialFragment : DashboardContainerFragment() {

    private lateinit var mActivity : ZCBaseActivity
    private lateinit var noOfflineComponentLayout: LinearLayout
    private lateinit var offlineComponentListParentLayout: LinearLayout
    private lateinit var recyclerView : CustomRecyclerView
    private lateinit var autoSyncSwitch : SwitchCompat
    /**
     * Read by onPrepareOptionsMenu and written only by setItemsToAdapter; it stays false, so the
     * add item is hidden, until a non-empty list arrives.
     */
    private var isMenuShouldShown : Boolean = false
    /**
     * Kept so registerObservers and getFragmentView can reach the root view; it is null until
     * onViewCreated runs.
     */
    private var fragmentView : View? = null
    /**
     * A 12-hour clock with an AM/PM marker, using the default locale captured when the fragment is
     * constructed; only the removal dialog's last-synced text uses it.
     */
    private val timeOnlyDateFormat : SimpleDateFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())

    /**
     * Scoped to the host activity rather than this fragment, so it keeps the loaded lists when
     * this fragment's view is destroyed and rebuilt from the back stack.
     */
    lateinit var viewModel: OfflineSetupViewModel
    var mActivityListener : OfflineSyncingFragmentListener? = null

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Every menu item is shown or hidden together; nothing is shown per item.
        menu.iterator().forEach {
            it.isVisible = isMenuShouldShown
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity!! throws if the fragment is not attached when onCreate runs.
        viewModel = ViewModelProviders.of(activity!!).get(OfflineSetupViewModel::class.java)
        // The cast throws ClassCastException if the host activity is not a ZCBaseActivity.
        mActivity = activity as ZCBaseActivity
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        zcFragmentListener?.setTitleInToolbar(mActivity.getString(R.string.creatordashboard_settings_label_offlinesetup))
        return LayoutInflater.from(context).inflate(R.layout.layout_for_offline_setup_fragment,container,false)
    }

    override fun reloadComponent() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentView = view

        noOfflineComponentLayout = view.findViewById(R.id.offline_setup_no_offline_components_layout)
        offlineComponentListParentLayout = view.findViewById(R.id.offline_setup_offline_components_list_parent_layout)
        recyclerView = view.findViewById(R.id.offline_setup_offline_components_recyclerview)
        autoSyncSwitch = view.findViewById(R.id.offline_setup_offline_components_auto_sync_switch)

        // Re-read on every view creation, so the switch matches the stored schedule after
        // returning from another screen.
        autoSyncSwitch.isChecked = OfflineSyncingUtil.isAutoSyncScheduled(mActivity)
        // A click listener rather than a checked-change listener, so the programmatic isChecked
        // assignments here and in setItemsToAdapter never schedule or cancel anything. By the time
        // the listener runs, the switch has already toggled, so isChecked is the new state.
        autoSyncSwitch.setOnClickListener {
            if (autoSyncSwitch.isChecked) {
                OfflineSyncingUtil.scheduleAutoSync(mActivity)
            } else {
                // Turning sync off both removes the scheduled work and records auto-sync as
                // disabled.
                OfflineSyncingUtil.removeSyncTaskInWorkManager(mActivity)
                OfflineSyncingUtil.enableDisableAutoSync(mActivity, false)
            }
        }

        // Must come after fragmentView is assigned above.
        registerObservers()

        (view.findViewById<TextView>(R.id.offline_setup_add_component_text_view)).apply {
            background = getOfflineSetupAddBtnDrawable()
            setTextColor(ZCBaseUtilKt.getColorOnAppThemeColor(this@OfflineSetupInitialFragment.mActivity))
            setOnClickListener {
                openAppListFragment()
            }
        }

        // Supplies the progress bar and network error views for the fetch; retry calls
        // fetchApplicationList again with the same properties.
        val asyncProps = asyncProperties(viewModel) {
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
            retryFun = {
                this@OfflineSetupInitialFragment.viewModel.fetchApplicationList(this)
            }
        }

        // Fetches only when no list has been loaded, so coming back from the back stack reuses the
        // view model's data instead of reloading.
        if (viewModel.applicationList.value == null) {
            viewModel.fetchApplicationList(asyncProps)
        }
    }

    private fun registerObservers() {
        ZCBaseUtilKt.initViewModel(mActivity, this, viewModel, fragmentView!!, null)
        // Bound to viewLifecycleOwner, so observers are dropped when the view is destroyed and do
        // not pile up when the view is recreated.
        viewModel.offlineApplicationList.observe(viewLifecycleOwner) {
            setItemsToAdapter(it)
        }
        // Has no effect until the adapter exists; the adapter instead reads the current
        // in-progress value when setItemsToAdapter creates it.
        viewModel.offlineInProgressList.observe(viewLifecycleOwner) {
            (recyclerView.adapter as OfflineSetupOfflineComponentsListAdapter?)?.let { adapter ->
                adapter.setInProgressList(it)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        (inflater).inflate(R.menu.add_component,menu)

        val density = mActivity.resources.displayMetrics.density
        menu.findItem(R.id.menu_add_component).apply {
            val textView = CreatorDashboardFragment.getTextViewForFontIconInMenu(mActivity, mActivity.resources.getString(R.string.icon_add)).apply {
                // Fixes the action view at 38 dp wide, for example 38 × 2.0 density = 76 px.
                layoutParams = ActionBar.LayoutParams((38 * density).toInt(), ActionBar.LayoutParams.MATCH_PARENT)
            }
            actionView = textView
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            textView.setOnClickListener {
                // The toolbar icon and the in-layout add button open the same screen.
                openAppListFragment()
            }
        }
    }

    override fun getFragmentView(): View? {
        return fragmentView
    }

    private fun setItemsToAdapter(applicationList : MutableList<ZCApplication>?) {
        // A null or empty list both show the empty-state layout and hide the menu.
        if ((applicationList != null) && applicationList.isNotEmpty()) {
            // The switch is refreshed here only when the empty-state layout is already hidden,
            // which is the case for updates after the list has been shown.
            if (noOfflineComponentLayout.visibility == View.GONE) {
                autoSyncSwitch.isChecked = OfflineSyncingUtil.isAutoSyncScheduled(mActivity)
            }
            isMenuShouldShown = true
            noOfflineComponentLayout.visibility = View.GONE
            offlineComponentListParentLayout.visibility = View.VISIBLE
            // The adapter is built once; later emissions reuse it through setItems and a full
            // refresh.
            if (recyclerView.adapter == null) {
                val offlineInProgressList = viewModel.offlineInProgressList.value
                recyclerView.adapter = OfflineSetupOfflineComponentsListAdapter(mActivity, applicationList, offlineInProgressList, object : OfflineSetupOfflineComponentsListAdapter.OnItemClickListener {
                    override fun onItemLongClick(zcApp: ZCApplication, zcComponent: ZCComponent) {
                        showAlertDialogForRemovingFromOffline(zcApp, zcComponent)
                    }

                    override fun onRefreshIconClicked(zcApp: ZCApplication, zcComp: ZCComponent) {
                        // Re-sync needs a network connection; without one, an alert is shown and
                        // no service is started.
                        if (!ZCBaseUtil.isNetworkAvailable(mActivity)) {
                            ZCBaseUtil.showAlertDialog(mActivity, mActivity.getString(R.string.commonerror_nonetwork), "")
                            return
                        }
                        // The service gets the application, the component and IS_RE_SYNC = true as
                        // extras.
                        val intent = Intent(mActivity, OfflineComponentSyncingService::class.java)
                        intent.putExtra("ZC_APPLICATION", zcApp)
                        intent.putExtra("ZC_COMPONENT", zcComp)
                        intent.putExtra("IS_RE_SYNC", true)

                        // From Android 8.0 (API 26) the service is started as a foreground
                        // service; older versions use a plain startService.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mActivity.startForegroundService(intent)
                        } else {
                            mActivity.startService(intent)
                        }

                        // Marks the component as in progress so the offlineInProgressList observer
                        // can push the state to the adapter.
                        viewModel.addToInProgressList(zcComp)
                    }

                    // The close icon removes the component at once; only a long press goes through
                    // the confirmation dialogs.
                    override fun onCloseIconClicked(zcApp: ZCApplication, zcComp: ZCComponent) {
                        viewModel.removeFromOffline(zcApp, zcComp)
                        recyclerView.adapter?.notifyDataSetChanged()
                    }
                })

                recyclerView.layoutManager = LinearLayoutManager(mActivity)
            } else {
                (recyclerView.adapter as OfflineSetupOfflineComponentsListAdapter).setItems(applicationList)
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }  else {
            isMenuShouldShown = false
            noOfflineComponentLayout.visibility = View.VISIBLE
            offlineComponentListParentLayout.visibility = View.GONE
        }
        // Makes the system call onPrepareOptionsMenu again so the new isMenuShouldShown value
        // takes effect.
        mActivity.invalidateOptionsMenu()
    }

    private fun openAppListFragment() {
        val fragmentManager = mActivity.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_from_right,R.anim.fragment_slide_out_to_left,R.anim.fragment_slide_in_from_left,R.anim.fragment_slide_out_to_right)
        // Customer-portal and individual apps take their single application from the app config,
        // so they skip the application list and go straight to that app's component list.
        if (ZCBaseUtil.isCustomerPortalApp(mActivity) || ZCBaseUtil.isIndividualMobileCreatorApp(mActivity)) {
            val bundle = Bundle()
            bundle.putParcelable("ZC_APPLICATION", ZOHOCreator.requireZCApplicationFromAppConfig())
            val offlineSetupComponentListFragment = OfflineSetupComponentListFragment()
            offlineSetupComponentListFragment.arguments = bundle
            // Replacing in this fragment's own container id with a named back-stack entry lets
            // Back return to this screen.
            fragmentTransaction.replace(id, offlineSetupComponentListFragment)
            fragmentTransaction.addToBackStack("Offline_Setup")
            fragmentTransaction.commit()
        } else {
            fragmentTransaction.replace(id, OfflineSetupAppListFragment())
            fragmentTransaction.addToBackStack("Offline_Setup")
            fragmentTransaction.commit()
        }
    }

    private fun showAlertDialogForRemovingFromOffline(application : ZCApplication, component : ZCComponent) {
        val alertDialog : AlertDialog
        val dialog = AlertDialog.Builder(mActivity)
        // Two steps: this dialog shows the component name and last sync time, and tapping delete
        // opens a separate confirmation.
        val dialogLayoutView = LayoutInflater.from(context).inflate(R.layout.offline_setup_removal_alert_dialog_layout, null, false)
        dialog.setView(dialogLayoutView)
        alertDialog = dialog.create()

        (dialogLayoutView.findViewById<TextView>(R.id.offline_setup_removal_alert_dialog_componentName_textView)).apply {
            text = component.componentName
        }
        (dialogLayoutView.findViewById<TextView>(R.id.offline_setup_removal_alert_dialog_syncedTime_textView)).apply {
            // When the component has never synced, the text view keeps its layout default.
            if (component.lastSyncedTime != null) {
                text = OfflineSyncingUtil.getFormattedTimeForSyncedTime(mActivity, timeOnlyDateFormat, component.lastSyncedTime!!)
            }
        }
        (dialogLayoutView.findViewById<LinearLayout>(R.id.offline_setup_removal_alert_dialog_delete_layout))?.apply {
            background = mActivity.resources.getDrawable(R.drawable.ripple_drawable_pre_lollipop)
            setOnClickListener {
                alertDialog.dismiss()
                // The message is chosen by component type; a component that is neither a form nor
                // a report gets an empty message.
                var alertMsg = ""
                if (component.type == ZCComponentType.FORM) {
                    alertMsg = mActivity.resources.getString(R.string.offlinesetup_offlinecomp_removeconfirmation_form)
                } else if (component.isReportComponent) {
                    alertMsg = mActivity.resources.getString(R.string.offlinesetup_offlinecomp_removeconfirmation_report)
                }
                val confirmationDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", alertMsg, mActivity.resources.getString(R.string.ui_label_delete))
                // Custom button handlers replace the defaults, so each one dismisses the
                // confirmation itself; the positive button removes the component and refreshes the
                // list.
                confirmationDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    viewModel.removeFromOffline(application, component)
                    recyclerView.adapter?.notifyDataSetChanged()
                    confirmationDialog.dismiss()
                }
                confirmationDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
                    confirmationDialog.dismiss()
                }
            }
        }
        alertDialog.show()
    }

    // Rounded theme-coloured background with a darker overlay while pressed
    private fun getOfflineSetupAddBtnDrawable(): Drawable {
        val appThemeColor = ZCBaseUtil.getThemeColor(mActivity)
        val density = mActivity.resources.displayMetrics.density
        // 8 dp radius in pixels, for example 8 × 3.0 = 24 px.
        val cornerRadius = 8 * density
        val editModeShape = GradientDrawable().apply {
            setColor(appThemeColor)
            this.cornerRadius = cornerRadius
        }
        // Black at alpha 0x1F (about 12% opacity), drawn over the theme colour while pressed.
        val rippleColor = Color.parseColor("#1F000000")
        val rippleDrawable = GradientDrawable().apply {
            setColor(rippleColor)
            this.cornerRadius = cornerRadius
        }
        // Only layer 0, the theme shape, is inset; the overlay layer is left at full bounds.
        val pressedDrawable = LayerDrawable(arrayOf(editModeShape, rippleDrawable)).apply {
            // toInt truncates, so density 1.5 gives a 1 px inset and 2.75 gives 2 px.
            val inset = density.toInt()
            setLayerInset(0, inset, inset, inset, inset)
        }
        val defaultDrawable = GradientDrawable().apply {
            setColor(appThemeColor)
            this.cornerRadius = cornerRadius
        }
        val defaultLayerDrawable = LayerDrawable(arrayOf(defaultDrawable)).apply {
            val inset = density.toInt()
            setLayerInset(0, inset, inset, inset, inset)
        }
        // The pressed state is added first; the negated attribute matches every unpressed state,
        // so the default shape covers the rest.
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
            addState(intArrayOf(-android.R.attr.state_pressed), defaultLayerDrawable)
        }
    }
}
