/*
 * Declares the network calls for reports: fetching a report's definition, fetching its records for
 * a query, and loading more kanban columns. Each returns a NetworkResponse, the same wrapped type
 * that the local source's save and store methods accept.
 */
package com.zoho.creator.framework.repository.datasource.remote

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ReportRequestQuery
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import org.json.JSONException

interface ZCReportRemoteDataSource {

    suspend fun getReport(component: ZCComponent, requestQuery : ReportRequestQuery): NetworkResponse<ZCBaseReport>

    suspend fun getRecords(component: ZCComponent, report: ZCReport, requestQuery: ReportRequestQuery): NetworkResponse<ReportDataParsedModel>

    /**
     * Takes any ZCReport, where the local variant needs a ZCKanbanReport; the three flags mark a
     * first load, a refresh or a load-more request.
     */
    @Throws(JSONException::class)
    suspend fun loadMoreKanbanInfo(
        component: ZCComponent,
        report: ZCReport,
        columnsToLoadMore: List<ZCKanbanColumn>,
        isFirstLoad: Boolean,
        isRefresh: Boolean,
        isLoadMoreRequest : Boolean
    ): NetworkResponse<ReportDataParsedModel>
}
