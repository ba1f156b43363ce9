package com.bralatec.sell.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.bralatec.sell.MobileUtilNew
import com.bralatec.sell.R
import com.bralatec.sell.autosync.AutoSyncTaskScheduleBroadcastReceiver
import com.bralatec.sell.autosync.AutoSyncWorker
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.OfflineHelper
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * This class is to perform report and form offline operations and offline auto sync scheduling
 */
object OfflineSyncingUtil {


    /**
     * Checks if the report component is stored offline, i.e. the download of the table
     * provided through the record DB helper is completed
     */
    fun isComponentStoredInOffline(zcApp: ZCApplication, zcComp: ZCComponent): Boolean {
        // With no record DB helper nothing can be stored offline, so this returns false;
        // non-report components are always false.
        val recordDBHelper = ZOHOCreator.getRecordDBHelper() ?: return false
        if (zcComp.isReportComponent) {
            val savedViewTableName = recordDBHelper.getSavedViewTableName(zcApp.getAppLinkName()!!, zcApp.getAppOwner()!!, zcComp.componentLinkName)
                    ?: return false
            return recordDBHelper.isDownloadCompletedForView(savedViewTableName)
        } else {
            return false
        }
    }


    /**
     * Stores the given component offline.
     * If verify is true, a completely downloaded report is deleted before saving it again and
     * ZCException is thrown if the report is not stored offline afterwards.
     */
    suspend fun storeComponentOffline(context: Context, application: ZCApplication, component: ZCComponent, helper: OfflineHelper, verify : Boolean) {
        // Throws if there is no record DB helper, unlike isComponentStoredInOffline, which returns
        // false.
        val db = ZOHOCreator.getRecordDBHelper()!!
        if (component.isReportComponent) {
            val tableName = ZCOfflineUtil.getSavedViewTableName(component)
            // A null table name counts as already downloaded, so with verify set the component is
            // deleted first.
            val isNotDownloaded = if(tableName != null){
                !db.isDownloadCompletedForView(tableName)
            } else false
            // With verify set, a complete earlier download is removed so the report is saved again
            // from scratch.
            if (verify && !isNotDownloaded) {
                deleteStoredComponent(application, component)
            }
            ZCReportUIUtil.saveReportOffline(context, application, component
                    , -1, isNotDownloaded, tableName, false, helper)
            // Code 5 is thrown when the report is still not fully downloaded after saving.
            if (verify && !isComponentStoredInOffline(application, component)) {
                throw ZCException(context.getString(R.string.error_occured_try_again_later), 5, "")
            }
        }
        else {
            // Component types other than FORM are ignored.
            when(component.type){
                ZCComponentType.FORM -> {
                    ZCFormUtil.saveFormOffline(context, application, component,
                        helper, verify)
                    ZCOfflineUtil.storeFormMetaForOffline(component)
                }
                else -> {}
            }
        }
        if (!helper.isCancelled(component.componentLinkName)) {
            db.updateComponentLastSyncedTime(application.appLinkName, application.appOwner, component.componentLinkName, System.currentTimeMillis())
        }
    }


    /**
     * Sends the entries saved offline ("offline_action" rows) to the server; entries that fail
     * stay marked with their sync status.
     */
    suspend fun sendPendingOfflineEntries(context: Context) {
        val recordDBHelper = ZOHOCreator.getRecordDBHelper() ?: return
        if (!recordDBHelper.isTableAvailable("offline_action")) {
            return
        }
        val actionsMap = HashMap<Int, HashMap<String, String>>()
        recordDBHelper.getWritableDatabase().query("SELECT * FROM offline_action").use { cursor ->
            while (cursor.moveToNext()) {
                val row = HashMap<String, String>()
                for (column in 0 until cursor.columnCount) {
                    cursor.getString(column)?.let { row[cursor.getColumnName(column)] = it }
                }
                actionsMap[actionsMap.size] = row
            }
        }
        if (actionsMap.isNotEmpty()) {
            MobileUtilNew.updateOfflinePerformedActions(true, true, actionsMap, context)
        }
    }

    /**
     * Deletes the given zcComp from offline.
     */
    fun deleteStoredComponent(zcApp: ZCApplication, zcComp: ZCComponent) {
        if (zcComp.isReportComponent) {
            ZCOfflineUtil.removeSavedZCView(zcComp)
        } else {
            when(zcComp.type) {
                ZCComponentType.FORM -> ZCOfflineUtil.deleteOfflineForm(zcComp)
                else -> {}
            }
        }
    }

    /**
     * Retrieves the offline component for the given component
     */
    fun getOfflineComponentForComponent(zcComp: ZCComponent): ZCComponent? {
        // Throws for anything other than reports and forms; both branches throw if the record DB
        // helper is missing.
        when {
            zcComp.isReportComponent -> {
                val db = ZOHOCreator.getRecordDBHelper()!!
                return db.getOfflineComponentForReport(zcComp)
            }
            zcComp.type === ZCComponentType.FORM -> {
                val db = ZOHOCreator.getRecordDBHelper()!!
                return db.getOfflineComponentForForm(zcComp)
            }
            else -> throw RuntimeException("Unsupported component")
        }
    }

