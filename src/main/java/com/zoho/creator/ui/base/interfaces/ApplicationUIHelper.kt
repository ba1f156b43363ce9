/*
 * App-supplied hooks for UI modules: whether progress bars use the default color, and offline
 * service callback registration.
 */
package com.zoho.creator.ui.base.interfaces

import android.content.Context
import com.zoho.creator.ui.base.OfflineServiceClientCallback

interface ApplicationUIHelper {
    fun isDefaultColorForProgressbar(context: Context): Boolean
    fun registerOfflineServiceCallback(callback: OfflineServiceClientCallback)
    fun unRegisterOfflineServiceCallback(callback: OfflineServiceClientCallback)
}
