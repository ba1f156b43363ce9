/*
 * Fetches the records of the list report held in reportLiveData on the IO dispatcher. Each outcome
 * is published as an event on recordsUpdated, and reportLiveData is not changed here. fetchRecords
 * reloads from the start and loadMoreRecords asks for the next page. Both go through fetch, which
 * needs the report and component already loaded and otherwise does nothing.
 * getRefreshedRecordsAfterAction reloads with the same call but returns null on failure.
 */
package com.zoho.creator.ui.report.listreport.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The list report of a list report screen and its paging: pages of 50 records, fetched again
 * from the first one on a refresh. Fetched pages go to recordsUpdated; the screen adds them to
 * the report.
 */
class ListReportViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    ReportBaseViewModel<ZCListReport>(application, savedStateHandle) {

    /**
     * Each loading, success and failure is a new ViewModelEvent. A success can carry a null model,
     * because the fetch calls return a nullable result.
     */
    val recordsUpdated = MutableLiveData<ViewModelEvent<Resource<ReportDataParsedModel>>>()

    /**
     * This does nothing until a report has been loaded into reportLiveData.
     */
    fun clearRecords() {
        reportFromLiveData?.internalObjectCacheClear()
    }

    fun fetchRecords(hasNetwork: Boolean, asyncProperties: AsyncProperties) {
        fetch(asyncProperties) { report, component -> report.getReloadRecords(true, hasNetwork, component) }
    }

    /**
     * The list's footer shows this request's loader and retry, so the screen's own loader and
     * error page are left out.
     */
    fun loadMoreRecords(hasNetwork: Boolean, asyncProperties: AsyncProperties) {
        // These flags are set on the caller's own object, which then rides in every resource of
        // this request.
        asyncProperties.showLoading = false
        asyncProperties.isDismissLoading = true
        fetch(asyncProperties) { report, component -> report.loadMore(false, hasNetwork, component) }
    }

    private fun fetch(
        asyncProperties: AsyncProperties,
        call: suspend (ZCListReport, com.zoho.creator.framework.model.components.ZCComponent) -> ReportDataParsedModel?
    ) {
        val report = reportFromLiveData ?: return
        val component = zcComponent ?: return
        // setValue is used, so fetch must be called on the main thread. Observers see loading
        // before any result.
        recordsUpdated.value = ViewModelEvent(Resource.loading(asyncProperties))
        viewModelScope.launch {
            try {
                // Only the call runs on IO. The result is posted after returning to
                // viewModelScope's main dispatcher.
                val model = withContext(Dispatchers.IO) { call(report, component) }
                recordsUpdated.value = ViewModelEvent(Resource.success(model, asyncProperties))
            } catch (e: ZCException) {
                recordsUpdated.value = ViewModelEvent(Resource.failure(e, asyncProperties))
            }
        }
    }

    /**
     * This passes true where fetchRecords passes hasNetwork, so the refresh always asks for
     * network.
     */
    override suspend fun getRefreshedRecordsAfterAction(report: ZCListReport, action: ZCAction): ReportDataParsedModel? {
        val component = zcComponent ?: return null
        return try {
            report.getReloadRecords(true, true, component)
        } catch (e: ZCException) {
            null
        }
    }
}
