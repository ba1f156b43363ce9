/*
 * Wraps calls to Creator server endpoints: each suspend function gets a URL object from ZCURL,
 * ZCURLNew or ReportAPI, sends it through NetworkUtil and returns the raw response for the caller
 * to parse. Every method turns an empty response into a ZCException with the localized
 * "an_error_has_occured" message and code 2, and most also attach an API label and the URL's
 * zcApi. Only the user-details and application-list methods branch on APIVersion, and the report
 * method branches on whether the component is internal; the rest accept a version they never read.
 * The only shared state is the notification version and channel values.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.ReportAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.notification.NotificationFilter
import com.zoho.creator.framework.network.NetworkUtil
import org.json.JSONObject
import org.w3c.dom.Document

object CreatorNetworkUtil {
    /**
     * Channel used whenever the app is not running in the individual-app flow.
     */
    private const val DEFAULT_NOTIFICATION_CHANNEL = 2
    /**
     * Current version of notification API - Update NOTIFICATION_VERSION if structure of notification API response is updated.
     */
    val NOTIFICATION_VERSION = 1

    /**
     * Has no backing field, so it is re-evaluated on every read and follows the current flow: 3
     * when ZOHOCreator.isIndividualAppFlow() is true, otherwise 2.
     */
    val NOTIFICATION_CHANNEL: Int
        get() = if (ZOHOCreator.isIndividualAppFlow()) 3 else DEFAULT_NOTIFICATION_CHANNEL

    @Throws(Exception::class)
    suspend fun getUserDetailsResponse(version: APIVersion): Any? {
        // Any version other than V2 takes the legacy XML path, so the result is a Document there
        // and a String for V2, which is why the return type is Any?.
        return if (version != APIVersion.V2) {
            val urlPair = ZCURL.userPersonalInfoURL()
            // A legacy result that is not a Document, including null, is reported as a ZCException
            // labelled "Fetch ZOHO User".
            NetworkUtil.postURLXML(urlPair.url, urlPair.nvPair) as? Document ?: throw ZCException(
                ZOHOCreator.resourceString.getString("an_error_has_occured"),
                2,
                ""
            ).setApiDetails("Fetch ZOHO User", urlPair.zcApi)
        } else {
            val response = NetworkUtil.postURLUsingGETMethod(ZCURLNew.getUserDetailsURLV2(), "User Details API")
            // The empty-response error for V2 carries a detail message instead of API details.
            if (response.isEmpty())
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "User details response is empty")
            else response
        }
    }

    /**
     * Returns the application list response for the version specified.
     *
     * @param version - API Version
     *
     * @throws Exception when response is empty.
     */
    @Throws(Exception::class)
    suspend fun getApplicationListResponse(space: ZCWorkSpace?, version: APIVersion): String {
        val response: String
        val api: String
        // The legacy path posts the URL's name-value pairs, while V2 sends a GET request scoped to
        // a workspace name.
        if (version != APIVersion.V2) {
            val appListUrlPair = ZCURL.appListURL()
            api = appListUrlPair.zcApi
            response = NetworkUtil.postURL(appListUrlPair.url, appListUrlPair.nvPair)
        } else { // For v2 of get applications API
            // When no workspace is passed, space?.name gives null and that null goes straight to
            // the URL builder.
            val appUrl = ZCURLNew.getApplicationListURLV2(space?.name)
            api = appUrl.zcApi
            response = NetworkUtil.postURLUsingGETMethod(appUrl, "App List API")
        }
        // Both branches share this check, and api records whichever endpoint was used so the
        // exception names the right one.
        if (response.isEmpty()) {
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
                    2,"")
                    .setApiDetails("Fetch application list", api)
        } else {
            return response
        }
    }

    /**
     * Fetch the download urls(ttf format) for all the font styles.
     * @param version - API Version
     * @param fontName - Font name for which download urls need to be fetched
     */
    @Throws(Exception::class)
    suspend fun getFontStylesResponse(version: APIVersion, fontName: String?): String {
        // fontName may be null and is passed on unchanged.
        val downloadUrlApi = ZCURLNew.getFontDownloadUrls(fontName)
        val response = NetworkUtil.postURLUsingGETMethod(downloadUrlApi, "Font Download Url")
        if (response.isEmpty()) {
            throw ZCException(
                ZOHOCreator.resourceString.getString("an_error_has_occured"),
                2,
                ""
            )
                .setApiDetails("Fetch font styles download url list", downloadUrlApi.zcApi)
        } else {
            return response
        }
    }

    @Throws(Exception::class)
    suspend fun getNotificationListResponse(
        ownerName: String?,
        appLinkName: String?,
        workspaceName: String?,
        notificationFilter: NotificationFilter?,
        version: APIVersion
    ): String {
        // The version argument is ignored, and any of the four values may be null when it reaches
        // the URL builder.
        val url = ZCURLNew.getNotificationListV2New(
            ownerName,
            appLinkName,
            workspaceName,
            notificationFilter
        )
        val response = NetworkUtil.postURLUsingGETMethod(url, "Notification List API")
        if (response.isEmpty()) {
            throw ZCException(
                ZOHOCreator.resourceString.getString("an_error_has_occured"),
                2,
                ""
            )
                .setApiDetails("Fetch notification list", url.zcApi)
        } else {
            return response
        }
    }

    @Throws(Exception::class)
    suspend fun getNotificationFiltersResponse(version: APIVersion): String {
        val url = ZCURLNew.getNotificationFiltersURL()
        val response = NetworkUtil.postURLUsingGETMethod(url, "Notification Filters API")
        if (response.isEmpty()) {
            throw ZCException(
                ZOHOCreator.resourceString.getString("an_error_has_occured"),
                2,
                ""
            )
                .setApiDetails("Fetch notification filters", url.zcApi)
        } else {
            return response
        }
    }

    @Throws(Exception::class)
    suspend fun getNotificationCountResponse(
        version: APIVersion,
        creatorWorkspace: ZCApplication?
    ): String {
        val url = ZCURLNew.getNotificationCountURL(creatorWorkspace)
        // An empty response is the only failure handled here; any other error from NetworkUtil
        // reaches the caller unchanged.
        val response = NetworkUtil.postURLUsingGETMethod(url, "Notification Count API")
        if (response.isEmpty()) {
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
                2,"")
                .setApiDetails("Get notification count", url.zcApi)
        } else {
            return response
        }
    }

    @Throws(Exception::class)
    suspend fun updateNotificationCountResponse(
        version: APIVersion,
        creatorWorkspace: ZCApplication?
    ): String {
        val url = ZCURLNew.getUpdateNotificationCountURL(creatorWorkspace)
        // A body is built only when a workspace is given; with null the PATCH goes out with a null
        // body.
        var jsonObject: JSONObject? = null
        if (creatorWorkspace != null) {
            val innerJsonObject = JSONObject()
            // workspaceId!! throws if the workspace has no id, and toLong throws for non-numeric
            // text; with workspaceId "123" and applicationID "456" the body becomes
            // {"data":{"scope_id":123,"application_id":456}}.
            innerJsonObject.put("scope_id", creatorWorkspace.workspaceId!!.toLong())
            innerJsonObject.put("application_id", creatorWorkspace.applicationID.toLong())
            jsonObject = JSONObject()
            jsonObject.put("data", innerJsonObject)
        }
        val response = NetworkUtil.postURLUsingPatchMethod(
            url,
            "Notification Count Update API",
            jsonObject?.toString()
        )
        if (response.isEmpty()) {
            throw ZCException(
                ZOHOCreator.resourceString.getString("an_error_has_occured"),
                2,
                ""
            )
                .setApiDetails("Update notification count", url.zcApi)
        } else {
            return response
        }
    }

    @Throws(Exception::class)
    suspend fun getNotificationRecordDetails(
        creatorWorkspace: ZCApplication?,
        apiVersion: APIVersion,
        notificationID: String?
    ): String {
        // notificationID is passed unchecked, so a null id reaches the URL builder as null.
        val apiUrl = ZCURLNew.getNotificationDetailsUrl(creatorWorkspace, notificationID)
        val notificationDetailsResponse = NetworkUtil.postURLUsingGETMethod(apiUrl, "Get Notification Details API")
        if (notificationDetailsResponse.isEmpty()) {
            throw ZCException(
                ZOHOCreator.resourceString.getString("an_error_has_occured"),
                2,
                ""
            )
                .setApiDetails("Get notification details", apiUrl.zcApi)
        } else {
            return notificationDetailsResponse
        }
    }

    @Throws(Exception::class)
    suspend fun getSectionList(creatorWorkspace: ZCApplication?, apiVersion: APIVersion): String {
        // The label given to setApiDetails below names the failure itself rather than the call,
        // unlike the other methods.
        val zcURL = ZCURLNew.getSectionListURLV2(creatorWorkspace)
        val apiResponse = NetworkUtil.postURLUsingGETMethod(zcURL, "Section List API")
        if (apiResponse.isEmpty()) {
            throw ZCException(
                ZOHOCreator.resourceString.getString("an_error_has_occured"),
                2,
                ""
            )
                .setApiDetails("Section List Response is empty", zcURL.zcApi)
        } else {
            return apiResponse
        }
    }

    @Throws(Exception::class)
    suspend fun getReportResponse(version: APIVersion, component: ZCComponent, nvPair: MutableList<BasicNameValuePair>): String {
        // The URL is always built from ReportAPI.V2, whatever version is passed.
        val urlPair = ReportAPI.V2.viewURL(component.getZCApp(), component.getComponentLinkName())

        // params is the caller's own list, not a copy, so the addAll below changes the list the
        // caller passed in.
        val params = nvPair
        val urlPairParams = urlPair.nvPair
        if (urlPairParams != null) {
            // For example, a caller list [a] and URL pairs [b] leave both params and nvPair
            // holding [a, b].
            params.addAll(urlPairParams)
        }

        val response: String
        if (!component.isInternalComponent) {
            response = NetworkUtil.postURL(urlPair.url, params, urlPair.headers)
        } else {
            // Internal components go without the OAuth header and with the auth token stripped
            // from the params, to the configured server (no fixed host).
            val url = urlPair.url
            // nvPair refers to the same list as params, so the pairs taken from urlPair have
            // already been added to it before the auth token is removed.
            response = NetworkUtil.postURL(url, ZCURL.removeAuthToken(nvPair), urlPair.headers, true)
        }
        // Both branches end in this check, so an empty report response from either server path
        // fails with the "Res empty" detail.
        if (response.isEmpty()) {
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
                    2,"Res empty")
                    .setApiDetails("Get Report", urlPair.zcApi)
        } else {
            return response
        }
    }
}
