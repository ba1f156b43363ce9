/*
 * Lists an application's sections and components for offline setup, lets the user filter them with
 * a toolbar search, and starts a syncing service to download a chosen component. onCreate takes
 * the activity-scoped OfflineSetupViewModel and the ZCApplication from the arguments.
 * onViewCreated registers LiveData observers and fetches sections only when no section data is
 * cached. Section results, in-progress keys and unsupported lists all feed one
 * OfflineSetupComponentListAdapter, which is built on the first data and updated in place
 * afterwards. While the search UI is open, the menu items are hidden through isMenuShouldShown and
 * invalidateOptionsMenu; a back press or view destruction closes it again.
 */
package com.bralatec.sell.offlinecomponents

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.iterator
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralatec.sell.CreatorDashboardFragment
import com.bralatec.sell.CustomToolbarUtil
import com.bralatec.sell.R
import com.bralatec.sell.viewmodel.OfflineSetupViewModel
import com.bralatec.sell.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.interfaces.SearchUICallback
import com.zoho.creator.ui.base.interfaces.SearchUIClientHelper

class OfflineSetupComponentListFragment : DashboardContainerFragment() {

  private var fragmentView: View? = null
  private lateinit var mActivity: AppCompatActivity
  private lateinit var noComponentsTextView: ZCCustomTextView
  private lateinit var customRecyclerView: CustomRecyclerView
  private var searchUIClientHelper: SearchUIClientHelper? = null

  /**
   * Read by onPrepareOptionsMenu for every menu item. It is set false when search opens and true
   * when it closes, and each change is followed by invalidateOptionsMenu so the menu is prepared
   * again.
   */
  private var isMenuShouldShown = true

  /**
   * Set from the "ZC_APPLICATION" argument in onCreate. When it is null, onViewCreated returns
   * before any view, observer or fetch is set up, and later code dereferences it with !!.
   */
  internal var zcApplication: ZCApplication? = null

  var mActivityListener: OfflineSyncingFragmentListener? = null
  internal lateinit var viewModel: OfflineSetupViewModel

  override fun onPrepareOptionsMenu(menu: Menu) {
    super.onPrepareOptionsMenu(menu)

    for (item in menu) {
      item.isVisible = isMenuShouldShown
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The host activity must be a ZCBaseActivity; any other activity makes this cast throw.
    mActivity = activity as ZCBaseActivity
    // Scoping to the activity keeps section data and in-progress lists alive across recreation of
    // this fragment's view.
    viewModel= ViewModelProviders.of(mActivity).get(OfflineSetupViewModel::class.java)

    zcApplication = arguments?.getParcelable<ZCApplication>("ZC_APPLICATION")

    setHasOptionsMenu(true)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val splitApplicationEventsListener = zcFragmentListener
    if (splitApplicationEventsListener != null) {
      // The toolbar title falls back to an empty string when there is no application.
      val applicationDisplayText = zcApplication?.appName?:""
      splitApplicationEventsListener.setTitleInToolbar(applicationDisplayText)
    }
    return LayoutInflater.from(mActivity).inflate(R.layout.layout_for_offline_setup_components_listing, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    fragmentView = view
    // Without an application, nothing below runs: no views are bound, no observers are registered
    // and nothing is fetched.
    zcApplication?:return

    // Runs before registerObserver, so the cached-section check there sees the state this call
    // leaves.
    viewModel.clearOldApplicationDetails()

    noComponentsTextView = view.findViewById(R.id.offline_setup_components_list_no_components_found_textView)
    customRecyclerView = view.findViewById(R.id.offline_setup_components_list_recyclerview)
    registerObserver()
    configureToolbarForSearch()
  }

  private fun registerObserver(){
    viewModel.sectionList.observe(viewLifecycleOwner, Observer {
      // Progress and error screens are handled for every emission, but the list is rebuilt only on
      // null or SUCCESS, with the current search string still applied.
      ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this, fragmentView!!, it, null)
      if(it==null || it.status==ResourceStatus.SUCCESS) {
        setDataToAdapter(viewModel.componentListSearchString, it?.data)
      }
    })
    viewModel.offlineInProgressList.observe(viewLifecycleOwner, Observer
    {
      // The adapter stays null until the first section list arrives. Earlier updates are not lost,
      // because setDataToAdapter reads the current values of these LiveData when it builds the
      // adapter.
      if (customRecyclerView.adapter != null) {

        (customRecyclerView.adapter as OfflineSetupComponentListAdapter).setOfflineInProgressList(
          it
        )
        customRecyclerView.adapter!!.notifyDataSetChanged()
      }
    })
    viewModel.unSupportedComponentList.observe(viewLifecycleOwner, Observer
    {
      if (customRecyclerView.adapter != null) {

        (customRecyclerView.adapter as OfflineSetupComponentListAdapter).setOfflineUnSupportedList(
          it
        )
        customRecyclerView.adapter!!.notifyDataSetChanged()

      }
    })

    // The retry lambda refetches with this same properties object (the builder's this), so a retry
    // reuses the same progress bar and network error layouts.
    val properties = asyncProperties(viewModel){
      progressbarId = R.id.relativelayout_progressbar
      networkErrorId = R.id.networkerrorlayout
      retryFun= {this@OfflineSetupComponentListFragment.viewModel.fetchSectionList(zcApplication!!, this)}
    }
    // Fetching only when no data is cached means a recreated view reuses the list already loaded
    // into the activity-scoped view model.
    if(viewModel.sectionList.value?.data==null){
      viewModel.fetchSectionList(zcApplication!!, properties)
    }

    viewModel.errorInfo.observe(viewLifecycleOwner, Observer {
      if(it!=null){
        val componentDisplayName = it.componentDisplayName?:""
        // 5001: component can't be stored offline, 5003: download failed
        when(it.errorCode?:-1){
          5001 -> ZCBaseUtil.showAlertDialogWithOneButton(activity,resources.getString(R.string.offlinesetup_download_offlinenotsupported_alert_form), componentDisplayName)
          5003 -> ZCBaseUtil.showAlertDialogWithOneButton(activity,resources.getString(R.string.offlinesetup_download_error_form), componentDisplayName)

        }
        // Resetting to null stops the same error dialog from showing again when a new view's
        // observer receives the latest value.
        viewModel.errorInfo.value = null
      }
    })
  }

  override fun getFragmentView(): View? {
    return fragmentView
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)

    inflater.inflate(R.menu.search, menu)

    val searchMenuItem = menu.findItem(R.id.action_search)
    val density = resources.displayMetrics.density

    val searchActionBarIcon = mActivity.resources.getString(R.string.icon_search)
    val searchActionBarTextView = CreatorDashboardFragment.getTextViewForFontIconInMenu(mActivity, searchActionBarIcon)

    // 38 dp is converted to pixels; for example, a density of 2.0 gives 76 px.
    val width = (38 * density).toInt()
    val layoutParams = ActionBar.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)
    searchActionBarTextView.layoutParams = layoutParams

