/*
 * Rebuilds report data from the record tables of a stored report copy and hands it to
 * ReportDataParser as if it were a server response. The list path reads every row of one table in
 * rowid order and groups consecutive rows by their stored group title. The kanban path reads one
 * page and a total count for each column. Both paths build a JSONObject, serialize it and parse it
 * with a data state that matches the kind of read. Row decoding and the cursor column reads are
 * shared by both paths.
 */
package com.zoho.creator.framework.utils.components.report

import android.database.Cursor
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.parser.components.report.ReportDataParser
import com.zoho.creator.framework.utils.parser.components.report.model.CreatorReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.CreatorReportRecordsParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.DataState
import com.zoho.creator.framework.utils.parser.components.report.model.KanbanRequestQueryDataState
import com.zoho.creator.framework.utils.parser.components.report.model.RequestQueryState
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the records of a stored report copy (see ZCOfflineUtil for the table layout) and parses
 * them with the same parser as server responses.
 */
object ReportOfflineUtilNew {

    /**
     * Kanban columns are read a page at a time; the parser treats a page of fewer than 20 records as
     * the last one.
     */
    private const val KANBAN_PAGE_SIZE = 20

    /**
     * All stored records of the report, in stored order and with their groups; isCache chooses the
     * auto-cache table over the component's offline table. Null when there is no such table.
     */
    @Throws(CloneNotSupportedException::class)
    fun readAndSetRecordsFormDB(component: ZCComponent, report: ZCReport, isCache: Boolean): CreatorReportRecordsParsedModel? {
        // With isCache, a non-empty cachedTableName is used; otherwise the name is derived from
        // the report.
        val tableName = if (isCache) {
            report.cachedTableName.takeUnless { it.isNullOrEmpty() } ?: ZCOfflineUtil.getSavedViewTableNameForCache(report)
        } else {
            component.offlineStoredTableName
        }
        if (tableName.isNullOrEmpty()) {
            return null
        }
        // Without the record database helper or the table, null is returned rather than an empty
        // model.
        val helper = ZOHOCreator.recordDBHelper ?: return null
        if (!helper.isTableAvailable(tableName)) {
            return null
        }
        val db = helper.getWritableDatabase()
        val data = JSONArray()
        var isGrouped = false
        var lastGroupTitle: String? = null
        var groupRecords: JSONArray? = null
        // Ordering by rowid keeps the stored order, which the grouping below depends on.
        val cursor = db.query("SELECT * FROM " + ZCOfflineUtil.quote(tableName) + " ORDER BY rowid")
        try {
            while (cursor.moveToNext()) {
                // Rows that cannot be decoded are skipped.
                val record = getRecordJson(cursor) ?: continue
                val groupTitle = getString(cursor, ZCOfflineUtil.GROUP_JSON_COLUMN)
                if (groupTitle != null) {
                    isGrouped = true
                    // A new group entry starts whenever the title differs from the previous
                    // grouped row's. Titles A, A, B, A give three groups, with the last A separate
                    // from the first.
                    if (groupRecords == null || groupTitle != lastGroupTitle) {
                        groupRecords = JSONArray()
                        val group = JSONObject()
                        group.put("titleordered", JSONArray(groupTitle))
                        group.put("records", groupRecords)
                        data.put(group)
                        lastGroupTitle = groupTitle
                    }
                    groupRecords.put(record)
                } else if (!isGrouped) {
                    data.put(record)
                }
            }
        } finally {
            cursor.close()
        }
        val response = JSONObject()
        response.put("data", data)
        val subMeta = JSONObject()
        subMeta.put("isGrouped", isGrouped)
        response.put("submeta", subMeta)
        // The request state carries no query, since the data comes from the table and not from a
        // request.
        return parse(response, report, RequestQueryState(null))
    }

