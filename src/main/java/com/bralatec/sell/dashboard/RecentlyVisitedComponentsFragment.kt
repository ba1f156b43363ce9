/*
 * Shows the user's recently visited components as a list grouped into date sections, with search,
 * and opens a tapped item either as its component screen or inside its application dashboard.
 * onViewCreated binds the views, registers the view-model observer, sets up search and starts a
 * fetch. Each fetch result then sets isMenuItemEnabled and, on success, rebuilds the grouped
 * adapter data. A click turns the stored record back into a ZCComponent through setComponentConfig
 * and starts an activity for result, and that result triggers a refetch. The two menu flags,
 * isMenuItemEnabled and isMenuShouldShown, reach the menu only through invalidateOptionsMenu and
 * onPrepareOptionsMenu.
 */
package com.bralatec.sell.dashboard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.appcompat.app.ActionBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.sell.AccessedComponents
import com.bralatec.sell.CreatorDashboardFragment
import com.bralatec.sell.R
import com.bralatec.sell.ZohoCreatorDashBoardActivity
import com.bralatec.sell.dashboard.adapters.RecentlyVisitedComponentsAdapter
import com.bralatec.sell.interfaces.SearchSupportedContainer
import com.bralatec.sell.sectionlist.ApplicationDashboardActivityKt
import com.bralatec.sell.utils.ApplicationDashboardUtil
import com.bralatec.sell.viewmodel.RecentlyVisitedComponentsViewModel
import com.bralatec.sell.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.customviews.customrecyclerview.CustomLinearLayoutManager
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.ZCDemoUser
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AndroidViewUtil
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.interfaces.SearchUICallback
import com.zoho.creator.ui.base.interfaces.SearchUIClientHelper
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import java.sql.Timestamp

/**
 * getFragmentView, reloadComponent and interceptBackPressed override hooks from the
 * DashboardContainerFragment base class.
 */
class RecentlyVisitedComponentsFragment : DashboardContainerFragment() {

    private lateinit var mActivity: ZCBaseActivity
    /**
     * True only after the latest fetch reported SUCCESS; onPrepareOptionsMenu copies it onto every
     * menu item, so search stays disabled while loading or after an error.
     */
    private var isMenuItemEnabled = false

    private lateinit var viewModel: RecentlyVisitedComponentsViewModel

    private lateinit var recyclerView:CustomRecyclerView

    private lateinit var softKeyboardHandledLinearLayout:SoftKeyboardHandledLinearLayout
    private lateinit var noComponentsAvailableTextview:ZCCustomTextView
    private lateinit var noResultsFoundLayout:LinearLayout
    private lateinit var searchStringTextViewInNoResultLayout:ZCCustomTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the host activity is not a ZCBaseActivity, and
        // every later UI call goes through this reference.
        mActivity = requireActivity() as ZCBaseActivity
        // Scoped to this fragment, so the fetched list and the search string outlive view
        // recreation and configuration changes.
        viewModel = ViewModelProvider(this)[RecentlyVisitedComponentsViewModel::class.java]
        // This is set again each time the view is created and cleared in onDestroyView.
        ZOHOCreator.setAccessedComponents(true)
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(
        R.layout.fragment_recently_visited_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ZOHOCreator.setAccessedComponents(true)

        recyclerView = view.findViewById(R.id.dashboard_options_custom_recyclerview)
        softKeyboardHandledLinearLayout = view.findViewById(R.id.softKeyboardHandledLinearLayout)
        noComponentsAvailableTextview = view.findViewById(R.id.noComponentsAvailableTextview)
        noResultsFoundLayout = view.findViewById(R.id.listAppNoResultsFound)
        searchStringTextViewInNoResultLayout = view.findViewById(R.id.searchStringTextView)

        recyclerView.layoutManager = CustomLinearLayoutManager(mActivity,
            RecyclerView.VERTICAL, false)
        // The observer is bound to viewLifecycleOwner, so it is removed when the view is destroyed
        // and registered again on the next onViewCreated.
        addObservers(view)
        fragmentContainer?.setTitleText(getString(R.string.creatordashboard_label_recentlyvisited))
        configureSearchLayout()
        // The ids direct the view model's loading and error handling to the progress and
        // network-error layouts inside this view; reloadComponent, configureSearchLayout and
        // onActivityResult build the same block.
        val asyncProperties = viewModel.asyncProperties {
            this.networkErrorId = R.id.networkerrorlayout
            this.progressbarId = R.id.relativelayout_progressbar
        }
        viewModel.fetchRequiredInfo(asyncProperties = asyncProperties)
    }

