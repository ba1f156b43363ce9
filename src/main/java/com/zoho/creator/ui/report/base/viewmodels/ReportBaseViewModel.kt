package com.zoho.creator.ui.report.base.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ListReportQuery
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ReportRequestQuery
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.report.base.RecordsCountViewModel
import com.zoho.creator.ui.report.base.actions.ListReportZCActionUIHolder
import com.zoho.creator.ui.report.base.zcmodelsession.android.ReportContainerViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The report of a report screen and the server calls on it: fetching the report (network or
 * cache), its records count, record actions and a background refresh of a cached report.
 */
open class ReportBaseViewModel<T : ZCReport>(application: Application, savedStateHandle: SavedStateHandle) :
    ReportContainerViewModel(application, savedStateHandle) {

    class ReportObjectHolder<T>(val report: T, val isFilteredFromLocal: Boolean, val reportStateChangeCaused: Boolean = false)

    var zcApp: ZCApplication? = null
    var zcComponent: ZCComponent? = null
    var isInitialFetchCompleted = false

    val reportLiveData = MutableLiveData<Resource<ReportObjectHolder<T>>>()
    val actionResultLiveData = MutableLiveData<ViewModelEvent<Resource<ListReportZCActionUIHolder>>>()
    val reportLevelActionLiveData = MutableLiveData<ViewModelEvent<Resource<ZCActionResult>>>()
    val updatedReport = MutableLiveData<ViewModelEvent<Resource<ZCReport>>>()

    private val ownRecordCountLiveData = MutableLiveData<Resource<Int>>()
    private var recordsCountViewModel: RecordsCountViewModel? = null
    private var isOfflineViewMode = false

    val recordCountLiveData: LiveData<Resource<Int>>
        get() = recordsCountViewModel?.recordCountLiveData ?: ownRecordCountLiveData

    val reportFromLiveData: T?
        get() = reportLiveData.value?.data?.report

    val reportObjectHolderFromLiveData: ReportObjectHolder<T>?
        get() = reportLiveData.value?.data

    fun requireReportFromLiveData(): T = reportFromLiveData ?: throw IllegalStateException("Report not loaded")

    fun setRecordsCountViewModel(viewModel: RecordsCountViewModel) {
        recordsCountViewModel = viewModel
    }

    /**
     * The offline copy is shown when it may be loaded and there is no network, or when forced.
     */
    fun configureOfflineDetailsForComponent(component: ZCComponent, canLoadOfflineView: Boolean, forceLoadOfflineView: Boolean) {
        isOfflineViewMode = forceLoadOfflineView || (canLoadOfflineView && component.isStoredInOffline && !isNetworkAvailable())
    }

    fun isUserViewingOfflineView(): Boolean = isOfflineViewMode

    private fun isNetworkAvailable(): Boolean = com.zoho.creator.ui.base.ZCBaseUtil.isNetworkAvailable(getApplication())

    /** With a network the server is asked even when a cached copy exists. */
    fun fetchReportFromNetwork(component: ZCComponent, hasNetwork: Boolean, asyncProperties: AsyncProperties, forceRefresh: Boolean = false) {
        loadReport(component, hasNetwork, forceRefresh || hasNetwork, asyncProperties)
    }

    fun fetchReportFromCache(component: ZCComponent, hasNetwork: Boolean, asyncProperties: AsyncProperties) {
        loadReport(component, hasNetwork, false, asyncProperties)
    }

    @Suppress("UNCHECKED_CAST")
    private fun loadReport(component: ZCComponent, hasNetwork: Boolean, forceRefresh: Boolean, asyncProperties: AsyncProperties) {
        if (asyncProperties.retryFun == null) {
            asyncProperties.retryFun = { loadReport(component, isNetworkAvailable(), forceRefresh, asyncProperties) }
        }
        reportLiveData.value = Resource.loading(asyncProperties)
        viewModelScope.launch {
            try {
                val report = withContext(Dispatchers.IO) {
                    ZOHOCreator.daggerAppComponent.reportRepository.getReport(component, forceRefresh, hasNetwork, getFirstPageQuery(component)) as T
                }
                report.isShowingOfflineView = !hasNetwork && component.isStoredInOffline
                onReportFetched(report)
                updateReportInComponentUIModelHolder(component, report)
                reportLiveData.value = Resource.success(ReportObjectHolder(report, false, report.isCachedReport), asyncProperties)
            } catch (e: ZCException) {
                reportLiveData.value = Resource.failure(e, asyncProperties)
            } catch (e: ClassCastException) {
                reportLiveData.value = Resource.failure(ZCException(e.message ?: "", 2), asyncProperties)
            }
        }
    }

    /** A list report's first page is asked as records 1-50, so paging knows whether more follow. */
    private fun getFirstPageQuery(component: ZCComponent): ReportRequestQuery {
        return if (component.type == ZCComponentType.REPORT) ListReportQuery(1, 50) else ReportRequestQuery()
    }

    protected open fun onReportFetched(report: T) {
        if (report.records().isNotEmpty()) {
            ZOHOCreatorReportUtil.setRecordSpecificCustomActionsInRecordActions(report, report.records())
        }
    }

    private fun ZCReport.records(): List<ZCRecord> = getAllRecords() ?: emptyList()

    /**
     * Fetches the report again from the server for a report shown from the cache; the result goes
     * to updatedReport.
     */
    fun executeReportFetchTask() {
        val component = zcComponent ?: return
        val asyncProperties = asyncProperties { }
        updatedReport.value = ViewModelEvent(Resource.loading(asyncProperties))
        viewModelScope.launch {
            try {
                val report = withContext(Dispatchers.IO) {
                    ZOHOCreator.daggerAppComponent.reportRepository.getReport(component, true, true, getFirstPageQuery(component)) as ZCReport
                }
                updatedReport.value = ViewModelEvent(Resource.success(report, asyncProperties))
            } catch (e: ZCException) {
                updatedReport.value = ViewModelEvent(Resource.failure(e, asyncProperties))
            }
        }
    }

    fun updateRecordsCountInModel(count: Int?) {
        val report = reportFromLiveData ?: return
        report.totalNoOfRecords = count ?: -1
    }

    fun fetchRecordCount() {
        val report = reportFromLiveData ?: return
        val countViewModel = recordsCountViewModel
        val target = countViewModel?.mutableRecordCountLiveData ?: ownRecordCountLiveData
        val asyncProperties = asyncProperties { showLoading = false }
        target.value = Resource.loading(asyncProperties)
        viewModelScope.launch {
            try {
                val count = withContext(Dispatchers.IO) {
                    if (report.isShowingOfflineView || report.isCachedReport) report.records().size
                    else ZOHOCreatorReportUtil.getRecordsCount(report)
                }
                target.value = Resource.success(count, asyncProperties)
            } catch (e: ZCException) {
                target.value = Resource.failure(e, asyncProperties)
            }
        }
    }

    fun isCriteriaAppliedForReport(report: ZCReport): Boolean {
        val params = ArrayList<BasicNameValuePair>()
        ZOHOCreatorReportUtil.addCriteriaParamsForRecordsFetch(report, false, params)
        return params.isNotEmpty()
    }

    fun executeAction(action: ZCAction, asyncProperties: AsyncProperties, hasNetwork: Boolean) {
        val report = reportFromLiveData ?: return
        if (!hasNetwork) {
            reportLevelActionLiveData.value = ViewModelEvent(Resource.failure(noNetworkException(), asyncProperties))
            return
        }
        reportLevelActionLiveData.value = ViewModelEvent(Resource.loading(asyncProperties))
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { ZOHOCreatorReportUtil.executeRecordAction(report, action, emptyList()) }
                reportLevelActionLiveData.value = ViewModelEvent(Resource.success(result, asyncProperties))
            } catch (e: ZCException) {
                reportLevelActionLiveData.value = ViewModelEvent(Resource.failure(e, asyncProperties))
            }
        }
    }

    fun executeAction(action: ZCAction, records: List<ZCRecord>, asyncProperties: AsyncProperties, hasNetwork: Boolean) {
        val report = reportFromLiveData ?: return
        if (!hasNetwork) {
            actionResultLiveData.value = ViewModelEvent(Resource.failure(noNetworkException(), asyncProperties))
            return
        }
        val recordIds = records.map { it.recordId }
        actionResultLiveData.value = ViewModelEvent(Resource.loading(asyncProperties))
        viewModelScope.launch {
            try {
                val holder = ListReportZCActionUIHolder(action, recordIds)
                val result = withContext(Dispatchers.IO) {
                    val actionResult = ZOHOCreatorReportUtil.executeRecordAction(report, action, recordIds)
                    if (!actionResult.isError && action.type != ZCActionType.DELETE) {
                        holder.refreshedRecords = getRefreshedRecordsAfterAction(report, action)
                    }
                    actionResult
                }
                holder.actionResult = result
                if (action.type == ZCActionType.DELETE) {
                    removeDeletedRecords(report, recordIds, result)
                }
                actionResultLiveData.value = ViewModelEvent(Resource.success(holder, asyncProperties))
            } catch (e: ZCException) {
                actionResultLiveData.value = ViewModelEvent(Resource.failure(e, asyncProperties))
            }
        }
    }

    /**
     * The records to show after a duplicate or custom action changed them; null keeps the list.
     */
    protected open suspend fun getRefreshedRecordsAfterAction(report: T, action: ZCAction): ReportDataParsedModel? = null

    /**
     * Deleted records leave the report at once (results without a record id stand for the asked ids).
     */
    private fun removeDeletedRecords(report: T, recordIds: List<String>, result: ZCActionResult) {
        val results = result.recordActionResults
        val deletedIds = if (results.all { it.recordId == -1L }) {
            if (result.isError) emptySet() else recordIds.toSet()
        } else {
            results.filter { !it.isError && it.recordId != -1L }.map { it.recordId.toString() }.toSet()
        }
        val records = report.getAllRecords() as? MutableList<ZCRecord> ?: return
        val sizeBefore = records.size
        records.removeAll { it.recordId in deletedIds }
        if (report.totalNoOfRecords > 0) {
            report.totalNoOfRecords = (report.totalNoOfRecords - (sizeBefore - records.size)).coerceAtLeast(0)
        }
    }

    /**
     * After a record action, the report is fetched again from the server.
     */
    open fun onReportActionsExecuted(asyncProperties: AsyncProperties) {
        val component = zcComponent ?: return
        fetchReportFromNetwork(component, isNetworkAvailable(), asyncProperties, true)
    }

    private fun noNetworkException(): ZCException {
        return ZCException(getApplication<Application>().getString(com.zoho.creator.ui.report.base.R.string.commonerror_nonetwork), 1)
    }

    fun isLoading(): Boolean = reportLiveData.value?.status == ResourceStatus.LOADING
}
