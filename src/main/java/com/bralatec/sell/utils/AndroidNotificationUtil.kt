/*
 * Offers two helpers that do not depend on each other: one cancels this app's notifications that
 * have stayed in the tray past a fixed age, the other builds a high-importance channel for a
 * pushed notification's category. Neither keeps state, so they can be called in any order.
 */
package com.bralatec.sell.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.bralatec.sell.R
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.ZCPushNotification

/**
 * Channels for pushed notifications (one per category) and clean-up of old ones in the tray.
 */
object AndroidNotificationUtil {

    /** Pushed notifications left in the tray longer than this are removed at start. */
    private const val MAX_AGE_MILLIS = 7L * 24 * 60 * 60 * 1000

    fun removeOldNotifications(context: Context) {
        // activeNotifications needs API 23, so older devices keep every notification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return
        // MAX_AGE_MILLIS is 604,800,000 ms (seven days), so a notification posted eight days ago
        // has a postTime below this cutoff and is cancelled.
        val oldest = System.currentTimeMillis() - MAX_AGE_MILLIS
        try {
            for (statusBarNotification in notificationManager.activeNotifications) {
                if (statusBarNotification.postTime < oldest) {
                    // Cancels by tag and id together, because a notification posted with a tag is
                    // not matched by its id alone.
                    notificationManager.cancel(statusBarNotification.tag, statusBarNotification.id)
                }
            }
        } catch (e: RuntimeException) {
            // The tray may refuse to list its notifications; nothing is removed then.
            e.message
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun getNotificationChannel(context: Context, pushNotification: ZCPushNotification): NotificationChannel? {
        val category = pushNotification.category
        val name = context.getString(when (category) {
            ZCNotificationCategory.RECORD -> R.string.notificationscreen_channel_records
            ZCNotificationCategory.APPROVAL -> R.string.notificationscreen_channel_approvals
            ZCNotificationCategory.ANNOUNCEMENT -> R.string.notificationscreen_channel_announcements
            ZCNotificationCategory.RECORD_MENTIONS -> R.string.notificationscreen_channel_mentions
            ZCNotificationCategory.BLUE_PRINT_TRANSITION -> R.string.notificationscreen_channel_blueprint
            ZCNotificationCategory.UNKNOWN -> R.string.notificationscreen_channel_other
        })
        // The channel id comes from the category's name, so RECORD gives "push_record". Every
        // notification of one category shares that channel.
        return NotificationChannel("push_" + category.name.lowercase(), name, NotificationManager.IMPORTANCE_HIGH)
    }
}
