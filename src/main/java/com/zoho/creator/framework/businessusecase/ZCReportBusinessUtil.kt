/*
 * Rebuilds, and later re-finds, the chain of reports that a lookup navigation passed through, as
 * described by a JSON string. getJsonForLinkingField writes that string from the current report.
 * parseJsonForReport turns it into a LoadedReportInfo holding the base field, the intermediate
 * link levels, a destination and a related datablock. getReport loads every report along that
 * chain and attaches each one with setLookupView to the field that leads to it.
 * getReportFromBaseReport and getSubFieldFromBaseReport later walk those field-to-lookup-view
 * links without loading anything, so they return null when a field on the path has no lookup view
 * attached.
 */
package com.zoho.creator.framework.businessusecase

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil

import org.json.JSONObject

object ZCReportBusinessUtil {
    suspend fun getReport(zcComponent: ZCComponent, loadedReportInfo: LoadedReportInfo?,): ZCReport {
        // The walk always starts from the component's own report, and when loadedReportInfo is
        // null this report is returned unchanged.
        var report = ZOHOCreatorReportUtil.getReport(true, zcComponent)
        var currentRecordId: String;
        if (loadedReportInfo != null) {
            val linkedReportInfoList = loadedReportInfo.linkedReportInfoList
            currentRecordId = loadedReportInfo.baseRecordId
            val destReportInfo = loadedReportInfo.destination

            if (destReportInfo != null) {
                // A destination needs a base field name, and the !! throws without one; the walk
                // begins at that column of the base report.
                var currentField: ZCColumn = report.getColumn(loadedReportInfo.baseFieldLinkName!!) as ZCColumn
                // Each intermediate lookup report is loaded with the base report as its parent
                if (linkedReportInfoList != null) {
                    for (linkedReportInfo in linkedReportInfoList) {
                        // Each field is given the record it is looked up from before the report
                        // behind it is loaded. That report is then attached with setLookupView so
                        // getReportFromBaseReport can follow the link later.
                        currentField.setBaseLookupRecID(currentRecordId)
                        val intermediateReport = ZOHOCreatorReportUtil.getReportForSubformRecord(
                            report.getZCApp(),
                            linkedReportInfo.appLinkName,
                            linkedReportInfo.viewLinkName,
                            -1L,
                            linkedReportInfo.linkingRecordId,
                            false,
                            true,
                            "",
                            report,
                            false,
                            "-1",
                            "",
                            currentField
                        )!!
                        currentField.setLookupView(intermediateReport)
                        // Moves one level deeper, so the next hop starts from the linking field of
                        // the report just loaded. For example, with two levels the destination is
                        // reached from the linking field of the second intermediate report.
                        currentField = intermediateReport.getColumn(linkedReportInfo.linkingFieldLinkName) as ZCColumn
                        currentRecordId = linkedReportInfo.linkingRecordId
                    }
                }
                currentField.setBaseLookupRecID(currentRecordId)
                // The destination report replaces the base report as the result, and its record id
                // becomes the one used for any related datablock below.
                report = ZOHOCreatorReportUtil.getReportForSubformRecord(
                    report.getZCApp(),
                    destReportInfo.appLinkName,
                    destReportInfo.viewLinkName,
                    -1L,
                    destReportInfo.recordId,
                    false,
                    true,
                    "",
                    report,
                    false,
                    "-1",
                    "",
                    currentField
                )!!
                currentField.setLookupView(report)
                currentRecordId = destReportInfo.recordId
            }
            // Without a destination, this step uses the base report and the base record id.
            val relatedReportBlockInfo = loadedReportInfo.relatedDatablockInfo
            if (relatedReportBlockInfo != null) {
                // The matching datablock must exist among the detail view datablocks, and the !!
                // throws when no identifier matches.
                val datablock = report.detailViewDatablocksList.firstOrNull {
                    it.baseIdentifier == relatedReportBlockInfo.blockIdentifier
                }!!
                report = report.fetchRecordForRelatedDatablock(datablock, currentRecordId, true)
            }
            return report
        } else {
            return report
        }
    }

    /**
     * Gives the same result as getReportFromBaseReport under a second name.
     */
    fun getRelatedReportFromBaseReport(baseReport: ZCReport, recordJson: String?,): ZCReport? {
        return getReportFromBaseReport(baseReport, recordJson)
    }

