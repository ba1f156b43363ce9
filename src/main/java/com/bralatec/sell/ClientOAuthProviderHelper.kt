package com.bralatec.sell

import android.app.Activity

/**
 * Extra hooks of a provider that signs in users of one client portal.
 */
interface ClientOAuthProviderHelper {

    /** portalUrl carries the prefix, e.g. "https://portal.example.com". */
    fun setCurrentPortalId(portalUrl: String?, portalId: Long)

    /** Opens the portal's confirm-password page; a completed sign-in is reported like a login. */
    fun showConfirmPasswordScreen(activity: Activity, callback: CreatorOAuthProvider.OAuthTokenCallback?, confirmPasswordUrl: String)
}
