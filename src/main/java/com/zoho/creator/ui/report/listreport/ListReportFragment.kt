/*
 * Drives a list report screen: onCreate binds the app and component to a ListReportViewModel, and
 * onViewCreated finds the views, wires the scroll, pull-to-refresh and bulk-selection listeners,
 * then starts the first load from the arguments, the cache or the network. Results arrive through
 * the LiveData observers set up in initializeObservers. A successful report runs
 * performReportUpdate, which rebuilds the adapter's header/footer helper, the footer menu and the
 * filter view, and then performActionsAfterRecordsUpdate, which switches the empty-state and
 * bottom-bar views and requests the record count. Load-more, pull-to-refresh, action results and
 * activity results all lead back to those two methods or to
 * initiateReportRefreshAfterClearingRecordsInUI. The view model, the adapter's bulk-selection mode
 * and headerFooterImpl are the state these paths share.
 */
package com.zoho.creator.ui.report.listreport

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerViewHeaderFooterHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.OfflineServiceClientCallback
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCComponentUtil
import com.zoho.creator.ui.base.ZCComponentViewContainer
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.report.base.RecordsCountViewModel
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ZCReportDelegate
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ListReportZCActionUIHolder
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.quickview.RecordListAdapter
import com.zoho.creator.ui.report.base.quickview.RecordListAdapterHeaderFooterImpl
import com.zoho.creator.ui.report.base.quickview.ReportAdapterItemEventListener
import com.zoho.creator.ui.report.base.quickview.ReportFooterMenuLayoutBuilder
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import com.zoho.creator.ui.report.listreport.interfaces.ListReportFragmentContainerUIBuilderHelper
import com.zoho.creator.ui.report.listreport.interfaces.ListReportFragmentHelper
import com.zoho.creator.ui.report.listreport.viewmodels.ListReportViewModel

/**
 * Registers itself as an OfflineServiceClientCallback in onCreate and unregisters in onDestroy, so
 * onJobFinished can refresh the offline menu state while the fragment exists.
 */
open class ListReportFragment : AbstractListReportFragment<ListReportCustomProperties>(), OfflineServiceClientCallback {
   /**
    * Captured once in onCreate so that listeners and callbacks running later can reach resources
    * without calling requireContext again.
    */
   internal lateinit var fragmentContext: Context
   /**
    * Null until the first successful report reaches performReportUpdate, which replaces it on
    * every report update. The scroll listener and the footer methods act only when it is a
    * RecordListAdapterHeaderFooterImpl.
    */
   protected var headerFooterImpl: CustomRecyclerViewHeaderFooterHelper? = null
      private set
   protected lateinit var viewModel: ListReportViewModel
   internal lateinit var swiperefreshview: SwipeRefreshLayout
   private lateinit var fragmentContainerView: LinearLayout
   private lateinit var progressBar: RelativeLayout
   private lateinit var noRecordsLayout: LinearLayout
   private lateinit var noRecordsTextView: ZCCustomTextView
   private lateinit var footerMenuLayout: LinearLayout
   private lateinit var shadowView: View
   private lateinit var bulkSelectionLayout: RelativeLayout
   private lateinit var bulkSelectionSelectAllButtonLayout: LinearLayout
   private lateinit var bulkSelectionSelectAllButton: CheckBox
   private lateinit var bulkSelectionRecordsCountView: ZCCustomTextView
   private lateinit var footerMenuParentLayout: RelativeLayout
   private lateinit var fragmentContainerParentLayout: RelativeLayout
   private lateinit var ziaSearchButton: TextView
   private lateinit var backToTopLayout: FrameLayout
   private lateinit var cacheRefreshView: View
   private var reportFooterMenuLayoutBuilder: ReportFooterMenuLayoutBuilder? = null
   /**
    * Guards onReportUpdated, so the report-loaded listeners and the RECORD_ID handling run only
    * once for each fragment instance, even when the report is posted again.
    */
   private var isInitialLoadingCompleted = false
   private var fragmentRootView: View? = null
   private var containerUIBuilderHelperImpl: ListReportFragmentContainerUIBuilderHelper<ListReportCustomProperties>? = null
   /**
    * Single inner helper handed both to the adapter's item listener and to the container builder's
    * options menu, so record clicks and menu actions go through the same actionHandler calls.
    */
   private val fragmentHelper = ListReportFragmentHelperImpl()
   override fun getFragmentView(): View? = null
   /**
    * Checks isInitialized first, so reading this before onCreate has assigned viewModel returns
    * null instead of throwing UninitializedPropertyAccessException.
    */
   protected val zcComponent: ZCComponent?
      get() = if (this::viewModel.isInitialized) this.viewModel.zcComponent else null

