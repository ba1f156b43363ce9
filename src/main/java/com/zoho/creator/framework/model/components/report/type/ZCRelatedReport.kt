package com.zoho.creator.framework.model.components.report.type

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCDatablock

/**
 * The records of a related-records datablock: a list report opened for the record parentRecordId
 * of baseReport through the datablock parentDataBlockObject.
 */
class ZCRelatedReport(
    zcApp: ZCApplication,
    componentType: ZCComponentType,
    componentName: String,
    componentLinkName: String
) : ZCListReport(zcApp, componentType, componentName, componentLinkName) {

    var parentRecordId: String? = null
    var baseReport: ZCReport? = null
    var parentDataBlockObject: ZCDatablock? = null

    companion object {
        /**
         * A related report with the metadata and the records of a report loaded for a datablock.
         */
        fun fromReport(report: ZCReport): ZCRelatedReport {
            val relatedReport = ZCRelatedReport(report.zcApp, report.type, report.componentName, report.componentLinkName)
            relatedReport.copyReportPropertiesFrom(report)
            relatedReport.addRecords(report.getAllRecords() ?: emptyList())
            relatedReport.isLastReached = report.isLastReachedForReport()
            return relatedReport
        }
    }
}
