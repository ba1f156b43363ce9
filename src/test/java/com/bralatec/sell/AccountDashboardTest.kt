/*
 * Runs the account dashboard end to end in Robolectric against the fake server that SignedIn
 * starts, and checks SearchableAppListImpl's filter, search and saved-state rules directly. The
 * screen tests go through the app grid, toolbar search, the filter screen, the workspace popup and
 * the environment dialog, and finish in the settings and gallery screens. Each test stores its
 * SignedIn in signedIn before doing anything else, so stop() can shut that server down. stop()
 * also resets the global app-started and code-signed flags the tests change. The list tests build
 * SearchableAppListImpl on fixed ZCApplication fixtures and call performFilter before
 * performSearch, because search runs within the current filter.
 */
package com.bralatec.sell

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.sell.SignedIn.Companion.tap
import com.bralatec.sell.dashboard.utils.SearchableAppListImpl
import com.bralatec.sell.sectionlist.ApplicationSplashScreen
import com.google.gson.JsonParser
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy

/** The account dashboard's app grid (search, filter, workspace, open), gallery and default workspace, and the app list's filter and search rules. */
@RunWith(RobolectricTestRunner::class)
class AccountDashboardTest {

    /**
     * The Robolectric application, shared by the activities and by every SearchableAppListImpl
     * built here.
     */
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Stays null in the pure list tests, which never start a server, so stop() skips the server
     * step for them.
     */
    private var signedIn: SignedIn? = null
    /**
     * Read when the test instance is built, before any test changes it, so stop() can put the
     * global flag back.
     */
    private val codeSigned = ZCreatorApplication.isCodeSignedApp

    /**
     * Runs after every test, passing or failing, so no server or global flag leaks into the next
     * test.
     */
    @After
    fun stop() {
        signedIn?.server?.stop()
        ZCBaseUtil.setAppStarted(false)
        ZCreatorApplication.isCodeSignedApp = codeSigned
    }

