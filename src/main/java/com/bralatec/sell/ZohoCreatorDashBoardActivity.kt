/*
 * Runs a dashboard screen with a bottom bar of up to five tabs (applications, favorites,
 * notifications, settings, recently visited), each of which puts a different fragment into
 * main_Content_Layout. onCreate finds and styles the views, wires the tab clicks and the
 * soft-keyboard listener, and installs the applications fragment on a fresh start. Each tap goes
 * through setSelectedItemInBottomBarLayout, which recolors the old and new tab items and calls
 * selectOptionInDashboardOption to run the fragment transaction. The selected option is held both
 * in bottomBarSelectedOption and in bottomBarLayout's tag, and it is saved and restored across
 * recreation. A shared notification-count LiveData drives the badge on the notifications tab.
 */
package com.bralatec.sell

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.bralatec.sell.dashboard.CreatorAppSettingsFragment
import com.bralatec.sell.dashboard.FavoritesFragment
import com.bralatec.sell.dashboard.NotificationListFragment
import com.bralatec.sell.dashboard.RecentlyVisitedComponentsFragment
import com.bralatec.sell.dashboard.container.DashboardFragmentContainerImpl
import com.bralatec.sell.viewmodel.DashboardViewModel
import com.bralatec.sell.viewmodel.NotificationCountViewModel
import com.bralatec.sell.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.theme.setDashboardTheme

/**
 * All lateinit views are assigned in onCreate, so click, keyboard and back callbacks rely on
 * onCreate having finished first.
 */
class ZohoCreatorDashBoardActivity : InAppUpdateActivity() {

    /**
     * Its tag holds the last selected option as an Int; setSelectedItemInBottomBarLayout reads it
     * to deselect the previous tab.
     */
    private lateinit var bottomBarLayout: LinearLayout
    private lateinit var applicationsLayoutInBottomBar: LinearLayout
    private lateinit var favoritesLayoutInBottomBar: LinearLayout
    private lateinit var settingsLayoutInBottomBar: LinearLayout
    private lateinit var recentlyVisitedLayoutInBottomBar: LinearLayout
    private lateinit var notificationLayoutInBottomBar: LinearLayout
    /**
     * Reports keyboard show and hide; toggleBottomBarVisibility resets its shown flag whenever the
     * bar is made visible again.
     */
    private lateinit var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout
    private lateinit var viewModel: DashboardViewModel
    /**
     * Taken from the application delegate rather than this activity's ViewModelProvider, so its
     * count survives beyond this activity.
     */
    private lateinit var notificationCountViewModel: NotificationCountViewModel

