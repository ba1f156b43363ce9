/*
 * Reacts to boot, locked-boot, time and time-zone broadcasts by asking OfflineSyncingUtil to
 * schedule auto sync if the user enabled it, passing whether a clock change triggered it.
 */
package com.bralatec.sell.autosync

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.bralatec.sell.utils.OfflineSyncingUtil

class AlarmRescheduleReceiver : BroadcastReceiver() {

    companion object {
    }

    override fun onReceive(context: Context, intent: Intent) {

        if (intent.action == Intent.ACTION_BOOT_COMPLETED
            || intent.action == Intent.ACTION_LOCKED_BOOT_COMPLETED
            || intent.action == Intent.ACTION_TIMEZONE_CHANGED
            || intent.action == Intent.ACTION_TIME_CHANGED) {
            // True only for the two clock broadcasts; both boot broadcasts pass false.
            val isFromTimeOrTimeZoneChanged =
                intent.action == Intent.ACTION_TIMEZONE_CHANGED || intent.action == Intent.ACTION_TIME_CHANGED

            OfflineSyncingUtil.scheduleAutoSyncIfEnabledByUser(context, isFromTimeOrTimeZoneChanged)
        }
    }

}
