/*
 * Defines the contract that an OAuth sign-in backend implements: setup, sign-in state, token
 * fetch, account choice, URL transformation and logout. Asynchronous outcomes come back through
 * OAuthTokenCallback and OAuthLogoutListener. Failures are reported as an OAuthErrorCode constant.
 * getToken and handleUnConfirmedUser are suspend functions that may throw ZCException.
 */
package com.bralatec.sell

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.zoho.creator.framework.exception.ZCException

interface CreatorOAuthProvider {

    fun init(context: Context)
    /**
     * creatorOAuthInfo is nullable, so implementations must handle setup without explicit accounts
     * URL or credentials.
     */
    fun initWithBaseURL(context: Context, creatorOAuthInfo: CreatorOAuthInfo?)

    fun isUserSignedIn(context: Context): Boolean

    fun logOutFromApp(context: Context, callback: OAuthLogoutListener?)
    fun checkAndLogout(context: Context): Boolean

    fun handleRedirection(activity: Activity)

    fun presentAccountChooser(activity: Activity, oAuthTokenCallback: OAuthTokenCallback?, loginHint: String?)

    fun enhanceToken(context: Context, oAuthTokenCallback: OAuthTokenCallback?)

    @Throws(ZCException::class)
    suspend fun getToken(context: Context): Any

    @Throws(ZCException::class)
    suspend fun handleUnConfirmedUser(context: Context): String?

    fun transformURL(context: Context, url: String?): String?

    fun changeToCNSetup(context: Context, isChange: Boolean)
    fun setZohoUserFromUserData(context: Context)

    /**
     * Implementations that do not override this return false.
     */
    fun dontShowPrivacyPolicyScreen(): Boolean {
        return false
    }

    interface OAuthTokenCallback {
        fun onTokenFetchInitiated()

        fun onTokenFetchComplete(bundle: Bundle?)

        fun onTokenFetchFailed(errorCode: OAuthErrorCode)
    }

    fun interface OAuthLogoutListener {
        fun onLogoutSuccess()
    }

    /**
     * Enum constants are single shared instances, so changing iamErrorCode through setIAMErrorCode
     * changes the message that every holder of that constant sees, for the rest of the process.
     */
    enum class OAuthErrorCode(var iamErrorCode: String) {
        NETWORK_ERROR("Network error"), NOT_HANDLED("Not handled"), USER_CANCELLED("User cancelled"),
        REFRESH_TOKEN_LIMIT_REACHED("Refresh token limit reached"), ONE_AUTH_TOKEN_FETCH_FAILURE("OneAuth token fetch failure"),
        INVALID_TOKEN("Invalid token"), UNCONFIRMED_USER("Unconfirmed user"), AUTHTOKEN_INVALIDATED("Authtoken Invalidated"),
        SCOPE_ALREADY_ENHANCED("Scope already enhanced"), NETWORK_ON_MAIN_THREAD("Network on main thread");

        private var iamErrorTrace: Throwable? = null

        fun getIAMErrorCode(): String? {
            return iamErrorCode
        }

        fun setIAMErrorCode(iamErrorCode: String?) {
            // A null argument makes the !! throw a NullPointerException instead of storing null.
            this.iamErrorCode = iamErrorCode!!
        }

        open fun getIAMErrorTrace(): Throwable? {
            return iamErrorTrace
        }

    }

}
