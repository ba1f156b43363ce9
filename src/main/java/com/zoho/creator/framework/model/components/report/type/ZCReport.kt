package com.zoho.creator.framework.model.components.report.type

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ReportRequestQuery
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.framework.utils.components.report.ReportModelHelperUtil
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel

/**
 * A report whose data is records (list, map, calendar, kanban and related reports). Subclasses
 * say where the records are held; this class keeps the related reports fetched for the records'
 * related-records datablocks.
 */
open class ZCReport(
    zcApp: ZCApplication,
    componentType: ZCComponentType,
    componentName: String,
    componentLinkName: String
) : ZCBaseReport(zcApp, componentType, componentName, componentLinkName) {

    /**
     * Related reports fetched per datablock view id and record id.
     */
    private val relatedReports = HashMap<String, ZCRelatedReport>()

    /**
     * Clears what was held for the current records and fetches the records again with a plain
     * request query.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    open suspend fun reloadRecords(forceRefresh: Boolean, hasInternetConnection: Boolean, component: ZCComponent) {
        internalObjectCacheClear()
        val reportDataParsedModel = ZOHOCreator.daggerAppComponent.reportRepository
            .getRecords(component, this, ReportRequestQuery(), forceRefresh, hasInternetConnection)
        addRecords(reportDataParsedModel)
    }

    /**
     * Drops the related reports fetched for the current records.
     */
    open fun internalObjectCacheClear() {
        relatedReports.clear()
    }

    /**
     * Applies parsed data to this report; each report type replaces or appends its records by
     * its own rules.
     */
    fun addRecords(reportDataParsedModel: ReportDataParsedModel) {
        ReportModelHelperUtil.setDataFromDataModel(this, reportDataParsedModel)
    }

    open fun getRecord(recordId: String): ZCRecord? {
        return getRecordFromList(getAllRecords() ?: emptyList(), recordId)
    }

    open fun getAllRecords(): List<ZCRecord>? {
        return null
    }

    open fun clearRecords() {
    }

    open fun isLastReachedForReport(): Boolean {
        return true
    }

    open fun setIsLastReachedForReport(isLastReached: Boolean) {
    }

    /**
     * Sets whether the data is grouped, whether it came without group entries, and the group-by
     * field link names.
     */
    public override fun setIsGrouped(isEnabled: Boolean, isInternal: Boolean, fieldLinkNames: List<String>?) {
        super.setIsGrouped(isEnabled, isInternal, fieldLinkNames)
    }

    public override fun setIsGrouped(isEnabled: Boolean) {
        super.setIsGrouped(isEnabled)
    }

    fun isRecordsFetchedForRelatedDatablock(viewId: String?, recordId: String): Boolean {
        return relatedReports.containsKey(getRelatedReportKey(viewId, recordId))
    }

    /**
     * The related report already fetched for the datablock view and record, or null.
     */
    fun getRelatedReportForViewId(viewId: String?, recordId: String): ZCRelatedReport? {
        return relatedReports[getRelatedReportKey(viewId, recordId)]
    }

    /**
     * Returns the related report of the datablock for the record, fetching it when it is not held
     * yet or when forceFetch is set. The report is kept until the records are reloaded.
     */
    @Throws(ZCException::class)
    open suspend fun fetchRecordForRelatedDatablock(datablock: ZCDatablock, recordId: String, forceFetch: Boolean): ZCRelatedReport {
        val key = getRelatedReportKey(datablock.viewID, recordId)
        if (!forceFetch) {
            relatedReports[key]?.let { return it }
        }
        val viewId = datablock.viewID ?: ""
        val fetchedReport = ZOHOCreatorReportUtil.getReportForSubformRecord(
            zcApp,
            datablock.appLinkName ?: appLinkName,
            datablock.viewLinkName ?: viewId,
            -1L,
            recordId,
            false,
            false,
            "",
            this,
            true,
            viewId,
            datablock.identifier ?: datablock.baseIdentifier ?: "",
            null
        ) ?: throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "Related report not found")
        val relatedReport = if (fetchedReport is ZCRelatedReport) {
            fetchedReport
        } else {
            ZCRelatedReport.fromReport(fetchedReport)
        }
        relatedReport.parentRecordId = recordId
        relatedReport.baseReport = this
        relatedReport.parentDataBlockObject = datablock
        relatedReports[key] = relatedReport
        return relatedReport
    }

    private fun getRelatedReportKey(viewId: String?, recordId: String): String {
        return "$viewId@$recordId"
    }

    companion object {
        /**
         * The first record with the id, or null.
         */
        @JvmStatic
        fun getRecordFromList(records: List<ZCRecord>, recordId: String): ZCRecord? {
            for (record in records) {
                if (record.recordId == recordId) {
                    return record
                }
            }
            return null
        }
    }
}
