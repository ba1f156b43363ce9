package com.zoho.creator.framework.model.notification.detail

import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail

/**
 * An approval task on a record. subComponentId is "" when the server sent none.
 */
class ApprovalNotification(
    val scopeName: String,
    val appLinkName: String,
    val environment: ZCEnvironment,
    val compLinkName: String,
    val recordId: String,
    val subComponentId: String
) : ZCAbstractNotificationDetail()
