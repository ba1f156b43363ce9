/*
 * Shows the user's notifications as a paged, filterable list inside the dashboard container. The
 * fragment-scoped NotificationViewModel holds the list, the filter options and the selected
 * filter, and an app-wide count view model holds the unread count. Setup binds the views, wires
 * pull-to-refresh and scroll-based paging, observes the list LiveData, and fetches unless a cached
 * list already exists. Each successful list result builds or refreshes the adapter, whose
 * callbacks call back into the view model and then update or remove rows. Every list or filter
 * emission invalidates the options menu, so mark-all-read and filter visibility track the data.
 */
package com.bralatec.sell.dashboard

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bralatec.sell.R
import com.bralatec.sell.ZCreatorApplication
import com.bralatec.sell.dashboard.adapters.NotificationListAdapter
import com.bralatec.sell.utils.NotificationUtil
import com.bralatec.sell.viewmodel.NotificationCountViewModel
import com.bralatec.sell.viewmodel.NotificationViewModel
import com.bralatec.sell.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.customviews.customrecyclerview.AbstractSwipeMenuBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.notification.UnreadNotificationFilter
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.ZCNotificationListInfo
import com.zoho.creator.framework.model.notification.detail.base.AbstractReportNotification
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.common.observeUntilComplete
import com.zoho.creator.ui.base.permissions.NotificationPermissionUtil
import com.zoho.creator.ui.base.theme.ui.ZCTheme
import com.zoho.creator.ui.base.ZCBaseActivity

/**
 * Most network results come back as Resource values observed until they leave LOADING, so each
 * request's callback runs once for its outcome.
 */
class NotificationListFragment : DashboardContainerFragment() {

    lateinit var mActivity: ZCBaseActivity
    lateinit var viewModel: NotificationViewModel

    private lateinit var countViewModel: NotificationCountViewModel

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: CustomRecyclerView
    private lateinit var noComponentsAvailableTextview: ZCCustomTextView

    /**
     * Stops overlapping load-more requests. It is set before a page request and cleared when that
     * request succeeds or fails, so a failed page can be retried by scrolling again.
     */
    private var isLoadMoreRunning = false

    private lateinit var filterBottomSheetManager: NotificationFilterBottomSheetManager

    /**
     * Read from the host activity's intent. It only changes the refresh spinner's colour.
     */
    private var isFromComponents = false

    private lateinit var itemBottomSheetManager: NotificationPreferredReportBottomSheetManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity must be a ZCBaseActivity, or this cast throws.
        mActivity = requireActivity() as ZCBaseActivity
        // Scoped to the fragment, so the list survives view recreation, and the cached-list check
        // in onViewCreated can reuse it.
        viewModel = ViewModelProvider(this)[NotificationViewModel::class.java]
        // Shared across the app, so writing 0 here reaches every observer of the unread count, not
        // just this screen.
        countViewModel = ZCreatorApplication.delegate.notificationCountViewModel

        isFromComponents = mActivity.intent.getBooleanExtra("FROM_COMPONENTS", false)

        filterBottomSheetManager = NotificationFilterBottomSheetManager(mActivity)
        itemBottomSheetManager = NotificationPreferredReportBottomSheetManager(mActivity)
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_notification_list_layout,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        swipeRefreshLayout = view.findViewById(R.id.dashboard_options_SwipeRefreshLayout)
        recyclerView = view.findViewById(R.id.dashboard_options_custom_recyclerview)
        noComponentsAvailableTextview = view.findViewById(R.id.noComponentsAvailableTextview)

        if (isFromComponents) {
            swipeRefreshLayout.setColorSchemeColors(ZCBaseUtil.getThemeColor(mActivity))
        } else {
            swipeRefreshLayout.setColorSchemeColors(
                resources.getColor(R.color.default_creator_theme_color)
            )
        }

        // The banner is set up before the list, so its visibility does not depend on whether
        // notifications load.
        configureNotificationBanner(view)

