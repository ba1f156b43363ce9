/*
 * Exercises the notification features through Robolectric against the local server that SignedIn
 * starts, checking both the screens and the server's stored notification objects. Each end-to-end
 * test stores its SignedIn in signedIn, so the After hook can stop the server and reset the portal
 * details even when an assertion fails. Those tests share one path: build a screen or service,
 * poll with waitFor until a condition holds, then build the next activity by hand from the intent
 * the previous one recorded. recordOpenedBy ends that chain for any report intent. The remaining
 * tests call the parsing, filter and display helpers directly.
 */
package com.bralatec.sell

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bralatec.sell.dashboard.NotificationPreferredReportBottomSheetManager
import com.bralatec.sell.dashboard.adapters.NotificationListAdapter
import com.bralatec.sell.sectionlist.ApplicationDashboardActivityKt
import com.bralatec.sell.utils.CustomerPortalUtil
import com.bralatec.sell.utils.NotificationUtil
import com.bralatec.sell.viewmodel.NotificationViewModel
import com.google.firebase.messaging.RemoteMessage
import com.zoho.accounts.clientframework.IAMClientSDK
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.detail.RecordNotification
import com.zoho.creator.framework.model.notification.detail.model.PreferredReport
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.base.detailview.RecordSummaryActivity
import com.zoho.creator.ui.report.base.viewmodels.RecordSummaryViewModel
import com.zoho.creator.ui.base.common.Resource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Notifications: the list screen's actions (of every application, and of the portal's application), a push message posted by the service and tapped, and the parsing and filter rules. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    /**
     * Null in the tests that never sign in, so stop reaches the server only through safe calls.
     */
    private var signedIn: SignedIn? = null

    @After
    fun stop() {
        // Stopping the server here, rather than in each test, keeps it from outliving a failed
        // assertion.
        signedIn?.server?.stop()
        CustomerPortalUtil.resetPortalDetailsInZohoCreator() // a portal signed in to is not the next test's
    }

    /**
     * Finds the server's copy of a notification by id. The !! needs a signed-in test, and first
     * throws NoSuchElementException when no stored object has that id.
     */
    private fun serverNotification(id: String) = signedIn!!.server.data.objects("notifications").first { it["id"].asString == id }

    /** Starts the report screen [intent] names and returns the record whose details it opens. */
    private fun recordOpenedBy(intent: Intent): String {
        // The intent must target the report screen; any other activity built from it would not
        // lead to the record details.
        assertEquals(ReportActivity::class.java.name, intent.component!!.className)
        val report = Robolectric.buildActivity(ReportActivity::class.java, intent).setup().get()
        // The report screen starts the details screen only after it loads. waitFor is given the
        // screen's texts as its first argument and polls until a started activity is recorded.
        signedIn!!.waitFor({ SignedIn.texts(report.window.decorView) }) { shadowOf(report).peekNextStartedActivity() != null }
        // nextStartedActivity consumes the recorded intent, unlike the peek used while waiting.
        val details = shadowOf(report).nextStartedActivity
        assertEquals(RecordSummaryActivity::class.java.name, details.component!!.className)
        val summary = Robolectric.buildActivity(RecordSummaryActivity::class.java, details).setup().get()
        val fragment = summary.supportFragmentManager.findFragmentById(R.id.fragment_place)!!
        // The record shown is the one at the pager's current page, so the index and the record
        // list are both read from this summary screen's state.
        val page = summary.findViewById<ViewPager2>(R.id.viewpager).currentItem
        return ViewModelProvider(fragment)[RecordSummaryViewModel::class.java].getRecords()[page].recordId
    }

    @Test
    fun pushMessageIsPostedAsAnAndroidNotificationThatOpensItsRecord() {
        val session = SignedIn().also { signedIn = it }
        ZOHOCreator.isAppMemoryNotCleared = true // as the launcher sets it
        val context = RuntimeEnvironment.getApplication()
        // The rfid holds the notification id, a middle part and a category code. The title in
        // addInfo wraps the name in asterisks, which must not appear in the posted title.
        val data = Bundle().apply {
            putString("rfid", "5001,x,4"); putString("uid", "70001"); putString("msg", "Order 1024 for Acme")
            putString("addInfo", """{"notification_content":{"title":"*Bruno* added a record","message":"Order 1024 for Acme"},"action_type":1}""")
        }
        // The RemoteMessage is handed to the service directly, so no delivery through the
        // messaging backend is involved.
        Robolectric.buildService(ZCreatorFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(data))
        // single fails if the service posted no notification or more than one.
        val posted = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("Bruno added a record", posted.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
        assertEquals("Order 1024 for Acme", posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        // Sending the content PendingIntent under Robolectric records the started activity on the
        // application, where nextStartedActivity picks it up.
        posted.contentIntent.send()
        val tap = shadowOf(context).nextStartedActivity
        assertEquals(NotificationDetailsLoadingScreen::class.java.name, tap.component!!.className)
        // The default false makes the assertion fail when the tap intent lacks the
        // EXTERNAL_NOTIFICATION extra.
        assertTrue(tap.getBooleanExtra("EXTERNAL_NOTIFICATION", false))
        val loading = Robolectric.buildActivity(NotificationDetailsLoadingScreen::class.java, tap).setup().get()
        // The loading screen has to start the next activity before recordOpenedBy can follow it to
        // the record.
        session.waitFor({ SignedIn.texts(loading.window.decorView) }) { shadowOf(loading).peekNextStartedActivity() != null }
        // This is the same record the list test reads from the target of notification 5001 on the
        // server.
        assertEquals("3000001", recordOpenedBy(shadowOf(loading).nextStartedActivity))
    }

    @Test
    fun pushPayloadParsing() {
        // A payload holding only an rfid yields null.
        assertNull(ZOHOCreator.parsePushNotification(mapOf("rfid" to "1")))
        // Without JSON in addInfo, its asterisks are stripped to form the title, msg becomes the
        // message and notification stays null. The first rfid part is the id, and the third part 2
        // gives APPROVAL.
        val plain = ZOHOCreator.parsePushNotification(mapOf("rfid" to "7,x,2", "uid" to "1", "addInfo" to "a*b*c", "msg" to "You have been logged out"))!!
        assertEquals(listOf("7", "abc", "You have been logged out"), listOf(plain.rfId, plain.title.toString(), plain.message.toString()))
        assertEquals(ZCNotificationCategory.APPROVAL, plain.category)
        assertNull(plain.notification)
        // Worked cases: an rfid with fewer than three parts gives UNKNOWN, 6 gives ANNOUNCEMENT, 5
        // gives RECORD and 9 gives UNKNOWN.
        val categories = listOf("1", "1,x", "1,x,6", "1,x,5", "1,x,9").map { ZOHOCreator.parsePushNotification(mapOf("rfid" to it, "uid" to "1"))!!.category }
        assertEquals(listOf(ZCNotificationCategory.UNKNOWN, ZCNotificationCategory.UNKNOWN, ZCNotificationCategory.ANNOUNCEMENT, ZCNotificationCategory.RECORD, ZCNotificationCategory.UNKNOWN), categories)
        // With JSON in addInfo, the title and message come from notification_content, and a
        // ZCNotification is also built, with isRead true and receivedTime -1.
        val json = ZOHOCreator.parsePushNotification(mapOf("rfid" to "8,x,4", "uid" to "1",
            "addInfo" to """{"notification_content":{"title":"*Ana* edited","message":"Order 3"},"action_type":1}"""))!!
        assertEquals("Ana edited", json.title.toString())
        assertEquals(listOf("8", "Order 3", "true", "-1", "RECORD"), // the rfid's category, which the additional info leaves out
            json.notification!!.let { listOf(it.rfId, it.message.toString(), it.isRead.toString(), it.receivedTime.toString(), it.category.name) })
    }

    @Test
    fun preferredReportsFilterPutsDisplayNameMatchesFirst() {
        // Traced for "Ord": display names matching the query come first, in list order (Orders,
        // then Ord), followed by reports that match only by their other name (Sales, through
        // Orders_Report). "orders" is dropped because the match is case-sensitive. Ord also
        // matches on its other name but appears only once.
        val reports = listOf(PreferredReport("Orders_Report", "Sales"), PreferredReport("All", "Orders"), PreferredReport("x", "orders"), PreferredReport("Ord_Ord", "Ord"))
        val detail = RecordNotification("bralatec", "sales-tracker", ZCEnvironment.values()[0], null, reports, "1")
        fun filter(s: String?) = NotificationPreferredReportBottomSheetManager.filterPreferredReportList(detail, s).map { it.displayName }
        assertEquals(listOf("Orders", "Ord", "Sales"), filter("Ord"))
        // An empty or null query returns every report in its original order.
        assertEquals(reports.map { it.displayName }, filter(""))
        assertEquals(reports.map { it.displayName }, filter(null))
        // When neither name matches, the result is empty rather than the full list.
        assertEquals(emptyList<String>(), filter("zz"))
    }

    @Test
    fun listScreenLoadsMoreMarksClearsMarksAllReadFiltersAndOpensARecord() {
        val session = SignedIn().also { signedIn = it }
        ZCBaseUtil.setAppStarted(true)
        ZOHOCreator.isAppMemoryNotCleared = true // as the launcher sets them
        // LOAD_SCREEN 1 opens the options activity on the fragment that holds the
        // NotificationViewModel read below.
        val intent = Intent(RuntimeEnvironment.getApplication(), DashboardOptionsActivity::class.java).putExtra("LOAD_SCREEN", 1)
        val activity = Robolectric.buildActivity(DashboardOptionsActivity::class.java, intent).setup().get()
        val fragment: Fragment = activity.supportFragmentManager.findFragmentById(R.id.parentContainer)!!
        val model = ViewModelProvider(fragment)[NotificationViewModel::class.java]
        val list = activity.findViewById<RecyclerView>(R.id.dashboard_options_custom_recyclerview)
        // Robolectric does not lay out views by itself. Measuring and laying out a very tall list
        // binds every row so view holders exist, and idling the main looper runs the work that
        // gets posted.
        fun relayout() { list.measure(0, 0); list.layout(0, 0, 1080, 40000); ShadowLooper.idleMainLooper() }
        session.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        fun shown() = model.notificationListFromLiveData!!.notifications
        // The first page holds 20 notifications; after the next page loads, the list holds 23.
        assertEquals(20, shown().size)
        relayout() // the last row in sight loads the next page
        // Each poll lays out again so the rows of the appended page get bound.
        session.waitFor { relayout(); shown().size == 23 }
        // The list's header rows come before the notifications, so headerCount is added to the
        // notification's index in the view model's list.
        fun row(id: String): View {
            val adapter = list.adapter as NotificationListAdapter
            relayout()
            return list.findViewHolderForAdapterPosition(adapter.headerCount + shown().indexOfFirst { it.rfId == id })!!.itemView
        }
        // The server's stored read flag, which the row actions are expected to change.
        fun serverRead(id: String) = serverNotification(id)["is_read"].asBoolean
        fun marker(id: String) = row(id).findViewById<View>(R.id.notification_item_unread_marker).visibility

        assertEquals(View.VISIBLE, marker("5001"))
        // The action toggles: on unread 5001 it marks the notification read, hides the marker
        // (INVISIBLE, not GONE) and relabels itself as mark as unread.
        row("5001").findViewById<View>(R.id.notification_item_read_unread_action).performClick()
        session.waitFor { marker("5001") == View.INVISIBLE }
        assertTrue(serverRead("5001"))
        assertEquals(activity.getString(R.string.notificationscreen_label_mark_as_unread),
            row("5001").findViewById<TextView>(R.id.notification_item_read_unread_action).text.toString())
        // 5003 starts read, so the same action must make the server's flag false.
        row("5003").findViewById<View>(R.id.notification_item_read_unread_action).performClick()
        session.waitFor { !serverRead("5003") }
        // Clearing deletes 5104 on the server and drops the list from 23 rows to 22.
        row("5104").findViewById<View>(R.id.notification_item_clear_action).performClick()
        session.waitFor { relayout(); session.server.data.objects("notifications").none { it["id"].asString == "5104" } && shown().size == 22 }

        val count = ZCreatorApplication.delegate.notificationCountViewModel.notificationCountLiveData
        // The count is seeded with 4; once the dialog is confirmed, the wait requires it to reach
        // 0.
        count.value = Resource.success(4, AsyncProperties(model))
        // Menu item 0 is the mark-all-read action; its confirmation dialog's positive button sends
        // the request.
        shadowOf(activity).optionsMenu.getItem(0).actionView!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        session.waitFor { count.value?.data == 0 }
        // Every server notification of the signed-in user must now be read.
        assertTrue(session.server.data.objects("notifications").filter { it["user"].asString == "anna@example.com" }.all { it["is_read"].asBoolean })

        row("5001").findViewById<View>(R.id.notification_item_content_layout).performClick() // "Order 1024 for Acme"
        session.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        // The opened record must be the target record stored with notification 5001.
        assertEquals(serverNotification("5001")["target"].asJsonObject["record_id"].asString, recordOpenedBy(shadowOf(activity).nextStartedActivity))

        // Menu item 1 opens the filter sheet; tapping its Inventory row sets selectedFilter and
        // reloads the list.
        shadowOf(activity).optionsMenu.getItem(1).actionView!!.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val rows = sheet.findViewById<android.view.ViewGroup>(R.id.notification_filter_list_container)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.notification_filter_item_textview).text.toString() == "Inventory" }.performClick()
        // Seven notifications match the Inventory filter, including 5003, which was marked unread
        // above.
        session.waitFor { model.selectedFilter != null && shown().size == 7 }
        assertEquals(setOf("5003", "5101", "5107", "5110", "5113", "5116", "5119"), shown().map { it.rfId }.toSet())
    }

    @Test
    fun markAllReadInTheApplicationsListReadsThatApplicationsNotifications() {
        val session = SignedIn().also { signedIn = it }
        session.server.data.application("bralatec", "sales-tracker").addProperty("layout_type", 3) // the drawer
        // signed in from the launcher to the portal, whose application opens
        ZOHOUser.setUserCredentialNull()
        IAMClientSDK::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val splash = Robolectric.buildActivity(SplashScreenForOnPremise::class.java).setup().get()
        splash.editText.setText("localhost:8085/sales")
        splash.proceedBtn.performClick()
        session.waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        // The first two EditTexts of the login dialog are taken, in view order, as login and
        // password.
        val (login, password) = SignedIn.views(dialog.window!!.decorView).filterIsInstance<EditText>()
        login.setText("anna@example.com")
        password.setText("anna-pass")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        session.waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        val dashboard = Robolectric.buildActivity(ApplicationDashboardActivityKt::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val bell = dashboard.findViewById<View>(R.id.drawerNotificationListIconLayout)
        // The bell is clicked only after it has a click listener.
        session.waitFor { bell.hasOnClickListeners() }
        dashboard.findViewById<View>(R.id.navigationLayout).performClick() // the drawer, from the toolbar
        val drawer = dashboard.findViewById<DrawerLayout>(R.id.startup_drawer_layout)
        session.waitFor { drawer.computeScroll(); bell.isShown } // nothing draws here: the slide goes on as a frame would
        bell.performClick()
        // The bell starts the options activity on the notification list.
        val activity = Robolectric.buildActivity(DashboardOptionsActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
        val model = ViewModelProvider(activity.supportFragmentManager.findFragmentById(R.id.parentContainer)!!)[NotificationViewModel::class.java]
        // orEmpty keeps the helper from failing before the first page arrives.
        fun shown() = model.notificationListFromLiveData?.notifications.orEmpty()
        // Server notifications of the signed-in user in one application that are still unread.
        fun unread(app: String) = session.server.data.objects("notifications")
            .filter { it["user"].asString == "anna@example.com" && it["application_id"].asString == app && !it["is_read"].asBoolean }
        session.waitFor { shown().isNotEmpty() }
        // The list must show exactly the unread notifications of application 90001.
        assertEquals(unread("90001").map { it["id"].asString }.toSet(), shown().filter { !it.isRead }.map { it.rfId }.toSet())
        val otherUnread = unread("90002").size
        // The other application must have unread notifications, or the unchanged-count check after
        // marking would prove nothing.
        assertTrue(otherUnread > 0)

        shadowOf(activity).optionsMenu.getItem(0).actionView!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Only application 90001 must drain; the other application's unread count is then checked
        // as unchanged, so marking all read applies to the open application alone.
        session.waitFor({ unread("90001").size }) { unread("90001").isEmpty() }
        session.waitFor { shown().all { it.isRead } }
        assertEquals(otherUnread, unread("90002").size)
    }

    @Test
    fun categoryIconsAndReadMarkersFollowTheCategoryAndReadState() {
        val context = RuntimeEnvironment.getApplication()
        val categories = ZCNotificationCategory.values().toList()
        // Each category must map to a distinct color and a distinct icon text, so each set is as
        // large as the enum.
        assertEquals(categories.size, categories.map { NotificationUtil.getCategoryColor(it) }.toSet().size)
        assertEquals(categories.size, categories.map { NotificationUtil.getIconTextForCategory(context, it) }.toSet().size)
        // The icon background is a GradientDrawable filled with the category's color.
        assertEquals(NotificationUtil.getCategoryColor(ZCNotificationCategory.RECORD),
            (NotificationUtil.getCategoryIconBackground(ZCNotificationCategory.RECORD) as GradientDrawable).color!!.defaultColor)
        // A record notification with time -1 that varies only in its read flag.
        fun note(read: Boolean) = ZCNotification(null, null, "1", ZCNotificationCategory.RECORD, -1, 1, read, ZCEnvironment.values()[0], null)
        // Unread gives a shown marker, a bold title and the mark-as-read label; read flips all
        // three.
        assertEquals(listOf(true, Typeface.BOLD, R.string.notificationscreen_label_mark_as_read),
            note(false).let { listOf(NotificationUtil.isUnreadMarkerShown(it), NotificationUtil.getTitleTypefaceStyle(it), NotificationUtil.getReadUnreadActionText(it)) })
        assertEquals(listOf(false, Typeface.NORMAL, R.string.notificationscreen_label_mark_as_unread),
            note(true).let { listOf(NotificationUtil.isUnreadMarkerShown(it), NotificationUtil.getTitleTypefaceStyle(it), NotificationUtil.getReadUnreadActionText(it)) })
        // A received time of -1 formats as empty text.
        assertEquals("", NotificationUtil.getDisplayTime(context, -1).toString())
    }
}
