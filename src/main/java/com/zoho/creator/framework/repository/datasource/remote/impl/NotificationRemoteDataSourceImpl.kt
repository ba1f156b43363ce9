/*
 * Wraps the notification endpoints in NetworkResponse objects; each method takes the start time
 * before its request and passes it to success or failure. The list, count, filter and detail calls
 * hand parsing straight to JSONParserNew. The read-state and clear calls instead get a URL pair
 * from ZCURLNew, send it with NetworkUtil using PATCH or DELETE, reject an empty body through
 * checkResponseNotEmpty, and then parse. Only ZCException is caught, so a JSONException escapes to
 * the caller, as the methods marked @Throws declare.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.notification.NotificationAppFilter
import com.zoho.creator.framework.model.notification.NotificationFilter
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.ZCNotificationListInfo
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.repository.datasource.remote.NotificationRemoteDataSource
import com.zoho.creator.framework.utils.APIVersion
import com.zoho.creator.framework.utils.CreatorNetworkUtil
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.ZCURLNew
import com.zoho.creator.framework.utils.ZOHOCreator
import org.json.JSONException
import org.json.JSONObject

/**
 * Every call turns a ZCException into a failure response. The list, count and filter calls go
 * through CreatorNetworkUtil; the read-state and clear calls build their requests here.
 */
class NotificationRemoteDataSourceImpl : NotificationRemoteDataSource {

