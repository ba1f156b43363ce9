/*
 * A notification filter that always sends "unread" to the server.
 */
package com.zoho.creator.framework.model.notification

class UnreadNotificationFilter : NotificationFilter() {

    override val filterValue: String
        get() = "unread"

    /**
     * Every instance equals every other, which agrees with the constant hash.
     */
    override fun equals(other: Any?) = other is UnreadNotificationFilter

    override fun hashCode() = filterValue.hashCode()
}
