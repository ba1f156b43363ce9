package com.zoho.creator.ui.base

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent

/**
 * Events of the offline download service, for screens registered through ApplicationUIHelper.
 */
interface OfflineServiceClientCallback {
    fun onInitializedFromDB() {}
    fun onJobFinished(zcApp: ZCApplication, zcComp: ZCComponent, e: Exception?) {}
    fun onJobCancelled(zcApp: ZCApplication, zcComp: ZCComponent) {}
}
