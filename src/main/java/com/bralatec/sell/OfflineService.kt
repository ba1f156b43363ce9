package com.bralatec.sell

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.zoho.creator.ui.base.ZCBaseUtil

/**
 * Sends the entries saved offline (the "offline_action" table) to the server on a worker thread,
 * then stops. MobileUtil holds the running instance.
 */
class OfflineService : Service() {

    override fun onCreate() {
        super.onCreate()
        MobileUtil.setOfflineService(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Thread {
            try {
                val actionsMap = readOfflineActions()
                if (actionsMap.isNotEmpty()) {
                    MobileUtilNew.updateOfflinePerformedActionsSync(ZCBaseUtil.isNetworkAvailable(this), true, actionsMap, applicationContext)
                }
            } catch (e: Exception) {
                MobileUtil.addJAnalyticsNonFatalException("Offline entries sync", e)
            } finally {
                stopSelf(startId)
            }
        }.start()
        return START_NOT_STICKY
    }

    /** The rows of "offline_action" keyed 0..n-1, each as column name to value. */
    private fun readOfflineActions(): HashMap<Int, HashMap<String, String>> {
        val actionsMap = HashMap<Int, HashMap<String, String>>()
        val recordsDBHelper = MobileUtil.initializeAndGetZCRecordsDBHelper(applicationContext)
        if (!recordsDBHelper.isTableAvailable("offline_action")) {
            return actionsMap
        }
        recordsDBHelper.writableDatabase.query("SELECT * FROM offline_action").use { cursor ->
            while (cursor.moveToNext()) {
                val row = HashMap<String, String>()
                for (column in 0 until cursor.columnCount) {
                    cursor.getString(column)?.let { row[cursor.getColumnName(column)] = it }
                }
                actionsMap[actionsMap.size] = row
            }
        }
        return actionsMap
    }

    override fun onDestroy() {
        if (MobileUtil.getOfflineService() === this) {
            MobileUtil.setOfflineService(null)
        }
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
