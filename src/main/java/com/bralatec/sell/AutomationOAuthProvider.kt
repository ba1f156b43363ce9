/*
 * Signs in through the IAM client SDK pointed at the automation URL stored in the "Login"
 * preferences. init configures the SDK with that URL and the app's scopes. presentAccountChooser
 * opens a Chrome tab sign-in, with a login_id hint when a user name is known. Token results from
 * sign-in and from enhancement are posted to the main thread and map SDK errors to OAuthErrorCode.
 * getToken returns the raw token instead. The single shared instance is INSTANCE.
 */
package com.bralatec.sell

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import com.zoho.accounts.clientframework.IAMClientSDK
import com.zoho.accounts.clientframework.IAMErrorCodes
import com.zoho.accounts.clientframework.IAMToken
import com.zoho.accounts.clientframework.IAMTokenCallback
import com.zoho.creator.framework.user.ZOHOUser
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Provider 3, chosen when automation is switched on in the developer domain switcher (prefs "Login":
 * Is_Automation, Automation_URL, Automation_UserName): the automation server is the accounts server,
 * and sign-in is offered for the automation user name.
 */
class AutomationOAuthProvider private constructor() : CreatorOAuthProvider {

    /**
     * Every read in this class goes to the private "Login" preferences.
     */
    private fun loginPrefs(context: Context) = context.getSharedPreferences("Login", Context.MODE_PRIVATE)

    override fun init(context: Context) {
        val automationUrl = loginPrefs(context).getString("Automation_URL", null)
        // With no automation URL stored, the method returns without initialising the SDK.
        if (automationUrl.isNullOrEmpty()) {
            return
        }
        // The scopes come from the same delegate call that enhanceToken uses, so enhancement asks
        // for the set that init registered.
        IAMClientSDK.getInstance(context).init(
            automationUrl,
            context.getString(R.string.redir_url),
            context.getString(R.string.client_id_for_individual_app),
            context.getString(R.string.client_secret_for_individual_app),
            "",
            ZCreatorApplication.delegate.getOAuthScopes()
        )
    }

    /** The automation server URL from the prefs decides the accounts server. */
    override fun initWithBaseURL(context: Context, creatorOAuthInfo: CreatorOAuthInfo?) {
    }

    override fun isUserSignedIn(context: Context): Boolean {
        return IAMClientSDK.getInstance(context).isUserSignedIn
    }

    override fun logOutFromApp(context: Context, callback: CreatorOAuthProvider.OAuthLogoutListener?) {
        // Success and failure both call onLogoutSuccess, so the caller goes on with its logout
        // whether or not the revoke worked.
        IAMClientSDK.getInstance(context).revoke(object : IAMClientSDK.OnLogoutListener {
            override fun onLogoutSuccess() {
                callback?.onLogoutSuccess()
            }

            override fun onLogoutFailed() {
                callback?.onLogoutSuccess()
            }
        })
    }

    override fun checkAndLogout(context: Context): Boolean {
        // Always reports true.
        return true
    }

    override fun handleRedirection(activity: Activity) {
        IAMClientSDK.getInstance(activity.applicationContext).handleRedirection(activity)
    }

    override fun presentAccountChooser(activity: Activity, oAuthTokenCallback: CreatorOAuthProvider.OAuthTokenCallback?, loginHint: String?) {
        // The stored automation user name wins; the caller's hint is used only when none is
        // stored.
        val userName = loginPrefs(activity).getString("Automation_UserName", null) ?: loginHint
        // Uri.encode escapes the name, so "a b" becomes "login_id=a%20b"; a null or empty name
        // gives no parameters.
        val params = if (userName.isNullOrEmpty()) "" else "login_id=" + android.net.Uri.encode(userName)
        val authUrl = IAMClientSDK.getInstance(activity).getIAMAuthUrl(params)
        IAMClientSDK.getInstance(activity.applicationContext).startChromeTab(activity, authUrl, Color.BLACK, mainThreadCallback(activity, oAuthTokenCallback))
    }

