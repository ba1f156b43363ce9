/*
 * Shows the user's favourite components as a vertical list inside a dashboard container, using
 * data that FavoritesViewModel fetches. onViewCreated wires the views, registers the observer and
 * starts the first fetch. On success the observer enables the add menu and calls configureLayout,
 * which may also make the menu visible and invalidate it so that onPrepareOptionsMenu applies both
 * flags. Tapping a row rebuilds the component against its application and opens the activity
 * chosen for its type, and swiping removes it from the local favourites store. The same fetch runs
 * again when the mark-favourites screen returns OK, when a stored link-name error flag is found on
 * resume, and on reloadComponent.
 */
package com.bralatec.sell.dashboard

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bralatec.sell.CreatorDashboardFragment
import com.bralatec.sell.MarkFavoritesActivity
import com.bralatec.sell.R
import com.bralatec.sell.dashboard.adapters.FavoritesComponentListAdapter
import com.bralatec.sell.utils.ApplicationDashboardUtil
import com.bralatec.sell.viewmodel.FavoritesViewModel
import com.bralatec.sell.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AndroidViewUtil
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement

class FavoritesFragment : DashboardContainerFragment() {

    companion object {
        /**
         * onActivityResult matches this request code to recognise a return from
         * MarkFavoritesActivity.
         */
        private const val MARK_FAVORITES_REQUEST_CODE = 1000
    }

