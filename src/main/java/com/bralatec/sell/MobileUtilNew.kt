/*
 * Gathers app-wide helpers for login bookkeeping, sign-out and consent dialogs, and the replay of
 * form actions saved while offline. Most methods read or write the shared "Login" preferences
 * file, and the invalid-ticket flags live in a separate "LoginPreferences" file.
 * isCurrentTimeExceedsTheLimit is the time-window check behind the SSL-consent throttle, and
 * notifyConsentScreenShownToUserForSSLError stores the time that the check reads later.
 * updateOfflinePerformedActions takes each queued action, rebuilds its record from the local
 * offline tables and the stored form meta file, uploads its files, submits it, and then deletes or
 * flags the local rows depending on the result.
 */
package com.bralatec.sell

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import com.bralatec.sell.localstorage.app.db.ZCAppDatabase
import com.bralatec.sell.objectsession.ObjectSessionDbImpl
import com.bralatec.sell.sectionlist.ApplicationDashboardActivityKt
import com.zoho.creator.framework.configuration.app.IndividualCreatorAppConfig
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.configuration.app.interfaces.AppConfig
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.model.ZCRecord
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.framework.utils.components.form.FormRecordValueHelperForOffline
import com.zoho.creator.framework.utils.offline.CommonOfflineUtil
import com.zoho.creator.ui.base.SignOutUtil
import com.zoho.creator.ui.base.ZCAsyncTask
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ar.ARUtil
import com.zoho.creator.ui.base.session.ObjectSessionManagement
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking

/**
 * Stateless singleton apart from the mutable theme default at the end; every method takes its
 * Context, Activity or Application from the caller.
 */
object MobileUtilNew {

    /**
     * Sends a one-time analytics event for users of the China server domain, matched
     * case-insensitively; nothing happens when the user is null.
     */
    fun notifyChineseUserLoginInCreator(context: Context, user: ZOHOUser?) {
        if (user != null && ZOHOCreator.getCreatorServerDomain().equals("creator.zoho.com.cn", ignoreCase = true)) {
            val loginSP = context.getSharedPreferences("Login", 0)
            // The boolean flag in "Login" makes this fire at most once, until something removes
            // that key; clearAutomationPreference does not remove it.
            if (!loginSP.getBoolean("IS_CHINEASE_SERVER_USER_NOTIFIED_TO_JANALYTICS", false)) {
                ZOHOCreator.addJAnalyticsEvent(11001)
                val loginSpEditor = loginSP.edit()
                loginSpEditor.putBoolean("IS_CHINEASE_SERVER_USER_NOTIFIED_TO_JANALYTICS", true)
                loginSpEditor.apply()
            }
        }
    }

    /**
     * Wipes data left by a previous account: stored files, accessed-info files, launcher
     * shortcuts, accessed components, the form media cache and the whole "Translation" preferences
     * file. It leaves the "Login" preferences untouched.
     */
    fun removeOldUserData(context: Context) {
        MobileUtil.deleteStoredFiles(context)
        ZCAPI.deleteAllUserAccessedInfoFiles()
        AppShortcutsUtil.removeAllShortcuts(context)
        MobileUtil.deleteAccessedComponents(context)
        ZCBaseUtil.deleteFormMediaInternalCache(context)
        context.getSharedPreferences("Translation", 0).edit().clear().apply()
    }

    /**
     * Clears the automation login data and the login update flags from the "Login" preferences
     * and resets the default OAuth provider.
     */
    fun clearAutomationPreference(context: Context) {
        val loginSP = context.getSharedPreferences("Login", 0)
        val editor = loginSP.edit()
        editor.remove("Automation_URL")
        editor.remove("Automation_UserName")
        editor.remove("Is_Automation")
        editor.remove("IS_USER_LOGGED_IN_AFTER_THE_5_4_4_UPDATE")
        editor.remove("IS_USER_LOGGED_IN_AFTER_THE_5_5_0_UPDATE")
        editor.remove("IS_LOGGED_IN_WITH_SCOPES_ADDED_IN_V2_UPDATE")
        editor.remove("IS_LOGGED_IN_WITH_V2_API_SCOPES")
        editor.remove("IS_LOGGED_IN_WITH_SCOPES_ADDED_IN_CONNECTIONS_FEATURE")
        editor.remove("IS_LOGGED_IN_WITH_STRATUS_SCOPE_FOR_AR_FEATURE")
        editor.apply()
        // Runs after the preference edits so the provider reset follows the removal of the flags.
        CreatorOAuthUtil.setDefaultOAuthProvider(1)
    }

    /**
     * The [isCurrentTimeExceedsTheLimit] method compares [timeInMilliseconds] with the current time.
     * If [isTimeNeedsToBeEqual] is true, the current time is taken at the start of the current day.
     * @param timeInMilliseconds - Previous Time that is need to be compared with the current time, -1 if unavailable
     * @param isTimeNeedsToBeEqual - Flag that used to know whether the current time is truncated to the start of the day
     * @param limit - no of units that need to be compared against
     * @param timeUnit - time unit used for comparison
     * @return the current time in milliseconds, if [timeInMilliseconds] is -1 or the time between it and the
     * current time is at least the [limit] of given [timeUnit]. -1, otherwise
     */
    fun isCurrentTimeExceedsTheLimit(timeInMilliseconds: Long, isTimeNeedsToBeEqual: Boolean, timeUnit: TimeUnit, limit: Long): Long {
        // Without truncation this is the exact current instant; with truncation it is local
        // midnight of today.
        val calendar = Calendar.getInstance()
        if (isTimeNeedsToBeEqual) {
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
        }
        val currentTimeInMillis = calendar.timeInMillis
        // -1 marks "never recorded", so a missing previous time counts as exceeding the limit.
        if (timeInMilliseconds == -1L) {
            return currentTimeInMillis
        }
        val difference = currentTimeInMillis - timeInMilliseconds
        val limitTimeInMilliSeconds = timeUnit.toMillis(limit)
        // The window is symmetric, so a stored time up to the limit in the future also returns -1.
        // Example with 7 days (604,800,000 ms): a stored time 3 days ago gives 259,200,000, which
        // is inside the window, so -1 is returned; a stored time exactly 7 days ago gives
        // 604,800,000, which is not below the limit, so the current time is returned.
        return if (difference < limitTimeInMilliSeconds && difference > -limitTimeInMilliSeconds) {
            -1L
        } else {
            currentTimeInMillis
        }
    }

