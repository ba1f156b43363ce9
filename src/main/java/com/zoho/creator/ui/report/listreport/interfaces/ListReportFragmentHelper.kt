package com.zoho.creator.ui.report.listreport.interfaces

import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentHelper

/**
 * What a list report's container calls back; adds bulk selection to ReportFragmentHelper.
 */
interface ListReportFragmentHelper : ReportFragmentHelper {
    /** The bulk action being chosen records for, while the list is in bulk mode. */
    fun getBulkActionIfBulkAction(): ZCAction?
    fun onClickForBulkActionExecutionAfterSelection(zcAction: ZCAction)
}