    /**
     * Enables/Disables auto sync task(Whether to sync the app at 02:00 or not)
     */
    fun enableDisableAutoSync(context: Context, isEnabled: Boolean) {
        // Only writes the flag; scheduling and cancelling are done elsewhere.
        context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
                .putBoolean("IS_AUTO_SYNC_ENABLED_IN_OFFLINE_SETUP", isEnabled).apply()    }

    /**
     * Schedule auto sync task if is enabled by the user i.e.,Sync will happen at 02:00
     */
    @JvmOverloads
    fun scheduleAutoSyncIfEnabledByUser(context: Context, isUserTappedSync: Boolean = false) {
        if (isAutoSyncEnabledByUser(context)) {
            // A user tap re-registers the alarm even when one already exists; FLAG_UPDATE_CURRENT
            // replaces the old one.
            if (!isAutoSyncScheduled(context) || isUserTappedSync) {
                scheduleAutoSync(context)
            }
        }
    }

    /**
     * Schedule sync task, sync will be performed at 02:00
     */
    fun scheduleAutoSync(context: Context) {
        // Turns the user flag on, so calling this directly also re-enables auto sync.
        enableDisableAutoSync(context, true)
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 2
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        // The previous timestamp must be read before it is overwritten with today's 02:00 below;
        // otherwise the catch-up check at the end could never fire.
        val sharedPreferences = context.getSharedPreferences("Login"
                , Context.MODE_PRIVATE)

        // Retrieve the timstamp of last Auto Sync task.
        val lastAutoSyncTaskExecutedTimeStamp = sharedPreferences.getLong("LAST_AUTO_SYNC_TASK_EXECUTED_TIME", -1)

        // Schedule the next sync at 02:00AM.
        val nextAutoSyncTaskAt0200TimeStamp = calendar.timeInMillis

        // Store the timestamp of next Sync task
        sharedPreferences.edit().putLong("LAST_AUTO_SYNC_TASK_EXECUTED_TIME", nextAutoSyncTaskAt0200TimeStamp).apply()

        // If current time is greater than or equal to next auto sync time then add a day to the next Sync time.
        val currentTimeStamp = System.currentTimeMillis()
        // Example: at 14:30 today's 02:00 has passed, so the first alarm is tomorrow at 02:00; at
        // 01:00 it is today at 02:00.
        if(currentTimeStamp >= nextAutoSyncTaskAt0200TimeStamp) {
            calendar.add(Calendar.DATE, 1)
        }

        // Trigger alarm to execute sync task at 02:00AM. Calling this will register alarm to the system.
        var pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_MUTABLE is added
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingFlags = (PendingIntent.FLAG_UPDATE_CURRENT or
                    PendingIntent.FLAG_MUTABLE);
        }
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Inexact repeating lets the system shift delivery, so the sync runs near 02:00 rather
        // than exactly, then roughly once a day.
        alarmManager.setInexactRepeating(
                AlarmManager.RTC_WAKEUP, calendar.timeInMillis, AlarmManager.INTERVAL_DAY,
                getPendingIntentForAutoSync(context, pendingFlags))

