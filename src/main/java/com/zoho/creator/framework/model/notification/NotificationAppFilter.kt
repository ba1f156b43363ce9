package com.zoho.creator.framework.model.notification

/**
 * Notifications of one application. scopeName is the owner (workspace) of the application.
 */
data class NotificationAppFilter(
    override val filterValue: String,
    val displayName: String,
    val scopeName: String
) : NotificationFilter()
