package com.bralatec.sell

import com.zoho.creator.framework.utils.ZOHOCreator

/**
 * Validates the SSL certificate of the domain behind the given portal URL.
 */
internal suspend fun consentForSslBypass(mobilePortalUrl: String) {
        // The portal URL is turned into the server URL whose domain is checked.
        val serverUrlForSslVerification = SplashScreenForOnPremise.getServerUrlForSSLVerification(mobilePortalUrl)
        ZOHOCreator.validateSSLForDomain(serverUrlForSslVerification)
}
