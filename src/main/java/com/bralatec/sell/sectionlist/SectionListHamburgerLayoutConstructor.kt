/*
 * Builds and runs the navigation-drawer form of the section list screen for one ZCApplication.
 * constructLayoutUI wires up the drawer header, the notification icon, the settings footer, the
 * RecyclerView and the drawer listener. It must run before setOrRefreshData, loadComponent or
 * onToggleOfflineAndOnlineSectionList, because those read lateinit views or look up the header
 * again. setOrRefreshData creates or refreshes a HamburgerListAdapterKt; its item clicks close the
 * drawer and call loadComponent, which marks the selection and posts a fragment replace into
 * fragment_place. Back presses close the drawer, let the active ZCFragment handle them, or go back
 * to the initial component before exit.
 */
package com.bralatec.sell.sectionlist

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bralatec.sell.DashboardOptionsActivity
import com.bralatec.sell.MobileUtil
import com.bralatec.sell.R
import com.bralatec.sell.utils.ApplicationDashboardUtil
import com.bralatec.sell.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.customviews.customrecyclerview.CustomLinearLayoutManager
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.EnvironmentConfigureLayout
import com.zoho.creator.ui.base.ZCAppViewModelStoreOwners
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.theme.ui.ZCTheme
import com.zoho.creator.ui.base.viewmodel.ZCAppViewModel

/**
 * Drawer-based SectionListLayoutConstructor; zcApp supplies the app name and theme color used for
 * the header and the menu icon tint.
 */
open class SectionListHamburgerLayoutConstructor constructor(activity: ZCBaseActivity, viewModel: ApplicationDashboardViewModel, private val zcApp: ZCApplication, containerHelper: LayoutConstructorContainerHelper) : SectionListLayoutConstructor(activity, viewModel, containerHelper) {

  /**
   * Stays null until constructLayoutUI runs; every open, close and state check uses a safe call,
   * so those do nothing before then.
   */
  private var mSlideHolder: DrawerLayout? = null
  private lateinit var noComponentsAvailableTxtView: ZCCustomTextView
  private lateinit var hamburgerListView: CustomRecyclerView
  private var actionBarTextView: ZCCustomTextView? = null
  private var actionBarNotificationTextView: ZCCustomTextView? = null
  /**
   * Assigned only in configureNotificationView, which runs only when the notification layout is
   * shown, so updateNotificationCount otherwise has no effect.
   */
  private var notificationCountView: ZCCustomTextView? = null

  /**
   * Kept so that a newly created adapter starts from the latest list; setOrRefreshData replaces it
   * on every call.
   */
  private var sectionList = listOf<ZCSection>()

