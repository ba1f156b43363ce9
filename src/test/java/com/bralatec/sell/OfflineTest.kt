/*
 * Takes one signed-in user through offline use of an application: a report and a form are stored
 * on the device while online, then read and filled in with no network, and the entries are sent
 * later by hand and by the auto-sync worker. Connectivity is switched by setting the
 * ConnectivityManager shadow's active network to either the saved online one or null. Each stage
 * is checked against the local server's form records and the row count of the device's
 * offline_action table, which grows by one per entry and must fall to zero after each sync.
 * Screens are built one after another from the intents the previous screen recorded.
 */
package com.bralatec.sell

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.futures.SettableFuture
import com.bralatec.sell.autosync.AutoSyncWorker
import com.bralatec.sell.offlinecomponents.OfflineComponentSyncingService
import com.bralatec.sell.sectionlist.ApplicationDashboardActivityKt
import com.bralatec.sell.sectionlist.ApplicationSplashScreen
import com.bralatec.sell.utils.OfflineSyncingUtil
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.form.FormActivity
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
import org.robolectric.annotation.Config
import java.util.UUID

/** Components stored on the device: a report read and form entries made without a network, sent later by hand and by the auto-sync worker. */
@RunWith(RobolectricTestRunner::class)
class OfflineTest {

    private var signedIn: SignedIn? = null

    /** Object sessions are cached weakly; the ones the screens are started with are held here. */
    private val sessions = ArrayList<Any?>()

    /**
     * Keeps the component session an intent refers to alive for the rest of the test; the !! fails
     * if the intent carries no session id.
     */
    private fun held(intent: Intent) = intent.also {
        sessions.add(ZCAppSessionManagement.getZCComponentSessionInfo(it.getStringExtra(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID)!!))
    }

    @After
    fun stop() {
        signedIn?.server?.stop()
        // The app-started flag is global, so it is reset for the next test.
        ZCBaseUtil.setAppStarted(false)
    }

