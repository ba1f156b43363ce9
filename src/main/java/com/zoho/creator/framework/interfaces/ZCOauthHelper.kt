package com.zoho.creator.framework.interfaces

import com.zoho.creator.framework.exception.ZCException
import kotlinx.coroutines.runBlocking

/**
 * OAuth hooks the embedding app provides: the access token for API calls and the signed-in state.
 */
interface ZCOauthHelper {

    /** The current access token, or null when no user is signed in. */
    @Throws(ZCException::class)
    suspend fun getAccessToken(): String?

    fun isUserSignedIn(): Boolean

    /** The url as the signed-in session must load it (for example with a login ticket). */
    fun getTransformedUrl(url: String): String?

    /** Signs the user out when the session can no longer be used; returns whether it did. */
    fun checkAndLogout(): Boolean

    /** getAccessToken for callers outside coroutines; blocks the calling thread. */
    @Throws(ZCException::class)
    fun getAccessTokenSync(): String? = runBlocking { getAccessToken() }
}
