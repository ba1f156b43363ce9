/*
 * Streams a report's JSON response with a Gson JsonReader, turns each record into ContentValues
 * and stores them in a local records table, then updates the offline view bookkeeping.
 * parseAndInsertRecordForOffline builds an InputModel of fixed parameters and an OutputModel
 * accumulator, and processResponse walks the top-level keys and hands "data" or "kanbanData" to
 * the record handlers. Every record passes through processRecordJsonObjectFromString, which
 * appends its values to OutputModel.contentValuesList and may flush them in batches of 100.
 * processOutputModel must run last: it inserts what is still buffered and writes the download
 * count, status, group-by columns and cursor into "view_details".
 */
package com.zoho.creator.framework.utils

import android.content.ContentValues

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.parser.AbstractJsonObjectParser
import com.zoho.creator.framework.utils.parser.components.report.ReportDataParser

import java.io.IOException

import org.json.JSONArray
import org.json.JSONObject

object ReportOfflineStreamResponseParserUtil {
    /**
     * Each array element is one Kanban column object with a "key" and a "records" array. If "key"
     * comes before "records", each record is tagged with the column as it is parsed and batches
     * may be flushed. If "records" comes first, the key is still null, so flushing is turned off
     * and the key is stamped onto the buffered values once the whole object has been read.
     */
    private fun processKanbanDataTag(reader: JsonReader, params: InputModel, resultModel: OutputModel) {
        val report = params.report as ZCKanbanReport
        reader.beginArray()
        
        while (reader.hasNext()) {
            reader.beginObject()
            var kanbanColumnKey: String? = null
            
            while (reader.hasNext()) {
                val name = reader.nextName()
                if (name == "key") {
                    kanbanColumnKey = reader.nextString()
                } else if (name == "records") {
                    if (kanbanColumnKey != null) {
                        resultModel.processRecordsIntermediately = true
                    } else {
                        resultModel.processRecordsIntermediately = false
                    }
                    
                    val state = RecordsState(kanbanColumnKey)
                    processRecordsTagInDataArray(reader, params, state, resultModel)
                } else {
                    reader.skipValue()
                }
            }
            
            // This step is needed only when records were read before their column key. Without it,
            // those records would be stored without a value for the group field.
            if (!resultModel.processRecordsIntermediately) {
                for (contentValues in resultModel.contentValuesList) {
                    if (!contentValues.containsKey(report.kanbanGroupFieldLinkName)) {
                        contentValues.put(report.kanbanGroupFieldLinkName, kanbanColumnKey)
                    }
                }
            }
            
            reader.endObject()
        }
        reader.endArray()
    }



    /**
     * Parses one page of report records from the reader, stores them in tableName and updates the
     * offline view details for that table. Exceptions from parsing propagate to the caller.
     * Batches already flushed stay in the table, but the final insert and bookkeeping are skipped.
     */
    fun parseAndInsertRecordForOffline(
        reader: JsonReader,
        zcReport: ZCReport,
        reportPropertyParams: ReportOfflineUtil.ReportPropertyParams,
        tableName: String,
        startCount: Int,
        pageSize: Int,
        recordLimit: Int,
        isRecordCursorFlow: Boolean
    ) {
        var recordLimit = recordLimit
        // Kanban reports use -1 as their limit, which processOutputModel treats as having no
        // record limit.
        if (zcReport.type == ZCComponentType.KANBAN) {
            recordLimit = -1
        }
        
        // With no records DB helper, nothing is read or stored and the call returns silently.
        val recordsDBHelper = ZOHOCreator.getRecordDBHelper() ?: return
        
        val dateFormat = reportPropertyParams.dataFormat
        val timezone = reportPropertyParams.timeZone
        
        val inputModel = InputModel(
            recordsDBHelper, 
            "view_details", 
            zcReport, 
            tableName, 
            dateFormat, 
            timezone, 
            pageSize, 
            recordLimit, 
            isRecordCursorFlow, 
            Gson()
        )
        
        // The running count starts one below startCount. For example, a startCount of 1 begins at
        // 0, and each stored record adds one.
        val outputModel = OutputModel(startCount)
        
        try {
            processResponse(reader, inputModel, outputModel)
        } catch (e: Exception) {
            throw e
        }
        
        processOutputModel(inputModel, outputModel)
    }

