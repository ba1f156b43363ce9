package com.bralatec.sell

import android.content.Context
import android.content.Intent
import com.zoho.creator.framework.model.notification.ZCPushNotification
import com.zoho.creator.ui.base.ZCBaseActivity

/**
 * Opened by a tapped push notification (ZCreatorApplication.getOnClickIntent); the notification
 * comes in the PUSH_NOTIFICATION extra.
 */
class NotificationDetailsLoadingScreen : ZCBaseActivity() {

    companion object {
        const val PUSH_NOTIFICATION = "PUSH_NOTIFICATION"

        fun getIntent(context: Context, pushNotification: ZCPushNotification): Intent {
            return Intent(context, NotificationDetailsLoadingScreen::class.java)
                .putExtra(PUSH_NOTIFICATION, pushNotification)
        }
    }
}
