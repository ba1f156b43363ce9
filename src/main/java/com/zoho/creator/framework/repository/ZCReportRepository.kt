package com.zoho.creator.framework.repository

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.repository.datasource.local.report.ZCReportLocalDataSource
import com.zoho.creator.framework.repository.datasource.remote.ZCReportRemoteDataSource
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ListReportQuery
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ReportRequestQuery
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import javax.inject.Inject

/**
 * Reports and their records, from the server or from the local copies: the offline copy of a
 * report stored for offline use, and the auto-cache of the last plain fetch. Without a network
 * connection only the local copies are read (the offline copy first); a request that none of them
 * can serve throws a no-network ZCException (type 1).
 */
class ZCReportRepository @Inject constructor(
    private val remoteDataSource: ZCReportRemoteDataSource,
    private val localDataSource: ZCReportLocalDataSource
) {

    /**
     * Without forceRefresh, a cached report is returned when there is one (it has isCachedReport
     * set, so callers can refresh it later). A fetched report is saved in the auto-cache.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun getReport(
        component: ZCComponent,
        forceRefresh: Boolean,
        hasInternetConnection: Boolean,
        requestQuery: ReportRequestQuery = ReportRequestQuery()
    ): ZCBaseReport {
        if (!hasInternetConnection || !forceRefresh) {
            if (!hasInternetConnection && localDataSource.isAvailableInCache(true, component)) {
                val offlineReport = localDataSource.getReport(true, component)
                if (offlineReport != null) {
                    return offlineReport
                }
            }
            if (localDataSource.isAvailableInCache(false, component)) {
                val cachedReport = localDataSource.getReport(false, component)
                if (cachedReport != null) {
                    return cachedReport
                }
            }
            if (!hasInternetConnection) {
                throw getNoNetworkException()
            }
        }
        val networkResponse = remoteDataSource.getReport(component, requestQuery)
        val report = networkResponse.getValueOrThrow()
        localDataSource.saveReportInCache(component, networkResponse)
        return report
    }

    /**
     * Records of the report for the query. A report read from the cache gets its first page from
     * the cache again unless forceRefresh is set; later pages and fresh reports come from the
     * server, and the fetched records are written to the report's cache table.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun getRecords(
        component: ZCComponent,
        report: ZCReport,
        requestQuery: ReportRequestQuery,
        forceRefresh: Boolean,
        hasInternetConnection: Boolean
    ): ReportDataParsedModel {
        val isFirstPage = requestQuery !is ListReportQuery || requestQuery.fromIndex <= 1
        if (!hasInternetConnection || (!forceRefresh && report.isCachedReport && isFirstPage)) {
            val isOffline = !hasInternetConnection && report.isStoredInOffline && localDataSource.isAvailableInCache(true, component)
            if (isOffline || localDataSource.isAvailableInCache(false, component)) {
                val localRecords = localDataSource.getRecords(isOffline, component, report, requestQuery)
                if (localRecords != null) {
                    return localRecords
                }
            }
            if (!hasInternetConnection) {
                throw getNoNetworkException()
            }
        }
        if (requestQuery.criteriaParams == null) {
            val criteriaParams = mutableListOf<BasicNameValuePair>()
            ZOHOCreatorReportUtil.addCriteriaParamsForRecordsFetch(report, false, criteriaParams)
            requestQuery.criteriaParams = criteriaParams
        }
        val networkResponse = remoteDataSource.getRecords(component, report, requestQuery)
        val reportDataParsedModel = networkResponse.getValueOrThrow()
        localDataSource.storeRecordsInOffline(component, report, networkResponse)
        return reportDataParsedModel
    }

    /**
     * Loads kanban columns: a first load (isFirstLoad), a refresh of emptied columns (isRefresh) or
     * the next page of one column (isLoadMoreRequest). A report read from the cache is served from
     * it unless forceFetch is set. Fetched columns are not written to the cache, which holds whole
     * reports only.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun loadMoreKanbanInfo(
        component: ZCComponent,
        report: ZCKanbanReport,
        columnsToLoadMore: List<ZCKanbanColumn>,
        isFirstLoad: Boolean,
        isRefresh: Boolean,
        isLoadMoreRequest: Boolean,
        forceFetch: Boolean,
        hasInternetConnection: Boolean
    ): ReportDataParsedModel {
        if (!hasInternetConnection || (!forceFetch && report.isCachedReport)) {
            if (localDataSource.isAvailableInCache(true, component) || localDataSource.isAvailableInCache(false, component)) {
                val localRecords = localDataSource.loadMoreKanbanInfo(
                    component, report, columnsToLoadMore, isFirstLoad, isRefresh, isLoadMoreRequest
                )
                if (localRecords != null) {
                    return localRecords
                }
            }
            if (!hasInternetConnection) {
                throw getNoNetworkException()
            }
        }
        return remoteDataSource.loadMoreKanbanInfo(
            component, report, columnsToLoadMore, isFirstLoad, isRefresh, isLoadMoreRequest
        ).getValueOrThrow()
    }

    @Throws(CloneNotSupportedException::class)
    fun getReportFromCache(isOffline: Boolean, component: ZCComponent): ZCBaseReport? {
        return localDataSource.getReport(isOffline, component)
    }

    fun isReportAvailableInCache(isOffline: Boolean, component: ZCComponent): Boolean {
        return localDataSource.isAvailableInCache(isOffline, component)
    }
}
