/*
 * Runs the dashboard screen that lists the user's applications in a grid. It keeps the toolbar
 * title, workspace switcher, search and the filter and create-app menu in step with a
 * DashboardViewModel scoped to the activity, and it opens a tapped app through an app session.
 * Every list load goes through the view model with AsyncProperties, and the shared callback reads
 * their actionID to decide whether to disable actions, show the gallery-install loader or release
 * the pending update alert. Static companion state, such as the current instance and the
 * background refresh thread and its running flag, outlives a single fragment instance. Results
 * from the create-app, filter and certificate-consent screens come back to onActivityResult, keyed
 * by request code.
 */
package com.bralatec.sell

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.database.SQLException
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Parcel
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bralatec.sell.dashboard.adapters.WorkSpaceListAdapter
import com.bralatec.sell.sectionlist.ApplicationSplashScreen
import com.bralatec.sell.viewmodel.DashboardViewModel
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCGalleryApplication
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.CommonInterfaceForJAnalyticsUtil
import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCommonCoroutineCallbackHandling
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.interfaces.SearchUICallback
import com.zoho.creator.ui.base.interfaces.SearchUIClientHelper
import com.zoho.creator.ui.base.permissions.NotificationPermissionUtil
import com.zoho.creator.ui.base.theme.ui.ZCTheme
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement

/**
 * The fragment is built in onCreate, which reads the user, workspace and flags from the intent and
 * arguments. onCreateView then wires the views and starts the first load. After that, the view
 * model's LiveData observers drive all updates to the grid, the title and the messages.
 */
class CreatorDashboardFragment: ZCFragment() {

    /**
     * Obtained from the activity rather than the fragment, so the app list, filters and search
     * string survive the view being rebuilt and are shared with the host activity.
     */
    lateinit var viewModel: DashboardViewModel

    /**
     * Set in onCreate and used with !! almost everywhere, so the methods below assume they run
     * between onCreate and onDestroy.
     */
    internal var mActivity: ZCBaseActivity? = null
    /**
     * Taken from the DISABLE_PULL_TO_REFRESH argument. When true, the scroll listener and
     * enableActions never re-enable the swipe layout.
     */
    private var disablePullToRefresh: Boolean = false
    /**
     * Set false when a load with actionID 4 starts and true when it ends or when the first load
     * fails. onResume shows the activity's pending update alert only while this is true.
     */
    private var showAppUpdateAlert = false

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    private var offlineEntriesCountLayout: RelativeLayout? = null
    private var offlineEntriesCountTextView: ZCCustomTextView? = null

    private var customToolbarTitleLayout:RelativeLayout? = null

    private var welcomeLayout:RelativeLayout? = null

    internal lateinit var noAppsTextView: ZCCustomTextView

    internal lateinit var gridView: TouchyGridView
    private var zohoCreatorDashBoardAdapter: ZohoCreatorDashBoardAdapter? = null

    /**
     * Starts from the LOAD_APPS_FROM_CACHE argument and is cleared in enableActions. Only the
     * first load after creation can therefore choose the cache path.
     */
    internal var isLoadAppsListFromCache = false
    /**
     * Becomes true only in onCreateOptionsMenu and is never reset there. onPrepareOptionsMenu
     * shows the create-app item only while it is true.
     */
    private var isUserHaveInstallGalleryAppPermission = false
    private val zcApplicationFiltersHashMap = HashMap<Int, String>()
    /**
     * Passed to the grid adapter so that app icon bitmaps can be kept across adapter updates.
     */
    private val iconsMap= HashMap<String, Bitmap>()

    internal var actionBarTitleTextView: ZCCustomTextView? = null

    /**
     * The pull-to-refresh enabled state to restore once a load finishes. disableActions saves it,
     * the scroll listener updates it while a refresh is running, and enableActions writes it back.
     */
    private var isSwipeRefreshLayoutEnabledBeforeAsyncTask:Boolean = true

    private var fragmentView: View? =null

    /**
     * False while the search UI is open, which hides every menu item in onPrepareOptionsMenu.
     */
    private var isMenuShouldShown = true
    /**
     * Cleared by disableActions and set by enableActions. onPrepareOptionsMenu applies it to each
     * item and to every view inside its action view.
     */
    private var isMenuItemEnabled = true
    private var customToolbar: Toolbar? = null

    private var searchUIClientHelper: SearchUIClientHelper? = null

    private var activityOptionsCompat: ActivityOptionsCompat? = null

    companion object {

        /**
         * Static so that a recreated fragment can tell that a refresh thread from an earlier
         * instance is still running. onCreate recomputes it, refreshAppList sets it, and
         * dismissLoadingBar clears it.
         */
        var isBackgroundAppRefreshRunning = false

        /**
         * Assigned in onCreate and cleared in onDestroy, so it refers to the live instance only
         * between those calls.
         */
        var fragmentInstance: CreatorDashboardFragment? = null
            private set

        var loadingTextViewThread: LoadingTextViewThread? = null
            private set

        private var appBackgroundRefreshThread: AppBackgroundRefreshThread? = null

        /**
         * Enabling or disabling a ViewGroup alone leaves its children's state unchanged, so this
         * walks the whole subtree. A menu action view built from a layout then looks and acts
         * disabled as a unit.
         */
        private fun setEnabledPropertyForView(view: View?, isEnabled: Boolean) {
            if (view == null) {
                return
            }
            if (view is ViewGroup) {
                view.isEnabled = isEnabled
                for (index in 0 until view.childCount) {
                    val childView = view.getChildAt(index)
                    setEnabledPropertyForView(childView, isEnabled)
                }
            } else {
                view.isEnabled = isEnabled
            }
        }

        /**
         * Does not show anything itself. It returns early unless the host is the dashboard
         * activity with no download dialog on screen, then marks every table whose file download
         * was paused by setting FILES_DOWNLOAD_STATUS to "1" in view_details.
         */
        fun showDialogForSaveOfflineResumeIfRequired(activity: ZCBaseActivity?) {
            if (activity !is ZohoCreatorDashBoardActivity ||activity.isFileDownloadDialogShown) {
                return
            }
            // Throws if the framework has no record DB helper, so this may run only after that
            // helper exists.
            val recordsDbHelper = ZOHOCreator.getRecordDBHelper()!!
            val appForWhichResumeToBeShown = recordsDbHelper.fileDownloadPausedViewTableNamesInfo
            if (appForWhichResumeToBeShown != null && appForWhichResumeToBeShown.isNotEmpty()) {
                for(asso in appForWhichResumeToBeShown) {
                    recordsDbHelper.updateValuesInOfflineViewsDetailTable(
                        "view_details",
                        "1",
                        "FILES_DOWNLOAD_STATUS",
                        asso["TABLE_NAME"]!!
                    )
                }
            }
        }

        /**
         * Falls back to lastFocussedView when the activity has no focused view. If neither has a
         * window token, nothing is hidden and focus is not cleared.
         */
        fun hideKeyboardAndClearFocus(mActivity: AppCompatActivity, lastFocussedView: View?, isFocusClearRequired: Boolean = true) {
            val  inputManager = mActivity.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val previouslyFocusedView = mActivity.currentFocus ?: lastFocussedView
            previouslyFocusedView?.windowToken?.let {
                inputManager.hideSoftInputFromWindow(it, 0)
                if (isFocusClearRequired) {
                    mActivity.currentFocus?.clearFocus()
                }
            }
        }

        /**
         * A theme menu color that starts with "#" is parsed directly. Any other value falls back
         * to the theme's menu icon color.
         */
        fun getTextViewForFontIconInMenu(mActivity: AppCompatActivity, unicodeValue: String): ZCCustomTextView {
            val textView = ZCCustomTextView(mActivity, null)
            textView.setFontIcon(true)
            textView.gravity = Gravity.CENTER
            textView.text = unicodeValue
            val menuIconColor = ZCTheme.getMenuIconColor(mActivity)
            textView.setTextColor(if (menuIconColor.startsWith("#")) Color.parseColor(menuIconColor) else ZCBaseUtilKt.getThemeColorForMenuIcon(mActivity))
            textView.setTextSize(16F)
            return textView
        }

    }

