/*
 * Every task, from storing a component to deciding whether to stop, runs on one single-thread
 * executor, so jobs run one at a time in the order they were queued. The jobs list holds queued
 * and running jobs; it is shared with stopJob and getAllJobs and changed only under its own lock.
 * Result callbacks and the stop request are posted to the main thread Handler.
 */
package com.bralatec.sell.offlinecomponents

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.bralatec.sell.autosync.AutoSyncWorker
import com.bralatec.sell.utils.OfflineSyncingUtil
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.OfflineHelper
import kotlinx.coroutines.runBlocking
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Stores components for offline use one after another, in the foreground with the offline sync
 * notification. A start with "ZC_APPLICATION" and "ZC_COMPONENT" queues that component ("IS_RE_SYNC"
 * stores it afresh); "EXECUTE_PENDING" queues the setups the user asked for that are still pending
 * in the records database. The service stops once the queue is empty. Registered screens hear of
 * each job through OfflineComponentSyncingServiceApplicationBindingHelper.
 */
class OfflineComponentSyncingService : Service() {

    internal class Job(val application: ZCApplication, val component: ZCComponent, val isReSync: Boolean) {
        /**
         * Written by stopJob on the caller's thread and read on the executor thread, including
         * inside a running store through JobOfflineHelper.
         */
        @Volatile
        var isCancelled = false

        fun matches(appOwner: String, appLinkName: String, componentLinkName: String): Boolean {
            return appOwner == application.appOwner && appLinkName == application.appLinkName && componentLinkName == component.componentLinkName
        }
    }

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val jobs = ArrayList<Job>()
    /**
     * Written and read only on the executor thread, by the task queued at the end of each start
     * and by stopIfIdle.
     */
    private var lastStartId = 0

    override fun onCreate() {
        super.onCreate()
        OfflineComponentSyncingServiceApplicationBindingHelper.service = this
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(NOTIFICATION_ID, AutoSyncWorker.getNotification(this))
        if (intent?.getBooleanExtra("EXECUTE_PENDING", false) == true) {
            executor.execute { queuePendingJobs() }
        } else {
            @Suppress("DEPRECATION")
            val application = intent?.getParcelableExtra<ZCApplication>("ZC_APPLICATION")
            @Suppress("DEPRECATION")
            val component = intent?.getParcelableExtra<ZCComponent>("ZC_COMPONENT")
            if (application != null && component != null) {
                addJob(Job(application, component, intent.getBooleanExtra("IS_RE_SYNC", false)))
            }
        }
        // Queued after any work from this start, so on the single thread it runs once that work
        // has added its jobs. If nothing was added, the list is empty and the service stops.
        executor.execute {
            lastStartId = startId
            stopIfIdle()
        }
        return START_NOT_STICKY
    }

    private fun queuePendingJobs() {
        val recordsDBHelper = ZOHOCreator.getRecordDBHelper() ?: return
        val constraints = ZCRecordsDBHelper.OfflineSetupQueryConstraints()
        constraints.requestSourceFilter = 1
        for (application in recordsDBHelper.getJobInfoListForOfflineSyncing(constraints)) {
            for (component in application.offlineComponentList ?: continue) {
                addJob(Job(application, component, component.offlineSetupType == 1))
            }
        }
        // Posted on the main thread once all pending jobs are queued, even when none were found;
        // it is not reached when there is no records helper.
        mainHandler.post { OfflineComponentSyncingServiceApplicationBindingHelper.forEachCallback { it.onInitializedFromDB() } }
    }

    private fun addJob(job: Job) {
        synchronized(jobs) {
            // A job whose three link fields match one already queued or running is dropped, so a
            // second start for the same component does nothing.
            if (jobs.any { it.matches(job.application.appOwner ?: "", job.application.appLinkName ?: "", job.component.componentLinkName) }) {
                return
            }
            jobs.add(job)
        }
        // Added to the list before its task is queued, so a stopIfIdle that runs first already
        // counts it.
        executor.execute { runJob(job) }
    }

    private fun runJob(job: Job) {
        // A job cancelled while queued was already removed by stopJob, so this run only checks
        // whether the service can stop.
        if (job.isCancelled) {
            stopIfIdle()
            return
        }
        val recordsDBHelper = ZOHOCreator.getRecordDBHelper()
        var exception: Exception? = null
        try {
            runBlocking {
                OfflineSyncingUtil.storeComponentOffline(this@OfflineComponentSyncingService, job.application, job.component, JobOfflineHelper(job), job.isReSync)
            }
            recordsDBHelper?.removeFromOfflineSetupTable(job.application, job.component)
        } catch (e: Exception) {
            exception = e
            // On any exception the setup row is kept with status 3 instead of being removed.
            recordsDBHelper?.changeStatusOfOfflineSetupTable(job.application, job.component, 3)
        }
        synchronized(jobs) { jobs.remove(job) }
        // A cancelled job is reported through onJobCancelled in stopJob, so it gets no finish
        // callback here; exception stays null on success.
        if (!job.isCancelled) {
            mainHandler.post {
                OfflineComponentSyncingServiceApplicationBindingHelper.forEachCallback { it.onJobFinished(job.application, job.component, exception) }
            }
        }
        stopIfIdle()
    }

    private fun stopIfIdle() {
        val isIdle = synchronized(jobs) { jobs.isEmpty() }
        val startId = lastStartId
        if (isIdle) {
            // stopSelf with an id stops only if no later start has arrived, so a start that comes
            // after this check keeps the service running.
            mainHandler.post { stopSelf(startId) }
        }
    }

    /**
     * Runs on the caller's thread: it marks the first matching job cancelled, removes it, and
     * calls listeners directly rather than through the main Handler.
     */
    internal fun stopJob(appOwner: String, appLinkName: String, componentLinkName: String) {
        val job = synchronized(jobs) { jobs.firstOrNull { it.matches(appOwner, appLinkName, componentLinkName) } } ?: return
        job.isCancelled = true
        synchronized(jobs) { jobs.remove(job) }
        OfflineComponentSyncingServiceApplicationBindingHelper.forEachCallback { it.onJobCancelled(job.application, job.component) }
    }

    internal fun getAllJobs(): List<ZCComponent> = synchronized(jobs) { jobs.map { it.component } }

    override fun onDestroy() {
        if (OfflineComponentSyncingServiceApplicationBindingHelper.service === this) {
            OfflineComponentSyncingServiceApplicationBindingHelper.service = null
        }
        // shutdownNow drops queued tasks and tries to interrupt the running one, so queued jobs
        // never run.
        executor.shutdownNow()
        @Suppress("DEPRECATION")
        stopForeground(true)
        super.onDestroy()
    }

    /** Lets a running store end early once its job is cancelled. */
    private class JobOfflineHelper(private val job: Job) : OfflineHelper {
        /**
         * Progress, errors and finishing are not tracked here; runJob reports the outcome from the
         * store's return or exception.
         */
        override fun initialDownloadStarted(formLinkName: String, version: Int, contentTypeMatched: Boolean) {}
        override fun isCancelled(formLinkName: String): Boolean = job.isCancelled
        override fun setErrorOccurred(formLinkName: String?, e: Exception?) {}
        override fun setFinished(formLinkName: String, success: Boolean) {}
        override fun setProgress(formLinkName: String, progress: Long, contentTypeMatched: Boolean) {}
    }

    companion object {
        private const val NOTIFICATION_ID = 501
    }
}
