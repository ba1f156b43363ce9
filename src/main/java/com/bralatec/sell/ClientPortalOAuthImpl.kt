/*
 * Adapts the IAM client SDK to the CreatorOAuthProvider contract for portal apps. init configures
 * the SDK from string resources and the current portal. The browser-based sign-in methods open a
 * Chrome tab and relay the SDK's callbacks onto the main thread. getToken, enhanceToken and
 * logOutFromApp wrap the matching SDK calls, and every SDK error code passes through
 * getCreatorErrorCodeMapping before it reaches a caller. The deep-linking intent filter is
 * disabled while a browser sign-in runs and re-enabled on failure or in handleRedirection.
 */
package com.bralatec.sell

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import com.bralatec.sell.CreatorOAuthProvider.OAuthErrorCode
import com.bralatec.sell.CreatorOAuthProvider.OAuthLogoutListener
import com.bralatec.sell.CreatorOAuthProvider.OAuthTokenCallback
import com.bralatec.sell.utils.CustomerPortalUtil
import com.zoho.accounts.clientframework.IAMClientSDK
import com.zoho.accounts.clientframework.IAMErrorCodes
import com.zoho.accounts.clientframework.IAMToken
import com.zoho.accounts.clientframework.IAMTokenCallback
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.accounts.clientframework.prefutil.NewSharedPref
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The constructor is private, so the only instance is the one held in the companion's INSTANCE.
 */