    fun setMenuShouldShown(isMenuShouldShown: Boolean) {
        this.isMenuShouldShown = isMenuShouldShown
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mActivity = getActivity() as ZCBaseActivity

        // Scoping to the activity is what lets retainInstanceDuringLoadIfRequired skip reloading
        // when the view is recreated and the list is already held.
        viewModel = ViewModelProviders.of(mActivity!!).get(DashboardViewModel::class.java)

        // Filter ids mapped to their labels. The ids used are 1, 2, 3, 4 and 6, with no entry for
        // 5.
        zcApplicationFiltersHashMap[1] =
            getString(R.string.creatordashboard_label_allmyapplications)
        zcApplicationFiltersHashMap[2] =
            getString(R.string.creatordashboard_label_ownedbyme)
        zcApplicationFiltersHashMap[3] =
            getString(R.string.creatordashboard_label_sharedwithme)
        zcApplicationFiltersHashMap[4] =
            getString(R.string.creatordashboard_label_sharedwithmygroupes)
        zcApplicationFiltersHashMap[6] =
            getString(R.string.creatordashboard_label_createdbyme)

        val extras = mActivity!!.intent.extras
        if (extras != null && extras.containsKey("ZOHOUSER")) {
            viewModel.zohoUser.value = extras["ZOHOUSER"] as ZOHOUser
        }

        // A workspace name from the intent creates a placeholder workspace with id "-1". Only the
        // name is available at this point.
        if(extras!=null && extras.getString("WORKSPACE_NAME")?.isNotEmpty() == true) {
            viewModel.currentWorkSpace = ZCWorkSpace("-1", extras.getString("WORKSPACE_NAME")!!)
        }

        // The intent extra wins; without it the view model's current value is kept. This decides
        // whether the first list delivery starts a background refresh.
        viewModel.isInitialAppListRefreshed = mActivity!!.intent.getBooleanExtra(
            "isAppListFetched",
            viewModel.isInitialAppListRefreshed
        )
        // If no user came in the intent, the framework is asked for one. A failure is only
        // printed, and the user stays null, which later hides the create-app item logic.
        if(viewModel.zohoUser.value == null) {
            try{
                viewModel.zohoUser.value = ZOHOCreator.getZohoUser(false)
            }catch (exp: Exception){
                exp.printStackTrace()
            }
        }
        fragmentInstance = this

        val args = arguments
        if(args!=null){
            isLoadAppsListFromCache = args.getBoolean("LOAD_APPS_FROM_CACHE")
            disablePullToRefresh = args.getBoolean("DISABLE_PULL_TO_REFRESH")
        }

        // True only when this instance was not opened from splash or login and a refresh thread
        // from a previous instance is still running. In that case the loader state carries over.
        isBackgroundAppRefreshRunning = !MobileUtil.isFromSplash()
                && !MobileUtil.isFromLogin()
                && appBackgroundRefreshThread != null
                && appBackgroundRefreshThread!!.isAppBackgroundRefreshThreadRunning
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val fragmentView = inflater.inflate(R.layout.fragment_zoho_creator_dashboard, container, false)

        // The toolbar belongs to the activity, not to this fragment's layout, so its listeners and
        // drawables are cleared again in onDestroyView.
        customToolbar = mActivity!!.findViewById(R.id.activityToolBar)

        constructLayoutForToolbar(customToolbar)

        swipeRefreshLayout = fragmentView.findViewById(R.id.creatorDashboard_SwipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeColors(
            ContextCompat.getColor(
                mActivity!!,
                R.color.default_creator_theme_color
            )
        )
        // A manual refresh first stops any background refresh thread, so that the loader and
        // action state are reset before a new load starts.
        swipeRefreshLayout.setOnRefreshListener {
            if (appBackgroundRefreshThread != null && appBackgroundRefreshThread!!.isAppBackgroundRefreshThreadRunning) {
                appBackgroundRefreshThread!!.interrupt()
                stopAppRefresh()
            }
            pullToRefreshAction()
        }

        noAppsTextView = fragmentView.findViewById(R.id.creator_Dashboard_No_Apps_TextView)
        welcomeLayout = fragmentView.findViewById(R.id.creatorDashBoard_Welcome_Layout)

        offlineEntriesCountLayout = fragmentView.findViewById(R.id.creatorDashboard_OfflineEntriesCountLayout)
        offlineEntriesCountLayout!!.background = ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(
                            mActivity!!,
                            R.color.dashboard_offline_entries_layout_bg_color,
                            R.color.seven_percent_white)
        offlineEntriesCountTextView = fragmentView.findViewById(R.id.creatorDashboard_OfflineEntriesCountLayout_TextView)
        offlineEntriesCountLayout!!.setOnClickListener {
            val intent = Intent(this.mActivity, DashboardOptionsActivity::class.java)
            intent.putExtra("POSITION", 2)
            val bundle = Bundle()
            bundle.putParcelable("ZOHOUSER", viewModel.zohoUser.value)
            intent.putExtras(bundle)
            intent.putExtra("LOAD_SCREEN", 4)
            startActivity(intent)
        }

        gridView = fragmentView.findViewById(R.id.gridView1)
        // Pull-to-refresh must only trigger when the grid is scrolled to the very top, so the
        // swipe layout's enabled state is recomputed on every scroll.
        gridView.setOnScrollListener(object: AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {

            }
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // The first visible position is 0 but the top can be negative. For example, a
                // first row with top -40 gives -40, which disables the swipe, while top 0 keeps it
                // enabled. An empty grid counts as 0.
                val topRowVerticalPosition = if (view.firstVisiblePosition == 0) {
                    if (view.childCount == 0) {
                        0
                    } else {
                        val firstItem = view.getChildAt(0)
                        firstItem.top
                    }
                } else {
                    -1
                }
                if (view.firstVisiblePosition == 0) {
                    // While a refresh is running, only the desired state is recorded. Disabling
                    // the layout now would cut the spinner off; enableActions applies the recorded
                    // state when the load ends.
                    if (swipeRefreshLayout.isRefreshing) {
                        isSwipeRefreshLayoutEnabledBeforeAsyncTask = topRowVerticalPosition >= 0
                    } else {
                        swipeRefreshLayout.isEnabled = !disablePullToRefresh && topRowVerticalPosition >= 0
                        isSwipeRefreshLayoutEnabledBeforeAsyncTask = swipeRefreshLayout.isEnabled
                    }
                } else {
                    if (swipeRefreshLayout.isRefreshing) {
                        isSwipeRefreshLayoutEnabledBeforeAsyncTask = false
                    } else {
                        swipeRefreshLayout.isEnabled = false
                        isSwipeRefreshLayoutEnabledBeforeAsyncTask = swipeRefreshLayout.isEnabled
                    }
                }
            }
        })

        this.fragmentView = fragmentView
        // registerObservers needs fragmentView set, so this assignment must come before it.
        registerObservers()
        initViews()

        if(disablePullToRefresh){
            swipeRefreshLayout.isEnabled = false
        }

        // If the rooted-device alert is shown, the view is returned without the initial load or
        // the certificate consent. The load then starts from the alert's click listener instead.
        val checkDeviceRooted = MobileUtil.checkDeviceRootedIfRequired(mActivity)

