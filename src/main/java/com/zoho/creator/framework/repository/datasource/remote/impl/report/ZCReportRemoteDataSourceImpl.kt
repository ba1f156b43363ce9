/*
 * Fetches reports and their records for a component through CreatorNetworkUtil with API V2.
 * getReport parses a report's metadata and then fills in records from the same response.
 * getRecords parses only records, against a report the caller already holds. loadMoreKanbanInfo
 * builds its own parameters from the report's criteria and a kanbanColumns array, paging each
 * column separately. Every method returns ZCException and JSONException as failure responses;
 * getParseException wraps the JSON errors.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl.report

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.repository.datasource.remote.ZCReportRemoteDataSource
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ListReportQuery
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.MapReportQuery
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ReportRequestQuery
import com.zoho.creator.framework.utils.APIVersion
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.CreatorNetworkUtil
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.NetworkResponseParserUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.framework.utils.parser.components.report.ReportDataParser
import com.zoho.creator.framework.utils.parser.components.report.model.KanbanRequestQueryDataState
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.RequestQueryState
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Reports and their records come from the view URL of the component. The query's criteria go as
 * request parameters, followed by paging ("startindex", "limit") for a ListReportQuery or the
 * area ("latitude", "longitude", "radius", "units") for a MapReportQuery.
 */
class ZCReportRemoteDataSourceImpl : ZCReportRemoteDataSource {

