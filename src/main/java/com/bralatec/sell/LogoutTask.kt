package com.bralatec.sell

import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import com.zoho.creator.framework.user.ZOHOUser

/**
 * Logs the user out of the OAuth provider but keeps their local data: the first e-mail address
 * is remembered in "LoginPreferences" as an invalid-ticket logout, so that
 * MobileUtilNew.checkAndCleanInvalidTicketReLogin removes the data only when someone else signs
 * in next. The listener is called on the main thread.
 */
@Suppress("DEPRECATION")
class LogoutTask(
    private val user: ZOHOUser?,
    context: Context,
    private val logoutListener: CreatorOAuthProvider.OAuthLogoutListener
) : AsyncTask<Void, Void, Unit>() {

    private val appContext = context.applicationContext

    override fun doInBackground(vararg params: Void?) {
        val editor = appContext.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE).edit()
        editor.putBoolean("IS_INVALID_TICKET_LOGOUT", true)
        val emailAddresses = user?.emailAddresses
        if (!emailAddresses.isNullOrEmpty()) {
            editor.putString("PREVIOUS_LOGIN_USER_NAME", emailAddresses[0])
        }
        editor.apply()
        ZOHOUser.setUserCredentialNull()
        CreatorOAuthUtil.getOAuthProvider().logOutFromApp(appContext, object : CreatorOAuthProvider.OAuthLogoutListener {
            override fun onLogoutSuccess() {
                Handler(Looper.getMainLooper()).post { logoutListener.onLogoutSuccess() }
            }
        })
    }
}