    override fun enhanceToken(context: Context, oAuthTokenCallback: CreatorOAuthProvider.OAuthTokenCallback?) {
        // The empty map means no extra parameters are sent with the enhancement.
        IAMClientSDK.getInstance(context).enhanceToken(ZCreatorApplication.delegate.getOAuthScopes(), HashMap(), mainThreadCallback(context, oAuthTokenCallback))
    }

    /** Resumes with the token string, or with the mapped OAuthErrorCode on failure. */
    override suspend fun getToken(context: Context): Any {
        // The result is typed Any: a String token on success, or an OAuthErrorCode on failure, so
        // callers must check the type.
        return suspendCoroutine { continuation ->
            IAMClientSDK.getInstance(context).getToken(object : IAMTokenCallback {
                override fun onTokenFetchInitiated() {
                }

                override fun onTokenFetchComplete(iamToken: IAMToken) {
                    // Resumes with the token itself, unlike mainThreadCallback, which passes null
                    // and marks the login complete.
                    continuation.resume(iamToken.token)
                }

                override fun onTokenFetchFailed(iamErrorCodes: IAMErrorCodes) {
                    continuation.resume(getErrorCode(iamErrorCodes))
                }
            })
        }
    }

    override suspend fun handleUnConfirmedUser(context: Context): String? {
        // No unconfirmed-user handling; callers always get null.
        return null
    }

    override fun transformURL(context: Context, url: String?): String? {
        // URLs are returned unchanged.
        return url
    }

    /**
     * No-op.
     */
    override fun changeToCNSetup(context: Context, isChange: Boolean) {
    }

    /** The automation user name is the login name; the rest of the profile comes from the server later. */
    override fun setZohoUserFromUserData(context: Context) {
        val userName = loginPrefs(context).getString("Automation_UserName", null) ?: return
        // The stored user name fills three of the five constructor arguments, and the other two
        // are empty.
        ZOHOUser.setZOHOUser(ZOHOUser(userName, "", arrayListOf(userName), userName, ""))
    }

    private fun mainThreadCallback(context: Context, callback: CreatorOAuthProvider.OAuthTokenCallback?): IAMTokenCallback {
        // The handler on the main looper delivers the caller's callbacks on the UI thread,
        // whatever thread the SDK calls back on.
        val handler = Handler(Looper.getMainLooper())
        return object : IAMTokenCallback {
            override fun onTokenFetchInitiated() {
                handler.post { callback?.onTokenFetchInitiated() }
            }

            override fun onTokenFetchComplete(iamToken: IAMToken) {
                handler.post {
                    // The login flags are written before the caller is told, so code that checks
                    // them from the callback sees the login as complete.
                    CreatorOAuthUtil.setLoginComplete(context)
                    callback?.onTokenFetchComplete(null)
                }
            }

            override fun onTokenFetchFailed(iamErrorCodes: IAMErrorCodes) {
                handler.post { callback?.onTokenFetchFailed(getErrorCode(iamErrorCodes)) }
            }
        }
    }

    private fun getErrorCode(iamErrorCodes: IAMErrorCodes): CreatorOAuthProvider.OAuthErrorCode {
        // For example, no_user maps to INVALID_TOKEN, and any SDK code not listed maps to
        // NOT_HANDLED.
        val errorCode = when (iamErrorCodes) {
            IAMErrorCodes.user_cancelled -> CreatorOAuthProvider.OAuthErrorCode.USER_CANCELLED
            IAMErrorCodes.NETWORK_ERROR -> CreatorOAuthProvider.OAuthErrorCode.NETWORK_ERROR
            IAMErrorCodes.INVALID_OAUTHTOKEN, IAMErrorCodes.no_user -> CreatorOAuthProvider.OAuthErrorCode.INVALID_TOKEN
            IAMErrorCodes.scope_already_enhanced -> CreatorOAuthProvider.OAuthErrorCode.SCOPE_ALREADY_ENHANCED
            else -> CreatorOAuthProvider.OAuthErrorCode.NOT_HANDLED
        }
        // The SDK's own code name is attached, so the detail survives the coarser mapping.
        errorCode.setIAMErrorCode(iamErrorCodes.name)
        return errorCode
    }

    companion object {
        /**
         * The constructor is private, so this is the only instance.
         */
        val INSTANCE: CreatorOAuthProvider = AutomationOAuthProvider()
    }
}