  /**
   * Each findViewById result is cast to a non-null type, so a layout that lacks any of these ids
   * throws here rather than failing later.
   */
  override fun constructLayoutUI() {
    mSlideHolder = activity.findViewById<View>(R.id.startup_drawer_layout) as DrawerLayout
    val startupLayout = activity.findViewById<View>(R.id.drawerHeaderLayout) as RelativeLayout
    val textView = activity.findViewById<View>(R.id.drawerTitleTextview) as ZCCustomTextView
    textView.text = zcApp.getAppName()
    // Set translucent scrim
    mSlideHolder?.setScrimColor(Color.parseColor("#4c000000"))

    // The notification icon is moved to the left and configured before it is made visible, so it
    // never shows in its default state.
    if (isShowNotificationLayout(activity)) {
      val notificationIconView = activity.findViewById<View>(R.id.drawerNotificationListIconLayout) as ConstraintLayout
      ZCBaseUtilKt.convertNotificationCountIconToLeft(notificationIconView)
      configureNotificationView(notificationIconView)
      notificationIconView.visibility = View.VISIBLE
    }

    // Header colour depends on connectivity: online uses the dark-mode drawable or the app theme
    // colour, offline uses black. onToggleOfflineAndOnlineSectionList repeats this rule, so change
    // both together.
    if (ZCBaseUtil.isNetworkAvailable(activity)) {
      val drawable = if (ZCBaseUtilKt.isDarkModeApplied(activity)) {
        ZCBaseUtilKt.getDrawableWithDarkModeSupport(activity, R.color.dark_mode_black_color_code, R.color.sixteen_percent_white)
      } else {
        ColorDrawable(ZCBaseUtil.getThemeColor(zcApp.getThemeColor(), activity))
      }

      startupLayout.background = drawable
    } else {
      startupLayout.background = ColorDrawable(Color.BLACK)
    }
    // Offline Layout
    val offlineEntriesLayout = activity.findViewById<View>(R.id.offline_entries_layout_hamburger) as RelativeLayout
    super.configureOfflineEntriesLayout(offlineEntriesLayout)

    if (isShowSettingsLayout(activity)) {
      val settingsLayout = activity.findViewById<View>(R.id.footerLayout) as RelativeLayout
      settingsLayout.visibility = View.VISIBLE
      settingsLayout.elevation = ZCBaseUtil.dpToPx(60, activity).toFloat()
      val settingsIconTextView: ZCCustomTextView = activity.findViewById<ZCCustomTextView>(R.id.settingsIconTextView)
      // The new-feature dot stays on the settings icon until the offline setup flow is marked as
      // notified; nothing here sets that flag.
      if (!MobileUtil.isOfflineSetupFlowNotified(activity)) {
        settingsIconTextView.setSupportForegroundDrawable(ContextCompat.getDrawable(activity, R.drawable.dashboard_settings_new_feature_notification_drawable), Gravity.TOP or Gravity.RIGHT)
      }
      settingsLayout.setOnClickListener {
        if (!MobileUtil.isOfflineSetupFlowNotified(activity)) {
          // The dot is cleared 500 ms after the tap, and only if the flag was still unset at the
          // time of the tap.
          settingsIconTextView.postDelayed({
            settingsIconTextView.setSupportForegroundDrawable(null, 0)
          }, 500)
        }
        val intent = Intent(activity, DashboardOptionsActivity::class.java)
        intent.putExtra("FROM_COMPONENTS", true)
        // Settings opens DashboardOptionsActivity with LOAD_SCREEN 2, while the notification icon
        // uses 1; both pass FROM_COMPONENTS true.
        intent.putExtra("LOAD_SCREEN", 2)
        this.containerHelper.startActivityForApp(intent)
      }
      // The existing background is wrapped in a ripple first, so the dark-mode tint on the next
      // line applies to that ripple drawable.
      settingsLayout.background = ZCBaseUtil.getRippleDrawable(settingsLayout.background)
      ZCBaseUtilKt.applyTintIfDarkMode(activity, settingsLayout.background, R.color.sixteen_percent_white)
    }
    hamburgerListView = activity.findViewById<View>(R.id.lstViewStratScreenHamburger) as CustomRecyclerView

    val layoutManager = CustomLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
    hamburgerListView.layoutManager = layoutManager
    noComponentsAvailableTxtView = activity.findViewById<View>(R.id.textview_to_display_no_components_available) as ZCCustomTextView

    val navigationDrawerLayout = activity.findViewById<View>(R.id.navigationDrawerLayout) as RelativeLayout
    navigationDrawerLayout.background = ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(activity, R.color.hamburger_drawer_bg, R.color.twelve_percent_white)

    // setDrawerListener keeps a single listener and replaces any earlier one. onDrawerSlide fires
    // on every frame of a drag, so updateOfflineEntry can run many times in one gesture.
    mSlideHolder?.setDrawerListener(object : DrawerLayout.DrawerListener {
      override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        if (isShowOfflineLayout(activity)) {
          viewModel.updateOfflineEntry()
        }
      }

      override fun onDrawerOpened(drawerView: View) {
        // Raising the drawer container and requesting a layout keeps the drawer drawn above the
        // content once it is fully open.
        navigationDrawerLayout.bringToFront()
        mSlideHolder?.requestLayout()
        // On both open and close, the activity is told the current network state so its offline or
        // online mode matches reality.
        activity.toggleOfflineAndOnlineMode(false, ZCBaseUtil.isNetworkAvailable(activity))
        if (isShowOfflineLayout(activity)) {
          viewModel.updateOfflineEntry()
        }
      }

      override fun onDrawerClosed(drawerView: View) {
        activity.toggleOfflineAndOnlineMode(false, ZCBaseUtil.isNetworkAvailable(activity))
        if (isShowOfflineLayout(activity)) {
          viewModel.updateOfflineEntry()
        }
      }

      override fun onDrawerStateChanged(newState: Int) {

      }

    })