class ClientPortalOAuthImpl private constructor() : CreatorOAuthProvider,
    ClientOAuthProviderHelper {

    /**
     * Translates an SDK error into the app's error enum, grouping several SDK codes into one. For
     * example, invalid_mobile_code and no_user both become INVALID_TOKEN.
     */
    fun getCreatorErrorCodeMapping(iamErrorObj: Any): OAuthErrorCode {
        // The argument must be an IAMErrorCodes; any other type makes this cast throw
        // ClassCastException.
        var iamErrorCode = iamErrorObj as IAMErrorCodes
        var creatorOAuthErrorCode = when (iamErrorCode) {
            IAMErrorCodes.user_cancelled -> {
                OAuthErrorCode.USER_CANCELLED
            }
            IAMErrorCodes.NETWORK_ERROR -> {
                OAuthErrorCode.NETWORK_ERROR
            }
            IAMErrorCodes.INVALID_OAUTHTOKEN,
            IAMErrorCodes.invalid_mobile_code,
            IAMErrorCodes.no_user -> {
                OAuthErrorCode.INVALID_TOKEN
            }
            IAMErrorCodes.refresh_token_limit_reached -> {
                OAuthErrorCode.REFRESH_TOKEN_LIMIT_REACHED
            }
            else -> {
                // Every SDK code not listed above is reported as NOT_HANDLED.
                OAuthErrorCode.NOT_HANDLED
            }
        }
        // Stores the SDK constant's own name on the result, so the exact SDK reason stays
        // available after grouping.
        creatorOAuthErrorCode.setIAMErrorCode(iamErrorObj.name)
        return creatorOAuthErrorCode
    }

    /**
     * Configures the SDK only when the app config is a PortalAppConfig with a non-null portal;
     * otherwise the SDK is left untouched.
     */
    override fun init(context: Context) {
        val appConfig = ZOHOCreator.getAppConfig()
        val portal = (appConfig as? PortalAppConfig)?.portal
        if (null != portal) {
            var iamUrl: String? = null
            iamUrl = context.resources.getString(R.string.iam_portal_url)
            if (CreatorOAuthUtil.usePortalDomainAsAccountsDomain) {
                iamUrl = ZOHOCreator.getPrefix() + "://" + portal.getPortalDomainWithoutPrefix()
            }

            var redirectUrl: String? = context.getString(R.string.redir_url)
            var clientId = context.resources.getString(R.string.client_id_for_individual_app)
            var clientSecret =
                context.resources.getString(R.string.client_secret_for_individual_app)

            // The portal ID is passed as a string, and the scopes come from the application
            // delegate.
            IAMClientSDK.getInstance(context).init(
                iamUrl,
                redirectUrl,
                clientId,
                clientSecret,
                portal.getPortalID().toString(),
                ZCreatorApplication.delegate.getOAuthScopes()
            )
        }
    }

    override fun isUserSignedIn(context: Context): Boolean {
        return IAMClientSDK.getInstance(context).isUserSignedIn
    }

    /**
     * Always reports true without checking or changing any sign-in state.
     */
    override fun checkAndLogout(context: Context): Boolean {
        return true
    }

    override fun presentAccountChooser(
        activity: Activity,
        callback: OAuthTokenCallback?,
        customParams: String?
    ) {
        // This filter stays disabled until the sign-in fails below or handleRedirection re-enables
        // it.
        ZCreatorApplication.delegate.disableDeepLinkingIntentFilter()
        var iamAuthHookUrl =
            IAMClientSDK.getInstance(activity).getIAMAuthUrl("hidetitle=true&load_iframe=true")
        // The SDK-built URL is rewritten by the framework before the tab opens.
        iamAuthHookUrl = ZOHOCreator.getCustomizedOAuthPortalLoginUrl(iamAuthHookUrl)
        IAMClientSDK.getInstance(activity.applicationContext).startChromeTab(
            activity,
            iamAuthHookUrl,
            Color.BLACK,
            object : IAMTokenCallback {
                override fun onTokenFetchInitiated() {
                    // The callback is posted to the main looper, so the caller's callback always
                    // runs on the main thread, whatever thread the SDK uses.
                    Handler(Looper.getMainLooper()).post {
                        callback?.onTokenFetchInitiated()
                    }
                }

                override fun onTokenFetchComplete(iamToken: IAMToken) {
                    Handler(Looper.getMainLooper()).post {
                        // Login is marked complete before the caller is notified, and the caller
                        // receives null instead of the token.
                        CreatorOAuthUtil.setLoginComplete(activity)
                        callback?.onTokenFetchComplete(null)
                    }
                }

                override fun onTokenFetchFailed(iamErrorCodes: IAMErrorCodes) {
                    Handler(Looper.getMainLooper()).post {
                        // On failure the filter is restored here, because no redirection will
                        // arrive to restore it.
                        ZCreatorApplication.delegate.enableDeepLinkingIntentFilter()
                        callback?.onTokenFetchFailed(getCreatorErrorCodeMapping(iamErrorCodes))
                    }

                }
            })
    }

    /**
     * Follows the same callback flow as presentAccountChooser, but opens the confirm-password URL
     * merged with an auth URL that only hides the title.
     */
    override fun showConfirmPasswordScreen(
        activity: Activity,
        callback: OAuthTokenCallback?,
        confirmPasswordUrl: String
    ) {
        ZCreatorApplication.delegate.disableDeepLinkingIntentFilter()
        var iamAuthHookUrl = IAMClientSDK.getInstance(activity).getIAMAuthUrl("hidetitle=true")
        var modifiedConfirmPasswordUrl =
            CustomerPortalUtil.getModifiedConfirmPasswordUrl(confirmPasswordUrl, iamAuthHookUrl)
        IAMClientSDK.getInstance(activity.applicationContext).startChromeTab(
            activity,
            modifiedConfirmPasswordUrl,
            Color.BLACK,
            object : IAMTokenCallback {
                override fun onTokenFetchInitiated() {
                    Handler(Looper.getMainLooper()).post {
                        callback?.onTokenFetchInitiated()
                    }
                }

                override fun onTokenFetchComplete(iamToken: IAMToken) {
                    Handler(Looper.getMainLooper()).post {
                        CreatorOAuthUtil.setLoginComplete(activity)
                        callback?.onTokenFetchComplete(null)
                    }
                }

                override fun onTokenFetchFailed(iamErrorCodes: IAMErrorCodes) {
                    Handler(Looper.getMainLooper()).post {
                        ZCreatorApplication.delegate.enableDeepLinkingIntentFilter()
                        callback?.onTokenFetchFailed(getCreatorErrorCodeMapping(iamErrorCodes))
                    }

                }
            })
    }

    @Throws(ZCException::class)
    override suspend fun handleUnConfirmedUser(context: Context): String? {
        // Portal users are never treated as unconfirmed, so this always returns null.
        return null
    }

    /**
     * Installs a placeholder user with empty strings and an empty list. Any ZCException from
     * setting it is swallowed.
     */
    override fun setZohoUserFromUserData(context: Context) {
        try {
            ZOHOUser.setZOHOUser(
                ZOHOUser(
                    "", "",
                    ArrayList(1), "", ""
                )
            )
        } catch (e: ZCException) {
            // Ignored: portal users have no separate user data to apply
        }
    }

    /**
     * Has no effect for portal apps.
     */
    override fun setCurrentPortalId(portalUrl: String?, portalId: Long) {

    }

    /**
     * Suspends until the SDK answers. The result is either the token string or an OAuthErrorCode,
     * so callers must check its type rather than assume a string.
     */
    override suspend fun getToken(context: Context): Any {
        return suspendCoroutine { continuation ->

            IAMClientSDK.getInstance(context).getToken(object : IAMTokenCallback {
                override fun onTokenFetchInitiated() {

                }

                override fun onTokenFetchComplete(token: IAMToken) {
                    continuation.resume(token.token)
                }

                // Failures resume with the mapped error code instead of throwing
                override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
                    continuation.resume(getCreatorErrorCodeMapping(errorCode))
                }

            })
        }
    }

    /**
     * Returns the URL unchanged, null included.
     */
    override fun transformURL(context: Context, urlStr: String?): String? {
        return urlStr
    }

    override fun handleRedirection(activity: Activity) {
        // Restores the deep-linking filter that the sign-in screens disabled, then hands the
        // redirect activity to the SDK.
        ZCreatorApplication.delegate.enableDeepLinkingIntentFilter()
        IAMClientSDK.getInstance(activity.applicationContext)
            .handleRedirection(activity)
    }

    /**
     * Both outcomes end in onLogoutSuccess, so callers never see a failed logout. listener must be
     * non-null, or the !! throws NullPointerException.
     */
    override fun logOutFromApp(context: Context, listener: OAuthLogoutListener?) {
        IAMClientSDK.getInstance(context).revoke(object : IAMClientSDK.OnLogoutListener {
            override fun onLogoutSuccess() {
                listener!!.onLogoutSuccess()
            }

            // Clear the stored account data locally and treat the logout as done
            override fun onLogoutFailed() {
                var sharedPref = NewSharedPref(context)
                // Nulls the stored account data under this key, clearing the local sign-in even
                // though the server-side revoke failed.
                sharedPref.setIntoStoredPref("com.zoho.accounts.data", null)
                listener!!.onLogoutSuccess()
            }
        })
    }

    override fun enhanceToken(context: Context, callback: OAuthTokenCallback?) {
        // A single main-thread handler is created per call and shared by all three callbacks.
        var handler = Handler(Looper.getMainLooper())
        val extraParams: HashMap<String, String> = HashMap()
        // Passed to the SDK as an extra parameter alongside the delegate's scopes.
        extraParams["servicename"] = "zohocreator"
        IAMClientSDK.getInstance(context).enhanceToken(
            ZCreatorApplication.delegate.getOAuthScopes(),
            extraParams, object : IAMTokenCallback {
                override fun onTokenFetchInitiated() {
                    handler.post {
                        callback?.onTokenFetchInitiated()
                    }
                }

                override fun onTokenFetchComplete(iamToken: IAMToken) {
                    handler.post {
                        CreatorOAuthUtil.setTokenEnhanced(context)
                        callback?.onTokenFetchComplete(null)
                    }
                }

                override fun onTokenFetchFailed(iamErrorCodes: IAMErrorCodes) {
                    handler.post {
                        // A scope that is already enhanced still marks the token as enhanced, yet
                        // the failure is still forwarded to the caller, mapped to NOT_HANDLED.
                        if (iamErrorCodes == IAMErrorCodes.scope_already_enhanced)
                            CreatorOAuthUtil.setTokenEnhanced(context)
                        callback?.onTokenFetchFailed(getCreatorErrorCodeMapping(iamErrorCodes))
                    }

                }
            })
    }

    /**
     * Has no effect for portal apps.
     */
    override fun changeToCNSetup(applicationContext: Context, isCN: Boolean) {

    }

    /** Points the SDK at a non-portal server's accounts URL and client; without [info] nothing changes. */
    override fun initWithBaseURL(context: Context, info: CreatorOAuthInfo?) {
        info ?: return
        // Unlike init, no portal ID is passed here.
        IAMClientSDK.getInstance(context).init(info.accountsURL, context.getString(R.string.redir_url), info.clientID, info.clientSecret, null, ZCreatorApplication.delegate.getOAuthScopes())
    }


    /**
     * INSTANCE is typed as the provider interface, so callers outside this class see only
     * CreatorOAuthProvider members.
     */
    companion object {
        val INSTANCE: CreatorOAuthProvider = ClientPortalOAuthImpl()
    }

}
