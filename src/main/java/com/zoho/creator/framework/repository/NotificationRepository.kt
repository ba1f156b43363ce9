/*
 * Each method forwards its arguments unchanged to NotificationRemoteDataSource and unwraps the
 * NetworkResponse with getValueOrThrow, so a failed response surfaces as the ZCException it
 * carries. A null zcApp is passed through to the data source as it is. Only
 * markNotificationReadOrUnRead touches local state, by changing the read flag of the notification
 * passed in.
 */
package com.zoho.creator.framework.repository

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.notification.NotificationAppFilter
import com.zoho.creator.framework.model.notification.NotificationFilter
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.ZCNotificationListInfo
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail
import com.zoho.creator.framework.repository.datasource.remote.NotificationRemoteDataSource
import org.json.JSONException
import javax.inject.Inject

/**
 * Notifications straight from the server (nothing is cached). Every call throws the failure's
 * ZCException.
 */
class NotificationRepository @Inject constructor(
    private val remoteDataSource: NotificationRemoteDataSource
) {

    /**
     * ownerName and appLinkName select one application's notifications (empty for all). lastId is
     * the id of the last notification already loaded, empty for the first page.
     */
    @Throws(ZCException::class)
    suspend fun getNotificationList(
        ownerName: String,
        appLinkName: String,
        lastId: String,
        notificationFilter: NotificationFilter?
    ): ZCNotificationListInfo {
        return remoteDataSource.getNotificationList(ownerName, appLinkName, lastId, notificationFilter).getValueOrThrow()
    }

    @Throws(ZCException::class)
    suspend fun getNotificationFilters(): MutableList<NotificationAppFilter> {
        return remoteDataSource.getNotificationFilters().getValueOrThrow()
    }

    /**
     * Each call makes a new request, because the count is not stored here.
     */
    @Throws(ZCException::class)
    suspend fun getNotificationCount(zcApp: ZCApplication?): Int {
        return remoteDataSource.getNotificationCount(zcApp).getValueOrThrow()
    }

    /**
     * Java callers must also handle JSONException. A false result from the server is returned as
     * it is, without throwing.
     */
    @Throws(ZCException::class, JSONException::class)
    suspend fun updateNotificationCount(zcApp: ZCApplication?): Boolean {
        return remoteDataSource.updateNotificationCount(zcApp).getValueOrThrow()
    }

    /**
     * Toggles the read state; on success the notification carries its new state.
     */
    @Throws(ZCException::class, JSONException::class)
    suspend fun markNotificationReadOrUnRead(zcApp: ZCApplication?, notification: ZCNotification): Boolean {
        // If the request fails, this throws before the notification is touched, so its local flag
        // stays as it was.
        val isMarked = remoteDataSource.markNotificationReadOrUnRead(zcApp, notification).getValueOrThrow()
        // A false result leaves the flag unchanged. For example, an unread notification that was
        // marked successfully becomes read.
        if (isMarked) {
            // The flag is inverted rather than set, so the local state has to match the server's
            // state before the call.
            notification.isRead = !notification.isRead
        }
        return isMarked
    }

    @Throws(ZCException::class, JSONException::class)
    suspend fun markAllNotificationAsRead(zcApp: ZCApplication?): Boolean {
        // ZCNotification objects held by the caller are not updated here.
        return remoteDataSource.markAllNotificationAsRead(zcApp).getValueOrThrow()
    }

    @Throws(ZCException::class, JSONException::class)
    suspend fun clearNotification(zcApp: ZCApplication?, notification: ZCNotification): Boolean {
        // The notification object passed in is neither changed nor removed here.
        return remoteDataSource.clearNotification(zcApp, notification).getValueOrThrow()
    }

    @Throws(ZCException::class)
    suspend fun getNotificationDetails(
        zcApp: ZCApplication?,
        notificationId: String,
        notificationCategory: ZCNotificationCategory
    ): ZCAbstractNotificationDetail? {
        // A successful response may hold a null detail, which is returned as it is.
        return remoteDataSource.getNotificationDetails(zcApp, notificationId, notificationCategory).getValueOrThrow()
    }
}
