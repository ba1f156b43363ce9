/*
 * Tracks gallery app installations by task id and polls the server until each one ends. Task ids
 * come in through addZCApplicationIfTaskIdNotExists or, through the companion getter, from the
 * records database. Both paths fill a shared map and start one polling coroutine on the IO
 * dispatcher. Every three seconds the loop checks the network, asks for each task's status, and
 * removes ended tasks from the map and the database. It then reports completions along with a
 * fresh application list, and failures, through the callback, and it stops and clears its job once
 * the map is empty.
 */
package com.bralatec.sell

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Follows the gallery installations started from the dashboard until the server reports them
 * finished; the callback then gets the new application list (or is asked to reload it).
 */
class AppInstallationMonitor private constructor() {

    /**
     * These methods are called from the polling coroutine on the IO dispatcher, not on the main
     * thread.
     */
    interface AppInstallationCallback {
        /** The installations finished; the list must be reloaded. */
        fun onSuccess(taskIdList: List<String>)

        /** The installations finished; zcApplicationList is the reloaded application list. */
        fun onSuccess(taskIdList: List<String>, zcApplicationList: MutableList<ZCApplication>)

        fun onErrorOccurred()

        fun onNetworkFailed()
    }

    /**
     * Keyed by task id, and read and written both by callers and by the poller, so every access
     * holds this map's own lock; insertion order sets the polling order.
     */
    private val pendingApplications = LinkedHashMap<String, ZCApplication>()
    /**
     * A SupervisorJob keeps a failed child from cancelling the scope; nothing here cancels the
     * scope, so it lasts as long as the singleton.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Non-null while a poller runs; startMonitoring sets it and the loop clears it, both under the
     * monitor's own lock.
     */
    private var monitorJob: Job? = null

    /**
     * Volatile because the callback may be replaced from any thread while the IO coroutine reads
     * it.
     */
    @Volatile
    private var appInstallationCallback: AppInstallationCallback? = null

    fun setAppInstallationCallback(callback: AppInstallationCallback?) {
        appInstallationCallback = callback
    }

    fun addZCApplicationIfTaskIdNotExists(zcApp: ZCApplication) {
        // An application without a task id is ignored and does not start polling.
        val taskId = zcApp.installationTaskId ?: return
        synchronized(pendingApplications) {
            // A task id that is already tracked keeps its first application.
            if (!pendingApplications.containsKey(taskId)) {
                pendingApplications[taskId] = zcApp
            }
        }
        // Called outside the map lock; if a poller is already active, it returns at once.
        startMonitoring()
    }

    /** The installations of the signed-in user still pending in the records database. */
    private fun loadPendingFromDatabase() {
        // With no signed-in user or no records database helper, nothing is loaded.
        val loginName = ZOHOCreator.getCurrentUser()?.loginName ?: return
        val helper = ZOHOCreator.getRecordDBHelper() ?: return
        for (pending in helper.getPendingGalleryAppInstallationInfo(loginName)) {
            // Rows without TASK_ID are skipped.
            val taskId = pending["TASK_ID"] ?: continue
            val zcApp = ZCApplication(loginName, pending["APP_DISP_NAME"], pending["APP_INSTALLATION_LINK_NAME"], false, null)
            zcApp.setInstallationTaskId(taskId)
            synchronized(pendingApplications) {
                // getOrPut keeps any entry already being tracked for that task id.
                pendingApplications.getOrPut(taskId) { zcApp }
            }
        }
    }

    /**
     * Locks the monitor instance, the same lock the loop takes when it finds the map empty. A task
     * added just as the loop ends therefore either joins the old loop's next round or sees
     * monitorJob cleared and starts a new loop.
     */
    @Synchronized
    private fun startMonitoring() {
        if (monitorJob?.isActive == true) {
            return
        }
        monitorJob = scope.launch {
            var networkFailureReported = false
            while (true) {
                // The empty check and the clearing of monitorJob run under the monitor lock, with
                // the map lock nested inside only for the copy.
                val taskIds = synchronized(this@AppInstallationMonitor) {
                    synchronized(pendingApplications) { pendingApplications.keys.toList() }.also { if (it.isEmpty()) monitorJob = null }
                }
                if (taskIds.isEmpty()) {
                    break
                }
                // The delay comes before the first query, so a newly added task is first checked
                // about three seconds later.
                delay(POLL_INTERVAL_MILLIS)
                // While the network is down, queries are skipped and onNetworkFailed fires once
                // per outage; the flag resets on the first round that has a network.
                if (!ZCBaseUtil.isNetworkAvailable(ZCBaseUtil.getApplicationContext())) {
                    if (!networkFailureReported) {
                        networkFailureReported = true
                        appInstallationCallback?.onNetworkFailed()
                    }
                    continue
                }
                networkFailureReported = false
                val finished = ArrayList<String>()
                var failed = false
                for (taskId in taskIds) {
                    // A ZCException is treated as the status "failed", so the task is dropped and
                    // reported as an error instead of being polled forever.
                    val status = try {
                        ZOHOCreator.getGalleryAppInstallationStatus(taskId)
                    } catch (e: ZCException) {
                        "failed"
                    }
                    // Only "in_progress" keeps a task; any other status ends it.
                    if (status == "in_progress") {
                        continue
                    }
                    synchronized(pendingApplications) { pendingApplications.remove(taskId) }
                    ZOHOCreator.getRecordDBHelper()?.removePendingGalleryAppInstallationInfo(taskId)
                    // Only "completed" counts as success. For example, statuses completed,
                    // in_progress and error for three tasks give finished with the first task,
                    // failed true, and the second task still pending.
                    if (status == "completed") finished.add(taskId) else failed = true
                }
                if (finished.isNotEmpty()) {
                    // The callback is read once, so both the success branch and the fallback go to
                    // the same listener.
                    val callback = appInstallationCallback
                    try {
                        // If reloading the list throws ZCException, the one-argument onSuccess
                        // tells the listener to reload the list itself.
                        callback?.onSuccess(finished, ZOHOCreator.getApplicationList(null, false))
                    } catch (e: ZCException) {
                        callback?.onSuccess(finished)
                    }
                }
                if (failed) {
                    // One onErrorOccurred per round, however many tasks failed in it.
                    appInstallationCallback?.onErrorOccurred()
                }
            }
        }
    }

    companion object {
        private const val POLL_INTERVAL_MILLIS = 3000L
        /**
         * Created lazily under the companion's lock and kept for the life of the process.
         */
        private var instance: AppInstallationMonitor? = null

        /** The monitor; with isLoadPendingInstallations the pending installations stored earlier are followed too. */
        @JvmStatic
        @Synchronized
        fun getAppInstallationMonitorInstance(isLoadPendingInstallations: Boolean): AppInstallationMonitor {
            val monitor = instance ?: AppInstallationMonitor().also { instance = it }
            if (isLoadPendingInstallations) {
                monitor.loadPendingFromDatabase()
                monitor.startMonitoring()
            }
            return monitor
        }
    }
}