    searchMenuItem.actionView = searchActionBarTextView
    searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

    // Clicks on a custom action view do not reach onOptionsItemSelected, so the text view needs
    // its own listener.
    searchActionBarTextView.setOnClickListener { onClickForSearchMenuItem() }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == R.id.action_search) {
      onClickForSearchMenuItem()
    }
    // Returns the superclass result even when the search item was handled here.
    return super.onOptionsItemSelected(item)
  }


  private fun  configureToolbarForSearch() {

    val toolBar = mActivity.findViewById<CustomSupportToolbar>(R.id.activityToolbar)
    val searchUiCallback = object : SearchUICallback {
      override fun onTextChanged(searchString: String) {
        // Each keystroke filters the cached section data and does not fetch again.
        setDataToAdapter(searchString, viewModel.sectionList.value?.data)
      }

      override fun onBackIconPressed() {
        isMenuShouldShown = true
        mActivity.invalidateOptionsMenu()
      }

      override fun onEditorActionPerformed() {
      }

    }
    searchUIClientHelper = CustomToolbarUtil.configureAndGetSearchLayoutInToolbar(mActivity, this, toolBar, searchUiCallback,mActivity.getString(R.string.ui_label_search))
  }


  private fun onClickForSearchMenuItem() {
    if (searchUIClientHelper != null) {
      // The menu is hidden only when showSearchUI reports that it actually opened the search UI.
      if (searchUIClientHelper!!.showSearchUI(this, "")) {
        isMenuShouldShown = false
        mActivity.invalidateOptionsMenu()
      }
    }
  }

  private fun setDataToAdapter(searchstring: String,list: List<ZCSection>?) {
    // A null search result leaves the adapter and the empty-state views unchanged.
    val searchableListPairList = viewModel.searchAndGetComponentList(searchstring,list)?:return
    // The first call builds the adapter with the current in-progress and unsupported lists, and
    // later calls only replace its items.
    if (customRecyclerView.adapter == null) {
      val zcApplication = this.zcApplication!!
      val offlineInProgressList = viewModel.offlineInProgressList.value
      val unSupportedComponents = viewModel.unSupportedComponentList.value

      val itemClickListener = object :
        OfflineSetupComponentListAdapter.OnItemClickListener {
        override fun onItemClick(zcSection: ZCSection,zcComponent: ZCComponent) {
          val inProgressList = viewModel.offlineInProgressList.value
          // Taps on components already stored offline, or whose unique key is in the in-progress
          // list, are ignored, so no second download starts.
          if(zcComponent.isStoredInOffline){
            return
          }else if(inProgressList!=null && inProgressList.contains(OfflineSetupViewModel.getUniqueKeyForComponent(zcComponent))){
            return
          }else{
            downloadComponent(zcSection, zcComponent)
          }
        }

        private fun downloadComponent(section: ZCSection, component: ZCComponent) {
          // With no network, an alert is shown and nothing is started or marked in progress.
          if (!ZCBaseUtil.isNetworkAvailable(mActivity)) {
            ZCBaseUtil.showAlertDialog(mActivity, mActivity.getString(R.string.commonerror_nonetwork), "")
            return
          }
          val serviceIntent = Intent(mActivity, OfflineComponentSyncingService::class.java)
          serviceIntent.putExtra("ZC_APPLICATION", zcApplication)
          serviceIntent.putExtra("ZC_COMPONENT", component)
          // From API 26, the service is started as a foreground service, which must then call
          // startForeground promptly.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mActivity.startForegroundService(serviceIntent)
          } else {
            mActivity.startService(serviceIntent)
          }

          // Marking the component in progress triggers the in-progress observer, which refreshes
          // the adapter rows.
          viewModel.addToInProgressList(component)
        }

        override fun onDeleteIconClicked(zcSection: ZCSection,zcComponent: ZCComponent) {
          // The stop request goes through the activity listener; if none is set, the tap does
          // nothing.
          mActivityListener?.stopDownload(zcApplication,zcComponent)
        }
      }

      customRecyclerView.adapter = OfflineSetupComponentListAdapter(mActivity, zcApplication, searchableListPairList, offlineInProgressList,unSupportedComponents , itemClickListener)
      customRecyclerView.layoutManager = LinearLayoutManager(mActivity)
    } else {
      (customRecyclerView.adapter as OfflineSetupComponentListAdapter).setItems(searchableListPairList)
      customRecyclerView.adapter?.notifyDataSetChanged()
    }


    // The empty state also shows when the application is not offline-supported, even if components
    // exist. For example, with a supported application, the search "abc" and no matches, the text
    // reads "no results found"; with an empty search it reads the no-components text.
    if (searchableListPairList.isEmpty() || !zcApplication!!.isOfflineSupported) {
      noComponentsTextView.visibility= View.VISIBLE
      customRecyclerView.visibility= View.GONE
      if (zcApplication!!.isOfflineSupported) {
        if (searchstring.isNotEmpty()) {
          noComponentsTextView.text = mActivity.getString(R.string.zc_message_no_results_found)
        } else {
          noComponentsTextView.text = mActivity.getString(R.string.sectionlist_nocomponents)
        }
      } else {
        val applicationCategory = zcApplication!!.appCategory
        // Categories 1 and 3 get the admin subscription text, and every other category gets the
        // shared-user text.
        if (applicationCategory == 1 || applicationCategory == 3) {
          noComponentsTextView.text = mActivity.getString(R.string.offlinesetup_subscription_message_foradmin)
        } else {
          // The shared-user resource is formatted with the application name and then parsed as
          // HTML.
          noComponentsTextView.text = Html.fromHtml(mActivity.getString(R.string.offlinesetup_subscription_message_forshareduser, zcApplication!!.appName))
        }
      }
    } else {
      noComponentsTextView.visibility= View.GONE
      customRecyclerView.visibility= View.VISIBLE
    }
  }
  /**
   * Returns true only when a helper exists and actually hid the search UI, and restores the menu
   * in that case.
   */
  private fun hideSearchUIIfShowing(): Boolean {
    if (searchUIClientHelper != null && searchUIClientHelper!!.hideSearchUI(this)) {
      isMenuShouldShown = true
      mActivity.invalidateOptionsMenu()
      return true
    }
    return false
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The search layout lives in the activity toolbar, which outlives this view, so it is hidden
    // and then removed here.
    hideSearchUIIfShowing()
    if (searchUIClientHelper != null) {
      searchUIClientHelper!!.removeSearchUI(this)
    }
  }

  override fun onDetach() {
    super.onDetach()
    // Clears this application's unsupported components from the activity-scoped view model.
    zcApplication?.let{
      viewModel.clearUnSupportedComponents(it)
    }

  }

  override fun interceptBackPressed(): Boolean {

    // A back press is consumed only to close an open search; otherwise it passes on.
    if (hideSearchUIIfShowing()) {
      return true
    }
    return false
  }

  override fun reloadComponent() {

  }

  /**
   * Holds one section together with a list of its components.
   */
  class SearchableSectionList(val section: ZCSection, val components: List<ZCComponent>)

  companion object
}
