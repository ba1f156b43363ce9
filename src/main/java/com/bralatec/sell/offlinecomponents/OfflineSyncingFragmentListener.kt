package com.bralatec.sell.offlinecomponents

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent

/** Implemented by the activity hosting the offline setup screens. */
interface OfflineSyncingFragmentListener {
    fun stopDownload(zcApplication: ZCApplication, zcComponent: ZCComponent)
}