    /**
     * The report metadata is parsed first; the records in the same response are then set on it.
     */
    override suspend fun getReport(component: ZCComponent, requestQuery: ReportRequestQuery): NetworkResponse<ZCBaseReport> {
        // One version value serves both the request and the parse, so the two agree.
        val apiVersion = APIVersion.V2
        val startTime = System.currentTimeMillis()
        try {
            val response = CreatorNetworkUtil.getReportResponse(apiVersion, component, getRequestParams(requestQuery))
            // A null parse result is raised as a ZCException labelled "Get Report" and returned as
            // a failure.
            val report = NetworkResponseParserUtil.parseZCReportNetworkResponseWithoutData(
                apiVersion = apiVersion,
                zcComp = component,
                response = response,
                NetworkResponseParserUtil.REPORT_SOURCE_NETWORK
            ) ?: throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2,
                "Report not found in response"
            ).setApiDetails("Get Report", null)
            // Malformed JSON throws a JSONException here, which getParseException wraps.
            val responseJsonObject = JSONObject(response)
            // A pivot report carries a "url" instead of records.
            if (report is ZCReport || responseJsonObject.has("url")) {
                // Categories are read only for kanban reports whose response includes them.
                val includeCategories = report is ZCKanbanReport && responseJsonObject.has("kanbanCategories")
                ReportDataParser.parseAndSetReportData(responseJsonObject, report, includeCategories, RequestQueryState(requestQuery))
            }
            return NetworkResponse.success(report, response, startTime)
        } catch (exp: ZCException) {
            return NetworkResponse.failure(exp, startTime)
        } catch (exp: JSONException) {
            return NetworkResponse.failure(getParseException(exp), startTime)
        }
    }

    override suspend fun getRecords(component: ZCComponent, report: ZCReport, requestQuery: ReportRequestQuery): NetworkResponse<ReportDataParsedModel> {
        val startTime = System.currentTimeMillis()
        try {
            val response = CreatorNetworkUtil.getReportResponse(APIVersion.V2, component, getRequestParams(requestQuery))
            // Records are parsed against the given report, not a fresh one built from this
            // response.
            val reportDataParsedModel = ReportDataParser.parseAndGetRecords(response, report, RequestQueryState(requestQuery))
            return NetworkResponse.success(reportDataParsedModel, response, startTime)
        } catch (exp: ZCException) {
            return NetworkResponse.failure(exp, startTime)
        } catch (exp: JSONException) {
            return NetworkResponse.failure(getParseException(exp), startTime)
        }
    }

    /**
     * Each column is asked for its next page of 20 records, starting after the records it already
     * holds. Categories are read only on a first load, when the response has them.
     */
    @Throws(JSONException::class)
    override suspend fun loadMoreKanbanInfo(
        component: ZCComponent,
        report: ZCReport,
        columnsToLoadMore: List<ZCKanbanColumn>,
        isFirstLoad: Boolean,
        isRefresh: Boolean,
        isLoadMoreRequest: Boolean
    ): NetworkResponse<ReportDataParsedModel> {
        val startTime = System.currentTimeMillis()
        try {
            val params = ArrayList<BasicNameValuePair>()
            // Criteria come from the report itself, not from a ReportRequestQuery.
            ZOHOCreatorReportUtil.addCriteriaParamsForRecordsFetch(report, false, params)
            val columnsArray = JSONArray()
            for (kanbanColumn in columnsToLoadMore) {
                val columnObject = JSONObject()
                columnObject.put("key", kanbanColumn.kanbanColumnKey)
                // Indexes start at one: a column holding 40 records asks for records 41 to 60.
                columnObject.put("startindex", kanbanColumn.records.size + 1)
                columnObject.put("limit", KANBAN_COLUMN_PAGE_SIZE)
                columnsArray.put(columnObject)
            }
            // Example value: [{"key":"Open","startindex":41,"limit":20}], sent as one string
            // parameter.
            params.add(BasicNameValuePair("kanbanColumns", columnsArray.toString()))
            val response = CreatorNetworkUtil.getReportResponse(APIVersion.V2, component, params)
            // Parsing the response here means malformed JSON fails with a JSONException before the
            // records are parsed.
            val includeCategories = isFirstLoad && JSONObject(response).has("kanbanCategories")
            val reportDataParsedModel = ReportDataParser.parseReportData(
                response,
                report,
                includeCategories,
                KanbanRequestQueryDataState(isFirstLoad, isRefresh, isLoadMoreRequest)
            )
            return NetworkResponse.success(reportDataParsedModel, response, startTime)
        } catch (exp: ZCException) {
            return NetworkResponse.failure(exp, startTime)
        } catch (exp: JSONException) {
            return NetworkResponse.failure(getParseException(exp), startTime)
        }
    }

    /**
     * Criteria come first; query types other than list and map get only criteria, and null
     * criteria add nothing.
     */
    private fun getRequestParams(requestQuery: ReportRequestQuery): MutableList<BasicNameValuePair> {
        val params = ArrayList<BasicNameValuePair>()
        requestQuery.criteriaParams?.let { params.addAll(it) }
        when (requestQuery) {
            is ListReportQuery -> {
                // fromIndex is sent as is, with no offset added.
                params.add(BasicNameValuePair("startindex", requestQuery.fromIndex.toString()))
                params.add(BasicNameValuePair("limit", requestQuery.limit.toString()))
            }

            is MapReportQuery -> {
                // Doubles use Kotlin's toString, so 12.5 is sent as "12.5".
                params.add(BasicNameValuePair("latitude", requestQuery.latitude.toString()))
                params.add(BasicNameValuePair("longitude", requestQuery.longitude.toString()))
                // Radius is left out when null, while latitude, longitude and units are always
                // sent.
                requestQuery.radius?.let { params.add(BasicNameValuePair("radius", it)) }
                params.add(BasicNameValuePair("units", requestQuery.unit.toString()))
            }
        }
        return params
    }

    private fun getParseException(exp: JSONException): ZCException {
        // Uses code 2 like the other failures and keeps the JSON error text in the detail.
        return ZCException(
            ZOHOCreator.getResourceString().getString("an_error_has_occured"),
            2,
            "Error in parsing report response: ${exp.message}"
        )
    }

    companion object {
        /**
         * Number of records asked for per column on each kanban load.
         */
        private const val KANBAN_COLUMN_PAGE_SIZE = 20
    }
}