    /**
     * Follows lookup views already attached by getReport instead of loading reports. A null
     * string, or one that parses to no info, gives back the base report unchanged.
     */
    fun getReportFromBaseReport(baseReport: ZCReport, recordJson: String?): ZCReport? {
        if (recordJson == null) {
            return baseReport
        } else {
            val reportInfo = parseJsonForReport(recordJson)
            if (reportInfo != null) {
                var currentReportObj = baseReport
                var currentRecordId = reportInfo.baseRecordId
                val baseFieldLinkName = reportInfo.baseFieldLinkName
                if (baseFieldLinkName != null) {
                    var currentField = currentReportObj.getColumn(baseFieldLinkName) as ZCColumn
                    reportInfo.linkedReportInfoList?.let {
                        if (it.isNotEmpty()) {
                            it.forEachIndexed { _, linkedReportInfo ->
                                if (currentField.getLookupView() != null) {
                                    currentReportObj = currentField.getLookupView()!!
                                } else {
                                    // A level whose field has no attached lookup view ends the
                                    // search with null, because the chain cannot be followed past
                                    // it.
                                    return null
                                }
                                currentField = currentReportObj.getColumn(linkedReportInfo.linkingFieldLinkName) as ZCColumn
                                currentRecordId = linkedReportInfo.linkingRecordId
                            }
                        }
                    }
                    reportInfo.destination?.let {
                        val zcReport = currentField.getLookupView() ?: return null
                        // The destination is adopted only when the app, the view and the record
                        // all match. Otherwise the result stays at the last intermediate report
                        // and its record id instead of failing.
                        if (zcReport.getAppLinkName() == it.appLinkName) {
                            if (zcReport.getComponentLinkName() == it.viewLinkName) {
                                if (zcReport.getRecord(it.recordId) != null) {
                                    currentRecordId = it.recordId
                                    currentReportObj = zcReport
                                }
                            }
                        }
                    }
                }

                val relatedDatablockInfo = reportInfo.relatedDatablockInfo
                return if (relatedDatablockInfo != null) {
                    // The related report is found by the view id together with whichever record id
                    // the walk ended on.
                    currentReportObj.getRelatedReportForViewId(relatedDatablockInfo.relatedViewId, currentRecordId)
                } else {
                    currentReportObj
                }
            } else {
                return baseReport
            }
        }
    }

    /**
     * Returns the field that opened the last hop. With no JSON this is previousLinkFieldName in
     * the base report, with a destination it is previousLinkFieldName in the destination report,
     * and otherwise it is the last linking field reached.
     */
    fun getSubFieldFromBaseReport(baseReport: ZCReport, recordJson: String?, previousLinkFieldName: String): ZCColumn? {
        if (recordJson == null) {
            return baseReport.getColumn(previousLinkFieldName)
        } else {
            val reportInfo = parseJsonForReport(recordJson)
            if (reportInfo != null) {
                // A string that carries only related block info parses with no base field name, so
                // this returns null.
                var currentField = baseReport.getColumn(reportInfo.baseFieldLinkName ?: return null) as ZCColumn
                reportInfo.linkedReportInfoList?.let {
                    if (it.isNotEmpty()) {
                        it.forEachIndexed { _, linkedReportInfo ->
                            val lookupReport = currentField.lookupView ?: return null
                            currentField = lookupReport.getColumn(linkedReportInfo.linkingFieldLinkName) as ZCColumn
                        }
                    }
                }
                if (reportInfo.destination != null) {
                    val lookupReport = currentField.lookupView ?: return null
                    currentField = lookupReport.getColumn(previousLinkFieldName) as ZCColumn
                }
                return currentField
            }
            // Reached when parseJsonForReport returned null, meaning the string had neither linked
            // view info nor related block info.
            return null
        }
    }

    fun getJsonForLinkingField(
        currentReport: ZCReport,
        currentRecordId: String
    ): String? {
        // The returned string is what parseJsonForReport reads back. An empty parameter object
        // from getNewAdditionalParamsForReport means there is no link to record, so the result is
        // null.
        var baseReportObj = ZOHOCreator.getBaseReportFromCurrentReport(currentReport)
        var jsonObj = ZOHOCreatorReportUtil.getNewAdditionalParamsForReport(currentReport, currentRecordId)
        if (jsonObj.length() == 0) {
            return null
        } else {
            // recordId uses the base report's record link id when it is set, and only otherwise
            // the current report's record id.
            jsonObj.put("recordId", baseReportObj.getBaseReportRecLinkId() ?: currentRecordId)
            if (currentReport is ZCRelatedReport) {
                // These are the same top-level keys that parseRelatedBlockInfo reads, and with
                // org.json a null value removes the key instead of storing it.
                jsonObj.put("relatedViewId", currentReport.parentDataBlockObject?.getViewID())
                jsonObj.put("blockidentifier", currentReport.parentDataBlockObject?.getIdentifier())
            }
            return jsonObj.toString()
        }
    }



