package com.zoho.creator.ui.base.zcmodelsession.android.zcapp.impl

import android.content.Intent
import android.os.Bundle
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.BundleHelper
import com.zoho.creator.ui.base.zcmodelsession.model.ZCAppSessionInfo

/**
 * Finds the application of an app-based container from the ZC_APP_SESSION_ID its arguments carry.
 * A session still in memory gives the application as it was loaded. Otherwise, only when
 * isModelCanInitializePartially, the application is restored from the session store without what
 * was loaded at run time (a partial model), which the container accepts only when
 * isPartialInitializationOkay.
 */
open class ZCAppBasedContainerImpl(private val bundleHelper: BundleHelper) {

    private var appSessionInfo: ZCAppSessionInfo? = null

    var isPartiallyInitialized = false
        private set

    open fun isModelCanInitializePartially(): Boolean = false

    open fun isPartialInitializationOkay(): Boolean = false

    fun getAppSessionId(): String? = bundleHelper.getString(ZCAppSessionManagement.ZC_APP_SESSION_ID)

    fun getAppSessionInfo(): ZCAppSessionInfo? {
        appSessionInfo?.let { return it }
        val sessionId = getAppSessionId() ?: return null
        var sessionInfo = ZCAppSessionManagement.getZCAppSessionInfoFromCache(sessionId)
        if (sessionInfo == null && isModelCanInitializePartially()) {
            sessionInfo = ZCAppSessionManagement.getZCAppSessionInfo(sessionId)
            isPartiallyInitialized = sessionInfo != null
        }
        appSessionInfo = sessionInfo
        return sessionInfo
    }

    fun getZCApplication(): ZCApplication? = getAppSessionInfo()?.storedObj

    /**
     * True when the application is available and, if it is a partial model, that is acceptable.
     */
    fun isInitialized(): Boolean {
        return getZCApplication() != null && (!isPartiallyInitialized || isPartialInitializationOkay())
    }

    fun addZCAppSessionId(bundle: Bundle) {
        getAppSessionId()?.let { bundle.putString(ZCAppSessionManagement.ZC_APP_SESSION_ID, it) }
    }

    fun addZCAppSessionId(intent: Intent) {
        getAppSessionId()?.let { intent.putExtra(ZCAppSessionManagement.ZC_APP_SESSION_ID, it) }
    }
}
