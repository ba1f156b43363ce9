package com.zoho.creator.framework.model.notification.detail.base

import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.notification.detail.model.PreferredReport
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail

/**
 * A notification about a record, opened in a report. compLinkName is the report to open; when
 * preferred reports are given the user may pick another one of them.
 */
abstract class AbstractReportNotification(
    val scopeName: String,
    val appLinkName: String,
    val environment: ZCEnvironment,
    var compLinkName: String?,
    val preferredReportList: List<PreferredReport>?,
    val recordId: String
) : ZCAbstractNotificationDetail()
