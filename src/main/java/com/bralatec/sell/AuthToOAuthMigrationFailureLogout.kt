package com.bralatec.sell

import com.zoho.creator.framework.utils.ZCAPI

/**
 * Logout listener of a failed move from the old auth token to OAuth: writes the failure to the
 * OAuth log once the user is logged out, then hands over to the caller's listener.
 */
class AuthToOAuthMigrationFailureLogout(
    private val exceptionMessage: String,
    private val oAuthLogoutListener: CreatorOAuthProvider.OAuthLogoutListener
) : CreatorOAuthProvider.OAuthLogoutListener {

    override fun onLogoutSuccess() {
        ZCAPI.writeOAuthLogMessage("AuthToOAuthMigration", exceptionMessage)
        oAuthLogoutListener.onLogoutSuccess()
    }
}
