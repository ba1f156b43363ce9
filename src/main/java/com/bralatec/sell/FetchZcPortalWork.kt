package com.bralatec.sell

import com.bralatec.sell.utils.CustomerPortalUtil
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.utils.ZCFileUtil

/**
 * Fetches the portal details for the given portal URL, clearing the cache
 * first unless returning from the security consent page.
 */
internal suspend fun fetchZcPortal(
        isFromSecurityConsentPage: Boolean,
        mobilePortalUrl: String
): ZCPortal? {
        if (!isFromSecurityConsentPage) {
            ZCFileUtil.clearCacheBeforeLogin()
        }
        // Unlike FetchClientDetailsWork, stored customer portal data is not reset here; only the
        // file cache may be cleared.
        return CustomerPortalUtil.fetchPortalDetails(mobilePortalUrl)
}
