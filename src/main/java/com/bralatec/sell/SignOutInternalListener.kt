/*
 * Does the sign-out work as SignOutUtil's callback. doInBack logs out and clears the user's data,
 * and removes the sync task from WorkManager. onPostExecute then asks the OAuth provider to log
 * out. On success it posts the rest to the main thread, which clears OAuth and credential state,
 * resets the language to the device locale and closes the dialog. Last, it either calls the
 * caller's listener or restarts the app.
 */
package com.bralatec.sell

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.bralatec.sell.utils.OfflineSyncingUtil
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.SignOutUtil

/**
 * The sign-out work: the user's local data, shortcuts, scheduled syncs and notifications are
 * removed in the background; then the OAuth provider logs out, and the caller's listener runs, or
 * without one the app starts again at its launcher screen.
 */
class SignOutInternalListener(
    private val activity: Activity,
    private val logoutListener: CreatorOAuthProvider.OAuthLogoutListener?
) : SignOutUtil.Callback {

    override suspend fun doInBack() {
        MobileUtil.checkAndIncrementCountForAccessingAppInNight(activity, true)
        MobileUtil.logOut()
        OfflineSyncingUtil.removeSyncTaskInWorkManager(activity)
        MobileUtilNew.removeOldUserData(activity)
    }

    override fun onPostExecute(dialog: AlertDialog?) {
        CreatorOAuthUtil.getOAuthProvider().logOutFromApp(activity, object : CreatorOAuthProvider.OAuthLogoutListener {
            override fun onLogoutSuccess() {
                // The provider's callback thread is not fixed here. Posting to the main looper
                // keeps the dialog dismissal and activity start on the UI thread.
                Handler(Looper.getMainLooper()).post { onLogoutSuccess(dialog) }
            }
        })
    }

    private fun onLogoutSuccess(dialog: AlertDialog?) {
        (ZOHOCreator.getZCOAuthHelper() as? OAuthHelperImplementation)?.clearCache()
        ZOHOUser.setUserCredentialNull()
        ZOHOCreator.storePushNotificationRegistered(activity, false)
        MobileUtil.changeLang(ZOHOCreator.getDeviceLocale().language, activity)
        dialog?.dismiss()
        // When a listener is given, it takes over, and this activity is neither restarted nor
        // finished here.
        if (logoutListener != null) {
            logoutListener.onLogoutSuccess()
            return
        }
        val launchIntent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
        if (launchIntent != null) {
            // CLEAR_TASK with NEW_TASK drops the whole existing back stack, so no signed-in screen
            // stays reachable.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(launchIntent)
        }
        // Runs even when the package has no launch intent, so the screen still closes.
        activity.finish()
    }
}
