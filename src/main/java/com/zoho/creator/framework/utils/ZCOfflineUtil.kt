/*
 * Keeps report copies, form metadata and lookup choices on the device, with all database work
 * going through ZOHOCreator.recordDBHelper; every method that needs the helper returns quietly
 * (empty, null or false) when it is missing. A report copy is registered by createTableForCache,
 * filled by storeReportForCache and dropped by removeDownloadedZCView. storeReportForCache writes
 * the metadata file on the first fetch and gathers rows from the "data" and "kanbanData" arrays of
 * the response. It then deletes the rows being replaced, bulk-inserts the new ones and refreshes
 * the count and status in view_details. createOrUpdateRecordsTable runs before each write, so
 * every column a row carries exists by then.
 */
package com.zoho.creator.framework.utils

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Report copies kept on the device. A copy is a "<table>.json" file holding the report metadata,
 * a row in view_details, and a records table with one row per record: [ID] (primary key),
 * [ZC_RECORD_JSON] (the record as the server sent it), [ZC_GROUP_JSON] (the group title of a
 * grouped record) and one text column per report column (the kanban column key for kanban
 * reports). ReportOfflineUtilNew reads the rows back.
 */
object ZCOfflineUtil {

    /**
     * Primary key of the records table, filled from the record's own "ID" key; getRecordRow skips
     * a record that lacks it.
     */
    const val RECORD_ID_COLUMN = "ID"
    const val RECORD_JSON_COLUMN = "ZC_RECORD_JSON"
    const val GROUP_JSON_COLUMN = "ZC_GROUP_JSON"
    private const val VIEW_DETAILS_TABLE = "view_details"

    /**
     * Joins the three parts of a report-plus-form entry built in getOfflinedAppSectionLinkNames.
     */
    private const val LINK_NAME_SEPARATOR = "##@zc_sep@##"
    private const val CACHE_TABLE_PREFIX = "zcViewCache_"

    /**
     * Link names of the application's components stored offline: reports with an offline (not
     * auto-cached) copy in view_details, then the forms of table_names stored offline. With
     * withFormDetails, a form row that names the report it was stored through (VIEW_LINK_NAME) is
     * listed as "report##@zc_sep@##form##@zc_sep@##IS_STORED_OFFLINE of the form" instead.
     */
    @JvmStatic
    fun getOfflinedAppSectionLinkNames(appLinkName: String?, appOwner: String?, withFormDetails: Boolean): List<String> {
        val helper = ZOHOCreator.recordDBHelper ?: return emptyList()
        val db = helper.getWritableDatabase()
        val linkNames = ArrayList<String>()
        if (helper.isTableAvailable(VIEW_DETAILS_TABLE)) {
            // substr is 1-based, so with the 12-character prefix it compares characters 1 to 12: a
            // table "zcViewCache_orders" is left out and "orders_view" is kept.
            db.query("SELECT COMP_LINK_NAME FROM $VIEW_DETAILS_TABLE WHERE APP_LINK_NAME=? AND APP_OWNER=? AND substr(TABLE_NAME, 1, ${CACHE_TABLE_PREFIX.length})!=?",
                arrayOf<Any?>(appLinkName, appOwner, CACHE_TABLE_PREFIX)).use { cursor ->
                while (cursor.moveToNext()) {
                    // A report can have several view_details rows; the contains check keeps each
                    // link name once, in the order the rows come back.
                    cursor.getString(0)?.let { if (!linkNames.contains(it)) linkNames.add(it) }
                }
            }
        }
        if (helper.isTableAvailable("table_names")) {
            db.query("SELECT COMP_LINK_NAME, VIEW_LINK_NAME, IS_STORED_OFFLINE FROM table_names WHERE APP_LINK_NAME=? AND APP_OWNER=?",
                arrayOf<Any?>(appLinkName, appOwner)).use { cursor ->
                while (cursor.moveToNext()) {
                    // Rows without a form link name are skipped.
                    val formLinkName = cursor.getString(0) ?: continue
                    val viewLinkName = cursor.getString(1)
                    val isStoredOffline = cursor.getString(2) ?: "false"
                    // With withFormDetails, a row that names a report is listed whatever its
                    // stored flag is, and without a duplicate check, e.g.
                    // "orders##@zc_sep@##add_order##@zc_sep@##true"; any other row is listed only
                    // when its flag is exactly "true".
                    if (withFormDetails && !viewLinkName.isNullOrEmpty()) {
                        linkNames.add(viewLinkName + LINK_NAME_SEPARATOR + formLinkName + LINK_NAME_SEPARATOR + isStoredOffline)
                    } else if (isStoredOffline == "true") {
                        linkNames.add(formLinkName)
                    }
                }
            }
        }
        return linkNames
    }