    @Test
    fun accountUserSearchesFiltersSwitchesWorkspaceAndOpensAnApp() {
        // Stored at once so the server is stopped even if a later step throws.
        val session = SignedIn().also { signedIn = it }
        // A fourth application in the fake server's list; it is the app the shared-with-me filter
        // leaves below.
        session.server.data.list("applications").add(JsonParser.parseString(
            """{"application_id":"90009","workspace":"bralatec","link_name":"visit-log","application_name":"Visit Log","created_by":"bruno@example.com","category":3}"""))
        ZCreatorApplication.isCodeSignedApp = false
        ZCBaseUtil.setAppStarted(true) // as after the launcher
        // Granted before the activity starts, so the dashboard finds the permission already held.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // setup() runs create, start and resume, so the fragment is attached when it is looked up.
        val activity = Robolectric.buildActivity(ZohoCreatorDashBoardActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.main_Content_Layout) as CreatorDashboardFragment
        // Returns the set of app names in the grid's adapter, or an empty set while the grid is
        // hidden or has no adapter; a "no apps" state therefore reads as empty.
        fun shown() = fragment.gridView.adapter?.takeIf { fragment.gridView.visibility == View.VISIBLE }
            ?.let { a -> (0 until a.count).map { (a.getItem(it) as ZCApplication).appName }.toSet() } ?: emptySet()
        // Compares sets, so tile order does not matter; the first lambda gives waitFor the current
        // names alongside the condition.
        fun expect(vararg names: String) = session.waitFor({ shown() }) { shown() == names.toSet() }
        // The test machine counts as rooted (`which su` answers); as an account (not code-signed) app the user may go on.
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
        // The two fixture apps of the bralatec workspace plus the Visit Log added above.
        expect("Sales Tracker", "Inventory", "Visit Log")
        // each tile is drawn: its grid row is as wide as the tile the adapter sized
        ShadowLooper.idleMainLooper()
        val tile = fragment.gridView.getChildAt(0)
        assertTrue(tile.width > 0)
        assertEquals(tile.findViewById<View>(R.id.gridItemContainer).width, tile.width)

        val toolbar = activity.findViewById<Toolbar>(R.id.activityToolBar)
        toolbar.menu.findItem(R.id.action_search_app_menu_item).actionView!!.performClick()
        // single() fails if the expanded search shows no EditText or more than one.
        val search = SignedIn.views(toolbar).filterIsInstance<EditText>().single()
        // Upper case against "Sales Tracker" shows the match ignores case.
        search.setText("SALES")
        expect("Sales Tracker")
        search.setText("nothing")
        // With no match the grid goes GONE and the no-apps text shows, rather than an empty grid.
        session.waitFor({ shown() }) { fragment.noAppsTextView.visibility == View.VISIBLE && fragment.gridView.visibility == View.GONE }
        assertEquals(context.getString(R.string.creatordashboard_message_noappsfound), fragment.noAppsTextView.text.toString())
        // An empty query brings back the whole list.
        search.setText("")
        expect("Sales Tracker", "Inventory", "Visit Log")

        // The filter button starts DashboardOptionsActivity for a result; the test builds that
        // screen from the captured intent and passes its result back by hand through
        // receiveResult.
        toolbar.menu.findItem(R.id.action_application_filter_item).actionView!!.performClick()
        val forResult = shadowOf(activity).nextStartedActivityForResult
        val options = Robolectric.buildActivity(DashboardOptionsActivity::class.java, forResult.intent).setup().get()
        tap(options.window.decorView, context.getString(R.string.creatordashboard_label_sharedwithme))
        shadowOf(activity).receiveResult(forResult.intent, shadowOf(options).resultCode, shadowOf(options).resultIntent)
        expect("Visit Log")

        // Tapping the toolbar title opens the workspace popup; choosing "brunolima" reloads the
        // grid with that workspace's apps.
        toolbar.findViewById<View>(R.id.customToolbarTitleLayout).performClick()
        tap(shadowOf(context).latestPopupWindow.contentView, "brunolima")
        expect("Field Visits")
        assertEquals("brunolima", fragment.actionBarTitleTextView!!.text.toString())

        // Clears earlier starts, so the next started activity is the one from the tile click.
        shadowOf(activity).clearNextStartedActivities()
        fragment.gridView.getChildAt(0).performClick()
        val environments = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.environment_selection_layout_list_view)
        // Position 2 is Stage in the order the inline note gives.
        environments.performItemClick(null, 2, 2) // Production, Development, Stage
        var next: Intent? = null
        // Polls until the environment choice starts an activity and keeps that intent.
        session.waitFor { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        assertEquals(ApplicationSplashScreen::class.java.name, next!!.component!!.className)
        // The session id extra resolves to the ZCApplication object that the splash screen will
        // open.
        val opened = ZCAppSessionManagement.getZCAppSessionInfo(next!!.getStringExtra("ZC_APP_SESSION_ID")!!)!!.storedObj
        assertEquals("field-visits" to ZCEnvironment.STAGE, opened.appLinkName to opened.currentEnvironment)
    }

    @Test
    fun galleryCategoryPagesComeBackWithTheirAppsWhenTheScreenIsRecreated() {
        val session = SignedIn().also { signedIn = it }
        // Signs in as the launcher would, so the gallery screen has a signed-in user to load from.
        session.signInFromLauncher()
        // as the dashboard's create-app item opens it (offered only to users who may install gallery apps)
        val intent = Intent(context, DashboardOptionsActivity::class.java).putExtra("ZOHOUSER", ZOHOUser.getZOHOUser()).putExtra("LOAD_SCREEN", 3)
        val controller = Robolectric.buildActivity(DashboardOptionsActivity::class.java, intent).setup()
        fun shown() = SignedIn.texts(controller.get().window.decorView)
        // The category names and an app name must all be on screen before the activity is
        // recreated.
        session.waitFor({ shown() }) { shown().containsAll(listOf("Events", "Support", "Event Planner")) }
        controller.recreate()
        // The same names must come back after recreate(), with no new tap.
        session.waitFor({ shown() }) { shown().containsAll(listOf("Events", "Support", "Event Planner")) }
    }

