/*
 * Routes analytics, crash, feedback and remote-config calls to one optional AppAnalyticsProvider
 * held by this singleton. The provider must be installed through
 * setDefaultAppAnalyticsProviderImpl or setAppAnalyticsProviderImpl before other calls; calls made
 * earlier are lost. Without a provider, calls do nothing, the boolean flags read false, and
 * methods that take a callback report failure right away. Callers therefore always get an answer,
 * even when analytics is not configured.
 */
package com.bralatec.sell

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import com.bralatec.sell.interfaces.AppAnalyticsProvider
import com.zoho.creator.framework.interfaces.TaskStatusCallback
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.ui.base.CommonInterfaceForJAnalyticsUtil
import com.zoho.creator.ui.base.RemoteConfigFetchStatusCallback
import org.json.JSONObject
import java.util.HashMap

object CreatorJAnalyticsUtil {

    private const val LOG_TAG = "CreatorJAnalyticsUtil"
    /**
     * Stays null until a provider is installed; every member below checks it before forwarding.
     */
    private var appAnalyticsProvider: AppAnalyticsProvider? = null

    val appAnalyticsProviderExists: Boolean
        get() = appAnalyticsProvider != null

    /**
     * The provider is initialised with the application before it is stored, so forwarded calls
     * reach a ready instance. If the helper returns null, nothing changes and any provider set
     * earlier stays in place.
     */
    fun setDefaultAppAnalyticsProviderImpl(application: Application) {
        AnalyticsProviderHelper.getAnalyticsProvider()?.let {
            it.init(application)
            setAppAnalyticsProviderImpl(it)
        }
    }

    fun setAppAnalyticsProviderImpl(provider: AppAnalyticsProvider) {
        synchronized(CreatorJAnalyticsUtil) { CreatorJAnalyticsUtil.appAnalyticsProvider = provider }
    }

    fun setUserInstanceOnlyIfAlreadySet(activity: Activity, user: ZOHOUser?) {
        appAnalyticsProvider?.setUserInstanceOnlyIfAlreadySet(activity, user)
    }

    /**
     * Without a provider, OnDismiss is still invoked so a caller waiting on the consent dialog can
     * carry on. False is then returned.
     */
    fun setUserInstanceAndShowConsentDialog(activity: Activity, user: ZOHOUser?, dialog: CommonInterfaceForJAnalyticsUtil.AnalyticsUserConsentDialog?): Boolean =
        if (appAnalyticsProvider != null) {
            appAnalyticsProvider!!.setUserInstanceAndShowConsentDialog(activity, user, dialog)
        } else {
            dialog?.OnDismiss()
            false
        }

    fun removeUserInstanceFromAnalytics(user: ZOHOUser?) {
        appAnalyticsProvider?.removeUserInstanceFromAnalytics(user)
    }

    fun showLastSessionCrashedDialog(mActivity: Activity) {
        appAnalyticsProvider?.showLastSessionCrashedDialog(mActivity)
    }

    @JvmStatic
    fun addEvent(eventID: Int) {
        appAnalyticsProvider?.addEvent(eventID)
    }

    @JvmStatic
    fun addEvent(eventID: Int, customValues: HashMap<String, String>) {
        appAnalyticsProvider?.addEvent(eventID, customValues)
    }

    /**
     * With no provider, onFailure is called at once, so the caller is not left waiting for a
     * result that will never come.
     */
    @JvmStatic
    suspend fun reportError(applicationContext: Context?, userDescription: String?, includeDebugLog: Boolean, attachmentList: List<Uri>?, taskStatusCallback: TaskStatusCallback) {
        appAnalyticsProvider?.let {
            it.reportError(applicationContext, userDescription, includeDebugLog, attachmentList, taskStatusCallback)
        } ?: taskStatusCallback.onFailure()
    }

    @JvmStatic
    suspend fun submitFeedback(applicationContext: Context?, comments: String?, includeDebugLog: Boolean, isAnonymous: Boolean, attachmentList: List<Uri>?, taskStatusCallback: TaskStatusCallback) {
        appAnalyticsProvider?.let {
            it.submitFeedback(applicationContext, comments, includeDebugLog, isAnonymous, attachmentList, taskStatusCallback)
        } ?: taskStatusCallback.onFailure()
    }

    fun setNonFatalException(throwable: Throwable, customProps: JSONObject) {
        appAnalyticsProvider?.setNonFatalException(throwable, customProps)
    }

    fun setNonFatalException(throwable: Throwable) {
        appAnalyticsProvider?.setNonFatalException(throwable)
    }

    fun sendUsageStats(isTrue: Boolean) {
        appAnalyticsProvider?.sendUsageStats(isTrue)
    }

    fun enableCrashReporting(isTrue: Boolean) {
        appAnalyticsProvider?.enableCrashReporting(isTrue)
    }

    fun trackAnonymously(isTrue: Boolean) {
        appAnalyticsProvider?.trackAnonymously(isTrue)
    }

    /**
     * Each of these three flags reads false while no provider is installed, whatever the user
     * chose.
     */
    val isUsageStatsEnabled: Boolean
        get() = appAnalyticsProvider?.isUsageStatsEnabled() ?: false

    val isCrashReportingEnabled: Boolean
        get() = appAnalyticsProvider?.isCrashReportingEnabled() ?: false

    val isTrackingAnonymously: Boolean
        get() = appAnalyticsProvider?.isTrackingAnonymously() ?: false

    /**
     * Follows the same fallback as reportError: with no provider, the callback fails immediately
     * instead of being dropped.
     */
    fun fetchRemoteConfigValue(key: String, forceFetch: Boolean, callback: RemoteConfigFetchStatusCallback) {
        appAnalyticsProvider?.let {
            it.fetchRemoteConfigValue(key, forceFetch, callback)
        } ?: callback.onFailure()
    }
}
