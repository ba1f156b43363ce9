/*
 * Runs an application's own dashboard in Robolectric against the SignedIn fake server, from the
 * splash screen through each component the user can open. The screen tests create an app session,
 * start ApplicationSplashScreen with its id and follow the intent it starts into
 * ApplicationDashboardActivityKt. They then click rows and read the opened component back through
 * its session id. The last two tests work without a server: one calls the one-column fragment's
 * private search builder by reflection, and the other checks the bottom bar adapter's item lookup
 * and item widths. The section, texts and rows helpers turn fixtures and views into names the
 * assertions compare.
 */
package com.bralatec.sell

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.sell.sectionlist.ApplicationDashboardActivityKt
import com.bralatec.sell.sectionlist.ApplicationSplashScreen
import com.bralatec.sell.sectionlist.BottomBarWithScrollingLayoutAdapter
import com.bralatec.sell.sectionlist.OneColumnComponentListFragmentKt
import com.bralatec.sell.sectionlist.OneColumnComponentsListAdapter
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.lang.ref.Reference

/** The application dashboard: from the application's splash to its sections and components, and the one-column and bottom-bar rules. */
@RunWith(RobolectricTestRunner::class)
class AppDashboardTest {

    /**
     * Set by each screen test so stop() can shut its server down; stays null in the tests that use
     * no server.
     */
    private var signedIn: SignedIn? = null

    @After
    fun stop() {
        signedIn?.server?.stop()
    }

    /**
     * Each component is a FORM, and its index in the argument list is passed as its position.
     */
    private fun section(name: String, vararg components: String) = ZCSection(null, name, name, false, name, null).apply {
        components.forEachIndexed { i, c -> addComponent(ZCComponent("bralatec", "sales-tracker", ZCComponentType.FORM, c, c, i)) }
    }

