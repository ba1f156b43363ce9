/*
 * Declares the network calls for notifications: paging the list, reading and updating the count,
 * loading app filters, marking one or all as read, clearing one and fetching details. Every method
 * is a suspend function that returns a NetworkResponse, so results and failures come back wrapped.
 * Several also declare JSONException, which callers must still catch.
 */
package com.zoho.creator.framework.repository.datasource.remote

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.notification.NotificationAppFilter
import com.zoho.creator.framework.model.notification.NotificationFilter
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.ZCNotificationListInfo
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail
import com.zoho.creator.framework.utils.NetworkResponse
import org.json.JSONException

interface NotificationRemoteDataSource {
    /**
     * lastId and the optional notificationFilter are sent alongside the two raw request strings on
     * each list fetch.
     */
    suspend fun getNotificationList(
        requestParams: String,
        request: String,
        lastId: String,
        notificationFilter: NotificationFilter?
    ) : NetworkResponse<ZCNotificationListInfo>

    @Throws(JSONException::class)
    suspend fun updateNotificationCount(zcApp: ZCApplication?) : NetworkResponse<Boolean>

    suspend fun getNotificationCount(zcApp: ZCApplication?): NetworkResponse<Int>

    suspend fun getNotificationFilters(): NetworkResponse<MutableList<NotificationAppFilter>>

    @Throws(JSONException::class)
    suspend fun markNotificationReadOrUnRead(
        zcApp: ZCApplication?,
        notification: ZCNotification
    ): NetworkResponse<Boolean>

    @Throws(JSONException::class)
    suspend fun markAllNotificationAsRead(zcApp: ZCApplication?): NetworkResponse<Boolean>

    @Throws(JSONException::class)
    suspend fun clearNotification(zcApp: ZCApplication?, notification: ZCNotification): NetworkResponse<Boolean>

    /**
     * The wrapped detail is nullable, so a successful response can still carry no detail.
     */
    suspend fun getNotificationDetails(
        zcApp: ZCApplication?,
        requestParams: String,
        notificationCategory: ZCNotificationCategory
    ): NetworkResponse<ZCAbstractNotificationDetail?>
}