    /**
     * The SYNC_STATUS of offline rows that a successful submit must not delete (the error status
     * of an online sync).
     */
    @JvmStatic
    fun getDBSyncStatus(): String = "0"

    @JvmStatic
    fun getSavedViewTableNameForCache(report: ZCReport): String? {
        return ZOHOCreator.recordDBHelper?.getSavedViewTableNameForCache(report.appLinkName, report.appOwner, report.componentLinkName)
    }

    @JvmStatic
    fun getSavedViewTableName(component: ZCComponent): String? {
        return ZOHOCreator.recordDBHelper?.getSavedViewTableName(component.appLinkName, component.appOwner, component.componentLinkName)
    }

    /**
     * True when an auto-cached copy of the component's report is on the device.
     */
    @JvmStatic
    fun shouldLoadFromCache(component: ZCComponent): Boolean {
        val helper = ZOHOCreator.recordDBHelper ?: return false
        val tableName = helper.getSavedViewTableNameForCache(component.appLinkName, component.appOwner, component.componentLinkName)
        if (tableName.isNullOrEmpty()) {
            return false
        }
        // Both the metadata file and the records table must be present; a view_details row alone
        // does not count as a cached copy.
        return getMetaFile(tableName).exists() && helper.isTableAvailable(tableName)
    }

    /**
     * True when the auto-cached copy of the component's report shows its records as cards
     * (meta "is_padding").
     */
    @JvmStatic
    fun isPaddingInCachedReport(component: ZCComponent): Boolean {
        val helper = ZOHOCreator.recordDBHelper ?: return false
        val tableName = helper.getSavedViewTableNameForCache(component.appLinkName, component.appOwner, component.componentLinkName)
        if (tableName.isNullOrEmpty()) {
            return false
        }
        // A missing or unreadable metadata file gives false, as does metadata that is not valid
        // JSON.
        val response = ZOHOCreator.readResponseFromFile(getMetaFile(tableName)) ?: return false
        return try {
            JSONObject(response).optJSONObject("meta")?.optBoolean("is_padding", false) ?: false
        } catch (e: JSONException) {
            false
        }
    }

    @JvmStatic
    fun createTableForCache(component: ZCComponent, report: ZCReport, tableName: String) {
        val helper = ZOHOCreator.recordDBHelper ?: return
        val db = helper.getWritableDatabase()
        // The records table is built before the view_details row is written.
        createOrUpdateRecordsTable(db, report, tableName)
        val values = ContentValues()
        values.put("TABLE_NAME", tableName)
        values.put("VIEW_DISP_NAME", component.componentName)
        values.put("APP_LINK_NAME", component.appLinkName)
        values.put("APP_OWNER", component.appOwner)
        values.put("COMP_LINK_NAME", component.componentLinkName)
        // Values are stored as text; STATUS stays "0" until storeReportForCache sets it to "1"
        // after records are written.
        values.put("STATUS", "0")
        values.put("START_INDEX", "1")
        values.put("DOWNLOADED_COUNT", "0")
        values.put("TIME_STAMP", System.currentTimeMillis().toString())
        // CONFLICT_REPLACE makes a row that clashes with a unique key of view_details replace the
        // old row instead of failing.
        db.insert(VIEW_DETAILS_TABLE, SQLiteDatabase.CONFLICT_REPLACE, values)
        // Recorded on the report so deleteReportFromCache can clear it when this table is dropped.
        report.cachedTableName = tableName
    }

