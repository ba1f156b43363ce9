package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.model.ZCRecord
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import org.json.JSONObject

class JSONParserNew {

    companion object {

        // Reads the values of the given fields from the JSON object. When isUpdate is set, a new
        // record is built with its values in field order, external fields resolved through their
        // "_ID" companion values; otherwise the fields' own record values are filled and null is returned.
        @JvmStatic
        @Throws(ZCException::class)
        suspend fun parseAndSetFieldValuesV2(
            obj: JSONObject,
            fields: List<ZCField>,
            isUpdate: Boolean,
        ): ZCRecord? {
            // Stays "0" when "ID" is absent or holds a type other than String or Long.
            var recordID = "0"
            if (obj.has("ID")) {
                val idValue = obj.get("ID")
                when (idValue) {
                    is String -> {
                        recordID = idValue
                    }

                    is Long -> {
                        recordID = idValue.toString()
                    }
                }
            }

            val recordValues = arrayListOf<ZCRecordValue>()
            for (i in fields.indices) {
                val field = fields[i]
                if (obj.has(field.fieldName)) {
                    if (isUpdate) {
                        // A fresh value keeps the field's own record value unchanged during an
                        // update; the !! throws if the field has none.
                        val newRecordValue: ZCRecordValue = field.recordValue!!.newRecordValue
                        parseRecordValueV2(field, newRecordValue, obj)
                        recordValues.add(newRecordValue)
                    } else {
                        parseRecordValueV2(field, field.recordValue!!, obj)
                    }
                } else if (isUpdate) {
                    // Fields missing from the JSON still get a new value, so the record holds one
                    // entry per field.
                    recordValues.add(field.recordValue!!.newRecordValue)
                }
            }

            if (!isUpdate) {
                return null
            }

            val sortedRecordsList: ArrayList<ZCRecordValue> = arrayListOf<ZCRecordValue>()
            for (i in fields.indices) {
                // On duplicate field names the first matching value wins.
                val recordValue = recordValues.firstOrNull { it.field.fieldName == fields[i].fieldName }
                if (recordValue == null) {
                    continue
                }
                var recordVal: ZCRecordValue = recordValue
                // External fields of the "users" module are kept without ID mapping.
                if (recordVal.field.type == ZCFieldType.EXTERNAL_FIELD && !recordVal.field.moduleType.equals("users", ignoreCase = true)) {

                    // For a field "Account" this looks up "Account_ID"; that value also stays in
                    // the list at its own position.
                    val recordIDVal = recordValues.firstOrNull { it.field.fieldName == recordVal.field.fieldName.plus("_ID") }
                    if (recordIDVal != null) {
                        recordVal = mapIDtoCrmField(recordVal.field, recordVal, recordIDVal)
                    }
                }
                sortedRecordsList.add(recordVal)
            }

            return ZCRecord(recordID, sortedRecordsList)
        }
    }
}