    /**
     * Reads the top-level response object, whose keys may come in any order. Any "description" or
     * "message" is checked only after the whole object has been consumed, so records from "data"
     * may already be buffered or flushed before an error is raised.
     */
    @Throws(ZCException::class, IOException::class)
    private fun processResponse(reader: JsonReader, params: InputModel, resultModel: OutputModel) {
        var recordObject: JsonElement
        reader.beginObject()
        
        var code = -1
        var description: String? = null
        var isDataProcessedFound = false
        
        while (reader.hasNext()) {
            val name = reader.nextName()
            when (name) {
                "code" -> {
                    code = reader.nextInt()
                }
                "message", "Description", "description" -> {
                    description = reader.nextString()
                }
                "data" -> {
                    processDataTagBlindly(reader, params, resultModel)
                    isDataProcessedFound = true
                }
                "kanbanData" -> {
                    processKanbanDataTag(reader, params, resultModel)
                    isDataProcessedFound = true
                }
                "record_cursor" -> {
                    resultModel.recordCursor = reader.nextString()
                }
                "errorlist" -> {
                    // The error list is read as a Gson tree and turned into an org.json JSONArray
                    // through its string form, because the checking helper takes a JSONArray.
                    recordObject = params.gson.fromJson(reader, JsonElement::class.java)
                    AbstractJsonObjectParser.checkAndThrowFromErrorListArray(JSONArray(recordObject.toString()))
                }
                "meta" -> {
                    reader.skipValue()
                }
                else -> {
                    reader.skipValue()
                }
            }
        }
        
        reader.endObject()
        
        // A non-empty description is passed to both error checkers. If there is none and neither
        // "data" nor "kanbanData" appeared, the response counts as invalid and a ZCException with
        // code 5 is thrown.
        if (!description.isNullOrEmpty()) {
            AbstractJsonObjectParser.checkAndThrowErrorForResponse(code, description.toString())
            ReportDataParser.checkAndParseCommonErrorResponse(code, description.toString())
        } else if (!isDataProcessedFound) {
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Invalid response")
        }
    }

    /**
     * Handles a data element from a grouped response. Its "titleordered" array becomes one group
     * entry, and its "records" array is parsed record by record under the same shared state.
     */
    private fun processSingleElementInDataArrayForGroupedRecords(
        reader: JsonReader,
        params: InputModel,
        state: RecordsState,
        resultModel: OutputModel
    ) {
        reader.beginObject()
        while (reader.hasNext()) {
            val elementName = reader.nextName()
            if (elementName == "titleordered") {
                processTitleTagInDataArray(reader, params, resultModel)
            } else if (elementName == "records") {
                processRecordsTagInDataArray(reader, params, state, resultModel)
            } else {
                reader.skipValue()
            }
        }
        reader.endObject()
    }

