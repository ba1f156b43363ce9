package com.bralatec.sell

import com.bralatec.sell.buildconfig.CommonBuildConfigurationImpl

/**
 * Build settings of this app: it signs in to a server or portal the user names, which may use a
 * certificate the device does not trust, so such a certificate may be accepted with the user's consent.
 */
class IndividualPortalAppBuildPropertiesImpl(application: ZCreatorApplication) : CommonBuildConfigurationImpl() {

    override fun getBypassSSLErrorWithConsent(): Boolean {
        return true
    }

    override fun getDisableWritingLogs(): Boolean {
        return false
    }

    override fun getRestrictOffline(): Boolean {
        return false
    }
}