    /**
     * Brings the records table up to the report's current columns and marks the copy as refreshed.
     */
    @JvmStatic
    fun updateReportForCache(component: ZCComponent, report: ZCReport, tableName: String) {
        val helper = ZOHOCreator.recordDBHelper ?: return
        val db = helper.getWritableDatabase()
        createOrUpdateRecordsTable(db, report, tableName)
        // Only TIME_STAMP changes here; STATUS and DOWNLOADED_COUNT keep their values.
        helper.updateValuesInOfflineViewsDetailTable(VIEW_DETAILS_TABLE, System.currentTimeMillis().toString(), "TIME_STAMP", tableName)
    }

    /**
     * Stores a report or records response. The first fetch also writes the metadata file (the
     * response without its records). isStoreRecords replaces the stored records (for kanban
     * reports, those of the columns in the response); otherwise the records are added, as for a
     * load-more page.
     */
    @JvmStatic
    fun storeReportForCache(
        response: String?,
        component: ZCComponent,
        isFirstFetch: Boolean,
        isStoreRecords: Boolean,
        cachedTableName: String,
        report: ZCReport
    ) {
        val helper = ZOHOCreator.recordDBHelper ?: return
        // A null or non-JSON response stores nothing: no metadata file, no rows and no change to
        // view_details.
        if (response == null) {
            return
        }
        val responseJson = try {
            JSONObject(response)
        } catch (e: JSONException) {
            return
        }
        if (isFirstFetch) {
            // Parsed a second time so removing "data" and "kanbanData" leaves responseJson whole
            // for collectRows.
            val metaJson = JSONObject(response)
            metaJson.remove("data")
            metaJson.remove("kanbanData")
            ZOHOCreator.writeResponseToFile(metaJson.toString(), getMetaFile(cachedTableName))
        }
        val db = helper.getWritableDatabase()
        // The report's columns may have grown since the table was created, so missing columns are
        // added before any insert.
        createOrUpdateRecordsTable(db, report, cachedTableName)
        val rows = ArrayList<ContentValues>()
        val kanbanKeys = ArrayList<String>()
        collectRows(responseJson, report, rows, kanbanKeys)
        if (isStoreRecords) {
            // For kanban reports only the rows whose group column matches a key in this response
            // are deleted; a response with keys "Open" and "Done" replaces those two columns and
            // leaves "Blocked" rows in place.
            if (report is ZCKanbanReport && report.kanbanGroupFieldLinkName.isNotEmpty()) {
                for (key in kanbanKeys) {
                    db.delete(quote(cachedTableName), quote(report.kanbanGroupFieldLinkName) + " = ?", arrayOf(key))
                }
            } else {
                // Any other report has its whole table emptied before the new rows go in.
                db.delete(quote(cachedTableName), null, null)
            }
        }
        if (rows.isNotEmpty()) {
            helper.insertBulkValuesIntoTableByReplace(cachedTableName, rows)
        }
        // The count is read back from the table after the insert, so records added by load-more
        // pages add up instead of showing only this page.
        helper.updateValuesInOfflineViewsDetailTable(VIEW_DETAILS_TABLE, helper.getRowsCount(cachedTableName).toString(), "DOWNLOADED_COUNT", cachedTableName)
        helper.updateValuesInOfflineViewsDetailTable(VIEW_DETAILS_TABLE, "1", "STATUS", cachedTableName)
    }

