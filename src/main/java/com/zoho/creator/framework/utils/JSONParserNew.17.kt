package com.zoho.creator.framework.utils

import android.text.Html
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.DraftForPreview
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {

    public companion object {
        // Formats preview draft JSON into display strings.
        public fun parsePreviewDrafts(response: String, associatedForm: ZCForm?): List<DraftForPreview> {
            val resultDraftList = mutableListOf<DraftForPreview>()

            try {
                val jsonObject = JSONObject(response)
                val responseCode = jsonObject.optInt("code")
                // Only code 3000 counts as success. Any other code throws ZCException, using
                // "description", then "message", then a generic resource string, and that
                // exception is not caught here.
                if (responseCode != 3000) {
                    val errorMessage = if (jsonObject.has("description")) {
                        jsonObject.optString("description")
                    } else if (jsonObject.has("message")) {
                        jsonObject.optString("message")
                    } else {
                        ZOHOCreator.getResourceString().getString("an_error_has_occured")
                    }
                    throw ZCException(errorMessage, 5, "Error code: $responseCode")
                } else {
                    val previewDraftsJSONArray = jsonObject.optJSONArray("drafts")
                    if (previewDraftsJSONArray != null) {
                        for (j in 0 until previewDraftsJSONArray.length()) {
                            val draftForPreview = DraftForPreview()
                            val displayValueList = mutableMapOf<String, String>()
                            val previewDraftJSONObject = previewDraftsJSONArray.getJSONObject(j)
                            // "draft_id" and "modified_date" are required. If either is missing,
                            // getLong or getString throws, and the whole parse stops.
                            draftForPreview.setDraftID(previewDraftJSONObject.getLong("draft_id"))
                            draftForPreview.setModifiedDate(previewDraftJSONObject.getString("modified_date"))
                            val draftContentArray = previewDraftJSONObject.optJSONArray("content")
                            if (draftContentArray != null) {
                                for (k in 0 until draftContentArray.length()) {
                                    val draftContentObject = draftContentArray.getJSONObject(k)
                                    val keys = draftContentObject.keys()
                                    while (keys.hasNext()) {
                                        val keyName = keys.next()
                                        var value = draftContentObject.getString(keyName)
                                        var keyDisplayName = keyName
                                        // HTML is decoded before the choice lookup, so a
                                        // multi-choice value is parsed as a JSON array from the
                                        // decoded text.
                                        value = Html.fromHtml(value).toString()
                                        if (associatedForm != null) {
                                            val field = associatedForm.getField(keyName)
                                            if (field != null) {
                                                keyDisplayName = field.getDisplayName()
                                                // Lookup fields keep the raw decoded value with no
                                                // choice mapping.
                                                if (!field.isLookup()) {
                                                    if (ZCFieldType.isMultiChoiceField(field.getType())) {
                                                        try {
                                                            val multiChoiceValuesArray = JSONArray(value)
                                                            var displayValue = ""
                                                            val multiChoiceValuesArrayLength = multiChoiceValuesArray.length()
                                                            for (i in 0 until multiChoiceValuesArrayLength) {
                                                                val multiChoiceValueKey = multiChoiceValuesArray.getString(i)
                                                                val multiChoiceValueDisplayValue = field.getChoiceForKey(multiChoiceValueKey)
                                                                // Choice display values are joined with ", ". Keys
                                                                // mapped to "Red" and "Blue" give "Red, Blue".
                                                                displayValue = if (displayValue.length == 0) {
                                                                    multiChoiceValueDisplayValue
                                                                } else {
                                                                    "$displayValue, $multiChoiceValueDisplayValue"
                                                                }
                                                            }
                                                            value = displayValue
                                                        } catch (ex: JSONException) {
                                                            // Not a JSON array: the raw value is shown as is
                                                        }
                                                    } else if (ZCFieldType.isSingleChoiceField(field.getType())) {
                                                        value = field.getChoiceForKey(value)
                                                    }
                                                }
                                            }
                                        }
                                        // The stored value is "displayName@zc-sep@value". For
                                        // example, field "Name" with value "Ann" gives
                                        // "Name@zc-sep@Ann". Without a matching form field, the
                                        // raw key is the display name.
                                        value = keyDisplayName + "@zc-sep@" + value
                                        // Entries are keyed by the raw key name. A key repeated in
                                        // a later content object overwrites the earlier entry.
                                        displayValueList.put(keyName, value)
                                    }
                                }
                                // Display values are set only when "content" is an array.
                                // Otherwise the draft keeps whatever DraftForPreview starts with.
                                draftForPreview.setDisplayValues(displayValueList)
                            }
                            resultDraftList.add(draftForPreview)
                        }
                    }
                }
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
            return resultDraftList
        }

        // Parses single draft JSON and sets the parsed values on the form's fields.
        public suspend fun parseSingleDraft(draftJsonString: String, associatedForm: ZCForm) {
            try {
                val jsonObject = JSONObject(draftJsonString)
                val responseCode = jsonObject.optInt("code")
                if (responseCode != 3000) {
                    val errorMessage = if (jsonObject.has("description")) {
                        jsonObject.optString("description")
                    } else if (jsonObject.has("message")) {
                        jsonObject.optString("message")
                    } else {
                        ZOHOCreator.getResourceString().getString("an_error_has_occured")
                    }
                    throw ZCException(errorMessage, 5, "Error code: $responseCode")
                } else {
                    // A response without a "draft" object leaves every field untouched and skips
                    // the CRM mapping.
                    val draftJsonObj = jsonObject.optJSONObject("draft") ?: return
                    val keys = draftJsonObj.keys()
                    while (keys.hasNext()) {
                        val keyName = keys.next()
                        // A non-object value throws here. Fields already set stay set, and the
                        // remaining keys are skipped.
                        val draftValueJsonObject = draftJsonObj.getJSONObject(keyName)
                        val field = associatedForm.getField(keyName)
                        if (field != null) {
                            var recordValue = parseDraftValue(draftValueJsonObject, field)
                            // A null parse result writes the field's current value back, so that
                            // field is unchanged.
                            if (recordValue == null) {
                                recordValue = field.getRecordValue()
                            }
                            field.setRecordValue(recordValue)
                        }
                    }
                    // This runs only after every draft key has been applied to the form.
                    mapIDtoCrmField(associatedForm)
                }
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
        }
    }
}
