/*
 * Lists the categories a notification can fall into, UNKNOWN among them.
 */
package com.zoho.creator.framework.model.notification

enum class ZCNotificationCategory {
    RECORD, APPROVAL, ANNOUNCEMENT, RECORD_MENTIONS, BLUE_PRINT_TRANSITION, UNKNOWN
}
