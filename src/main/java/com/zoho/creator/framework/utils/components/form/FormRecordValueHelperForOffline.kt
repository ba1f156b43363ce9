/*
 * Turns the strings, choices and file details stored for an offline entry into ZCRecordValue
 * objects for each kind of field, and gives the text shown for such a value. Most creators replace
 * null strings with empty strings before wrapping them in a new ZCRecordValue for the field. The
 * variants with fewer or extra arguments hand off to a fuller one. The file and image creators add
 * file details and annotation JSON on top of the same base value.
 */
package com.zoho.creator.framework.utils.components.form

import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.framework.utils.offline.RecordValueHelper

/**
 * Builds form record values from stored offline values, to submit offline entries.
 */
class FormRecordValueHelperForOffline : RecordValueHelper<ZCField, ZCRecordValue> {

    /**
     * For media fields a non-empty file name is shown in place of the display value.
     */
    override fun getDisplayValue(zcField: ZCField, recordValue: ZCRecordValue): String {
        val fileName = recordValue.getFileName()
        if (ZCFieldType.isMediaField(zcField.type) && !fileName.isNullOrEmpty()) {
            return fileName
        }
        // Falls back to an empty string when the record value has no display value, so the result
        // is never null.
        return recordValue.getDisplayValue() ?: ""
    }

    /**
     * A null stored value becomes an empty string, so the record value never holds null text.
     */
    override fun createRecordValue(field: ZCField, value: String?): ZCRecordValue {
        return ZCRecordValue(field, value ?: "")
    }

    /**
     * A stored value carrying the other-choice marker becomes the other-choice text of a field that
     * allows other choices.
     */
    override fun createRecordValue(field: ZCField, value1: String?, choice: ZCChoice?): ZCRecordValue {
        val recordValue = ZCRecordValue(field, choice)
        // A field without a record value is treated as not allowing other choices.
        val allowOtherChoice = field.getRecordValue()?.isAllowotherchoice ?: false
        // The marker check runs only when the field allows other choices; otherwise only the
        // choice is kept. Every occurrence of the marker is removed, so a stored value made of the
        // marker followed by "Blue" gives the other-choice text "Blue".
        if (!value1.isNullOrEmpty() && allowOtherChoice && value1.contains(ZCRecordValue.getAllowOtherChoiceKey())) {
            recordValue.setOtherChoiceValue(value1.replace(ZCRecordValue.getAllowOtherChoiceKey(), ""))
        }
        return recordValue
    }

    override fun createRecordValue(field: ZCField, value1: String?, value2: String?, value3: String?): ZCRecordValue {
        return ZCRecordValue(field, value1 ?: "", value2 ?: "", value3 ?: "")
    }

    override fun createRecordValue(field: ZCField, value1: String?, value2: String?, value3: String?, value4: String?): ZCRecordValue {
        return ZCRecordValue(field, value1 ?: "", value2 ?: "", value3 ?: "", value4 ?: "")
    }

    override fun createRecordValue(field: ZCField, value1: String?, value2: String?, value3: String?, value4: String?, value5: String?, value6: String?): ZCRecordValue {
        // Fills the two trailing values with empty strings and reuses the eight-value creator, so
        // both shapes build the same kind of record value.
        return createRecordValue(field, value1, value2, value3, value4, value5, value6, "", "")
    }

    override fun createRecordValue(field: ZCField, value1: String?, value2: String?, value3: String?, value4: String?, value5: String?, value6: String?, value7: String?, value8: String?): ZCRecordValue {
        return ZCRecordValue(field, value1 ?: "", value2 ?: "", value3 ?: "", value4 ?: "", value5 ?: "", value6 ?: "", value7 ?: "", value8 ?: "")
    }

    override fun createRecordValue(field: ZCField, choicesList: List<ZCChoice>): ZCRecordValue {
        // The choices are copied into a new ArrayList, so later changes to the caller's list do
        // not reach the record value.
        return ZCRecordValue(field, ArrayList(choicesList))
    }

    /**
     * A subform value keeps the stored row ids; the rows themselves are added to the field as
     * subform entries by the caller.
     */
    override fun createRecordValue(field: ZCField, id: String?, subFormRowsLinkedHashMap: LinkedHashMap<String, String>, tableColumnDisplayName: String?): ZCRecordValue {
        return ZCRecordValue(field, id ?: "")
    }

    override fun createRecordValueForFile(field: ZCField, fileName: String?, localPath: String?): ZCRecordValue {
        // The file name serves both as the value and as the file name. The file is marked as
        // selected, and a null local path becomes an empty string.
        val recordValue = ZCRecordValue(field, fileName ?: "")
        recordValue.setFileName(fileName)
        recordValue.setFilePath(localPath ?: "")
        recordValue.setFileSelected(true)
        return recordValue
    }

    override fun createRecordValueForFile(field: ZCField, fileName: String?, localPath: String?, thumpLocalPath: String?): ZCRecordValue {
        // The thumbnail path is not kept; the value is built as for any other file.
        return createRecordValueForFile(field, fileName, localPath)
    }

    override fun createRecordValueForImage(field: ZCField, fileName: String?, annotationStyleString: String?, localPath: String?): ZCRecordValue {
        // An image is a file value with the annotation style JSON set on top.
        val recordValue = createRecordValueForFile(field, fileName, localPath)
        recordValue.setAnnotateJson(annotationStyleString)
        return recordValue
    }

    override fun createRecordValueGeneric(field: ZCField, recordValue: Any?): ZCRecordValue {
        // Only a String is kept; any other type, or null, gives an empty string.
        return ZCRecordValue(field, recordValue as? String ?: "")
    }
}