    /**
     * Merges every object of the title array into one ordered map of column name to group value
     * and adds it to the output as one group entry. If a key appears in more than one object, the
     * later value overwrites the earlier one.
     */
    private fun processTitleTagInDataArray(reader: JsonReader, params: InputModel, resultModel: OutputModel) {
        val report = params.report
        val mydateformat = params.dateFormat
        val timezone = params.timezone
        val groupsMap = LinkedHashMap<String, String>()
        
        val jsonArray = params.gson.fromJson(reader, JsonElement::class.java) as JsonArray
        val jsonArrayJSON = JSONArray(jsonArray.toString())
        
        val len = jsonArrayJSON.length()
        for (i in 0 until len) {
            val jsonObject = jsonArrayJSON.getJSONObject(i)
            val titlenames = jsonObject.keys()
            while (titlenames.hasNext()) {
                val key = titlenames.next()
                var value = jsonObject.getString(key)
                // A bracketed value loses its outer brackets, so "[Open]" becomes "Open".
                if (value.startsWith("[") && value.endsWith("]")) {
                    value = value.substring(1, value.length - 1)
                }
                
                val fieldObject = report.getColumn(key)
                // Values are converted to epoch longs only for known report columns, and only when
                // a non-empty date format is set. In that case the timezone must also be non-null,
                // or the !! throws.
                if (fieldObject != null && mydateformat != null && mydateformat.isNotEmpty()) {
                    if (fieldObject.type == ZCFieldType.DATE) {
                        // A date column has no time part, so midnight is appended before the value
                        // is parsed with the date-time format.
                        val longValue = ZCOfflineUtil.convertDateTimeStringToLong("$value 00:00:00", mydateformat, timezone!!)
                        value = longValue.toString()
                    } else if (fieldObject.type == ZCFieldType.DATE_TIME) {
                        val longValue = ZCOfflineUtil.convertDateTimeStringToLong(value, mydateformat, timezone!!)
                        value = longValue.toString()
                    } else if (key == "Modified_Time" || key == "Added_Time") {
                        val longValue = ZCOfflineUtil.convertDateTimeStringToLong(value, mydateformat, timezone!!)
                        value = longValue.toString()
                    }
                }
                
                groupsMap[key] = value
            }
        }
        resultModel.addToOfflineGroupsList(groupsMap)
    }

    /**
     * The shape of the "data" array is unknown in advance, so its first element is parsed field by
     * field to decide whether the response is grouped. Every later element is then read as a
     * grouped object or as a plain record, based on that decision. An empty array stores nothing.
     */
    private fun processDataTagBlindly(reader: JsonReader, params: InputModel, resultModel: OutputModel) {
        reader.beginArray()
        val state = RecordsState(null) // no specific kanbanColumnKey
        var hasAtLeastOneElement = false
        
        // The first element decides whether the data is grouped
        while (reader.hasNext()) {
            if (!hasAtLeastOneElement) {
                tryRecordParsingManually(reader, params, state, resultModel)
                hasAtLeastOneElement = true
            } else {
                if (state.isGrouped) {
                    processSingleElementInDataArrayForGroupedRecords(reader, params, state, resultModel)
                } else {
                    processRecordJsonObject(reader, params, state, resultModel)
                }
            }
        }
        reader.endArray()
    }

    /**
     * Reads a "records" array and sends each object to processRecordJsonObject, which applies the
     * record limit.
     */
    private fun processRecordsTagInDataArray(reader: JsonReader, params: InputModel, state: RecordsState, resultModel: OutputModel) {
        reader.beginArray()
        while (reader.hasNext()) {
            processRecordJsonObject(reader, params, state, resultModel)
        }
        reader.endArray()
    }

