/*
 * Converts raw server answers into framework models. Section lists, application lists and V2 user
 * details go straight to JSONParserNew. V1 user details are read here from the first result
 * element of a DOM Document. A report answer passes through
 * parseZCReportNetworkResponseWithoutData, which rejects error codes. createReport then picks the
 * report subclass and copies the component's settings, and parseReportMeta fills in permissions,
 * columns, filters, grouping, actions, datablocks and type-specific settings. Columns must be
 * parsed first, because grouping and calendar fields are found by link name among the columns
 * already added.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCSubField
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.ZCFilterValue
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.ZCRecordActionType
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.model.components.report.type.ZCMapReport
import com.zoho.creator.framework.model.components.report.type.ZCPivotReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.parser.components.report.ReportDataParser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Document
import org.w3c.dom.Element

/**
 * Turns the raw answers of the remote calls into models, choosing the parser by API version.
 * The list parsers live in [JSONParserNew]; the report metadata is read here (its records are
 * read by [ReportDataParser]).
 */
object NetworkResponseParserUtil {

    /** Where a report answer came from: the server, the auto-cache file, the offline copy. */
    const val REPORT_SOURCE_NETWORK = 1
    const val REPORT_SOURCE_CACHE = 2
    const val REPORT_SOURCE_OFFLINE = 3