    /**
     * The [isConsentShouldShownToUserForSSLError] method is responsible for checking whether the
     * consent screen for SSL errors should be shown to the user, at most once in 7 days.
     */
    fun isConsentShouldShownToUserForSSLError(context: Context): Boolean {
        // A missing key reads as -1, which isCurrentTimeExceedsTheLimit treats as due, so the
        // consent shows on first use.
        val loginSP = context.getSharedPreferences("Login", 0)
        val lastConsentShownTimeForSSLError = loginSP.getLong("USER_CONSENT_LAST_SHOWN_TIME_FOR_SSL_ERROR", -1)
        // Compares exact instants (no day truncation). Example: shown 8 days ago gives 691,200,000
        // ms, which is at least 604,800,000, so this returns true.
        return isCurrentTimeExceedsTheLimit(lastConsentShownTimeForSSLError, false, TimeUnit.DAYS, 7L) != -1L
    }

    /**
     * The [notifyConsentScreenShownToUserForSSLError] method is responsible for storing the
     * last consent screen shown time for SSL errors to user.
     */
    fun notifyConsentScreenShownToUserForSSLError(context: Context) {
        val loginSP = context.getSharedPreferences("Login", 0)
        // Stores the exact wall-clock time, which matches the untruncated comparison done by
        // isConsentShouldShownToUserForSSLError.
        loginSP.edit().putLong("USER_CONSENT_LAST_SHOWN_TIME_FOR_SSL_ERROR", System.currentTimeMillis()).apply()
    }

    /**
     * This [getAppVersionCode] method take [Context] as argument
     * which can be from Application / Activity
     * @return -1 if the version code is unavailable and error occurs
     * @return version code which available from the [PackageInfo]
     */
    fun getAppVersionCode(context: Context): Long {
        try {
            // Uses the application context so the package lookup does not depend on the passed
            // Activity.
            val mContext = context.applicationContext
            val packageInfo = mContext.packageManager.getPackageInfo(mContext.packageName, 0)
            // longVersionCode exists only from API 28; older devices have just the int
            // versionCode, widened here to Long.
            return if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.P){
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
        }catch (e:java.lang.Exception){
            return -1L
        }
    }

    fun getInAppRatingHelper(): InAppRatingHelper? {
        // Only the Bookings service build gets a rating helper; callers must handle null
        // everywhere else.
        return if(MobileUtil.isBookingsService()) BookingsInAppRatingHelper else null
    }

