/*
 * Defines an analytics contract with no implementation here. Callers pass an Application to init,
 * read and write three boolean preferences through paired getter and setter methods, log events by
 * integer id and record throwables as non-fatal, and attach or detach a ZOHOUser. The remote
 * config fetch and the two suspend methods report their outcome through callback parameters rather
 * than return values.
 */
package com.bralatec.sell.interfaces

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import com.zoho.creator.framework.interfaces.TaskStatusCallback
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.ui.base.CommonInterfaceForJAnalyticsUtil
import com.zoho.creator.ui.base.RemoteConfigFetchStatusCallback
import org.json.JSONObject

interface AppAnalyticsProvider {

    fun fetchRemoteConfigValue(bannerConfigJsonObject: String, blockRemoteConfigPromptDialog: Boolean, remoteConfigFetchStatusCallback: RemoteConfigFetchStatusCallback)
    fun init(app: Application)
    fun isUsageStatsEnabled(): Boolean
    fun isCrashReportingEnabled(): Boolean
    fun isTrackingAnonymously(): Boolean
    fun sendUsageStats(isUsageStatsEnabledPreference: Boolean)
    fun enableCrashReporting(isCrashReportingEnabledPreference: Boolean)
    fun trackAnonymously(isTrackAnonymously: Boolean)
    fun addEvent(eventId: Int)
    /**
     * Same as the single-argument addEvent, but also carries string key-value extras with the
     * event id.
     */
    fun addEvent(eventId: Int, extras: HashMap<String, String>)
    fun showLastSessionCrashedDialog(activity: Activity)
    fun setUserInstanceOnlyIfAlreadySet(activity: Activity, user: ZOHOUser?)
    fun removeUserInstanceFromAnalytics(user: ZOHOUser?)
    fun setUserInstanceAndShowConsentDialog(activity: Activity, user: ZOHOUser?, sendEventsIfUserExists: CommonInterfaceForJAnalyticsUtil.AnalyticsUserConsentDialog?): Boolean
    fun setNonFatalException(throwable: Throwable)
    fun setNonFatalException(throwable: Throwable, extrasJSONObject: JSONObject)
    /**
     * Suspending, so it must be called from a coroutine; its result comes back only through
     * taskStatusCallback.
     */
    suspend fun reportError(context: Context?, privacyPolicyURL: String?, isDepreciationError: Boolean, attachmentsList: List<Uri>?, taskStatusCallback: TaskStatusCallback)
    suspend fun submitFeedback(context: Context?, privacyPolicyURL: String?, isFromDepreciationError: Boolean, isErrorReport: Boolean, attachmentUris: List<Uri>?, taskStatusCallback: TaskStatusCallback)
}
