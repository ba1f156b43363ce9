/*
 * Hosts one application's dashboard. It reads the application from the session and picks a layout
 * constructor from sectionListLayoutType. Section list updates, load states, errors and requests
 * to open a component then go to that constructor, or to the one-column fragment in fragment_place
 * when there is none. The view model keeps state across recreation: the loaded flags, the
 * component to open first, and error or component calls held back while the one-column fragment is
 * missing. onCreate builds the layout before it adds the observers and starts the load, since
 * their handlers read layoutConstructor.
 */
package com.bralatec.sell.sectionlist

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import com.bralatec.sell.DashboardOptionsActivity
import com.bralatec.sell.MobileUtil
import com.bralatec.sell.R
import com.bralatec.sell.ZCreatorApplication
import com.bralatec.sell.openurl.ApplicationDashboardOpenUrlInterceptor
import com.bralatec.sell.utils.ApplicationDashboardUtil
import com.bralatec.sell.viewmodel.ApplicationDashboardViewModel
import com.bralatec.sell.viewmodel.WorkAppDashboardViewModel
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptor
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptorProvider
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.BundleHelper
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerActivity
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.impl.ZCAppBasedContainerImpl

/**
 * The dashboard of one application: its sections and components in the layout its theme picks
 * (3: drawer, 5: bottom bar, 100: scrolling bottom bar, otherwise the one-column list of OneColumnComponentListFragmentKt).
 * Extras: ZC_APP_SESSION_ID, LOAD_COMPONENT_SESSION_ID (component to open first),
 * LOAD_SECTIONLIST_FROM_CACHE, ERROR_MESSAGE_INDIVIDUAL_APP.
 */
class ApplicationDashboardActivityKt : ZCAppBasedUIContainerActivity(), LayoutConstructorContainerHelper, OpenUrlInterceptorProvider {

    /**
     * Set only in onCreate, after an application is found, so code that can run without it checks
     * ::viewModel.isInitialized first, as onResume does.
     */
    lateinit var viewModel: ApplicationDashboardViewModel
        private set

    /**
     * Null until onCreate finds an application; executeTranslationChanges and
     * isSameApplicationComponent return early while it is null.
     */
    private var zcApp: ZCApplication? = null
    /**
     * Null for the one-column layout; every routing method branches on whether it is null.
     */
    private var layoutConstructor: SectionListLayoutConstructor? = null
    private var toolbar: CustomSupportToolbar? = null
    /**
     * Lazy because viewModel is not set when the activity is constructed; the first use must come
     * after onCreate.
     */
    private val openUrlInterceptor by lazy { ApplicationDashboardOpenUrlInterceptor(this, viewModel) }

