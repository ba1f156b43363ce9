package com.zoho.creator.framework.model.notification

/**
 * A page of notifications. isLastReached is true when the server has no older ones.
 */
class ZCNotificationListInfo(
    val notifications: MutableList<ZCNotification>,
    var isLastReached: Boolean
)
