/*
 * Runs offline-setup syncing as a coroutine worker: on the first attempt it initializes the
 * offline setup table, then pushes pending offline entries, then stores each queued component
 * offline while an ongoing notification is shown. A component is removed from the table after a
 * successful store; on failure it is marked with status 3, except form failures other than
 * ZCException type 5003, which are removed. The result is retry while any row matching setup type
 * filter 2 is still pending, so WorkManager reruns the worker until none remain.
 * DefaultOfflineHelper supplies callbacks that do nothing.
 */
package com.bralatec.sell.autosync

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.bralatec.sell.DashboardOptionsActivity
import com.bralatec.sell.R
import com.bralatec.sell.utils.OfflineSyncingUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.OfflineHelper

class AutoSyncWorker(private val context: Context, private val workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {


    companion object {
        /**
         * Builds an ongoing notification that does not auto-cancel, shows an indeterminate
         * progress bar and opens the intent from DashboardOptionsActivity.getIntentForOffline when
         * tapped; from API 26 it first creates channel 1008, and older versions pass the same ID,
         * which NotificationCompat ignores there.
         */
        fun getNotification(context: Context): Notification {
            val mNotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val mBuilder: NotificationCompat.Builder
            val resultIntent =
                DashboardOptionsActivity.getIntentForOffline(context)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channelId = "1008"
                val channelName =
                    context.resources.getString(R.string.generalinfo_notification_channel_formofflinerecordsync)
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val notificationChannel =
                    NotificationChannel(channelId, channelName, importance)
                mNotificationManager.createNotificationChannel(notificationChannel)
                mBuilder = NotificationCompat.Builder(context, channelId)
            } else {
                mBuilder = NotificationCompat.Builder(context, "1008")
            }
            // FLAG_IMMUTABLE is requested only from API 23, where the flag exists; request code 2
            // identifies this PendingIntent.
            val pendingIntent = PendingIntent.getActivity(
                context, 2, resultIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
            )
            mBuilder.setAutoCancel(false)
            mBuilder.setTicker(context.resources.getString(R.string.offline_message_syncingstarted))
            mBuilder.setContentTitle(context.resources.getString(R.string.offlinesetup_sync_message))
            // With indeterminate set to true, the max of 100 and progress of 0 are not shown as a
            // value.
            mBuilder.setProgress(100, 0, true)
            mBuilder.setSmallIcon(R.drawable.ic_creator_notification)
            mBuilder.setContentIntent(pendingIntent)
            mBuilder.setOngoing(true)
            mBuilder.build()
            return mBuilder.build()
        }
    }

    private val mNotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Passed to every storeComponentOffline call; isCancelled always returns false, so it never
     * requests cancellation.
     */
    private val offlineHelper = DefaultOfflineHelper()

    override suspend fun doWork(): Result {
        val recordDBHelper =
            ZOHOCreator.getRecordDBHelper() ?: return Result.retry()

        // Initialization runs only on the first attempt, so retries keep the rows left pending by
        // earlier attempts.
        if (workerParameters.runAttemptCount == 0) {
            val executeForOldEntries = workerParameters.inputData.getBoolean("EXECUTE_FOR_OLD_ENTRIES", false)
            // With EXECUTE_FOR_OLD_ENTRIES set, initialization runs with true only if offline
            // components exist; without it, initialization runs with false every time.
            if (executeForOldEntries) {
                val areOfflineComponentsAvailable =
                    recordDBHelper.isOfflineComponentsAvailable(true)

                if (areOfflineComponentsAvailable) {
                    recordDBHelper.initializeOfflineSetupTableForSync(true)
                }
            }
            else {
                recordDBHelper.initializeOfflineSetupTableForSync(false)
            }
        }

        // Any failure while sending pending entries is swallowed so the download phase still runs.
        try {
            OfflineSyncingUtil.sendPendingOfflineEntries(context)
        } catch (e: Exception) {
        }

        val statusQueryConstraint = ZCRecordsDBHelper.OfflineSetupQueryConstraints()
        // The same constraint drives both the job list query and the final pending check, so both
        // look at the same set of rows.
        statusQueryConstraint.setupTypeFilter = 2

        var applicationList: Collection<ZCApplication>

        try {
            try {
                applicationList = recordDBHelper.getJobInfoListForOfflineSyncing(statusQueryConstraint)
                if (applicationList.isNotEmpty()) {
                    // Notification 500 is posted only when there is work, and the finally block
                    // cancels it even if the loop throws.
                    mNotificationManager.notify(
                        500,
                        getNotification(context)
                    )
                    for (application in applicationList) {
                        val componentList =
                            if (application.offlineComponentList == null) continue else application.offlineComponentList
                        for (component in componentList) {
                            try {
                                OfflineSyncingUtil.storeComponentOffline(
                                    context,
                                    application,
                                    component,
                                    offlineHelper,
                                    component.offlineSetupType == 1
                                )
                                // Removal comes after a successful store, so a component whose
                                // store throws is handled by the catch instead.
                                recordDBHelper.removeFromOfflineSetupTable(application, component)
                            } catch (e: Exception) {
                                // Forms failing with ZCException type 5003 keep their row with
                                // status 3, other form failures drop the row, and non-form
                                // failures always get status 3.
                                if (component.type == ZCComponentType.FORM) {
                                    if (e is ZCException && e.type == 5003) {
                                        recordDBHelper.changeStatusOfOfflineSetupTable(
                                            application, component,
                                            3
                                        )
                                    } else {
                                        recordDBHelper.removeFromOfflineSetupTable(application, component)
                                    }
                                } else {
                                    recordDBHelper.changeStatusOfOfflineSetupTable(application, component, 3)
                                }

                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
        finally {
            mNotificationManager.cancel(500)
        }

        // A retry result makes WorkManager rerun the worker with runAttemptCount above 0, which
        // skips table initialization on that run.
        return if (recordDBHelper.isOfflineSetupIsPendingForAnyComponent(statusQueryConstraint)) {
            Result.retry()
        }
        else {
            Result.success()
        }
    }

    private class DefaultOfflineHelper : OfflineHelper {
        override fun initialDownloadStarted(
            formLinkName: String,
            version: Int,
            contentTypeMatched: Boolean
        ) {

        }

        override fun isCancelled(formLinkName: String): Boolean {
            return false
        }

        override fun setErrorOccurred(formLinkName: String?, e: java.lang.Exception?) {

        }

        override fun setFinished(formLinkName: String, success: Boolean) {

        }

        override fun setProgress(formLinkName: String, progress: Long, contentTypeMatched: Boolean) {

        }
    }

}
