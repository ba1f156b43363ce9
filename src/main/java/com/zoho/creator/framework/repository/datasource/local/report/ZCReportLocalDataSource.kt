/*
 * Declares the local store side of report loading: reading a cached or offline copy of a report
 * and its records, and writing remote results back. The save and store methods take the
 * NetworkResponse returned by the remote report source and give back a Boolean. The read methods
 * return parsed models or null, and several declare CloneNotSupportedException for callers to
 * handle.
 */
package com.zoho.creator.framework.repository.datasource.local.report

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ReportRequestQuery
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel

interface ZCReportLocalDataSource {
    /**
     * Null means no stored report for the component; isAvailableInCache takes the same isOffline
     * flag and can be asked first.
     */
    @Throws(CloneNotSupportedException::class)
    fun getReport(isOffline: Boolean, component: ZCComponent): ZCBaseReport?
    fun saveReportInCache(component: ZCComponent, reportNetworkResponse: NetworkResponse<ZCBaseReport>): Boolean
    /**
     * Takes the remote records response together with the report those records belong to.
     */
    fun storeRecordsInOffline(component: ZCComponent, report: ZCReport, networkResponse: NetworkResponse<ReportDataParsedModel>): Boolean
    @Throws(CloneNotSupportedException::class)
    fun loadMoreKanbanInfo(component: ZCComponent, report: ZCKanbanReport, columnsToLoadMore: List<ZCKanbanColumn>, isFirstLoad: Boolean, isRefresh: Boolean, isLoadMoreRequest: Boolean): ReportDataParsedModel?
    fun isAvailableInCache(isOffline: Boolean, component: ZCComponent): Boolean
    /**
     * This returns a parsed model directly, not a NetworkResponse, so failures arrive only as
     * thrown exceptions. Null means nothing could be read from the local store.
     */
    @Throws(CloneNotSupportedException::class)
    fun getRecords(isOffline: Boolean, component: ZCComponent, report: ZCReport, requestQuery: ReportRequestQuery?): ReportDataParsedModel?
}
