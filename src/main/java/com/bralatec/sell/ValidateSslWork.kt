package com.bralatec.sell

import com.zoho.creator.framework.utils.ZOHOCreator

/**
 * Validates the SSL certificate of the domain behind the given portal URL.
 */
internal class ValidateSslWork(private val mobilePortalUrl: String) {

    suspend operator fun invoke() {
        // The portal URL is turned into the server URL whose domain is checked.
        val serverUrlForSslVerification = SplashScreenForOnPremise.getServerUrlForSSLVerification(mobilePortalUrl)
        ZOHOCreator.validateSSLForDomain(serverUrlForSslVerification)
    }
}
