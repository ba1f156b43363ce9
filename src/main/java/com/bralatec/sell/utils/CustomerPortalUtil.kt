package com.bralatec.sell.utils

import android.content.Context
import android.net.Uri
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.utils.ZOHOCreator

/**
 * The customer portal the app is bound to: kept in the "CUSTOMERPORTAL" preferences (the keys
 * ZCAppConfiguration reads at start) and applied to ZOHOCreator.
 */
object CustomerPortalUtil {

    private const val PREF_NAME = "CUSTOMERPORTAL"

    /**
     * A portal with an owner and an application becomes the app's configuration, and its domain the
     * portal domain; a portal without them leaves ZOHOCreator unchanged.
     */
    fun applyZCPortalToStaticVariables(portal: ZCPortal) {
        if (portal.sharedBy.isNullOrEmpty() || portal.appLinkName.isNullOrEmpty()) {
            return
        }
        ZOHOCreator.appConfig = PortalAppConfig(portal)
        if (!portal.portalDomainWithoutPrefix.isNullOrEmpty()) {
            ZOHOCreator.setPortalDomain(portal.portalDomainWithoutPrefix)
        }
    }

    fun storeZCPortalDetailsInPref(context: Context, portal: ZCPortal) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
            .putString("PORTALWORKSPACEID", portal.workspaceId)
            .putString("PORTALSHAREDBY", portal.sharedBy)
            .putString("PORTALAPPLINKNAME", portal.appLinkName)
            .putString("PORTALAPPDISPLAYNAME", portal.appDisplayName)
            .putLong("PORTALID", portal.portalID)
            .putBoolean("PORTALSELFSIGNUP", portal.isSelfSignUp)
            .putString("PORTALURL", portal.portalDomainWithoutPrefix)
            .putString("MOBILEAPPID", portal.mobilePortalURL)
            .putString("PORTALAPPLICATIONID", portal.applicationId)
            .putString("PORTALSUBDOMAIN", portal.subDomain)
            .putString("CREATOR_SERVER_DOMAIN", portal.creatorServerDomain)
            .putString("Client_ID", portal.clientID)
            .putString("Client_Secret", portal.clientSecret)
            .apply()
    }

    /** Forgets the stored portal; the ISCUSTOMERPORTAL flag stays. */
    fun clearCustomerPortalStoredData(context: Context) {
        val preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val editor = preferences.edit()
        for (key in preferences.all.keys) {
            if (key != "ISCUSTOMERPORTAL") {
                editor.remove(key)
            }
        }
        editor.apply()
    }

    fun resetPortalDetailsInZohoCreator() {
        if (ZOHOCreator.appConfig is PortalAppConfig) {
            ZOHOCreator.appConfig = null
        }
        ZOHOCreator.setPortalDomain(null)
    }

    /** The confirm-password page, told to continue to the portal's sign-in (iamAuthHookUrl) afterwards. */
    fun getModifiedConfirmPasswordUrl(confirmPasswordUrl: String, iamAuthHookUrl: String?): String {
        if (iamAuthHookUrl.isNullOrEmpty()) {
            return confirmPasswordUrl
        }
        return Uri.parse(confirmPasswordUrl).buildUpon().appendQueryParameter("serviceurl", iamAuthHookUrl).build().toString()
    }
}