    @JvmStatic
    @Throws(ZCException::class)
    fun parseSectionListResponse(apiVersion: APIVersion, zcApp: ZCApplication, response: String): SectionListInfo {
        return JSONParserNew.parseForSectionListV2(response, zcApp)
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun parseApplicationListResponse(workSpace: ZCWorkSpace?, response: String): AppListInfo? {
        return JSONParserNew.parseForApplicationListV2(workSpace, response)
    }

    /**
     * The user of a user-details answer: JSON text for V2, an XML Document for V1.
     * [isFromNetwork] tells a fresh answer from a cached copy; both are read the same way.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun parseUserDetailsResponse(apiVersion: APIVersion, response: Any?, isFromNetwork: Boolean): ZOHOUser? {
        // V2 answers must be a String; any other object becomes null through as? before the V2
        // parser sees it.
        if (apiVersion == APIVersion.V2) {
            return JSONParserNew.parseForUserDetailsV2(response as? String)
        }
        // For V1, a response that is not a DOM Document yields null rather than an exception.
        val document = response as? Document ?: return null
        val resultNodes = document.getElementsByTagName("result")
        // Only the first result element is read, and a document without one gives no user.
        if (resultNodes.length == 0) {
            return null
        }
        // getElementsByTagName returns only elements, so this cast holds.
        val result = resultNodes.item(0) as Element
        val user = ZOHOUser()
        // Each tag is searched anywhere below result and the first match wins; a missing tag
        // leaves that setter uncalled, so the user keeps its default.
        getXMLText(result, "displayname")?.let { user.setDisplayName(it) }
        getXMLText(result, "fullname")?.let { user.setFullName(it) }
        getXMLText(result, "loginname")?.let { user.setLoginName(it) }
        getXMLText(result, "zuid")?.let { user.setZuId(it) }
        // Every email descendant is collected in document order after trimming; blank ones are
        // dropped and duplicates are kept.
        val emailNodes = result.getElementsByTagName("email")
        for (i in 0 until emailNodes.length) {
            val email = emailNodes.item(i).textContent?.trim()
            if (!email.isNullOrEmpty()) {
                user.getEmailAddresses().add(email)
            }
        }
        return user
    }

    /**
     * Returns the trimmed text of the first descendant named tagName, or null when there is none;
     * an empty tag gives an empty string, which callers still set.
     */
    private fun getXMLText(element: Element, tagName: String): String? {
        val nodes = element.getElementsByTagName(tagName)
        return if (nodes.length > 0) nodes.item(0).textContent?.trim() else null
    }

    /**
     * The report that the metadata ("meta") of a report answer describes, without its records:
     * its type (from the component, else from meta.report_type), columns, filters, grouping,
     * permissions, actions and datablocks. [source] is one of the REPORT_SOURCE_*
     * values; a report read from the offline copy is marked as showing the offline view.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun parseZCReportNetworkResponseWithoutData(apiVersion: APIVersion, zcComp: ZCComponent, response: String?, source: Int): ZCBaseReport? {
        // Null or empty text ends the parse with null, not an exception.
        if (response.isNullOrEmpty()) {
            return null
        }
        try {
            val responseObject = JSONObject(response)
            // An answer with a code other than 3000 is an error, and an answer with no code at all
            // counts as success. checkAndParseCommonErrorResponse gets the first chance to throw a
            // specific exception; if it returns, a generic ZCException carrying the code is
            // thrown.
            if (responseObject.has("code") && responseObject.optInt("code") != 3000) {
                val message = responseObject.optString("message", "")
                ReportDataParser.checkAndParseCommonErrorResponse(responseObject.optInt("code"), message)
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Error code: " + responseObject.optInt("code"))
            }
            // A success answer without meta gives null instead of an empty report.
            val meta = responseObject.optJSONObject("meta") ?: return null
            val report = createReport(zcComp, meta)
            parseReportMeta(report, meta)
            // Only REPORT_SOURCE_OFFLINE sets the offline-view flag; network and cache answers set
            // it to false.
            report.setShowingOfflineView(source == REPORT_SOURCE_OFFLINE)
            return report
        } catch (e: JSONException) {
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "Report meta parsing: " + e.message)
        }
    }

    private fun createReport(zcComp: ZCComponent, meta: JSONObject): ZCBaseReport {
        var type = zcComp.type
        // A specific component type wins. Null, UNKNOWN or the generic REPORT type falls back to
        // meta.report_type, which is read as 1 when absent.
        if (type == null || type == ZCComponentType.UNKNOWN || type == ZCComponentType.REPORT) {
            type = ZCComponentType.getComponentType(2, meta.optInt("report_type", 1))
        }
        val app = zcComp.getZCApp()
        // The meta display name wins over the component's name, but for the link name the
        // component's value wins over meta.
        val name = meta.optString("display_name", zcComp.componentName ?: "")
        val linkName = zcComp.componentLinkName ?: meta.optString("link_name")
        // Any type without a dedicated class falls to ZCListReport, and its type is forced to
        // REPORT whatever the resolved type was.
        val report: ZCBaseReport = when (type) {
            ZCComponentType.CALENDAR -> ZCCalendarReport(app, type, name, linkName)
            ZCComponentType.MAP -> ZCMapReport(app, type, name, linkName)
            ZCComponentType.KANBAN -> ZCKanbanReport(app, type, name, linkName)
            ZCComponentType.PIVOT_CHART, ZCComponentType.PIVOT_TABLE -> ZCPivotReport(app, type, name, linkName)
            else -> ZCListReport(app, ZCComponentType.REPORT, name, linkName)
        }
        // The ID comes from meta's component_id, then from the component, then an empty string, in
        // that order, when keys are absent.
        report.componentID = meta.optString("component_id", zcComp.componentID ?: "")
        // These fields are copied only from the component and never read from meta, so map,
        // offline and record-title settings survive only if the caller's component carries them.
        report.queryString = zcComp.queryString
        report.addRecordTitle = zcComp.addRecordTitle
        report.editRecordTitle = zcComp.editRecordTitle
        report.isCustomLocation = zcComp.isCustomLocation
        report.mapRadius = zcComp.mapRadius
        report.latitude = zcComp.latitude
        report.longitude = zcComp.longitude
        report.distanceUnit = zcComp.distanceUnit
        report.isStoredInOffline = zcComp.isStoredInOffline
        report.offlineStoredTableName = zcComp.offlineStoredTableName
        report.isInternalComponent = zcComp.isInternalComponent
        return report
    }

    private fun parseReportMeta(report: ZCBaseReport, meta: JSONObject) {
        // Each permission and layout flag is false when its key is absent.
        report.setAddAllowed(meta.optBoolean("is_add_allowed", false))
        report.setEditAllowed(meta.optBoolean("is_edit_allowed", false))
        report.setDeleteAllowed(meta.optBoolean("is_delete_allowed", false))
        report.setCommentsEnabled(meta.optBoolean("is_comments_enabled", false))
        report.setLayoutsTagFound(meta.optBoolean("has_layouts", false))
        report.setPadding(meta.optBoolean("is_padding", false))

        val fieldsArray = meta.optJSONArray("fields")
        // Columns are added here, before group_by and the calendar block are read below, because
        // both resolve link names through report.getColumn.
        if (fieldsArray != null) {
            report.addColumns(parseColumns(fieldsArray, report))
        }

        meta.optJSONArray("filters")?.let { report.addFilters(parseFilters(it, false)) }
        // Both lists go through the same parser; the boolean marks every resulting ZCFilter as
        // custom or not.
        meta.optJSONArray("custom_filters")?.let { report.setCustomFilters(parseFilters(it, true)) }

        // The report's own grouping; groupByColumns/sortByColumns hold only what the user picks.
        val groupBy = parseGroupByColumns(meta.optJSONArray("group_by"), report)
        // Grouping is applied only to ZCReport instances, and only when at least one group_by
        // entry matched a parsed column. The list passed on holds link names in group_by order.
        if (groupBy.isNotEmpty() && report is ZCReport) {
            report.setIsGrouped(true, false, groupBy.map { it.fieldName })
        }

        // Each menu or gesture key is optional, and an absent one leaves its setter uncalled.
        // Quick-view record menus count as available whenever record_long_press exists, even when
        // its value is not an object and parses to null.
        meta.optJSONObject("actions")?.let { actions ->
            parseRecordAction(actions.optJSONObject("header_menu"))?.let { report.setHeaderMenuAction(it) }
            parseRecordAction(actions.optJSONObject("navigation_menu"))?.let { report.setNavigationMenuAction(it) }
            parseRecordAction(actions.optJSONObject("record_tap"))?.let { report.setOnTapRecordActionInSummary(it) }
            parseRecordAction(actions.optJSONObject("record_long_press"))?.let { report.setOnLongPressRecordActionInSummary(it) }
            parseRecordAction(actions.optJSONObject("detail_header_menu"))?.let { report.setHeaderMenuActionInSummary(it) }
            parseRecordAction(actions.optJSONObject("detail_footer_menu"))?.let { report.setFooterMenuActionInSummary(it) }
            parseRecordAction(actions.optJSONObject("detail_navigation_title"))?.let { report.setNavigationTitleActionInSummary(it) }
            parseRecordAction(actions.optJSONObject("detail_navigation_menu"))?.let { report.setNavigationMenuActionInSummary(it) }
            report.setRecordMenuActionsForQuickViewAvailable(actions.has("record_long_press"))
        }

        // Quick-view and detail-view blocks are parsed independently into separate lists.
        meta.optJSONArray("quick_view")?.let { report.setQuickViewDatablocksList(parseDatablocks(it)) }
        meta.optJSONArray("detail_view")?.let { report.setDetailViewDatablocksList(parseDatablocks(it)) }

        // Only calendar, kanban and pivot reports get extra settings here; list and map reports
        // get none.
        when (report) {
            is ZCCalendarReport -> meta.optJSONObject("calendar")?.let { calendar ->
                report.setStartDateField(report.getColumn(calendar.optString("start_date_field")))
                report.setEndDateField(report.getColumn(calendar.optString("end_date_field")))
                report.setEventTitleLinkName(calendar.optString("event_title_field", ""))
                // view_type reads as 0 and week_starts_on as 1 when absent.
                report.setCalendarReportType(calendar.optInt("view_type", 0))
                report.setWeekStartsOnValue(calendar.optInt("week_starts_on", 1))
            }
            is ZCKanbanReport -> meta.optJSONObject("kanban")?.let { kanban ->
                report.kanbanGroupFieldLinkName = kanban.optString("group_field", "")
                // An absent group_field gives an empty link name, and the record count is off
                // unless show_count is true.
                report.isKanbanColumnRecordCountEnabled = kanban.optBoolean("show_count", false)
            }
            is ZCPivotReport -> report.setUrlString(meta.optString("url", null))
        }
    }

    private fun parseColumns(fieldsArray: JSONArray, report: ZCBaseReport): List<ZCColumn> {
        val columns = ArrayList<ZCColumn>()
        // A non-object entry or a missing link_name throws JSONException, which aborts the whole
        // report parse through the outer catch.
        for (i in 0 until fieldsArray.length()) {
            val fieldObject = fieldsArray.getJSONObject(i)
            val column = ZCColumn(
                fieldObject.getString("link_name"),
                ZCFieldType.getFieldType(fieldObject.optInt("type", -1)),
                fieldObject.optString("display_name", fieldObject.getString("link_name"))
            )
            // Only ZCReport instances are linked as the column's base view.
            if (report is ZCReport) {
                column.setBaseView(report)
            }
            column.setLookup(fieldObject.optBoolean("is_lookup", false))
            column.setLinkedLookup(fieldObject.optBoolean("is_linked_lookup", false))
            column.setLinkedSubform(fieldObject.optBoolean("is_linked_subform", false))
            column.setRelatedField(fieldObject.optBoolean("is_related_field", false))
            column.setEncryptedField(fieldObject.optBoolean("is_encrypted", false))
            column.setValueMasked(fieldObject.optBoolean("is_masked", false))
            column.setLinkToMapEnabled(fieldObject.optBoolean("link_to_map", false))
            // Formatting keys are applied only when present, so the column otherwise keeps its own
            // defaults; getInt throws if number_format is not numeric.
            if (fieldObject.has("number_format")) {
                column.setNumberFormat(fieldObject.getInt("number_format"))
            }
            if (fieldObject.has("currency_symbol")) {
                column.setCurrencySymbol(fieldObject.getString("currency_symbol"))
            }
            if (fieldObject.has("formula_display_type")) {
                column.setFormulaDisplayType(fieldObject.getString("formula_display_type"))
            }
            if (fieldObject.has("true_value")) {
                column.setTrueDisplayValueofDecisionBox(fieldObject.getString("true_value"))
            }
            if (fieldObject.has("false_value")) {
                column.setFalseDisplayValueofDecisionBox(fieldObject.getString("false_value"))
            }
            if (fieldObject.has("sub_field_type")) {
                // An unmatched sub_field_type name sets null.
                column.setSubFieldType(getSubFieldType(fieldObject.getString("sub_field_type")))
            }
            // Nested sub_fields are parsed recursively with the same report, so sub-columns get
            // the same base view and the same defaults.
            fieldObject.optJSONArray("sub_fields")?.let { column.setSubColumns(parseColumns(it, report)) }
            columns.add(column)
        }
        return columns
    }

    private fun getSubFieldType(name: String): ZCSubField.ZCSubFieldType? {
        // This is a linear, case-insensitive search over the enum constant names.
        return ZCSubField.ZCSubFieldType.values().firstOrNull { it.name.equals(name, ignoreCase = true) }
    }

    /** Entries {"link_name", "ascending"} naming columns of the report; unknown names are skipped. */
    private fun parseGroupByColumns(array: JSONArray?, report: ZCBaseReport): List<ZCColumn> {
        val columns = ArrayList<ZCColumn>()
        if (array == null) {
            return columns
        }
        for (i in 0 until array.length()) {
            val entry = array.getJSONObject(i)
            // An entry naming no parsed column is skipped. The ascending flag, true by default, is
            // set on the report's own column object, not on a copy made here.
            val column = report.getColumn(entry.optString("link_name")) ?: continue
            column.setSortOrderForGroupByAscending(entry.optBoolean("ascending", true))
            columns.add(column)
        }
        return columns
    }

    private fun parseFilters(array: JSONArray, isCustomFilter: Boolean): List<ZCFilter> {
        val filters = ArrayList<ZCFilter>()
        for (i in 0 until array.length()) {
            val filterObject = array.getJSONObject(i)
            // link_name is required, while display_name reads as empty when absent.
            val filter = ZCFilter(filterObject.getString("link_name"), filterObject.optString("display_name", ""), isCustomFilter)
            if (filterObject.has("id")) {
                // The id must be numeric, or getLong throws.
                filter.setId(filterObject.getLong("id"))
            }
            val valuesArray = filterObject.optJSONArray("values")
            if (valuesArray != null) {
                val values = ArrayList<ZCFilterValue>()
                for (j in 0 until valuesArray.length()) {
                    val valueObject = valuesArray.getJSONObject(j)
                    // Each value keeps its id and display_value as strings, empty when the key is
                    // absent.
                    values.add(ZCFilterValue(valueObject.optString("id"), valueObject.optString("display_value")))
                }
                filter.addValues(values)
            }
            filters.add(filter)
        }
        return filters
    }

    /**
     * {"type": 0-3 (do nothing, perform action, show menu, show header or perform action),
     * "actions": [{"type": ZCActionType name, "display_name", "link_name", "custom_action_id",
     * "has_criteria", "confirmation_message"}]}
     */
    private fun parseRecordAction(actionObject: JSONObject?): ZCRecordAction? {
        if (actionObject == null) {
            return null
        }
        val types = ZCRecordActionType.values()
        // The type is clamped into the enum's index range. With N constants, any value of N or
        // more maps to the last one, a negative value maps to 0, and an absent type gives 0.
        val recordAction = ZCRecordAction(types[actionObject.optInt("type", 0).coerceIn(0, types.size - 1)])
        // Without an actions array, the record action has a type but no actions.
        val actionsArray = actionObject.optJSONArray("actions") ?: return recordAction
        for (i in 0 until actionsArray.length()) {
            val entry = actionsArray.getJSONObject(i)
            // The action type is matched by enum name, ignoring case; an unknown or missing type
            // becomes ZCActionType.UNKNOWN instead of failing.
            val actionType = ZCActionType.values().firstOrNull { it.name.equals(entry.optString("type"), ignoreCase = true) }
                ?: ZCActionType.UNKNOWN
            val action = ZCAction(actionType, entry.optString("display_name", ""), entry.optString("link_name", ""))
            // custom_action_id must be numeric when present, or getLong throws and aborts the
            // report parse.
            if (entry.has("custom_action_id")) {
                action.setCustomActionId(entry.getLong("custom_action_id"))
            }
            action.setCriteriaConfigured(entry.optBoolean("has_criteria", false))
            if (entry.has("confirmation_message")) {
                action.setConfirmationMessage(entry.getString("confirmation_message"))
            }
            recordAction.addAction(action)
        }
        return recordAction
    }

    /** {"type": block type (2 = related records), "title", "view_id", "app_link_name", "view_link_name", "identifier", "base_identifier"} */
    private fun parseDatablocks(array: JSONArray): List<ZCDatablock> {
        val datablocks = ArrayList<ZCDatablock>()
        for (i in 0 until array.length()) {
            val blockObject = array.getJSONObject(i)
            // The block type reads as 1 and the title as empty when absent; each identifier below
            // is set only when its key is present.
            val datablock = ZCDatablock(blockObject.optInt("type", 1), blockObject.optString("title", ""))
            if (blockObject.has("view_id")) datablock.setViewID(blockObject.getString("view_id"))
            if (blockObject.has("app_link_name")) datablock.setAppLinkName(blockObject.getString("app_link_name"))
            if (blockObject.has("view_link_name")) datablock.setViewLinkName(blockObject.getString("view_link_name"))
            if (blockObject.has("identifier")) datablock.setIdentifier(blockObject.getString("identifier"))
            if (blockObject.has("base_identifier")) datablock.setBaseIdentifier(blockObject.getString("base_identifier"))
            datablocks.add(datablock)
        }
        return datablocks
    }
}
