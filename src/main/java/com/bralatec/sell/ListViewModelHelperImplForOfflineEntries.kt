/*
 * Feeds a list report view model with records stored offline for a form instead of fetched pages.
 * attachToViewModelReport stores the view model. Record queries then read the ZCListReport held in
 * its report live data. Reloads fetch the form's offlined records through ZOHOCreator and either
 * post them as a new success Resource or return them to the caller. Paging is not supported, but
 * updateLoadMoreRecords still appends any parsed model it is given.
 */
package com.bralatec.sell

import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.report.base.detailview.ListViewModelHelper
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import com.zoho.creator.ui.report.base.zcmodelsession.android.ReportContainerViewModel

class ListViewModelHelperImplForOfflineEntries : ListViewModelHelper {

    /**
     * Set only by attachToViewModelReport, which must run before any other method or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var baseViewModel: ReportBaseViewModel<ZCListReport>

    override fun attachToViewModelReport(baseViewModel: ReportBaseViewModel<*>) {
        // The generic argument is not checked at runtime, so a non-list report fails only later,
        // at the ZCListReport casts.
        this.baseViewModel = baseViewModel as ReportBaseViewModel<ZCListReport>
    }

    override fun getReportViewModel(): ReportBaseViewModel<*> {
        return baseViewModel
    }

    /**
     * Throws if no report has been posted to live data yet.
     */
    override fun clearRecords() {
        (baseViewModel.reportFromLiveData!! as ZCListReport).clearRecords()
    }

    override fun getRecords(): MutableList<ZCRecord> {
        return (baseViewModel.reportFromLiveData!! as ZCListReport).records
    }

    override fun isAllRecordsLoaded(): Boolean {
        return baseViewModel.requireReportFromLiveData().isLastReached
    }

    override fun getTotalRecordsCount(): Int {
        // Counts only the records now held in the report, not a total from a server.
        return baseViewModel.requireReportFromLiveData().records.size
    }

    override suspend fun loadMoreRecords(
        forceLoad: Boolean,
        resetLoadingEntryID: Boolean
    ): ReportDataParsedModel {

        // Offline entries come in one batch through reloadRecords, so any paging call here fails.
        throw UnsupportedOperationException( "Load more is not supported")
    }

    /**
     * Reloads the offlined records of the form
     */
    override suspend fun reloadRecords(
        forceLoad: Boolean,
        shouldNotifyReportStateChange: Boolean,
        totalRecordsCount: Int
    ) {

        // Get the form instance
        val form = (baseViewModel as ReportContainerViewModel).componentUIModelHolder?.form!!

        // Get the offlined records
        val reportDataParsedModel = ZOHOCreator.getFormOfflinedRecords(form, false)

        // Must be non-null; its asyncProperties are carried into the new Resource so a reload
        // keeps them.
        val oldResource = baseViewModel.reportLiveData.value!!

        // postValue delivers later on the main thread, so live data may still hold the old report
        // when this returns; forceLoad, shouldNotifyReportStateChange and totalRecordsCount are
        // ignored.
        baseViewModel.reportLiveData.postValue(
            Resource.success(
                ReportBaseViewModel.ReportObjectHolder(
                    reportDataParsedModel,
                    isFilteredFromLocal = false,
                    reportStateChangeCaused = false
                ), oldResource.asyncProperties
            )
        )

    }

    /**
     * Returns the model without posting it, using the records-only query instead of the one
     * reloadRecords uses.
     */
    override suspend fun getReloadRecords(
        forceLoad: Boolean,
        shouldNotifyReportStateChange: Boolean
    ): ReportDataParsedModel {

        // Get the form instance
        val form = (baseViewModel as ReportContainerViewModel).componentUIModelHolder?.form!!

        // Get the offlined records
        val reportDataParsedModel = ZOHOCreator.getFormOfflinedRecordsOnly(form, false)

        return reportDataParsedModel

    }

    override fun updateLoadMoreRecords(reportDataParsedModel: ReportDataParsedModel?) {

        // A null model leaves the report unchanged.
        if (reportDataParsedModel != null) {
            (baseViewModel.reportFromLiveData!! as ZCListReport).addRecords(reportDataParsedModel)
        }
    }
}