        // Schedule the sync task using WorkManager if the stored sync time is older than today's 02:00.
        if (lastAutoSyncTaskExecutedTimeStamp != -1L && lastAutoSyncTaskExecutedTimeStamp < nextAutoSyncTaskAt0200TimeStamp) {
            // Example: a stored value of yesterday's 02:00 is earlier than today's, so a sync is
            // enqueued with KEEP; -1 means never scheduled and skips this.
            scheduleSyncTaskToWorkManager(context, true)
        }

    }

    /**
     * Schedule Sync task using WorkManager which will be executed by the system when network
     * is available and battery is not in low.
     */
    fun scheduleSyncTaskToWorkManager(context: Context, keepPreviousTask: Boolean = false, executeForOldEntries: Boolean = false) {
        // The work runs only once a network is connected and the battery is not low.
        val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .build()
        val sharedPreferences = context.getSharedPreferences("Login"
                , Context.MODE_PRIVATE)

        // Store the expected timestamp of next sync task.
        val currentTimeStamp = Calendar.getInstance().apply {
            this[Calendar.HOUR_OF_DAY] = 2
            this[Calendar.MINUTE] = 0
            this[Calendar.SECOND] = 0
            this[Calendar.MILLISECOND] = 0

        }.timeInMillis

        // Store the expected timestamp for next sync task
        sharedPreferences.edit().putLong("LAST_AUTO_SYNC_TASK_EXECUTED_TIME", currentTimeStamp).apply()
        val workData = Data.Builder().putBoolean("EXECUTE_FOR_OLD_ENTRIES", executeForOldEntries).build()

        val workRequest = OneTimeWorkRequest.Builder(AutoSyncWorker::class.java)
                .setInputData(workData)
                .setConstraints(constraints)
                .build()
        // One unique name keeps at most one sync pending; KEEP leaves a queued one in place,
        // REPLACE swaps it. removeSyncTaskInWorkManager cancels by the same name.
        WorkManager.getInstance(context).enqueueUniqueWork("Offline_Auto_Sync_Task",
                if(keepPreviousTask){ ExistingWorkPolicy.KEEP } else { ExistingWorkPolicy.REPLACE }, workRequest)
    }

    /**
     * Removes Scheduled sync task
     */
    fun removeSyncTaskInWorkManager(context: Context) {
        var alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // FLAG_NO_CREATE returns null when no alarm is registered, so nothing is created just to
        // be cancelled.
        var pendingFlags = PendingIntent.FLAG_NO_CREATE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingFlags = PendingIntent.FLAG_NO_CREATE or
                    PendingIntent.FLAG_MUTABLE
        }
        var pendingIntent = getPendingIntentForAutoSync(context, pendingFlags)
        if (pendingIntent != null) {
            // Cancelling the PendingIntent as well makes isAutoSyncScheduled report false
            // afterwards.
            alarmManager.cancel(pendingIntent)
            pendingIntent?.cancel()
        }
        context.getSharedPreferences("Login"
                , Context.MODE_PRIVATE).edit().remove("LAST_AUTO_SYNC_TASK_EXECUTED_TIME").apply()
        WorkManager.getInstance(context).cancelUniqueWork("Offline_Auto_Sync_Task")
    }

    /**
     * Checks Offline Auto Sync is scheduled or not
     */
    fun isAutoSyncScheduled(context: Context): Boolean {
        // Lookup only; true while the PendingIntent registered by scheduleAutoSync still exists.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            return getPendingIntentForAutoSync(context, PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE) != null
        }
        else{
            return getPendingIntentForAutoSync(context, PendingIntent.FLAG_NO_CREATE) != null
        }
    }

    /**
     * Return pending intent which will be called by the receiver when the alarm gets triggered at 02:00.
     */
    private fun getPendingIntentForAutoSync(context: Context, pendingFlags: Int): PendingIntent? {
        val broadcastIntent = Intent(AutoSyncTaskScheduleBroadcastReceiver.getActionString(context))
        // Restricts the broadcast to this app's receivers.
        broadcastIntent.setPackage(context.packageName)
        // Request code 1, the action and the package must match in every caller so scheduling,
        // lookup and cancelling all refer to the same PendingIntent.
        return PendingIntent.getBroadcast(context, 1, broadcastIntent, pendingFlags)
    }

    /**
     * @return true if auto sync is enabled by the user (enabled by default) else return false.
     */
    fun isAutoSyncEnabledByUser(context: Context) : Boolean{
        val sharedPref = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        // A missing key counts as enabled.
        return sharedPref.getBoolean("IS_AUTO_SYNC_ENABLED_IN_OFFLINE_SETUP", true)
    }

    /**
     * Provides the formatted synced time.
     * If date is today, the today message with the time formatted by timeOnlyDateFormat is returned.
     * If date is yesterday, the yesterday message with the formatted time is returned.
     * Else -> "N Days ago" message
     */
    fun getFormattedTimeForSyncedTime(context: Context, timeOnlyDateFormat: SimpleDateFormat, date: Date): String{

        val syncedTimeMillis = date.time
        var todayTimeStamp = Calendar.getInstance().apply {
            this[Calendar.HOUR_OF_DAY] = 0
            this[Calendar.MINUTE] = 0
            this[Calendar.SECOND] = 0
            this[Calendar.MILLISECOND] = 0
        }.timeInMillis

        // Any time from today's midnight on, including future times, gets the today message.
        if (syncedTimeMillis - todayTimeStamp >= 0) {
            return context.resources.getString(R.string.offlinesetup_sync_lastsynced_message_today
                    , timeOnlyDateFormat.format(date))
        }

        var yesterdayTimeStamp =  todayTimeStamp - TimeUnit.DAYS.toMillis(1)

        // Covers yesterday's midnight up to today's midnight.
        if (yesterdayTimeStamp - syncedTimeMillis <= 0) {
            return context.resources.getString(R.string.offlinesetup_sync_lastsynced_message_yesterday
                    , timeOnlyDateFormat.format(date))
        }

        // Both ends are truncated to midnight so the day count ignores time of day; e.g. a sync
        // three days ago at 10:00 gives 3.
        var lastSyncedDate = Calendar.getInstance().apply {
            this.time = date
            this[Calendar.HOUR_OF_DAY] = 0
            this[Calendar.MINUTE] = 0
            this[Calendar.SECOND] = 0
            this[Calendar.MILLISECOND] = 0

        }

        // Otherwise return last Synced day as N Days ago
        val diff = TimeUnit.MILLISECONDS.toDays(todayTimeStamp - lastSyncedDate.timeInMillis)
        return String.format(context.getString(R.string.offlinesetup_sync_lastsynced_message_ndaysago), diff)
    }

}
