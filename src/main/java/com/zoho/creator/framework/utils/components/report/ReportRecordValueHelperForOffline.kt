/*
 * Builds report record values for offline use, implementing RecordValueHelper for ZCColumn and
 * ZCRecordValue. Each factory overload wraps the field's ZCColumn, found through getFieldObject,
 * in an OfflineRecordValueImpl built from typed input: choices, URL, name parts, address parts,
 * subform entries, files or images. It then sets whatever extra properties that input needs.
 * getFieldObject is the shared step: subform fields get a newly built ZCColumn, while every other
 * field must already exist as a column in the report passed to the constructor.
 */
package com.zoho.creator.framework.utils.components.report

import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.offline.OfflineRecordValueImpl
import com.zoho.creator.framework.utils.offline.RecordValueHelper

/**
 * Holds only the report, which is used to look up columns by field name.
 */
class ReportRecordValueHelperForOffline(private val report: ZCReport) :
    RecordValueHelper<ZCColumn, ZCRecordValue> {

    /**
     * A field whose form has a baseSubFormField is not looked up in the report; a new ZCColumn is
     * built from its name, type and display name, using an empty string when the display name is
     * null. Any other field must have a column with the same name in report, or the !! throws
     * NullPointerException.
     */
    fun getFieldObject(field: ZCField): ZCColumn {
        var fieldObject: ZCColumn
        if (field.baseForm?.baseSubFormField != null) {
            fieldObject = ZCColumn(
                field.fieldName,
                field.type,
                field.displayName ?: ""
            )
        } else {
            fieldObject = report.getColumn(field.fieldName)!!
        }
        return fieldObject
    }

    /**
     * For media fields, a non-empty fileName takes precedence over displayValue; a null or empty
     * fileName falls back to displayValue, as do all other field types.
     */
    override fun getDisplayValue(field: ZCField, recordValue: ZCRecordValue): String {
        if (ZCFieldType.isMediaField(field.type)
            && recordValue.fileName != null && recordValue.fileName!!.length > 0
        ) {
            return recordValue.fileName!!
        }
        return recordValue.displayValue
    }

    /**
     * field.recordValue must be non-null; the choice last-reached flag is copied from the field's
     * current value.
     */
    override fun createRecordValue(field: ZCField, selectedChoices: List<ZCChoice>): ZCRecordValue {
        val recordValue = OfflineRecordValueImpl(getFieldObject(field), selectedChoices)
        recordValue.setLastReachedForChoices(field.recordValue!!.isLastReachedForChoices)
        return recordValue
    }

    /**
     * Copies the last-reached and allow-other-choice flags from field.recordValue, which must be
     * non-null. The other-choice text is stored only when it is non-empty and other choices are
     * allowed, with every case-sensitive occurrence of allowOtherChoiceKey removed.
     */
    override fun createRecordValue(
        field: ZCField,
        otherChoiceValue: String?,
        choice: ZCChoice?
    ): ZCRecordValue {
        val recordValue = OfflineRecordValueImpl(getFieldObject(field), choice)
        recordValue.setLastReachedForChoices(field.recordValue!!.isLastReachedForChoices)
        recordValue.isAllowotherchoice = field.recordValue!!.isAllowotherchoice
        if ((otherChoiceValue != null) && (otherChoiceValue.length > 0) && recordValue.isAllowotherchoice) {
            recordValue.setOtherChoiceValue(
                otherChoiceValue.replace(
                    com.zoho.creator.framework.model.components.form.model.ZCRecordValue.allowOtherChoiceKey,
                    "",
                    false
                )
            )
        }
        return recordValue
    }

    override fun createRecordValue(
        field: ZCField,
        url: String?,
        title: String?,
        linkName: String?
    ): ZCRecordValue {
        return OfflineRecordValueImpl(getFieldObject(field), url, title, linkName)
    }

    /**
     * A null value becomes an empty string; the subform entries and display value are stored as
     * given.
     */
    override fun createRecordValue(
        field: ZCField, value: String?, subformEntries: LinkedHashMap<String, String>,
        subformDisplayValue: String?
    ): ZCRecordValue {
        val recordValue = OfflineRecordValueImpl(getFieldObject(field), value ?: "")
        recordValue.setSubformEntriesKeyValueList(subformEntries)
        recordValue.setSubFormDisplayValue(subformDisplayValue)
        return recordValue
    }

    override fun createRecordValue(field: ZCField, value: String?): ZCRecordValue {
        return OfflineRecordValueImpl(getFieldObject(field), value ?: "")
    }

    override fun createRecordValueGeneric(field: ZCField, value: Any?): ZCRecordValue {
        return OfflineRecordValueImpl(getFieldObject(field), value,true)
    }

    /**
     * Stores localPath as the value, or an empty string when it is null, then sets the file name
     * and marks the file as selected.
     */
    override fun createRecordValueForFile(
        field: ZCField,
        fileName: String?,
        localPath: String?
    ): ZCRecordValue {
        val recordValue = OfflineRecordValueImpl(getFieldObject(field), localPath ?: "")
        recordValue.setFileName(fileName)
        recordValue.setFileSelected(true)
        return recordValue
    }

    /**
     * Also records localPath as the file path, so a null localPath gives an empty value but a null
     * file path.
     */
    override fun createRecordValueForFile(
        field: ZCField,
        fileName: String?,
        localPath: String?,
        thumpLocalPath: String?
    ): ZCRecordValue {
        val recordValue = OfflineRecordValueImpl(getFieldObject(field), localPath ?: "")
        recordValue.setFilePath(localPath)
        recordValue.setFileName(fileName)
        recordValue.setFileSelected(true)
        return recordValue
    }

    /**
     * Follows the same pattern as the file overloads, and also stores the annotation string on the
     * value.
     */
    override fun createRecordValueForImage(
        field: ZCField,
        fileName: String?,
        annotationStyleString: String?,
        localPath: String?
    ): ZCRecordValue {
        val recordValue = OfflineRecordValueImpl(getFieldObject(field), localPath ?: "")
        recordValue.setFileName(fileName)
        recordValue.setAnnotateJson(annotationStyleString, annotationStyleString)
        recordValue.setFileSelected(true)
        return recordValue
    }

    override fun createRecordValue(
        field: ZCField,
        prefix: String?,
        firstName: String?,
        lastName: String?,
        suffix: String?
    ): ZCRecordValue {
        return OfflineRecordValueImpl(getFieldObject(field), prefix, firstName, lastName, suffix)
    }

    override fun createRecordValue(
        field: ZCField,
        addressLine1: String?,
        addressLine2: String?,
        districtCity: String?,
        stateProvince: String?,
        postalCode: String?,
        country: String?,
        latitude: String?,
        longitude: String?
    ): ZCRecordValue {
        return OfflineRecordValueImpl(
            getFieldObject(field),
            addressLine1,
            addressLine2,
            districtCity,
            stateProvince,
            postalCode,
            country,
            latitude,
            longitude
        )
    }

    /**
     * Differs from the overload above only in having no latitude and longitude.
     */
    override fun createRecordValue(
        field: ZCField,
        addressLine1: String?,
        addressLine2: String?,
        districtCity: String?,
        stateProvince: String?,
        postalCode: String?,
        country: String?
    ): ZCRecordValue {
        return OfflineRecordValueImpl(
            getFieldObject(field),
            addressLine1,
            addressLine2,
            districtCity,
            stateProvince,
            postalCode,
            country
        )
    }
}
