package com.bralatec.sell

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil

/**
 * When the network comes back, entries saved offline are sent through OfflineService.
 */
class NetworkChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (!ZCBaseUtil.isNetworkAvailable(context) || !ZOHOUser.isUserLoggedIn()) {
            return
        }
        val recordsDBHelper = ZOHOCreator.getRecordDBHelper() ?: return
        if (recordsDBHelper.getOfflineUnsyncedEntriesCount() > 0 && !MobileUtil.isMyServiceRunning(OfflineService::class.java, context)) {
            try {
                context.startService(Intent(context, OfflineService::class.java))
            } catch (e: IllegalStateException) {
                // A background start is refused from API 26; the entries wait for the next change.
                e.message
            }
        }
    }
}
