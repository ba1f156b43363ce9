/*
 * Loads records reports, and reports reached from a record of another report, then describes how a
 * report is reached from its base report so that description can be sent as request parameters. It
 * also builds the criteria and record-action requests a report sends. The lookup chain is walked
 * through each report's baseLookupField and that field's baseView, so getReportForSubformRecord
 * must set baseLookupField for getNewAdditionalParamsForReport to find the levels later. Counts
 * and record actions share postReportAction, which merges the URL's own parameters into the
 * caller's list before posting. The three kanban methods differ only in the flags they pass to
 * loadMoreKanbanInfo, and each copies the returned model back into the report.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.filedownload.impl.CreatorServerFileDownloadImpl
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ReportRequestQuery
import com.zoho.creator.framework.repository.datasource.remote.impl.report.ZCReportRemoteDataSourceImpl
import com.zoho.creator.framework.utils.components.report.ReportModelHelperUtil
import com.zoho.creator.framework.api.ReportAPI
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.network.NetworkUtil
import org.json.JSONException
import org.json.JSONObject

object ZOHOCreatorReportUtil {

    /**
     * Loads the report of the component through the report repository (server or cache).
     */
    @Throws(ZCException::class)
    suspend fun getReport(hasInternetConnection: Boolean, zcComponent: ZCComponent): ZCReport {
        val report = ZOHOCreator.daggerAppComponent.reportRepository.getReport(zcComponent, false, hasInternetConnection)
        // Any other report type the repository returns becomes a ZCException with code 2 rather
        // than a cast failure.
        return report as? ZCReport
            ?: throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "Not a records report")
    }

    /**
     * Loads a report that is reached from a record of baseReport: a subform report (subFormViewCompId
     * set), a lookup report (baseLookupField set) or a related report. The server gets the linking
     * record and base report as parameters, and the loaded report keeps baseLookupField so that the
     * chain can be walked back to the base report.
     */
    @Throws(ZCException::class)
    suspend fun getReportForSubformRecord(
        zcApp: ZCApplication,
        appLinkName: String,
        viewLinkName: String,
        subFormViewCompId: Long,
        recLinkId: String,
        isInlineSubForm: Boolean,
        isLookupReport: Boolean,
        subFormFieldLinkName: String,
        baseReport: ZCReport,
        isRelatedReport: Boolean,
        relatedViewId: String,
        blockIdentifier: String,
        baseLookupField: ZCColumn?
    ): ZCReport? {
        // Reuses the caller's application object when the link names match; otherwise a new
        // ZCApplication is built for the same owner.
        val application = if (appLinkName == zcApp.appLinkName) zcApp else ZCApplication(zcApp.appOwner, appLinkName, appLinkName, false, null)
        val component = ZCComponent(application, ZCComponentType.REPORT, viewLinkName, viewLinkName, -1)

        val params = ArrayList<BasicNameValuePair>()
        params.add(BasicNameValuePair("recLinkID", recLinkId))
        // -1 marks "no subform view", and then neither subform parameter is sent. Otherwise the
        // name depends on isInlineSubForm: inline with id 42 sends subFormLinkedViewId=42, and
        // non-inline sends linkSubViewCompId=42.
        if (subFormViewCompId != -1L) {
            params.add(BasicNameValuePair(if (isInlineSubForm) "subFormLinkedViewId" else "linkSubViewCompId", subFormViewCompId.toString()))
        }
        if (subFormFieldLinkName.isNotEmpty()) {
            params.add(BasicNameValuePair("subFormFieldLinkName", subFormFieldLinkName))
        }
        params.add(BasicNameValuePair("linkedViewAppLinkName", baseReport.appLinkName))
        params.add(BasicNameValuePair("linkedViewLinkName", baseReport.componentLinkName))
        // Sent only when both the flag and the field are present; a lookup report without a field
        // gets no lookupFieldLinkName.
        if (isLookupReport && baseLookupField != null) {
            params.add(BasicNameValuePair("lookupFieldLinkName", baseLookupField.fieldName))
        }
        // Both related-report parameters are sent whenever the flag is set, even if relatedViewId
        // or blockIdentifier is empty.
        if (isRelatedReport) {
            params.add(BasicNameValuePair("relatedViewId", relatedViewId))
            params.add(BasicNameValuePair("blockidentifier", blockIdentifier))
        }

        // This request goes straight to the remote data source, not the repository used by
        // getReport, and the linking parameters travel as the query's criteria.
        val query = ReportRequestQuery()
        query.criteriaParams = params
        val networkResponse = ZCReportRemoteDataSourceImpl().getReport(component, query)
        // A failure carried by the response is rethrown before its value is read, so a missing
        // value below means a non-ZCReport result.
        networkResponse.exception?.let { throw it }
        val report = networkResponse.value as? ZCReport
            ?: throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "Unable to load report $viewLinkName")
        // Without this the chain walk in getNewAdditionalParamsForReport would stop at this report
        // and treat it as a base report.
        if (baseLookupField != null) {
            report.baseLookupField = baseLookupField
        }
        return report
    }

    /**
     * Describes how currentReport is reached from its base report, as read back by
     * ZCReportBusinessUtil.parseJsonForReport: "linkedviewinfo" for the lookup chain (base field,
     * one level per intermediate report, destination) and "relatedblockinfo" for a related report.
     * Empty when currentReport is a base report.
     */
    @JvmStatic
    fun getNewAdditionalParamsForReport(currentReport: ZCReport, currentRecordId: String): JSONObject {
        val json = JSONObject()
        var report = currentReport
        var recordId: String? = currentRecordId
        // For a related report, relatedblockinfo is written first, and the lookup walk then
        // continues from its base report, with the parent record as the destination record.
        if (report is ZCRelatedReport && report.baseReport != null) {
            val relatedBlockInfo = JSONObject()
            relatedBlockInfo.put("relatedrecordid", report.parentRecordId)
            relatedBlockInfo.put("blockidentifier", report.parentDataBlockObject?.getIdentifier())
            json.put("relatedblockinfo", relatedBlockInfo)
            recordId = report.parentRecordId
            report = report.baseReport!!
        }
        var lookupField: ZCColumn? = report.baseLookupField
        // Returns here with only relatedblockinfo, or with nothing, when the report was not opened
        // through a lookup field that names its parent report.
        if (lookupField?.baseView == null) {
            return json
        }

        val viewInfo = JSONObject()
        viewInfo.put("destapplinkname", report.appLinkName)
        viewInfo.put("destviewlinkname", report.componentLinkName)
        // org.json drops a key whose put value is null, so a null parent record id leaves
        // destrecordid out.
        viewInfo.put("destrecordid", recordId)
        // Levels are collected from the destination upwards and numbered from the base report down.
        val levels = ArrayList<Array<String?>>()
        var baseFieldLinkName: String? = null
        // Example: base report A, field f1 leads to B, and field f2 leads to the current report C.
        // At f2 the parent B still has a lookup field, so level [B app, B link, f2, f2's linked
        // record] is added. At f1 the parent A has none, so f1 becomes basefieldlinkname and the
        // walk ends.
        while (lookupField != null) {
            // A field without a parent report ends the walk, leaving basefieldlinkname null and
            // therefore absent from the JSON.
            val parentReport = lookupField.baseView ?: break
            val parentLookupField = parentReport.baseLookupField
            if (parentLookupField?.baseView != null) {
                levels.add(0, arrayOf(parentReport.appLinkName, parentReport.componentLinkName, lookupField.fieldName, lookupField.baseLookupRecID))
            } else {
                baseFieldLinkName = lookupField.fieldName
            }
            lookupField = parentLookupField
        }
        viewInfo.put("basefieldlinkname", baseFieldLinkName)
        // The count is one more than the intermediate levels, so the A→B→C example gives 2 with a
        // single level_1 entry for B.
        viewInfo.put("linklevelcount", levels.size + 1)
        levels.forEachIndexed { index, level ->
            val levelNo = index + 1
            viewInfo.put("applinkname_level_$levelNo", level[0])
            viewInfo.put("viewlinkname_level_$levelNo", level[1])
            viewInfo.put("linkingfieldlinkname_level_$levelNo", level[2])
            viewInfo.put("linkedrecordid_level_$levelNo", level[3])
        }
        json.put("linkedviewinfo", viewInfo)
        return json
    }

    /**
     * The same description for the report holding field, as URL parameters (one per top-level key,
     * the value being its JSON text).
     */
    @JvmStatic
    fun getNewAdditionalParamsForReport(currentRecordId: String, field: ZCColumn): List<BasicNameValuePair> {
        val params = ArrayList<BasicNameValuePair>()
        // A field that names no report gives an empty list.
        val report = field.baseView ?: return params
        val json = getNewAdditionalParamsForReport(report, currentRecordId)
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // Each value is the JSON text of a nested object, so {"linkedviewinfo": {…}} becomes
            // one parameter linkedviewinfo whose value is that object's text.
            params.add(BasicNameValuePair(key, json.get(key).toString()))
        }
        return params
    }

    /**
     * Adds params to nvPair; a param already present under the same name is replaced.
     */
    @JvmStatic
    fun addAdditionalParamsToURL(nvPair: MutableList<BasicNameValuePair>, params: List<BasicNameValuePair>) {
        for (param in params) {
            // Removing by name before adding moves a replaced parameter to the end of the list; if
            // params repeats a name, the last one wins.
            nvPair.removeAll { it.name == param.name }
            nvPair.add(param)
        }
    }

    @Throws(ZCException::class)
    suspend fun loadMoreKanbanColumnRecords(component: ZCComponent, report: ZCKanbanReport, kanbanColumn: ZCKanbanColumn, forceFetch: Boolean, hasInternetConnection: Boolean) {
        // Only the one column is passed, and the caller's forceFetch and connection state are
        // forwarded.
        val model = ZOHOCreator.daggerAppComponent.reportRepository.loadMoreKanbanInfo(
            component, report, listOf(kanbanColumn), false, false, true, forceFetch, hasInternetConnection
        )
        ReportModelHelperUtil.setDataFromDataModel(report, model)
    }

    @Throws(ZCException::class)
    suspend fun reloadKanbanColumns(component: ZCComponent, report: ZCKanbanReport, kanbanColumns: List<ZCKanbanColumn>, forceRefresh: Boolean) {
        // Unlike loadMoreKanbanColumnRecords, the connection flag is always passed as true here.
        val model = ZOHOCreator.daggerAppComponent.reportRepository.loadMoreKanbanInfo(
            component, report, kanbanColumns, true, false, false, forceRefresh, true
        )
        ReportModelHelperUtil.setDataFromDataModel(report, model)
    }

    @Throws(ZCException::class)
    suspend fun refreshKanbanColumns(component: ZCComponent, report: ZCKanbanReport, kanbanColumns: List<ZCKanbanColumn>, forceFetch: Boolean) {
        // The connection flag is always true here too; only the flag positions differ from
        // reloadKanbanColumns.
        val model = ZOHOCreator.daggerAppComponent.reportRepository.loadMoreKanbanInfo(
            component, report, kanbanColumns, false, true, false, forceFetch, true
        )
        ReportModelHelperUtil.setDataFromDataModel(report, model)
    }

    /**
     * The JSON text without the given top-level key; text that is not a JSON object is returned as
     * it is, and null gives "".
     */
    @JvmStatic
    fun removeObjectFromViewJSONString(response: String?, key: String): String {
        if (response == null) {
            return ""
        }
        return try {
            val json = JSONObject(response)
            // Removing a key that is absent changes nothing, but the text is still re-serialised,
            // so its spacing can differ from the input.
            json.remove(key)
            json.toString()
        } catch (e: JSONException) {
            response
        }
    }

    /**
     * Adds the parameters that narrow or order a records fetch: the chosen custom filter, the
     * search, the selected filter values, sorting and grouping. None are added for the plain view.
     * For an offline fetch the grouping restored from the offline copy is used.
     */
    @JvmStatic
    fun addCriteriaParamsForRecordsFetch(report: ZCReport, isOfflineFetch: Boolean, criteriaParams: MutableList<BasicNameValuePair>) {
        val customFilter = report.selectedCustomFilter
        if (customFilter != null) {
            // Only the filter id is sent; the filter's own conditions are not part of the request.
            criteriaParams.add(BasicNameValuePair("customFilterId", customFilter.id.toString()))
        }
        val searchCriteria = report.searchCriteria
        if (!searchCriteria.isNullOrEmpty()) {
            criteriaParams.add(BasicNameValuePair("searchCriteria", searchCriteria))
        }
        for (filter in report.filters ?: emptyList()) {
            // Example: filter "status" with values a and c selected and b not selected sends
            // filter_status=a,c. A filter with nothing selected adds no parameter.
            val selectedIds = filter.values.filter { it.isSelected }.map { it.id }
            if (selectedIds.isNotEmpty()) {
                criteriaParams.add(BasicNameValuePair("filter_" + filter.filterLinkName, selectedIds.joinToString(",")))
            }
        }
        val sortByColumns = report.sortByColumns
        if (!sortByColumns.isNullOrEmpty()) {
            // Column order is kept, for example "Name:ASC,Date:DESC".
            criteriaParams.add(BasicNameValuePair("sortColumns", sortByColumns.joinToString(",") {
                it.fieldName + ":" + if (it.isSortOrderForRecordsAscending) "ASC" else "DESC"
            }))
        }
        // Group direction comes from the group-by flag, not from the record sort flag used above.
        val groupByColumns = if (isOfflineFetch) report.offlineGroupByColumns else report.groupByColumns
        if (!groupByColumns.isNullOrEmpty()) {
            criteriaParams.add(BasicNameValuePair("groupByColumns", groupByColumns.joinToString(",") {
                it.fieldName + ":" + if (it.isSortOrderForGroupByAscending) "ASC" else "DESC"
            }))
        }
    }

    /**
     * Gives each record its own copies of its record actions, without the custom actions whose
     * criteria the record does not satisfy.
     */
    @JvmStatic
    @Throws(CloneNotSupportedException::class)
    fun setRecordSpecificCustomActionsInRecordActions(report: ZCReport, records: List<ZCRecord>) {
        // Each of the five action slots is replaced by a record-specific result; a null slot stays
        // null.
        for (record in records) {
            record.onTapRecordAction = getRecordSpecificAction(record.onTapRecordAction, record)
            record.onLongPressRecordAction = getRecordSpecificAction(record.onLongPressRecordAction, record)
            record.onLeftSwipeRecordAction = getRecordSpecificAction(record.onLeftSwipeRecordAction, record)
            record.onRightSwipeRecordAction = getRecordSpecificAction(record.onRightSwipeRecordAction, record)
            record.recordMenuAction = getRecordSpecificAction(record.recordMenuAction, record)
        }
    }

    private fun getRecordSpecificAction(recordAction: ZCRecordAction?, record: ZCRecord): ZCRecordAction? {
        if (recordAction == null) {
            return null
        }
        // Removals are made on the clone, while the loop reads recordAction's actions.
        val clone = recordAction.clone()
        for (action in recordAction.actions) {
            // An element that is not a ZCAction makes this cast throw ClassCastException.
            action as ZCAction
            // Only custom actions are checked against the record; every other action type is kept.
            if (action.type == ZCActionType.CUSTOM_ACTION && !record.isRecordSatisfyCriteriaForCustomActionsWithCriteria(action)) {
                clone.removeAction(action.id)
            }
        }
        return clone
    }

    /**
     * The number of records the report's current criteria match.
     */
    @Throws(ZCException::class)
    suspend fun getRecordsCount(report: ZCReport): Int {
        val params = ArrayList<BasicNameValuePair>()
        // The count uses the same criteria as an online records fetch, including the online
        // grouping.
        addCriteriaParamsForRecordsFetch(report, false, params)
        val response = postReportAction(report, "count", params)
        try {
            val json = JSONObject(response)
            // optInt defaults to 0 here, so a response without a code is treated as a failure.
            if (json.optInt("code") != 3000) {
                throw ZCException(json.optString("message", ZOHOCreator.resourceString.getString("an_error_has_occured")), 2, "")
            }
            // A missing count makes getInt throw JSONException, which becomes the code 5 exception
            // below.
            return json.getInt("count")
        } catch (e: JSONException) {
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, e.message)
        }
    }

    /**
     * Runs a record action (DELETE, DUPLICATE or CUSTOM_ACTION) on the given records.
     */
    @Throws(ZCException::class)
    suspend fun executeRecordAction(report: ZCReport, action: ZCAction, recordIds: List<String>): ZCActionResult {
        val params = ArrayList<BasicNameValuePair>()
        // Several ids go in one comma-joined ID parameter, for example "11,12".
        params.add(BasicNameValuePair("ID", recordIds.joinToString(",")))
        // DELETE and DUPLICATE have their own endpoints; every other type is posted as
        // "customaction/" plus the action's customActionId.
        return when (action.type) {
            ZCActionType.DELETE -> {
                val response = postReportAction(report, "delete", params)
                // The parser is chosen by how many ids were sent: more than one uses the
                // multiple-records parser.
                if (recordIds.size > 1) JSONParserNew.parseDeleteRecordsResponseForMultipleRecords(response)
                else JSONParserNew.parseDeleteRecordsResponseForSingleRecord(response)
            }
            ZCActionType.DUPLICATE -> JSONParserNew.parseDuplicateRecordsResponse(postReportAction(report, "duplicate", params))
            else -> JSONParserNew.parseCustomActionResponse(postReportAction(report, "customaction/" + action.customActionId, params))
        }
    }

    private suspend fun postReportAction(report: ZCReport, action: String, params: MutableList<BasicNameValuePair>): String {
        val urlPair = ReportAPI.V2.reportActionURL(report.zcApp, report.componentLinkName, action)
        // This appends the URL's own parameters to the caller's list, after the caller's entries,
        // so the list passed in is changed.
        params.addAll(urlPair.nvPair)
        return NetworkUtil.postURL(urlPair.url, params, urlPair.headers)
    }

    @JvmStatic
    fun getFileDownloadURLPair(
        baseReport: ZCReport,
        datablock: ZCDatablock?,
        recordID: String,
        parentReportProp: SubFormReportProperties?,
        recordValue: ZCRecordValue
    ): URLPair {
        // Delegates to the creator server download implementation; no parameters are changed here.
        return CreatorServerFileDownloadImpl().getFileDownloadURLPair(baseReport, datablock, recordID, parentReportProp, recordValue)
    }

    /** The server's preview state of the file the download pair names ("…/download" → "…/preview", same params). */
    @Throws(ZCException::class)
    suspend fun getFilePreviewInfo(downloadUrlPair: URLPair): com.zoho.creator.framework.model.components.report.ZCFilePreviewInfo {
        // Example: ".../files/abc/download" becomes ".../files/abc/preview". A URL not ending in
        // "/download" simply gets "/preview" appended.
        val url = downloadUrlPair.url.removeSuffix("/download") + "/preview"
        // Params and headers are copied into new collections, so later changes to one pair do not
        // reach the other. The last argument is the path relative to creatorServerURL, without its
        // leading slash.
        val previewPair = URLPair(url, ArrayList(downloadUrlPair.nvPair), HashMap(downloadUrlPair.headers), url.removePrefix(ZCURL.creatorServerURL).removePrefix("/"))
        return JSONParserNew.parseFilePreviewInfoResponse(NetworkUtil.postURLUsingGETMethod(previewPair, "File Preview API"))
    }

    /** Stream (manifest) URL of a file whose server preview is ready. */
    @JvmStatic
    fun getDashManifestUrlForFilePreview(fileId: String, isVideo: Boolean): String {
        // The id is path-encoded; for example fileId "f1" with isVideo true gives the API base
        // plus "/filepreview/f1/video/manifest".
        return ZCURLNew.getAPIBaseURL() + "/filepreview/" + ZCURL.encodePathSegment(fileId) + "/" + (if (isVideo) "video" else "audio") + "/manifest"
    }
}