    private lateinit var viewModel: FavoritesViewModel
    private lateinit var mActivity: ZCBaseActivity
    private lateinit var recyclerView: CustomRecyclerView
    private lateinit var noComponentsAvailableTextview: ZCCustomTextView
    /**
     * Becomes true only when configureLayout sees a non-empty app list and is never reset here;
     * onPrepareOptionsMenu uses it for the visibility of every item except the overflow item.
     */
    private var isMenuShouldShown: Boolean = false
    /**
     * Follows the last fetch result, true after SUCCESS and false for any other status, and sets
     * the enabled state of the menu items and their action views.
     */
    private var isMenuItemEnabled: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws ClassCastException if the host activity is not a ZCBaseActivity.
        mActivity = requireActivity() as ZCBaseActivity
        // ViewModelProvider(this) scopes the view model to this fragment rather than to the
        // activity.
        viewModel = ViewModelProvider(this).get(FavoritesViewModel::class.java)
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu would not be invoked for
        // this fragment.
        setHasOptionsMenu(true)
    }

    /**
     * Inflate the layout for this fragment
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notification_list_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.dashboard_options_custom_recyclerview)
        noComponentsAvailableTextview = view.findViewById(R.id.noComponentsAvailableTextview)
        // Pull-to-refresh is switched off, so the list reloads only through the fetch triggers in
        // this class.
        view.findViewById<SwipeRefreshLayout>(R.id.dashboard_options_SwipeRefreshLayout).isEnabled =
            false

        noComponentsAvailableTextview.text =
            mActivity.resources.getString(R.string.favouritescreen_label_nofavorites)
        recyclerView.layoutManager =
            LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
        // The observer is registered before fetchRequiredInfo is called below.
        addObservers(view)
        fragmentContainer?.setTitleText(getString(R.string.creatordashboard_label_Favorites))

        // These properties name the network-error and progress layouts used by the default screen
        // handling; every fetch trigger in this class builds the same block.
        val requiredInfoFetchProperties = viewModel.asyncProperties {
            networkErrorId = R.id.networkerrorlayout
            progressbarId = R.id.relativelayout_progressbar
        }
        viewModel.fetchRequiredInfo(requiredInfoFetchProperties)
    }

    private fun addObservers(view: View) {
        viewModel.requiredInfoLiveData.observe(viewLifecycleOwner) {
            // The default handling runs for every status before this fragment's own branch.
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this, view, it)
            if (it.status == ResourceStatus.SUCCESS) {
                isMenuItemEnabled = true
                // Each successful fetch builds a new adapter through configureLayout.
                configureLayout(viewModel.zcAppList, viewModel.favoriteComponentsList)
            } else{
                isMenuItemEnabled = false
            }
        }
    }

    /**
     * The add item gets a custom text-view action view, and a click listener on that view handles
     * taps.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val scale: Float = mActivity.resources.displayMetrics.density
        inflater.inflate(R.menu.add_record, menu)
        val item = menu.findItem(R.id.action_add)
        val fontIconText = getString(R.string.icon_add_dashboard)
        val iconColor = Color.parseColor("#DE000000")
        item.icon = FontIconDrawable(mActivity, fontIconText, 16, iconColor)
        val textView = CreatorDashboardFragment.Companion.getTextViewForFontIconInMenu(mActivity, fontIconText)
        // Sizes in dp are multiplied by the display density. At density 2.0 the width is 38 × 2 =
        // 76 px, and the 5 dp right margin becomes 10 px, which is also used as the right padding.
        val params = ActionBar.LayoutParams(
            (38 * scale).toInt(),
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        params.rightMargin = (5 * scale).toInt()
        textView.setPadding(0, 0, params.rightMargin, 0)
        textView.gravity = Gravity.CENTER
        textView.layoutParams = params
        item.actionView = textView
        textView.setOnClickListener {
            val intent = Intent(mActivity, MarkFavoritesActivity::class.java)
            // The app list is sent under the key ZCAPPLICATIONLIST, and the request code routes
            // the result back to onActivityResult.
            intent.putParcelableArrayListExtra("ZCAPPLICATIONLIST", viewModel.zcAppList as java.util.ArrayList<out Parcelable>)
            startActivityForResult(intent, MARK_FAVORITES_REQUEST_CODE)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Loops over every item. The overflow item keeps its own visibility but is still enabled
        // or disabled with the rest.
        for(i in 0..menu.size() -1){
            val item = menu.getItem(i)
            if(item.itemId != R.id.action_overflow){
                item.isVisible = isMenuShouldShown
            }
            // The action view takes clicks through its own listener, so it is toggled separately
            // as well as the item.
            if (item.actionView != null) {
                AndroidViewUtil.setEnabledPropertyForView(item.actionView, isMenuItemEnabled)
            }
            item.isEnabled = isMenuItemEnabled
        }
    }

    /**
     * appOwner comes from the first app whose appCategory is 1 and stays null if there is no such
     * app or appList is null. For apps with categories [2, 1, 1], the owner of the second app is
     * used.
     */
    private fun configureLayout( appList: List<ZCApplication>?, favoriteComponentsList: MutableList<ZCComponent>?) {
        var appOwner: String? = null
        appList?.let {
            // The menu becomes visible only when at least one app exists; an empty list leaves the
            // flag unchanged.
            if(appList.size > 0){
                isMenuShouldShown = true
                mActivity.invalidateOptionsMenu()
            }
            for (item in appList){
                if(item.appCategory == 1){
                    appOwner = item.appOwner
                    break
                }
            }
        }
        // A null list and an empty list both show the no-favourites message.
        if (favoriteComponentsList != null && favoriteComponentsList.isNotEmpty()) {
            recyclerView.visibility = View.VISIBLE
            noComponentsAvailableTextview.visibility = View.GONE
            val adapter = FavoritesComponentListAdapter(mActivity, favoriteComponentsList, appOwner)
            adapter.setItemClickListener(object : FavoritesComponentListAdapter.OnItemClickListener {
                override fun onItemClick(component: ZCComponent) {
                    // The layout type is set to 1 here and again inside setComponentConfig.
                    ZCTheme.setLayoutType(1)
                    val newComponent = setComponentConfig(appList, component)
                    // If no activity class matches the component type, the tap does nothing.
                    val cls = ZCBaseUtil.chooseActivity(newComponent.type)
                    if (cls != null) {
                        ApplicationDashboardUtil.doTranslationRelatedWork(mActivity, newComponent.zcApp)
                        ZOHOCreator.addJAnalyticsEvent(6017)
                        val intent = Intent(mActivity, cls)
                        val extras = Bundle()
                        extras.putBoolean("isFavoriteComponent", true)
                        // The target activity receives the component through a session id instead
                        // of the object itself.
                        extras.putString(
                            "ZC_COMPONENT_SESSION_ID",
                            ZCAppSessionManagement.createZCComponentSession(newComponent).objSessionId
                        )
                        intent.putExtras(extras)
                        startActivity(intent)
                    }
                }

                override fun onRightSwipeMenuClicked(
                    position: Int,
                    zcComponent: ZCComponent
                ) {
                    // The !! throws if no record DB helper is available.
                    val dbHelper = ZOHOCreator.getRecordDBHelper()
                    dbHelper!!.removeComponentFromFavorites(zcComponent)
                    // The favourite is removed from the store and then from the in-memory list
                    // before the adapter is told about the removed position. When the last
                    // favourite goes, the empty message replaces the list.
                    favoriteComponentsList.remove(zcComponent)
                    adapter.notifyItemRemoved(position)
                    if (favoriteComponentsList.isEmpty()){
                        recyclerView.visibility = View.GONE
                        noComponentsAvailableTextview.visibility = View.VISIBLE
                    }
                }
            })

            recyclerView.adapter = adapter

        } else {
            noComponentsAvailableTextview.text =
                mActivity.resources.getString(R.string.favouritescreen_label_nofavorites)
            recyclerView.visibility = View.GONE
            noComponentsAvailableTextview.visibility = View.VISIBLE
        }
    }

    /**
     * Builds a fresh component bound to the application that matches the favourite's owner, link
     * name and app name in appList. The component id and the offline flag are copied across, and
     * -1 is passed as the last constructor argument.
     */
    private fun setComponentConfig(appList: List<ZCApplication>?, zcComponent: ZCComponent): ZCComponent {
        val zcApplication = ApplicationDashboardUtil.getZCApplicationObjectForCurrentApplication(
            appList,
            zcComponent.appOwner,
            zcComponent.appLinkName,
            zcComponent.zcApp.appName
        )
        val comp = ZCComponent(zcApplication, zcComponent.type, zcComponent.componentName, zcComponent.componentLinkName, -1)
        comp.componentID = zcComponent.componentID
        comp.shouldStoredInOffline = zcComponent.shouldStoredInOffline
        // Forms keep their stored offline flag, while other types take the flag from the
        // application. The !! throws if no application matched.
        if (comp.type != ZCComponentType.FORM) {
            comp.shouldStoredInOffline = zcApplication!!.isOfflineSupported
        }
        ZCTheme.setLayoutType(1)
        return comp
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK triggers a refetch; a cancelled mark-favourites screen leaves the list as
        // it is.
        if(requestCode == MARK_FAVORITES_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            val requiredInfoFetchProperties = viewModel.asyncProperties {
                networkErrorId = R.id.networkerrorlayout
                progressbarId = R.id.relativelayout_progressbar
            }
            viewModel.fetchRequiredInfo(requiredInfoFetchProperties)
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is read as a nullable Boolean, so a missing or non-Boolean value skips the
        // refetch. It is removed before fetching, so each set flag triggers one reload.
        val isAppNotifyAvailable = ZCBaseUtil.getUserObject("ISAPPLINKNAMEERROR") as? Boolean
        if(isAppNotifyAvailable == true){
            ZCBaseUtil.removeUserObject("ISAPPLINKNAMEERROR")
            val requiredInfoFetchProperties = viewModel.asyncProperties {
                networkErrorId = R.id.networkerrorlayout
                progressbarId = R.id.relativelayout_progressbar
            }
            viewModel.fetchRequiredInfo(requiredInfoFetchProperties)
        }
    }


    /**
     * Returns the fragment's root view, which is null before onCreateView and after the view is
     * destroyed.
     */
    override fun getFragmentView(): View? = view

    /**
     * Runs the same fetch as the other triggers and is driven by the dashboard container.
     */
    override fun reloadComponent() {
        viewModel.fetchRequiredInfo(viewModel.asyncProperties {
            networkErrorId = R.id.networkerrorlayout
            progressbarId = R.id.relativelayout_progressbar
        })
    }
}