    /**
     * Collects every TextView under a view, depth first.
     */
    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Searches only the rows currently attached to the list; first throws when no row shows the
     * name.
     */
    private fun row(activity: Activity, name: String): View {
        val list = activity.findViewById<RecyclerView>(R.id.sectionsCustomRecyclerView)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { r -> texts(r).any { it.text.toString() == name } }
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    fun userStoresAFormAndAReportOfflineMakesEntriesWithoutNetworkAndTheyReachTheServer() {
        val session = SignedIn().also { signedIn = it }
        ZCBaseUtil.setAppStarted(true) // as the launcher does
        val context = RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The online network info is saved so it can be restored after it has been set to null.
        val online = manager.activeNetworkInfo
        val network = { on: Boolean -> shadowOf(manager).setActiveNetworkInfo(if (on) online else null) }
        // The Company value of each record the server holds for Add_Customer, in stored order;
        // records without the field give null.
        val serverCompanies = { session.server.data.objects("forms").first { it["link_name"].asString == "Add_Customer" }
            .getAsJsonArray("records").map { it.asJsonObject["Company"]?.asString } }
        // Pending offline entries are the rows of the offline_action table.
        val pendingCount = { ZOHOCreator.getRecordDBHelper()!!.getRowsCount("offline_action") }

        // online: the application's dashboard, then the form and the report are stored on the device
        val app = runBlocking { ZOHOCreator.getApplicationList(null, false) }.first { it.appLinkName == "sales-tracker" }
        // The application session is also held in sessions, since the splash screen looks it up by
        // id.
        val start = Intent(context, ApplicationSplashScreen::class.java)
            .putExtra(ZCAppSessionManagement.ZC_APP_SESSION_ID, ZCAppSessionManagement.createZCAppSession(app).also { sessions.add(it) }.objSessionId)
        // Each call builds a fresh splash screen, waits for it to start the dashboard, then waits
        // for section rows. A layout without that list counts as ready through ?: 1.
        val openApp = {
            val splash = Robolectric.buildActivity(ApplicationSplashScreen::class.java, start).setup().get()
            session.waitFor { shadowOf(splash).peekNextStartedActivity() != null }
            Robolectric.buildActivity(ApplicationDashboardActivityKt::class.java, shadowOf(splash).nextStartedActivity).setup().also { dashboard ->
                session.waitFor { (dashboard.get().findViewById<RecyclerView>(R.id.sectionsCustomRecyclerView)?.childCount ?: 1) > 0 }
            }
        }
        val first = openApp()
        // The first dashboard is opened only to load the section list on the device and is torn
        // down before storing.
        first.pause().stop().destroy()
        val components = runBlocking { ZOHOCreator.sectionListRepository.getSectionList(app, false) }!!.flatMap { it.components }
        val report = components.first { it.componentLinkName == "All_Customers" }
        val form = components.first { it.componentLinkName == "Add_Customer" }
        for (component in listOf(report, form)) {
            // The syncing service is given one component per command; both commands are issued
            // before the single wait.
            Robolectric.buildService(OfflineComponentSyncingService::class.java, Intent(context, OfflineComponentSyncingService::class.java)
                .putExtra("ZC_APPLICATION", app).putExtra("ZC_COMPONENT", component)).create().startCommand(0, 1)
        }
        // The report counts as stored through OfflineSyncingUtil; the form counts as stored once
        // the database holds its offline component.
        session.waitFor { OfflineSyncingUtil.isComponentStoredInOffline(app, report) && ZOHOCreator.getRecordDBHelper()!!.getOfflineComponentForForm(form) != null }

        // no network: the dashboard lists the stored components; the report screen's view model reads the report's records from the device
        network(false)
        val dashboard = openApp()
        row(dashboard.get(), "All Customers").performClick()
        val reportIntent = held(shadowOf(dashboard.get()).nextStartedActivity)
        val reportComponent = ZCAppSessionManagement.getZCComponentSessionInfo(reportIntent.getStringExtra(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID)!!)!!.storedObj
        // With no network, the repository must return the report from the device; its one record's
        // first field value is checked.
        val offlineReport = runBlocking { ZOHOCreator.daggerAppComponent.reportRepository.getReport(reportComponent, false, false) } as ZCReport
        assertEquals(listOf("Acme"), offlineReport.getAllRecords()!!.map { it.values.first().displayValue })

        // two entries in the form, kept on the device
        row(dashboard.get(), "Add Customer").performClick()
        val formIntent = held(shadowOf(dashboard.get()).nextStartedActivity)
        // Each entry opens a new form screen, fills Company and an email derived from it, submits,
        // and waits for exactly one more pending row.
        val addEntry = { company: String ->
            val screen = Robolectric.buildActivity(FormActivity::class.java, formIntent).setup()
            val pending = pendingCount()
            for ((field, value) in listOf("Company" to company, "Email" to "buyer@${company.lowercase()}.example")) {
                // Fields appear asynchronously and are found by their tag, which is the field
                // name.
                session.waitFor { screen.get().window.decorView.findViewWithTag<View>(field) != null }
                val row = screen.get().window.decorView.findViewWithTag<ViewGroup>(field)
                // Walks the field's views level by level until a level has no children, and takes
                // the first EditText found.
                generateSequence(listOf<View>(row)) { views -> views.flatMap { v -> if (v is ViewGroup) (0 until v.childCount).map(v::getChildAt) else emptyList() }.ifEmpty { null } }
                    .flatten().filterIsInstance<EditText>().first().setText(value)
            }
            screen.get().findViewById<View>(R.id.buttonSubmit).performClick()
            session.waitFor { pendingCount() == pending + 1 }
            screen.pause().stop().destroy()
        }
        addEntry("Boreal")
        addEntry("Cedro")
        // Both entries are still only on the device; the server keeps its single record.
        assertEquals(listOf("Acme"), serverCompanies())

        // the app list's banner counts them, and so does the drawer's badge once the app is in the drawer layout (opened online, back to offline)
        val home = Robolectric.buildActivity(ZohoCreatorDashBoardActivity::class.java).setup()
        val banner = home.get().findViewById<TextView>(R.id.creatorDashboard_OfflineEntriesCountLayout_TextView)
        session.waitFor { banner.isShown }
        // Worked: two pending entries give a banner text of 2 followed by the label.
        assertEquals("2 " + context.getString(R.string.applicationlist_label_offlineentries), banner.text.toString())
        home.get().findViewById<View>(R.id.creatorDashboard_OfflineEntriesCountLayout).performClick()
        assertEquals(DashboardOptionsActivity::class.java.name, shadowOf(home.get()).nextStartedActivity.component!!.className)
        network(true)
        // The drawer layout is set on the server and the app is opened online before the network
        // is cut again.
        session.server.data.application("bralatec", "sales-tracker").addProperty("layout_type", 3)
        val drawer = openApp()
        network(false)
        // Resumed while offline, the drawer dashboard must show the pending count on its
        // navigation badge.
        drawer.pause().resume()
        val badge = drawer.get().findViewById<TextView>(R.id.navigationBadgeTextView)
        session.waitFor { badge.isShown }
        assertEquals("2", badge.text.toString())
        // back on the one-column list, its banner counts them and opens the offline entries; with the network back, sync sends them
        dashboard.pause().resume()
        val appBanner = dashboard.get().findViewById<View>(R.id.offline_entries_layout_onecolumn)
        session.waitFor { appBanner.isShown }
        // The one-column banner must match the app list's banner text exactly.
        assertEquals(banner.text.toString(), appBanner.findViewById<TextView>(R.id.OfflineEntriesCountLayout_TextView_ComponentsInBottomBar).text.toString())
        appBanner.performClick()
        val entriesIntent = shadowOf(dashboard.get()).nextStartedActivity
        val entries = Robolectric.buildActivity(DashboardOptionsActivity::class.java, entriesIntent).setup()
        val sync = { entries.get().findViewById<View>(R.id.offline_entries_sync_button) }
        // The sync button is shown while offline; the network is restored only just before it is
        // clicked.
        session.waitFor { sync()?.isShown == true }
        network(true)
        sync().performClick()
        // Sync is finished when no row is pending and the empty text shows; the server's companies
        // are passed to waitFor as its first argument.
        session.waitFor({ serverCompanies() }) { pendingCount() == 0 && entries.get().findViewById<View>(R.id.offline_entries_empty_textview).isShown }
        // The sent entries follow the existing record in the order they were made.
        assertEquals(listOf("Acme", "Boreal", "Cedro"), serverCompanies())

        // with auto-sync on, the worker sends an entry still pending
        network(false)
        // This entry is queued offline and left for the worker.
        addEntry("Duna")
        network(true)
        // The worker is scheduled only if the user has enabled auto-sync; the next assertion
        // requires that it was scheduled.
        OfflineSyncingUtil.scheduleAutoSyncIfEnabledByUser(context)
        assertTrue(OfflineSyncingUtil.isAutoSyncScheduled(context))
        val work = WorkManagerImpl.getInstance(context)
        // The worker is built by hand from the WorkManager instance's executors and factory, so
        // doWork runs directly instead of through the scheduler; both updater callbacks return
        // futures that are never set.
        val parameters = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, work.configuration.executor,
            work.workTaskExecutor, work.configuration.workerFactory, { _, _, _ -> SettableFuture.create<Void>() }, { _, _, _ -> SettableFuture.create<Void>() })
        assertEquals(ListenableWorker.Result.success(), runBlocking { AutoSyncWorker(context, parameters).doWork() })
        // The worker sends the pending entry and empties offline_action.
        assertEquals(listOf("Acme", "Boreal", "Cedro", "Duna"), serverCompanies())
        assertEquals(0, pendingCount())
        // and stores the report again: its copy on the device holds the new records
        val refreshed = runBlocking { ZOHOCreator.daggerAppComponent.reportRepository.getReport(reportComponent, false, false) } as ZCReport
        // The report is read from the device again, and it must now list the same companies as the
        // server.
        assertEquals(serverCompanies(), refreshed.getAllRecords()!!.map { it.values.first().displayValue })
    }
}
