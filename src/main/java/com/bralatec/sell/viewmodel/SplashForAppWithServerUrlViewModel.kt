package com.bralatec.sell.viewmodel

import android.app.Application
import com.bralatec.sell.AutomationOAuthProvider
import com.bralatec.sell.CreatorOAuthUtil
import com.bralatec.sell.MobileUtil
import com.bralatec.sell.MobileUtilNew
import com.bralatec.sell.ZCreatorApplication
import com.bralatec.sell.utils.ApplicationDashboardUtil
import com.bralatec.sell.utils.CustomerPortalUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.viewmodel.BaseViewModel

/**
 * The launcher screen's work after sign-in: the user's details and the portal's, then the bound
 * application's section list (kept in cache for the next screen) and the login housekeeping.
 */
class SplashForAppWithServerUrlViewModel(private val applicationInstance: Application) : BaseViewModel(applicationInstance) {

    var zohoUser: ZOHOUser? = null
        private set

    /** The section list could not be fetched for want of a network: the next screen fetches it again. */
    var isNetworkErrorOccurredInSectionListFetch = false
        private set

    /** Message of a failed section-list fetch of a portal or individual app, shown by the next screen. */
    var errorMessageForIndividualApp: String? = null
        private set

    @Throws(ZCException::class)
    suspend fun prefetchDoWorkAfterLogin(isUserLoggingIn: Boolean) {
        if (CreatorOAuthUtil.getOAuthProvider() is AutomationOAuthProvider) {
            CreatorOAuthUtil.getOAuthProvider().setZohoUserFromUserData(applicationInstance)
        }
        zohoUser = MobileUtilNew.getZohoUserObjectFromNetworkIfRequired(applicationInstance, true, true)
        if (ZCBaseUtil.isCustomerPortalApp(applicationInstance)) {
            CustomerPortalUtil.fetchPortalDetailsFromNetworkIfRequired(applicationInstance, false)
        }
    }

    @Throws(ZCException::class)
    suspend fun doWorkAfterLogin(isUserLoggingIn: Boolean) {
        isNetworkErrorOccurredInSectionListFetch = false
        errorMessageForIndividualApp = null
        MobileUtil.initializeAndStartOfflineSyncingServiceIfRequired(applicationInstance)
        if (ZCBaseUtil.isCustomerPortalApp(applicationInstance) || ZCreatorApplication.isCodeSignedApp) {
            val isNetworkAvailable = ZCBaseUtil.isNetworkAvailable(applicationInstance)
            try {
                ApplicationDashboardUtil.getSectionListForUser(applicationInstance, ZOHOCreator.getZCApplicationFromAppConfig(false), isNetworkAvailable, !isUserLoggingIn)
            } catch (e: ZCException) {
                when (e.type) {
                    1 -> isNetworkErrorOccurredInSectionListFetch = true
                    10, 17 -> throw e
                    else -> errorMessageForIndividualApp = e.message
                }
            }
        }
        MobileUtil.doInitialWorkAfterLogin(applicationInstance)
        if (zohoUser == null) {
            zohoUser = ZOHOCreator.getCurrentUser()
        }
    }
}