    @JvmStatic
    fun deleteReportFromCache(component: ZCComponent, report: ZCReport, tableName: String) {
        removeDownloadedZCView(tableName)
        // The report's field is cleared only when it points at the table being dropped.
        if (report.cachedTableName == tableName) {
            report.cachedTableName = null
        }
    }

    /**
     * Drops a stored report copy: its records table, its view_details row and its metadata file.
     */
    @JvmStatic
    fun removeDownloadedZCView(tableName: String?) {
        if (tableName.isNullOrEmpty()) {
            return
        }
        val helper = ZOHOCreator.recordDBHelper ?: return
        val db = helper.getWritableDatabase()
        // DROP IF EXISTS lets a copy whose table is already gone still lose its view_details row
        // and metadata file.
        db.execSQL("DROP TABLE IF EXISTS " + quote(tableName))
        db.delete(VIEW_DETAILS_TABLE, "TABLE_NAME = ?", arrayOf(tableName))
        val metaFile = getMetaFile(tableName)
        if (metaFile.exists()) {
            metaFile.delete()
        }
    }

    /**
     * The form's metadata kept for entries made offline; they are rebuilt from it when synced.
     */
    @JvmStatic
    fun getOfflineFormMetaFile(appLinkName: String?, appOwner: String?, formLinkName: String?): File =
        File(ZOHOCreator.filesDir, "${appLinkName}_${appOwner}_${formLinkName}_meta.json")

    /**
     * Fetches the form's metadata from the service and keeps it on the device.
     */
    @JvmStatic
    @Throws(ZCException::class)
    suspend fun storeFormMetaForOffline(component: ZCComponent) {
        // If the request throws, nothing is written, so an older metadata file stays as it was.
        val urlPair = FormAPI.V2.formMetaURL(component.appOwner, component.appLinkName, component.componentLinkName, component.zcApp)
        val response = NetworkUtil.postURLUsingGETMethod(urlPair, "Form Meta API")
        ZOHOCreator.writeResponseToFile(response, getOfflineFormMetaFile(component.appLinkName, component.appOwner, component.componentLinkName))
    }

    /**
     * Marks a form as no longer stored offline (its metadata time goes back to -1); entries made
     * offline in it stay until they are synced.
     */
    @JvmStatic
    fun deleteOfflineForm(component: ZCComponent) {
        val helper = ZOHOCreator.recordDBHelper ?: return
        helper.updateComponentOfflineStoringInfo(component.appLinkName, component.appOwner, component.componentLinkName, component.componentID, false)
        // The stored flag is turned off first, then the metadata time is reset.
        helper.updateComponentLastMetaModifiedTime(component.appLinkName, component.appOwner, component.componentLinkName, component.componentID, -1L)
    }

    @JvmStatic
    fun removeSavedZCView(component: ZCComponent) {
        // Drops the saved copy first, which does nothing when no table name is stored, then sets
        // IS_STORED_OFFLINE to "false" in table_names.
        removeDownloadedZCView(getSavedViewTableName(component))
        val helper = ZOHOCreator.recordDBHelper ?: return
        if (helper.isTableAvailable("table_names")) {
            val values = ContentValues()
            values.put("IS_STORED_OFFLINE", "false")
            helper.getWritableDatabase().update("table_names", SQLiteDatabase.CONFLICT_NONE, values, "APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?",
                arrayOf<Any?>(component.appLinkName, component.appOwner, component.componentLinkName))
        }
    }

    /**
     * Parses a date-time in the report's date format (followed by " HH:mm:ss") in the given zone;
     * a value that does not parse gives -1.
     */
    @JvmStatic
    fun convertDateTimeStringToLong(value: String, dateFormat: String, timeZone: String): Long {
        // The date-time pattern is tried first because parse(String) accepts a leading match;
        // trying the date-only pattern first would parse a full value and drop its time. A value
        // holding only the date fails the first pattern and parses with the second, giving
        // midnight in the given zone.
        for (pattern in arrayOf("$dateFormat HH:mm:ss", dateFormat)) {
            try {
                val format = SimpleDateFormat(pattern, Locale.ENGLISH)
                // An unknown zone ID gives GMT under TimeZone.getTimeZone.
                format.timeZone = TimeZone.getTimeZone(timeZone)
                // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                // rolling them into the next year.
                format.isLenient = false
                val date = format.parse(value)
                if (date != null) {
                    return date.time
                }
            } catch (e: ParseException) {
                continue
            } catch (e: IllegalArgumentException) {
                continue
            }
        }
        return -1L
    }

