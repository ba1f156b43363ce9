package com.bralatec.sell

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.lifecycle.SavedStateHandle
import com.bralatec.sell.dashboard.NotificationPreferredReportBottomSheetManager
import com.bralatec.sell.viewmodel.NotificationViewModel
import com.google.firebase.messaging.RemoteMessage
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.detail.RecordNotification
import com.zoho.creator.framework.model.notification.detail.model.PreferredReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Notifications: marking one read through the list's view model, a push message posted by the service, and the parsing and filter rules. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    private var signedIn: SignedIn? = null

    @After
    fun stop() {
        signedIn?.server?.stop()
    }

    private fun serverNotification(id: String) = signedIn!!.server.data.objects("notifications").first { it["id"].asString == id }

    @Test
    fun markingANotificationReadThroughTheViewModelChangesItOnTheServer() {
        val session = SignedIn().also { signedIn = it }
        val model = NotificationViewModel(RuntimeEnvironment.getApplication(), SavedStateHandle())
        val quiet = AsyncProperties(model).apply { showLoading = false }
        model.fetchNotificationList(quiet)
        session.waitFor { model.notificationListFromLiveData != null }
        val first = model.notificationListFromLiveData!!.notifications.first { it.rfId == "5001" }
        assertFalse(first.isRead)
        val marked = model.markReadOrUnReadNotification(first, quiet)
        session.waitFor { marked.value?.data == true }
        assertTrue(first.isRead)
        assertTrue(serverNotification("5001")["is_read"].asBoolean)
    }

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
}