    @Test
    fun defaultWorkspaceChosenInSettingsIsSavedOnTheServer() {
        val session = SignedIn().also { signedIn = it }
        val intent = Intent(context, SettingsActivity::class.java).putExtra("LOAD_SCREEN", "settings_default_workspace").putExtra("IS_DASHBOARD_THEME", true)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.workspace_list_recyclerview)
        // Waits until both workspaces from the server are listed.
        session.waitFor { list.adapter?.itemCount == 2 }
        tap(list, "brunolima")
        activity.findViewById<View>(R.id.doneActionLayout).performClick()
        session.waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The server's record for the signed-in user now holds the chosen workspace's id.
        assertEquals("80002", session.server.data.user("anna@example.com")["default_workspace"].asString)
    }

    // ---- SearchableAppListImpl: filters offered, per-filter selection, search and the saved choice

    private fun app(id: String, name: String, category: Int, group: String? = null, mine: Boolean = false, workspace: String = "80001", offline: Boolean = false) =
        ZCApplication(if (mine) "anna" else "bruno", name, name.lowercase(), false, null).apply {
            // Owned apps get owner "anna", the rest "bruno"; the link name is the lower-cased
            // name, which the search test matches against the cached component's app link name.
            applicationID = id; appCategory = category; appSharedGroupName = group; setAppOwner(mine); workspaceId = workspace; isOfflineSupported = offline
        }

    /**
     * The only app that is both owned and offline-capable, which the offline and filter-6 checks
     * single out.
     */
    private val mine = app("1", "Sales Tracker", 1, mine = true, offline = true)
    private val shared = app("2", "Inventory", 2)
    /**
     * The only app with a shared group and the only one in workspace 80002.
     */
    private val group = app("3", "Field Visits", 2, group = "Team", workspace = "80002")
    private val direct = app("4", "Visit Log", 3)

    /**
     * Builds a fresh list on the given apps and optional workspace; initialize decides which
     * filters it offers.
     */
    private fun lists(vararg apps: ZCApplication, workspace: ZCWorkSpace? = null) = SearchableAppListImpl(context).apply { initialize(workspace, apps.toList()) }
    private fun names(apps: List<ZCApplication>) = apps.map { it.appName }

    @Test
    fun filtersOfferedFollowTheCategoriesAndAnUnofferedSavedFilterFallsBack() {
        // With no workspace and every category present, filters 1 to 4 are offered.
        assertEquals(listOf(1, 2, 3, 4), lists(mine, shared, group, direct).valuesHolder.filters)
        val c6 = ZCWorkSpace("80001", "bralatec", false, false, true)
        // A workspace whose last flag is true swaps filter 2 for 6 and drops 4, even when the
        // group app is present.
        assertEquals(listOf(1, 6, 3), lists(mine, shared, group, direct, workspace = c6).valuesHolder.filters)
        assertEquals(listOf(1, 6, 3), lists(mine, group, workspace = c6).valuesHolder.filters)
        // Saved filter 4 is not offered for a single owned app, so the current filter falls back
        // to 2, the only one offered.
        val onlyMine = SearchableAppListImpl(context).apply { currentState.currentFilter = 4; initialize(null, listOf(mine)) }
        assertEquals(listOf(2) to 2, onlyMine.valuesHolder.filters to onlyMine.currentState.currentFilter)
        val byWorkspace = SearchableAppListImpl(context).apply { currentState.currentFilter = 5; initialize(null, listOf(mine, group)) }
        // Filter 5 is kept, and the workspace map keys each app's workspace id to its owner in
        // list order: 80001 from the owned app, 80002 from the group app.
        assertEquals(5 to linkedMapOf("80001" to "anna", "80002" to "bruno"), byWorkspace.currentState.currentFilter to byWorkspace.valuesHolder.workspaceListMap)
    }

    @Test
    fun eachFilterSelectsItsAppsAllDropsDuplicatesAndOfflineKeepsOfflineApps() = runBlocking {
        val again = app("2", "Inventory again", 3)
        val unknown = app("-1", "Unknown", 1)
        val impl = lists(mine, shared, group, direct, again, app("1", "Sales copy", 2), unknown, app("-1", "Unknown too", 1))
        // Of eight apps, "Sales copy", which repeats Sales Tracker's id "1", is left out; both
        // "-1" apps stay, and "Inventory again" is listed ahead of "Inventory".
        assertEquals(listOf("Sales Tracker", "Inventory again", "Inventory", "Field Visits", "Visit Log", "Unknown", "Unknown too"), names(impl.performFilter(1, null)))
        // Filter 2 gives the category-1 apps, 3 the ungrouped category 2 and 3 apps, 4 the grouped
        // app, 5 the apps in the workspace passed in, and 6 only Sales Tracker.
        assertEquals(
            listOf(listOf("Sales Tracker", "Unknown", "Unknown too"), listOf("Inventory", "Visit Log", "Inventory again", "Sales copy"), listOf("Field Visits"), listOf("Field Visits"), listOf("Sales Tracker")),
            listOf(2 to null, 3 to null, 4 to null, 5 to "80002", 6 to null).map { (f, w) -> names(impl.performFilter(f, w)) })
        val c6 = lists(mine, group, workspace = ZCWorkSpace("80001", "bralatec", false, false, true))
        // Under that workspace, filter 3 also takes in the grouped app.
        assertEquals(listOf("Field Visits"), names(c6.performFilter(3, null)))
        // Removes the active network; filter 1 then keeps only the offline-capable app.
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        assertEquals(listOf("Sales Tracker"), names(impl.performFilter(1, null)))
    }

    @Test
    fun searchNeedsEveryWordInNameOwnerOrACachedComponentOfTheApp() = runBlocking {
        val previous = ZOHOCreator.getRecordDBHelper()
        val components = mutableListOf(CachedComponent("c1", "Add_Stock", "Add Stock", "1", false, "2", "bruno", "inventory", null))
        // A dynamic proxy answers only the components-table query, with the cached component list,
        // and returns null for every other method.
        ZOHOCreator.setRecordsDBHelper(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ZCRecordsDBHelper::class.java)) { _, method, _ ->
            if (method.name == "getComponentsInfoListFromComponetsTable") components else null
        } as ZCRecordsDBHelper)
        try {
            // The Add Stock component belongs to the app whose link name is "inventory", so a
            // search can reach Inventory through it.
            val impl = lists(mine, shared, direct)
            impl.performFilter(1, null)
            // Every word must match the name, the owner or a cached component: "SALES anna"
            // matches name and owner, "bruno" is the owner of two apps, "sales bruno" matches no
            // app, and an empty query returns all three.
            assertEquals(listOf(listOf("Sales Tracker"), listOf("Sales Tracker"), listOf("Inventory"), listOf("Inventory", "Visit Log"), emptyList(), listOf("Sales Tracker", "Inventory", "Visit Log")),
                listOf("sales", "SALES anna", "add stock", "bruno", "sales bruno", "").map { names(impl.performSearch(it)) })
            impl.performFilter(2, null)
            // Under filter 2 only Sales Tracker is in the filtered set, so the Inventory component
            // is not searched.
            assertEquals(emptyList<String>(), names(impl.performSearch("stock")))
            impl.currentState.searchStr = "sales"
            // performCriteria reapplies the search string held in currentState.
            assertEquals(listOf("Sales Tracker"), names(impl.performCriteria()))
        } finally {
            // Puts the previous helper back, so later tests do not see the proxy.
            ZOHOCreator.setRecordsDBHelper(previous)
        }
    }

    @Test
    fun theChosenFilterIsRestoredWithItsWorkspaceOnlyForTheWorkspaceFilter() = runBlocking {
        val impl = lists(mine, group)
        impl.performFilter(5, "80002")
        // A new instance reads the choice that performFilter saved, with its workspace id.
        assertEquals(5 to "80002", SearchableAppListImpl(context).currentState.let { it.currentFilter to it.workspaceId })
        impl.performFilter(2, "80002")
        // For any filter other than 5 the workspace id is saved as null, even though "80002" was
        // passed.
        assertEquals(2 to null, SearchableAppListImpl(context).currentState.let { it.currentFilter to it.workspaceId })
    }
}