    /**
     * One page of stored records for each of the given kanban columns: the first page, or with
     * isLoadMoreRequest the page after the records a column already holds.
     */
    @Throws(CloneNotSupportedException::class)
    fun readAndSetKanbanRecordsFromDb(
        report: ZCKanbanReport,
        kanbanColumns: List<ZCKanbanColumn>,
        isRefresh: Boolean,
        isLoadMoreRequest: Boolean
    ): CreatorReportRecordsParsedModel? {
        val groupField = report.kanbanGroupFieldLinkName
        val tableName = getKanbanTableName(report)
        if (tableName.isNullOrEmpty() || groupField.isEmpty()) {
            return null
        }
        val helper = ZOHOCreator.recordDBHelper ?: return null
        if (!helper.isTableAvailable(tableName)) {
            return null
        }
        val db = helper.getWritableDatabase()
        val quotedTable = ZCOfflineUtil.quote(tableName)
        val quotedField = ZCOfflineUtil.quote(groupField)
        val kanbanData = JSONArray()
        for (kanbanColumn in kanbanColumns) {
            val key = kanbanColumn.kanbanColumnKey
            // A load-more request continues after the records the column already holds. For
            // example, a column holding 20 records reads rows 21 to 40 of its key.
            val offset = if (isLoadMoreRequest) kanbanColumn.records.size else 0
            val records = JSONArray()
            // The key and the paging values are bound as arguments. Only the table and field
            // names, which cannot be bound, are quoted into the SQL.
            val cursor = db.query(
                "SELECT * FROM $quotedTable WHERE $quotedField = ? ORDER BY rowid LIMIT ? OFFSET ?",
                arrayOf<Any?>(key, KANBAN_PAGE_SIZE, offset)
            )
            try {
                while (cursor.moveToNext()) {
                    getRecordJson(cursor)?.let { records.put(it) }
                }
            } finally {
                cursor.close()
            }
            // The count covers every stored row of the key, not just this page. It stays 0 if the
            // count query returns no row.
            var count = 0
            val countCursor = db.query("SELECT COUNT(*) FROM $quotedTable WHERE $quotedField = ?", arrayOf<Any?>(key))
            try {
                if (countCursor.moveToFirst()) {
                    count = countCursor.getInt(0)
                }
            } finally {
                countCursor.close()
            }
            val recordsHolder = JSONObject()
            recordsHolder.put("data", records)
            val columnObject = JSONObject()
            columnObject.put("key", key)
            columnObject.put("count", count)
            // Each column nests its page under records as a one-element array holding a data
            // object.
            columnObject.put("records", JSONArray().put(recordsHolder))
            kanbanData.put(columnObject)
        }
        val response = JSONObject()
        response.put("kanbanData", kanbanData)
        // isFirstLoad is false, so reloadKanbanColumns is false and the parsed result does not
        // replace the report's columns.
        return parse(response, report, KanbanRequestQueryDataState(false, isRefresh, isLoadMoreRequest))
    }

    private fun getKanbanTableName(report: ZCKanbanReport): String? {
        // Only a report that is stored offline and is not a cached report uses its offline table.
        // Every other report uses the cache table, chosen as in the list path.
        if (!report.isCachedReport && report.isStoredInOffline) {
            return report.offlineStoredTableName
        }
        return report.cachedTableName.takeUnless { it.isNullOrEmpty() } ?: ZCOfflineUtil.getSavedViewTableNameForCache(report)
    }

    private fun parse(response: JSONObject, report: ZCReport, dataState: DataState): CreatorReportRecordsParsedModel? {
        val model = ReportDataParser.parseReportData(response.toString(), report, false, dataState)
        // Any other model type, such as a pivot model, gives null.
        return (model as? CreatorReportDataParsedModel)?.recordsModel
    }

    private fun getString(cursor: Cursor, column: String): String? {
        val index = cursor.getColumnIndex(column)
        // A missing column (index -1) and an SQL NULL both give null.
        return if (index == -1 || cursor.isNull(index)) null else cursor.getString(index)
    }

    /**
     * The record as stored; rows without the record JSON are rebuilt from their column values.
     */
    private fun getRecordJson(cursor: Cursor): JSONObject? {
        val recordJson = getString(cursor, ZCOfflineUtil.RECORD_JSON_COLUMN)
        try {
            if (recordJson != null) {
                return JSONObject(recordJson)
            }
            val record = JSONObject()
            // Each non-null column except the group title becomes a field of the record. Text
            // starting with { or [ is parsed as a JSON object or array; any other value is kept as
            // a string.
            for (index in 0 until cursor.columnCount) {
                val name = cursor.getColumnName(index)
                if (name == ZCOfflineUtil.GROUP_JSON_COLUMN || cursor.isNull(index)) {
                    continue
                }
                val value = cursor.getString(index)
                record.put(name, when {
                    value.startsWith("{") -> JSONObject(value)
                    value.startsWith("[") -> JSONArray(value)
                    else -> value
                })
            }
            // A rebuilt row without the record id column is dropped.
            return if (record.has(ZCOfflineUtil.RECORD_ID_COLUMN)) record else null
        } catch (e: JSONException) {
            return null
        }
    }
}
