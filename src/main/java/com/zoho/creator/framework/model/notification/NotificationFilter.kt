package com.zoho.creator.framework.model.notification

/**
 * A filter of the notification list. filterValue is the value sent to the server.
 */
abstract class NotificationFilter {
    abstract val filterValue: String
}