    /**
     * requestParams and request are the owner and link name of the application whose
     * notifications are asked for (empty for all applications). lastId is the id of the last
     * notification already loaded, empty for the first page.
     */
    override suspend fun getNotificationList(
        requestParams: String,
        request: String,
        lastId: String,
        notificationFilter: NotificationFilter?
    ): NetworkResponse<ZCNotificationListInfo> {
        // Taken before the request, so the timing passed to either result covers both the request
        // and the parsing.
        val startTime = System.currentTimeMillis()
        try {
            val response = CreatorNetworkUtil.getNotificationListResponse(
                requestParams,
                request,
                lastId,
                notificationFilter,
                APIVersion.V2
            )
            // A null parse result becomes a ZCException with code 2, which the catch below returns
            // as a failure.
            val notificationListInfo = JSONParserNew.parseForNotificationsListV2(response) ?: throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2,
                "Notifications not found in response"
            )
            return NetworkResponse.success(notificationListInfo, response, startTime)
        } catch (exp: ZCException) {
            return NetworkResponse.failure(exp, startTime)
        }
    }

    @Throws(JSONException::class)
    override suspend fun updateNotificationCount(zcApp: ZCApplication?): NetworkResponse<Boolean> {
        val startTime = System.currentTimeMillis()
        try {
            val response = CreatorNetworkUtil.updateNotificationCountResponse(APIVersion.V2, zcApp)
            // The parser's result is returned as the Boolean value, together with the raw
            // response.
            return NetworkResponse.success(JSONParserNew.parseUpdateNotificationCountResponse(response), response, startTime)
        } catch (exp: ZCException) {
            return NetworkResponse.failure(exp, startTime)
        }
    }

    override suspend fun getNotificationCount(zcApp: ZCApplication?): NetworkResponse<Int> {
        val startTime = System.currentTimeMillis()
        try {
            val response = CreatorNetworkUtil.getNotificationCountResponse(APIVersion.V2, zcApp)
            // The parsed count is returned as is, together with the raw response.
            return NetworkResponse.success(JSONParserNew.parseNotificationCountResponse(response), response, startTime)
        } catch (exp: ZCException) {
            return NetworkResponse.failure(exp, startTime)
        }
    }

    override suspend fun getNotificationFilters(): NetworkResponse<MutableList<NotificationAppFilter>> {
        val startTime = System.currentTimeMillis()
        try {
            val response = CreatorNetworkUtil.getNotificationFiltersResponse(APIVersion.V2)
            // Copied into a mutable list to match the declared return type.
            val filters = JSONParserNew.parseNotificationApplicationFilters(response).toMutableList()
            return NetworkResponse.success(filters, response, startTime)
        } catch (exp: ZCException) {
            return NetworkResponse.failure(exp, startTime)
        }
    }

    /**
     * Asks for the opposite of the notification's current read state. The notification itself is
     * left unchanged.
     */
    @Throws(JSONException::class)
    override suspend fun markNotificationReadOrUnRead(
        zcApp: ZCApplication?,
        notification: ZCNotification
    ): NetworkResponse<Boolean> {
        val startTime = System.currentTimeMillis()
        try {
            // The pair's zcApi is reused in the error details if the body comes back empty.
            val urlPair = ZCURLNew.getMarkNotificationReadOrUnReadURL(zcApp, notification.rfId)
            // Example: a notification with isRead true sends {"is_read":false}.
            val body = JSONObject().put("is_read", !notification.isRead).toString()
            val response = NetworkUtil.postURLUsingPatchMethod(urlPair, "Notification Read Status API", body)
            checkResponseNotEmpty(response, "Mark notification read or unread", urlPair.zcApi)
            return NetworkResponse.success(JSONParserNew.parseMarkReadOrUnReadResponse(response), response, startTime)
        } catch (exp: ZCException) {
            return NetworkResponse.failure(exp, startTime)
        }
    }

    @Throws(JSONException::class)
    override suspend fun markAllNotificationAsRead(zcApp: ZCApplication?): NetworkResponse<Boolean> {
        val startTime = System.currentTimeMillis()
        try {
            val urlPair = ZCURLNew.getMarkAllNotificationsAsReadURL(zcApp)
            // This PATCH sends no request body.
            val response = NetworkUtil.postURLUsingPatchMethod(urlPair, "Mark All Notifications Read API", null)
            checkResponseNotEmpty(response, "Mark all notifications as read", urlPair.zcApi)
            return NetworkResponse.success(JSONParserNew.parseAllNotificationAsReadResponse(response), response, startTime)
        } catch (exp: ZCException) {
            return NetworkResponse.failure(exp, startTime)
        }
    }

    @Throws(JSONException::class)
    override suspend fun clearNotification(zcApp: ZCApplication?, notification: ZCNotification): NetworkResponse<Boolean> {
        val startTime = System.currentTimeMillis()
        try {
            val urlPair = ZCURLNew.getClearNotificationURL(zcApp, notification.rfId)
            // DELETE request; only the response text of the result is used.
            val response = NetworkUtil.postUrlHttpMethod(urlPair, "Clear Notification API", "DELETE", null, true).response
            checkResponseNotEmpty(response, "Clear notification", urlPair.zcApi)
            // The clear response is read with the read-state parser.
            return NetworkResponse.success(JSONParserNew.parseMarkReadOrUnReadResponse(response), response, startTime)
        } catch (exp: ZCException) {
            return NetworkResponse.failure(exp, startTime)
        }
    }

    /**
     * requestParams is the id of the notification whose target is asked for.
     */
    override suspend fun getNotificationDetails(
        zcApp: ZCApplication?,
        requestParams: String,
        notificationCategory: ZCNotificationCategory
    ): NetworkResponse<ZCAbstractNotificationDetail?> {
        val startTime = System.currentTimeMillis()
        try {
            // requestParams is sent as the notification id; the parsed detail may be null, which
            // the return type allows.
            val response = CreatorNetworkUtil.getNotificationRecordDetails(zcApp, APIVersion.V2, requestParams)
            val notificationDetail = JSONParserNew.parseNotificationDetailsNew(response, notificationCategory)
            return NetworkResponse.success(notificationDetail, response, startTime)
        } catch (exp: ZCException) {
            return NetworkResponse.failure(exp, startTime)
        }
    }

    /**
     * Throws rather than returns, so the caller's catch turns an empty body into a failure
     * response; a whitespace-only body is not empty and passes.
     */
    private fun checkResponseNotEmpty(response: String, apiName: String, zcApi: String?) {
        if (response.isEmpty()) {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2,
                ""
            ).setApiDetails(apiName, zcApi)
        }
    }
}