    /**
     * Throws IllegalStateException when recordId is absent, and JSONException for malformed JSON
     * or a required key missing under linkedviewinfo.
     */
    fun parseJsonForReport(linkedViewJson: String): LoadedReportInfo? {
        val linkedViewInfo = JSONObject(linkedViewJson)
        if (linkedViewInfo.has("recordId")) {
            val baseRecordId = linkedViewInfo.getString("recordId")
            if (linkedViewInfo.has("linkedviewinfo")) {
                val viewInfo = linkedViewInfo.getJSONObject("linkedviewinfo")
                val baseFieldLinkName = viewInfo.getString("basefieldlinkname")
                val levelCount = viewInfo.getInt("linklevelcount")
                val linkedReportInfoList = arrayListOf<LinkedReportLevelInfo>()
                // linklevelcount counts the base field as level one, so levels 2..N read the key
                // suffixes 1..N-1. For example, a count of 3 yields entries for _level_1 and
                // _level_2, while a count of 1 or less leaves the list empty.
                if (levelCount >= 2) {
                    for (i in 2..levelCount) {
                        val linkedReportInfo = parseLinkedViewLevelInfo(viewInfo, i-1)
                        linkedReportInfoList.add(linkedReportInfo)
                    }
                }

                val reportBlockInfo = parseRelatedBlockInfo(linkedViewInfo)
                // The destination keys are required whenever linkedviewinfo is present.
                val destinationReportInfo = parseDestinationInfo(viewInfo)

                return LoadedReportInfo(baseFieldLinkName, baseRecordId, linkedReportInfoList, reportBlockInfo, destinationReportInfo)
            } else {
                // Without linkedviewinfo the string is only useful if it carries related block
                // info; otherwise nothing was recorded and null is returned.
                val reportBlockInfo = parseRelatedBlockInfo(linkedViewInfo)
                if (reportBlockInfo != null) {
                    return LoadedReportInfo(null, baseRecordId, null, reportBlockInfo, null)
                } else {
                    return null
                }
            }
        } else {
            throw IllegalStateException("Base Record Id not found")
        }
    }

    /**
     * Here levelCount is the key suffix of one level, not the total number of levels.
     */
    private fun parseLinkedViewLevelInfo(linkedViewInfo: JSONObject, levelCount: Int): LinkedReportLevelInfo {
        val linkedAppLinkName = linkedViewInfo.getString("applinkname_level_${levelCount}")
        val linkedViewLinkName = linkedViewInfo.getString("viewlinkname_level_${levelCount}")
        val linkedFieldLinkName =
            linkedViewInfo.getString("linkingfieldlinkname_level_${levelCount}")
        val linkedRecordId = linkedViewInfo.getString("linkedrecordid_level_${levelCount}")
        return LinkedReportLevelInfo(
            linkedAppLinkName,
            linkedViewLinkName,
            linkedFieldLinkName,
            linkedRecordId
        )
    }

    private fun parseDestinationInfo(linkedViewInfo: JSONObject): DestinationReportInfo {
        val linkedAppLinkName =
            linkedViewInfo.getString("destapplinkname")
        val linkedViewLinkName =
            linkedViewInfo.getString("destviewlinkname")
        val linkedRecordId = linkedViewInfo.getString("destrecordid")
        return DestinationReportInfo(linkedAppLinkName, linkedViewLinkName, linkedRecordId)
    }

    private fun parseRelatedBlockInfo(linkedViewInfo: JSONObject): RelatedDatablockInfo? {
        if (linkedViewInfo.has("relatedblockinfo")) {
           // relatedViewId and one block identifier come from the top level, next to
           // relatedblockinfo. The nested object supplies the related record id and its own block
           // identifier, and both identifiers are kept.
           val relatedViewId = linkedViewInfo.getString("relatedViewId")
            val blockIdentifierFromParam = linkedViewInfo.getString("blockidentifier")
            val relatedBlockInfo = linkedViewInfo.getJSONObject("relatedblockinfo")
            val relatedRecordID = relatedBlockInfo.getString("relatedrecordid")
            val blockIdentifier = relatedBlockInfo.getString("blockidentifier")
            return RelatedDatablockInfo(relatedRecordID, blockIdentifierFromParam, blockIdentifier, relatedViewId)
        } else {
            return null
        }
    }

}
