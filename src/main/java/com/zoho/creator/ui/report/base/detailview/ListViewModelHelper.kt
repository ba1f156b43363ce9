/*
 * Defines the record source for the detail pager. A view model is attached first. The record list,
 * the loaded and total counts, and the suspend calls that load more or reload then all work on
 * that view model's report.
 */
package com.zoho.creator.ui.report.base.detailview

import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel

/**
 * The records a record-detail pager pages through, and how more of them are fetched.
 */
interface ListViewModelHelper {
    fun attachToViewModelReport(baseViewModel: ReportBaseViewModel<*>)
    fun getReportViewModel(): ReportBaseViewModel<*>
    fun clearRecords()
    fun getRecords(): MutableList<ZCRecord>
    fun isAllRecordsLoaded(): Boolean
    fun getTotalRecordsCount(): Int
    suspend fun loadMoreRecords(forceLoad: Boolean, resetLoadingEntryID: Boolean): ReportDataParsedModel
    suspend fun reloadRecords(forceLoad: Boolean, shouldNotifyReportStateChange: Boolean, totalRecordsCount: Int)
    suspend fun getReloadRecords(forceLoad: Boolean, shouldNotifyReportStateChange: Boolean): ReportDataParsedModel
    fun updateLoadMoreRecords(reportDataParsedModel: ReportDataParsedModel?)
}
