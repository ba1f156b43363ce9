/*
 * Factory supplied to CommonOfflineUtil: it turns a built value back into display text and builds
 * a record value of type R from the pieces parsed for each field type.
 */
package com.zoho.creator.framework.utils.offline

import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField

interface RecordValueHelper<T,R> {

    /**
     * Gives the text stored for each subfield in a subform row.
     */
    fun getDisplayValue(zcField: ZCField, recordValue: R): String

    fun createRecordValue(field: ZCField, value: String?): R

    fun createRecordValue(field: ZCField, value1: String?, choice: ZCChoice?): R

    fun createRecordValue(field: ZCField, value1: String?, value2: String?, value3: String?): R

    /**
     * Receives the name parts: prefix, first name, last name, suffix.
     */
    fun createRecordValue(field: ZCField, value1: String?, value2: String?, value3: String?, value4: String?): R

    fun createRecordValue(field: ZCField, value1: String?, value2: String?, value3: String?, value4: String?, value5: String?, value6: String?): R

    /**
     * Address parts followed by latitude and longitude; the six-argument form omits the
     * coordinates.
     */
    fun createRecordValue(field: ZCField, value1: String?, value2: String?, value3: String?, value4: String?, value5: String?, value6: String?, value7: String?, value8: String?): R

    fun createRecordValue(field: ZCField, choicesList: List<ZCChoice>): R

    /**
     * Receives the raw id list, rows keyed by row index, and the summary column text.
     */
    fun createRecordValue(field: ZCField, id: String?, subFormRowsLinkedHashMap: LinkedHashMap<String, String>, tableColumnDisplayName: String?): R

    fun createRecordValueForFile(field: ZCField, fileName: String?, localPath: String?): R

    fun createRecordValueForFile(field: ZCField, fileName: String?, localPath: String?, thumpLocalPath: String?): R

    fun createRecordValueForImage(field: ZCField, fileName: String?, annotationStyleString: String?, localPath: String?): R

    /**
     * Called with null when a file or media value cannot be parsed.
     */
    fun createRecordValueGeneric(field: ZCField,recordValue: Any?): R
}