    val configureLayout = activity.findViewById<EnvironmentConfigureLayout>(R.id.section_list_environment_configure_layout)
    // Binds the environment layout to the ZCAppViewModel scoped to this activity and app.
    configureLayout.setViewModel(activity, ZCAppViewModelStoreOwners.of(activity, zcApp).get(ZCAppViewModel::class.java))

  }

  /**
   * Sets up the notification icon with the view model's count, or 0 when the count is null. It
   * keeps the count view for later updates and makes the icon open the notification screen.
   */
  private fun configureNotificationView(notificationIconView: ViewGroup) {
    val notificationIconTextView = notificationIconView.findViewById<ZCCustomTextView>(R.id.actionbar_menu_image)
    val notificationCount = notificationIconView.findViewById<ZCCustomTextView>(R.id.actionbar_notifcation_textview)
    notificationCountView = notificationCount
    notificationIconTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)

    ZCBaseUtilKt.setPropertiesToMenuIconView(activity, notificationIconView, activity.getString(R.string.icon_notification),
        this.viewModel.getNotificationCount() ?: 0, -1, -1,
        ContextCompat.getColor(activity, R.color.notification_icon_count_bg_color))

    // The count badge starts hidden whatever the helper set; only updateNotificationCount with a
    // non-zero value shows it.
    notificationCount.visibility = View.GONE

    // The oval mask limits the grey ripple to a circle, while the old background stays as the
    // ripple's content.
    val maskDrawable = ShapeDrawable()
    maskDrawable.shape = OvalShape()
    maskDrawable.paint.color = Color.parseColor("#d6d6d6")
    var backGround = notificationIconView.background
    backGround = RippleDrawable(ColorStateList.valueOf(Color.parseColor("#d6d6d6")), backGround, maskDrawable)
    notificationIconView.background = backGround

    val padding = ZCBaseUtil.dp2px(5, activity)
    notificationIconView.setPadding(padding, padding, padding, padding)

    notificationIconView.setOnClickListener {
      val intent = Intent(activity, DashboardOptionsActivity::class.java)
      intent.putExtra("LOAD_SCREEN", 1)
      intent.putExtra("FROM_COMPONENTS", true)
      containerHelper.startActivityForApp(intent)
    }
  }

  /**
   * Sets the toolbar title to the loaded component's name, or an empty string if none is loaded,
   * shows the hamburger button and returns true.
   */
  override fun internalConfigureToolbar(toolbar: CustomSupportToolbar): Boolean {
    val loadedComponentName = viewModel.loadedComponentReference?.componentName ?: ""
    ZCBaseUtil.setTitleBarFromTheme(activity, mToolbar, 0, loadedComponentName)
    actionBarTextView = mToolbar?.findViewById<ZCCustomTextView>(R.id.actionBarTitle)
    val slider = activity.findViewById<View>(R.id.startup_drawer_layout) as DrawerLayout
    val navigationLayout = toolbar.findViewById<View>(R.id.navigationLayout) as LinearLayout
    val navigationIconTextView = toolbar.findViewById<View>(R.id.navigationIcon) as ZCCustomTextView
    navigationLayout.visibility = View.VISIBLE
    actionBarNotificationTextView = toolbar.findViewById(R.id.navigationBadgeTextView)

    val menuIconColor = ZCBaseUtilKt.getThemeColorForMenuIcon(activity, zcApp.getThemeColor())
    val zcMenuIconColor = ZCTheme.getMenuIconColor(activity)
    // A theme menu icon colour is used only when it is a hex string, for example "#FFFFFF" parses
    // to white; any other value falls back to the colour derived from the app theme.
    val iconColorInt = if (zcMenuIconColor.startsWith("#"))
      Color.parseColor(zcMenuIconColor)
    else
      menuIconColor
    // For Hamburger Icon Menu
    navigationIconTextView.text = activity.resources.getString(R.string.icon_humberger)
    navigationIconTextView.setTextColor(iconColorInt)

    // Opening the drawer also hides the soft keyboard if any view has focus, so it does not cover
    // the drawer.
    navigationLayout.setOnClickListener {
      slider.openDrawer(Gravity.START)
      actionsToExecuteWhenDrawerOpened()
      if (activity.currentFocus != null) {
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)// Force Close the keyboard if opened
      }
    }
    return true
  }

  /**
   * The field is assigned first, so on the first call getAdapterForHamburgerDrawer builds the
   * adapter with this list. Later calls push the list into the existing adapter and refresh it.
   */
  override fun setOrRefreshData(sectionList: List<ZCSection>, shouldRefresh: Boolean) {
    this.sectionList = sectionList
    var listViewAdapter = hamburgerListView.adapter as HamburgerListAdapterKt?
    if (listViewAdapter == null) {
      listViewAdapter = getAdapterForHamburgerDrawer()
      hamburgerListView.adapter = listViewAdapter
    } else {
      listViewAdapter.setSectionList(sectionList)
      listViewAdapter.notifyDataSetChanged()
    }
    // With no sections, the shown fragment is removed, the title goes back to the app name, the
    // empty message appears and the selection is cleared. The adapter is non-null here because it
    // was created just above if it was missing.
    if (sectionList.isEmpty()) {
      val currentFragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place)
      if (currentFragment != null) {
        activity.supportFragmentManager
            .beginTransaction()
            .remove(currentFragment)
            .commit()
      }

      actionBarTextView?.text = zcApp.getAppName()
      noComponentsAvailableTxtView.text = activity.resources.getString(R.string.sectionlist_nocomponents)
      noComponentsAvailableTxtView.visibility = View.VISIBLE
      listViewAdapter.selectedComponentLinkName = ""
      listViewAdapter.notifyDataSetChanged()
    } else {
      noComponentsAvailableTxtView.visibility = View.GONE
    }
  }

  /**
   * Both click kinds post closeDrawer through Handler(), which uses the calling thread's Looper,
   * so the drawer closes after the click has been handled. Only item clicks load a component,
   * always with reload false.
   */
  private fun getAdapterForHamburgerDrawer(): HamburgerListAdapterKt {
    val hamburgerListViewAdapter = HamburgerListAdapterKt(activity, sectionList)
    hamburgerListViewAdapter.setOnItemClickListener(object : HamburgerListAdapterKt.OnItemClickListener {
      override fun onItemClick(section: ZCSection, component: ZCComponent) {
        Handler().post { mSlideHolder?.closeDrawer(Gravity.START) }
        loadComponent(component, false)
      }

      override fun onSectionClick(section: ZCSection) {
        Handler().post { mSlideHolder?.closeDrawer(Gravity.START) }
      }
    })

    return hamburgerListViewAdapter
  }

  private fun actionsToExecuteWhenDrawerOpened() {
    val appsListFragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place)

  }

  /**
   * isAlreadyLoadedComponent is computed before the view model hears of the new component, so it
   * compares against the component that was open before. Title, selection highlight and view-model
   * update happen at once; the fragment swap is posted to the main looper.
   */
  override fun loadComponent(zcComponent: ZCComponent, reload: Boolean) {
    val isAlreadyLoadedComponent = viewModel.loadedComponentReference?.componentLinkName == zcComponent.componentLinkName
    noComponentsAvailableTxtView.visibility = View.GONE
    resetActionBarTitle()
    actionBarTextView?.text = zcComponent.getCustomTitle()
    viewModel.onOpeningComponent(zcComponent, true)
    val listViewAdapter = hamburgerListView.adapter as HamburgerListAdapterKt?
    listViewAdapter?.selectedComponentLinkName = zcComponent.componentLinkName
    listViewAdapter?.notifyDataSetChanged()

    val handler = Handler(Looper.getMainLooper())
    handler.post(Runnable {
      val fragment = ApplicationDashboardUtil.getFragmentForComponent(appContainerHelper, zcComponent, null, false)
      // getFragmentForComponent may return null; then the title and highlight have already changed
      // but the shown fragment stays.
      if (fragment == null) {
        return@Runnable
      }
      val existingFragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place)
      // The replace is skipped only for a reload of the component already shown while a fragment
      // exists. For example, reload true with the same link name keeps the fragment, while reload
      // false always replaces it.
      if (reload && isAlreadyLoadedComponent && existingFragment != null) {
        return@Runnable
      }
      activity.supportFragmentManager
          .beginTransaction()
          .replace(R.id.fragment_place, fragment)
          .commitAllowingStateLoss()

    })

  }

  /**
   * Returns early when the toolbar badge was never found. A null model hides the badge; otherwise
   * it shows recordsCount on a failed-entries or offline background.
   */
  override fun onOfflineEntryDataUpdate(model: ApplicationDashboardViewModel.OfflineEntryDataModel?) {
    val actionBarNotificationTextView = this.actionBarNotificationTextView ?: return
    if (model != null) {
      actionBarNotificationTextView.visibility = View.VISIBLE
      if (model.isFailedEntries) {
        actionBarNotificationTextView.background = ContextCompat.getDrawable(activity, R.drawable.bg_falied_entries_batch_icon)
      } else {
        actionBarNotificationTextView.background = ContextCompat.getDrawable(activity, R.drawable.bg_offline_batch_icon)
      }
      actionBarNotificationTextView.text = model.recordsCount.toString()
    } else {
      actionBarNotificationTextView.visibility = View.GONE
    }
  }

  /**
   * When the drawer is open, the keyboard is hidden and the active ZCFragment may consume the back
   * press, leaving the drawer open. Otherwise the drawer closes after 150 ms and the press counts
   * as handled.
   */
  override fun interceptBackPress(): Boolean {
    val activeFragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place)
    if (mSlideHolder?.isDrawerOpen(Gravity.START) == true) {
      if (activity.currentFocus != null) {
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)// Force Close the keyboard if opened
      }
      if (activeFragment != null && activeFragment is ZCFragment) {
        if (activeFragment.interceptBackPressed()) {
          return true
        }
      }
      Handler().postDelayed({ mSlideHolder?.closeDrawer(Gravity.START) }, 150)
      return true
    } else {
      val componentToLoadOnExit = viewModel.toLoadInitialComponent
      val loadComponent = viewModel.loadedComponentReference
      // When the drawer is closed and the flag is set, backing out of a component other than the
      // initial one loads the initial one instead of leaving the screen.
      if (viewModel.shouldNavigateToFirstComponentBeforeExit && componentToLoadOnExit != null && loadComponent != null && componentToLoadOnExit.componentLinkName != loadComponent.componentLinkName) {
        loadComponent(ApplicationDashboardUtil.getComponentFromSectionList(viewModel.sectionList.value as List<ZCSection>, componentToLoadOnExit), false)
        return true
      }
    }
    // In every other case the back press is handled only if the active fragment is a ZCFragment
    // that consumes it.
    return activeFragment != null && activeFragment is ZCFragment && activeFragment.interceptBackPressed()
  }

  override fun onToggleOfflineAndOnlineSectionList(isOnline: Boolean) {
    // The base class handles the toggle first; then the header background follows the same online
    // and offline rule as constructLayoutUI.
    super.onToggleOfflineAndOnlineSectionList(isOnline)
    val startupLayout = activity.findViewById<View>(R.id.drawerHeaderLayout) as RelativeLayout
    if (isOnline) {
      val drawableWithDarkMode = if (ZCBaseUtilKt.isDarkModeApplied(activity)) ZCBaseUtilKt.getDrawableWithDarkModeSupport(activity, R.color.dark_mode_black_color_code, R.color.sixteen_percent_white) else ColorDrawable(ZCBaseUtil.getThemeColor(zcApp.themeColor, activity))
      startupLayout.setBackground(drawableWithDarkMode)
    } else {
      startupLayout.setBackground(ColorDrawable(Color.BLACK))
    }
  }

  /**
   * Looks the view up again on every call instead of keeping a reference.
   */
  override fun getEnvironmentConfigureLayout(): EnvironmentConfigureLayout {
    return activity.findViewById(R.id.section_list_environment_configure_layout)
  }

  /**
   * A count of 0 hides the badge; any other value shows the number, for example 3 shows "3".
   */
  override fun updateNotificationCount(count: Int) {
    notificationCountView?.let {
      it.text = count.toString()
      if (count == 0) {
        it.visibility = View.GONE
      } else {
        it.visibility = View.VISIBLE
      }
    }
  }

}
