/*
 * Drives whole user journeys through the app's activities under Robolectric, using a SignedIn
 * session whose server the After hook stops and whose tap, texts and waitFor helpers the steps
 * use. Each screen is built from the intent the previous one started, and results are handed back
 * with receiveResult, so the steps follow the order the screens themselves take. The tests change
 * app-wide state (code-signed and app-started flags, the lock's passcode and timeout, the default
 * night mode) and stop puts it back. The type helper drives the PIN keypad with raw touch events.
 */
package com.bralatec.sell

import android.Manifest
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.bralatec.sell.SignedIn.Companion.tap
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.sell.sectionlist.ApplicationDashboardActivityKt
import com.bralatec.sell.sectionlist.ApplicationSplashScreen
import com.github.orangegangsters.lollipin.lib.managers.AppLock
import com.github.orangegangsters.lollipin.lib.managers.LockManager
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The settings tab and its screens (app lock with a PIN, shortcut mapping, dark mode), favourites, language and recently visited. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val context = RuntimeEnvironment.getApplication()
    private var signedIn: SignedIn? = null
    /**
     * Read when the test instance is built, before any test changes it, so stop can restore it.
     */
    private val codeSigned = ZCreatorApplication.isCodeSignedApp
    /**
     * The night mode at construction, restored in stop by reflection.
     */
    private val nightMode = AppCompatDelegate.getDefaultNightMode()

    @After
    fun stop() {
        // Null when a test failed before starting a session.
        signedIn?.server?.stop()
        // Clears the PIN and restores the timeout the unlock step shortens.
        LockManager.getInstance().appLock?.apply { setPasscode(null); setTimeout(10000) }
        // The runs start with the unset mode (-100), which setDefaultNightMode refuses.
        AppCompatDelegate::class.java.getDeclaredField("sDefaultNightMode").apply { isAccessible = true }.setInt(null, nightMode)
        // Undoes the started flag the tests set as if the launcher had run.
        ZCBaseUtil.setAppStarted(false)
        ZCreatorApplication.isCodeSignedApp = codeSigned
    }

    /** Touches the keypad's key of each digit: a down and an up at its middle. */
    private fun type(pin: CustomPinActivity, digits: String) = digits.forEach {
        // Finds the key by the id name pin_code_button_<digit>, e.g. pin_code_button_1.
        val key = pin.findViewById<View>(pin.resources.getIdentifier("pin_code_button_$it", "id", pin.packageName))
        // A down and an up at the key's centre with the same time stamp make one tap.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            key.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, key.width / 2f, key.height / 2f, 0))
        }
        // Runs what the key posted before the next digit is typed.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun userLocksTheAppWithAPinIsAskedForItOnReturnAndSwitchesDarkMode() {
        // Activities that earlier test classes left undestroyed stay in AppCompat's list of live
        // delegates, and a night-mode change would recreate them too.
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        signedIn = SignedIn()
        // Cleared for this test; stop puts the saved value back.
        ZCreatorApplication.isCodeSignedApp = false
        ZCBaseUtil.setAppStarted(true) // as after the launcher
        // Granted ahead; a dialog that still shows is accepted on the next line.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val home = Robolectric.buildActivity(ZohoCreatorDashBoardActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
        // Opening the settings tab and idling lets its list show before a row is tapped by its
        // text.
        home.findViewById<View>(R.id.activity_Dashboard_Bottom_Bar_Settings_Layout).performClick()
        ShadowLooper.idleMainLooper()

        // Settings home -> privacy -> app lock -> PIN typed twice.
        tap(home.window.decorView, context.getString(R.string.creatordashboard_settings_label_privacysettings))
        // The privacy screen, like the passcode and shortcut screens after it, is a
        // SettingsActivity built from the intent the previous screen started.
        val privacy = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        privacy.findViewById<View>(R.id.privacy_and_security_screen_app_lock_layout).performClick()
        // The app lock row starts its screen for a result, so the intent comes from the result
        // queue.
        val toPasscode = shadowOf(privacy).nextStartedActivityForResult
        val passcode = Robolectric.buildActivity(SettingsActivity::class.java, toPasscode.intent).setup()
        passcode.get().findViewById<View>(R.id.enable_pin_layout).performClick()
        val toPin = shadowOf(passcode.get()).nextStartedActivityForResult
        val enable = Robolectric.buildActivity(CustomPinActivity::class.java, toPin.intent).setup().get()
        // The first 1234 asks for confirmation and keeps the screen open; the matching second
        // entry finishes it.
        type(enable, "1234")
        assertFalse(enable.isFinishing)
        type(enable, "1234")
        assertTrue(enable.isFinishing)
        // Passes the PIN screen's result back to the passcode screen, which then shows the lock as
        // on.
        shadowOf(passcode.get()).receiveResult(toPin.intent, shadowOf(enable).resultCode, shadowOf(enable).resultIntent)
        assertTrue(passcode.get().findViewById<SwitchCompat>(R.id.enable_applock_toggle_button).isChecked)

        // Away longer than the lock's timeout: on return the unlock screen comes up; a wrong PIN stays refused.
        shadowOf(context).clearNextStartedActivities()
        val lock = LockManager.getInstance().appLock
        lock.setTimeout(0) // as if away longer than the lock's 10 s (the lock library reads the wall clock)
        // Pause then resume stands for leaving and coming back; the next started activity must be
        // the PIN screen.
        passcode.pause()
        passcode.resume()
        val toUnlock = shadowOf(context).nextStartedActivity
        assertEquals(CustomPinActivity::class.java.name, toUnlock.component!!.className)
        val unlock = Robolectric.buildActivity(CustomPinActivity::class.java, toUnlock).setup().get()
        // 0000 is refused and the screen stays; 1234, the PIN set above, closes it.
        type(unlock, "0000")
        assertFalse(unlock.isFinishing)
        type(unlock, "1234")
        assertTrue(unlock.isFinishing)
        lock.setTimeout(10000)

        // Shortcuts: the first launcher action now opens the third recently visited component.
        shadowOf(context).clearNextStartedActivities()
        tap(home.window.decorView, context.getString(R.string.shortcutscreen_label_shortcuts))
        val shortcuts = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The first action's row opens the mapping screen for a result.
        shortcuts.findViewById<View>(R.id.shortcuts_screen_first_action_layout).performClick()
        val mapping = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(shortcuts).nextStartedActivityForResult.intent).setup().get()
        // The third row there opens the component chooser.
        mapping.findViewById<View>(R.id.shortcuts_screen_third_action_layout).performClick()
        val toChoose = shadowOf(mapping).nextStartedActivityForResult
        val choose = Robolectric.buildActivity(ShortcutSettingsActivity::class.java, toChoose.intent).setup().get()
        // The string resource filled with "3", the label the chooser shows for that entry.
        val third = context.getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber, "3")
        tap(choose.findViewById(R.id.component_chooser_recyclerview), third)
        // Only the chooser's result code goes back, with no data intent.
        shadowOf(mapping).receiveResult(toChoose.intent, shadowOf(choose).resultCode, null)
        assertEquals(third, mapping.findViewById<TextView>(R.id.shortcuts_screen_third_action_layout_secondary_TextView).text.toString())
        // The stored mapping is keyed by the action key the chooser was started with.
        assertEquals("RECENTLY_ACCESSED_COMPONENT_3", context.getSharedPreferences("ShortcutsActionUserMappedPreferences", 0).getString(toChoose.intent.getStringExtra("SHORTCUT_ACTION_KEY"), null))

        // Dark mode: always on.
        tap(home.window.decorView, context.getString(R.string.ui_label_dark_mode))
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1L)
        // Item 1 of the dark mode dialog; after idling, AppCompat's default is MODE_NIGHT_YES and
        // the stored preference reads 1.
        ShadowLooper.idleMainLooper()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES to 1, AppCompatDelegate.getDefaultNightMode() to MobileUtilNew.getDarkModePreference(context))
    }

    @Test
    fun theFifthWrongPinOnTheUnlockScreenAsksToSignOut() {
        signedIn = SignedIn()
        // Sets the PIN directly instead of going through the setup screens.
        LockManager.getInstance().appLock.setPasscode("1234")
        val unlock = Robolectric.buildActivity(CustomPinActivity::class.java,
            Intent(context, CustomPinActivity::class.java).putExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN)).setup().get()
        // True only when the latest dialog is showing and holds the sign-out confirmation text.
        fun asked() = ShadowDialog.getLatestDialog()?.let { it.isShowing && context.getString(R.string.appsettings_logout_conformation) in SignedIn.texts(it.window!!.decorView) } == true
        // Four wrong entries bring no prompt; the fifth below does.
        repeat(4) { type(unlock, "0000") }
        assertFalse(asked())
        type(unlock, "0000")
        assertTrue(asked())
    }

    @Test
    fun userMarksFavouritesVisitsAComponentPicksALanguageAndSeesTheVisitUnderToday() {
        val session = SignedIn().also { signedIn = it }
        ZCreatorApplication.isCodeSignedApp = false
        ZCBaseUtil.setAppStarted(true)
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The controller is kept so later steps read the current activity through get().
        val home = Robolectric.buildActivity(ZohoCreatorDashBoardActivity::class.java).setup()
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
        // Every text under the main content layout, read afresh on each call.
        fun shown() = SignedIn.texts(home.get().findViewById(R.id.main_Content_Layout))

        // Favourites tab -> add -> two components marked, then one of them again to remove it.
        home.get().findViewById<View>(R.id.activity_Dashboard_Bottom_Bar_Favorites_Layout).performClick()
        // Waits for the empty favourites message, then rebuilds the options menu so the add action
        // is there to click.
        session.waitFor({ shown() }) { shown().contains(context.getString(R.string.favouritescreen_label_nofavorites)) }
        home.get().invalidateOptionsMenu()
        ShadowLooper.idleMainLooper()
        // The add action is clicked through its action view.
        home.get().findViewById<Toolbar>(R.id.activityToolBar).menu.findItem(R.id.action_add).actionView!!.performClick()
        val toMark = shadowOf(home.get()).nextStartedActivityForResult
        val mark = Robolectric.buildActivity(MarkFavoritesActivity::class.java, toMark.intent).setup().get()
        val rows = mark.findViewById<RecyclerView>(R.id.component_chooser_recyclerview)
        // The rows load in the background, so each step waits for its text; tapping the app row
        // brings up its components.
        session.waitFor({ SignedIn.texts(rows) }) { SignedIn.texts(rows).contains("Sales Tracker") }
        tap(rows, "Sales Tracker")
        session.waitFor({ SignedIn.texts(rows) }) { SignedIn.texts(rows).contains("All Orders") }
        // Add Order is tapped twice and ends unmarked; All Orders stays marked.
        listOf("Add Order", "All Orders", "Add Order").forEach { tap(rows, it); ShadowLooper.idleMainLooper() }
        shadowOf(home.get()).receiveResult(toMark.intent, shadowOf(mark).resultCode, shadowOf(mark).resultIntent)
        // The returned result makes the favourites list show All Orders and no longer the empty
        // message.
        session.waitFor({ shown() }) { "All Orders" in shown() }
        assertFalse("Add Order" in shown())
        assertFalse(context.getString(R.string.favouritescreen_label_nofavorites) in shown())

        // The application opened, a component visited, and another language picked for it.
        val app = runBlocking { ZOHOCreator.getApplicationList(null, false) }.first { it.appLinkName == "sales-tracker" }
        shadowOf(context).clearNextStartedActivities()
        // The splash screen receives the app as a session id created from it.
        val splash = Robolectric.buildActivity(ApplicationSplashScreen::class.java, Intent(context, ApplicationSplashScreen::class.java)
            .putExtra(ZCAppSessionManagement.ZC_APP_SESSION_ID, ZCAppSessionManagement.createZCAppSession(app).objSessionId)).setup().get()
        // Waits until the splash starts its next screen, then builds the dashboard from that
        // intent.
        session.waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        val dashboard = Robolectric.buildActivity(ApplicationDashboardActivityKt::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        session.waitFor({ SignedIn.texts(dashboard.window.decorView) }) { "All Orders" in SignedIn.texts(dashboard.window.decorView) }
        tap(dashboard.findViewById(R.id.sectionsCustomRecyclerView), "All Orders")
        // Offers "def" and "pt"; item 1 picks "pt" before the positive button confirms.
        MobileUtil.showLanguageDialog(dashboard, app, listOf("def", "pt"))
        val languages = ShadowDialog.getLatestDialog() as AlertDialog
        languages.listView.performItemClick(null, 1, 1L)
        languages.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // Both the app's stored preference and the framework's selected language read "pt".
        assertEquals("pt" to "pt", MobileUtil.getUserSelectedLanguageFromSharedPreferences(context, app) to
            ZOHOCreator.getSelectedLanguageForApplication(app.appLinkName, app.appOwner))

        // Recently visited tab: the visit under today (the visit is stamped with the wall clock).
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        home.get().findViewById<View>(R.id.activity_Dashboard_Bottom_Bar_Recently_Visited_Layout).performClick()
        session.waitFor({ shown() }) { "All Orders" in shown() }
        // Only the today header and the visited name are kept from the list; the header comes
        // first.
        assertEquals(listOf(context.getString(R.string.ui_label_today), "All Orders"), shown().filter { it == "All Orders" || it == context.getString(R.string.ui_label_today) })
    }
}