    /**
     * Copies the first data element's fields into a JsonObject while watching for grouping
     * markers. A "titleordered" array, a "title" object or a "records" array marks the response as
     * grouped and is handled right away. If any of these keys holds some other kind of value, it
     * is kept as an ordinary field.
     */
    private fun tryRecordParsingManually(reader: JsonReader, params: InputModel, state: RecordsState, resultModel: OutputModel) {
        reader.beginObject()
        val recordJsonObject = JsonObject()
        
        while (reader.hasNext()) {
            var tagName = reader.nextName()
            if (tagName != null) {
                if (tagName == "titleordered") {
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        state.isGrouped = true
                        processTitleTagInDataArray(reader, params, resultModel)
                    } else {
                        val jsonObject = params.gson.fromJson<JsonElement>(reader, JsonElement::class.java)
                        recordJsonObject.add(tagName, jsonObject)
                    }
                    continue
                } else if (tagName == "title") {
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        state.isGrouped = true
                        reader.skipValue()
                    } else {
                        val jsonObject = params.gson.fromJson<JsonElement>(reader, JsonElement::class.java)
                        recordJsonObject.add(tagName, jsonObject)
                    }
                    continue
                } else if (tagName == "records") {
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        state.isGrouped = true
                        processRecordsTagInDataArray(reader, params, state, resultModel)
                    } else {
                        val jsonObject = params.gson.fromJson<JsonElement>(reader, JsonElement::class.java)
                        recordJsonObject.add(tagName, jsonObject)
                    }
                    continue
                }
            }
            
            // Once grouping is detected, the remaining unknown fields of this element are skipped.
            // Fields collected before that point are dropped, because only ungrouped elements are
            // stored as a record.
            if (state.isGrouped) {
                reader.skipValue()
            } else {
                if (checkAndConstructForRecord(reader, params, recordJsonObject, tagName)) {
                    state.isGrouped = false
                }
            }
        }
        // An ungrouped first element is stored as a single record from the fields gathered above.
        // Unlike later records, this path does not check the record limit.
        if (!state.isGrouped) {
            val processString = recordJsonObject.toString()
            processRecordJsonObjectFromString(processString, params, state, resultModel)
        }
        reader.endObject()
    }

    /**
     * Copies one field into the record being built and returns true if the field is the ID, the
     * conditional formats, or a known report column.
     */
    private fun checkAndConstructForRecord(reader: JsonReader, params: InputModel, recordJsonObject: JsonObject, tagName: String): Boolean {
        when (tagName) {
            "start-time", "lat", "lon", "end-time" -> {
                recordJsonObject.addProperty(tagName, reader.nextString())
                return false
            }
            "ID" -> {
                // A numeric ID keeps its long value, while any other ID token is read as a string.
                if (reader.peek() == JsonToken.NUMBER) {
                    recordJsonObject.addProperty(tagName, reader.nextLong())
                } else {
                    recordJsonObject.addProperty(tagName, reader.nextString())
                }
                return true
            }
            "conditionalFormatings" -> {
                val jsonElement: JsonElement = params.gson.fromJson(reader, JsonElement::class.java)
                // The conditional formats must be a JSON object, or the cast throws.
                recordJsonObject.add(tagName, jsonElement as JsonObject)
                return true
            }
            else -> {
                val jsonElement: JsonElement = params.gson.fromJson(reader, JsonElement::class.java)
                recordJsonObject.add(tagName, jsonElement)
                return params.report.getColumn(tagName) != null
            }
        }
    }

    /**
     * Once downloadedCount equals recordLimit, each further record is skipped but still consumed,
     * so the reader stays positioned on the array.
     */
    private fun processRecordJsonObject(
        reader: JsonReader,
        params: InputModel,
        state: RecordsState?,
        resultModel: OutputModel
    ) {
        if (resultModel.downloadedCount == params.recordLimit) {
            reader.skipValue()
            return
        }
        
        // The Gson object is turned into an org.json JSONObject through its string form, because
        // the row builder takes a JSONObject.
        val recordJsonObject = params.gson.fromJson(reader, JsonElement::class.java) as JsonObject
        processRecordJsonObjectFromString(recordJsonObject.toString(), params, state, resultModel)
    }

    private fun processRecordJsonObjectFromString(
        processString: String,
        params: InputModel,
        state: RecordsState?,
        resultModel: OutputModel
    ) {
        // JSONParserKt builds the ContentValues row for this record from the report's columns,
        // date format and timezone.
        val recordJsonObjectJSON = JSONObject(processString)
        val values = JSONParserKt.parseAndInsertRecordForOffline(
            recordJsonObjectJSON,
            params.recordsDBHelper,
            params.tableName,
            params.report,
            params.dateFormat,
            params.timezone
        )
        
        val report = params.report
        // A Kanban record that lacks a value for the group field is given its column key. A value
        // already present is kept.
        if (report is ZCKanbanReport && state?.kanbanColumnKey != null && !values.containsKey(report.kanbanGroupFieldLinkName)) {
            values.put(report.kanbanGroupFieldLinkName, state.kanbanColumnKey)
        }
        
        resultModel.contentValuesList.add(values)
        resultModel.downloadedCount++
        resultModel.recordsCount++
        
        if (resultModel.processRecordsIntermediately && resultModel.contentValuesList.size >= 100) {
            // When flushing is on, rows are written to the table every time the buffer reaches
            // 100, which limits how many rows are held in memory.
            processIntermediateOutputModel(params, resultModel)
        }
    }

    /**
     * Inserts the buffered rows with replace semantics, then clears the buffer so later records
     * start a new batch.
     */
    private fun processIntermediateOutputModel(params: InputModel, resultModel: OutputModel) {
        if (resultModel.contentValuesList.size >= 100) {
            params.recordsDBHelper.insertBulkValuesIntoTableByReplace(params.tableName, resultModel.contentValuesList)
            resultModel.contentValuesList.clear()
        }
    }

    /**
     * Completes a page. It inserts any remaining rows, copies the cursor and group entries onto
     * the report, and updates the view details, with the "last page" case deciding which fields
     * are written.
     */
    private fun processOutputModel(params: InputModel, resultModel: OutputModel) {
        val recordsDBHelper = params.recordsDBHelper
        val parentTableName = params.parentTableName
        val tableName = params.tableName
        val isRecordCursorFlow = params.isRecordCursorFlow
        val report = params.report
        val pageSize = params.pageSize
        val recordLimit = params.recordLimit
        
        val contentValuesList = resultModel.contentValuesList
        val recordCursor = resultModel.recordCursor
        val recordsCount = resultModel.recordsCount
        val downloadedCount = resultModel.downloadedCount
        
        if (contentValuesList.size > 0) {
            // Rows flushed earlier are already in the table. Only what is still buffered is
            // inserted here.
            recordsDBHelper.insertBulkValuesIntoTableByReplace(tableName, contentValuesList)
        }
        
        report.nextRecordSetCursor = resultModel.recordCursor
        
        for (iterator in resultModel.offlineGroupsList) {
            report.addToOfflineGroupsMap(iterator)
        }
        
        // checking for last record
        val isLastReached: Boolean = if (isRecordCursorFlow) {
            // With a cursor, a missing cursor marks the last page. Otherwise, a short page does,
            // so a pageSize of 50 that returns 37 records counts as last.
            recordCursor == null
        } else {
            recordsCount < pageSize
        }
        
        // Only the running count is saved while more pages remain and the limit has not been
        // reached. With recordLimit 200 and downloadedCount 200, the page is finalized even though
        // it is not the last one.
        if (!isLastReached && (recordLimit == -1 || downloadedCount != recordLimit)) {
            recordsDBHelper.updateValuesInOfflineViewsDetailTable(
                "view_details",
                "" + downloadedCount,
                "DOWNLOADED_COUNT",
                tableName
            )
        } else {
            // For cache tables, each group key's order is taken from the first group entry's keys.
            // The order is DESC if the first value compares greater than any later value for that
            // key, and ASC otherwise. For example, "a","c","b" gives ASC, while "c","a" gives
            // DESC.
            if (tableName.startsWith("zcViewCache_")) {
                val grpAttr = ArrayList<String>()
                val grpList = report.offlineGroupsMap
                
                if (grpList.size > 0) {
                    val firstRec = grpList[0]!!
                    for (key in firstRec.keys) {
                        grpAttr.add(key)
                    }
                    
                    val grpOrderHash = LinkedHashMap<String, String>()
                    for (i in grpAttr.indices) {
                        val key = grpAttr[i]
                        var ordering = "ASC"
                        val curval = firstRec[key]
                        
                        for (j in 1 until grpList.size) {
                            val temppval = grpList[j]!!
                            val nextvalue = temppval[key]
                            // Every later group entry must contain each key of the first one, or
                            // the !! throws.
                            if (curval!!.compareTo(nextvalue!!) > 0) {
                                ordering = "DESC"
                                break
                            }
                        }
                        grpOrderHash[key] = ordering
                    }
                    
                    // Builds the group-by text in the form key@@zcGrpVal@@ASC, with @@zcgrpSep@@
                    // placed between entries.
                    val grpsbb = StringBuffer()
                    for (i in grpAttr.indices) {
                        val key = grpAttr[i]
                        grpsbb.append(key + "@@zcGrpVal@@" + grpOrderHash[key])
                        if (i != grpAttr.size - 1) {
                            grpsbb.append("@@zcgrpSep@@")
                        }
                    }
                    val grpStmtText = grpsbb.toString()
                    recordsDBHelper.updateValuesInOfflineViewsDetailTable(
                        parentTableName,
                        grpStmtText,
                        "GROUP_BY_COLUMNS",
                        tableName
                    )
                }
            }
            
            // The report's own group-by settings are written after the values derived above, so
            // they overwrite GROUP_BY_COLUMNS when both are present.
            val groupings = report.groupByColumns
            if (groupings != null && groupings.isNotEmpty()) {
                val grpsbb = StringBuffer()
                for (i in groupings.indices) {
                    grpsbb.append(groupings[i].fieldName)
                    grpsbb.append("@@zcGrpVal@@")
                    if (groupings[i].isSortOrderForGroupByAscending) {
                        grpsbb.append("ASC")
                    } else {
                        grpsbb.append("DESC")
                    }
                    if (i != groupings.size - 1) {
                        grpsbb.append("@@zcgrpSep@@")
                    }
                }
                val grpStmtText = grpsbb.toString()
                recordsDBHelper.updateValuesInOfflineViewsDetailTable(
                    parentTableName,
                    grpStmtText,
                    "GROUP_BY_COLUMNS",
                    tableName
                )
            }
            
            if (isLastReached) {
                report.setIsLastReachedForReport(true)
            }
            // On completion, STATUS is set to "1", and DOWNLOADED_COUNT is replaced by the actual
            // row count of the table instead of the running counter.
            recordsDBHelper.updateValuesInOfflineViewsDetailTable(parentTableName, "1", "STATUS", tableName)
            
            recordsDBHelper.updateValuesInOfflineViewsDetailTable(
                parentTableName,
                "" + recordsDBHelper.getRowsCount(tableName),
                "DOWNLOADED_COUNT",
                tableName
            )
        }
        
        // The cursor is written on every call, including when it is null.
        recordsDBHelper.updateValuesInOfflineViewsDetailTable(
            parentTableName,
            recordCursor,
            "NEXT_RECORD_SET_CURSOR",
            tableName
        )
    }

    /**
     * Per-array parsing state. kanbanColumnKey tags records with their Kanban column. isGrouped is
     * set while the first data element is read and then decides how later elements are parsed.
     */
    class RecordsState(val kanbanColumnKey: String?) {
        var isGrouped = false
    }

    /**
     * Fixed parameters shared by every parsing step of one response. parentTableName is the view
     * details table that processOutputModel updates.
     */
    class InputModel(
        val recordsDBHelper: ZCRecordsDBHelper,
        val parentTableName: String,
        val report: ZCReport,
        val tableName: String,
        val dateFormat: String?,
        val timezone: String?,
        val pageSize: Int,
        val recordLimit: Int,
        val isRecordCursorFlow: Boolean,
        val gson: com.google.gson.Gson
    )

    /**
     * Mutable accumulator filled during parsing and read once by processOutputModel.
     */
    class OutputModel(startCount: Int) {
        /**
         * Holds one ordered group map per title array, in response order.
         */
        val offlineGroupsList = mutableListOf<LinkedHashMap<String, String>>()
        val contentValuesList = ArrayList<ContentValues>()
        var recordCursor: String? = null
        /**
         * Counts the records parsed from this response only, and is compared against pageSize to
         * detect the last page.
         */
        var recordsCount = 0
        /**
         * Running total across pages, seeded from startCount. It is compared against recordLimit
         * and is saved as the download count.
         */
        var downloadedCount: Int = startCount - 1
        /**
         * Defaults to true, so ordinary data is flushed every 100 rows. Kanban parsing turns it
         * off when records arrive before their column key.
         */
        var processRecordsIntermediately = true

        fun addToOfflineGroupsList(item: LinkedHashMap<String, String>) {
            offlineGroupsList.add(item)
        }
    }
}