        if(checkDeviceRooted){
            if(MobileUtil.showAlertDialogForRootedDevice(mActivity,
                View.OnClickListener {
                    // Uses a dialog-specific AsyncProperties and takes the same cache-or-network
                    // choice as retainInstanceDuringLoadIfRequired.
                    val asyncProperties = asyncProperties(viewModel, DialogShownAsyncProperties(this))
                    if (isLoadAppsListFromCache) {
                        viewModel.fetchApplicationListFromCacheIfAvailable(viewModel.currentWorkSpace, asyncProperties)
                    } else {
                        viewModel.fetchApplicationListFromNetwork(viewModel.currentWorkSpace, asyncProperties)
                    }
                })){
                return fragmentView
            }
        }
        // Starts the first list load unless the view model already holds a list.
        retainInstanceDuringLoadIfRequired()
        val creatorServerDomainWithPrefix: String = ZCBaseUtil.getCreatorServerDomainWithPrefix()
        // When the consent screen for an invalid certificate is shown, the transition animation is
        // suppressed. Its result returns with request code 2004, and cancelling it finishes the
        // activity.
        if (ZOHOCreator.showConsentForInvalidSSLCertificateForDomain(
                mActivity!!,
                this,
                creatorServerDomainWithPrefix,
                2004
            )
        ) {
            mActivity!!.overridePendingTransition(0, 0)
        }
        return fragmentView
    }

    /**
     * Loads only when dashboardAppList has no value. A recreated view therefore reuses the list
     * held by the activity-scoped view model instead of fetching again.
     */
    private fun retainInstanceDuringLoadIfRequired() {
        if(viewModel.dashboardAppList.value==null) {
            // actionID 3 marks a full list load. In onError, if the first load has not finished,
            // it releases the pending app-update alert.
            var asyncProperties = asyncProperties(viewModel) {
                progressbarId = R.id.relativelayout_progressbar
                networkErrorId = R.id.networkerrorlayout
                actionID = 3
                retryFun = RetainInstanceAppListLoad(this@CreatorDashboardFragment)
            }
            if (isLoadAppsListFromCache) {
                viewModel.fetchApplicationListFromCacheIfAvailable(viewModel.currentWorkSpace, asyncProperties)
            } else {
                viewModel.fetchApplicationListFromNetwork(viewModel.currentWorkSpace, asyncProperties)
            }
        }
    }

    /**
     * Widens the shared async progress dialog for the gallery-install message: the loader is 270dp
     * wide with a minimum height of 130dp. At density 2.0 that is 540px by 260px, and the dialog
     * window is set to the same width.
     */
    private fun showProgressBarForInstallingGalleryApplication() {
        try {
            val progressDialog = ZCBaseUtil.getAsyncTaskProgressBar()
            if (progressDialog != null) {
                val relativeLayout =
                    progressDialog.findViewById<RelativeLayout>(R.id.relLayoutActionLoader)
                val textView =
                    progressDialog.findViewById<ZCCustomTextView>(R.id.textViewLoadingProgressBar)
                val fragmentActivity: Context? = context
                // Any missing view or a detached fragment leaves the dialog at its default size.
                if (relativeLayout != null && fragmentActivity != null && textView != null) {
                    val displayMetrics = fragmentActivity.resources.displayMetrics
                    val height = 130
                    relativeLayout.minimumHeight = (height * displayMetrics.density).toInt()
                    val width = 270
                    var marginLayoutParams =
                        relativeLayout.layoutParams as ViewGroup.MarginLayoutParams
                    marginLayoutParams.width = (width * displayMetrics.density).toInt()
                    relativeLayout.layoutParams = marginLayoutParams
                    marginLayoutParams =
                        textView.layoutParams as ViewGroup.MarginLayoutParams
                    marginLayoutParams.topMargin = (5 * displayMetrics.density).toInt()
                    val layoutParams = progressDialog.window!!.attributes
                    layoutParams.width = (width * displayMetrics.density).toInt()
                    progressDialog.window!!.attributes = layoutParams
                }
            }
        } catch (exception: Throwable) {
            exception.printStackTrace()
            val data = HashMap<String, String>(3)
            data["Error Occurred Place"] = "Gallery app install loader"
            data["Error Message"] = exception.message ?: ""
            data["Module"] = "Dashboard"
            ZOHOCreator.addJAnalyticsEvent(
                12006,
                data
            )
        }
    }

    private fun initViews() {
        // Long press on a grid cell goes to the same pin-shortcut action that the adapter's own
        // long-click listener uses.
        gridView.onItemLongClickListener =
            AdapterView.OnItemLongClickListener { parent, _, position, _ ->
                gridItemLongClickAction(parent, position)
            }

    }

    /**
     * Draws a launcher icon for the app and asks the launcher to pin it. Returns true in every
     * case, so the long press is consumed even when pinning is unsupported.
     */
    private fun gridItemLongClickAction(e: View, position: Int): Boolean {
        val app = zohoCreatorDashBoardAdapter!!.getItem(position)
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(mActivity!!)) {
            return true
        }
        val displayMetrics = mActivity!!.resources.displayMetrics
        // The icon is 72dp square; at density 3.0 that is 216px by 216px. It is filled first with
        // the app's background color.
        val icon = Bitmap.createBitmap(
            (72 * displayMetrics.density).toInt(),
            (72 * displayMetrics.density).toInt(),
            Bitmap.Config.ARGB_4444
        )
        icon.eraseColor(Color.parseColor(app.requireAppIconBackgroundColor(mActivity!!)))
        val canvas = Canvas(icon)
        var iconText = app.appIconText
        var textSize = 12
        // For icon type 1, the icon text with "-" replaced by "_" is looked up as a string
        // resource. For example, "a-b" looks up "a_b". If found, its glyph is drawn at size 22;
        // otherwise the raw text is drawn at size 12.
        if (app.appIconType == 1) {
            val iconfontKey: String? = iconText!!.replace("-", "_")
            val resources = mActivity!!.resources
            val resourceId =
                resources.getIdentifier(iconfontKey, "string", mActivity!!.packageName)
            if (resourceId != 0) {
                try {
                    iconText = resources.getString(resourceId)
                    textSize = 22
                } catch (exp: Exception) {
                    iconText = app.appIconText
                }
            }
        }
        val appIconDrawable = FontIconDrawable(
            mActivity,
            "zc-app-brand-icons.ttf",
            iconText,
            textSize,
            Color.parseColor(app.requireAppIconForegroundColor())
        )
        appIconDrawable.setBounds(0, 0, icon.width, icon.height)
        appIconDrawable.draw(canvas)

        AppShortcutsUtil.pinApplicationToLauncher(mActivity, app, icon, e)
        return true
    }

    /**
     * Opens the tapped app. Apps that are still being installed, shown by a non-null
     * installationTaskId, are ignored.
     */
    private fun checkAndLoadSectionList(viewClicked: View, viewPosition: Int) {
        // Bring the bottom bar back once the keyboard is hidden
        if (searchUIClientHelper != null && searchUIClientHelper!!.hideKeyboardIfShowing(this)) {
            val bottomBarLayout = mActivity!!.findViewById<LinearLayout>(R.id.activity_Dashboard_Bottom_Bar_Layout)
            Handler().postDelayed({
                bottomBarLayout?.visibility = LinearLayout.VISIBLE
            }, 300)
        }
        val selectedApplication = zohoCreatorDashBoardAdapter!!.getItem(viewPosition)
        // Everything below runs only for installed apps.
        if(selectedApplication.installationTaskId != null) return
        // These two bare non-null assertions throw before launch if the app's link name or owner
        // is missing.
        selectedApplication.appLinkName!!
        selectedApplication.appOwner!!
        // The splash screen opens with a clip-reveal animation that grows from the tapped cell's
        // bounds.
        activityOptionsCompat = ActivityOptionsCompat.makeClipRevealAnimation(viewClicked, 0, 0, viewClicked.getWidth(), viewClicked.getHeight())
        // Writing the app to a Parcel and reading it back builds a separate ZCApplication instance
        // for the session. The finally block recycles the parcel even if the round trip throws.
        val parcel = Parcel.obtain()
        val zcApplication = try {
            selectedApplication.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            ZCApplication(parcel)
        } finally {
            parcel.recycle()
        }

        val intent = Intent(mActivity, ApplicationSplashScreen::class.java)
        // Only the session id goes into the intent; the splash screen resolves the app from the
        // session store.
        val zcappSession = ZCAppSessionManagement.createZCAppSession(zcApplication)
        intent.putExtra("ZC_APP_SESSION_ID", zcappSession.objSessionId)
        startActivity(intent, activityOptionsCompat!!.toBundle())
    }

    private fun registerObservers() {
        // A single callback handles every load started with AsyncProperties, and it branches on
        // actionID.
        ZCBaseUtilKt.initViewModel(
            mActivity!!, this, viewModel,
            fragmentView!!, object: ZCCommonCoroutineCallbackHandling {
                override fun onLoading(asyncProperties: AsyncProperties){
                    // Pull-to-refresh (actionID 1) keeps actions enabled while loading. Every
                    // other load locks the menu, title and swipe layout until it succeeds or
                    // fails.
                    if(asyncProperties.actionID != 1){
                        disableActions()
                    }
                    if(asyncProperties.actionID == 2){
                        showProgressBarForInstallingGalleryApplication()
                    }
                    if(asyncProperties.actionID == 4){
                        showAppUpdateAlert = false
                    }
                }

                override fun onSuccess(asyncProperties: AsyncProperties) {
                    enableActions()
                    swipeRefreshLayout.isRefreshing = false
                    if(asyncProperties.actionID == 4){
                        showAppUpdateAlert = true
                    }
                }

                override fun onError(asyncProperties: AsyncProperties, exception: ZCException?) {
                    enableActions()
                    swipeRefreshLayout.isRefreshing = false
                    if(asyncProperties.actionID == 4){
                        showAppUpdateAlert = true
                    }
                    // actionID 5 errors also tear down the background refresh loader.
                    // dismissLoadingBar calls enableActions a second time, which has no further
                    // effect.
                    if(asyncProperties.actionID == 5){
                        dismissLoadingBar()
                    }
                    if(!viewModel.isInitialLoadingDone
                        && asyncProperties.actionID == 3
                    ){
                        showAppUpdateAlert = true
                        showPendingAppUpdateAlertIfAny()
                    }
                }
            })

        // Each new list is rendered first. The first delivery that has not been refreshed then
        // either reuses a running refresh thread or starts a new one, so cached data is shown at
        // once and refreshed behind it.
        viewModel.dashboardAppList.observe(viewLifecycleOwner, Observer {
            setAdapterForZohoBoxApps(it)
            if (!viewModel.isInitialAppListRefreshed) {
                if (appBackgroundRefreshThread != null && appBackgroundRefreshThread!!.isAppBackgroundRefreshThreadRunning) {
                    dismissLoadingBar()
                } else {
                    refreshAppList()
                }
            }
            // After the initial refresh, a delivery while a background refresh is flagged ends
            // that refresh's loader.
            if (viewModel.isInitialAppListRefreshed && isBackgroundAppRefreshRunning) {
                dismissLoadingBar()
            }
            // Consent, crash and update dialogs run once per view model, on the first list
            // delivery.
            doFirstLoadCasesOnly()
        })

        viewModel.toastMessage.observerEvent(viewLifecycleOwner) { msg ->
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show()
        }

        viewModel.workSpaceListLiveData.observe(viewLifecycleOwner, Observer {
            // Hidden fragments skip title updates; the data is read again from the view model the
            // next time the toolbar is built.
            if(!isHidden) {
                val defaultWorkSpace = viewModel.defaultWorkSpace
                // Zero or one workspace with a default set means there is nothing to switch to, so
                // the dropdown arrow is removed and the title stops responding to taps.
                if ((it?.size ?: 0) <= 1 && defaultWorkSpace != null) {
                    actionBarTitleTextView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    customToolbarTitleLayout?.isClickable = false
                } else {
                    val themeColorForTitleText = ZCTheme.getTitleBarTextColor(mActivity!!)
                    var color = if (themeColorForTitleText.startsWith("#")) Color.parseColor(themeColorForTitleText)
                    else ZCBaseUtil.getThemeColor(1, mActivity);
                    val dropdown = FontIconDrawable(mActivity, resources.getString(R.string.icon_dropdown),
                            6, color )
                    dropdown.setPadding(ZCBaseUtil.dp2px(5, mActivity), ZCBaseUtil.dp2px(5, mActivity), 0, 0)
                    actionBarTitleTextView?.setCompoundDrawablesWithIntrinsicBounds(null, null, dropdown, null)
                    customToolbarTitleLayout?.isClickable = true
                }
                if(!it.isNullOrEmpty()) {
                    // Update Title here
                    val currentWorkSpace = viewModel.currentWorkSpace
                    val workSpaceName = currentWorkSpace?.name ?: getString(R.string.creatordashboard_label_allmyapplications)
                    actionBarTitleTextView?.text = workSpaceName
                }
            }
        })

        // Each filter change rebuilds the options menu, so that the filter badge and item
        // visibility in onCreateOptionsMenu and onPrepareOptionsMenu pick up the new state.
        viewModel.appFilterModifiedEvent.observerEvent(viewLifecycleOwner) {
            mActivity?.invalidateOptionsMenu()
        }

        // Only failed installs are surfaced here. If the exception has no message, a generic error
        // text is used.
        viewModel.installAppLiveData.observerEvent(viewLifecycleOwner) {
            if(it.status == ResourceStatus.ERROR){
                ZCBaseUtil.showAlertDialog(
                    mActivity,
                    it.zcException?.message ?: mActivity!!.resources.getString(R.string.commonerror_erroroccured), ""
                )
            }
        }

        // Without a cached app list there is nothing to refresh in the background
        if(!ZOHOCreator.getZCAppRepository().isAppListCacheAvailable(null)){
            // Placed after the list observer is registered so that the flag is already true when
            // that observer first runs. With no cached list there is nothing to refresh behind,
            // and no background refresh starts.
            viewModel.isInitialAppListRefreshed = true
        }

    }


    /**
     * Records the device's always-finish-activities setting and reports a non-fatal event when it
     * is on now or was on before. For example, stored 0 and current 1 reports and stores 1; stored
     * 1 and current 0 also reports; stored 0 and current 0 does nothing. Loads from cache skip
     * this step.
     */
    private fun addEventForDontKeepActivitiesIfRequired() {
        if (this.isLoadAppsListFromCache) return
        val sharedPref = mActivity!!.getSharedPreferences("Login", Context.MODE_PRIVATE)
        val dontKeepActivities = Settings.System.getInt(mActivity!!.contentResolver,
                Settings.Global.ALWAYS_FINISH_ACTIVITIES, -1)
        //If dontKeepActivities value is changed, then add JAnalytics exception event
        if (sharedPref.getInt("DONT_KEEP_ACTIVITIES_PROPERTY_VALUE", -2) != dontKeepActivities) {
            if (dontKeepActivities > 0 || sharedPref.getInt("DONT_KEEP_ACTIVITIES_PROPERTY_VALUE", -1) > 0) {
                MobileUtil.addJAnalyticsNonFatalException("Dont Keep Activities: $dontKeepActivities", null)
            }
            sharedPref.edit().putInt("DONT_KEEP_ACTIVITIES_PROPERTY_VALUE", dontKeepActivities).apply()
        }
    }

    /**
     * Guarded by the view model's isInitialLoadingDone, so it runs once per activity, not once per
     * view.
     */
    private fun doFirstLoadCasesOnly() {
        if(viewModel.isInitialLoadingDone) {
            return
        }

        addEventForDontKeepActivitiesIfRequired()

        // The system notification-permission request waits until the analytics consent dialog
        // reports back.
        val consentDialogCallback = CommonInterfaceForJAnalyticsUtil.AnalyticsUserConsentDialog {
            NotificationPermissionUtil.requestNotificationPermissionOnlyThroughSystemDialog(mActivity!!, this@CreatorDashboardFragment, ConsentDialogCallback(this@CreatorDashboardFragment))
        }

        // When no consent dialog is needed, the last-session crash dialog is shown and the
        // app-update alert is released right away.
        if(!CreatorJAnalyticsUtil.setUserInstanceAndShowConsentDialog(mActivity!!, viewModel.zohoUser.value, consentDialogCallback)){
            CreatorJAnalyticsUtil.showLastSessionCrashedDialog(mActivity!!)
            showAppUpdateAlert = true
            showPendingAppUpdateAlertIfAny()
        }
        viewModel.isInitialLoadingDone = true
    }

    /**
     * Returns early for any toolbar that is not a CustomSupportToolbar, leaving the title,
     * workspace switcher and search unset. The null checks elsewhere on these fields rely on that.
     */
    fun constructLayoutForToolbar(toolbar: Toolbar?) {
        if (toolbar == null || toolbar !is CustomSupportToolbar) {
            return
        }
        val displayMetrics = this.resources.displayMetrics
        val themeColorForTitleText = ZCTheme.getTitleBarTextColor(mActivity!!)
        customToolbarTitleLayout = toolbar.findViewById(R.id.customToolbarTitleLayout)
        actionBarTitleTextView = toolbar.findViewById(R.id.actionBarTitle)
        toolbar.findViewById<ZCCustomTextView>(R.id.dropdown)?.visibility = View.GONE

        // Same rule as the menu icons: a "#" value is parsed, otherwise the theme color is used.
        val color = if (themeColorForTitleText.startsWith("#")) Color.parseColor(themeColorForTitleText) else ZCBaseUtil.getThemeColor(1, mActivity)
        actionBarTitleTextView!!.setPadding(0, 0, (5 * displayMetrics.density).toInt(), 0)
        val workSpaces = viewModel.workSpaceListLiveData.value
        // The dropdown arrow appears only when workspaces are already loaded. The workspace
        // observer adds or removes it later.
        if(!workSpaces.isNullOrEmpty()){
            val dropdown = FontIconDrawable(mActivity, resources.getString(R.string.icon_dropdown),
                    6, color )
            dropdown.setPadding(ZCBaseUtil.dp2px(5, mActivity), (5 * displayMetrics.density).toInt(), 0, 0)
            actionBarTitleTextView!!.setCompoundDrawablesWithIntrinsicBounds(null, null, dropdown, null)
            actionBarTitleTextView!!.compoundDrawablePadding = (7 * displayMetrics.density).toInt()
        }
        val currentWorkSpace = viewModel.currentWorkSpace
        val workSpaceName = currentWorkSpace?.name ?: getString(R.string.creatordashboard_label_allmyapplications)
        actionBarTitleTextView!!.text = workSpaceName

        val btnClick = View.OnClickListener {
            // A tap before any workspace list has loaded does nothing.
            val currentWorkSpaceList = viewModel.workSpaceListLiveData.value ?: return@OnClickListener
            val popUpWindow = getPopUpWindowForWorkSpaceSwitcher(it as RelativeLayout, currentWorkSpaceList, viewModel.currentWorkSpace)
            val filterLayoutRecyclerView = popUpWindow.contentView.findViewById(R.id.spinner_recyclerview) as RecyclerView
            val filterAdapter = filterLayoutRecyclerView.adapter as? WorkSpaceListAdapter

            filterAdapter?.setOnItemClickListener(FilterWorkSpaceClickListener(this, filterAdapter, popUpWindow))
        }
        customToolbarTitleLayout!!.setOnClickListener(btnClick)

        // The search bar in the toolbar reports through this callback. Typing filters the list in
        // the view model, and leaving search brings back the menu and the bottom bar.
        val searchUIClientCallback = object : SearchUICallback {

            override fun onTextChanged(searchString: String) {
                viewModel.performSearch(searchString)
            }

            override fun onBackIconPressed() {
                setMenuShouldShown(true)
                mActivity!!.invalidateOptionsMenu()
                if (mActivity is ZohoCreatorDashBoardActivity)
                    (mActivity as ZohoCreatorDashBoardActivity).toggleBottomBarVisibility(true)
            }

            override fun onEditorActionPerformed() {
                if (mActivity is ZohoCreatorDashBoardActivity)
                    (mActivity as ZohoCreatorDashBoardActivity).toggleBottomBarVisibility(true)
            }
        }

        val searchHintText = getString(R.string.sectionlist_toolbarsearch_message_searchby)
        searchUIClientHelper = CustomToolbarUtil.configureAndGetSearchLayoutInToolbar(mActivity!!, this, toolbar, searchUIClientCallback, searchHintText)
        // Reopens the search bar with the query kept in the view model, so an active search
        // survives a view rebuild.
        retainSearch(viewModel.searchString)
    }

    /**
     * Reuses the existing adapter when there is one. The adapter is created and the column count
     * set only on the first non-empty list.
     */
    private fun setAdapterForZohoBoxApps(dashboardAppList: List<ZCApplication>) {
        if (dashboardAppList.isNotEmpty()) {
            with(noAppsTextView) { visibility = View.GONE }
            welcomeLayout!!.visibility = View.GONE
            gridView.visibility = View.VISIBLE
            if (zohoCreatorDashBoardAdapter != null) {
                zohoCreatorDashBoardAdapter!!.set(dashboardAppList)
                zohoCreatorDashBoardAdapter!!.notifyDataSetChanged()
            } else {
                zohoCreatorDashBoardAdapter = ZohoCreatorDashBoardAdapter(mActivity, dashboardAppList, iconsMap)
                zohoCreatorDashBoardAdapter!!.mItemClickListener = object :
                    ZohoCreatorDashBoardAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        checkAndLoadSectionList(view, position)
                    }

                    override fun onItemLongClick(view: View, position: Int): Boolean {
                        return gridItemLongClickAction(gridView, position)
                    }
                }
                gridView.numColumns = zohoCreatorDashBoardAdapter!!.noOfColumns
                gridView.adapter = zohoCreatorDashBoardAdapter
            }
        } else {
            // An empty result while the view model still holds apps means a filter or search
            // matched nothing. A truly empty list shows the no-apps text and marks pull-to-refresh
            // to be re-enabled, so that the user can still refresh.
            if(!viewModel.isAppListEmpty()){
                noAppsTextView.text = resources.getString(R.string.creatordashboard_message_noappsfound)
                with(noAppsTextView) { visibility = View.VISIBLE }
            }else{
                isSwipeRefreshLayoutEnabledBeforeAsyncTask = true
                noAppsTextView.text =  getString(R.string.creatordashboard_message_noapps)
                with(noAppsTextView) { visibility = View.VISIBLE }
            }
            gridView.visibility = View.GONE
        }
    }

    override  fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.add_and_search_menu, menu)
        val scale = this.resources.displayMetrics.density
        val createAppMenuItem = menu.findItem(R.id.action_create_app_menu_item)
        val searchMenuItem = menu.findItem(R.id.action_search_app_menu_item)
        val filterMenuItem = menu.findItem(R.id.action_application_filter_item)
        val menuIconColor = ZCTheme.getMenuIconColor(mActivity!!)
        val themeColor = if (menuIconColor.startsWith("#")) Color.parseColor(menuIconColor)
        else ZCBaseUtilKt.getThemeColorForMenuIcon(mActivity!!, 1);

        // The filter icon is a font glyph inside an inflated layout. When a filter other than 1 is
        // active and more than one filter exists, or when a workspace filter is set, a badge
        // drawable is overlaid on it.
        val filterLayout = LayoutInflater.from(context).inflate(R.layout.creator_dashboard_filter_icon_layout, null, false)
        (filterLayout as LinearLayout).getChildAt(0)?.apply {
            (this as ZCCustomTextView).setPadding((4.5 * scale).toInt(),(4.5 * scale).toInt(),(4.5 * scale).toInt(),(4.5 * scale).toInt())
            val layoutParams = ActionBar.LayoutParams((48*scale).toInt(), ActionBar.LayoutParams.MATCH_PARENT)
            text = resources.getString(R.string.icon_filter)
            setTextColor(themeColor)
            filterLayout.setLayoutParams(layoutParams)
            if(viewModel.currentAppsFilterId != 1 && ((viewModel.zcApplicationFilters.value?.size ?: 0) > 1 || viewModel.currentAppsFilteredWorkSpaceId != null)){
                val notificationBadgeDrawable = ContextCompat.getDrawable(mActivity!!, R.drawable.dashboard_apps_filtered_notification_drawable)
                setSupportForegroundDrawable(notificationBadgeDrawable, 0)
            }
        }

        filterMenuItem.actionView = filterLayout.apply {
            setOnClickListener {
                onClickForFilterMenuItem()
            }
        }

        val iconSearch = getString(R.string.icon_search)
        val searchTypeFont: ZCCustomTextView = getTextViewForFontIconInMenu(iconSearch)
        val searchLayoutParams = ActionBar.LayoutParams((48*scale).toInt(), ActionBar.LayoutParams.MATCH_PARENT)
        searchTypeFont.gravity = Gravity.CENTER
        searchTypeFont.layoutParams = searchLayoutParams
        searchMenuItem.actionView = searchTypeFont.apply {
            setOnClickListener { _ ->
                onClickForSearchMenuItem()
            }
        }

        val iconAddNote = getString(R.string.icon_add_dashboard)
        val addTypeFont: ZCCustomTextView = getTextViewForFontIconInMenu(iconAddNote)
        val addLayoutParams = ActionBar.LayoutParams((48 * scale).toInt(), ActionBar.LayoutParams.MATCH_PARENT)
        addTypeFont.gravity = Gravity.CENTER
        addTypeFont.setPadding(0, 0, (5 * scale + 0.5f).toInt(), 0)
        addTypeFont.layoutParams = addLayoutParams
        createAppMenuItem.actionView = addTypeFont.apply {
            setOnClickListener { v ->
                val intent = Intent(mActivity, DashboardOptionsActivity::class.java)
                intent.putExtra("ZOHOUSER", viewModel.zohoUser.value)
                intent.putExtra("LOAD_SCREEN", 3)
                // Request code 2000. A RESULT_OK carrying TO_INSTALL_APP starts a gallery install
                // in onActivityResult.
                startActivityForResult(intent, 2000)
            }
        }

        // The create-app item survives only for a non-work-app user who has install permission and
        // a non-empty login name without "@". Only that path turns on
        // isUserHaveInstallGalleryAppPermission; with a null user the item stays in the menu.
        val zohoUser = viewModel.zohoUser.value
        if (zohoUser != null) {
            if(MobileUtil.isWorkApp() || !zohoUser.isUserHaveInstallGalleryAppPermission) {
                menu.removeItem(R.id.action_create_app_menu_item)
            }else{
                val userEmailId = zohoUser.loginName
                if (userEmailId.isNullOrEmpty()) {
                    menu.removeItem(R.id.action_create_app_menu_item)
                } else {
                    if (userEmailId.contains("@")) {
                        menu.removeItem(R.id.action_create_app_menu_item)
                    } else {
                        isUserHaveInstallGalleryAppPermission = true
                    }
                }
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Same as the companion version, except that the fallback color comes from the two-argument
     * getThemeColorForMenuIcon overload.
     */
    private fun getTextViewForFontIconInMenu(unicodeValue: String): ZCCustomTextView {
        val textView = ZCCustomTextView(this.mActivity, null)
        textView.setFontIcon(true)
        textView.gravity = Gravity.CENTER
        textView.text = unicodeValue
        val menuIconColor = ZCTheme.getMenuIconColor(mActivity!!)
        textView.setTextColor(if (menuIconColor.startsWith("#")) Color.parseColor(menuIconColor) else ZCBaseUtilKt.getThemeColorForMenuIcon(mActivity!!, 1))
        textView.setTextSize(16F)
        return textView
    }

    /**
     * The list is capped at 60% of the display height. For example, a 2000px display gives a
     * maximum of 1200px. The plain list view in the layout is hidden in favour of the recycler.
     */
    private fun getPopUpWindowForWorkSpaceSwitcher(clickedView: RelativeLayout,  zcComponentWrapper: List<ZCWorkSpace>, currentSelectedItem : ZCWorkSpace?): PopupWindow {
        val display = mActivity!!.windowManager.defaultDisplay
        @Suppress("UNUSED_VARIABLE") val width = display.width
        val height = display.height
        val inflater = mActivity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.spinnerlayout, null)
        val listview = layout.findViewById<View>(R.id.spinnerlistView)
        listview.visibility = View.GONE
        val recyclerView = layout.findViewById<CustomRecyclerView>(R.id.spinner_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this.mActivity, LinearLayoutManager.VERTICAL, false)
        recyclerView.visibility = View.VISIBLE
        recyclerView.setMaxHeight((height * 0.6).toInt())
        recyclerView.adapter = WorkSpaceListAdapter(this.mActivity!!, zcComponentWrapper, currentSelectedItem)
        return ZCBaseUtilKt.showDefaultPopupWindow(mActivity!!, layout, clickedView, R.drawable.popupwindow_bg_bottom_corners_only, 0)
    }

    /**
     * Menu items are hidden and the bottom bar is collapsed only if the search UI actually opened.
     */
    private fun onClickForSearchMenuItem() {
        if (searchUIClientHelper != null && searchUIClientHelper!!.showSearchUI(this, "")) {
            isMenuShouldShown = false
            mActivity!!.invalidateOptionsMenu()
            if (mActivity is ZohoCreatorDashBoardActivity)
                (mActivity as ZohoCreatorDashBoardActivity).toggleBottomBarVisibility(false)
        }
    }

    private fun onClickForFilterMenuItem(){
        val workMap = viewModel.listOfWorkSpaceMapInApplications
        val intent = Intent(mActivity!!, DashboardOptionsActivity::class.java)
        intent.putExtra("LOAD_APPLICATION_FILTER_SCREEN", true)
        intent.putExtra("Selected_Option", viewModel.currentAppsFilterId)
        // Assumes the filter list has been loaded; a null value throws here.
        intent.putIntegerArrayListExtra("Available_Filters", ArrayList(viewModel.zcApplicationFilters.value!!))
        if (workMap != null && workMap.isNotEmpty()) {
            intent.putStringArrayListExtra("WorkspaceNameList", ArrayList(workMap.values))
            // The selected workspace name is looked up by the current filter's workspace id and
            // may be null when no workspace filter is set.
            intent.putExtra("Selected_Workspace_Name", workMap[viewModel.currentAppsFilteredWorkSpaceId])
        }
        // Request code 2003. The chosen filter and workspace are applied in onActivityResult.
        startActivityForResult(intent, 2003)
    }


    /**
     * Does nothing for a null or empty query.
     */
    private fun retainSearch(searchString: String?) {
        if (searchString.isNullOrEmpty()) return
        if (searchUIClientHelper != null && searchUIClientHelper!!.showSearchUI(this, viewModel.searchString, false)) {
            isMenuShouldShown = false
            mActivity!!.invalidateOptionsMenu()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_application_filter_item -> {
                onClickForFilterMenuItem()
                true
            }
            R.id.action_search_app_menu_item ->{
                onClickForSearchMenuItem()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Item visibility follows isMenuShouldShown. The create-app item also needs the install
     * permission flag.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val size = menu.size()
        for (index in 0 until size){
            val menuItem = menu.getItem(index)
            if (menuItem.itemId == R.id.action_create_app_menu_item) {
                menuItem.isVisible = isUserHaveInstallGalleryAppPermission && isMenuShouldShown
            } else {
                menuItem.isVisible = isMenuShouldShown
            }
            if(menuItem.itemId==R.id.action_application_filter_item){
                val isWorkSpaceNonEmpty = viewModel.currentWorkSpace != null && !viewModel.currentWorkSpace!!.isSuperAdmin
                // The filter is hidden when at most one filter exists and either there are no
                // workspace names or the current workspace is not a super-admin one. For example,
                // a single filter with an empty workspace map hides it.
                val hideFilter = (viewModel.zcApplicationFilters.value?.size ?: 0) <= 1 && (viewModel.listOfWorkSpaceMapInApplications.isNullOrEmpty() || isWorkSpaceNonEmpty)
                if(hideFilter) {
                    menuItem.isVisible = false
                }
            }
            if (menuItem.actionView != null) {
                setEnabledPropertyForView(menuItem.actionView, isMenuItemEnabled)
            }
            menuItem.isEnabled = isMenuItemEnabled
        }
    }

    /**
     * While a background refresh is flagged, the swipe layout is left alone. Otherwise it is
     * restored to the state saved by disableActions, unless pull-to-refresh is disabled outright.
     */
    private fun enableActions(){
        if(!isBackgroundAppRefreshRunning) {
            swipeRefreshLayout.isRefreshing = false
            swipeRefreshLayout.isEnabled = !disablePullToRefresh && isSwipeRefreshLayoutEnabledBeforeAsyncTask
        }
        isMenuItemEnabled = true
        mActivity!!.invalidateOptionsMenu()
        // From here on, loads go to the network unless a caller asks for the cache.
        isLoadAppsListFromCache = false
        customToolbarTitleLayout?.isEnabled = true
        viewModel.isActionsAreDisabled.value = false
    }

    private fun disableActions(){
        // Saves the enabled state before changing it, so that enableActions can restore it. A
        // running refresh spinner is not disabled.
        isSwipeRefreshLayoutEnabledBeforeAsyncTask = swipeRefreshLayout.isEnabled
        if(!swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isEnabled = false
        }
        isMenuItemEnabled = false
        mActivity!!.invalidateOptionsMenu()
        customToolbarTitleLayout?.isEnabled = false
        viewModel.isActionsAreDisabled.value = true
    }

    private fun pullToRefreshAction() {
        swipeRefreshLayout.isRefreshing = true

        // actionID 1 keeps actions enabled during the load. loaderType 1000 is passed through to
        // the view model as-is.
        var asyncProperties = asyncProperties(viewModel) {
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
            loaderType = 1000
            actionID = 1
            retryFun = PullToRefreshAppListLoad(this@CreatorDashboardFragment)
        }
        // Without a network connection, pull-to-refresh falls back to the cached list.
        if (ZCBaseUtil.isNetworkAvailable(context)) {
            viewModel.fetchApplicationListFromNetwork(viewModel.currentWorkSpace, asyncProperties)
        } else {
            viewModel.fetchApplicationListFromCacheIfAvailable(viewModel.currentWorkSpace, asyncProperties)
        }
    }

    /**
     * Shows a banner with the count of failed entries when online, or of unsynced offline entries
     * when offline. The banner is hidden at zero.
     */
    fun showLayoutForOfflineOrFailedEntriesIfEntryExists() {
        val zcRecordDBHelper: ZCRecordsDBHelper? = ZOHOCreator.getRecordDBHelper()
        // Returns early, leaving the banner as it is, if the views or the DB helper are missing or
        // the offline_action table does not exist.
        if (offlineEntriesCountLayout == null || offlineEntriesCountTextView == null
                || zcRecordDBHelper == null || !zcRecordDBHelper.isTableAvailable("offline_action")) {
            return
        }
        val numberOfOfflineUnsyncedOrFailedEntries: Int
        val isNetworkAvailable = ZCBaseUtil.isNetworkAvailable(mActivity);
        try {
            numberOfOfflineUnsyncedOrFailedEntries = if (isNetworkAvailable) zcRecordDBHelper.getAllFailedEntriesCount() else zcRecordDBHelper.offlineUnsyncedEntriesCount
        } catch (e: SQLException) {
            e.printStackTrace()
            return
        }
        // The view model's online or offline list is switched when there is something to show or
        // the banner is currently showing, so that hiding it also switches back.
        if (offlineEntriesCountLayout!!.visibility == View.VISIBLE || numberOfOfflineUnsyncedOrFailedEntries > 0) {
            viewModel.toggleOnlineAndOfflineAppListIfRequired(!isNetworkAvailable)
        }
        // isAdded guards the getString calls below, which need an attached fragment.
        if (numberOfOfflineUnsyncedOrFailedEntries > 0 && isAdded) {
            offlineEntriesCountLayout!!.visibility = View.VISIBLE
            if(isNetworkAvailable){
                // One entry uses the singular string. Any other positive count is shown as
                // "<count> <label>", for example "3 " followed by the failed-entries label.
                if(numberOfOfflineUnsyncedOrFailedEntries==1){
                    offlineEntriesCountTextView!!.text = getString(R.string.one_failed_entry)
                }else{
                    offlineEntriesCountTextView!!.text = "$numberOfOfflineUnsyncedOrFailedEntries ${getString(R.string.ui_label_failedentries)}"
                }
                offlineEntriesCountLayout!!.setBackgroundColor(ContextCompat.getColor(mActivity!!, R.color.dashboard_failed_entries_layout_bg_color))
            }
            else {
                if(numberOfOfflineUnsyncedOrFailedEntries==1){
                    offlineEntriesCountTextView!!.text = getString(R.string.one_offline_entry)
                }else{
                    offlineEntriesCountTextView!!.text = "$numberOfOfflineUnsyncedOrFailedEntries ${getString(R.string.applicationlist_label_offlineentries)}"
                }
                offlineEntriesCountLayout!!.setBackgroundColor(ContextCompat.getColor(mActivity!!, R.color.dashboard_offline_entries_layout_bg_color))
            }
        } else {
            offlineEntriesCountLayout!!.visibility = View.GONE
        }
    }

    /**
     * Always consumes back. The first press closes an open search, and the next finishes the
     * activity.
     */
    override fun interceptBackPressed(): Boolean {
        if (hideSearchUIIfShowing()) {
            return true
        }
        finish();
        return true;
    }

    private fun finish() {
        // Marks the app as not started before the activity closes.
        ZCBaseUtil.setAppStarted(false);
        mActivity!!.finish();
    }

    override fun onResume() {
        super.onResume()
        if(canShowAppUpdateAlert()){
            showPendingAppUpdateAlertIfAny()
        }
        // The grid is looked up in the activity. A null result, when this fragment's view is not
        // attached, skips both the column update and the banner refresh.
        val gridView = mActivity!!.findViewById<TouchyGridView>(R.id.gridView1)
        val zohoCreatorDashBoardAdapter = this.zohoCreatorDashBoardAdapter
        if(gridView != null && zohoCreatorDashBoardAdapter!=null) {
            val display = mActivity!!.windowManager.defaultDisplay
            val width = display.width
            // The display may have changed width while paused, for example through a rotation or
            // window resize. The adapter recomputes its columns from the new width and the current
            // orientation.
            if (width != zohoCreatorDashBoardAdapter.screenWidth) {
                if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    zohoCreatorDashBoardAdapter.setScreenWidthValue(display.width, true)
                    gridView.numColumns = zohoCreatorDashBoardAdapter.noOfColumns
                } else {
                    zohoCreatorDashBoardAdapter.setScreenWidthValue(display.width, false)
                    gridView.numColumns = zohoCreatorDashBoardAdapter.noOfColumns
                }
            }
        }
        if(gridView != null) {
            showLayoutForOfflineOrFailedEntriesIfEntryExists()
        }
        // Runs even without a grid, so the list matches the current network state on every resume.
        viewModel.toggleOnlineAndOfflineAppListIfRequired(!ZCBaseUtil.isNetworkAvailable(mActivity))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val display = mActivity!!.windowManager.defaultDisplay
        val gridView = mActivity!!.findViewById<TouchyGridView>(R.id.gridView1)
        val zohoCreatorDashBoardAdapter = this.zohoCreatorDashBoardAdapter
        if(gridView != null && zohoCreatorDashBoardAdapter!=null) {
            // Remembers the first visible cell, because reassigning the adapter below resets the
            // scroll position.
            val position = gridView.firstVisiblePosition
            val orientation = newConfig.orientation
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                zohoCreatorDashBoardAdapter.setScreenWidthValue(display.width, true)
                gridView.numColumns = zohoCreatorDashBoardAdapter.noOfColumns
            } else {
                zohoCreatorDashBoardAdapter.setScreenWidthValue(display.width, false)
                gridView.numColumns = zohoCreatorDashBoardAdapter.noOfColumns
            }
            // Setting the same adapter again forces the grid to lay out its cells at the new
            // column width.
            gridView.adapter = zohoCreatorDashBoardAdapter
            if (position >= 0) {
                gridView.smoothScrollToPositionFromTop(position, 0, 0)
            }
        }
    }

    private fun hideSearchUIIfShowing(): Boolean {
        return if (searchUIClientHelper != null && searchUIClientHelper!!.hideSearchUI(this)) {
            isMenuShouldShown = true
            mActivity!!.invalidateOptionsMenu()
            true
        } else false
    }

    /**
     * Closes and removes the search bar and strips the title listener and dropdown from the
     * activity's toolbar. Otherwise they would keep this destroyed view alive or act on it.
     */
    override fun onDestroyView() {
        hideSearchUIIfShowing()
        searchUIClientHelper?.removeSearchUI(this)
        if (customToolbar != null) {
            customToolbarTitleLayout?.setOnClickListener(null)
            actionBarTitleTextView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            actionBarTitleTextView?.maxWidth = Integer.MAX_VALUE
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The refresh thread is static, so it is interrupted and both static references are
        // cleared here. A later instance then does not see a stale thread or fragment.
        if (appBackgroundRefreshThread != null) {
            appBackgroundRefreshThread!!.interrupt()
        }
        super.onDestroy()
        appBackgroundRefreshThread = null
        fragmentInstance = null
    }

    override fun getFragmentView(): View? {
        return fragmentView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Cancelling the certificate consent screen started from onCreateView closes the
            // dashboard.
            2004 -> {
                if(resultCode == Activity.RESULT_CANCELED){
                    finish()
                }
            }
            2000 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val storeZCGalleryApplication: ZCGalleryApplication? = data?.getParcelableExtra("TO_INSTALL_APP")
                    if (storeZCGalleryApplication != null) {
                        // actionID 2 shows the resized install loader while loading. Errors
                        // surface as a crouton and an alert dialog.
                        val properties = asyncProperties(viewModel) {
                            progressbarId = R.id.relativelayout_progressbar
                            networkErrorId = R.id.networkerrorlayout
                            loaderType = 999
                            loaderText =
                                mActivity!!.resources.getString(R.string.creatordashboard_galleryinstall_message_settingupapplication)
                            showCrouton = true
                            showAlertDialogForErrorOccurredCase = true
                            actionID = 2
                        }
                        viewModel.installGalleryApp(storeZCGalleryApplication, properties)
                    }
                }
            }
            2003 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing intent or extra falls back to filter 1. A missing workspace name
                    // gives a null workspace id.
                    val filterOption = data?.getIntExtra("Selected_Option", 1) ?: 1
                    val workSpaceName = data?.getStringExtra("Selected_Workspace_Name")
                    val workSpaceId = workSpaceName?.let { ZOHOCreator.getWorkSpaceRepository().getWorkSpaceId(it) }
                    viewModel.setFilter(filterOption,workSpaceId)
                }
            }
        }
    }

    /**
     * The text thread is kept in the static field so that dismissLoadingBar can stop it later.
     * Calling this again replaces that field with a new thread without stopping the earlier one.
     */
    fun showLoadingBar() {
        val loadingLayout = fragmentView!!.findViewById<LinearLayout>(R.id.appRefreshLoader)
        try {
            val slideUp = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up)
            loadingLayout.startAnimation(slideUp)
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
        loadingLayout.visibility = View.VISIBLE
        val updatingString = mActivity!!.resources.getString(R.string.ui_label_updating)
        loadingTextViewThread = LoadingTextViewThread(updatingString)
        loadingTextViewThread!!.start()
    }

    /**
     * Posts to the UI thread, so it can be called from the loading-text thread. It does nothing
     * once the activity reference is gone.
     */
    fun setTextToLoading(textToSet: String?) {
        mActivity?.runOnUiThread {
            val textView = fragmentView!!.findViewById<ZCCustomTextView>(R.id.loadingTextView)
            textView.text = textToSet
        }
    }

    /**
     * Ends a background refresh: it clears the static flag, stops the text thread, slides the
     * loader out if it is visible and then re-enables actions. An animation failure is only
     * printed, and the loader is still hidden.
     */
    fun dismissLoadingBar() {
        isBackgroundAppRefreshRunning = false
        loadingTextViewThread?.stopThread()
        val loadingLayout = fragmentView!!.findViewById<LinearLayout>(R.id.appRefreshLoader)
        if (loadingLayout.visibility == View.VISIBLE) {
            try {
                val slideDownAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down)
                loadingLayout.startAnimation(slideDownAnimation)
            } catch (exp: Exception) {
                exp.printStackTrace()
            }
            loadingLayout.visibility = View.GONE
        }
        enableActions()
    }

    /**
     * Re-shows the loader without animation when a refresh is still flagged, for example after the
     * view was rebuilt.
     */
    fun checkAndShowAppRefreshLoader() {
        if (isBackgroundAppRefreshRunning) {
            val loadingLayout = fragmentView!!.findViewById<LinearLayout>(R.id.appRefreshLoader)
            loadingLayout.visibility = View.VISIBLE
        }
    }

    fun hideAppRefreshLoader() {
        val loadingLayout = fragmentView?.findViewById<LinearLayout>(R.id.appRefreshLoader)
        loadingLayout?.visibility = View.GONE
    }

    /**
     * The flag is set before the thread starts, so that list deliveries and enableActions already
     * see a refresh in progress. The swipe stays off until dismissLoadingBar.
     */
    private fun refreshAppList() {
        isBackgroundAppRefreshRunning = true
        swipeRefreshLayout.isEnabled = false
        appBackgroundRefreshThread = AppBackgroundRefreshThread()
        appBackgroundRefreshThread!!.start()
    }

    /**
     * Interrupting alone leaves the loader on screen, so dismissLoadingBar also resets the flag
     * and the actions.
     */
    private fun stopAppRefresh() {
        appBackgroundRefreshThread?.interrupt()
        dismissLoadingBar()
    }

    /**
     * Resets search and menu state so that the next menu build shows enabled items.
     */
    fun clearAllViews() {
        searchUIClientHelper?.removeSearchUI(this)
        isMenuShouldShown = true
        isMenuItemEnabled = true
    }

    /**
     * Shown only when the Login preferences flag IS_LOWER_SSL_VERSION_REPORTED is true. The
     * negative button is relabelled to close, and the positive button opens a help page in a
     * custom tab and then dismisses the dialog.
     */
    fun showAlertDialogForTLSVersionIfRequired() {
        if (mActivity!!.getSharedPreferences("Login", Context.MODE_PRIVATE)
                        .getBoolean("IS_LOWER_SSL_VERSION_REPORTED", false)
        ) {
            val message = mActivity!!.resources.getString(R.string.creatordashboard_message_lowertlsversion
                                        , mActivity!!.resources.getString(R.string.ui_label_appname))
            val alertDialog: AlertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                mActivity, "", message,
                mActivity!!.resources!!.getString(R.string.ui_label_knowmore)
            )
            val cancelButton = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEGATIVE) as TextView
            cancelButton.text = mActivity!!.resources!!.getString(R.string.ui_label_close)
            val knowMoreButton = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE)
            knowMoreButton.setOnClickListener {
                ZCBaseUtil.loadURLInChromeTab(
                    mActivity, this,
                    "https://help.zoho.com/portal/community/topic/tls-v1-2-upgrade",
                    null, false, -1
                )
                alertDialog.dismiss()
            }
            cancelButton.setOnClickListener { alertDialog.dismiss() }
        }
    }

    /**
     * After the base handling, the banner is refreshed so that its count and color match the new
     * mode.
     */
    override fun onToggleOfflineAndOnlineMode(isOffline: Boolean, shouldUpdateView: Boolean) {
        super.onToggleOfflineAndOnlineMode(isOffline, shouldUpdateView)
        showLayoutForOfflineOrFailedEntriesIfEntryExists()
    }

    override fun reloadComponent(){

    }

    override fun canWorkWithoutCurrentObjects():Boolean {
        return true
    }

    private fun showPendingAppUpdateAlertIfAny(){
        if(mActivity is ZohoCreatorDashBoardActivity)
            (mActivity as ZohoCreatorDashBoardActivity).showPendingAppUpdateAlertIfAny()
    }

    internal fun canShowAppUpdateAlert(): Boolean{
        return showAppUpdateAlert
    }

    /**
     * Reloads only when the repository's default workspace id differs from the view model's. It
     * then hides the grid and empty text, resets the filter to 1 and loads that workspace's list
     * from the cache.
     */
    fun refreshAppListIfNecessary() {
        val currentWorkSpace: ZCWorkSpace? = ZOHOCreator.getWorkSpaceRepository().defaultWorkSpace

        if (viewModel.defaultWorkspace?.workSpaceId != currentWorkSpace?.workSpaceId) {
            var asyncProperties = asyncProperties(viewModel) {
                progressbarId = R.id.relativelayout_progressbar
                networkErrorId = R.id.networkerrorlayout
                actionID = 3
                retryFun = RefreshDefaultWorkSpaceLoad(this@CreatorDashboardFragment, currentWorkSpace)
            }
            gridView.visibility = View.GONE
            noAppsTextView.visibility = View.GONE
            viewModel.setCurrentFilter(1)
            viewModel.fetchApplicationListFromCacheIfAvailable(currentWorkSpace, asyncProperties)
        }
    }

    /**
     * Retries a failed load with the same workspace and source. The retry object it registers
     * calls back here with the same arguments.
     */
    fun retryAppListLoad(currentWorkSpace: ZCWorkSpace?, isRequestCache: Boolean) {
        var asyncProperties = asyncProperties(viewModel) {
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
            actionID = 3
            retryFun = RetryAppListLoad(this@CreatorDashboardFragment,currentWorkSpace, isRequestCache)
        }
        gridView.visibility = View.GONE
        if(isRequestCache) {
            viewModel.fetchApplicationListFromCacheIfAvailable(currentWorkSpace, asyncProperties)
        }
        else {
            viewModel.fetchApplicationListFromNetwork(currentWorkSpace, asyncProperties)
        }
    }

}