    /**
     * Walks the view tree depth first, keeping every TextView in layout order.
     */
    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Keys each laid-out row by its item-name text; first throws for a row without one, and for a
     * repeated name associateBy keeps the last row.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }
        .associateBy { row -> texts(row).first { it.id == R.id.sectionlist_item_name }.text.toString() }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    fun userOpensTheApplicationSeesItsSectionsAndOpensEachKindOfComponent() {
        val session = SignedIn().also { signedIn = it }
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = shadowOf(manager)
        // Kept so the network can be given back after the offline check.
        val online = manager.activeNetworkInfo
        // The application list comes from the fake server.
        val app = runBlocking { ZOHOCreator.getApplicationList(null, false) }.first { it.appLinkName == "sales-tracker" }
        // The splash screen reads the app from the session id extra, not from the intent itself.
        val start = Intent(RuntimeEnvironment.getApplication(), ApplicationSplashScreen::class.java)
            .putExtra(ZCAppSessionManagement.ZC_APP_SESSION_ID, ZCAppSessionManagement.createZCAppSession(app).objSessionId)

        // no network and nothing cached: the code's own message, and its retry once the network is back
        network.setActiveNetworkInfo(null)
        val splash = Robolectric.buildActivity(ApplicationSplashScreen::class.java, start).setup().get()
        val error = splash.findViewById<View>(R.id.networkerrorlayout)
        session.waitFor { error.visibility == View.VISIBLE }
        assertEquals(splash.getString(R.string.commonerror_nonetwork), splash.findViewById<TextView>(R.id.networkerrormessage).text.toString())
        network.setActiveNetworkInfo(online)
        // The reload button retries the load now that a network is present; success starts the
        // dashboard.
        splash.findViewById<View>(R.id.imageViewReloadForNetwork).performClick()
        session.waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(ApplicationDashboardActivityKt::class.java.name, next.component!!.className)

        // Built from the splash screen's own intent, so it carries the same session id.
        val dashboard = Robolectric.buildActivity(ApplicationDashboardActivityKt::class.java, next).setup()
        val list = dashboard.get().findViewById<RecyclerView>(R.id.sectionsCustomRecyclerView)
        session.waitFor({ rows(list).keys }) { list.childCount > 0 }
        // Section headers and their components come as one flat list in server order.
        assertEquals(listOf("Orders", "Add Order", "All Orders", "Order Calendar", "Customers", "Add Customer", "All Customers",
            "Add Delivery", "All Deliveries", "Customer Map", "Dashboard", "Sales Overview", "Sales Board", "Approvals",
            "Pending Tasks", "Completed Tasks"), rows(list).keys.toList())

        val opens = mapOf("Add Order" to "com.zoho.creator.ui.form.FormActivity", "All Orders" to "com.zoho.creator.ui.report.base.ReportActivity",
            "Order Calendar" to "com.zoho.creator.ui.report.base.ReportActivity", "Customer Map" to "com.zoho.creator.ui.report.base.ReportActivity",
            "Sales Overview" to "com.zoho.creator.ui.page.PageActivity", "Pending Tasks" to "com.bralatec.sell.approval.ApprovalTasksActivity")
        // Each click must start the screen for that component kind and hand over the component
        // through a session id with the same name.
        for ((name, screen) in opens) {
            rows(list).getValue(name).performClick()
            val opened = shadowOf(dashboard.get()).nextStartedActivity
            assertEquals(name, screen, opened.component!!.className)
            val component = ZCAppSessionManagement.getZCComponentSessionInfo(opened.getStringExtra(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID)!!)!!.storedObj
            assertEquals(name, component.componentName)
            // back from the component: the dashboard is still there with its list
            dashboard.pause().stop().restart().start().resume()
            session.waitFor { list.childCount > 0 }
            assertFalse(dashboard.get().isFinishing)
        }
        // All 16 rows are still there after every return.
        assertEquals(16, rows(list).size)
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    fun drawerAndBottomBarLayoutsListTheComponentsAndShowThePickedOne() {
        val session = SignedIn().also { signedIn = it }
        val entry = session.server.data.application("bralatec", "sales-tracker")
        val app = runBlocking { ZOHOCreator.getApplicationList(null, false) }.first { it.appLinkName == "sales-tracker" }
        // Each layout type is paired with the view that lists its items: 3 the drawer list, 5 the
        // tab menu, 100 the scrolling bottom bar.
        for ((type, list) in listOf(3 to R.id.lstViewStratScreenHamburger, 5 to R.id.layoutForTabMenuStartScreen, 100 to R.id.bottomBarScrollingRecyclerView)) {
            // Changes the server's copy before each new session, so that round's splash screen
            // loads the new layout type.
            entry.addProperty("layout_type", type)
            val appSession = ZCAppSessionManagement.createZCAppSession(app)
            val start = Intent(RuntimeEnvironment.getApplication(), ApplicationSplashScreen::class.java)
                .putExtra(ZCAppSessionManagement.ZC_APP_SESSION_ID, appSession.objSessionId)
            val splash = Robolectric.buildActivity(ApplicationSplashScreen::class.java, start).setup().get()
            Reference.reachabilityFence(appSession) // the session cache holds it weakly, as the app's own holder would
            // Waits for the splash screen to start the dashboard; the message lists the splash
            // screen's texts if it never does.
            session.waitFor({ "$type: ${SignedIn.texts(splash.window.decorView)}" }) { shadowOf(splash).peekNextStartedActivity() != null }
            val dashboard = Robolectric.buildActivity(ApplicationDashboardActivityKt::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            val items = dashboard.findViewById<ViewGroup>(list)
            // Reads the component session id from the arguments of the fragment in fragment_place
            // and returns that component's name, or null while no fragment is there.
            val shown = { (dashboard.supportFragmentManager.findFragmentById(R.id.fragment_place)?.arguments?.getString(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID))
                ?.let { ZCAppSessionManagement.getZCComponentSessionInfo(it)!!.storedObj.componentName } }
            if (type == 3) dashboard.findViewById<View>(R.id.navigationLayout).performClick() // the drawer, from the toolbar
            val drawer = dashboard.findViewById<DrawerLayout>(R.id.startup_drawer_layout)
            // nothing draws under Robolectric: the drawer's slide goes on through computeScroll, as a frame would
            session.waitFor({ "$type: ${SignedIn.texts(items)} ${shown()}" }) { drawer.computeScroll(); shown() == "Add Order" && "All Orders" in SignedIn.texts(items) }
            val row = SignedIn.views(items).first { it is TextView && it.text == "All Orders" }
            // Walks up from the text to the first ancestor with a click listener, since the
            // listener may sit on a row container; first throws if none has one.
            generateSequence(row) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
            session.waitFor({ "$type: ${shown()}" }) { shown() == "All Orders" }
            if (type == 3) assertFalse(dashboard.findViewById<View>(R.id.navigationBadgeTextView).isShown) // no offline or failed entries: no badge
            if (type == 5) { // "More" lists the rest of the components; the map picked there is shown too
                items.getChildAt(3).performClick()
                (ShadowDialog.getLatestDialog() as AlertDialog).listView.run { performItemClick(null, (0 until count).first { adapter.getItem(it) == "Customer Map" }, 0) }
                session.waitFor({ "$type: ${shown()}" }) { shown() == "Customer Map" }
            }
        }
    }

    @Test
    fun searchKeepsMatchingComponentsIgnoringCaseAndDropsEmptySections() {
        val fragment = OneColumnComponentListFragmentKt()
        // Reflection on private members: the test depends on the names constructAdapterDataSet and
        // adapterDataSetHolder and on the argument types.
        val build = fragment.javaClass.getDeclaredMethod("constructAdapterDataSet", List::class.java, String::class.java).apply { isAccessible = true }
        val holders = fragment.javaClass.getDeclaredField("adapterDataSetHolder").apply { isAccessible = true }
        val sections = listOf(section("Orders", "Add Order", "All Orders"), section("Customers", "Customer Map"), section("Empty"))
        // Rebuilds the data set for the given search string and reads it back as section name to
        // component names.
        val dataSet = { search: String? ->
            build.invoke(fragment, sections, search)
            (holders.get(fragment) as List<*>).map { h -> h as OneColumnComponentsListAdapter.DataHolder
                h.section.sectionName to h.componentList.map { it.componentName } }
        }
        // Without a search, only the section with no components is dropped.
        assertEquals(listOf("Orders" to listOf("Add Order", "All Orders"), "Customers" to listOf("Customer Map")), dataSet(null))
        // "ALL" matches "All Orders" despite the case, and Orders keeps only that component.
        assertEquals(listOf("Orders" to listOf("All Orders")), dataSet("ALL"))
        assertEquals(listOf("Customers" to listOf("Customer Map")), dataSet("map"))
        // No match leaves no section at all.
        assertEquals(emptyList<Any>(), dataSet("nothing"))
    }

    @Test
    fun bottomBarFindsItemsByLinkNameAndSharesTheWidthUpToFourItems() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        val app = ZCApplication("bralatec", "Sales Tracker", "sales-tracker", false, null)
        val orders = section("Orders", "Add_Order", "All_Orders")
        val components = orders.componentsWithSameInstance
        // A list of sections is searched by section link name, so a component's link name is not
        // found and gives -1.
        val bySection = BottomBarWithScrollingLayoutAdapter(activity, app, listOf(section("Customers"), orders))
        assertEquals(1, bySection.getItemPosition("Orders"))
        assertEquals(-1, bySection.getItemPosition("Add_Order"))
        // A list of components is searched by component link name instead.
        val byComponent = BottomBarWithScrollingLayoutAdapter(activity, app, components)
        assertEquals(1, byComponent.getItemPosition("All_Orders"))
        assertEquals(-1, byComponent.getItemPosition("Orders"))

        val parent = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        // Builds an adapter with n copies of one component and reads the minimum width its new
        // item view gets.
        val width = { n: Int -> BottomBarWithScrollingLayoutAdapter(activity, app, List(n) { components[0] })
            .onCreateViewHolder(parent, 0).itemView.minimumWidth }
        val screen = activity.resources.displayMetrics.widthPixels
        // Up to four items share the screen width; from five on each item is 2/9 of it: on a 900px
        // screen, 900, 300, 225, 200, 200.
        assertEquals(listOf(screen, screen / 3, screen / 4, screen * 2 / 9, screen * 2 / 9), listOf(1, 3, 4, 5, 9).map(width))
    }
}