    override fun createContainerImpl(bundleHelper: BundleHelper): ZCAppBasedContainerImpl {
        return ApplicationDashboardZCAppContainerImpl(bundleHelper)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no application the method returns here, leaving no content, view model, observers
        // or back handling set up.
        val zcApp = zcApplication ?: return
        this.zcApp = zcApp
        ZCBaseUtil.setTheme(zcApp.themeColor, this)
        setContentView(R.layout.activity_application_dashboard)

        // viewModelClass yields WorkAppDashboardViewModel when MobileUtil reports a work app.
        viewModel = ViewModelProvider(this).get(viewModelClass)
        viewModel.notificationCountViewModel = ZCreatorApplication.delegate?.notificationCountViewModel
        // A missing extra, or no session info for it, leaves the component to open first as null.
        val initialComponent = intent.getStringExtra("LOAD_COMPONENT_SESSION_ID")?.let {
            ZCAppSessionManagement.getZCComponentSessionInfo(it)?.storedObj
        }
        viewModel.initWithDetails(zcApp, null, initialComponent)
        ApplicationDashboardUtil.doTranslationRelatedWork(this, zcApp)

        toolbar = findViewById(R.id.toolBarStartScreen)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // Must run before the observers below, since onSectionListChanged and handleError read
        // layoutConstructor.
        buildLayout(zcApp)

        // Back goes first to the layout constructor. In the one-column layout only, it then goes
        // to the ZCFragment in fragment_place. If neither handles it, the activity finishes.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (layoutConstructor?.interceptBackPress() == true) {
                    return
                }
                val fragment = supportFragmentManager.findFragmentById(R.id.fragment_place)
                if (layoutConstructor == null && fragment is com.zoho.creator.ui.base.ZCFragment && fragment.interceptBackPressed()) {
                    return
                }
                finish()
            }
        })

        // A null list is passed on as empty.
        viewModel.sectionList.observe(this, ApplicationDashboardActivityObserver { list: List<ZCSection>? ->
            onSectionListChanged(list ?: emptyList())
        })
        viewModel.initialLoadLiveData.observe(this, ApplicationDashboardActivityObserver { resource: Resource<Boolean> ->
            onLoadResource(resource)
        })
        // Only non-null counts are passed on, and only to a layout constructor; the one-column
        // layout receives none.
        viewModel.notificationCountViewModel?.notificationCountLiveData?.observe(this) { resource ->
            resource.data?.let { layoutConstructor?.updateNotificationCount(it) }
        }
        setListenerForProfileView()
        // After recreation the view model is already marked as loaded, so no new fetch starts and
        // the stored list is delivered to the new observer.
        if (!viewModel.isInitiallyLoaded) {
            initiateInitialLoad()
        }
        initiateNotificationCountFetch()
        // An empty message is ignored; a non-empty one goes through handleError like a load error.
        intent.getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP")?.takeIf { it.isNotEmpty() }?.let { handleError(GenericError(it)) }
    }

    private fun buildLayout(zcApp: ZCApplication) {
        val drawerLayout = findViewById<DrawerLayout>(R.id.startup_drawer_layout)
        val bottomBarContainer = findViewById<View>(R.id.bottomBarContainer)
        // Example: type 5 gives the bottom bar constructor, which keeps the bottom bar but locks
        // the drawer closed; any type other than 3, 5 or 100 gives null and the one-column path.
        val constructor: SectionListLayoutConstructor? = when (zcApp.sectionListLayoutType) {
            3 -> SectionListHamburgerLayoutConstructor(this, viewModel, zcApp, this)
            5 -> SectionListBottomBarWithoutScrollConstructor(this, viewModel, zcApp, this)
            100 -> SectionListBottomBarWithScrollConstructor(this, viewModel, zcApp, this)
            else -> null
        }
        layoutConstructor = constructor
        // The drawer can open only with the hamburger layout.
        if (constructor !is SectionListHamburgerLayoutConstructor) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
        if (constructor !is SectionListBottomBarWithoutScrollConstructor && constructor !is SectionListBottomBarWithScrollConstructor) {
            bottomBarContainer.visibility = View.GONE
        }
        if (constructor == null) {
            ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 0, zcApp.appName)
            DefaultSectionListLayoutHandler(this, viewModel) {}.configureOfflineEntriesLayout(findViewById(R.id.offline_entries_layout_onecolumn))
            // The fragment is added only when none is there, so a fragment restored after
            // recreation is kept. commitNow lets getOneColumnFragment find it at once.
            if (supportFragmentManager.findFragmentById(R.id.fragment_place) == null) {
                supportFragmentManager.beginTransaction().replace(R.id.fragment_place, OneColumnComponentListFragmentKt()).commitNow()
            }
        } else {
            constructor.initLayout()
            toolbar?.let { constructor.configureToolbar(it) }
        }
    }

    private fun getOneColumnFragment(): OneColumnComponentListFragmentKt? {
        return supportFragmentManager.findFragmentById(R.id.fragment_place) as? OneColumnComponentListFragmentKt
    }

    private fun onSectionListChanged(sectionList: List<ZCSection>) {
        val constructor = layoutConstructor
        if (constructor == null) {
            // The list reaches the fragment only when its view exists; otherwise this update is
            // not passed on from here.
            getOneColumnFragment()?.takeIf { it.view != null }?.setSectionList(sectionList)
        } else {
            constructor.setOrRefreshData(sectionList, true)
        }
        // Runs once per view model. The first list delivered opens the requested component, or,
        // with a layout constructor, the first component in the sections. The one-column layout
        // opens nothing by default.
        if (!viewModel.isInitialComponentLoaded) {
            viewModel.isInitialComponentLoaded = true
            // Looked up in the new list so that the instance held by the sections is opened.
            val initialComponent = viewModel.toLoadInitialComponent?.let { ApplicationDashboardUtil.getComponentFromSectionList(sectionList, it) }
            if (initialComponent != null) {
                loadComponent(initialComponent)
            } else if (constructor != null) {
                val components = ArrayList<ZCComponent>()
                ApplicationDashboardUtil.fillAllComponentsFromSectionList(components, sectionList)
                components.firstOrNull()?.let { constructor.loadComponent(it, false) }
            }
        }
    }

    /**
     * LOADING hides the network error view and shows progress. SUCCESS marks the view model as
     * loaded so recreation skips the fetch. ERROR hands the exception to showErrorPageIfRequired.
     */
    private fun onLoadResource(resource: Resource<Boolean>) {
        val progressLayout = findViewById<View>(R.id.relativelayout_progressbar)
        when (resource.status) {
            ResourceStatus.LOADING -> {
                findViewById<View>(R.id.networkerrorlayout).visibility = View.GONE
                progressLayout.visibility = View.VISIBLE
            }
            ResourceStatus.SUCCESS -> {
                progressLayout.visibility = View.GONE
                viewModel.isInitiallyLoaded = true
            }
            ResourceStatus.ERROR -> {
                progressLayout.visibility = View.GONE
                showErrorPageIfRequired(resource.zcException)
            }
        }
    }

    private fun showErrorPageIfRequired(exception: ZCException?) {
        // With no exception a generic message is shown without retry properties.
        if (exception == null) {
            handleError(GenericError(getString(R.string.commonerror_erroroccured)))
            return
        }
        val properties = asyncProperties(viewModel, ApplicationDashboardActivityShowErrorPageIfRequiredAsyncProperties)
        // Retry reruns the whole initial load, which checks the network and the cache flag again.
        properties.retryFun = { initiateInitialLoad() }
        handleError(ZCExceptionError(exception, properties))
    }

    /**
     * Errors go to the layout constructor, else to the one-column fragment, else into
     * pendingErrorCall on the view model.
     */
    private fun handleError(errorData: ErrorData) {
        val constructor = layoutConstructor
        if (constructor != null) {
            constructor.handleError(errorData)
            return
        }
        val fragment = getOneColumnFragment()
        if (fragment != null) {
            fragment.handleError(errorData)
        } else {
            viewModel.pendingErrorCall = errorData
        }
    }

    private fun initiateInitialLoad() {
        val isOnline = ZCBaseUtil.isNetworkAvailable(this)
        // Example: with the extra true, the first load reads the cache; once SUCCESS sets
        // isInitiallyLoaded, later calls pass false.
        val loadFromCache = intent.getBooleanExtra("LOAD_SECTIONLIST_FROM_CACHE", false) && !viewModel.isInitiallyLoaded
        val properties = asyncProperties(viewModel, ApplicationDashboardActivityInitiateInitialLoadAsyncProperties)
        // The result goes to initialLoadLiveData, which onCreate observes through onLoadResource.
        viewModel.fetchSectionList(isOnline, loadFromCache, properties, viewModel.initialLoadLiveData)
    }

    private fun initiateNotificationCountFetch() {
        val countViewModel = viewModel.notificationCountViewModel ?: return
        // No count is fetched without a network or for the bookings service.
        if (!ZCBaseUtil.isNetworkAvailable(this) || MobileUtil.isBookingsService()) {
            return
        }
        countViewModel.fetchNotificationCount(asyncProperties(viewModel, ApplicationDashboardActivityInitiateNotificationCountFetchAsyncProperties))
    }

    /** After the user picked another language: the sections are fetched again in it. */
    fun executeTranslationChanges() {
        val app = zcApp ?: return
        ApplicationDashboardUtil.doTranslationRelatedWork(this, app)
        val properties = asyncProperties(viewModel, ApplicationDashboardActivityExecuteTranslationChangesAsyncProperties)
        // Not tied to initialLoadLiveData: the result of this fetch goes through default screen
        // handling on the window's decor view, and each call adds one more observer.
        viewModel.fetchSectionList(ZCBaseUtil.isNetworkAvailable(this), false, properties)
            .observe(this) { ZCBaseUtilKt.doDefaultScreenHandlingForResource(this, null, window.decorView, it) }
    }

    /** The network came or went: the list is reloaded with the components available in that mode. */
    fun toggleOfflineAndOnlineSectionList(isOnline: Boolean) {
        toggleOfflineAndOnlineMode(false, isOnline)
        layoutConstructor?.onToggleOfflineAndOnlineSectionList(isOnline)
        // Skips the fetch when the shown list already fits the mode. Example: isOnline false and a
        // list already fetched from offline give true == true, so it returns.
        if (viewModel.isSectionListFetchedFromOffline == !isOnline) {
            return
        }
        // Unlike executeTranslationChanges, this passes true in the position initiateInitialLoad
        // uses for its cache flag.
        viewModel.fetchSectionList(isOnline, true, asyncProperties(viewModel, ApplicationDashboardActivityInitiateInitialLoadAsyncProperties))
    }

    /** True when the component belongs to the application shown here (same owner and link name). */
    fun isSameApplicationComponent(component: ZCComponent): Boolean {
        // Returns false while no application is set; both comparisons ignore case.
        val app = zcApp ?: return false
        return app.appOwner.equals(component.appOwner, ignoreCase = true) && app.appLinkName.equals(component.appLinkName, ignoreCase = true)
    }

    /** Opens a component of this application: in the layout's own place, or as its own screen. */
    fun loadComponent(component: ZCComponent) {
        val sectionList = viewModel.sectionList.value ?: emptyList()
        // The instance from the current section list is preferred. When it differs from the
        // requested one, the requested one's formZCNextUrl is copied onto it so that value is
        // kept.
        val toLoad = ApplicationDashboardUtil.getComponentFromSectionList(sectionList, component) ?: component
        if (toLoad !== component) {
            toLoad.formZCNextUrl = component.formZCNextUrl
        }
        val constructor = layoutConstructor
        if (constructor != null) {
            constructor.loadComponent(toLoad, false)
            return
        }
        val fragment = getOneColumnFragment()
        // Without a one-column fragment whose view exists, the component waits in
        // pendingLoadComponentCall.
        if (fragment != null && fragment.view != null) {
            fragment.loadComponent(toLoad, false)
        } else {
            viewModel.pendingLoadComponentCall = toLoad
        }
    }

    override fun getOpenUrlInterceptor(): OpenUrlInterceptor = openUrlInterceptor

    override fun startActivityForApp(intent: Intent) {
        addZCAppSessionId(intent)
        startActivity(intent)
    }

    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
        // Reapplies the theme to the title bar with the text now in actionBarTitle; that text is
        // null when the view is missing or is not a ZCCustomTextView.
        toolbar?.let { ZCBaseUtil.setTitleBarFromTheme(this, it, 0, (it.findViewById<View>(R.id.actionBarTitle) as? ZCCustomTextView)?.text?.toString()) }
    }

    override fun onResume() {
        super.onResume()
        // Guarded because onCreate may return before viewModel is set. Offline entries are updated
        // on every resume for applications that support offline use.
        if (::viewModel.isInitialized && viewModel.zcApp?.isOfflineSupported == true) {
            viewModel.updateOfflineEntry()
        }
    }

    private fun setListenerForProfileView() {
        val profileView = findViewById<LinearLayout>(R.id.profileViewLayout) ?: return
        // The profile view shows only outside the hamburger layout, and only for customer portal
        // or individual mobile creator apps.
        if (layoutConstructor is SectionListHamburgerLayoutConstructor
            || !(ZCBaseUtil.isCustomerPortalApp(this) || ZCBaseUtil.isIndividualMobileCreatorApp(this))) {
            profileView.visibility = View.GONE
            return
        }
        profileView.visibility = View.VISIBLE
        val user = viewModel.zohoUser
        findViewById<ZCCustomTextView>(R.id.profileNameTextView).text = user?.displayName ?: ""
        // The first character of the display name, in upper case, stands in for the picture; with
        // no user both texts are empty.
        findViewById<ZCCustomTextView>(R.id.profileImageTextView).text = user?.displayName?.take(1)?.uppercase() ?: ""
        val profileImageViewLayout = findViewById<LinearLayout>(R.id.profileImageViewLayout)
        profileView.addOnLayoutChangeListener(ApplicationDashboardActivitySetListenerForProfileViewLayoutListener(profileView, this, profileImageViewLayout))

        val popupLayout = findViewById<RelativeLayout>(R.id.profilePopupLayout)
        val listener = ApplicationDashboardActivityProfilePopupClickListener(this, popupLayout,
            findViewById(R.id.profilePopupSettingsLayout), findViewById(R.id.profilePopupSignOutLayout), findViewById(R.id.profilePopupContentLayout))
        findViewById<View>(R.id.profilePopupSettingsLayout).setOnClickListener(listener)
        findViewById<View>(R.id.profilePopupSignOutLayout).setOnClickListener(listener)
        popupLayout.setOnClickListener(listener)
        // A tap on the profile opens the popup; onLayoutClicked closes it again.
        profileView.setOnClickListener { popupLayout.visibility = View.VISIBLE }
    }

    /** Shrinks the profile view from its full width (name and picture) to the picture alone. */
    fun startProfileLayoutAnimate(profileView: LinearLayout, profileImageViewLayout: LinearLayout, profileViewWidth: Int, profileImageViewWidth: Int) {
        // Nothing is animated when the full view is not wider than the picture.
        if (profileViewWidth <= profileImageViewWidth) {
            return
        }
        val animator = ValueAnimator.ofInt(profileViewWidth, profileImageViewWidth)
        // Example: a width of 300 shrinks to 120 pixels over 400 ms, starting 1.5 s after start().
        animator.startDelay = 1500
        animator.duration = 400
        animator.addUpdateListener {
            val params = profileView.layoutParams
            params.width = it.animatedValue as Int
            profileView.layoutParams = params
        }
        animator.start()
        // The picture layout becomes visible at once, before the delayed shrink begins.
        profileImageViewLayout.visibility = View.VISIBLE
    }

    companion object {

        @JvmStatic
        val viewModelClass: Class<out ApplicationDashboardViewModel>
            get() = if (MobileUtil.isWorkApp()) WorkAppDashboardViewModel::class.java else ApplicationDashboardViewModel::class.java

        /**
         * A click in the profile popup (popupLayout): settings (first) opens the settings screen,
         * sign-out (second) signs out; the content (third) keeps the popup; elsewhere closes it.
         */
        @JvmStatic
        fun onLayoutClicked(activity: ApplicationDashboardActivityKt, popupLayout: RelativeLayout, settingsLayout: LinearLayout,
                            signOutLayout: LinearLayout, contentLayout: LinearLayout, view: View) {
            if (view === contentLayout) {
                return
            }
            popupLayout.visibility = View.GONE
            if (view === settingsLayout) {
                val intent = Intent(activity, DashboardOptionsActivity::class.java)
                intent.putExtra("LOAD_SCREEN", 2)
                intent.putExtra("FROM_COMPONENTS", true)
                intent.putExtra("FROM_PROFILE_POPUP", true)
                // Started through startActivityForApp, so the intent also gets the application
                // session id from addZCAppSessionId.
                activity.startActivityForApp(intent)
            } else if (view === signOutLayout) {
                MobileUtil.signOut(activity, false)
            }
        }
    }
}