    private lateinit var customToolbar: Toolbar
    /**
     * Starts on applications, is restored from saved state, and decides in onBackPressed whether
     * back leaves the screen or returns to applications.
     */
    private var bottomBarSelectedOption: Int = BOTTOM_BAR_APPLICATIONS_OPTION
    @JvmField
    var isFileDownloadDialogShown = false
    /**
     * Carries a new-feature badge drawable until the offline setup flow is marked notified.
     */
    private var settingsIconTextView: ZCCustomTextView? = null
    /**
     * Built once per activity; each DashboardContainerFragment receives it in onAttachFragment,
     * and its views are set up in onCreate.
     */
    private val fragmentContainerImpl = DashboardFragmentContainerImpl(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsActivityCanChangeToOfflineMode(false)
        checkForAppUpdate(object : InAppUpdateAlertShowHelper {
        })
        // Both view models are obtained before setContentView; views are looked up only after it,
        // since findViewById needs the inflated layout.
        viewModel = ViewModelProviders.of(this)[DashboardViewModel::class.java]
        notificationCountViewModel = ZCreatorApplication.delegate.notificationCountViewModel
        setContentView(R.layout.activity_zoho_creator_dashboard)
        // Creates a fresh records database helper when none exists or when the current one reports
        // all its tables deleted.
        if (ZOHOCreator.getRecordDBHelper() == null || ZOHOCreator.getRecordDBHelper()!!.isAllTablesDeleted) {
            ZOHOCreator.setRecordsDBHelper(RecordsDBHelper(this));
        }

        customToolbar = findViewById(R.id.activityToolBar)
        setSupportActionBar(customToolbar)
        // The theme is applied after the toolbar becomes the support action bar, and then the
        // title bar is styled from that theme with an empty title.
        setDashboardTheme()
        ZCBaseUtil.setTitleBarFromTheme(this, customToolbar, 0, "")

        AppShortcutsUtil.initializeAppShortcuts(this)
        fragmentContainerImpl.initViews()
        softKeyboardHandledLinearLayout = findViewById(R.id.activity_Dashboard_SoftKeyboardHandledLinearLayout)
        softKeyboardHandledLinearLayout.setOnSoftKeyboardVisibilityChangeListener(object : SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener {
            override fun onSoftKeyboardShow() {
                // Reacts only when focus sits in an EditText: the bottom bar is hidden, and a
                // running background app refresh has its loader hidden so it does not sit under
                // the keyboard.
                currentFocus?.let { currentView ->
                    if (currentView is EditText) {
                        val fragment =
                            supportFragmentManager.findFragmentById(R.id.main_Content_Layout)
                        if (fragment is CreatorDashboardFragment &&
                            CreatorDashboardFragment.isBackgroundAppRefreshRunning
                        ) {
                            fragment.hideAppRefreshLoader()
                        }
                        toggleBottomBarVisibility(false)
                    }
                }
            }

            override fun onSoftKeyboardHide() {
                // The refresh loader comes back whatever has focus, but the bottom bar is restored
                // only if focus is still in an EditText.
                val fragment =
                    supportFragmentManager.findFragmentById(R.id.main_Content_Layout)
                if (fragment is CreatorDashboardFragment &&
                    CreatorDashboardFragment.isBackgroundAppRefreshRunning
                ) {
                    fragment.checkAndShowAppRefreshLoader()
                }
                currentFocus?.let { currentView ->
                    if (currentView is EditText) {
                        toggleBottomBarVisibility(true)
                    }
                }
            }

        })
        bottomBarLayout = findViewById(R.id.activity_Dashboard_Bottom_Bar_Layout)
        applicationsLayoutInBottomBar =
            findViewById(R.id.activity_Dashboard_Bottom_Bar_Applications_Layout)
        favoritesLayoutInBottomBar =
            findViewById(R.id.activity_Dashboard_Bottom_Bar_Favorites_Layout)
        settingsLayoutInBottomBar = findViewById(R.id.activity_Dashboard_Bottom_Bar_Settings_Layout)
        recentlyVisitedLayoutInBottomBar =
            findViewById(R.id.activity_Dashboard_Bottom_Bar_Recently_Visited_Layout)
        notificationLayoutInBottomBar =
            findViewById(R.id.activity_Dashboard_Bottom_Bar_Notification_Layout)
        settingsIconTextView = findViewById(R.id.activity_Dashboard_Bottom_Bar_Settings_Icon_TextView)
        // The badge sits at the top-right of the settings icon until the flag is set;
        // selectOptionInDashboardOption clears it on a later tab switch.
        if(!MobileUtil.isOfflineSetupFlowNotified(this)) {
            settingsIconTextView?.setSupportForegroundDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.dashboard_settings_new_feature_notification_drawable
                ), Gravity.TOP or Gravity.RIGHT
            )
        }

        // A ripple drawable on each tab gives touch feedback.
        applicationsLayoutInBottomBar.background =
            ZCBaseUtil.getRippleDrawable(null)
        recentlyVisitedLayoutInBottomBar.background =
            ZCBaseUtil.getRippleDrawable(null)
        favoritesLayoutInBottomBar.background = ZCBaseUtil.getRippleDrawable(null)
        notificationLayoutInBottomBar.background = ZCBaseUtil.getRippleDrawable(null)
        settingsLayoutInBottomBar.background = ZCBaseUtil.getRippleDrawable(null)


        // Builds a two-layer background: the bottom layer is filled with the top-stroke color, and
        // the top layer is the tinted bar color inset from the top, so only a thin strip of stroke
        // color shows along the upper edge.
        val rectDrawable = ShapeDrawable()
        rectDrawable.paint.color = ContextCompat.getColor(this, R.color.dashboard_bottom_bar_bg_color)
        val tintableDrawable = DrawableCompat.wrap(rectDrawable)
        DrawableCompat.setTint(tintableDrawable, ContextCompat.getColor(this, R.color.dashboard_bottom_bar_bg_tint_color))
        // SRC_OVER draws the tint color over the paint color instead of replacing it.
        DrawableCompat.setTintMode(tintableDrawable, PorterDuff.Mode.SRC_OVER)
        val themeColor = GradientDrawable().apply {
            setColor(
                ContextCompat.getColor(
                    this@ZohoCreatorDashBoardActivity,
                    R.color.dashboard_bottom_bar_top_stroke_color
                )
            )
        }
        // In dark mode the stroke layer is tinted with the same color as the bar.
        ZCBaseUtilKt.applyTintIfDarkMode(this, themeColor, R.color.dashboard_bottom_bar_bg_tint_color)
        val layers = arrayOf(themeColor, tintableDrawable)
        val layerDrawable = LayerDrawable(layers)
        // The value is truncated to whole pixels; at density 2.625 it gives 2 px, at 1.5 it gives
        // 1 px, and at 0.75 it gives 0, so no strip shows.
        val topStroke = (1 * resources.displayMetrics.density).toInt() //stroke of one density
        // Layer index 1 is tintableDrawable, the second entry in layers.
        layerDrawable.setLayerInset(1, 0, topStroke, 0, 0)
        bottomBarLayout.background = layerDrawable
        // The badge is hidden before the observer is attached, so only a successful count can make
        // it visible.
        configureNotificationView()
        addObservers()

        applicationsLayoutInBottomBar.setOnClickListener {
            setSelectedItemInBottomBarLayout(BOTTOM_BAR_APPLICATIONS_OPTION)
        }
        favoritesLayoutInBottomBar.setOnClickListener {
            setSelectedItemInBottomBarLayout(BOTTOM_BAR_FAVORITES_OPTION)
        }
        settingsLayoutInBottomBar.setOnClickListener {
            setSelectedItemInBottomBarLayout(BOTTOM_BAR_SETTINGS_OPTION)
        }
        recentlyVisitedLayoutInBottomBar.setOnClickListener {
            ZOHOCreator.addJAnalyticsEvent(6009)
            setSelectedItemInBottomBarLayout(BOTTOM_BAR_RECENTLY_VISITED_OPTION)
        }
        notificationLayoutInBottomBar.setOnClickListener {
            ZOHOCreator.addJAnalyticsEvent(6011)
            setSelectedItemInBottomBarLayout(BOTTOM_BAR_NOTIFICATIONS_OPTION)
        }
        // With the notification tab gone, the remaining tabs' weights are measured against a sum
        // of 4.
        if (MobileUtilNew.isNotificationListingHidden()) {
            notificationLayoutInBottomBar.visibility = View.GONE
            bottomBarLayout.weightSum = 4f
        }
        // On a fresh start the applications fragment is added with its cache flag set; after
        // recreation the fragment manager restores fragments itself, so only the selected option
        // is read back.
        if (savedInstanceState == null) {
            val creatorDashboardFragment = CreatorDashboardFragment()
            val dashboardFragmentArgs = Bundle()
            dashboardFragmentArgs.putBoolean(
                "LOAD_APPS_FROM_CACHE",
                true
            )
            creatorDashboardFragment.arguments = dashboardFragmentArgs
            val fragmentTransaction =
                supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(
                R.id.main_Content_Layout,
                creatorDashboardFragment
            )
            fragmentTransaction.commit()
        } else {
            bottomBarSelectedOption = savedInstanceState.getInt(
                KEY_BOTTOM_BAR_SELECTED_OPTION, BOTTOM_BAR_APPLICATIONS_OPTION
            )
        }
        // Setting the tag directly, rather than calling setSelectedItemInBottomBarLayout, recolors
        // the tab without running a fragment transaction.
        bottomBarLayout.tag = bottomBarSelectedOption
        setSelectionToBottomBarItem(bottomBarSelectedOption, true)
        initiateNotificationCountFetch()
    }

    private fun addObservers() {
        val resultLiveData = notificationCountViewModel.notificationCountLiveData
        // The observer is bound to this activity's lifecycle; only SUCCESS results update the
        // badge, and their data is asserted non-null.
        resultLiveData.observe(this) { result ->
            if(result.status == ResourceStatus.SUCCESS) {
                updateNotificationCountInBottomBar(result.data!!)
            }
        }
    }

    private fun initiateNotificationCountFetch() {
        // No fetch is made when the notification tab is hidden, because there is nowhere to show
        // the count.
        if(MobileUtilNew.isNotificationListingHidden()) {
            return
        }

        // The fetch runs quietly, with no loading indicator and no fallback to the screen
        // resource.
        val asyncProperties = viewModel.asyncProperties {
            showLoading = false
            fallbackToScreenResource = false
        }
        notificationCountViewModel.fetchNotificationCount(asyncProperties)
    }

    /**
     * Configures notification layout in bottom bar
     */
    private fun configureNotificationView() {
        // Puts the notification glyph at 22dip in the unselected color, with the theme color
        // passed for the count text, and starts with the count hidden.
        val notificationLayout: View =
            notificationLayoutInBottomBar.findViewById(R.id.activity_Dashboard_Bottom_Bar_Notification_Menu_Icon_View)
        val menuIconImgageView =
            notificationLayoutInBottomBar.findViewById<ZCCustomTextView>(R.id.actionbar_menu_image)
        val textNumberView =
            notificationLayout.findViewById<ZCCustomTextView>(R.id.actionbar_notifcation_textview)
        menuIconImgageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
        val menuIcon = getString(R.string.icon_notification)
        ZCBaseUtilKt.setPropertiesToMenuIconView(
            this,
            notificationLayout,
            menuIcon,
            0,
            ContextCompat.getColor(
                this,
                R.color.dashboard_bottom_bar_unselected_item_color
            ),
            -1,
            ContextCompat.getColor(this, R.color.default_creator_theme_color)
        )
        textNumberView.visibility = View.GONE
    }

    private fun updateNotificationCountInBottomBar(notificationsCount: Int) {
        val notificationLayout: View =
            notificationLayoutInBottomBar.findViewById(R.id.activity_Dashboard_Bottom_Bar_Notification_Menu_Icon_View)
        val textNumberView =  notificationLayout.findViewById<ZCCustomTextView>(R.id.actionbar_notifcation_textview)
        textNumberView.text = notificationsCount.toString()
        // A count of 0 still sets the text to "0" but hides it; a count of 7 shows "7". Every
        // nonzero value, including a negative one, is shown.
        if (notificationsCount == 0) {
            textNumberView.visibility = View.GONE
        } else {
            textNumberView.visibility = View.VISIBLE
        }
    }

    /**
     * Public route back to the applications tab, also used by onBackPressed.
     */
    fun openApplicationsList() {
        setSelectedItemInBottomBarLayout(BOTTOM_BAR_APPLICATIONS_OPTION)
    }

    /**
     * Maps the option to a new fragment and then takes one of three transaction paths. The
     * sign-out option creates no fragment, so for it only the sign-out post happens.
     */
    private fun selectOptionInDashboardOption(dashboardOption: Int) {
        var dashboardFragment: Fragment? = null
        var dashboardFragmentArgs: Bundle? = null
        when (dashboardOption) {
            BOTTOM_BAR_APPLICATIONS_OPTION -> {
                dashboardFragment = CreatorDashboardFragment()
                dashboardFragmentArgs = Bundle()
                dashboardFragmentArgs.putBoolean(
                    "LOAD_APPS_FROM_CACHE",
                    true
                )
            }
            BOTTOM_BAR_FAVORITES_OPTION -> dashboardFragment = FavoritesFragment()

            BOTTOM_BAR_NOTIFICATIONS_OPTION -> {
                dashboardFragment = NotificationListFragment()
                dashboardFragmentArgs = Bundle()
                // For notifications the cache flag follows whether the view model records the
                // notifications as already accessed.
                dashboardFragmentArgs.putBoolean(
                    "LOAD_APPS_FROM_CACHE",
                    viewModel.isNotificationAccessed
                )
            }

            BOTTOM_BAR_SETTINGS_OPTION -> dashboardFragment = CreatorAppSettingsFragment()
            BOTTOM_BAR_SIGN_OUT_OPTION -> {
                // Sign-out runs only when the value is exactly false; a null value, meaning none
                // has been set yet, skips it. Posting defers sign-out until the current click has
                // finished.
                if (viewModel.isActionsAreDisabled.value == false) {
                    Handler().post { MobileUtil.signOut(this@ZohoCreatorDashBoardActivity, false) }
                }
            }
            BOTTOM_BAR_RECENTLY_VISITED_OPTION -> dashboardFragment = RecentlyVisitedComponentsFragment()
        }
        dashboardFragment?.let { dashboardFragmentForFinalUse ->
            if(MobileUtil.isOfflineSetupFlowNotified(this)) {
                settingsIconTextView?.setSupportForegroundDrawable(null, 0)
            }
            dashboardFragmentForFinalUse.arguments = dashboardFragmentArgs
            val fragmentManager = supportFragmentManager
            val currentFragment =
                fragmentManager.findFragmentById(R.id.main_Content_Layout)
            val fragmentTransaction = fragmentManager.beginTransaction()
            // Leaving applications: the current dashboard fragment has clearAllViews called and is
            // hidden, not removed, and the new tab is added on top in a back-stack entry named
            // creatorDashboardFragment so it can be revealed later.
            if (currentFragment is CreatorDashboardFragment) {
                currentFragment.clearAllViews()
                fragmentTransaction.add(
                    R.id.main_Content_Layout,
                    dashboardFragmentForFinalUse
                )
                    .hide(currentFragment).addToBackStack("creatorDashboardFragment")
                    .commit()
            } else if (dashboardFragmentForFinalUse is CreatorDashboardFragment) {
                // Returning to applications: the current tab is removed at once, and popping the
                // back stack reveals the hidden dashboard fragment. The freshly built instance is
                // used only if that fragment is no longer present.
                if (fragmentManager.backStackEntryCount > 0) {
                    fragmentTransaction.remove(currentFragment!!)
                    fragmentTransaction.commitNowAllowingStateLoss()
                    // The pop can throw IllegalStateException; it is logged as a non-fatal error
                    // naming the replaced fragment, and flow continues to the check below.
                    try {
                        fragmentManager.popBackStackImmediate()
                    } catch (illegalStateException: IllegalStateException) {
                        illegalStateException.printStackTrace()
                        MobileUtil.addJAnalyticsNonFatalException(
                            "selectOptionInDashboardOption Old Fragment which is to be replaced$currentFragment",
                            illegalStateException
                        )
                    }
                    val activityToolbar = findViewById<Toolbar>(R.id.activityToolBar)
                    val creatorDashboardFragmentPlaceHolder =
                        fragmentManager.findFragmentById(R.id.main_Content_Layout)


                    // The revealed dashboard fragment gets its toolbar rebuilt, the menu
                    // invalidated, any pending update alert shown, and its app list refreshed if
                    // needed.
                    if (creatorDashboardFragmentPlaceHolder != null && creatorDashboardFragmentPlaceHolder is CreatorDashboardFragment
                        && creatorDashboardFragmentPlaceHolder.isAdded
                    ) {
                        val dashboardFragment = creatorDashboardFragmentPlaceHolder
                        dashboardFragment.constructLayoutForToolbar(activityToolbar)
                        invalidateOptionsMenu()
                        showPendingAppUpdateAlertIfAny()
                        dashboardFragment.refreshAppListIfNecessary()
                    } else {
                        fragmentManager.beginTransaction().replace(
                            R.id.main_Content_Layout,
                            dashboardFragmentForFinalUse
                        ).commitNowAllowingStateLoss()
                    }
                } else {
                    // With an empty back stack there is no hidden dashboard fragment, so a plain
                    // replace is done.
                    fragmentTransaction.replace(
                        R.id.main_Content_Layout,
                        dashboardFragmentForFinalUse
                    )
                    fragmentTransaction.commitNowAllowingStateLoss()
                }
            } else {
                // Switching between two other tabs replaces one with the other without touching
                // the back stack. For example, applications then favorites then settings leaves
                // one entry, and the later pop on returning to applications still reveals the
                // dashboard.
                if (currentFragment != null) {
                    fragmentTransaction.remove(currentFragment)
                }
                fragmentTransaction.add(R.id.main_Content_Layout, dashboardFragmentForFinalUse)
                fragmentTransaction.commitNowAllowingStateLoss()
            }
        }
    }

    /**
     * Every attached DashboardContainerFragment, including those restored after recreation,
     * receives the shared container implementation.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if(fragment is DashboardContainerFragment) {
            fragment.setFragmentContainer(fragmentContainerImpl)
        }
    }

    /**
     * A repeat tap on the current tab returns early, so no fragment is rebuilt. The order is:
     * deselect the old tab, record the new one, swap the fragments, then highlight the new tab.
     */
    private fun setSelectedItemInBottomBarLayout(bottomBarSelectedOption: Int) {
        val previousBottomBarOption = bottomBarLayout.tag as Int?
        previousBottomBarOption?.let {
            if (it == bottomBarSelectedOption) {
                return
            }

            setSelectionToBottomBarItem(it, false)
        }
        bottomBarLayout.tag = bottomBarSelectedOption
        this.bottomBarSelectedOption = bottomBarSelectedOption
        selectOptionInDashboardOption(bottomBarSelectedOption)
        setSelectionToBottomBarItem(bottomBarSelectedOption, true)
    }

    private fun setSelectionToBottomBarItem(bottomBarSelectedOption: Int, selected: Boolean) {
        getViewGroupForBottomBarLayout(bottomBarSelectedOption)?.let {viewGroup ->
            val optionImageTextView: ZCCustomTextView
            // The notification tab nests its icon, so both of its views are found by id. Every
            // other tab is assumed to hold the icon as child 0 and the label as child 1, each a
            // ZCCustomTextView.
            val textView: ZCCustomTextView = if(viewGroup == notificationLayoutInBottomBar) {
                optionImageTextView = viewGroup.findViewById(R.id.actionbar_menu_image)
                viewGroup.findViewById(R.id.activity_Dashboard_Bottom_Bar_Notification_Textview)
            } else {
                optionImageTextView = viewGroup.getChildAt(0) as ZCCustomTextView
                viewGroup.getChildAt(1) as ZCCustomTextView
            }
            // The selected tab is drawn in the theme color with its label shown; an unselected tab
            // is gray with its label gone.
            if (selected) {
                optionImageTextView.setTextColor(
                    ContextCompat.getColor(
                        this, R.color.default_creator_theme_color
                    )
                )
                textView.setTextColor(
                    ContextCompat.getColor(
                        this, R.color.default_creator_theme_color
                    )
                )
                textView.visibility = View.VISIBLE
            } else {
                optionImageTextView.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.dashboard_bottom_bar_unselected_item_color
                    )
                )
                textView.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.dashboard_bottom_bar_unselected_item_color
                    )
                )
                textView.visibility = View.GONE
            }
        }
    }

    /**
     * Returns null for sign-out and any unknown value, which makes setSelectionToBottomBarItem do
     * nothing.
     */
    private fun getViewGroupForBottomBarLayout(bottomBarSelectedOption: Int): ViewGroup? {
        var layout = when (bottomBarSelectedOption) {
            BOTTOM_BAR_APPLICATIONS_OPTION -> applicationsLayoutInBottomBar
            BOTTOM_BAR_FAVORITES_OPTION -> favoritesLayoutInBottomBar
            BOTTOM_BAR_NOTIFICATIONS_OPTION -> notificationLayoutInBottomBar
            BOTTOM_BAR_SETTINGS_OPTION -> settingsLayoutInBottomBar
            BOTTOM_BAR_RECENTLY_VISITED_OPTION -> recentlyVisitedLayoutInBottomBar
            else -> null
        }
        return layout
    }

    /**
     * The current fragment gets the first chance to consume back; if it doesn't, back on any other
     * tab returns to applications, and only back on applications leaves the screen.
     */
    override fun onBackPressed() {
        val dashboardFragment =
            supportFragmentManager.findFragmentById(R.id.main_Content_Layout)
        if(dashboardFragment is ZCFragment) {
            if (dashboardFragment.interceptBackPressed()) {
                return
            }
        }
        if (bottomBarSelectedOption != BOTTOM_BAR_APPLICATIONS_OPTION) {
            openApplicationsList()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores the bottom bar, since the keyboard listener may have hidden it before the
        // activity lost focus.
        toggleBottomBarVisibility(true)
        val language: String
        // On the branch where isBaihui is true, the system locale gives a form like "zh_CN";
        // otherwise only the device locale's language, such as "en", is passed. The menu is
        // invalidated afterwards so it picks up the new language.
        if (MobileUtil.isBaihui(this)) {
            language = Resources.getSystem().configuration.locale.language + "_" + Resources.getSystem().configuration.locale.country
        } else {
            language = ZOHOCreator.getDeviceLocale().language
        }
        MobileUtil.changeLang(language, this)
        invalidateOptionsMenu()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Forwards the call only while the applications fragment is the current content.
     */
    fun showLayoutForOfflineOrFailedEntriesIfEntryExists() {
        val dashboardFragment =
            supportFragmentManager.findFragmentById(R.id.main_Content_Layout)
        if (dashboardFragment is CreatorDashboardFragment) {
            dashboardFragment.showLayoutForOfflineOrFailedEntriesIfEntryExists()
        }

    }

    /**
     * Showing waits 300 ms while the keyboard flag is reset at once; hiding is immediate. If a
     * hide falls within those 300 ms, the delayed show still runs afterwards and makes the bar
     * visible again.
     */
    fun toggleBottomBarVisibility(isVisible: Boolean) {
        if (isVisible) {
            Handler().postDelayed({ bottomBarLayout.visibility = View.VISIBLE }, 300)
            softKeyboardHandledLinearLayout.setKeyboardShown(false)
        } else {
            bottomBarLayout.visibility = View.GONE
        }
    }

    /**
     * The stored option is read back in onCreate when savedInstanceState is present.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_BOTTOM_BAR_SELECTED_OPTION, bottomBarSelectedOption)
    }

    internal fun showPendingAppUpdateAlertIfAny() {
        showPendingAppUpdateAlert()
    }

    /**
     * Returns true, and switching between offline and online mode needs no action here; onCreate
     * also marks the activity as unable to change to offline mode.
     */
    override fun canWorkWithoutCurrentObjects() = true
    override fun onToggleOfflineAndOnlineMode(
        goingOffline: Boolean,
        goingOnline: Boolean
    ) {
    }

    fun touchEventEmptyOnSpaceGridView() {}

    /**
     * The option values are stored only in the bar's tag and in the saved Bundle. The sign-out
     * value, 5, has no tab view and reaches only the sign-out branch of
     * selectOptionInDashboardOption.
     */
    companion object {
        private const val BOTTOM_BAR_APPLICATIONS_OPTION = 1
        private const val BOTTOM_BAR_FAVORITES_OPTION = 2
        private const val BOTTOM_BAR_NOTIFICATIONS_OPTION = 3
        private const val BOTTOM_BAR_SETTINGS_OPTION = 4
        private const val BOTTOM_BAR_SIGN_OUT_OPTION = 5
        private const val BOTTOM_BAR_RECENTLY_VISITED_OPTION = 6
        private const val KEY_BOTTOM_BAR_SELECTED_OPTION = "BOTTOM_BAR_SELECTED_OPTION"
    }
}