   public override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      // The cast holds because provideContainerViewModel below returns a ListReportViewModel. A
      // subclass that supplies another view model type would fail here with ClassCastException.
      this.viewModel = this.containerViewModel as ListReportViewModel
      this.fragmentContext = requireContext()
      // When the static objects have been cleared, none of the setup runs. In that case zcApp
      // isn't assigned here, and onViewCreated returns at its first check if zcApp is null.
      if (!ZOHOCreator.isAppStaticObjectsCleared()) {
         setHasOptionsMenu(true)
         ZCBaseDelegate.getHelper(ApplicationUIHelper::class.java).registerOfflineServiceCallback(this)
         this.viewModel.zcApp = this.zCApplication
         this.viewModel.zcComponent = this.zCComponent
         if (this.viewModel.zcApp != null && this.viewModel.zcComponent != null) {
            // ViewModelProvider scoped to the activity returns the same RecordsCountViewModel to
            // every fragment of that activity. It is attached only when both the app and the
            // component are present.
            this.viewModel.setRecordsCountViewModel(ViewModelProvider(this.mActivity).get(RecordsCountViewModel::class.java))
         }

         this.initializeOpenUrlInterceptor(this.viewModel)
      }
   }

   public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
      return inflater.inflate(R.layout.fragment_listreport_layout, container, false)
   }

   public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      // Without an app nothing below can be themed or fetched, so the view stays as inflated.
      if (this.viewModel.zcApp == null) {
         return
      }
      val arguments = this.arguments
      // The !! throws NullPointerException if the context carries no theme. Everything below uses
      // colours from it.
      val zcAndroidTheme = this.fragmentContext.getZCAndroidTheme()!!
      this.fragmentRootView = view
      this.fragmentContainerParentLayout = view.findViewById(R.id.fragment_container_parent_layout)
      this.fragmentContainerView = view.findViewById(R.id.fragment_container_view)
      this.progressBar = view.findViewById(R.id.relativelayout_progressbar)
      this.noRecordsLayout = view.findViewById(R.id.no_records_msg_container)
      this.footerMenuParentLayout = view.findViewById(R.id.footer_menu_parent_layout)
      this.footerMenuLayout = view.findViewById(R.id.footer_menu_layout)
      this.shadowView = view.findViewById(R.id.footer_menu_shadow_view)
      this.swiperefreshview = view.findViewById(R.id.swiperefreshview)
      this.noRecordsTextView = view.findViewById(R.id.textview_to_display_no_records_available)
      this.backToTopLayout = view.findViewById(R.id.back_to_top_layout)
      this.bulkSelectionLayout = view.findViewById(R.id.bulk_selection_info_layout)
      this.bulkSelectionSelectAllButtonLayout = view.findViewById(R.id.bulk_selection_select_all_button_layout)
      this.bulkSelectionSelectAllButton = view.findViewById(R.id.bulk_selection_select_all_button)
      this.bulkSelectionRecordsCountView = view.findViewById(R.id.bulk_selection_count_view)
      this.cacheRefreshView = view.findViewById(R.id.reportcache_refreshnow_layout)
      this.ziaSearchButton = view.findViewById(R.id.zia_search_button)
      this.bulkSelectionSelectAllButtonLayout.findViewById<ZCCustomTextView>(R.id.bulk_selection_select_all_button_text)
         .setTextColor(zcAndroidTheme.colorPrimaryForText)
      this.bulkSelectionSelectAllButtonLayout.setBackground(ZCBaseUtil.getRippleDrawable(null))
      this.swiperefreshview.setColorSchemeColors(ZCBaseUtil.getThemeColor(this.viewModel.zcApp!!.getThemeColor(), this.fragmentContext))
      this.noRecordsTextView.setIsFixedFontSize(false)
      this.swiperefreshview.setEnabled(false)
      this.footerMenuParentLayout.setBackground(ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(this.fragmentContext, R.color.report_bottom_bar_bg_color, R.color.five_percent_white))
      this.footerMenuLayout.setBackground(ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(this.fragmentContext, R.color.report_bottom_bar_bg_color, R.color.five_percent_white))
      this.cacheRefreshView.setBackground(ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(this.fragmentContext, R.color.report_bottom_bar_bg_color, R.color.five_percent_white))
      this.bulkSelectionLayout.setBackground(ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(this.fragmentContext, R.color.report_bottom_bar_bg_color, R.color.five_percent_white))
      this.swiperefreshview.setOnRefreshListener {
         this.pullToRefreshAction()
      }
      // A single scroll listener handles three jobs in turn: gating pull-to-refresh, triggering
      // load-more when the footer row is reached, and showing or hiding the back-to-top button.
      this.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
         override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val recordsAdapter = recyclerView.adapter as RecordListAdapter
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            val firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
            if (!swiperefreshview.isRefreshing) {
               // findFirstCompletelyVisibleItemPosition gives -1 when no row is fully visible and
               // 0 at the top, so both allow a refresh. Position 3 disables it. The check is
               // skipped while a refresh is running, so the spinner isn't cut off.
               swiperefreshview.setEnabled(customProperties.isPullToRefreshEnabled() && firstCompletelyVisibleItemPosition <= 0)
            }

            val report = viewModel.reportFromLiveData
            // -1 stands for no report yet, which fails every recordsCount > 0 test below.
            val recordsCount = report?.records?.size ?: -1
            val headerFooterHelper = headerFooterImpl
            if (report != null && !swiperefreshview.isRefreshing && recordsCount > 0 && !report.isLastReached && headerFooterHelper is RecordListAdapterHeaderFooterImpl) {
               // Fires when the last fully visible position is the adapter's final item, which is
               // the footer row. For example, with itemCount 22 that is position 21.
               // initiateLoadMore ignores repeat calls while a load is still in progress.
               if (headerFooterHelper.showLoaderForLoadMore && !headerFooterHelper.isNetworkErrorFooterEnabled && linearLayoutManager.findLastCompletelyVisibleItemPosition() == recordsAdapter.itemCount - 1) {
                  initiateLoadMore()
               }
            }

            if (customProperties.isScrollToTopActionEnabled()) {
               val isLoadMoreLayoutVisible = headerFooterHelper is RecordListAdapterHeaderFooterImpl && (
                  headerFooterHelper.isLoadMoreFooterEnabled || headerFooterHelper.isNetworkErrorFooterEnabled
                  )
               // With a header count of 1 and 20 records, the record rows occupy positions 1 to
               // 20. A last visible position above 20 means a footer row is on screen.
               val isListLastItemVisible = headerFooterHelper is RecordListAdapterHeaderFooterImpl && linearLayoutManager.findLastVisibleItemPosition() > headerFooterHelper.getHeaderCount() + recordsCount - 1
               // The button appears once the first row has scrolled away, as long as the load-more
               // or error footer isn't the thing in view, or the last page has already been
               // reached. 8 and 0 are View.GONE and View.VISIBLE.
               if (firstCompletelyVisibleItemPosition > 0 && recordsCount > 0 && (
                     !isListLastItemVisible || !isLoadMoreLayoutVisible
                           || report != null && report.isLastReached
                  )) {
                  if (backToTopLayout.getVisibility() == 8) {
                     backToTopLayout.setVisibility(0)
                  }
               } else if (firstCompletelyVisibleItemPosition == 0 && report != null && recordsCount > 0) {
                  // Back at the very top with records present, the button fades out instead of
                  // disappearing at once.
                  fadeOutAndHideBackTopLayout(backToTopLayout, report)
               } else if (backToTopLayout.getVisibility() != 8) {
                  backToTopLayout.setVisibility(8)
               }
            } else {
               if (backToTopLayout.getVisibility() != 8) {
                  backToTopLayout.setVisibility(8)
               }

            }
         }
      })
      // Keeps the back-to-top button drawn above the list and the refresh layout that share its
      // parent.
      this.backToTopLayout.bringToFront()
      view.findViewById<View>(R.id.back_to_top_layout_img).setOnClickListener {
         // From deep in the list the view first snaps to position 15, so the smooth scroll only
         // animates the last 15 rows. For example, from position 300 it jumps to 15 and then
         // glides to 0.
         if ((this.recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 15) {
            this.recyclerView.scrollToPosition(15)
         }

         this.recyclerView.smoothScrollToPosition(0)
      }
      // Hidden by default. performActionsAfterRecordsUpdate shows it only when the list is empty,
      // criteria are applied and ZCBaseUtil.isZiaSearchEnabled() is true.
      this.ziaSearchButton.setVisibility(8)
      if (ZCBaseUtil.isZiaSearchEnabled()) {
         this.ziaSearchButton.setTextColor(ZCBaseUtilKt.getThemeTextColor(this.fragmentContext))
         this.ziaSearchButton.setText(this.fragmentContext.getResources().getString(R.string.ziasearch_searchacrossapps))
         this.ziaSearchButton.setBackground(ZCViewUtil.getZiaSearchButtonRipple(this.fragmentContext, this.ziaSearchButton))
         this.ziaSearchButton.setOnClickListener {
            val report = this.viewModel.reportFromLiveData ?: return@setOnClickListener
            ZCViewUtil.doZiaSearch(report)
         }
      }

      // Select-all works only in bulk mode. It inverts the current all-selected state, redraws
      // every row and updates the count text and checkbox.
      this.bulkSelectionSelectAllButtonLayout.setOnClickListener {
         val adapter = this.recyclerView.adapter as RecordListAdapter? ?: return@setOnClickListener
         if (adapter.isBulkActionMode()) {
            adapter.toggleSelectionForAllRecords(!adapter.isAllRecordsSelected())
            adapter.notifyDataSetChanged()
            this.updateBulkSelectionBottomBarLayout()
         }
      }
      // With no component, the listeners above stay attached but no container UI is built and no
      // fetch starts.
      if (this.zcComponent == null) {
         return
      }
      // An existing helper is reused when the view is recreated, so container UI state isn't
      // rebuilt from scratch.
      this.containerUIBuilderHelperImpl = this.containerUIBuilderHelperImpl ?: this.provideFragmentContainerUIBuilderImpl(arguments)
      // Must come after the helper is assigned, because getCustomProperties asks the helper first
      // and otherwise falls back to a default.
      this.customProperties = this.getCustomProperties(this.reportProperties)
      this.containerUIBuilderHelperImpl?.onFragmentViewCreated(view, view.parent as? ViewGroup)
      this.containerUIBuilderHelperImpl?.configureTitleView(this.viewModel.zcComponent!!.componentName)

      this.swiperefreshview.setEnabled(this.customProperties.isPullToRefreshEnabled())
      // Observers are bound to viewLifecycleOwner, so they are dropped when the view is destroyed.
      // A retained view model redelivers its latest report to the new view's observers.
      this.initializeObservers(view)
      val asyncProperties = this.viewModel.asyncProperties {
         loaderType = 998
      }
      val isFromOfflineOrNotification = this.mActivity.intent.getBooleanExtra("FROM_SAVE_OFFLINE", false)
            || this.mActivity.intent.getBooleanExtra("IS_FROM_FILES_DOWNLOADING_NOTIFICATION", false)
      this.onPreReportInitialFetch(view, asyncProperties)
      var canLoadOfflineView = false
      var forceLoadOfflineView = false
      // postValue is asynchronous, so the live data value is still null right after posting
      var isReportPosted = false
      // The arguments decide whether a report handed over by the caller is shown directly, and
      // whether the offline view may be used or must be used.
      if (arguments != null) {
         val isViewAlreadyFetched = arguments.getBoolean("IS_VIEW_ALREADY_FETCHED", false)
         val isFetchedFromCache = arguments.getBoolean("IS_FETCHED_VIEW_FROM_CACHE", false)
         canLoadOfflineView = arguments.getBoolean("IS_OFFLINE_VIEW_CAN_LOAD", false) || this.mActivity.intent.getBooleanExtra("ISCACHED", false)
         forceLoadOfflineView = arguments.getBoolean("IS_FORCE_LOAD_OFFLINE_VIEW", false)
         if (isViewAlreadyFetched) {
            // Prefers reportToLoad, then the UI model holder's report. If neither exists, the
            // normal fetch path below runs.
            val report = (this.reportToLoad ?: this.viewModel.componentUIModelHolder?.report) as ZCListReport?
            if (report != null) {
               val holder = ReportBaseViewModel.ReportObjectHolder(report, false, isFetchedFromCache)
               if (isFetchedFromCache) {
                  // 1003 is the actionID that the report observer reads as a cache load
                  // (isFromCache).
                  asyncProperties.actionID = 1003
               }
               val recordCountResource = this.viewModel.recordCountLiveData.value
               // A count that is still loading is ignored. Otherwise the fetched count replaces
               // the report's own, and a null resource or null data keeps report.totalNoOfRecords.
               if (recordCountResource?.status != ResourceStatus.LOADING) {
                  holder.report.totalNoOfRecords = recordCountResource?.data ?: report.totalNoOfRecords
               }
               this.viewModel.reportLiveData.postValue(Resource.success(holder, asyncProperties))
               isReportPosted = true
            }
         }
      }
      val component = this.zcComponent!!
      // Must run before isUserViewingOfflineView is checked below, since it configures the offline
      // state for this component.
      this.viewModel.configureOfflineDetailsForComponent(component, canLoadOfflineView, forceLoadOfflineView)
      // Fetches only when no report is already held (for example, after recreation with a retained
      // view model) and none was posted above.
      if (this.viewModel.reportLiveData.value == null && !isReportPosted) {
         if (!this.viewModel.isUserViewingOfflineView() && !forceLoadOfflineView) {
            // Online path: a cache load tagged 1003, or a network fetch, each told whether the
            // network is currently available.
            if (ZCOfflineUtil.shouldLoadFromCache(this.zcComponent!!)) {
               asyncProperties.actionID = 1003
               // Applies the card background straight away for padded cached reports, so the
               // loader isn't drawn on the wrong colour. performReportUpdate sets it again once
               // the report arrives.
               if (ZCOfflineUtil.isPaddingInCachedReport(this.zcComponent!!)) {
                  this.fragmentContainerView.setBackgroundColor(ContextCompat.getColor(this.fragmentContext, R.color.list_report_card_type_bg_color))
               }

               this.viewModel.fetchReportFromCache(this.zcComponent!!, ZCBaseUtil.isNetworkAvailable(this.mActivity), asyncProperties)
            } else {
               this.viewModel.fetchReportFromNetwork(this.zcComponent!!, ZCBaseUtil.isNetworkAvailable(this.mActivity), asyncProperties)
            }
         } else {
            // Offline path: the container switches to offline mode and the fetch is made with the
            // network flag forced to false.
            this.containerUIBuilderHelperImpl?.toggleOfflineAndOnlineMode(true, ZCBaseUtil.isNetworkAvailable(this.mActivity))
            this.viewModel.fetchReportFromNetwork(this.zcComponent!!, false, asyncProperties)
         }
      }
   }

   /**
    * Hook for subclasses to change the initial loader. By default it customises the loading UI
    * from the component and the asyncProperties.
    */
   protected open fun onPreReportInitialFetch(fragmentView: View, asyncProperties: AsyncProperties) {
      ZCComponentUtil.customizeLoadingUIForComponent(fragmentView, this.zcComponent, asyncProperties)
   }

   /**
    * Returns the activity builder when the container is the default activity type or the bundle
    * sets IS_ACTIVITY_CONTAINER, the embed builder for the default embed container, and null
    * otherwise. With null, every containerUIBuilderHelperImpl?. call does nothing and the custom
    * properties use their defaults.
    */
   protected open fun provideFragmentContainerUIBuilderImpl(bundle: Bundle?): ListReportFragmentContainerUIBuilderHelper<ListReportCustomProperties>? {
      return if (this.viewContainer.type != ZCComponentViewContainer.Type.DEFAULT_ACTIVITY_CONTAINER && (bundle == null || !bundle.getBoolean("IS_ACTIVITY_CONTAINER", false))) {
         if (this.viewContainer.type == ZCComponentViewContainer.Type.DEFAULT_EMBED_CONTAINER) {
            ListReportEmbedContainerUIBuilder(this.fragmentContext, this, this.viewModel.zcComponent!!)
         } else {
            null
         }
      } else {
         ListReportAbstractActivityContainerUIBuilder(this.mActivity, this)
      }
   }

   private fun initializeObservers(rootView: View) {
      // Keeps the model count in step once the count resolves. It then refreshes the footer count
      // and the bulk bar, and runs the count animation while loading, but only when the report's
      // count is still -1.
      this.viewModel.recordCountLiveData.observe(this.viewLifecycleOwner) { resource ->
         val report = this.viewModel.reportFromLiveData
         if (resource.status != ResourceStatus.LOADING) {
            this.viewModel.updateRecordsCountInModel(resource.data)
         }

         this.reportFooterMenuLayoutBuilder?.updateRecordsCount()
         this.updateBulkSelectionBottomBarLayout()
         if (resource.status == ResourceStatus.LOADING) {
            if (report != null && report.totalNoOfRecords == -1) {
               this.reportFooterMenuLayoutBuilder?.initiateRecordCountLoadAnimation()
            }
         } else {
            this.reportFooterMenuLayoutBuilder?.endRecordCountLoadAnimation()
         }
      }
      this.viewModel.reportLiveData.observe(this.viewLifecycleOwner) { resource ->
         val isFromCache = resource.asyncProperties.actionID == 1003
         if (resource.status == ResourceStatus.SUCCESS) {
            // All UI work for a new report runs in the callback given to updateReportAsync. It is
            // performReportUpdate first, then the default screen handling.
            this.updateReportAsync(resource.data!!) {
               this.performReportUpdate()
               ZCBaseUtilKt.doDefaultScreenHandlingForResource(this.mActivity, this, rootView, resource)
               this.dispatchReportLoadedState(this.fragmentContext, this.viewModel.reportFromLiveData, null,
                  !isFromCache && !this.viewModel.isInitialFetchCompleted)
               this.viewModel.isInitialFetchCompleted = this.viewModel.isInitialFetchCompleted || !isFromCache
            }
         } else {
            // LOADING and ERROR both go through the default screen handling. Only ERROR dispatches
            // a loaded state, with the exception and no report.
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(this.mActivity, this, rootView, resource)
            if (resource.status == ResourceStatus.ERROR) {
               this.dispatchReportLoadedState(this.fragmentContext, null, resource.zcException,
                  !isFromCache && !this.viewModel.isInitialFetchCompleted)
               this.viewModel.isInitialFetchCompleted = this.viewModel.isInitialFetchCompleted || !isFromCache
            }
         }
      }
      // Record page results, from a load-more or a refresh. They are consumed once as events, so a
      // recreated view doesn't apply the same page twice.
      this.viewModel.recordsUpdated.observerEvent(this.viewLifecycleOwner) { resource ->
         ZCBaseUtilKt.doDefaultScreenHandlingForResource(this.mActivity, this, rootView, resource)
         // A full-screen loader (998) that isn't a load-more (1001) hides the bottom bar while
         // records reload.
         if (resource.status == ResourceStatus.LOADING && resource.asyncProperties.loaderType == 998 && resource.asyncProperties.actionID != 1001) {
            this.updateBottomBarVisibility(false)
         }

         if (resource.status != ResourceStatus.LOADING) {
            val report = this.viewModel.reportFromLiveData!!
            // Runs for both success and failure, so a failed load-more can switch the footer to
            // its error row before any records are appended.
            this.onUpdateRecordsFromResource(resource)
            val data = resource.data
            if (resource.status == ResourceStatus.SUCCESS && data != null) {
               // The page is appended to the report held in LiveData, and the adapter is then
               // redrawn from that report.
               report.addRecords(data)
               this.performActionsAfterRecordsUpdate()
            }
         }
      }
      // Results of record actions run through executeReportActionAsync. The bottom bar is hidden
      // during a 998 loader, and a successful result goes to handleActionAfterExecutingZCAction
      // without a network refresh.
      this.viewModel.actionResultLiveData.observerEvent(this.viewLifecycleOwner) { resource ->
         ZCBaseUtilKt.doDefaultScreenHandlingForResource(this.mActivity, this, rootView, resource)
         if (resource.status == ResourceStatus.LOADING && resource.asyncProperties.loaderType == 998) {
            this.updateBottomBarVisibility(false)
         }

         if (resource.status == ResourceStatus.SUCCESS && resource.data != null) {
            this.handleActionAfterExecutingZCAction(resource.data!!, false, resource.asyncProperties)
         }
      }
      this.viewModel.reportLevelActionLiveData.observerEvent(this.viewLifecycleOwner) { resource ->
         ZCBaseUtilKt.doDefaultScreenHandlingForResource(this.mActivity, this, rootView, resource)
         if (resource.status == ResourceStatus.SUCCESS) {
            // The !! assumes actionHandler already exists when a report-level action result
            // arrives.
            this.actionHandler!!.handleReportLevelActionResult(resource.data!!, object : ZCReportUIUtil.HandleActionHandlingCallback {
               override fun onSuccessBtnClick(isActionExecutionStarted: Boolean, doAlertDismiss: Boolean) {
                  // The result dialog can outlive the fragment, so nothing runs once it is
                  // detached. Starting another action only re-enables the menu, and a finished one
                  // dispatches the data-change event.
                  if (isAdded) {
                     if (isActionExecutionStarted) {
                        enableActions()
                        return
                     }

                     onReportDataChangeActionCompleted()
                  }
               }

               override fun isFromHtmlView(): Boolean {
                  return false
               }

               override fun beforeExecutingOpenUrl() {
               }
            })
         }
      }
   }

   /**
    * Reloading clears the shown records first, so stale rows aren't visible while the fetch runs.
    */
   override fun reloadComponent() {
      this.initiateReportRefreshAfterClearingRecordsInUI()
   }

   internal fun performReportUpdate() {
      // The !! requires a report holder in LiveData, which the success observer guarantees when it
      // calls this.
      val report: ZCListReport = this.viewModel.reportObjectHolderFromLiveData!!.report
      // The title is set to the report name only when no custom filter is selected.
      if (report.selectedCustomFilter == null) {
         this.containerUIBuilderHelperImpl?.configureTitleView(report.componentName)
      }

      val adapter = this.recyclerView.adapter as RecordListAdapter
      // The cast requires any override of provideHeaderFooterImpl to return a
      // RecordListAdapterHeaderFooterImpl, or it throws ClassCastException. A new helper is built
      // for each report update.
      val recordListHeaderFooterImpl = this.provideHeaderFooterImpl(report) as RecordListAdapterHeaderFooterImpl
      this.headerFooterImpl = recordListHeaderFooterImpl
      adapter.setHeaderFooterHelper(recordListHeaderFooterImpl)
      // Checkbox toggles update the adapter's selection and the count bar. Action taps and row
      // taps both go through fragmentHelper, so both reach actionHandler.executeAction.
      adapter.setAdapterItemListener(object : ReportAdapterItemEventListener {
         override fun onToggleRecordBulkSelectionStatus(record: ZCRecord, isChecked: Boolean) {
            adapter.updateBulkActionSelectionForRecord(record, isChecked)
            updateBulkSelectionBottomBarLayout()
         }

         override fun onRecordActionHandling(action: ZCAction, record: ZCRecord): Boolean {
            fragmentHelper.onClickForActionExecution(action)
            return true
         }

         override fun onRecordClick(record: ZCRecord) {
            // The row-tap action comes from the actionHandler for this report and record. A null
            // result, including a missing handler, shows an error toast.
            val action = actionHandler?.getActionOnRecord(viewModel.requireReportFromLiveData(), record)
            if (action == null) {
               ZCBaseUtil.showToastForError(mActivity)
            } else {
               fragmentHelper.onClickForActionExecution(action)
            }
         }
      })
      // Padded (card style) reports get the card background on both the list and the empty view.
      // Others get the normal background, with a dark-mode variant on the list container.
      if (report.isPadding) {
         this.fragmentContainerView.setBackgroundColor(ContextCompat.getColor(this.fragmentContext, R.color.list_report_card_type_bg_color))
         this.noRecordsLayout.setBackgroundColor(ContextCompat.getColor(this.fragmentContext, R.color.list_report_card_type_bg_color))
      } else {
         this.fragmentContainerView.setBackground(
            ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(this.fragmentContext, R.color.list_report_normal_type_bg_color, R.color.nine_percent_white)
         )
         this.noRecordsLayout.setBackgroundColor(ContextCompat.getColor(this.fragmentContext, R.color.list_report_normal_type_bg_color))
      }

      this.noRecordsTextView.setText(ZCViewUtil.getMessage(this.fragmentContext, report, R.string.commonerror_norecords))
      // Tapping the record count in the footer opens the aggregate summary. Its callback methods
      // do nothing.
      val footerMenuHelper = object : ReportFooterMenuLayoutBuilder.Helper {
         override fun onRecordCountLayoutClicked() {
            actionHandler?.executeAction(ReportUIAction.VIEW_AGGREGATE_SUMMARY, object : ZCReportUIUtil.HandleActionHandlingCallback {
               override fun onSuccessBtnClick(isActionExecutionStarted: Boolean, doAlertDismiss: Boolean) {
               }

               override fun isFromHtmlView(): Boolean {
                  return false
               }

               override fun beforeExecutingOpenUrl() {
               }
            })
         }
      }
      // The footer builder is recreated for each report and needs a non-null component and
      // actionHandler. It builds its menu from the report's headerMenuAction.
      val builder = ReportFooterMenuLayoutBuilder(
         this.fragmentContext, this.zcComponent!!, report, report.headerMenuAction, this.actionHandler!!, this.footerMenuLayout, footerMenuHelper
      )
      this.reportFooterMenuLayoutBuilder = builder
      builder.initialize()
      builder.buildFromRecordAction()
      // Hides any bulk-selection bar without animation, since a new report starts outside bulk
      // mode.
      this.displayBulkSelectionCountView(false, false)
      val customFilters = report.customFilters
      // The filter view is offered only for a non-empty filter list outside the offline view.
      // Choosing a filter stores it on the report and reloads from empty.
      if (!(customFilters == null || customFilters.isEmpty()) && !report.isShowingOfflineView) {
         this.containerUIBuilderHelperImpl?.setCustomFilterView(report) { filter ->
            report.selectedCustomFilter = filter
            this.initiateReportRefreshAfterClearingRecordsInUI()
         }
      } else {
         this.containerUIBuilderHelperImpl?.removeCustomFilterView(report)
      }

      this.containerUIBuilderHelperImpl?.toggleOfflineAndOnlineMode(report.isShowingOfflineView, ZCBaseUtil.isNetworkAvailable(this.mActivity))
      // Order matters: onReportUpdated dispatches listener events with the new report, and
      // performActionsAfterRecordsUpdate then fills the adapter and the bottom bars.
      this.onReportUpdated()
      this.performActionsAfterRecordsUpdate()
   }

   protected open fun onReportUpdated() {
      // The flag is set before the report is checked, so a null report on the first call still
      // blocks later dispatches.
      if (!this.isInitialLoadingCompleted) {
         this.isInitialLoadingCompleted = true
         val reportFromLiveData = this.viewModel.reportFromLiveData
         if (reportFromLiveData != null) {
            for (listener in ZCReportDelegate.getReportEventListeners()) {
               listener.onReportLoaded(this.mActivity, reportFromLiveData)
            }
            // Opened for one record (RECORD_ID, as a notification's link gives it): its details open.
            arguments?.getString("RECORD_ID")?.let { id -> reportFromLiveData.records.firstOrNull { it.recordId == id } }
               ?.let { this.actionHandler?.executeAction(ZCAction(ZCActionType.VIEW, "", ""), it) }
         }
      }
   }

   /**
    * Only a failed or empty load-more (actionID 1001) swaps the load-more footer for the network
    * error footer. Failures with other IDs are left to the default screen handling.
    */
   open fun onUpdateRecordsFromResource(recordsResource: Resource<ReportDataParsedModel>) {
      val headerFooterHelper = this.headerFooterImpl
      if (headerFooterHelper is RecordListAdapterHeaderFooterImpl
         && (recordsResource.status != ResourceStatus.SUCCESS || recordsResource.data == null)
         && recordsResource.asyncProperties.actionID == 1001
      ) {
         headerFooterHelper.isLoadMoreFooterEnabled = false
         headerFooterHelper.isNetworkErrorFooterEnabled = true
         headerFooterHelper.setZiaSearchBtnFooterEnabled(false)
         this.recyclerView.adapter?.notifyDataSetChanged()
      }
   }

   /**
    * Fills the adapter from the report held in LiveData and sets the visible chrome from three
    * cases. With no records and criteria applied, the footer, the bottom bar and possibly the
    * search button show. With no records and no criteria, all three hide. With records, the footer
    * and the bottom bar show and the search button hides.
    */
   private fun performActionsAfterRecordsUpdate() {
      val report = this.viewModel.reportFromLiveData!!
      super.updateRecordsInAdapter(report)
      if (report.records.isEmpty()) {
         this.noRecordsLayout.setVisibility(0)
         if (this.viewModel.isCriteriaAppliedForReport(report)) {
            this.updateFooterMenuLayoutVisibility(0)
            if (ZCBaseUtil.isZiaSearchEnabled()) {
               this.ziaSearchButton.setVisibility(0)
            }

            this.updateBottomBarVisibility(true)
         } else {
            this.updateFooterMenuLayoutVisibility(8)
            this.ziaSearchButton.setVisibility(8)
            this.updateBottomBarVisibility(false)
         }
      } else {
         this.noRecordsLayout.setVisibility(8)
         this.ziaSearchButton.setVisibility(8)
         this.updateFooterMenuLayoutVisibility(0)
         this.updateBottomBarVisibility(true)
      }

      this.onRecordsUpdated()
      this.reportFooterMenuLayoutBuilder?.refreshLayout()

      // A count request already in progress only restarts the animation. Otherwise a new count is
      // requested, so each records update fetches the count again.
      val recordCountResource = this.viewModel.recordCountLiveData.value
      if (recordCountResource?.status == ResourceStatus.LOADING) {
         this.reportFooterMenuLayoutBuilder!!.initiateRecordCountLoadAnimation()
      } else {
         this.viewModel.fetchRecordCount()
      }

      this.updateBulkSelectionBottomBarLayout()
      this.enableActions()
      // A full redraw is done last, so the footer changes made by onRecordsUpdated are shown as
      // well.
      this.recyclerView.adapter?.notifyDataSetChanged()
   }

   /**
    * The shadow follows the footer only when the custom properties enable it. Otherwise it stays
    * GONE.
    */
   private fun updateFooterMenuLayoutVisibility(visibility: Int) {
      this.footerMenuLayout.setVisibility(visibility)
      if (this.customProperties.isFooterShadowEnabled()) {
         shadowView.setVisibility(visibility)
      } else {
         shadowView.setVisibility(8)
      }
   }

   /**
    * An empty list turns off every footer. Otherwise the load-more footer shows until
    * isLastReached, and the search footer appears only on the last page when search is enabled and
    * allowed for the report.
    */
   open fun onRecordsUpdated() {
      val report = this.viewModel.reportFromLiveData!!
      val headerFooterHelper = this.headerFooterImpl
      if (headerFooterHelper is RecordListAdapterHeaderFooterImpl) {
         if (report.records.isEmpty()) {
            headerFooterHelper.isLoadMoreFooterEnabled = false
            headerFooterHelper.isNetworkErrorFooterEnabled = false
            headerFooterHelper.setZiaSearchBtnFooterEnabled(false)
         } else {
            headerFooterHelper.isLoadMoreFooterEnabled = !report.isLastReached
            headerFooterHelper.isNetworkErrorFooterEnabled = false
            if (ZCBaseUtil.isZiaSearchEnabled()) {
               headerFooterHelper.setZiaSearchBtnFooterEnabled(report.isLastReached && ZCViewUtil.canShowZiaSearchInReport(report))
            }
         }
      }

   }

   /**
    * Open so subclasses can provide another helper. performReportUpdate still casts the result to
    * RecordListAdapterHeaderFooterImpl.
    */
   open fun provideHeaderFooterImpl(report: ZCReport): CustomRecyclerViewHeaderFooterHelper {
      val recordListHeaderFooterImpl = RecordListAdapterHeaderFooterImpl(this.fragmentContext, report)
      recordListHeaderFooterImpl.setCallback(object : RecordListAdapterHeaderFooterImpl.Callback {
         override fun onLoadMoreLayoutClicked() {
            initiateLoadMore()
         }

         // Retry switches the footer back to load-more and starts a load only when the network is
         // up. Otherwise it shows a no-network toast and keeps the error footer.
         override fun onRetryLayoutClicked() {
            if (ZCBaseUtil.isNetworkAvailable(mActivity)) {
               recordListHeaderFooterImpl.isLoadMoreFooterEnabled = true
               recordListHeaderFooterImpl.isNetworkErrorFooterEnabled = false
               recyclerView.adapter?.notifyDataSetChanged()
               initiateLoadMore()
            } else {
               ZCToast.makeText(fragmentContext, fragmentContext.getResources().getString(R.string.commonerror_nonetwork), 0).show(true)
            }

         }
      })
      return recordListHeaderFooterImpl
   }

   public override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
      super.onCreateOptionsMenu(menu, inflater)
      // The menu is built only once a report exists. The !! calls assume the app, the component
      // and the view are all present at that point.
      val report = this.viewModel.reportFromLiveData
      if (report != null) {
         this.containerUIBuilderHelperImpl?.onCreateOptionsMenu(
            menu,
            inflater,
            this.viewModel.zcApp!!,
            this.viewModel.zcComponent!!,
            report,
            this.view!!,
            this.fragmentHelper
         )
      }
   }

   override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
      super.onActivityResult(requestCode, resultCode, data)
      // Without an attached activity the result can't be handled, so the stored activity is
      // finished.
      if (this.activity == null) {
         this.mActivity.finish()
         return
      }
      // The checks run in order, and each one that handles the result stops here: the container
      // intercept, a destroyed view model, script actions, and then a missing adapter.
      if (this.fragmentContainer?.interceptOnActivityResult(requestCode, resultCode, data) == true) {
         return
      }
      if (ReportBaseFragment.isViewModelDestroyed(this.viewModel)) {
         return
      }
      if (ZCReportUIUtil.handleScriptActionsInReport(this.mActivity, this, requestCode, resultCode, data, this.viewModel)) {
         return
      }
      if (this.recyclerView.adapter == null) {
         return
      }

      // 0 is Activity.RESULT_CANCELED. For these request codes, an error flag in the data reloads
      // from empty. Otherwise the current records are redrawn from the report already held.
      if (resultCode == 0 && (
            requestCode == 10
                  || requestCode == 11
                  || requestCode == 22
                  || requestCode == 13
                  || requestCode == 14
                  || requestCode == 15
                  || requestCode == 16
         )
      ) {
         if (data != null && data.getBooleanExtra("IS_ERROR_OCCURED", false)) {
            this.initiateReportRefreshAfterClearingRecordsInUI()
            return
         }

         if (this.viewModel.reportFromLiveData != null) {
            this.performActionsAfterRecordsUpdate()
         }
      }

      // -1 is Activity.RESULT_OK. Codes 21 and 25 don't check the result code and reload unless
      // the data reports a cancelled open URL.
      when (requestCode) {
         7 -> {
            if (resultCode == -1) {
               this.showOrHideBulkActionScreen(false, null, false)
               this.onReportDataChangeActionCompleted()
               this.initiateReportRefreshAfterClearingRecordsInUI()
            }
         }
         10 -> {
            if (resultCode == -1) {
               // When the result asks for it, the returned intent is launched and this activity
               // closes, instead of the report being refreshed.
               if (data != null && data.getBooleanExtra("OPENURL_AND_FINISH_THIS", false)) {
                  this.mActivity.startActivity(data)
                  this.mActivity.finish()
               } else if (this.viewModel.reportFromLiveData != null) {
                  this.onReportDataChangeActionCompleted()
                  this.performActionsAfterRecordsUpdate()
               }
            }
         }
         11, 13, 14, 22 -> {
            if (resultCode == -1) {
               this.initiateReportRefreshAfterClearingRecordsInUI()
            }
         }
         15, 16 -> {
            if (resultCode == -1) {
               this.onReportDataChangeActionCompleted()
               this.initiateReportRefreshAfterClearingRecordsInUI()
            }
         }
         21, 25 -> {
            if (data == null || !data.getBooleanExtra("isCancelledOpenUrl", false)) {
               this.onReportDataChangeActionCompleted()
               this.initiateReportRefreshAfterClearingRecordsInUI()
            }
         }
      }
   }

   /**
    * Record actions use loader type 999 with a message chosen from the action type. The result
    * comes back through actionResultLiveData.
    */
   override fun executeReportActionAsync(action: ZCAction) {
      val report = this.viewModel.reportFromLiveData!!
      val asyncProperties = this.viewModel.asyncProperties {
         loaderType = 999
         loaderText = ZCReportUIUtil.getLoaderMessageForAction(fragmentContext, report, action.type)
      }
      this.viewModel.executeAction(action, asyncProperties, ZCBaseUtil.isNetworkAvailable(this.mActivity))
   }

   /**
    * Same as the single-action version, but also passes the records the action applies to.
    */
   override fun executeReportActionAsync(action: ZCAction, records: List<ZCRecord>) {
      val report = this.viewModel.reportFromLiveData!!
      val asyncProperties = this.viewModel.asyncProperties {
         loaderType = 999
         loaderText = ZCReportUIUtil.getLoaderMessageForAction(fragmentContext, report, action.type)
      }
      this.viewModel.executeAction(action, records, asyncProperties, ZCBaseUtil.isNetworkAvailable(this.mActivity))
   }

   override fun showOptionForBulkSelection(action: ZCAction) {
      this.showOrHideBulkActionScreen(true, action, true)
   }

   private fun cancelBulkSelection(doAnimation: Boolean) {
      this.showOrHideBulkActionScreen(false, null, doAnimation)
   }

   /**
    * Turns bulk mode on or off in the adapter, redraws the rows, refreshes the menu and slides or
    * fades the count bar. Hiding does nothing when bulk mode is already off.
    */
   private fun showOrHideBulkActionScreen(show: Boolean, bulkAction: ZCAction?, doAnimation: Boolean) {
      val adapter = this.recyclerView.adapter as RecordListAdapter
      if (show) {
         adapter.setBulkActionMode(true, bulkAction)
         adapter.setRunAnimationForBulkSelection(doAnimation)
         this.recyclerView.adapter?.notifyDataSetChanged()

         if (doAnimation) {
            // The animation flag is cleared on the next message loop turn, so only the layout pass
            // caused by notifyDataSetChanged animates the checkboxes.
            this.recyclerView.post {
               adapter.setRunAnimationForBulkSelection(false)
            }
         }

         this.mActivity.invalidateOptionsMenu()
         this.displayBulkSelectionCountView(true, doAnimation)
      } else if (adapter.isBulkActionMode()) {
         adapter.setBulkActionMode(false)
         adapter.setRunAnimationForBulkSelection(doAnimation)
         this.recyclerView.adapter?.notifyDataSetChanged()

         if (doAnimation) {
            this.recyclerView.post {
               adapter.setRunAnimationForBulkSelection(false)
            }
         }

         this.mActivity.invalidateOptionsMenu()
         this.displayBulkSelectionCountView(false, doAnimation)
      }

   }

   private fun handleActionAfterExecutingZCAction(
      reportUIAction: ListReportZCActionUIHolder,
      isNetworkRefreshNeeded: Boolean,
      asyncProperties: AsyncProperties
   ) {
      // The actionHandler's own handling returns early when it reports the result as handled.
      if (this.actionHandler!!.handleReportActionResult(reportUIAction)) {
         return
      }
      val report = this.viewModel.reportFromLiveData!!
      // A single record passes 0 and several pass their number. For example, 1 id gives 0 and 3
      // ids give 3.
      val recordsCount = if (reportUIAction.recordIds.size > 1) reportUIAction.recordIds.size else 0
      ZCReportUIUtil.handleActionResponse(this.mActivity, this, report, reportUIAction.action.type, recordsCount, reportUIAction.actionResult!!, object : ZCReportUIUtil.HandleActionHandlingCallback {
         override fun onSuccessBtnClick(isActionExecutionStarted: Boolean, doAlertDismiss: Boolean) {
            // The response dialog can outlive the fragment. Starting a further action only
            // re-enables the menu, and a dismissed alert stops after the data-change event.
            if (!isAdded) {
               return
            }

            if (isActionExecutionStarted) {
               enableActions()
               return
            }

            onReportDataChangeActionCompleted()
            if (doAlertDismiss) {
               return
            }

            // With a network refresh, the view model gets actionID 1000 with loading dismissed.
            // The only caller passes false, so refreshed records are merged locally instead.
            if (isNetworkRefreshNeeded) {
               asyncProperties.actionID = 1000
               asyncProperties.isDismissLoading = true
               viewModel.onReportActionsExecuted(asyncProperties)
               return
            }

            val refreshedRecords = reportUIAction.refreshedRecords
            if (refreshedRecords != null) {
               report.addRecords(refreshedRecords)
            }

            // Bulk mode is left without animation before redrawing, so the finished action's
            // selection isn't shown again.
            cancelBulkSelection(false)
            performActionsAfterRecordsUpdate()
         }

         override fun beforeExecutingOpenUrl() {
         }

         override fun isFromHtmlView(): Boolean {
            return false
         }
      })
   }

   override fun interceptBackPressed(): Boolean {
      // In bulk mode, Back leaves selection with animation and consumes the event. Otherwise the
      // base class decides.
      val adapter = this.recyclerView.adapter as RecordListAdapter?
      return if (adapter != null && adapter.isBulkActionMode()) {
         this.cancelBulkSelection(true)
         true
      } else {
         super.interceptBackPressed()
      }
   }

   /**
    * Action availability shows in the options menu, so rebuilding it is enough to reflect the new
    * state.
    */
   private fun enableActions() {
      this.mActivity.invalidateOptionsMenu()
   }

   private fun initiateReportRefreshAfterClearingRecordsInUI() {
      // The order is clear the model, empty the adapter and leave bulk mode, reset the footers,
      // then fetch. The fetch always starts from an empty list.
      this.viewModel.clearRecords()
      val recordListAdapter = this.recyclerView.adapter as? RecordListAdapter
      if (recordListAdapter != null) {
         recordListAdapter.setRecords(null, null)
         this.cancelBulkSelection(false)
         recordListAdapter.notifyDataSetChanged()
      }

      this.afterClearingRecordsInUI()
      this.initiateReportRefresh()
   }

   /**
    * Open hook that turns off every footer, so the load-more row can't trigger another load
    * against the cleared list.
    */
   open fun afterClearingRecordsInUI() {
      val headerFooterHelper = this.headerFooterImpl
      if (headerFooterHelper is RecordListAdapterHeaderFooterImpl) {
         headerFooterHelper.isNetworkErrorFooterEnabled = false
         headerFooterHelper.isLoadMoreFooterEnabled = false
         headerFooterHelper.setZiaSearchBtnFooterEnabled(false)
      }

   }

   private fun initiateReportRefresh() {
      val asyncProperties = this.viewModel.asyncProperties {
         loaderType = 998
      }
      // A full reload with the full-screen loader (998). Its results arrive through
      // recordsUpdated.
      this.viewModel.fetchRecords(ZCBaseUtil.isNetworkAvailable(this.mActivity), asyncProperties)
   }

   protected fun initiateLoadMore() {
      // Returns while a page load is in progress, so repeated scroll callbacks at the footer start
      // only one request. Load-more is tagged 1001 so that a failure can show the error footer.
      val status = this.viewModel.recordsUpdated.value?.peekContent()?.status
      if (status == ResourceStatus.LOADING) {
         return
      }
      val asyncProperties = this.viewModel.asyncProperties {
         actionID = 1001
      }
      this.viewModel.loadMoreRecords(ZCBaseUtil.isNetworkAvailable(this.mActivity), asyncProperties)
   }

   /**
    * The handler is built with this fragment as host and the current customProperties, so custom
    * properties must be set before a report arrives.
    */
   override fun provideActionHandler(report: ZCReport): ReportActionHandler {
      return ReportActionHandler(this.mActivity, this, this.viewModel.zcComponent, report, this, this.customProperties)
   }

   override fun getRecords(report: ZCReport): List<ZCRecord> {
      return (report as ZCListReport).records
   }

   override fun onJobFinished(zcApp: ZCApplication, zcComp: ZCComponent, e: Exception?) {
      super.onJobFinished(zcApp, zcComp, e)
      val component = this.zcComponent
      // Only a finished job for the same app owner, app link name and component link name updates
      // the offline menu state.
      if (component != null && zcApp.appOwner == component.appOwner && zcApp.appLinkName == component.appLinkName && zcComp.componentLinkName == component.componentLinkName
      ) {
         this.changeZCViewDownloadDetails()
      }

   }

   private fun changeZCViewDownloadDetails() {
      // Re-evaluates the save-offline action and rebuilds the menu once processing has started.
      this.actionHandler?.handleZCViewOfflineAction(ZCActionType.SAVE_OFFLINE) { isProcessingStarted ->
         if (isProcessingStarted) {
            this.mActivity.invalidateOptionsMenu()
         }
      }
   }

   private fun pullToRefreshAction() {
      val asyncProperties = this.viewModel.asyncProperties {
         actionID = 1000
      }
      val isNetworkAvailable = ZCBaseUtil.isNetworkAvailable(this.mActivity)
      // Online, the list is disabled and the spinner shown while the report is fetched again from
      // the network with actionID 1000. Offline, an indefinite snackbar (-2 is LENGTH_INDEFINITE)
      // offers Retry, which runs this method again.
      if (isNetworkAvailable) {
         this.recyclerView.setEnabled(false)
         this.swiperefreshview.setRefreshing(true)
         this.viewModel.fetchReportFromNetwork(this.zcComponent!!, true, asyncProperties, true)
      } else {
         Snackbar
            .make(this.view!!, this.fragmentContext.getResources().getString(R.string.commonerror_nonetwork), -2)
            .setAction(this.fragmentContext.getResources().getString(R.string.Retry)) {
               this.pullToRefreshAction()
            }
            .show()
         this.swiperefreshview.setRefreshing(false)
      }
   }

   /**
    * Shows or hides the bulk count bar. When there are no header actions and the component hides
    * the record count, the bar slides over the footer instead of fading.
    */
   private fun displayBulkSelectionCountView(show: Boolean, doAnimation: Boolean) {
      val report = this.viewModel.requireReportFromLiveData()
      val zcHtmlTag = this.zcComponent?.zcHtmlTag
      if (show) {
         if (this.bulkSelectionLayout.getVisibility() == 8) {
            this.updateBulkSelectionBottomBarLayout()
            this.bulkSelectionLayout.setVisibility(0)
            this.bulkSelectionLayout.bringToFront()
            // A null headerMenuAction or null actions list makes this false, so the fade animation
            // is used.
            val hasNoHeaderActions = report.headerMenuAction?.actions?.size == 0

            if (hasNoHeaderActions && zcHtmlTag != null && !zcHtmlTag.isShowRecordsCount) {
               // Starts one footer height below and slides up over 225 ms. The footer is set
               // INVISIBLE (4) at the end, so the bar covers its space.
               this.bulkSelectionLayout.setTranslationY(this.fragmentContext.getResources().getDimension(R.dimen.footer_height))
               ViewCompat.animate(this.bulkSelectionLayout).withEndAction {
                  this.footerMenuLayout.setVisibility(4)
                  this.bulkSelectionLayout.bringToFront()
               }.translationY(0.0F).setDuration(225L).start()
            } else {
               this.bulkSelectionLayout.setAlpha(0.4F)
               this.bulkSelectionLayout.animate().alphaBy(1.0F).setDuration(225L).start()
            }
         }
      } else if (this.bulkSelectionLayout.getVisibility() == 0) {
         val hasNoHeaderActions = report.headerMenuAction?.actions?.size == 0
         // Without animation the bar is set GONE at once. In the slide case the footer, made
         // INVISIBLE on entry, is set GONE as well.
         if (!doAnimation) {
            if (hasNoHeaderActions && zcHtmlTag != null && !zcHtmlTag.isShowRecordsCount) {
               this.footerMenuLayout.setVisibility(8)
            }

            this.bulkSelectionLayout.setVisibility(8)
         } else {
            if (hasNoHeaderActions && zcHtmlTag != null && !zcHtmlTag.isShowRecordsCount) {
               this.footerMenuLayout.setVisibility(8)
               ViewCompat.animate(this.bulkSelectionLayout)
                  .withEndAction {
                     this.bulkSelectionLayout.setVisibility(8)
                  }
                  .translationY(this.bulkSelectionLayout.getMeasuredHeight().toFloat())
                  .setDuration(225L)
                  .start()
            } else {
               ViewCompat.animate(this.bulkSelectionLayout).alpha(0.0F).withEndAction {
                  this.bulkSelectionLayout.setVisibility(8)
               }.setDuration(225L).start()
            }
         }
      }

   }

   internal fun updateBulkSelectionBottomBarLayout() {
      // Does nothing without an adapter or a report, and updates only in bulk mode. The count text
      // and the select-all checkbox follow the adapter's selection.
      val adapter = this.recyclerView.adapter as RecordListAdapter? ?: return
      val report = this.viewModel.reportFromLiveData ?: return
      if (adapter.isBulkActionMode()) {
         ZCViewUtil.setBulkSelectionRecordsCountInTextview(
            this.fragmentContext, report, this.bulkSelectionRecordsCountView, adapter.getSelectedRecordsCount()
         )
         this.bulkSelectionSelectAllButton.setChecked(adapter.isAllRecordsSelected())
      }
   }

   internal fun showMaximumRecordsSelectedErrorMessage(maximumRecordLimit: Int) {
      // -1 is Snackbar.LENGTH_SHORT. The snackbar is anchored to the count view, so it appears
      // above the bulk bar instead of covering it.
      val snackbar = Snackbar.make(
         this.bulkSelectionLayout,
         this.getString(R.string.recordlisting_bulkselection_selection_limit_reached_error, maximumRecordLimit.toString()),
         -1
      )
      snackbar.setAnchorView(this.bulkSelectionRecordsCountView)
      snackbar.show()
   }

   public override fun onResume() {
      super.onResume()
      // Static flags set from other screens are consumed here once. A print returns the list from
      // bulk mode, and a close request shuts any open swipe menu.
      if (ZCViewUtil.isPrintFromViewFragment) {
         if (this.recyclerView.adapter != null) {
            this.cancelBulkSelection(false)
         }

         ZCViewUtil.isPrintFromViewFragment = false
      }

      if (ZCViewUtil.doCloseMenu) {
         val recordListAdapter = this.recyclerView.adapter as RecordListAdapter?
         if (recordListAdapter != null) {
            recordListAdapter.smoothCloseSwipeMenu()
         }

         ZCViewUtil.doCloseMenu = false
      }

      // refreshAfterPrint is cleared before reloading, so the reload happens only once.
      if (this.refreshAfterPrint) {
         this.refreshAfterPrint = false
         this.initiateReportRefreshAfterClearingRecordsInUI()
      }

   }

   public override fun onDestroy() {
      super.onDestroy()
      // Matches the registration in onCreate.
      ZCBaseDelegate.getHelper(ApplicationUIHelper::class.java).unRegisterOfflineServiceCallback(this)
   }

   internal fun initiateBackgroundRefresh() {
      // Observes with the fragment as owner rather than its view, so the cache refresh result is
      // still received if the view is recreated. Each call adds another observer.
      this.viewModel.updatedReport.observerEvent(this) { resource ->
         val asyncProperties = this.viewModel.asyncProperties {
            actionID = 1003
         }
         when (resource.status) {
            ResourceStatus.LOADING -> {
               this.cacheRefreshView.setVisibility(0)
            }
            ResourceStatus.SUCCESS -> {
               val report = resource.data as ZCListReport?
               if (this.activity != null) {
                  ZCViewUtil.dismissRefreshBar(this.fragmentContext, this.cacheRefreshView)
                  if (report != null && this.isAdded) {
                     // setValue delivers synchronously. The refreshed report replaces the shown
                     // one, tagged 1003 so the observer treats it as a cache load.
                     this.viewModel.reportLiveData.value = Resource.success(ReportBaseViewModel.ReportObjectHolder(report, false), asyncProperties)
                     ZCViewUtil.notifyReportUpdateObservers(report)
                  }
               }
            }
            ResourceStatus.ERROR -> {
               ZCViewUtil.dismissRefreshBar(this.fragmentContext, this.cacheRefreshView)
               // The !! assumes an ERROR resource always carries its exception.
               this.viewModel.reportLiveData.value = Resource.failure(resource.zcException!!, asyncProperties)
            }
            else -> {
            }
         }
      }
      this.viewModel.executeReportFetchTask()
   }

   private fun fadeOutAndHideBackTopLayout(backTopLayout: FrameLayout, listReport: ZCListReport) {
      // The button fades over 500 ms. At the end it becomes GONE if the list's scrollY is 0, or
      // stays VISIBLE when the last page is reached.
      if (backTopLayout.getVisibility() == 0) {
         val animation = AlphaAnimation(1.0F, 0.0F)
         animation.setInterpolator(AccelerateInterpolator())
         animation.setDuration(500L)
         animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
               if (recyclerView.getScrollY() == 0) {
                  backTopLayout.setVisibility(8)
               } else if (listReport.isLastReached) {
                  backTopLayout.setVisibility(0)
               }
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
         })
         backTopLayout.startAnimation(animation)
      }
   }

   override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
      super.onToggleOfflineAndOnlineMode(isOfflineMode, isNetworkAvailable)
   }

   protected open fun onReportDataChangeActionCompleted() {
      // Dispatches the data-change event only when a report is loaded.
      val report = this.viewModel.reportFromLiveData
      if (report != null) {
         dispatchReportDataChangeActionEvent(this.mActivity, report)
      }

   }

   private fun updateBottomBarVisibility(visibility: Boolean) {
      // The list container's bottom margin is set to 44dp while the footer bar is visible and to 0
      // when it is hidden, so the list resizes with the bar.
      if (visibility) {
         this.footerMenuParentLayout.setVisibility(0)
         this.shadowView.setVisibility(0)
         (this.fragmentContainerParentLayout.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = ZCBaseUtil.dp2px(44, this.activity)
      } else {
         this.footerMenuParentLayout.setVisibility(8)
         this.shadowView.setVisibility(8)
         (this.fragmentContainerParentLayout.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = ZCBaseUtil.dp2px(0, this.activity)
      }
   }

   open fun getCustomProperties(properties: ReportProperties): ListReportCustomProperties {
      // The container helper's properties win when it is set. Otherwise a default is built from
      // reportProperties.
      return this.containerUIBuilderHelperImpl?.getReportCustomProperties(this.reportProperties)
         ?: ListReportCustomProperties(this.reportProperties)
   }

   override fun canExecuteAction(): Boolean {
      // Blocks actions while pull-to-refresh is running.
      return !this.swiperefreshview.isRefreshing()
   }

   override fun provideContainerViewModel(): ZCComponentContainerViewModel {
      // Scoped to this fragment, so the view model survives configuration changes but not the
      // fragment's removal.
      return ViewModelProvider(this).get(ListReportViewModel::class.java)
   }

   companion object

   /**
    * Connects menu and row taps to actionHandler. For a bulk action, the selected records are read
    * from the adapter.
    */
   private inner class ListReportFragmentHelperImpl : ListReportFragmentHelper {
      override fun getCustomNavigationMenuAction(): ZCRecordAction? {
         return super.getCustomNavigationMenuAction()
      }

      override fun getBulkActionIfBulkAction(): ZCAction? {
         val adapter = recyclerView.adapter as RecordListAdapter?
         return if (adapter != null && adapter.isBulkActionMode()) adapter.getCurrentBulkAction() else null
      }

      override fun onClickForBulkActionExecutionAfterSelection(zcAction: ZCAction) {
         val adapter = recyclerView.adapter as RecordListAdapter
         // Calling this outside bulk mode throws IllegalStateException. An empty selection returns
         // without executing anything.
         if (!adapter.isBulkActionMode()) {
            throw IllegalStateException()
         }
         val selectedRecords = adapter.getSelectedRecords()
         if (selectedRecords.isEmpty()) {
            return
         }

         this@ListReportFragment.actionHandler?.executeAction(zcAction, selectedRecords)
      }

      override fun onClickForActionExecution(zcAction: ZCAction) {
         this@ListReportFragment.actionHandler?.executeAction(zcAction)
      }
   }
}