    /**
     * Every resource update is first passed to doDefaultScreenHandlingForResource with rootView.
     * The list is rebuilt only on SUCCESS, and any other status just disables the menu items.
     * invalidateOptionsMenu runs for every status so that onPrepareOptionsMenu sees the new flag.
     */
    private fun addObservers(rootView: View) {
        viewModel.requiredInfoUpdatedLiveData.observe(viewLifecycleOwner) {
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this, rootView, it)
            if(it.status == ResourceStatus.SUCCESS) {
                isMenuItemEnabled = true
                constructLayout()
            } else {
                isMenuItemEnabled = false
            }
            mActivity.invalidateOptionsMenu()
        }
    }
    /**
     * Picks one of three states. An empty list with no search string shows the no-components text,
     * an empty list with a search string shows the no-results layout, and anything else shows the
     * grouped list. Example: items dated A, A, B, A give section 0 with [A1, A2, A4] and section 1
     * with [B3], and the header list holds the timestamps of A1 and B3.
     */
    private fun constructLayout() {
        val itemsToBeShown = viewModel.componentListForUI
        val appList = viewModel.zcAppList
        if(itemsToBeShown.isNullOrEmpty()) {
            if(viewModel.searchString.isNullOrEmpty()) {
                noComponentsAvailableTextview.visibility = View.VISIBLE
                noResultsFoundLayout.visibility = View.GONE
            } else {
                noResultsFoundLayout.visibility = View.VISIBLE
                noComponentsAvailableTextview.visibility = View.GONE
                // The query is shown in double quotes, so a search for report appears as "report".
                searchStringTextViewInNoResultLayout.text = "\"${viewModel.searchString}\""
            }
            recyclerView.visibility = View.GONE
        } else{
            noResultsFoundLayout.visibility = View.GONE
            noComponentsAvailableTextview.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            // Index i of this list is the header timestamp for section i in
            // dateTimeStampBasedItemsMap; both are filled in the same branch, so they stay
            // aligned.
            val uniqueDateTimeStampList = ArrayList<Timestamp>()
            val dateTimeStampBasedItemsMap = HashMap<Int, MutableList<AccessedComponents>>()
            // Starts at -1 so the first distinct date becomes section 0; sections follow the order
            // in which dates first appear, not a date sort.
            var counter = -1
            val tempDateValueHashMap = HashMap<String, Int> ()
            // Groups the components by date; each new date gets the next section index
            itemsToBeShown.indices.forEach {
                val rowID = itemsToBeShown[it].dateValue
                if(!tempDateValueHashMap.containsKey(rowID)) {
                    counter += 1
                    tempDateValueHashMap[rowID] = counter
                    dateTimeStampBasedItemsMap[counter] = mutableListOf()
                    uniqueDateTimeStampList.add(itemsToBeShown[it].timeStamp)
                }
                // The key and its list were both inserted when the date was first seen, so this
                // always adds; items keep their list order within a section.
                dateTimeStampBasedItemsMap[tempDateValueHashMap[rowID]]?.add(itemsToBeShown[it])
            }
            // The adapter and its click listener are created once; later refreshes, including
            // search results, reuse the adapter and only replace its sections.
            if(recyclerView.adapter == null) {
                val mAdapter = RecentlyVisitedComponentsAdapter(mActivity,
                    appList, uniqueDateTimeStampList, dateTimeStampBasedItemsMap)
                setAdapterListener(mAdapter)
                recyclerView.adapter = mAdapter
            } else {
                val mAdapter = recyclerView.adapter as RecentlyVisitedComponentsAdapter
                mAdapter.setDataToAdapter(uniqueDateTimeStampList, dateTimeStampBasedItemsMap)
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Both paths rebuild a ZCComponent from the stored record and launch with
     * ADD_TO_RECENTLY_VISITED_REQ_CODE, so the list reloads on return. A tap opens the component's
     * own screen. The swipe action opens ApplicationDashboardActivityKt with cache loading and
     * passes both the app session id and the component session id.
     */
    private fun setAdapterListener(adapter: RecentlyVisitedComponentsAdapter) {
        adapter.setOnItemClickListener(object : RecentlyVisitedComponentsAdapter.OnItemClickListener {
            override fun onItemClick(accessedComponents: AccessedComponents) {
                clearFocus()
                // Null means the record could not become an openable component, so the tap does
                // nothing.
                val zcComponent = setComponentConfig(accessedComponents) ?: return
                val intentClass = ZCBaseUtil.chooseActivity(zcComponent.type)
                intentClass?.let {
                    ApplicationDashboardUtil.doTranslationRelatedWork(mActivity, zcComponent.zcApp)
                    ZOHOCreator.addJAnalyticsEvent(6013)
                    val intent = Intent(mActivity, it)
                    intent.putExtra("isAccessedComponent", true)
                    intent.putExtras(Bundle())
                    intent.putExtra("ZC_COMPONENT_SESSION_ID",
                        ZCAppSessionManagement.createZCComponentSession(zcComponent).objSessionId)
                    startActivityForResult(intent, ADD_TO_RECENTLY_VISITED_REQ_CODE)
                }
            }

            override fun onSwipeActionClicked(accessedComponents: AccessedComponents) {
                clearFocus()
                val zcComponent = setComponentConfig(accessedComponents) ?: return
                val zcComponentSession = ZCAppSessionManagement.createZCComponentSession(zcComponent)
                // intentClass is only checked for null here; the launched activity is always the
                // application dashboard.
                val intentClass = ZCBaseUtil.chooseActivity(zcComponent.type)
                intentClass?.let {
                    ZOHOCreator.addJAnalyticsEvent(6014)
                    val intent = Intent(mActivity, ApplicationDashboardActivityKt::class.java)
                    val bundle = Bundle()
                    intent.putExtra("LOAD_SECTIONLIST_FROM_CACHE", true)
                    intent.putExtras(bundle)
                    intent.putExtra("ZC_APP_SESSION_ID", zcComponentSession.appSessionInfo.objSessionId)
                    intent.putExtra("LOAD_COMPONENT_SESSION_ID", zcComponentSession.objSessionId)
                    startActivityForResult(intent, ADD_TO_RECENTLY_VISITED_REQ_CODE)
                }
            }
        })
    }

    /**
     * Rebuilds a ZCComponent from a stored record, matching it to an app in viewModel.zcAppList by
     * owner, link name and name. Returns null for a null record, or when ZCBaseUtil.chooseActivity
     * has no screen for the type. On success it sets the app's id, environment and demo user,
     * records the access through insertAccessedComponents and calls ZCTheme.setLayoutType(1)
     * before returning.
     */
    private fun setComponentConfig(accessedComponents: AccessedComponents?): ZCComponent? {
        accessedComponents?.let { accessedCmp ->
            val zcAppList = viewModel.zcAppList
            val appOwner = accessedCmp.appOwner
            val appLinkName = accessedCmp.appLinkName
            val appName = accessedCmp.appName
            val zcApp = ApplicationDashboardUtil.getZCApplicationObjectForCurrentApplication(zcAppList,
                appOwner, appLinkName, appName)

            val componentType = accessedCmp.componentType
            val componentName = accessedCmp.componentName
            val componentLinkName = accessedCmp.componentLinkName
            val zcComponent = ZCComponent(zcApp, componentType, componentName, componentLinkName,-1)

            val componentId = accessedCmp.componentId
            zcComponent.componentID = componentId
            zcComponent.setShouldStoredInOffline(accessedCmp.isStoredOffline)

            accessedCmp.setComponentSpecificPropertiesInZCComponent(zcComponent)
            clearFocus()
            // This check comes before the app's id, environment and demo user are changed and
            // before the access is recorded, so an unsupported type leaves those untouched.
            if(ZCBaseUtil.chooseActivity(zcComponent.type) == null) {
                return null
            }
            // When the matched app object carries "-1" as its id, the id stored in the record is
            // used instead.
            if(zcApp.applicationID == "-1") {
                val applicationId = accessedCmp.applicationId
                zcApp.applicationID = applicationId
            }
            // A record with no environment falls back to PRODUCTION, and the demo-user lookup
            // below uses whichever environment ends up set.
            accessedCmp.currentEnvironment?.let{
                zcApp.currentEnvironment = it
            } ?: run {
                zcApp.currentEnvironment = ZCEnvironment.PRODUCTION
            }
            val demoUserList: List<ZCDemoUser>? = zcApp.envdemoUsersListMap[zcApp.currentEnvironment]
            val demoUserIdFromAccessedCmp = accessedCmp.demoUserId

            // Null when the environment has no demo-user list or no user matches the stored id,
            // and that null is still assigned, which clears the app's demo user.
            val currentDemoUser: ZCDemoUser? = demoUserList?.find { it.id == demoUserIdFromAccessedCmp }
            zcApp.currentDemoUser = currentDemoUser
            val context = mActivity.applicationContext
            ApplicationDashboardUtil.insertAccessedComponents(context, zcComponent)
            // For non-form components, the offline flag taken from the record is overwritten with
            // the app's offline support; forms keep the record's value.
            if(zcComponent.type != ZCComponentType.FORM) {
                zcComponent.setShouldStoredInOffline(zcApp.isOfflineSupported)
            }
            ZCTheme.setLayoutType(1)
            return zcComponent
        }
        return null
    }

    /**
     * Hides the soft keyboard and drops focus before navigating. On the dashboard activity it also
     * shows the bottom bar again and marks the keyboard as hidden, so the layout's keyboard state
     * matches.
     */
    private fun clearFocus() {
        if (mActivity.currentFocus != null) {
            val imm = mActivity.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(mActivity.currentFocus!!.windowToken, 0)
            mActivity.currentFocus!!.clearFocus()
        }
        if (mActivity is ZohoCreatorDashBoardActivity) {
            (mActivity as ZohoCreatorDashBoardActivity).toggleBottomBarVisibility(true)
            softKeyboardHandledLinearLayout.isKeyboardShown = false
        }
    }

    override fun getFragmentView(): View? = view

    /**
     * Repeats the initial fetch, and the observer from addObservers then redraws the list and the
     * menu.
     */
    override fun reloadComponent() {
        viewModel.fetchRequiredInfo(asyncProperties = viewModel.asyncProperties {
            this.networkErrorId = R.id.networkerrorlayout
            this.progressbarId = R.id.relativelayout_progressbar
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Sizes below are dp times density. With density 2.0, the width is 76px, the height -1 is
        // MATCH_PARENT, and the right padding is (5*2+0.5) truncated to 10px.
        val scale = resources.displayMetrics.density
        inflater.inflate(R.menu.search, menu)
        val searchItem = menu.findItem(R.id.action_search)
        val iconSearch = getString(R.string.icon_search)
        searchItem.icon = FontIconDrawable(mActivity, iconSearch, 16, Color.parseColor("#DE000000"))//No I18N
        val textView = CreatorDashboardFragment.getTextViewForFontIconInMenu(mActivity, iconSearch)
        textView.gravity = Gravity.CENTER
        val layoutParams = ActionBar.LayoutParams((38 * scale).toInt(), -1)
        textView.setPadding(0, 0, (5 * scale + 0.5f).toInt(), 0)
        textView.layoutParams = layoutParams
        // The custom action view takes over the item's clicks, so search opens through this
        // TextView's listener.
        searchItem.actionView = textView
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        textView.setOnClickListener {
            onClickForSearchMenuItem()
        }
    }

    /**
     * Runs on every invalidateOptionsMenu. While the search UI is open, items other than the
     * overflow are hidden, and all items, including their action views, follow isMenuItemEnabled.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val numberOfMenuItems = menu.size()

        for (index in 0 until numberOfMenuItems) {
            val menuItem = menu.getItem(index)

            if(menuItem.itemId != R.id.action_overflow) {
                menuItem.isVisible = isMenuShouldShown
            }

            if(menuItem.actionView != null) {
                AndroidViewUtil.setEnabledPropertyForView(menuItem.actionView, isMenuItemEnabled)
            }
            menuItem.isEnabled =  isMenuItemEnabled
        }
    }
    /**
     * False while the search UI is showing; it is set by the search open and close paths and read
     * only in onPrepareOptionsMenu.
     */
    private var isMenuShouldShown:Boolean = true
    /**
     * Null when the container is not a SearchSupportedContainer, and then the search item does
     * nothing.
     */
    private var searchUIClientHelper: SearchUIClientHelper? = null
    /**
     * Each text change goes to viewModel.performSearch with the same progress and error layout ids
     * as a normal fetch. The back icon only restores the menu and does not clear the query.
     */
    private fun configureSearchLayout() {
        val asyncProperties = viewModel.asyncProperties {
            this.networkErrorId = R.id.networkerrorlayout
            this.progressbarId = R.id.relativelayout_progressbar
        }
        val container = fragmentContainer as? SearchSupportedContainer
        this.searchUIClientHelper = container?.configureSearchLayout(
            this,
            object : SearchUICallback {
                override fun onTextChanged(searchString: String) {
                    viewModel.performSearch(searchString, asyncProperties)
                }

                override fun onEditorActionPerformed() {
                }

                override fun onBackIconPressed() {
                    isMenuShouldShown = true
                    mActivity.invalidateOptionsMenu()
                }
            }, hintText = mActivity.getString(R.string.ui_label_search)
        )
    }

    /**
     * The menu is hidden only when showSearchUI reports that the search UI was shown, starting
     * from an empty query.
     */
    private fun onClickForSearchMenuItem() {
        val searchHelper = searchUIClientHelper
        if (searchHelper!= null && searchHelper.showSearchUI(this, "")) {
            isMenuShouldShown = false
            mActivity.invalidateOptionsMenu()
        }
    }

    /**
     * Returns true only when an open search UI was actually closed, which lets
     * interceptBackPressed consume the back press in that case alone.
     */
    private fun hideSearchUIIfShowing(): Boolean {
        val searchHelper = searchUIClientHelper
        if (searchHelper!= null && searchHelper.hideSearchUI(this)) {
            isMenuShouldShown = true
            mActivity.invalidateOptionsMenu()
            return true
        }
        return false
    }

    /**
     * The search UI is closed and removed along with the view, so the next onViewCreated sets up a
     * new one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        hideSearchUIIfShowing()
        searchUIClientHelper?.removeSearchUI(this)
        ZOHOCreator.setAccessedComponents(false)
    }

    override fun interceptBackPressed(): Boolean {
        return hideSearchUIIfShowing()
    }

    /**
     * Any return from a screen opened here closes an open swipe menu and refetches, so the list
     * reflects the visit just recorded; resultCode and data are not read.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == ADD_TO_RECENTLY_VISITED_REQ_CODE) {
            (recyclerView.adapter as? RecentlyVisitedComponentsAdapter)?.smoothCloseSwipeMenu()
            val asyncProperties = viewModel.asyncProperties {
                this.networkErrorId = R.id.networkerrorlayout
                this.progressbarId = R.id.relativelayout_progressbar
            }
            viewModel.fetchRequiredInfo(asyncProperties = asyncProperties)
        }
    }

    companion object {
        /**
         * Both launch paths use this code, and onActivityResult checks for it.
         */
        private const val ADD_TO_RECENTLY_VISITED_REQ_CODE = 1000
    }
}