    /**
     * Reads a lookup choice from the offline lookup table of the field,
     * "zc_lookup_<app>_<owner>_<form>_<field>", whose rows hold [ID] and [DISPLAY_VALUE].
     */
    @JvmStatic
    fun readValueFromOfflineLookupByID(form: ZCForm, field: ZCField, appLinkName: String?, id: Long): ZCChoice? {
        val helper = ZOHOCreator.recordDBHelper ?: return null
        val tableName = getOfflineLookupTableName(appLinkName, form.appOwner, form.componentLinkName, field.fieldName)
        if (!helper.isTableAvailable(tableName)) {
            return null
        }
        val row = helper.readValueFromTableWithRecId(tableName, id.toString())
        // A row without DISPLAY_VALUE, as when no row has this ID, gives null.
        val displayValue = row["DISPLAY_VALUE"] ?: return null
        return ZCChoice(id.toString(), displayValue)
    }

    @JvmStatic
    fun getOfflineLookupTableName(appLinkName: String?, appOwner: String?, formLinkName: String?, fieldLinkName: String?): String {
        // Parts are put in as they are; a null part shows up as "null" in the name.
        return "zc_lookup_${appLinkName}_${appOwner}_${formLinkName}_${fieldLinkName}"
    }

    /**
     * One metadata file per table, named after the table, in the user's private directory.
     */
    internal fun getMetaFile(tableName: String): File = File(ZCFileUtil.getUserPrivateDirectory(), "$tableName.json")

    /**
     * Square brackets quote an SQLite identifier, and a "]" inside is doubled: "a]b" becomes
     * "[a]]b]".
     */
    internal fun quote(name: String): String = "[" + name.replace("]", "]]") + "]"

    /**
     * SQLite column names ignore case, so names are de-duplicated by their lowercase form; the
     * fixed columns go in first, so a report column "id" adds no second ID column, and the first
     * spelling seen is kept.
     */
    private fun getRecordColumns(report: ZCReport): List<String> {
        val names = LinkedHashMap<String, String>()
        for (fixed in arrayOf(RECORD_ID_COLUMN, RECORD_JSON_COLUMN, GROUP_JSON_COLUMN)) {
            names[fixed.lowercase(Locale.ENGLISH)] = fixed
        }
        for (column in report.columns) {
            val fieldName = column.fieldName ?: continue
            names.putIfAbsent(fieldName.lowercase(Locale.ENGLISH), fieldName)
        }
        if (report is ZCKanbanReport && report.kanbanGroupFieldLinkName.isNotEmpty()) {
            names.putIfAbsent(report.kanbanGroupFieldLinkName.lowercase(Locale.ENGLISH), report.kanbanGroupFieldLinkName)
        }
        return ArrayList(names.values)
    }

