package com.zoho.creator.ui.report.base.interfaces

import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCRecord

/**
 * What a report screen does for its ReportActionHandler: runs server actions through its view
 * model and enters bulk selection.
 */
interface ReportActionExecutionHelper {
    fun executeReportActionAsync(action: ZCAction)
    fun executeReportActionAsync(action: ZCAction, records: List<ZCRecord>)
    fun showOptionForBulkSelection(action: ZCAction)
    fun canExecuteAction(): Boolean
}
