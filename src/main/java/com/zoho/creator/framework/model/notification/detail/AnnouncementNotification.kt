/*
 * Detail of an announcement notification, whose only content is its target URL.
 */
package com.zoho.creator.framework.model.notification.detail

import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail

class AnnouncementNotification(val targetURL: String) : ZCAbstractNotificationDetail()
