/*
 * Receives one app-specific action and, when it matches, has OfflineSyncingUtil schedule the sync
 * task with WorkManager.
 */
package com.bralatec.sell.autosync

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.bralatec.sell.utils.OfflineSyncingUtil

class AutoSyncTaskScheduleBroadcastReceiver : BroadcastReceiver() {

    companion object {

        /**
         * Prefixing the package name makes the action per app, e.g. package x.y gives
         * x.y.Schedule_Auto_Sync_Task.
         */
        fun getActionString(context: Context): String {
            return context.applicationContext.packageName + ".Schedule_Auto_Sync_Task"
        }
    }

    override fun onReceive(context: Context, intent: Intent) {

        if (getActionString(context) == intent.action) {
            OfflineSyncingUtil.scheduleSyncTaskToWorkManager(context)
        }
    }
}
