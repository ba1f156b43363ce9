package com.zoho.creator.ui.report.base.actions

import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel

/**
 * A record action that ran on the server: the action, the records it ran on, its result and the
 * records sent back with it.
 */
class ListReportZCActionUIHolder(val action: ZCAction, val recordIds: List<String>) {
    var actionResult: ZCActionResult? = null
    var refreshedRecords: ReportDataParsedModel? = null
}
