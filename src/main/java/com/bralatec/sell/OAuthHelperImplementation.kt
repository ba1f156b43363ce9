/*
 * Supplies the framework's OAuth hooks by passing each call to the provider from CreatorOAuthUtil,
 * with the application context. getAccessToken turns the provider's token result into a string,
 * null or a thrown exception. getTransformedUrl remembers transformed URLs for the current user
 * id. That id and the URL cache are instance fields without synchronization, and clearCache
 * empties the cache but keeps the id.
 */
package com.bralatec.sell

import android.content.Context
import android.os.NetworkOnMainThreadException

import com.bralatec.sell.CreatorOAuthProvider.OAuthErrorCode
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil

public class OAuthHelperImplementation : ZCOauthHelper {

    private var zuid: String? = null
    /**
     * Maps an original URL to its transformed form. It is filled only while zuid is non-null and
     * only with non-empty results, and it is dropped whenever the user id changes.
     */
    private val transformUrlCache = HashMap<String, String>()

    /**
     * Returns null when no user is signed in, when the provider gives neither a String nor an
     * OAuthErrorCode, or after an unconfirmed user is handed back to the provider. A network error
     * becomes ZCException code 1 with the no-network text, and other codes become code 10.
     */
    override suspend fun getAccessToken(): String? {
        val context: Context = ZCBaseUtil.getApplicationContext()
        if (CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(context)) {
            val token: Any? = CreatorOAuthUtil.getOAuthProvider().getToken(context)
            if (token is String) {
                return token
            } else if (token is OAuthErrorCode) {
                when (token) {
                    OAuthErrorCode.NETWORK_ON_MAIN_THREAD -> throw NetworkOnMainThreadException()
                    OAuthErrorCode.UNCONFIRMED_USER -> CreatorOAuthUtil.getOAuthProvider().handleUnConfirmedUser(context)
                    OAuthErrorCode.INVALID_TOKEN -> throw ZCException("Invalid token", 10)
                    OAuthErrorCode.NETWORK_ERROR -> throw ZCException(context.resources.getString(R.string.commonerror_nonetwork), 1)
                    else -> throw ZCException("Invalid token", 10)
                }
            }
        }
        return null
    }

    override fun isUserSignedIn(): Boolean {
        return CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(ZCBaseUtil.getApplicationContext())
    }

    override fun getTransformedUrl(url: String): String? {
        val currentUser = ZOHOCreator.getCurrentUser()

        // For example, if the cache was built for user "A" and the current user is now "B" or
        // nobody, the id and every cached URL are discarded.
        if (zuid != null && (currentUser == null || zuid != currentUser.getZuId())) {
            zuid = null
            transformUrlCache.clear()
        }

        if (currentUser != null && zuid == null) {
            zuid = currentUser.getZuId()
            // An empty id counts as no user, so transformations skip the cache.
            if (zuid != null && zuid!!.isEmpty()) {
                zuid = null
            }
        }

        if (zuid == null) {
            return CreatorOAuthUtil.getOAuthProvider().transformURL(ZCBaseUtil.getApplicationContext(), url)
        } else {
            var transformedUrl = transformUrlCache[url]
            if (transformedUrl != null) {
                return transformedUrl
            }
            transformedUrl = CreatorOAuthUtil.getOAuthProvider().transformURL(ZCBaseUtil.getApplicationContext(), url)!!
            // Empty results are not stored, so the next call asks the provider again.
            if (transformedUrl.length > 0) {
                transformUrlCache[url] = transformedUrl
            }
            return transformedUrl
        }
    }

    override fun checkAndLogout(): Boolean {
        return CreatorOAuthUtil.getOAuthProvider().checkAndLogout(ZCBaseUtil.getApplicationContext())
    }

    fun clearCache() {
        transformUrlCache.clear()
    }
}
