package com.bralatec.sell

import com.bralatec.sell.utils.CustomerPortalUtil
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import java.util.HashMap

/**
 * Resets stored customer portal data, fetches the on-premise build version
 * and then returns the client details of the given server.
 */
internal suspend fun SplashScreenForOnPremise.fetchClientDetails(
        isFromSecurityConsentPage: Boolean,
        serverURL: String
): HashMap<String, out Any?> {
        val premise = this
        // Portal data is reset on every call, including after the security consent page; only the
        // file cache depends on that flag.
        CustomerPortalUtil.clearCustomerPortalStoredData(premise)
        CustomerPortalUtil.resetPortalDetailsInZohoCreator()
        // The cache is kept when returning from the security consent page.
        if (!isFromSecurityConsentPage) {
            ZCFileUtil.clearCacheBeforeLogin()
        }
        // The build version is fetched and set before the client details are requested from the
        // same server URL.
        ZOHOCreator.fetchAndSetOnPremiseBuildVersion(serverURL, true)
        return ZOHOCreator.getOnPremiseClientDetails(serverURL)
}
