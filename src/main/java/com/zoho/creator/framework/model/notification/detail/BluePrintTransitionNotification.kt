/*
 * Detail of a blueprint transition on a record. It passes the report and record fields to
 * AbstractReportNotification and adds only the component type.
 */
package com.zoho.creator.framework.model.notification.detail

import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.notification.detail.base.AbstractReportNotification
import com.zoho.creator.framework.model.notification.detail.model.PreferredReport

/**
 * The report link name and the preferred reports may be null, and both are handed to the base
 * class unchanged.
 */
class BluePrintTransitionNotification(
    scopeName: String,
    appLinkName: String,
    environment: ZCEnvironment,
    compLinkName: String?,
    val componentType: ZCComponentType,
    preferredReportList: List<PreferredReport>?,
    recordId: String
) : AbstractReportNotification(scopeName, appLinkName, environment, compLinkName, preferredReportList, recordId)
