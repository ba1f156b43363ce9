package com.bralatec.sell.offlinecomponents

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.OfflineServiceClientCallback

/**
 * Links screens with the running OfflineComponentSyncingService: the screens register for its
 * events and can ask for its jobs or stop one. Callbacks run on the main thread.
 */
object OfflineComponentSyncingServiceApplicationBindingHelper {

    @Volatile
    internal var service: OfflineComponentSyncingService? = null

    private val callbacks = ArrayList<OfflineServiceClientCallback>()

    fun registerCallback(callback: OfflineServiceClientCallback) {
        synchronized(callbacks) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback)
            }
        }
    }

    fun unRegisterCallback(callback: OfflineServiceClientCallback) {
        synchronized(callbacks) { callbacks.remove(callback) }
    }

    internal fun forEachCallback(action: (OfflineServiceClientCallback) -> Unit) {
        val currentCallbacks = synchronized(callbacks) { ArrayList(callbacks) }
        currentCallbacks.forEach(action)
    }

    /** Stops the job of the component (queued or running); nothing happens when there is none. */
    fun stopJob(appOwner: String, appLinkName: String, componentLinkName: String) {
        service?.stopJob(appOwner, appLinkName, componentLinkName)
    }

    /** The components being stored; empty when the service is not running. */
    fun getAllJobs(): List<ZCComponent> = service?.getAllJobs() ?: emptyList()
}
