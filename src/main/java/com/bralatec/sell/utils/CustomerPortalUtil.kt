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

    /** The portal the user typed (or a link named), looked up on the creator server; null on a malformed answer. */
    suspend fun fetchPortalDetails(mobilePortalUrl: String): ZCPortal? = ZOHOCreator.getPortalDetails(mobilePortalUrl)

    /** The bound portal is fetched again unless this run already confirmed it ([forceFetch] always fetches). */
    suspend fun fetchPortalDetailsFromNetworkIfRequired(context: Context, forceFetch: Boolean) {
        val current = ZOHOCreator.getZCPortalFromAppConfig()
        if (!forceFetch && current != null && current.statusInt == 1) {
            return
        }
        val mobilePortalUrl = getLastLoadedPortalUrlFromPref(context)
        if (mobilePortalUrl.isEmpty()) {
            return
        }
        val portal = fetchPortalDetails(mobilePortalUrl) ?: return
        if (portal.statusInt != 2) {
            applyZCPortalToStaticVariables(portal)
            storeZCPortalDetailsInPref(context, portal)
            setCurrentApplicationFromPortalInfo(portal)
        }
    }

    /** The portal URL stored by the last successful lookup; "" when none. */
    fun getLastLoadedPortalUrlFromPref(context: Context): String =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString("MOBILEAPPID", null) ?: ""

    /** The current application becomes the one the portal serves, when the portal was applied. */
    fun setCurrentApplicationFromPortalInfo(portal: ZCPortal) {
        val config = ZOHOCreator.appConfig
        if (config is PortalAppConfig && config.portal === portal) {
            ZOHOCreator.getZCApplicationFromAppConfig(true)
        }
    }

    /** The portal URL a link names: its domain, and the application's path when one is given. */
    fun getMobilePortalUrl(urlDomain: String?, appLinkName: String?): String {
        val domain = urlDomain.orEmpty().trimEnd('/')
        val base = if (domain.contains("://")) domain else ZOHOCreator.getPrefix() + "://" + domain
        return if (appLinkName.isNullOrEmpty()) base else "$base/$appLinkName"
    }

    /** The confirm-password page, told to continue to the portal's sign-in (iamAuthHookUrl) afterwards. */
    fun getModifiedConfirmPasswordUrl(confirmPasswordUrl: String, iamAuthHookUrl: String?): String {
        if (iamAuthHookUrl.isNullOrEmpty()) {
            return confirmPasswordUrl
        }
        return Uri.parse(confirmPasswordUrl).buildUpon().appendQueryParameter("serviceurl", iamAuthHookUrl).build().toString()
    }
}
