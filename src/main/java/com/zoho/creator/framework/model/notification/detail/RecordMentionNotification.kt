package com.zoho.creator.framework.model.notification.detail

import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.notification.detail.base.AbstractReportNotification
import com.zoho.creator.framework.model.notification.detail.model.PreferredReport

/**
 * A mention in a record comment; commentId is the comment to show.
 */
class RecordMentionNotification(
    scopeName: String,
    appLinkName: String,
    environment: ZCEnvironment,
    compLinkName: String?,
    val componentType: ZCComponentType,
    preferredReportList: List<PreferredReport>?,
    recordId: String,
    val commentId: String
) : AbstractReportNotification(scopeName, appLinkName, environment, compLinkName, preferredReportList, recordId)