        swipeRefreshLayout.setOnRefreshListener {
            // Empty properties set no progress or error layout and no action id. A pull-to-refresh
            // therefore relies on the spinner rather than the full-screen loader.
            val refreshProps = asyncProperties(viewModel) {}
            viewModel.fetchNotificationList(refreshProps)
        }

        val layoutManager =
            LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Pull-to-refresh is allowed only while the first row is fully visible, so a
                // downward drag mid-list scrolls instead of reloading. The swipe-menu listener
                // also toggles this flag.
                swipeRefreshLayout.isEnabled =
                    layoutManager.findFirstCompletelyVisibleItemPosition() == 0

                val adapter = recyclerView.adapter ?: return
                // There is nothing to page until a list has loaded.
                val dataInfo = viewModel.notificationListFromLiveData ?: return

                if (dataInfo.isLastReached) {
                    return
                }

                // No page is requested while a full refresh is running, because the refresh will
                // replace the list anyway.
                if (swipeRefreshLayout.isRefreshing) {
                    return
                }

                // Paging starts when the last adapter position is fully visible. For example, with
                // 20 items, seeing position 19 in full calls initiateLoadMore.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == adapter.itemCount - 1) {
                    initiateLoadMore()
                }
            }
        })

        noComponentsAvailableTextview.setText(R.string.notificationlist_nonotifications)

        addObservers(view)

        fragmentContainer?.titleText =
            getString(R.string.appsettings_label_notifications)

        // When the caller asks for cached data and the view model already holds a list, no request
        // is made. The new observer receives the held value and rebuilds the screen from it.
        val loadFromCache = arguments?.getBoolean("LOAD_APPS_FROM_CACHE", false)
            ?: false

        // actionID 100 tags this initial fetch, so that on success the observer clears the unread
        // count. retryFun refetches with plain properties, so a retried fetch carries no such tag.
        val fetchProps = asyncProperties(viewModel) {
            networkErrorId = R.id.networkerrorlayout
            progressbarId = R.id.relativelayout_progressbar
            actionID = 100
            retryFun = { this@NotificationListFragment.viewModel.fetchNotificationList(asyncProperties(this@NotificationListFragment.viewModel) {}) }
        }

        if (loadFromCache && viewModel.notificationListLiveData.value != null) {
            return
        }
        viewModel.fetchNotificationList(fetchProps)
    }

    private fun addObservers(view: View) {
        // The observer is bound to the view lifecycle, so it stops when the view is destroyed even
        // if the fragment lives on.
        viewModel.notificationListLiveData.observe(viewLifecycleOwner) {

            // Applies the shared handling of a resource's loading, error and success states to
            // this view.
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(
                mActivity,
                this,
                view,
                it
            )

            // Both success and error end a pull-to-refresh spinner.
            if (it.status != ResourceStatus.LOADING) {
                swipeRefreshLayout.isRefreshing = false
            }

            if (it.status == ResourceStatus.SUCCESS) {
                // A SUCCESS resource is expected to carry data, and this line throws if it does
                // not.
                val data = it.data!!

                configureLayout(data)

                // Only results tagged 100 reset the count, while results tagged 101 refetch it
                // from the server. Any other tag leaves the count untouched.
                if (it.asyncProperties.actionID == 100) {
                    updateNotificationCount()
                }

                if (it.asyncProperties.actionID == 101) {
                    fetchNotificationCount()
                }
            }
            // Recreates the menu so mark-all-read and filter visibility are re-evaluated against
            // the new list.
            mActivity.invalidateOptionsMenu()
        }

        viewModel.notificationFilterListLiveData.observe(viewLifecycleOwner) {
            mActivity.invalidateOptionsMenu()
        }
    }

    private fun configureNotificationBanner(view: View) {
        val notificationBanner =
            view.findViewById<LinearLayout>(R.id.notification_permission_info_banner)
        val notificationBannerTextview =
            view.findViewById<ZCCustomTextView>(R.id.notification_permission_info_banner_textview)
        checkAndConfigureNotificationBannerView(
            notificationBanner,
            notificationBannerTextview
        )
    }

    /**
     * Shows the banner only while notification permission is missing. After the permission request
     * finishes, this method is re-run, which hides the banner once access is granted.
     */
    internal fun checkAndConfigureNotificationBannerView(
        notificationBanner: LinearLayout,
        notificationBannerTextview: ZCCustomTextView
    ) {
        // 112 is the notification permission code
        if (!AppPermissionsUtil.checkAppPermission(
                mActivity,
                112
            )
        ) {
            notificationBanner.visibility = View.VISIBLE
            // When the system can still prompt, the text invites enabling notifications. Otherwise
            // it says they are disabled.
            if (AppPermissionsUtil.canRequestPermission(
                    mActivity,
                    112
                )
            ) {
                notificationBannerTextview.setText(R.string.notificationscreen_message_enable_notification)
            } else {
                notificationBannerTextview.setText(R.string.notificationscreen_message_notification_disabled)
            }
            notificationBanner.setOnClickListener {
                NotificationPermissionUtil.requestNotificationPermission(
                    mActivity,
                    this
                ) {
                    checkAndConfigureNotificationBannerView(notificationBanner, notificationBannerTextview)
                }
            }
        } else {
            notificationBanner.visibility = View.GONE
            // Clearing the listener stops a hidden banner from starting another permission
            // request.
            notificationBanner.setOnClickListener(null)
        }
    }

    /**
     * Resets the unread count after a full list load. It is skipped when a filter is active, since
     * that list does not cover every notification, and when the count is already 0, to avoid a
     * redundant request.
     */
    private fun updateNotificationCount() {
        if (viewModel.selectedFilter != null) {
            return
        }
        if (countViewModel.notificationCountLiveData.value?.data == 0) {
            return
        }
        val props = asyncProperties(viewModel) {}
        val liveData = viewModel.updateNotificationCount(props)
        liveData.observeUntilComplete(this) {
            if (it.status == ResourceStatus.SUCCESS) {
                // On success, the shared count is set to 0 locally. It keeps the existing async
                // properties when present, and otherwise falls back to this request's properties.
                countViewModel.notificationCountLiveData.value = Resource.success(
                    0,
                    countViewModel.notificationCountLiveData.value?.asyncProperties ?: props
                )
            }
        }
    }

    private fun fetchNotificationCount() {
        val props = asyncProperties(viewModel) {}
        countViewModel.fetchNotificationCount(props)
    }

    /**
     * Appends a loaded page to the existing adapter. If no adapter exists yet, the page is
     * dropped.
     */
    private fun addDataToAdapter(dataInfo: ZCNotificationListInfo) {
        val adapter =
            recyclerView.adapter as? NotificationListAdapter ?: return
        adapter.addItemsToAdapter(dataInfo)
    }

    /**
     * On the first result with notifications, this creates the adapter and wires its callbacks.
     * Later results replace the items and the footer's info. An empty result shows the
     * no-notifications text instead of the list.
     */
    private fun configureLayout(dataInfo: ZCNotificationListInfo) {

        val hasNotifications = dataInfo.notifications.isNotEmpty()
        if (hasNotifications) {
            recyclerView.visibility = View.VISIBLE
            noComponentsAvailableTextview.visibility = View.GONE

            val adapter = recyclerView.adapter as? NotificationListAdapter
            if (adapter == null) {
                // The callbacks below capture this new adapter instance.
                val adapter =
                    NotificationListAdapter(mActivity, dataInfo, viewLifecycleOwner)
                adapter.setHeaderFooterHelper(
                    NotificationAdapterFooterImpl(
                        mActivity,
                        recyclerView,
                        dataInfo
                    )
                )

                adapter.setContainerHelper(
                    object : NotificationListAdapter.NotificationAdapterContainerHelper {
                        // Comment-mention images are loaded per notification id through the view
                        // model, as LiveData the adapter observes.
                        override fun getCommentImage(notificationId: Long): LiveData<Bitmap?> {
                            return viewModel.getCommentMentionImage(notificationId)
                        }
                    }
                )
                adapter.setItemClickListener(
                    object : NotificationListAdapter.OnItemClickListener {
                        override fun onItemClick(
                            position: Int,
                            sectionInfo: Int,
                            item: ZCNotification
                        ) {
                            ZOHOCreator.addJAnalyticsEvent(6018)
                            handleNotificationOnClick(position, sectionInfo, item)
                        }

                        override fun markReadUnReadClicked(
                            position: Int,
                            sectionInfo: Int,
                            item: ZCNotification
                        ) {
                            // On success, the row is redrawn to show its new read state. Under the
                            // unread filter, the row is then removed from the list.
                            val readUnReadProps =
                                asyncProperties(viewModel) {}
                            viewModel.markReadOrUnReadNotification(
                                item,
                                readUnReadProps
                            ).observeUntilComplete(
                                this@NotificationListFragment
                            ) {
                                if (it.status == ResourceStatus.SUCCESS) {
                                    adapter.notifyItemChanged(position)
                                    if (viewModel.selectedFilter is UnreadNotificationFilter) {
                                        removeNotificationFromAdapter(position, sectionInfo, item)
                                    }
                                }
                            }
                        }

                        override fun onClearClicked(
                            position: Int,
                            sectionInfo: Int,
                            item: ZCNotification
                        ) {
                            val clearProps = asyncProperties(viewModel) {}
                            viewModel.clearNotification(
                                item,
                                clearProps
                            ).observeUntilComplete(
                                this@NotificationListFragment
                            ) {
                                if (it.status == ResourceStatus.SUCCESS) {
                                    removeNotificationFromAdapter(position, sectionInfo, item)
                                }
                            }
                        }
                    }
                )

                adapter.setSwipeTouchClientListener(
                    object : AbstractSwipeMenuBaseAdapter.OnSwipeMenuTouchClientListener {
                        // Pull-to-refresh is disabled while a row's swipe menu is open, so the two
                        // gestures do not compete.
                        override fun onSwipeChanged(isSwipeActive: Boolean) {
                            swipeRefreshLayout.isEnabled = !isSwipeActive
                        }
                    }
                )
                recyclerView.adapter = adapter
            } else {
                // Relies on the footer helper set when the adapter was created being a
                // NotificationAdapterFooterImpl.
                adapter.setItemsToAdapter(dataInfo)
                (adapter.headerFooterHelper as NotificationAdapterFooterImpl).notificationInfo =
                    dataInfo
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // If the user is at or next to the top (first visible position 0 or 1), the list
                // jumps to the start so new top items show. A deeper scroll position is kept.
                if (layoutManager.findFirstVisibleItemPosition() <= 1) {
                    layoutManager.scrollToPosition(0)
                }
            }
        } else {
            recyclerView.visibility = View.GONE
            noComponentsAvailableTextview.visibility = View.VISIBLE
        }
    }

    /**
     * Examples: an UNKNOWN category shows the update-app dialog and returns. A read notification
     * with actionType 0 returns without a request. An unread one with actionType 0 fetches details
     * and redraws its row, but opens nothing. Any non-zero actionType opens the detail after a
     * successful fetch.
     */
    private fun handleNotificationOnClick(
        position: Int,
        sectionInfo: Int,
        notification: ZCNotification
    ) {
        val isUnReadNotification = !notification.isRead

        if (notification.category == ZCNotificationCategory.UNKNOWN) {
            showUnSupportedNotificationDialog()
            return
        }

        if (!isUnReadNotification && notification.actionType == 0) {
            return
        }

        val props = asyncProperties(viewModel) {}

        val liveData = viewModel.fetchNotificationRecordDetails(notification, props)

        // A hand-written observer, so it can remove itself once the fetch leaves LOADING and run
        // only for this click.
        val observer = object : Observer<Resource<ZCAbstractNotificationDetail>> {
            override fun onChanged(value: Resource<ZCAbstractNotificationDetail>) {

                ZCBaseUtilKt.doDefaultScreenHandlingForResource(
                    mActivity,
                    this@NotificationListFragment,
                    requireView(),
                    value, null
                )
                if (value.status == ResourceStatus.SUCCESS) {
                    if (isUnReadNotification) {
                        val adapter = recyclerView.adapter as NotificationListAdapter
                        adapter.notifyItemChanged(position)
                        if (viewModel.selectedFilter is UnreadNotificationFilter) {
                            removeNotificationFromAdapter(
                                position,
                                sectionInfo,
                                notification
                            )
                        }
                    }
                    if (notification.actionType != 0) {
                        openNotification(value.data!!)
                    }
                }

                if (value.status != ResourceStatus.LOADING) {
                    liveData.removeObserver(this)
                }
            }
        }

        // Observed with the fragment as owner, not the view lifecycle owner.
        liveData.observe(this, observer)
    }

    /**
     * Removes one row from its section. When that empties the adapter, the switch to the empty
     * message is posted so it runs after the current work on the view.
     */
    internal fun removeNotificationFromAdapter(
        position: Int,
        sectionInfo: Int,
        notification: ZCNotification
    ) {
        val adapter = recyclerView.adapter as NotificationListAdapter

        adapter.removeNotification(position, sectionInfo, notification)

        if (adapter.itemCount == 0) {
            recyclerView.post {
                noComponentsAvailableTextview.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            }
        }
    }

    /**
     * Report notifications that have preferred reports first let the user pick one. The pick's
     * linkName becomes compLinkName before launch. With a null or empty list, the notification
     * opens directly.
     */
    private fun openNotification(zcNotificationDetail: ZCAbstractNotificationDetail) {
        if (zcNotificationDetail is AbstractReportNotification) {
            if (!zcNotificationDetail.preferredReportList.isNullOrEmpty()) {
                itemBottomSheetManager.showBottomSheet(
                    zcNotificationDetail
                ) {
                    zcNotificationDetail.compLinkName = it.linkName
                    startIntentForNotification(zcNotificationDetail)
                }
                return
            }
        }
        startIntentForNotification(zcNotificationDetail)
    }

    internal fun startIntentForNotification(zcNotificationDetail: ZCAbstractNotificationDetail) {
        val extras = Bundle()
        // Marks the launched screen as opened from this notification list.
        extras.putBoolean("notificationList", true)
        NotificationUtil.startIntentForNotification(
            mActivity, zcNotificationDetail,
            extras
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Later code uses menu.getItem(0) as mark-all-read and getItem(1) as filter, so it depends
        // on the item order in this menu resource.
        inflater.inflate(R.menu.two_menu_item, menu)

        val scale = mActivity.resources.displayMetrics.density

        val menuIconColor: Int
        val themeColorString: String = ZCTheme.getMenuIconColor(mActivity)
        // A theme value that starts with "#" is parsed as a colour. Anything else falls back to
        // the utility's menu icon colour.
        if (themeColorString.startsWith("#")) {
            menuIconColor = Color.parseColor(themeColorString)
        } else {
            menuIconColor = ZCBaseUtilKt.getThemeColorForMenuIcon(mActivity)
        }

        val selectedColor = ZCBaseUtil.getThemeColor(1, mActivity)
        val markAllAsRead = menu.getItem(0)

        ZCBaseUtilKt.setNavigationMenuIconView(
            mActivity,
            markAllAsRead,
            getString(R.string.icon_notification_all_read),
            0, menuIconColor, Color.WHITE, selectedColor
        ).setOnClickListener {
            performMarkAllAsReadAction()
        }

        val filterNotification = menu.getItem(1)
        val itemView = ZCBaseUtilKt.setNavigationMenuIconView(
            mActivity,
            filterNotification,
            getString(R.string.icon_notification_filter),
            0, menuIconColor, Color.WHITE, selectedColor
        )

        val menuImageView =
            itemView.findViewById<ZCCustomTextView>(R.id.actionbar_menu_image)

        // A selected filter adds the filtered drawable to the filter icon, which signals that the
        // list is narrowed.
        if (viewModel.selectedFilter != null) {
            menuImageView.setSupportForegroundDrawable(
                ContextCompat.getDrawable(
                    mActivity,
                    R.drawable.dashboard_apps_filtered_notification_drawable
                ),
                0
            )
        }
        filterNotification.actionView = itemView

        itemView.setOnClickListener {
            openFilterBottomSheet()
        }
    }

    /**
     * Items are only ever hidden here. This still works because invalidateOptionsMenu rebuilds the
     * menu, so both items start visible each time.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val markMenuItem = menu.getItem(0)
        val filterMenuItem = menu.getItem(1)

        if (viewModel.notificationListFromLiveData?.notifications.isNullOrEmpty()) {
            markMenuItem.isVisible = false
        }

        // With no filter options loaded, there is nothing to choose, so the filter icon is hidden.
        if (viewModel.notificationFilterListLiveData.value.isNullOrEmpty()) {
            filterMenuItem.isVisible = false
        }
    }

    /**
     * The positive button opens the app's store listing and closes the dialog. The title is passed
     * as an empty string.
     */
    private fun showUnSupportedNotificationDialog() {
        val message =
            mActivity.getString(R.string.notificationscreen_message_unsupported_notification_access)
        val unsupportedNotificationPopup =
            ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                mActivity,
                "",
                message,
                mActivity.getString(R.string.ui_label_update_app)
            )
        unsupportedNotificationPopup.getButton(AlertDialog.BUTTON_POSITIVE)
            .setOnClickListener {
                ZCBaseUtilKt.openAppInPlayStore(mActivity)
                unsupportedNotificationPopup.dismiss()
            }
    }

    /**
     * Asks for confirmation first. On success, the shared unread count becomes 0. The dialog
     * closes as soon as the request starts, without waiting for the result.
     */
    private fun performMarkAllAsReadAction() {
        val message =
            mActivity.getString(R.string.notificationscreen_message_mark_all_read_confirmation)
        val markAllAlertPopup = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
            mActivity,
            "",
            message,
            mActivity.getString(R.string.notificationscreen_label_mark_all_read)
        )
        markAllAlertPopup.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val props = asyncProperties(viewModel) {}
            viewModel.markAllNotificationAsRead(props)
                .observeUntilComplete(this) {
                    if (it.status == ResourceStatus.SUCCESS) {
                        countViewModel.notificationCountLiveData.value = Resource.success(
                            0,
                            countViewModel.notificationCountLiveData.value?.asyncProperties ?: props
                        )
                    }
                }
            markAllAlertPopup.dismiss()
        }
    }

    /**
     * The chosen filter is stored in the view model before refetching, so the fetch, later pages
     * and the menu badge all see it. That refetch sets no action id, so it does not reset the
     * unread count.
     */
    private fun openFilterBottomSheet() {
        filterBottomSheetManager.showBottomSheet(
            viewModel.notificationFilterListLiveData.value,
            viewModel.selectedFilter,
        ) {
            val props = asyncProperties(viewModel) {}
            viewModel.selectedFilter = it
            viewModel.fetchNotificationList(props)
        }
    }

    /**
     * Uses the rfId of the last loaded notification as the paging cursor, together with the
     * current filter. For example, if 20 rows end with rfId X, the next page is requested after X
     * and appended through addDataToAdapter.
     */
    private fun initiateLoadMore() {
        val dataInfo = viewModel.notificationListFromLiveData ?: return
        val notifications = dataInfo.notifications

        if (notifications.isEmpty() || isLoadMoreRunning) {
            return
        }

        isLoadMoreRunning = true
        val props = asyncProperties(viewModel) {}
        val lastNotification = notifications.last()

        viewModel.loadMoreNotificationList(
            props,
            lastNotification.rfId,
            viewModel.selectedFilter
        ).observeUntilComplete(this) {
            if (it.status == ResourceStatus.SUCCESS) {
                addDataToAdapter(it.data!!)
            }
            if (it.status != ResourceStatus.LOADING) {
                isLoadMoreRunning = false
            }
        }
    }

    /**
     * Hands the container this fragment's current view, which is null before onCreateView and
     * after the view is destroyed.
     */
    override fun getFragmentView(): View? {
        return view
    }

    /**
     * Reloads with plain properties, so the full-screen loader and count reset used by the initial
     * fetch are not triggered.
     */
    override fun reloadComponent() {
        viewModel.fetchNotificationList(asyncProperties(viewModel) {})
    }

    companion object
}
