package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {
    companion object {
        // Each external (non-users) field may have a sibling "<fieldName>_ID" field holding the record ID;
        // the external field's value is replaced by the record fetched with that ID.
        private suspend fun mapIDtoCrmField(form: ZCForm) {
            for (field in form.fields) {
                // The module check ignores case, so any casing of "users" skips the lookup.
                if (field.type == ZCFieldType.EXTERNAL_FIELD && !field.moduleType.equals("users", true)) {
                    val loopupIDField = form.getField(field.fieldName + "_ID")
                    if (loopupIDField != null) {
                        field.recordValue = mapIDtoCrmField(field, field.recordValue!!, loopupIDField.recordValue!!)
                    }
                }
            }
        }

        private suspend fun mapIDtoCrmField(crmLookupField: ZCField, crmLookupFieldValue: ZCRecordValue, lookupIDFieldValue: ZCRecordValue): ZCRecordValue {
            val recordID = lookupIDFieldValue.value
            // With no ID or no display value there is nothing to resolve, so the value stays
            // untouched, which avoids a lookup call.
            if (recordID == null || recordID.length <= 0) {
                return crmLookupFieldValue
            }
            val choice = crmLookupFieldValue.choiceValue ?: return crmLookupFieldValue
            val choiceValue = choice.value
            if (choiceValue == null || choiceValue.length <= 0) {
                return crmLookupFieldValue
            }
            // Only the first returned record is used. When the lookup finds nothing, the fallback
            // below keeps the ID and the existing text.
            val crmRecords = ZOHOCreatorFormUtil.getCRMRecordByID(crmLookupField, recordID)
            if (!crmRecords.isEmpty()) {
                return ZCRecordValue(crmLookupField, crmRecords[0])
            }
            // No record found: keep the ID and the current choice value as they are
            return ZCRecordValue(crmLookupField, ZCChoice(recordID, choiceValue))
        }

        private fun getChoiceForKey(key: String?, parsedChoices: List<ZCChoice>?): ZCChoice? {
            if (parsedChoices != null) {
                for (zcChoice in parsedChoices) {
                    // The first match wins. A null key matches only a choice whose key is also
                    // null.
                    if (key == zcChoice.key) {
                        return zcChoice
                    }
                }
            }
            return null
        }

        private fun parseModifiedChoices(arrayItemsJSONArray: JSONArray): ArrayList<ZCChoice> {
            val arrayList = ArrayList<ZCChoice>()
            val length = arrayItemsJSONArray.length()
            for (i in 0 until length) {
                val jsonObject = arrayItemsJSONArray.getJSONObject(i)
                if (jsonObject != null) {
                    // A missing "id" or "text" throws JSONException out of this method, so one bad
                    // item fails the whole list.
                    val id = jsonObject.getString("id")
                    val text = jsonObject.getString("text")
                    arrayList.add(ZCChoice(id, text))
                }
            }
            return arrayList
        }

        fun parseSaveDraftResponse(response: String): ZCActionResult? {
            try {
                val ingestData = ZCActionResult()
                val responseJSONObject = JSONObject(response)
                val code = parseCodeInResponse(responseJSONObject)
                var optString = responseJSONObject.optString("status")
                ingestData.setStatus(optString)
                // Code 9130 is not thrown: it comes back as a result flagged as an error, carrying
                // the server's "message". Any code other than 9130 or 3000 throws.
                if (code == 9130) {
                    ingestData.setError(true)
                    optString = responseJSONObject.optString("message")
                    ingestData.setMainErrorMessage(optString)
                } else if (code != 3000) {
                    // The error text prefers "description", then "message", then the localized
                    // default.
                    var errorString = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                    if (!responseJSONObject.has("description")) {
                        if (responseJSONObject.has("message")) {
                            errorString = responseJSONObject.optString("message")
                        }
                    } else {
                        errorString = responseJSONObject.optString("description")
                    }
                    val errorCodeString = "Error code: $code"
                    throw ZCException(errorString, 5, errorCodeString)
                }
                return ingestData
            } catch (e: JSONException) {
                return null
            }
        }

        fun parseDeleteDraftResponse(response: String): ZCActionResult? {
            try {
                val ingestData = ZCActionResult()
                val responseJSONObject = JSONObject(response)
                val code = parseCodeInResponse(responseJSONObject)
                if (code == 3000) {
                    // getString throws if "status" is missing, so a 3000 response without it
                    // returns null instead of a result.
                    ingestData.setStatus(responseJSONObject.getString("status"))
                    return ingestData
                } else {
                    var errorString = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                    if (!responseJSONObject.has("description")) {
                        if (responseJSONObject.has("message")) {
                            errorString = responseJSONObject.optString("message")
                        }
                    } else {
                        errorString = responseJSONObject.optString("description")
                    }
                    val errorCodeString = "Error code: $code"
                    throw ZCException(errorString, 5, errorCodeString)
                }
            } catch (e: JSONException) {
                return null
            }
        }
    }
}