    /**
     *  The [checkAndCleanInvalidTicketReLogin] method checks whether the user logged in again
     *  after an Invalid Ticket logout, cleans the old user data if needed and
     *  clears the Invalid Ticket logout flags.
     */
    internal fun checkAndCleanInvalidTicketReLogin(applicationInstance: Application, user: ZOHOUser?) {
        // This reads the separate "LoginPreferences" file, not "Login"; both keys handled here
        // live only there.
        val loginPreferences: SharedPreferences =  applicationInstance.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE )
        if (user != null && loginPreferences.getBoolean("IS_INVALID_TICKET_LOGOUT", false))  {
            val currentUserEmailId = if (user.emailAddresses.size > 0) user.emailAddresses[0] else null
            val previousLoginUserName = loginPreferences.getString("PREVIOUS_LOGIN_USER_NAME", null)
            if (previousLoginUserName.isNullOrEmpty() || previousLoginUserName != currentUserEmailId) {
                // Clear old user data after invalid ticket ReLogin only if this is different from previously logout user.
                removeOldUserData(applicationInstance)
            }
            // Both flags are removed whether or not data was cleared, so the check runs once per
            // invalid-ticket logout.
            val loginPreferencesEditor = loginPreferences.edit()
            loginPreferencesEditor.remove("IS_INVALID_TICKET_LOGOUT");
            loginPreferencesEditor.remove("PREVIOUS_LOGIN_USER_NAME");
            loginPreferencesEditor.apply();
        }
    }

    /**
     * The [removeAuthTokenDuringMigration] method removes the stored auth token and the related
     * login and push notification data during the migration.
     */
    internal fun removeAuthTokenDuringMigration(applicationInstance: Application) {
        val loginSP = applicationInstance.getSharedPreferences("Login", Context.MODE_PRIVATE)
        val loginPreferencesEditor = loginSP.edit()
        loginPreferencesEditor.remove("zohoAuthToken");
        loginPreferencesEditor.remove("dclpfx");
        loginPreferencesEditor.remove("dclbd");
        loginPreferencesEditor.remove("ispfx");
        loginPreferencesEditor.remove("fcmRegistered");
        loginPreferencesEditor.remove("notificationReg");
        loginPreferencesEditor.apply();
        // Clears the stored install id and push-registration state in addition to the preference
        // keys above, then drops the in-memory user credential.
        ZOHOCreator.storeInsIdInPref(applicationInstance, null)
        ZOHOCreator.storePushNotificationRegistered(applicationInstance, false)
        ZOHOUser.setUserCredentialNull()
    }

    /**
     * Reports a failed auth-token-to-OAuth migration and logs the user out while keeping the user
     * object for the logout task.
     */
    internal fun handleAuthToOAuthMigrationFailure(
        applicationInstance: Application, errorCode: CreatorOAuthProvider.OAuthErrorCode,
        oAuthLogoutListener: CreatorOAuthProvider.OAuthLogoutListener
    ) {
        val user = ZOHOUser.getZohoUserObjectForMigration()
        // Takes the first email of the migration user, or null when the user is missing or has no
        // email.
        val userId = if ( user != null && user.emailAddresses.size > 0 ) (user.emailAddresses[0] as String).toString() else null
        // Example message: "Auth to OAuth Migration Failed: <IAM code>, Accounts URL: <accounts
        // domain>, Email id: <first email>", where the email part appears only when one exists.
        val exceptionMessage = StringBuilder().apply {
            append("Auth to OAuth Migration Failed: ")
            append(errorCode.iamErrorCode)
            append(", Accounts URL: ")
            append(ZOHOCreator.getAccountsServerDomain())
            if (userId != null) {
                append(", Email id: $userId")
            }
        }.toString()

        val  appAnalyticsProvider = CreatorJAnalyticsUtil
        // The user is removed from analytics before usage stats and crash reporting are turned on.
        appAnalyticsProvider.removeUserInstanceFromAnalytics(user)
        if (appAnalyticsProvider.appAnalyticsProviderExists) {
            appAnalyticsProvider.sendUsageStats(true)
            appAnalyticsProvider.enableCrashReporting(true)
        }
        // Only the invalidated-token case is recorded as a non-fatal exception; other error codes
        // go straight to logout.
        if (CreatorOAuthProvider.OAuthErrorCode.AUTHTOKEN_INVALIDATED == errorCode) {
            appAnalyticsProvider.setNonFatalException(Exception(exceptionMessage))
        }

        // The message and the caller's listener are wrapped together so the logout callback can
        // carry the failure text.
        logoutAndRetainUser(applicationInstance, user, AuthToOAuthMigrationFailureLogout(exceptionMessage, oAuthLogoutListener))
    }

    private fun logoutAndRetainUser(context: Context, user: ZOHOUser?, logoutListener: CreatorOAuthProvider.OAuthLogoutListener) {
        // Builds a LogoutTask for this user and hands it to ZCAsyncTask.ZC_SERIAL_ASYNC_EXECUTOR,
        // so the logout does not run on the calling thread.
        val logoutTask = LogoutTask(user, context, logoutListener)
        logoutTask.executeOnExecutor(ZCAsyncTask.ZC_SERIAL_ASYNC_EXECUTOR)
    }

    /**
     * The [isStratusAPIScopeEnhancementRequiredForARFeature] method is for checking whether the
     * SDK has Stratus Scope check enhancement along with the enabled AR related conditions or not.
     * @return [true] if it satisfies [isStratusAPISupportedForAR] SDK flags & [isDeviceSupportsPrimaryARCoreCondition]
     * else [false] is returned.
     */
    fun isStratusAPIScopeEnhancementRequiredForARFeature(context: Context) = ZCBaseUtilKt.isStratusAPISupportedForAR() && ARUtil.isDeviceSupportsPrimaryARCoreCondition(context)

    /**
     * The [showPrivacyPolicyConsentForChineseUsers] method is for the showing the privacy policy
     * consent screen for the Chinese users.
     */
    fun showPrivacyPolicyConsentForChineseUsers(activity: ZCBaseActivity,
                                                lamda: () -> Unit): Dialog {
        // The dialog is built from a custom layout whose web view shows the privacy policy page,
        // with agree and disagree buttons below.
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.privacy_policy_alert_dialog_layout, null)
        val progressBar = dialogView.findViewById<RelativeLayout>(R.id.relativelayout_progressbar)
        val layoutForButtons = dialogView.findViewById<LinearLayout>(R.id.privacy_alert_dialog_button_layout)
        val agreeButton = dialogView.findViewById<View>(R.id.privacy_alert_dialog_agree_button)
        val disagreeButton = dialogView.findViewById<View>(R.id.privacy_alert_dialog_disagree_button)
        // Both buttons get a ripple background from ZCBaseUtil before the listeners are set.
        agreeButton.background = ZCBaseUtil.getRippleDrawable(null)
        disagreeButton.background = ZCBaseUtil.getRippleDrawable(null)
        val webView = dialogView.findViewById<WebView>(R.id.privacy_alert_dialog_webview)
        val webSettings = webView.settings
        webSettings.setDefaultFontSize(17)
        webSettings.setLoadsImagesAutomatically(true)
        webSettings.setSupportZoom(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setUseWideViewPort(false)
        webSettings.setDomStorageEnabled(true)
        webSettings.setBuiltInZoomControls(true)
        webSettings.setDisplayZoomControls(false)
        // The web view client receives the web view, the progress bar and the button row, which
        // start hidden or shown by the two visibility lines that follow.
        webView.setWebViewClient(PrivacyPolicyWebViewClient(webView,progressBar,layoutForButtons))
        webView.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
        webView.loadUrl(MobileUtil.getPrivacyPolicyURL())
        // setCancelable(false), together with setCanceledOnTouchOutside below, forces the user to
        // pick one of the two buttons.
        val dialog = AlertDialog.Builder(activity).setView(dialogView).setCancelable(false).show()
        // Listeners are set after show() because they need the dialog reference to dismiss it.
        // Agree dismisses first and then runs the caller's lamda.
        agreeButton.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            lamda()
        })
        // Disagreeing finishes the calling activity, so the app cannot continue past this screen
        // without consent.
        disagreeButton.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            activity.finish()
        })
        // The window is resized after show(), making the dialog fill the screen.
        dialog.window?.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    fun storeDarkModePreference(context: Context, preferenceValue: Int) {
        val loginSP = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        // Stored as an Int in "Login"; getDarkModePreference reads the same key.
        loginSP.edit().putInt("DARK_MODE_PREFERENCE", preferenceValue).apply()
    }

    fun getDarkModePreference(context: Context): Int {
        val loginSP = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        // Returns 0 when nothing was stored yet.
        return loginSP.getInt("DARK_MODE_PREFERENCE", 0)
    }

    /**
     * Delegates to SignOutUtil, wrapping the optional listener in a SignOutInternalListener that
     * also holds the activity.
     */
    fun signOutInternal(
        activity: Activity,
        confirmAlertMsg: String?,
        isActivityExists: Boolean,
        progressDialog: AlertDialog?,
        logoutListener: CreatorOAuthProvider.OAuthLogoutListener?
    ) {
        SignOutUtil.signOut(
            activity, confirmAlertMsg, isActivityExists, progressDialog, true,
            SignOutInternalListener(activity, logoutListener)
        )
    }

    /**
     * Shows a one-button alert and replaces the OK button's click handling so that a tap starts
     * sign-out before the dialog is dismissed.
     */
    fun showMessageAndSignOut(activity: Activity, confirmAlertMsg: String) {
        val dialog = ZCBaseUtil.showAlertDialogWithOneButton(activity, confirmAlertMsg, "")
        val okBtn: Button = ZCBaseUtil.getAlertDialogButton(dialog,DialogInterface.BUTTON_POSITIVE)
        okBtn.setOnClickListener(View.OnClickListener {
            // Passes no progress dialog and no listener, and marks the activity as still existing.
            signOutInternal(activity, confirmAlertMsg, true, null, null)
            dialog.dismiss()
        })
    }

    /**
     * The [getZohoUserObjectFromNetworkIfRequired]
     * method returns the ZohoUser
     * The user details get updated only once per day
     */
    @Throws(ZCException::class)
    suspend fun getZohoUserObjectFromNetworkIfRequired (context: Context, isOAuth: Boolean, getUserDetailsSync: Boolean): ZOHOUser? {
        // Today's date truncated to midnight is both the comparison point and the value stored
        // after a fetch.
        val currentDateTimeCal = Calendar.getInstance()
        val loginPreference = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        currentDateTimeCal.set(Calendar.HOUR_OF_DAY, 0)
        currentDateTimeCal.set(Calendar.MINUTE, 0)
        currentDateTimeCal.set(Calendar.SECOND, 0)
        currentDateTimeCal.set(Calendar.MILLISECOND, 0)
        val userDetailsFetchedTime = loginPreference.getLong("USER_DETAILS_FETCHED_TIME", -1L)
        var checkNow = true
        // Because the stored value is also a midnight, a fetch earlier today gives a difference of
        // 0, so checkNow becomes false. On the next day the difference is 86,400,000, which is not
        // below the limit, so a refetch happens.
        if (userDetailsFetchedTime != -1L) {
            val userDetailsFetchedCal = Calendar.getInstance()
            userDetailsFetchedCal.timeInMillis = loginPreference.getLong("USER_DETAILS_FETCHED_TIME", -1L)
            val difference = currentDateTimeCal.timeInMillis - userDetailsFetchedCal.timeInMillis
            checkNow = !((difference < 86400000L) && (difference > -86400000L))
        }
        // The flag passed in asks for a network refresh only when online and the daily check is
        // due; otherwise the user object is taken without that refresh.
        val zohoUser = ZOHOCreator.getZohoUser(ZCBaseUtil.isNetworkAvailable(context) && checkNow)
        if (isOAuth && zohoUser != null) {
            // For OAuth the user details are refreshed under the same condition, and
            // getUserDetailsSync is passed through.
            zohoUser.setZohoUserDetailsForOAuth(ZCBaseUtil.isNetworkAvailable(context) && checkNow, getUserDetailsSync)
        }
        // When the daily fetch is skipped, the call waits 500 ms before returning; an interrupt is
        // caught and ignored.
        if (!checkNow) {
            try {
                Thread.sleep(500)
            } catch (systemException: InterruptedException) {
                systemException.message
            }
        }
        // The fetch time is saved only when a network fetch was requested, so an offline call
        // leaves the check due for the next call.
        if (ZCBaseUtil.isNetworkAvailable(context) && checkNow) {
            loginPreference.edit().putLong("USER_DETAILS_FETCHED_TIME", currentDateTimeCal.timeInMillis).apply()
        }
        return zohoUser
    }

    /**
     * The [updateOfflinePerformedActions] method syncs the actions performed offline.
     *
     * Each stored record is rebuilt on its form, its files are uploaded and the record is submitted.
     * On success the record, its sub form records and its local files are removed; on failure the
     * record is marked with the sync status and the error message.
     */
    suspend fun updateOfflinePerformedActions(isNetAvailable: Boolean, fromAlarm: Boolean, actionsMap: HashMap<Int, HashMap<String, String>>?, context: Context) {
        // Every table read, update and delete below goes through this helper.
        val recordsDbHelper = MobileUtil.initializeAndGetZCRecordsDBHelper(context)
        // The status values written on failure and used on deletion depend on connectivity: "1"
        // and "0" when online, "3" and "2" when offline.
        var syncStatus = "1"
        var errorStatus = "0"
        if (!isNetAvailable) {
            syncStatus = "3"
            errorStatus = "2"
        }
        // Total is -1 when no map is given and is reported as such in the summary event.
        val totalNoOfActions = actionsMap?.size ?: -1
        var noOfSuccesses = 0
        var noOfFailures = 0
        var noOfErrors = 0
        // Records are processed only for alarm-triggered runs with an existing offline_action
        // table; otherwise just the summary event with zero counts is sent.
        if (fromAlarm && recordsDbHelper.isTableAvailable("offline_action")) {
            if (actionsMap != null && actionsMap.size > 0) {
                // Actions are looked up by keys 0 until size, so the map must be keyed by
                // consecutive integers from 0; a missing key, or a missing REC_ID, throws before
                // any record is processed.
                for (i in 0 until actionsMap.size) {
                    val actionDetails = actionsMap[i]
                    val recId = actionDetails!!["REC_ID"]
                    val formLinkName = actionDetails["COMP_LINK_NAME"]
                    // Example: app "orders", owner "owner1" and form "invoice" give the table
                    // "zc_orders_owner1_invoice".
                    val tableName = "zc_" + actionDetails["APP_LINK_NAME"] + "_" + actionDetails["APP_OWNER"] + "_" + formLinkName
                    val recordDetails = recordsDbHelper.readValueFromTableWithRecId(tableName,recId!!)
                    // An action whose record row is missing is skipped without changing any
                    // counter, though it still counts in Total.
                    if(recordDetails.size>0) {
                        val appLinkName = recordDetails["APP_LINK_NAME"]
                        // FORM_TYPE must be present and numeric; this parse sits outside the try,
                        // so failing input here ends the whole sync with an exception.
                        val formType = recordDetails["FORM_TYPE"]!!.toInt()
                        val addOrEdit = actionDetails["ACTION"]
                        val appOwner = actionDetails["APP_OWNER"]
                        val relatedViewLinkName = actionDetails["RELATED_VIEW_LINK_NAME"]
                        // The form definition comes from a meta file in the app files directory
                        // named "<app>_<owner>_<form>_meta.json".
                        val formMetaFilePath = "${ZOHOCreator.filesDir}/${appLinkName}_${appOwner}_${formLinkName}_meta.json"
                        val formMeta = ZOHOCreator.readResponseFromFile(File(formMetaFilePath))
                            try {
                                // The application is rebuilt from the stored names only, with the
                                // link name also used as the display name.
                                val application = ZCApplication(appOwner, appLinkName, appLinkName, false, null)
                                val form = JSONParserNew.parseForFormV2(application, formMeta, appLinkName!!, appOwner!!, "", false, true)!!
                                val offlineHelper = FormRecordValueHelperForOffline()
                                // The form type saved with the record overrides the one parsed
                                // from the meta file.
                                form.formType = formType
                                val geoLocation = recordDetails["ZC_GEO_LOCATION"]
                                if (geoLocation != null && !geoLocation.isEmpty()) {
                                    form.setGeoLocationValForOffline(geoLocation)
                                }
                                val formTableName = "zc_" + appLinkName + "_" + appOwner + "_" + formLinkName

                                // Rebuild the record values of the form from the offline table
                                val fields = form.fields
                                val recordValues = ArrayList<ZCRecordValue>()
                                for (field in fields) {
                                    val offlineValue = recordDetails[field.fieldName]
                                    // Photo fields take their image type from the part before the
                                    // "@zcfp@" separator, unless the field already has type 1.
                                    // Example: a value "2@zcfp@<path>" sets imageType to 2.
                                    if (ZCFieldType.isPhotoField(field.type)) {
                                        if (field.imageType != 1 && !offlineValue.isNullOrEmpty() && offlineValue.contains("@zcfp@")) {
                                            field.imageType = offlineValue.split("@zcfp@")[0].toInt()
                                        }
                                    } else if (ZCFieldType.SUB_FORM == field.type) {
                                        // Sub form entries are reset, then one entry is rebuilt
                                        // per comma-separated row id. Each row is read from "<form
                                        // table>_<sub form link name>", and missing columns become
                                        // empty strings.
                                        field.setSubFormEntriesZeroForOfflineEdit()
                                        if (!offlineValue.isNullOrEmpty()) {
                                            val subFormRecIds = offlineValue.split(",")
                                            if (subFormRecIds.isNotEmpty()) {
                                                val subForm = field.subForm
                                                for (subFormRecId in subFormRecIds) {
                                                    val subFormRecordDetails = recordsDbHelper.readValueFromTableWithRecId("zc_" + form.appLinkName + "_" + form.appOwner + "_" + form.componentLinkName + "_" + subForm!!.componentLinkName, subFormRecId)
                                                    val subFormRecordValues = ArrayList<ZCRecordValue>()
                                                    for (subFormField in subForm.fields) {
                                                        val subFormValue = subFormRecordDetails[subFormField.fieldName] ?: ""
                                                        subFormRecordValues.add(CommonOfflineUtil.getRecordValueForOfflineValue(subFormValue, subForm, subFormField, offlineHelper))
                                                    }
                                                    // Rebuilt sub form entries carry the record id "-1".
                                                    field.addSubFormEntry(ZCRecord("-1", subFormRecordValues))
                                                }
                                            }
                                        }
                                    }
                                    // Every field, including photo and sub form fields, also gets
                                    // its own record value. It is kept both in the list and on the
                                    // field, because the upload and cleanup loops read
                                    // field.recordValue.
                                    val recordValue = CommonOfflineUtil.getRecordValueForOfflineValue(offlineValue, form, field, offlineHelper)
                                    recordValues.add(recordValue)
                                    field.recordValue = recordValue
                                }
                                // Only "update" actions register the record id as the edited
                                // record; other actions are submitted without one.
                                if (addOrEdit.equals("update", ignoreCase = true)) {
                                    form.addEditRecord(ZCRecord(recId, recordValues).recordId)
                                }

                                // Upload the selected files of the form and of its sub forms
                                if (fromAlarm) {
                                    for (field in fields) {
                                        if (ZCFieldType.isPhotoField(field.type) || ZCFieldType.SIGNATURE == field.type || ZCFieldType.AUDIO == field.type || ZCFieldType.VIDEO == field.type) {
                                            val recordValue = field.recordValue!!
                                            recordValue.fileValue
                                            val imageType = field.imageType
                                            // Audio and video values are loaded from their stored
                                            // file path before the upload check.
                                            if ((ZCFieldType.AUDIO == field.type || ZCFieldType.VIDEO == field.type) && recordValue.filePath.isNotEmpty()) {
                                                recordValue.fileValue = ZCForm.getFile(recordValue.filePath)
                                            }
                                            // Any upload exception is rethrown as a ZCException,
                                            // so the record's catch block handles it, counts an
                                            // error and skips the submission.
                                            if (recordValue.isFileSelected && imageType != 1) {
                                                try {
                                                    // A failed upload stops this record, so it is
                                                    // not submitted without that file.
                                                    ZCForm.postFile(form, field, recordValue, relatedViewLinkName!!)
                                                } catch (e: Exception) {
                                                    // a failed upload stops the submission of this record
                                                    throw e as? ZCException ?: ZCException(e.message, e)
                                                }
                                            }
                                        }
                                        if (ZCFieldType.SUB_FORM == field.type) {
                                            val subForm = field.subForm
                                            // The entries scanned are the updated ones followed by
                                            // the added ones.
                                            val subFormEntries = field.updatedSubFormEntries
                                            subFormEntries.addAll(field.addedSubFormEntries)
                                            // Non-file sub form fields reset subFormRecordIds and
                                            // are skipped. The first file-type field triggers one
                                            // scan of every entry's file values, and then the loop
                                            // breaks, so each sub form is scanned at most once.
                                            for (subFormField in subForm!!.fields) {
                                                if (!ZCFieldType.isPhotoField(subFormField.type) && ZCFieldType.SIGNATURE != subFormField.type && ZCFieldType.AUDIO != subFormField.type && ZCFieldType.VIDEO != subFormField.type) {
                                                    field.subFormRecordIds = ArrayList()
                                                    continue
                                                }
                                                for (subFormEntry in subFormEntries) {
                                                    for (subFormValue in subFormEntry.values) {
                                                        val subFormValueField = subFormValue.field
                                                        val fieldName = subFormValueField.fieldName
                                                        subFormValue.fileValue
                                                        if (ZCFieldType.isPhotoField(subFormValueField.type) || ZCFieldType.SIGNATURE == subFormValueField.type || ZCFieldType.AUDIO == subFormValueField.type || ZCFieldType.VIDEO == subFormValueField.type) {
                                                            if ((ZCFieldType.AUDIO == subFormValueField.type || ZCFieldType.VIDEO == subFormValueField.type) && subFormValue.filePath.isNotEmpty()) {
                                                                subFormValue.fileValue = ZCForm.getFile(subFormValue.filePath)
                                                            }
                                                            if (subFormValue.isFileSelected && fieldName == subFormValue.field.fieldName && subFormValueField.imageType != 1) {
                                                                try {
                                                                    ZCForm.postFile(form, subFormValueField, subFormValue, relatedViewLinkName!!)
                                                                } catch (e: Exception) {
                                                                    throw e as? ZCException ?: ZCException(e.message, e)
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                break
                                            }
                                        }
                                    }
                                }

                                // The submit payload is built from the record values set on the
                                // fields above.
                                val jsonData = form.getJsonDataForSubmitV2(true)
                                var geoLocationList: ArrayList<BasicNameValuePair>? = null
                                // Geolocation is sent as a "geolocation" pair only when the record
                                // stored one.
                                if (geoLocation != null && !geoLocation.isEmpty()) {
                                    geoLocationList = ArrayList()
                                    geoLocationList.add(BasicNameValuePair("geolocation", geoLocation))
                                }
                                val response = ZOHOCreatorFormUtil.getOfflineSubmitResponseV2(appOwner, appLinkName, jsonData, addOrEdit!!, formType, relatedViewLinkName, geoLocationList, form)
                                // A parsed error keeps the local rows: both the record and its
                                // offline_action row get the failure sync status, and the raw
                                // response is stored as ERROR_MES.
                                val actionResult = JSONParserNew.parseForZCActionResultV2(response)!!
                                if (actionResult.isError) {
                                    recordsDbHelper.updateValuesInOfflineTable(formTableName, syncStatus, "SYNC_STATUS", recId)
                                    recordsDbHelper.updateValuesInOfflineTable(formTableName, response, "ERROR_MES", recId)
                                    for (entry in recordsDbHelper.readValueFromTableWithRecId(formTableName, recId).entries) {
                                        val columnName = entry.key
                                    }
                                    recordsDbHelper.updateValuesInOfflineTable("offline_action", syncStatus, "SYNC_STATUS", recId)
                                    noOfFailures++
                                } else {
                                    // On success, local media files referenced by the record are
                                    // deleted before the rows are removed.
                                    noOfSuccesses++
                                    // Delete the local files of the submitted record
                                    for (field in fields) {
                                        if (ZCFieldType.isPhotoField(field.type) || ZCFieldType.SIGNATURE == field.type || ZCFieldType.AUDIO == field.type || ZCFieldType.VIDEO == field.type) {
                                            val recordValue = field.recordValue
                                            var filePath: String? = null
                                            // Photo and signature values count as local files only
                                            // when they start with "/data/"; other values are left
                                            // alone. Audio and video use their file path.
                                            if (ZCFieldType.isPhotoField(field.type) || ZCFieldType.SIGNATURE == field.type) {
                                                if (recordValue!!.value.isNotEmpty() && recordValue.value.startsWith("/data/")) {
                                                    filePath = recordValue.value
                                                }
                                            } else if (ZCFieldType.AUDIO == field.type || ZCFieldType.VIDEO == field.type) {
                                                if (recordValue!!.filePath.isNotEmpty()) {
                                                    filePath = recordValue.filePath
                                                }
                                            }
                                            if (filePath != null && filePath.isNotEmpty()) {
                                                val file = File(filePath)
                                                if (file.exists()) {
                                                    file.delete()
                                                }
                                            }
                                        }
                                        if (field.type == ZCFieldType.SUB_FORM) {
                                            val subFormEntries = field.updatedSubFormEntries
                                            subFormEntries.addAll(field.addedSubFormEntries)
                                            val subForm = field.subForm
                                            // Same single-scan pattern as the upload loop: only
                                            // the first file-type sub form field triggers the
                                            // scan, and the scan covers every entry.
                                            for (subFormField in subForm!!.fields) {
                                                if (!ZCFieldType.isPhotoField(subFormField.type) && ZCFieldType.SIGNATURE != subFormField.type && ZCFieldType.AUDIO != subFormField.type && ZCFieldType.VIDEO != subFormField.type) {
                                                    continue
                                                }
                                                for (subFormEntry in subFormEntries) {
                                                    for (subFormValue in subFormEntry.values) {
                                                        val subFormValueField = subFormValue.field
                                                        if (!ZCFieldType.isPhotoField(subFormValueField.type) && ZCFieldType.SIGNATURE != subFormValueField.type && ZCFieldType.AUDIO != subFormValueField.type && ZCFieldType.VIDEO != subFormValueField.type) {
                                                            continue
                                                        }
                                                        var filePath: String? = null
                                                        if (ZCFieldType.isPhotoField(subFormValueField.type) || ZCFieldType.SIGNATURE == subFormValueField.type) {
                                                            if (subFormValue.value.isNotEmpty() && subFormValue.value.startsWith("/data/")) {
                                                                filePath = subFormValue.value
                                                            }
                                                        } else if (ZCFieldType.AUDIO == subFormValueField.type || ZCFieldType.VIDEO == subFormValueField.type) {
                                                            if (subFormValue.filePath.isNotEmpty()) {
                                                                filePath = subFormValue.filePath
                                                            }
                                                        }
                                                        if (filePath != null && filePath.isNotEmpty()) {
                                                            val file = File(filePath)
                                                            if (file.exists()) {
                                                                file.delete()
                                                            }
                                                        }
                                                    }
                                                }
                                                break
                                            }
                                            // Sub form rows are deleted by the comma-separated ids
                                            // held in the sub form field's value, using
                                            // ZCOfflineUtil.getDBSyncStatus() instead of
                                            // errorStatus.
                                            val subFormRecIds = field.recordValue!!.value
                                            if (!subFormRecIds.isNullOrEmpty()) {
                                                val subFormRecIdList = subFormRecIds.split(",")
                                                if (subFormRecIdList.isNotEmpty()) {
                                                    for (subFormRecId in subFormRecIdList) {
                                                        recordsDbHelper.deleteValueFromOfflineSubmissionsTable(formTableName + "_" + field.subForm!!.componentLinkName, subFormRecId, ZCOfflineUtil.getDBSyncStatus())
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The main record row and its queue entry are removed last,
                                    // with the status chosen at the start.
                                    recordsDbHelper.deleteValueFromOfflineSubmissionsTable(formTableName, recId, errorStatus)
                                    recordsDbHelper.deleteValueFromOfflineSubmissionsTable("offline_action", recId, errorStatus)
                                }
                            } catch (ex: ZCException) {
                                // Code 10 is reported with the "Syncing" and "Invalid Ticket"
                                // metadata, and the dashboard is refreshed. Returning skips the
                                // remaining actions, the final dashboard refresh and the summary
                                // event.
                                if (ex.type == 10) {
                                    ex.printStackTrace()
                                    val metaMap = HashMap<String, String>(2)
                                    metaMap.put("Action Name", "Syncing")
                                    metaMap.put("Error Reporting", "Invalid Ticket")
                                    ZOHOCreator.addJAnalyticsEvent(9002, metaMap)
                                    val activityInstance = ZCBaseUtil.activity
                                    if (activityInstance is ZohoCreatorDashBoardActivity) {
                                        activityInstance.runOnUiThread(Runnable {
                                            // The current activity is read again inside the
                                            // runnable, since it may have changed before the UI
                                            // thread runs it.
                                            val activityInstance = ZCBaseUtil.activity
                                            if (activityInstance is ZohoCreatorDashBoardActivity) {
                                                activityInstance.showLayoutForOfflineOrFailedEntriesIfEntryExists()
                                            }
                                        })
                                    }
                                    return // stop syncing the remaining actions
                                } else if (ex.type != 1) {
                                    MobileUtil.addJAnalyticsNonFatalException(ex.getLogMessage(), ex)
                                }
                                noOfErrors++
                                ex.printStackTrace()
                            }
                    }
                }
            }
            // After all actions, whichever dashboard is in front refreshes its offline-entry
            // display on the UI thread.
            val activityInstance = ZCBaseUtil.activity
            if(activityInstance is ZohoCreatorDashBoardActivity || activityInstance is ApplicationDashboardActivityKt){
                activityInstance?.runOnUiThread(Runnable {
                    val activityInstance = ZCBaseUtil.activity
                    if(activityInstance is ZohoCreatorDashBoardActivity){
                        activityInstance.showLayoutForOfflineOrFailedEntriesIfEntryExists()
                    }else if(activityInstance is ApplicationDashboardActivityKt){
                        // The application dashboard also updates its view model and switches its
                        // section list according to current connectivity.
                        activityInstance.viewModel.updateOfflineEntry()
                        (ZCBaseUtil.activity as ApplicationDashboardActivityKt).toggleOfflineAndOnlineSectionList(ZCBaseUtil.isNetworkAvailable(ZCBaseUtil.activity))
                    }
                })
            }
        }
        // Example: 5 actions with 3 successes, 1 server error and 1 exception give Total 5,
        // Success 3, Failure 1 and Error 1; skipped records appear only in Total.
        val metaMap = HashMap<String, String>(3)
        metaMap.put("Total", "" + totalNoOfActions)
        metaMap.put("Success", "" + noOfSuccesses)
        metaMap.put("Failure", "" + noOfFailures)
        metaMap.put("Error", "" + noOfErrors)
        ZOHOCreator.addJAnalyticsEvent(9001, metaMap)
    }

    fun updateOfflinePerformedActionsSync(isNetAvailable: Boolean, fromAlarm: Boolean, actionsMap: HashMap<Int, HashMap<String, String>>?, context: Context) {
        // runBlocking holds the calling thread until the whole sync, including its network calls,
        // has finished.
        runBlocking {
            updateOfflinePerformedActions(isNetAvailable, fromAlarm, actionsMap, context)
        }
    }

    fun getAndroidAppDisplayName(context: Context): String {
        val appConfig: AppConfig? = ZOHOCreator.appConfig
        // A portal config without a display name yields an empty string, not the default label.
        if (appConfig is PortalAppConfig) {
            return appConfig.portal.appDisplayName ?: ""
        }
        if (appConfig is IndividualCreatorAppConfig) {
            return appConfig.appDisplayName
        }
        // Without a portal or individual app config, the app's own label resource is used.
        return context.getString(R.string.ui_label_appname)
    }

    fun isDarkModeSupported(): Boolean {
        // Dark mode is off only for the Bookings service.
        return !MobileUtil.isBookingsService()
    }

    /**
     * The [initializeAppDatabase] method initialize the app database and also invoked the
     * house-keeping methods for the db
     */
    fun initializeAppDatabase(context: Context) {
        // Init db methods
        val zcAppDatabase = ZCAppDatabase.getRoomDatabase(context);
        // Session management gets a database-backed store before the sessions are cleared, so both
        // use the same database instance.
        ObjectSessionManagement.init(ObjectSessionDbImpl(zcAppDatabase))

        // Clears the persisted session info if exists
        zcAppDatabase.clearAllSessions()
    }

    /**
     * This method shows a non-cancelable alert dialog telling the user that access is restricted on a rooted device.
     */
    fun showRestrictedAlertDialogForRootedDevice(activity: Activity, isLogout: Boolean): Boolean {
        val builder = AlertDialog.Builder(activity)
        builder.setCancelable(false)
        val positiveBtnMsg = activity.resources.getString(R.string.common_rooteddevice_dialog_positivebtn_label_for_restricted_access)
        // The auto-logout case shows a different message; the title and button label are the same
        // for both cases.
        val confirmAlertMsg = if(isLogout) activity.resources.getString(R.string.common_rooteddevice_dialog_restrict_message_on_autologout) else activity.resources.getString(R.string.common_rooteddevice_dialog_restrict_message)
        builder.setMessage(confirmAlertMsg)
        // The only button just dismisses the dialog; no further action is attached here.
        builder.setPositiveButton(positiveBtnMsg) { dialog, which -> dialog.dismiss() }
        val alert = builder.create()
        alert.setCanceledOnTouchOutside(false)
        alert.setCancelable(false)
        alert.show()
        // Always returns true once the dialog is shown.
        return true
    }

    fun isMultipleZCAppSupportedMobileApp(): Boolean {
        // Fixed at false here, so callers checking it always take the single-app path.
        return false
    }

    fun isNotificationListingHidden(): Boolean {
        // Fixed at false here, so callers checking it keep the notification listing visible.
        return false
    }

    @JvmStatic
    var DEFAULT_ZC_APP_THEME_FOR_APP: Int = 1
}
