/*
 * Builds `URLPair` objects for downloading files attached to Creator records. Most methods forward
 * their arguments to an overload of `ZCURLNew.getFileDownloadURLV2`. `getFileDownloadURLPairV2`
 * first walks a field's lookup chain to find the report and record that actually hold the file,
 * then appends report-specific parameters. The `ZCRecordValue` overload takes the file name from
 * the stored path and goes through `ZOHOCreator.getFileDownloadURLPair`, adding link parameters
 * when the record sits inside a subform. The class keeps no state between calls.
 */
package com.zoho.creator.framework.api.filedownload.impl

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCURLNew
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil

class CreatorServerFileDownloadImpl {

    /**
     * Passes null in the argument slot between `imageSize` and `sourceType`, so only `sourceType`
     * is sent from the caller.
     */
    fun getFileDownloadURLPair(
        filepath: String,
        appOwner: String,
        appLinkName: String,
        viewLinkName: String,
        isBase64: Boolean,
        fieldLinkName: String,
        imageSize: String?,
        sourceType: String?,
        baseRecordId: String,
        application: ZCApplication?
    ): URLPair {
        return ZCURLNew.getFileDownloadURLV2(
            appOwner,
            appLinkName,
            viewLinkName,
            baseRecordId,
            fieldLinkName,
            filepath,
            imageSize,
            null,
            sourceType,
            application
        )
    }

    fun getFileDownloadURLPairV2(
        currentReport: ZCReport,
        currentRecordId: String,
        datablock: ZCDatablock?,
        field: ZCColumn,
        fieldLinkName: String?,
        filePath: String,
        imageSize: String?
    ): URLPair {
        // Throws a `NullPointerException` before the loop when the field has no base view.
        field.baseView!!
        var lastLookupField: ZCColumn? = null
        var assignedBaseRecId: String = currentRecordId
        var lookUpField: ZCColumn = field

        // Walk up the lookup chain to the report that holds the file
        while (true) {
            // Each pass moves one lookup hop upward. For example, if the field's view has no
            // `baseLookupField` and is not a related report, the loop ends at once and the URL
            // uses that view with `currentRecordId`.
            var lcl = lookUpField.baseView!!
            var nextLookUpField = lcl.baseLookupField
            if (nextLookUpField == null) {
                // A related report carries no lookup of its own, so the walk jumps to its base
                // report and switches the record id to the parent record.
                if (lcl is ZCRelatedReport) {
                    assignedBaseRecId = lcl.parentRecordId!!
                    lcl = lcl.baseReport!!
                    nextLookUpField = lcl.baseLookupField
                    lastLookupField = nextLookUpField
                }
                if (nextLookUpField == null) {
                    // Once any lookup was crossed, the file belongs to that lookup's record, so
                    // its `baseLookupRecID` replaces the starting record id.
                    val lkpBaseRecId = if (lastLookupField != null) lastLookupField.baseLookupRecID else assignedBaseRecId

                    val zuvd = ZCURLNew.getFileDownloadURLV2(
                        lcl.appOwner,
                        lcl.appLinkName,
                        lcl.componentLinkName,
                        lkpBaseRecId,
                        if (fieldLinkName == null) field.fieldName else fieldLinkName,
                        filePath,
                        imageSize,
                        currentReport.zcApp
                    )

                    // The cast throws a `ClassCastException` if `nvPair` is not a mutable list.
                    // The extra parameters come from the original record and field, not from the
                    // resolved report.
                    ZOHOCreatorReportUtil.addAdditionalParamsToURL(zuvd.nvPair as MutableList<BasicNameValuePair>, ZOHOCreatorReportUtil.getNewAdditionalParamsForReport(currentRecordId, field))

                    return zuvd
                }
            }
            lastLookupField = nextLookUpField
            lookUpField = nextLookUpField
        }
    }

    fun getFileDownloadURLPair(
        baseReport: ZCReport,
        datablock: ZCDatablock?,
        recordID: String,
        parentReportProp: SubFormReportProperties?,
        recordValue: ZCRecordValue
    ): URLPair {
        // The file name is the last "/" segment, so "a/b/photo.png" gives "photo.png". A value
        // without "/" is used whole.
        var uploadedURL = recordValue.value
        val splittedValue = uploadedURL.split("/")
        val len = splittedValue.size
        val fileName = splittedValue[len - 1]
        val rptViewPermaLink: String?
        if (datablock != null && datablock.blockType == 2) {
            rptViewPermaLink = datablock.viewID
        } else {
            rptViewPermaLink = null
        }

        // For subform records, the URL targets the subform's app and record. The parameters
        // identify the report the subform is shown in.
        if (parentReportProp != null) {

            val params = ArrayList<BasicNameValuePair>()
            params.add(BasicNameValuePair("recLinkID", parentReportProp.subFormRecId))
            val viewComponentLinkName: String?
            if (parentReportProp.isInlineSubForm) {
                viewComponentLinkName = baseReport.componentLinkName
                params.add(BasicNameValuePair("subFormLinkedViewId", parentReportProp.subFormViewCompId.toString()))
            } else {
                viewComponentLinkName = parentReportProp.subFormViewLinkName
                params.add(BasicNameValuePair("linkSubViewCompId", parentReportProp.subFormViewCompId.toString()))
            }

            params.add(BasicNameValuePair("linkedViewAppLinkName", baseReport.appLinkName))
            params.add(BasicNameValuePair("linkedViewLinkName", baseReport.componentLinkName))

            val urlPair = ZOHOCreator.getFileDownloadURLPair(fileName, baseReport.appOwner, parentReportProp.subFormAppLinkName, viewComponentLinkName, true, recordValue.field.fieldName, null, rptViewPermaLink, parentReportProp.subFormRecId, baseReport.zcApp)
            urlPair.addParamsToParamList(params)
            return urlPair
        }

        return ZOHOCreator.getFileDownloadURLPair(fileName, baseReport.appOwner, baseReport.appLinkName, baseReport.componentLinkName, true, recordValue.field.fieldName, null, rptViewPermaLink, recordID, baseReport.zcApp)
    }

    fun getFileDownloadURLForNonAnnotatedOrigImage(
        recLinkId: String,
        filepath: String,
        appOwner: String,
        appLinkName: String,
        viewLinkName: String,
        fieldLinkName: String,
        application: ZCApplication?
    ): URLPair {

        // The fixed marker goes in the slot that `getFileDownloadURLPair` leaves null, and the
        // following slot is null here.
        return ZCURLNew.getFileDownloadURLV2(
            appOwner, appLinkName, viewLinkName, recLinkId, fieldLinkName, filepath, null, "nonAnnotatedOrigImg", null, application
        )
    }

    fun getAnnotateJsonDownloadUrl(
        appOwner: String,
        appLinkName: String,
        viewLinkName: String,
        recordID: String,
        fieldLinkName: String,
        filepath: String,
        application: ZCApplication?
    ): URLPair {

        // Identical to the method above except for the "annotate" marker, which selects the
        // annotation JSON.
        return ZCURLNew.getFileDownloadURLV2(
            appOwner, appLinkName, viewLinkName, recordID, fieldLinkName, filepath, null, "annotate", null, application
        )
    }

}
