/*
 * Turns report-data JSON from the server into parsed models for pivot, kanban, calendar and other
 * list reports, and can also apply the result to a report object. Every public entry point leads
 * into the private parseReportData. That method first checks for an error payload and returns
 * early for pivot reports answered with a URL. Otherwise it parses the submeta block and then the
 * records for the report type. Records pass through parseAndSetRecords, which walks flat or
 * grouped data and hands each record object to parseAndSetRecord for per-field decoding. The
 * object holds no state of its own, but parseAndSetRecord writes each decoded value back onto its
 * report column.
 */
package com.zoho.creator.framework.utils.parser.components.report

import android.text.Html

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCSubField
import com.zoho.creator.framework.model.components.report.InternalGroupingSupportedReport
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCColumnAggregateData
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReportRecordValueImpl
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCPivotReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ListReportQuery
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.NumberFormattingUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.framework.utils.components.report.ReportModelHelperUtil
import com.zoho.creator.framework.utils.parser.components.report.model.CreatorReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.CreatorReportRecordsParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.DataState
import com.zoho.creator.framework.utils.parser.components.report.model.KanbanColumnParsedRecordInfo
import com.zoho.creator.framework.utils.parser.components.report.model.KanbanReportRecordsParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.NormalReportRecordsParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.OfflineReportDataParserModel
import com.zoho.creator.framework.utils.parser.components.report.model.PivotReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.RequestQueryState
import com.zoho.creator.framework.utils.parser.components.report.model.SubMetaInfo

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ReportDataParser {

    /**
     * Entry point for plain record fetches. It parses the text into a JSONObject and never asks
     * for kanban categories, so a kanban response always yields null categories here. Malformed
     * text raises JSONException from the JSONObject constructor before any error check runs.
     */
    fun parseAndGetRecords(
        response: String,
        toReturn: ZCReport,
        dataState: DataState,
    ): ReportDataParsedModel {
        return parseReportData(JSONObject(response), toReturn, false, dataState)
    }

    /**
     * Takes the same path as parseAndGetRecords but lets the caller require kanban categories.
     * With includeCategories true, a kanban response that lacks kanbanCategories raises
     * ZCException instead of returning.
     */
    fun parseReportData(
        response: String,
        toReturn: ZCReport,
        includeCategories: Boolean,
        dataState: DataState
    ): ReportDataParsedModel {
        return parseReportData(JSONObject(response), toReturn, includeCategories, dataState)
    }

    /**
     * Parses an already built JSONObject and then copies the parsed model onto the same report
     * through ReportModelHelperUtil. A ZCException thrown during parsing propagates before
     * setDataFromDataModel runs, so the model step is skipped on such errors.
     */
    fun parseAndSetReportData(
        responseJsonObject: JSONObject,
        toReturn: ZCBaseReport,
        includeCategories: Boolean,
        dataState: DataState
    ) {
        val reportDataParsedModel =
            parseReportData(responseJsonObject, toReturn, includeCategories, dataState)
        ReportModelHelperUtil.setDataFromDataModel(toReturn, reportDataParsedModel)
    }

    /**
     * Parse the report data response and return below models.
     *
     * @param responseObject response data from server and perform basic error handling.
     * @param report report is required to get details of fields, based on that data will be parsed.
     *
     * @return ReportDataParsedModel depends on report types below data get returned.
     *
     * PivotReportDataParsedModel - Get url
     *
     * CreatorReportDataParsedModel - Get submeta data and records (for kanban reports, categories and records for each category).
     */
    @Throws(ZCException::class)
    private fun parseReportData(
        responseObject: JSONObject,
        report: ZCBaseReport,
        includeCategories: Boolean,
        dataState: DataState,
    ): ReportDataParsedModel {
        // Error payloads are checked first, so a server error surfaces as its own ZCException
        // rather than as a missing-tag error further down.
        checkAndParseCommonErrorResponse(responseObject)
        // A pivot report answered with a URL needs no record parsing. A pivot response without
        // "url" continues to the ZCReport check below.
        if ((responseObject.has("url")) && (report is ZCPivotReport)) {
            val urlString = responseObject.getString("url")
            return PivotReportDataParsedModel(urlString)
        }

        // Records can only be parsed against a ZCReport's columns, so any other report object ends
        // here with error code 2.
        if (report !is ZCReport) {
            val string = ZOHOCreator.getResourceString().getString("an_error_has_occured")
            throw ZCException(string, 2, "Unknown report object")
        }

        // Submeta is parsed before the records because parseAndSetRecords uses its isGrouped flag
        // to choose between the flat layout and the grouped layout.
        val subMetaInfo = parseSubMeta(responseObject, report)
        val records = parseData(responseObject, report, includeCategories, subMetaInfo, dataState)
        return CreatorReportDataParsedModel(subMetaInfo, records, dataState)
    }

    /**
     * Treats the response as an error only when it carries a message key. The message comes from
     * "Description", then "message", then "description", and the code from "Error Code", then
     * "code". A code is read only when a message key exists. For example,
     * {"code":3300,"message":"x"} throws, while {"code":3300} alone passes through to normal
     * parsing.
     */
    private fun checkAndParseCommonErrorResponse(responseObject: JSONObject) {
        var errorCode: Int? = null
        var message = ""
        if (responseObject.has("Description") || responseObject.has("message") || responseObject.has(
                "description"
            )
        ) {
            if (responseObject.has("Description")) {
                message = responseObject.getString("Description")
            } else if (responseObject.has("message")) {
                message = responseObject.getString("message")
            } else if (responseObject.has("description")) {
                message = responseObject.getString("description")
            }

            if (responseObject.has("Error Code")) {
                errorCode = responseObject.getInt("Error Code")
            } else if (responseObject.has("code")) {
                errorCode = responseObject.getInt("code")
            }
        }

        // A message without any code leaves errorCode null, so such responses are parsed as normal
        // data.
        if (errorCode != null) {
            checkAndParseCommonErrorResponse(errorCode, message)
        }
    }

    /**
     * Throws for every non-empty message and translates the server code into ZCException's code.
     * 2892 becomes 8 and 2893 becomes 7. 3300, 7110 and 7170 keep their own value, and any other
     * code becomes 5. For example, (2892, "Denied") throws ZCException("Denied", 8, "").
     */
    fun checkAndParseCommonErrorResponse(errorCode: Int, responseMessage: String) {
        // An empty message returns without throwing whatever the code, so the caller carries on
        // parsing.
        if (responseMessage.length > 0) {
            when (errorCode) {
                2892 -> throw ZCException(
                    responseMessage,
                    8,
                    ""
                )

                2893 -> throw ZCException(
                    responseMessage,
                    7,
                    ""
                )

                3300 -> throw ZCException(
                    responseMessage,
                    3300,
                    ""
                )

                7110, 7170 -> throw ZCException(responseMessage, errorCode, "")

                else -> throw ZCException(responseMessage, 5, "")
            }
        }
    }

    /**
     * Parse the report data for offline response and set the grouping state and
     * kanban categories on the report.
     *
     * @param responseJsonObject response data from server.
     * @param toReturn report on which the parsed details are set.
     */
    internal fun parseAndSetDataForOffline(
        responseJsonObject: JSONObject,
        toReturn: ZCReport
    ) {
        // Offline data only updates the grouping flag and the kanban columns; records are not
        // parsed here. Each value is applied only when it was parsed and the report type supports
        // it. A response without submeta therefore leaves the report's grouped flag as it was.
        val offlineReportDataParserModel = parseDataForOffline(responseJsonObject, toReturn)
        if (offlineReportDataParserModel.subMetaInfo != null && (toReturn is InternalGroupingSupportedReport)) {
            toReturn.setIsGrouped(offlineReportDataParserModel.subMetaInfo!!.isGrouped)
        }

        // Null categories, from a missing tag or a JSON error, keep the report's existing kanban
        // columns.
        if (offlineReportDataParserModel.kanbanCategories != null && toReturn is ZCKanbanReport) {
            toReturn.kanbanColumns = offlineReportDataParserModel.kanbanCategories!!
        }
    }

    /**
     * Unlike the online path, no error-payload check runs here. A missing kanbanCategories tag is
     * not an error either, because getJSONArray throws inside parseAndSetKanbanCategories, which
     * then returns null.
     */
    private fun parseDataForOffline(
        responseObject: JSONObject,
        report: ZCReport
    ): OfflineReportDataParserModel {

        val subMetaInfo = parseSubMeta(responseObject, report)
        if (report is ZCKanbanReport) {
            val kanbanCategories = parseAndSetKanbanCategories(responseObject)
            return OfflineReportDataParserModel(subMetaInfo, kanbanCategories)
        }

        return OfflineReportDataParserModel(subMetaInfo)
    }

    /**
     * Parse submeta data for both online and offline response.
     */
    private fun parseSubMeta(responseObject: JSONObject, report: ZCReport): SubMetaInfo? {
        // Returns null when the response has no submeta. parseAndSetRecords then falls back to the
        // report's own isGrouped flag.
        if (responseObject.has("submeta")) {
            val subMetaObject = responseObject.getJSONObject("submeta")
            // -1 marks an unknown total when recordcount is absent.
            val totalRecordsCount =
                if (subMetaObject.has("recordcount")) subMetaObject.getInt("recordcount") else -1
            // The response's isGrouped is honoured only for reports implementing
            // InternalGroupingSupportedReport. For any other report a true value is read as false.
            val isGrouped =
                if (subMetaObject.has("isGrouped") && report is InternalGroupingSupportedReport) {
                    subMetaObject.getBoolean("isGrouped")
                } else {
                    false
                }
            return SubMetaInfo(totalRecordsCount, isGrouped)
        }

        return null
    }

    /**
     * Parse the response based on report type. If response contains any unknown errors or statuses, an exception will be thrown.
     */
    private fun parseData(
        responseObject: JSONObject,
        report: ZCReport,
        includeCategories: Boolean,
        subMetaInfo: SubMetaInfo?,
        dataState: DataState
    ): CreatorReportRecordsParsedModel? {
        // Kanban reports have a per-column layout under kanbanCategories and kanbanData. Every
        // other report type, calendar included, uses the flat or grouped "data" array.
        return if (report is ZCKanbanReport) {
            parseForKanbanReport(
                responseObject,
                report,
                includeCategories,
                subMetaInfo,
                dataState
            )
        } else {
            parseForOtherReports(responseObject, report, subMetaInfo, dataState)
        }
    }

    /**
     * Parse the response for kanban report and return CreatorReportRecordsParsedModel model.
     */
    private fun parseForKanbanReport(
        responseObject: JSONObject,
        report: ZCKanbanReport,
        includeCategories: Boolean,
        subMetaInfo: SubMetaInfo?,
        dataState: DataState
    ): KanbanReportRecordsParsedModel {
        // categories stays null unless includeCategories is true. In that case the
        // kanbanCategories tag is mandatory, and its absence throws error code 5.
        var categories: List<ZCKanbanColumn>? = null
        if (includeCategories) {
            if (!responseObject.has("kanbanCategories")) {
                val string = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                throw ZCException(string, 5, "kanbanCategories are missing")
            }
            // A malformed category array yields null here rather than an exception.
            categories = parseAndSetKanbanCategories(responseObject)
        }

        // A response without kanbanData is not an error; the model then carries null column data
        // alongside any categories.
        val kanbanData =
            if (responseObject.has("kanbanData")) parseAndSetKanbanData(
                report,
                responseObject,
                subMetaInfo,
                dataState
            ) else {
                null
            }

        return KanbanReportRecordsParsedModel(categories, kanbanData)
    }

    /**
     * Parse the response for other reports and return CreatorReportRecordsParsedModel model.
     */
    private fun parseForOtherReports(
        responseObject: JSONObject,
        report: ZCReport,
        subMetaInfo: SubMetaInfo?,
        dataState: DataState
    ): CreatorReportRecordsParsedModel? {
        val parsedModel: NormalReportRecordsParsedModel?
        if (!responseObject.has("data")) {
            val string = ZOHOCreator.getResourceString().getString("an_error_has_occured")
            throw ZCException(string, 2, "View - data tag is missing")
        }

        parsedModel = parseAndSetRecords(report, responseObject, subMetaInfo, dataState)
        return parsedModel
    }

    /**
     * Parse the kanban data response and return the records of each kanban column.
     *
     * @param report kanban report is required to get details of fields.
     * @param responseObject response data from server.
     */
    private fun parseAndSetKanbanData(
        report: ZCKanbanReport,
        responseObject: JSONObject,
        subMetaInfo: SubMetaInfo?,
        dataState: DataState
    ): MutableList<KanbanColumnParsedRecordInfo>? {
        try {
            // Each kanbanData element describes one column: its key, an optional records array and
            // an optional total count.
            val kanbanData = responseObject.getJSONArray("kanbanData")
            val kanbanColumnParsedRecordInfos = mutableListOf<KanbanColumnParsedRecordInfo>()
            val kanbanArraySize = kanbanData.length()
            for (i in 0 until kanbanArraySize) {
                val kanbanColumnObject = kanbanData.getJSONObject(i)

                // Elements without "key" are dropped entirely, so the result can hold fewer
                // entries than the response array.
                val kanbanColumnKey =
                    if (kanbanColumnObject.has("key")) kanbanColumnObject.getString("key") else null
                if (kanbanColumnKey != null) {
                    var isLastPage = false
                    var entriesForColumn: List<ZCRecord>? = null
                    if (kanbanColumnObject.has("records")) {
                        val recordsArray = kanbanColumnObject.getJSONArray("records")
                        // An empty records array means the column has nothing more to load. For a
                        // non-empty array only the first element carrying "data" is parsed. If no
                        // element has "data", the entries stay null and isLastPage stays false.
                        if (recordsArray.length() == 0) {
                            isLastPage = true
                        } else {
                            val recordsArraySize = recordsArray.length()
                            for (recordCount in 0 until recordsArraySize) {
                                val recordsObject = recordsArray.getJSONObject(recordCount)
                                if (recordsObject.has("data")) {
                                    val parsedRecords = parseAndSetRecords(
                                        report,
                                        recordsObject,
                                        subMetaInfo,
                                        dataState
                                    )
                                    entriesForColumn = parsedRecords?.records
                                    // A page of fewer than 20 records counts as the last page, and
                                    // so does a failed parse that gives null. For example, 12
                                    // records gives true, while exactly 20 gives false and the
                                    // column may be fetched again.
                                    isLastPage =
                                        entriesForColumn == null || (entriesForColumn.size < 20)
                                    break
                                }
                            }
                        }
                    }

                    // count defaults to 0 when the column reports no total.
                    val kanbanColumnCount =
                        if (kanbanColumnObject.has("count")) kanbanColumnObject.getInt("count") else 0
                    kanbanColumnParsedRecordInfos.add(
                        KanbanColumnParsedRecordInfo(
                            kanbanColumnKey,
                            entriesForColumn,
                            kanbanColumnCount,
                            isLastPage
                        )
                    )
                }
            }

            return kanbanColumnParsedRecordInfos
        } catch (jsonException: JSONException) {
            jsonException.message

        }

        return null
    }

    /**
     * Parse the kanban categories from the response.
     *
     * @param responseObject response data from server.
     */
    private fun parseAndSetKanbanCategories(responseObject: JSONObject): List<ZCKanbanColumn>? {
        try {
            val categoryArrayList = arrayListOf<ZCKanbanColumn>()
            // getJSONArray throws when kanbanCategories is missing, so the method returns null in
            // that case too.
            val categoryArray = responseObject.getJSONArray("kanbanCategories")
            val categoryArraySize = categoryArray.length()
            for (i in 0 until categoryArraySize) {
                val categoryObject = categoryArray.getJSONObject(i)
                // A missing title or key defaults to an empty string and a missing valType to 0.
                // Every array element therefore yields one column, even when it is incomplete.
                val columnName = if (categoryObject.has("title")) {
                    categoryObject.getString("title")
                } else {
                    ""
                }

                val columnKey = if (categoryObject.has("key")) {
                    categoryObject.getString("key")
                } else {
                    ""
                }

                val columnValueType =
                    if (categoryObject.has("valType")) categoryObject.getInt("valType") else 0

                val kanbanColumn = ZCKanbanColumn(columnName, columnKey, columnValueType)
                categoryArrayList.add(kanbanColumn)
            }

            return categoryArrayList
        } catch (jsonException: JSONException) {
            jsonException.message

        }

        return null
    }

    /**
     * Parse the records data of a report.
     *
     * @param report report is required to get details of fields.
     * @param responseObject response data from server.
     */
    private fun parseAndSetRecords(
        report: ZCReport,
        responseObject: JSONObject,
        subMetaInfo: SubMetaInfo?,
        dataState: DataState
    ): NormalReportRecordsParsedModel? {

        // this records list we will use at the final.
        val records = arrayListOf<ZCRecord>()
        // Header column names, filled only while the first grouped entry is read.
        val columnNames = mutableListOf<String>()
        val groups = mutableListOf<ZCGroup>()
        // currentGroup survives from one entry to the next so that consecutive entries with equal
        // headers merge into one group. isNotGrouped and isGrouped start in the not-grouped state
        // and flip together after a grouped entry. An empty data array is therefore reported as
        // not grouped.
        var currentGroupHeaderValues: MutableList<String>
        var currentGroup: ZCGroup? = null
        var isNotGrouped = true
        var isGrouped = false
        var isColumnNamesPopulated = false

        try {
            val dataArray = responseObject.getJSONArray("data")
            val dataArraySize = dataArray.length()
            for (i in 0 until dataArraySize) {
                val recordObject = dataArray.getJSONObject(i)
                // A fresh header list for each entry; it becomes the new group's header when the
                // header values change.
                currentGroupHeaderValues = mutableListOf()

                // The response's submeta wins over the report's flag, and report.isGrouped is
                // consulted only when the response had no submeta. For example, submeta isGrouped
                // false on a grouped report still parses every entry as a flat record.
                if ((subMetaInfo != null && !subMetaInfo.isGrouped) || (subMetaInfo == null && !report.isGrouped)) {
                    val record = parseAndSetRecord(report, recordObject)
                    if (record != null) {
                        records.add(record)
                        // Flat calendar records all go into one group with an empty header,
                        // created when the first record is added.
                        if (report is ZCCalendarReport) {
                            if (groups.size == 0) {
                                currentGroup = ZCGroup(mutableListOf<String>())
                                groups.add(currentGroup!!)
                            }
                            ReportParserUtil.addRecordToGroupForCalendar(currentGroup!!, record)
                        }
                    }
                } else {
                    var groupHeaderValue: String
                    // Each grouped entry must carry a titleordered array of header values and a
                    // records array. If either is missing, error code 2 is thrown, the whole page
                    // is aborted and the exception reaches the caller.
                    if (!recordObject.has("titleordered")) {
                        val string = ZOHOCreator.getResourceString()
                            .getString("an_error_has_occured")
                        throw ZCException(
                            string,
                            2,
                            "title is missing in group"
                        )
                    }
                    val titleOrderArray = recordObject.getJSONArray("titleordered")
                    val titleOrderArraySize = titleOrderArray.length()
                    for (j in 0 until titleOrderArraySize) {
                        val titleOrderObject = titleOrderArray.getJSONObject(j)
                        // Each key of a title object is a column link name, and header values
                        // follow the key iteration order of that JSONObject.
                        val keys = titleOrderObject.keys()
                        while (keys.hasNext()) {
                            val columnName = keys.next()
                            val column = report.getColumn(columnName)

                            // Group header value for this column
                            groupHeaderValue = titleOrderObject.getString(columnName)

                            when {
                                // URL headers carry an object, and only its urlvalue text is
                                // shown, or an empty string when urlvalue is absent.
                                column != null && (column.type == ZCFieldType.URL) -> {
                                    val columnValueObject =
                                        titleOrderObject.getJSONObject(columnName)
                                    groupHeaderValue =
                                        if (columnValueObject.has("urlvalue")) columnValueObject.getString(
                                            "urlvalue"
                                        ) else ""
                                }

                                // Phone headers are JSON text, of which only "value" is kept. Text
                                // that does not parse as JSON stays unchanged because the
                                // exception is caught here.
                                column != null && (column.type == ZCFieldType.PHONE_NUMBER) -> {
                                    if (groupHeaderValue.isNotEmpty()) {
                                        try {
                                            val valueObject = JSONObject(groupHeaderValue)
                                            groupHeaderValue = if (valueObject.has("value")) {
                                                valueObject.getString("value")
                                            } else {
                                                ""
                                            }
                                        } catch (exp: JSONException) {
                                            exp.message

                                        }
                                    }
                                }

                                // Address headers are JSON text reduced to their "address" part.
                                // There is no local catch, so text that does not parse ends in the
                                // outer handler and the method returns null for the whole page.
                                column != null && (column.type == ZCFieldType.ADDRESS) -> {
                                    if (groupHeaderValue.isNotEmpty()) {
                                        val valueObject = JSONObject(groupHeaderValue)
                                        if (valueObject.has("address")) {
                                            groupHeaderValue =
                                                valueObject.getString("address")
                                        }
                                    }
                                }

                                // External-field headers may contain HTML, which Html.fromHtml
                                // reduces to plain display text.
                                column != null && (column.type == ZCFieldType.EXTERNAL_FIELD) -> {
                                    groupHeaderValue = titleOrderObject.getString(columnName)
                                    if (groupHeaderValue != null && groupHeaderValue.isNotEmpty()) {
                                        groupHeaderValue =
                                            Html.fromHtml(groupHeaderValue).toString()
                                    }
                                }

                                // Decision-box headers "true" and "false" are replaced by the
                                // column's configured display texts. Any other value stays as
                                // sent.
                                column != null && (column.type == ZCFieldType.DECISION_CHECK_BOX) -> {
                                    groupHeaderValue = titleOrderObject.getString(columnName)
                                    if (groupHeaderValue != null && groupHeaderValue.isNotEmpty()) {
                                        val fieldReport = report.getColumn(columnName)
                                        if (groupHeaderValue == "true") {
                                            groupHeaderValue =
                                                fieldReport!!.getTrueDisplayValueofDecisionBox()
                                        } else if (groupHeaderValue == "false") {
                                            groupHeaderValue =
                                                fieldReport!!.getFalseDisplayValueofDecisionBox()
                                        }
                                    }
                                }

                                else -> {
                                    // && binds tighter than ||, so this applies to linked subforms
                                    // or to linked lookups. Their header JSON holds the display
                                    // text under "value", and JSON without that key keeps the raw
                                    // text.
                                    if (groupHeaderValue.isNotEmpty() && column != null && (column.type == ZCFieldType.SUB_FORM && column.isLinkedSubform || column.isLookup && column.isLinkedLookup)) {
                                        val valueObject = JSONObject(groupHeaderValue)
                                        if (valueObject.has("value")) {
                                            groupHeaderValue = valueObject.getString("value")
                                        }
                                    } else if (column != null && column.type == ZCFieldType.CURRENCY) {
                                        // Currency headers prefer the companion "<name>-rawdata"
                                        // key, so formatting starts from the unformatted number.
                                        // For example, a column "Amount" reads "Amount-rawdata"
                                        // when present and falls back to "Amount" otherwise.
                                        var rawDataValue = titleOrderObject.getString(columnName)
                                        val rawDataColumnName = "$columnName-rawdata"
                                        if (titleOrderObject.has(rawDataColumnName)) {
                                            rawDataValue =
                                                titleOrderObject.getString(rawDataColumnName)
                                        }
                                        groupHeaderValue = getFormattedValue(column, rawDataValue)
                                    } else if (column != null && (column.type == ZCFieldType.DECIMAL || column.type == ZCFieldType.NUMBER)) {
                                        // Number and decimal headers are reformatted from the sent
                                        // string using the column's number format.
                                        groupHeaderValue = getFormattedValue(
                                            column,
                                            titleOrderObject.getString(columnName)
                                        )
                                    } else {
                                        // A "-rawdata" companion key with no column of its own
                                        // only feeds the currency branch. It is skipped here and
                                        // adds neither a header value nor a column name.
                                        if (column == null && columnName.endsWith("-rawdata")) {
                                            continue
                                        }
                                        groupHeaderValue = titleOrderObject.getString(columnName)
                                    }
                                }
                            }

                            // Column names are collected only until the first grouped entry
                            // finishes, and empty names are never added.
                            if (!isColumnNamesPopulated && columnName.isNotEmpty()) {
                                columnNames.add(columnName)
                            }
                            currentGroupHeaderValues.add(groupHeaderValue)
                        }
                    }

                    // -1 means the entry sent no count; the new group then uses the number of
                    // records in this entry instead.
                    val groupRecordCount =
                        if (recordObject.has("count")) recordObject.getInt("count") else -1
                    if (!recordObject.has("records")) {
                        val string = ZOHOCreator.getResourceString()
                            .getString("an_error_has_occured")
                        throw ZCException(
                            string,
                            2,
                            "records tag is missing in group"
                        )
                    }

                    val recordsArray = recordObject.getJSONArray("records")
                    // List equality compares header values element by element, so an entry with
                    // the same headers as the previous one continues that group. Its records count
                    // stays as set when the group was created. For example, headers ["A"] then
                    // ["A"] give one group, while ["A"] then ["B"] give two.
                    if ((currentGroup == null) || currentGroup.groupHeaderValues != currentGroupHeaderValues) {
                        currentGroup = ZCGroup(currentGroupHeaderValues)
                        if (groupRecordCount != -1) {
                            currentGroup.setRecordsCount(groupRecordCount)
                        } else {
                            currentGroup.setRecordsCount(recordsArray.length())
                        }
                        groups.add(currentGroup!!)
                    }

                    val recordsArraySize = recordsArray.length()
                    // Each record goes into both the flat list and the current group. Records that
                    // parse to null, which are calendar entries without start-time, are left out
                    // of both.
                    for (k in 0 until recordsArraySize) {
                        val recordObject = recordsArray.getJSONObject(k)
                        val record = parseAndSetRecord(report, recordObject)
                        if (record != null) {
                            records.add(record)
                            currentGroup.addRecord(record)
                            if (report is ZCCalendarReport) {
                                ReportParserUtil.addRecordToGroupForCalendar(currentGroup, record)
                            }
                        }
                    }

                    // Aggregate rows without column_name are skipped. min, max, sum and avg stay
                    // unset when their keys are absent. The list is handed to the current group,
                    // so a merged entry passes its own list to the same group again.
                    if (recordObject.has("aggregate_data")) {
                        val aggregateDataArray = recordObject.getJSONArray("aggregate_data")
                        val aggregateDataList = mutableListOf<ZCColumnAggregateData>()
                        val aggregateDataArraySize = aggregateDataArray.length()
                        for (l in 0 until aggregateDataArraySize) {
                            val aggregateObject = aggregateDataArray.getJSONObject(l)
                            if (aggregateObject.has("column_name")) {
                                val columnName = aggregateObject.getString("column_name")
                                val aggregateData = ZCColumnAggregateData(columnName)
                                if (aggregateObject.has("min")) {
                                    aggregateData.minValue = aggregateObject.getString("min")
                                }

                                if (aggregateObject.has("max")) {
                                    aggregateData.maxValue = aggregateObject.getString("max")
                                }

                                if (aggregateObject.has("sum")) {
                                    aggregateData.sum = aggregateObject.getString("sum")
                                }

                                if (aggregateObject.has("avg")) {
                                    aggregateData.average = aggregateObject.getString("avg")
                                }

                                aggregateDataList.add(aggregateData)
                            }
                        }
                        currentGroup.setAggregateDataList(aggregateDataList)
                    }
                    // Set after each grouped entry. From then on the result reports grouped data,
                    // and column names stop growing.
                    isNotGrouped = false
                    isGrouped = true
                    isColumnNamesPopulated = true
                }
            }

            // Post-processing runs once over the whole page, after every record exists.
            postProcessData(report, records)

            // gotAllData is true when there is no list-query limit (-1) or when the page came back
            // short. For example, limit 50 with 50 records gives false, and limit 50 with 30
            // records gives true.
            val limit = getPageSizeFromDataState(dataState)
            val gotAllData =
                limit == -1 || records.size < limit
            return NormalReportRecordsParsedModel(
                groups,
                records,
                isGrouped,
                isNotGrouped,
                columnNames,
                gotAllData
            )
        } catch (jsonException: JSONException) {
            // JSON errors and out-of-memory errors both end in a null result and discard the
            // partly built lists. A ZCException from a missing tag is not caught and reaches the
            // caller.
            jsonException.message

        } catch (outOfMemoryError: OutOfMemoryError) {
            outOfMemoryError.message

        }
        return null
    }

    /**
     * Method for parse and set record details to a particular view
     *
     * @param report - Record and column details will be set to this
     * @param recordObject - Record object, which contains record details
     */
    private fun parseAndSetRecord(report: ZCReport, recordObject: JSONObject): ZCRecord? {
        // Builds one record. Reserved keys fill record-level fields, every other key that names a
        // report column becomes a typed value, and calendar reports also get a title and dates.
        // The method returns null only for calendar records without start-time.
        var record: ZCRecord? = null

        // Defaults used when the keys are absent: record id "0", coordinates 0.0, zero comments
        // and not a blueprint.
        var recordId = "0"
        var latitude = 0.0
        var longitude = 0.0

        var startDate: String? = null
        var endDate: String? = null
        var isBluePrint = false
        var restrictedCustomActionsIDForCustomActionsWithCriteria =
            arrayListOf<Long>()
        var restrictedConditionalFormattingsIDWithCriteria =
            arrayListOf<Long>()
        var commentsCount = 0
        val recordValueList = arrayListOf<ZCRecordValue>()

        val recordObjectIterator = recordObject.keys()
        while (recordObjectIterator.hasNext()) {
            val columnName = recordObjectIterator.next()
            // Reserved keys are matched first; only keys that match none of them are looked up as
            // report columns.
            if (columnName == "ID") {
                recordId = if (recordObject.getString("ID") != null) {
                    recordObject.getString("ID")
                } else {
                    recordObject.getLong("ID").toString()
                }
            } else if (columnName == "customActions") {
                // customActions and conditionalFormatings arrive as JSON-array text. Each is
                // parsed here into a list of IDs through JSONParserKt.getLongFromJsonObject.
                val customActionString =
                    recordObject.getString(columnName)
                val customActionsJsonArray = JSONArray(customActionString)
                val customActionsJsonArraySize = customActionsJsonArray.length()
                for (i in 0 until customActionsJsonArraySize) {
                    val customActionObject =
                        customActionsJsonArray.get(i)
                    restrictedCustomActionsIDForCustomActionsWithCriteria.add(
                        JSONParserKt.getLongFromJsonObject(customActionObject)
                    )
                }
            } else if (columnName == "conditionalFormatings") {
                val conditionalFormattingString =
                    recordObject.getString(columnName)
                val conditionalFormattingsJsonArray = JSONArray(conditionalFormattingString)
                val conditionalFormattingArraySize = conditionalFormattingsJsonArray.length()
                for (i in 0 until conditionalFormattingArraySize) {
                    val conditionalFormattingObject =
                        conditionalFormattingsJsonArray.get(i)
                    restrictedConditionalFormattingsIDWithCriteria.add(
                        JSONParserKt.getLongFromJsonObject(conditionalFormattingObject)
                    )
                }
            } else if (columnName == "lat") {
                latitude = recordObject.getDouble(columnName)
            } else if (columnName == "lon") {
                longitude = recordObject.getDouble(columnName)
            } else if (report.isCommentsEnabled && columnName == "zc_recordcomments") {
                // Comments are read only when the report has comments enabled; otherwise this key
                // falls through to the column lookup below. A value that is not an object is
                // skipped, and a missing count keeps the previous value.
                val commentsJsonObject =
                    recordObject.optJSONObject(columnName) ?: continue
                commentsCount = commentsJsonObject.optInt("count", commentsCount)
            } else if (columnName == "start-time") {
                startDate = recordObject.getString(columnName)
            } else if (columnName == "end-time") {
                endDate = recordObject.getString(columnName)
            } else if (columnName == "zc_blueprint") {
                isBluePrint = recordObject.getBoolean(columnName)
            } else {
                // Keys that are not columns of this report are ignored, including reserved keys
                // whose branch did not apply.
                val column = report.getColumn(columnName) ?: continue

                var recValue = recordObject.getString(columnName)

                when {
                    // Number-like values are formatted before the type branches run. Currency
                    // again prefers the "-rawdata" companion key when it is present.
                    column.type == ZCFieldType.CURRENCY -> {
                        var rawDataValue = recValue
                        if (recordObject.has("$columnName-rawdata")) {
                            rawDataValue = recordObject.getString("$columnName-rawdata")
                        }
                        recValue = getFormattedValue(column, rawDataValue)
                    }

                    column.type == ZCFieldType.NUMBER || column.type == ZCFieldType.DECIMAL -> {
                        recValue = getFormattedValue(column, recValue)
                    }
                }

                val recRecordValue = when {
                    // A non-empty URL value is JSON holding urlvalue and urllink. With a link, the
                    // display value becomes an anchor that opens in a new tab; without one it
                    // stays the raw JSON text. An empty URL value falls through to the later
                    // branches.
                    column.type == ZCFieldType.URL && recValue.isNotEmpty() -> {
                        var urlValue = ""
                        var urlLink = ""
                        if (recValue.isNotEmpty()) {
                            val urlObject = JSONObject(recValue)
                            if (urlObject.has("urlvalue")) {
                                urlValue = urlObject.getString("urlvalue")
                            }

                            if (urlObject.has("urllink")) {
                                urlLink = urlObject.getString("urllink")
                            }

                            if (urlLink.length > 0) {
                                recValue = "<a href=\"$urlLink\"target = \"_blank\">$urlValue</a>"
                            }
                        }

                        ZCReportRecordValueImpl(column, recValue, urlValue, urlLink)
                    }

                    // Subforms and all lookups store a map from linked record id to display value.
                    // A value that neither starts with "[" nor ends with "]" is wrapped in
                    // brackets first, so a single object {"value":"A","linkrecid":"7"} gives
                    // {"7":"A"}.
                    ZCFieldType.SUB_FORM == column.type || column.isLookup -> {
                        val multiValue: MutableMap<String, String> = LinkedHashMap()
                        if (!recValue.startsWith("[") && !recValue.endsWith("]")) {
                            recValue = "[$recValue]"
                        }
                        try {
                            val multiValueJsonArray = JSONArray(recValue)
                            val multiValueJsonArraySize = multiValueJsonArray.length()
                            for (i in 0 until multiValueJsonArraySize) {
                                var value = ""
                                val multiValueJsonObject = multiValueJsonArray.getJSONObject(i)
                                if (multiValueJsonObject.has("value")) {
                                    value = multiValueJsonObject.getString("value")
                                }
                                // Entries without linkrecid are keyed by their array index. A
                                // repeated id keeps a single entry holding the later value.
                                val linkRecId =
                                    if (multiValueJsonObject.has("linkrecid")) multiValueJsonObject.getString(
                                        "linkrecid"
                                    ) else i.toString()
                                multiValue[linkRecId] = value
                            }
                        } catch (e: JSONException) {
                            // A JSON failure is reported as an analytics event, and the map keeps
                            // whatever entries were read before the failure.
                            val messageMap = hashMapOf<String, String>()
                            messageMap["Error Occurred Place"] = "VIEW RECORD PARSING(SUBFORM OR LOOKUP)"
                            messageMap["Error Message"] = e.message ?: "Error while parsing a record"
                            messageMap["Module"] = "Framework Common - Creator Data"
                            ZOHOCreator.addJAnalyticsEvent(
                                12006,
                                messageMap
                            )
                        }

                        ZCReportRecordValueImpl(column, multiValue)
                    }

                    // Multi-choice values are a JSON array of strings, and each string becomes a
                    // choice keyed by its position. For example, ["Red","Blue"] gives keys "0" and
                    // "1". Text that does not parse yields no choices.
                    ZCFieldType.isMultiChoiceField(column.type) -> {
                        val valueArrayList = arrayListOf<ZCChoice>()
                        if (recValue.isNotEmpty()) {
                            try {
                                val valueJsonArray = JSONArray(recValue)
                                val jsonArraySize = valueJsonArray.length()
                                for (i in 0 until jsonArraySize) {
                                    val value = valueJsonArray.getString(i)
                                    val choice = ZCChoice(i.toString(), value)
                                    valueArrayList.add(choice)
                                }
                            } catch (jsonException: JSONException) {
                            }
                        }
                        ZCReportRecordValueImpl(column, valueArrayList)
                    }

                    // Single-choice values use the same text as both key and display value.
                    ZCFieldType.isSingleChoiceField(column.type) -> {
                        val choice = ZCChoice(recValue, recValue)
                        val recordValueImpl = ZCReportRecordValueImpl(column, choice)
                        // When the value equals the allow-other key, the other-choice text is
                        // copied from column.recordValue, if the column has one yet.
                        if (choice.key == ZCRecordValue.allowOtherChoiceKey) {
                            recordValueImpl.setOtherChoiceValue(column.recordValue?.getOtherChoiceValue())
                        }
                        recordValueImpl
                    }

                    // A value that does not start with "http" is also kept as the file id.
                    ZCFieldType.isPhotoField(column.type) || column.type == ZCFieldType.SIGNATURE -> {
                        ZCReportRecordValueImpl(column, recValue).also {
                            if (!recValue.startsWith("http")) {
                                it.fileValueId = recValue
                            }
                        }
                    }

                    // Media values are JSON holding "value" and "size". The size is rounded and
                    // then divided by 1024f, so "2048.6" rounds to 2049 and gives about 2.0. A
                    // size that is not a number is logged and leaves 0.
                    column.type == ZCFieldType.AUDIO || column.type == ZCFieldType.VIDEO -> {
                        var fileSize = 0f
                        if (recValue.length > 0) {
                            try {
                                val mediaObject = JSONObject(recValue)
                                if (mediaObject.has("value")) {
                                    recValue = mediaObject.getString("value")
                                }

                                if (mediaObject.has("size")) {
                                    val fileSizeStr = mediaObject.getString("size")
                                    if (fileSizeStr.length > 0) {
                                        try {
                                            fileSize = Math.round(fileSizeStr.toFloat()) / 1024f
                                        } catch (exp: Exception) {
                                            ZOHOCreator.addJAnalyticsNonFatelException(
                                                "Invalid File Size in Record",
                                                exp
                                            )
                                        }
                                    }
                                }
                            } catch (e: JSONException) {
                            }
                        }
                        ZCReportRecordValueImpl(column, recValue).also { it.size = fileSize }
                    }

                    // A name value given as a JSON array is joined with ", ", so ["Mr","John"]
                    // gives "Mr, John". Text that is not an array is kept as it is.
                    column.type == ZCFieldType.NAME -> {
                        try {
                            val nameArray = JSONArray(recValue)
                            recValue = ""
                            val statesArraySize = nameArray.length()
                            for (i in 0 until statesArraySize) {
                                if (recValue!!.length > 0) {
                                    recValue += ", "
                                }
                                recValue += nameArray[i]
                            }
                        } catch (e: JSONException) {
                        }

                        var prefix = ""
                        var firstName = ""
                        var lastName = ""
                        var suffix = ""

                        // The "<name>_ZCSUBFIELDS" key takes over when present. A string replaces
                        // the value, and an array is joined from each element's formattedname. An
                        // object supplies formattedname plus the name parts matched through the
                        // column's sub-columns.
                        if (recordObject.has("${columnName}_ZCSUBFIELDS")) {
                            val subFieldName = "${columnName}_ZCSUBFIELDS"
                            try {
                                if (recordObject.get(subFieldName) is String) {
                                    recValue = recordObject.getString(subFieldName)
                                }

                                if (recordObject.get(subFieldName) is JSONArray) {
                                    val nameArray = recordObject.getJSONArray(subFieldName)
                                    recValue = ""
                                    val statesArraySize = nameArray.length()
                                    for (i in 0 until statesArraySize) {
                                        if (recValue!!.isNotEmpty()) {
                                            recValue += ", "
                                        }
                                        val subFormObj = nameArray.getJSONObject(i)
                                        if (subFormObj.has("formattedname")) {
                                            recValue += subFormObj.getString("formattedname")
                                        }
                                    }
                                } else if (recordObject.get(subFieldName) is JSONObject) {
                                    val nameObj = recordObject.getJSONObject(subFieldName)
                                    if (nameObj.has("formattedname")) {
                                        recValue = nameObj.getString("formattedname")
                                    }
                                    if (column.subColumns != null) {
                                        for (subColumn in column.subColumns!!) {
                                            if (nameObj.has(subColumn.fieldName)) {
                                                val tempValue =
                                                    nameObj.getString(subColumn.fieldName)
                                                when (subColumn.subFieldType) {
                                                    ZCSubField.ZCSubFieldType.PREFIX -> {
                                                        prefix = tempValue
                                                    }
                                                    ZCSubField.ZCSubFieldType.FIRST_NAME -> {
                                                        firstName = tempValue
                                                    }
                                                    ZCSubField.ZCSubFieldType.LAST_NAME -> {
                                                        lastName = tempValue
                                                    }
                                                    ZCSubField.ZCSubFieldType.SUFFIX -> {
                                                        suffix = tempValue
                                                    }
                                                    else -> {}
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (e: JSONException) {
                            }
                        }

                        // The four parts stay empty unless the subfield object supplied them. The
                        // display value is set separately afterwards.
                        val recordValueImpl =
                            ZCReportRecordValueImpl(column, prefix, firstName, lastName, suffix)
                        recordValueImpl.setValue(recValue)
                        recordValueImpl
                    }

                    column.type == ZCFieldType.ADDRESS -> {
                        // Address parsing receives the raw JSON value, not the formatted string
                        // used by the other branches.
                        ReportParserUtil.parseAndGetAddressFieldValue(column, recordObject[columnName])
                    }

                    // Phone values are JSON holding flag, value and to-tel, and a non-empty to-tel
                    // wraps the number in an anchor. Text that is not JSON is kept unchanged with
                    // an empty flag.
                    column.type == ZCFieldType.PHONE_NUMBER -> {
                        var flag = ""
                        try {
                            if (recValue.isNotEmpty()) {
                                val phoneNumberObj = JSONObject(recValue)
                                if (phoneNumberObj.has("flag")) {
                                    flag = phoneNumberObj.getString("flag")
                                }

                                if (phoneNumberObj.has("value")) {
                                    recValue = phoneNumberObj.getString("value")
                                }

                                if (phoneNumberObj.has("to-tel")) {
                                    val phoneLink =
                                        if (phoneNumberObj.has("to-tel")) phoneNumberObj.getString("to-tel") else null
                                    if (phoneLink != null && !phoneLink.toString().isEmpty()) {
                                        recValue =
                                            "<a href=$phoneLink>$recValue</a>"
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                        }

                        val recordValueImpl = ZCReportRecordValueImpl(column, recValue)
                        recordValueImpl.setCountryFlag(flag)
                        recordValueImpl
                    }

                    column.type == ZCFieldType.AR_FIELD -> {
                        ReportParserUtil.parseARFieldValueString(column, recValue)
                    }

                    else -> {
                        ZCReportRecordValueImpl(column, recValue)
                    }
                }

                // The decoded value is also stored on the shared column object. After a parse,
                // each column holds the value from the last record that had that key.
                column.recordValue = recRecordValue
                recordValueList.add(recRecordValue)
            }
        }

        // When the report has an ID column, one extra value carrying the record id is appended
        // after the other values.
        if (report.getColumn("ID") != null) {
            val idColumn = report.getColumn("ID")!!
            val idValue = "" + recordId
            recordValueList.add(ZCReportRecordValueImpl(idColumn, idValue))
        }
        record = ZCRecord(recordId, recordValueList)
        // Calendar records need start-time, and a record without it is dropped. A missing end-time
        // makes the event end when it starts.
        if (report is ZCCalendarReport) {
            if (startDate == null) {
                return null
            }
            if (endDate == null) {
                endDate = startDate
            }
            // Both formats start as "yyyy-MM-dd" and gain " HH:mm:ss" only for DATE_TIME fields. A
            // date-time start with a date-only end therefore gives "yyyy-MM-dd HH:mm:ss" and
            // "yyyy-MM-dd".
            var startDateFormat = "yyyy-MM-dd"
            val startField = report.startDateField
            if (startField != null && startField.type === ZCFieldType.DATE_TIME) {
                startDateFormat += " " + "HH:mm:ss"
            }
            var endDateFormat = "yyyy-MM-dd"
            val endField = report.endDateField
            if (endField != null && endField.type === ZCFieldType.DATE_TIME) {
                endDateFormat += " " + "HH:mm:ss"
            }
            // Calendar reports must name an event-title column that exists among the report's
            // columns; otherwise the !! throws.
            val colName = report.eventTitleLinkName!!
            val col = report.getColumn(colName)!!
            record!!.eventTitleLinkName = report.eventTitleLinkName
            val recordValue = record.getRecordValueWithField(col)
            if (recordValue != null) {
                // For choice fields the title is the choice's display value. For linked lookups it
                // is the values joined with " - ", and otherwise the plain value. A record without
                // that column gets an empty title.
                if (ZCFieldType.isChoiceField(recordValue.field.type)) {
                    record.eventTitle = recordValue.choiceValue?.value
                } else if (recordValue.field.isLinkedLookup) {
                    record.eventTitle =
                        recordValue.subformEntriesKeyValueList.values.joinToString(" - ")
                } else {
                    record.eventTitle = recordValue.value
                }
            } else {
                record.eventTitle = ""
            }

            record.startTime = JSONParserKt.getDateValue(startDate, startDateFormat)
            record.endTime = JSONParserKt.getDateValue(endDate, endDateFormat)
        }

        // Record-level fields are applied last, so every report type gets coordinates, restriction
        // lists, comment count and blueprint flag.
        record!!.latitude = latitude
        record.longitude = longitude
        record.setRestrictedCustomActionsIDForCustomActionsWithCriteria(
            restrictedCustomActionsIDForCustomActionsWithCriteria
        )
        record.setRestrictedConditionalFormattingsIDWithCriteria(
            restrictedConditionalFormattingsIDWithCriteria
        )
        record.setCommentsCount(commentsCount)
        record.setBlueprint(isBluePrint)
        return record
    }

    /**
     * Attaches action display criteria, record-specific custom actions and conditional formatting
     * to each parsed record, in that order. The custom-action step runs only when the report had
     * no layouts tag.
     */
    fun postProcessData(toReturn: ZCReport, records: List<ZCRecord>) {
        ReportParserUtil.setActionDisplayCriteriaToRecords(toReturn, records)
        if (!toReturn.isLayoutsTagFound) {
            ZOHOCreatorReportUtil.setRecordSpecificCustomActionsInRecordActions(toReturn, records)
        }
        ReportParserUtil.setConditionalFormattingForRecords(
            records,
            toReturn.conditionalFormattings
        )
    }

    /**
     * Only a list query carries a page size. Every other data state returns -1, which
     * parseAndSetRecords reads as no limit.
     */
    private fun getPageSizeFromDataState(dataState: DataState): Int {
        if (dataState is RequestQueryState) {
            val reportRequestQuery = dataState.requestQuery
            if (reportRequestQuery is ListReportQuery) {
                return reportRequestQuery.limit
            }
        }
        return -1
    }

    /**
     * Returns formatted string of currency and number values, based on the column's number format
     *
     * @param zcColumn - Column, which needs to use
     * @param value - Raw value, needs to format
     * @return Formatted string
     */
    fun getFormattedValue(zcColumn: ZCColumn, value: String): String {
        // Masked encrypted values and the ID field are returned exactly as sent, with no number
        // formatting.
        if (zcColumn.isEncryptedField && zcColumn.isValueMasked) {
            return value
        }

        if (zcColumn.fieldName == "ID") {
            return value
        }

        // Currency goes through the currency formatter, and number and decimal through the report
        // number format. Any other type returns the input unchanged.
        var valueText = value
        if (zcColumn.type == ZCFieldType.CURRENCY) {
            valueText =
                NumberFormattingUtil.getFormattedCurrencyValue(valueText, zcColumn.numberFormat)
        } else if (zcColumn.type == ZCFieldType.DECIMAL || zcColumn.type == ZCFieldType.NUMBER) {
            valueText = NumberFormattingUtil.rawDataToGivenFormatForReport(
                valueText,
                zcColumn.numberFormat
            )
        }
        return valueText
    }
}
