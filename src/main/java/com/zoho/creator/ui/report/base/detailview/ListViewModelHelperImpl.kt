/*
 * Implements ListViewModelHelper over the report of an attached ReportBaseViewModel.
 * attachToViewModelReport must run first, since every other member reads the lateinit view model.
 * The read-only members accept any report type. Loading, reloading and appending cast to
 * ZCListReport and go through its loadMore, reloadRecords, getReloadRecords and addRecords,
 * passing the current network state.
 */
package com.zoho.creator.ui.report.base.detailview

import android.app.Application
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel

/**
 * Pages through the records of a list report (the view model's report), 50 at a time; a calendar,
 * kanban or map report gives the records its screen loaded, with no paging.
 */
class ListViewModelHelperImpl : ListViewModelHelper {

    private lateinit var baseViewModel: ReportBaseViewModel<*>

    override fun attachToViewModelReport(baseViewModel: ReportBaseViewModel<*>) {
        this.baseViewModel = baseViewModel
    }

    override fun getReportViewModel(): ReportBaseViewModel<*> = baseViewModel

    /**
     * The report is read from the view model on every call, not cached.
     */
    private fun anyReport(): ZCReport = baseViewModel.requireReportFromLiveData()

    /**
     * Only the paging members use this, and they need a list report; any other type fails the
     * cast.
     */
    private fun report(): ZCListReport = anyReport() as ZCListReport

    private fun hasNetwork(): Boolean = ZCBaseUtil.isNetworkAvailable(baseViewModel.getApplication<Application>())

    override fun clearRecords() {
        anyReport().clearRecords()
    }

    override fun getRecords(): MutableList<ZCRecord> = (anyReport().getAllRecords() ?: ArrayList()) as MutableList<ZCRecord>

    /**
     * A report that is not a list report counts as fully loaded, so the pager never asks it for
     * more.
     */
    override fun isAllRecordsLoaded(): Boolean = (anyReport() as? ZCListReport)?.isLastReached ?: true

    override fun getTotalRecordsCount(): Int {
        val report = anyReport() as? ZCListReport ?: return getRecords().size
        // A negative total falls back to the loaded count, so -1 with 20 loaded records gives 20.
        return if (report.totalNoOfRecords >= 0) report.totalNoOfRecords else report.records.size
    }

    override suspend fun loadMoreRecords(forceLoad: Boolean, resetLoadingEntryID: Boolean): ReportDataParsedModel {
        val component = baseViewModel.zcComponent ?: throw noReportException()
        // A missing component, or a null page from loadMore, becomes the generic error exception
        // with code 2.
        return report().loadMore(forceLoad, hasNetwork(), component) ?: throw noReportException()
    }

    override suspend fun reloadRecords(forceLoad: Boolean, shouldNotifyReportStateChange: Boolean, totalRecordsCount: Int) {
        val component = baseViewModel.zcComponent ?: throw noReportException()
        report().reloadRecords(forceLoad, hasNetwork(), component, totalRecordsCount)
    }

    override suspend fun getReloadRecords(forceLoad: Boolean, shouldNotifyReportStateChange: Boolean): ReportDataParsedModel {
        val component = baseViewModel.zcComponent ?: throw noReportException()
        return report().getReloadRecords(forceLoad, hasNetwork(), component)
    }

    override fun updateLoadMoreRecords(reportDataParsedModel: ReportDataParsedModel?) {
        // A null model adds nothing.
        if (reportDataParsedModel != null) {
            report().addRecords(reportDataParsedModel)
        }
    }

    private fun noReportException(): ZCException {
        return ZCException(baseViewModel.getApplication<Application>().getString(R.string.commonerror_erroroccured), 2)
    }
}