    /**
     * Creates the records table, or adds the report columns it does not have yet.
     */
    internal fun createOrUpdateRecordsTable(db: SupportSQLiteDatabase, report: ZCReport, tableName: String) {
        val columns = getRecordColumns(report)
        val sql = StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName)).append(" (")
        columns.forEachIndexed { index, column ->
            if (index > 0) {
                sql.append(", ")
            }
            sql.append(quote(column)).append(" TEXT")
            if (column == RECORD_ID_COLUMN) {
                sql.append(" PRIMARY KEY")
            }
        }
        sql.append(")")
        // CREATE TABLE IF NOT EXISTS leaves an existing table untouched, so the table_info pass
        // below adds whatever columns it lacks.
        db.execSQL(sql.toString())

        val existing = HashSet<String>()
        val cursor = db.query("PRAGMA table_info(" + quote(tableName) + ")")
        try {
            while (cursor.moveToNext()) {
                // Field 1 of a table_info row is the column name.
                existing.add(cursor.getString(1).lowercase(Locale.ENGLISH))
            }
        } finally {
            cursor.close()
        }
        for (column in columns) {
            if (!existing.contains(column.lowercase(Locale.ENGLISH))) {
                // Added columns are nullable TEXT, so rows already stored read NULL there; columns
                // are only added, never dropped.
                db.execSQL("ALTER TABLE " + quote(tableName) + " ADD COLUMN " + quote(column) + " TEXT")
            }
        }
    }

    private fun collectRows(response: JSONObject, report: ZCReport, rows: MutableList<ContentValues>, kanbanKeys: MutableList<String>) {
        val data = response.optJSONArray("data")
        if (data != null) {
            for (i in 0 until data.length()) {
                val element = data.optJSONObject(i) ?: continue
                val groupRecords = element.optJSONArray("records")
                // A group element carries both "records" and "titleordered"; its title array is
                // stored as JSON text with each record of the group, while any other element is
                // taken as a single record.
                if (groupRecords != null && element.has("titleordered")) {
                    val groupTitle = element.optJSONArray("titleordered")?.toString()
                    addRecordRows(groupRecords, report, groupTitle, null, rows)
                } else {
                    getRecordRow(element, report, null, null)?.let { rows.add(it) }
                }
            }
        }
        val kanbanData = response.optJSONArray("kanbanData")
        if (kanbanData != null) {
            for (i in 0 until kanbanData.length()) {
                val columnObject = kanbanData.optJSONObject(i) ?: continue
                val key = columnObject.optString("key", "")
                // The key is recorded even when the column has no records, so storeReportForCache
                // still clears that column.
                kanbanKeys.add(key)
                val recordsArray = columnObject.optJSONArray("records") ?: continue
                for (j in 0 until recordsArray.length()) {
                    // Each entry of a kanban column's "records" holds its own "data" array of
                    // records.
                    val recordsData = recordsArray.optJSONObject(j)?.optJSONArray("data") ?: continue
                    addRecordRows(recordsData, report, null, key, rows)
                }
            }
        }
    }

    private fun addRecordRows(records: JSONArray, report: ZCReport, groupTitle: String?, kanbanKey: String?, rows: MutableList<ContentValues>) {
        for (i in 0 until records.length()) {
            val record = records.optJSONObject(i) ?: continue
            getRecordRow(record, report, groupTitle, kanbanKey)?.let { rows.add(it) }
        }
    }

    private fun getRecordRow(record: JSONObject, report: ZCReport, groupTitle: String?, kanbanKey: String?): ContentValues? {
        // A record without "ID" yields no row.
        val recordId = record.opt(RECORD_ID_COLUMN)?.toString() ?: return null
        val values = ContentValues()
        for (column in report.columns) {
            val fieldName = column.fieldName ?: continue
            if (record.has(fieldName)) {
                // Values are stored through toString, so numbers and nested JSON become text under
                // the column's own spelling.
                values.put(fieldName, record.get(fieldName).toString())
            }
        }
        if (kanbanKey != null && report is ZCKanbanReport && report.kanbanGroupFieldLinkName.isNotEmpty()) {
            // The kanban key overrides any value the record itself had for the group field.
            values.put(report.kanbanGroupFieldLinkName, kanbanKey)
        }
        // The fixed columns are put last, so a report column with one of their names is
        // overwritten by them.
        values.put(RECORD_ID_COLUMN, recordId)
        values.put(RECORD_JSON_COLUMN, record.toString())
        values.put(GROUP_JSON_COLUMN, groupTitle)
        return values
    }
}
