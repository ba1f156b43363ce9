package com.bralatec.sell

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.sell.dashboard.NotificationPreferredReportBottomSheetManager
import com.bralatec.sell.dashboard.adapters.NotificationListAdapter
import com.bralatec.sell.utils.NotificationUtil
import com.bralatec.sell.viewmodel.NotificationViewModel
import com.google.firebase.messaging.RemoteMessage
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.detail.RecordNotification
import com.zoho.creator.framework.model.notification.detail.model.PreferredReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.report.base.ReportActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Notifications: the list screen's actions, a push message posted by the service, and the parsing and filter rules. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    private var signedIn: SignedIn? = null

    @After
    fun stop() {
        signedIn?.server?.stop()
    }

    private fun serverNotification(id: String) = signedIn!!.server.data.objects("notifications").first { it["id"].asString == id }

    @Test
    fun pushMessageIsPostedAsAnAndroidNotificationThatOpensItsTarget() {
        val context = RuntimeEnvironment.getApplication()
        val data = Bundle().apply {
            putString("rfid", "5001,x,4"); putString("uid", "70001")
            putString("addInfo", "*Bruno* added a record"); putString("msg", "Order 1024 for Acme")
        }
        Robolectric.buildService(ZCreatorFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(data))
        val posted = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("Bruno added a record", posted.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
        assertEquals("Order 1024 for Acme", posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(NotificationDetailsLoadingScreen::class.java.name, tap.component!!.className)
        assertTrue(tap.getBooleanExtra("EXTERNAL_NOTIFICATION", false))
    }

    @Test
    fun pushPayloadParsing() {
        assertNull(ZOHOCreator.parsePushNotification(mapOf("rfid" to "1")))
        val plain = ZOHOCreator.parsePushNotification(mapOf("rfid" to "7,x,2", "uid" to "1", "addInfo" to "a*b*c", "msg" to "You have been logged out"))!!
        assertEquals(listOf("7", "abc", "You have been logged out"), listOf(plain.rfId, plain.title.toString(), plain.message.toString()))
        assertEquals(ZCNotificationCategory.APPROVAL, plain.category)
        assertNull(plain.notification)
        val categories = listOf("1", "1,x", "1,x,6", "1,x,5", "1,x,9").map { ZOHOCreator.parsePushNotification(mapOf("rfid" to it, "uid" to "1"))!!.category }
        assertEquals(listOf(ZCNotificationCategory.UNKNOWN, ZCNotificationCategory.UNKNOWN, ZCNotificationCategory.ANNOUNCEMENT, ZCNotificationCategory.RECORD, ZCNotificationCategory.UNKNOWN), categories)
        val json = ZOHOCreator.parsePushNotification(mapOf("rfid" to "8,x,4", "uid" to "1",
            "addInfo" to """{"notification_content":{"title":"*Ana* edited","message":"Order 3"},"action_type":1}"""))!!
        assertEquals("Ana edited", json.title.toString())
        assertEquals(listOf("8", "Order 3", "true", "-1"), json.notification!!.let { listOf(it.rfId, it.message.toString(), it.isRead.toString(), it.receivedTime.toString()) })
    }

    @Test
    fun preferredReportsFilterPutsDisplayNameMatchesFirst() {
        val reports = listOf(PreferredReport("Orders_Report", "Sales"), PreferredReport("All", "Orders"), PreferredReport("x", "orders"), PreferredReport("Ord_Ord", "Ord"))
        val detail = RecordNotification("bralatec", "sales-tracker", ZCEnvironment.values()[0], null, reports, "1")
        fun filter(s: String?) = NotificationPreferredReportBottomSheetManager.filterPreferredReportList(detail, s).map { it.displayName }
        assertEquals(listOf("Orders", "Ord", "Sales"), filter("Ord"))
        assertEquals(reports.map { it.displayName }, filter(""))
        assertEquals(reports.map { it.displayName }, filter(null))
        assertEquals(emptyList<String>(), filter("zz"))
    }

    @Test
    fun listScreenLoadsMoreMarksClearsMarksAllReadFiltersAndOpensARecord() {
        val session = SignedIn().also { signedIn = it }
        ZCBaseUtil.setAppStarted(true)
        val intent = Intent(RuntimeEnvironment.getApplication(), DashboardOptionsActivity::class.java).putExtra("LOAD_SCREEN", 1)
        val activity = Robolectric.buildActivity(DashboardOptionsActivity::class.java, intent).setup().get()
        val fragment: Fragment = activity.supportFragmentManager.findFragmentById(R.id.parentContainer)!!
        val model = ViewModelProvider(fragment)[NotificationViewModel::class.java]
        val list = activity.findViewById<RecyclerView>(R.id.dashboard_options_custom_recyclerview)
        fun relayout() { list.measure(0, 0); list.layout(0, 0, 1080, 40000); ShadowLooper.idleMainLooper() }
        session.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        fun shown() = model.notificationListFromLiveData!!.notifications
        assertEquals(20, shown().size)
        relayout() // the last row in sight loads the next page
        session.waitFor { relayout(); shown().size == 23 }
        fun row(id: String): View {
            val adapter = list.adapter as NotificationListAdapter
            relayout()
            return list.findViewHolderForAdapterPosition(adapter.headerCount + shown().indexOfFirst { it.rfId == id })!!.itemView
        }
        fun serverRead(id: String) = serverNotification(id)["is_read"].asBoolean
        fun marker(id: String) = row(id).findViewById<View>(R.id.notification_item_unread_marker).visibility

        assertEquals(View.VISIBLE, marker("5001"))
        row("5001").findViewById<View>(R.id.notification_item_read_unread_action).performClick()
        session.waitFor { marker("5001") == View.INVISIBLE }
        assertTrue(serverRead("5001"))
        assertEquals(activity.getString(R.string.notificationscreen_label_mark_as_unread),
            row("5001").findViewById<TextView>(R.id.notification_item_read_unread_action).text.toString())
        row("5003").findViewById<View>(R.id.notification_item_read_unread_action).performClick()
        session.waitFor { !serverRead("5003") }
        row("5104").findViewById<View>(R.id.notification_item_clear_action).performClick()
        session.waitFor { relayout(); session.server.data.objects("notifications").none { it["id"].asString == "5104" } && shown().size == 22 }

        val count = ZCreatorApplication.delegate.notificationCountViewModel.notificationCountLiveData
        count.value = Resource.success(4, AsyncProperties(model))
        shadowOf(activity).optionsMenu.getItem(0).actionView!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        session.waitFor { count.value?.data == 0 }
        assertTrue(session.server.data.objects("notifications").filter { it["user"].asString == "anna@example.com" }.all { it["is_read"].asBoolean })

        shadowOf(activity).optionsMenu.getItem(1).actionView!!.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val rows = sheet.findViewById<android.view.ViewGroup>(R.id.notification_filter_list_container)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.notification_filter_item_textview).text.toString() == "Inventory" }.performClick()
        session.waitFor { model.selectedFilter != null && shown().size == 7 }
        assertEquals(setOf("5003", "5101", "5107", "5110", "5113", "5116", "5119"), shown().map { it.rfId }.toSet())

        row("5101").findViewById<View>(R.id.notification_item_content_layout).performClick()
        session.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ReportActivity::class.java.name, opened.component!!.className)
        assertEquals(serverNotification("5101")["target"].asJsonObject["record_id"].asString, opened.getStringExtra("RECORD_ID"))
    }

    @Test
    fun categoryIconsAndReadMarkersFollowTheCategoryAndReadState() {
        val context = RuntimeEnvironment.getApplication()
        val categories = ZCNotificationCategory.values().toList()
        assertEquals(categories.size, categories.map { NotificationUtil.getCategoryColor(it) }.toSet().size)
        assertEquals(categories.size, categories.map { NotificationUtil.getIconTextForCategory(context, it) }.toSet().size)
        assertEquals(NotificationUtil.getCategoryColor(ZCNotificationCategory.RECORD),
            (NotificationUtil.getCategoryIconBackground(ZCNotificationCategory.RECORD) as GradientDrawable).color!!.defaultColor)
        fun note(read: Boolean) = ZCNotification(null, null, "1", ZCNotificationCategory.RECORD, -1, 1, read, ZCEnvironment.values()[0], null)
        assertEquals(listOf(true, Typeface.BOLD, R.string.notificationscreen_label_mark_as_read),
            note(false).let { listOf(NotificationUtil.isUnreadMarkerShown(it), NotificationUtil.getTitleTypefaceStyle(it), NotificationUtil.getReadUnreadActionText(it)) })
        assertEquals(listOf(false, Typeface.NORMAL, R.string.notificationscreen_label_mark_as_unread),
            note(true).let { listOf(NotificationUtil.isUnreadMarkerShown(it), NotificationUtil.getTitleTypefaceStyle(it), NotificationUtil.getReadUnreadActionText(it)) })
        assertEquals("", NotificationUtil.getDisplayTime(context, -1).toString())
    }
}
