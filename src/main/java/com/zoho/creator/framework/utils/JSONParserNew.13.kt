package com.zoho.creator.framework.utils

import android.text.Html
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.model.ZCRecord
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.framework.utils.JSONParserKt.setValueInRecordValues
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the task parser; it keeps no state of its own, all results go into the passed form and
 * lists.
 */
internal class JSONParserNew {
    companion object {

        /**
         * Applies one task object from a form-action response to zcForm and its fields, appending
         * to alertMessages and infoValues. Returns true only for a "reload" task. Every other path
         * returns false, including a JSONException, and changes made before an exception are kept.
         */
        @Throws(JSONException::class, ZCException::class)
        internal suspend fun parseJsonObjectV2(
            jsonObj: JSONObject, zcForm: ZCForm, alertMessages: ArrayList<String>,
            infoValues: ArrayList<String>, isRowRequest: Boolean, isOnLoad: Boolean,
            isSubformEntriesRequest: Boolean, pool: OnUserInputThreadPool
        ): Boolean {
            val jsonFormValueKeys = ArrayList<String>()
            var jsonFormValuesCombined = ArrayList<ZCChoice>()
            var jsonFormValueCombinedIgnoreSubForm: ZCChoice? = null
            var zcField: ZCField? = null
            val addSubFormEntrys = ArrayList<ZCRecord>()
            var zcSubFormField: ZCField? = null
            var zcRecordValue: ZCRecordValue? = null
            var removeAddressAndZCFileFromHidden = false
            var zcFormToUse: ZCForm = zcForm
            var prefixName: String? = null
            var firstName: String? = null
            var lastName: String? = null
            var suffixName: String? = null
            var addressLine1: String? = null
            var addressLine2: String? = null
            var districtCity: String? = null
            var stateProvince: String? = null
            var postalCode: String? = null
            var country: String? = null
            var latitude: String? = null
            var longitude: String? = null
            // Forms opened from a subform look fields up in that subform's base form. Both
            // baseSubFormField and its baseForm must be non-null here.
            if (zcForm.baseSubFormField != null) {
                zcFormToUse = zcForm.baseSubFormField!!.baseForm!!
            }
            try {

                // A row request without row_number is rejected before anything is read or changed.
                if (isRowRequest) {
                    if (!jsonObj.has("row_number")) {
                        return false
                    }
                }

                // getString throws JSONException when task is missing. The handler at the end
                // turns that into a false return with nothing applied.
                val task = jsonObj.getString("task")
                var fieldName = jsonObj.optString("field_name")
                var subformFieldName: String? = null

                // A dotted name addresses a part of a field: "items.price" gives fieldName "items"
                // and subformFieldName "price". Only the first two segments are used.
                if (fieldName.contains(".")) {
                    val splitNames = fieldName.split(".")
                    fieldName = splitNames[0]
                    subformFieldName = splitNames[1]
                }
                if (fieldName.isNotEmpty()) {
                    zcField = zcFormToUse.getZCFieldByLinkName(fieldName)
                }
                // When the first part names a subform, the second part is resolved inside that
                // subform and subformFieldName is cleared. This stops show, hide, disable and
                // enable from treating it as a NAME or ADDRESS subfield. For other fields
                // subformFieldName keeps the subfield link name. zcField becomes null if the
                // subform has no such field, and then no field task runs.
                if (zcField != null && zcField.type === ZCFieldType.SUB_FORM) {
                    if (subformFieldName != null && !subformFieldName.isEmpty()) {
                        zcSubFormField = zcField
                        zcField = zcSubFormField.subForm?.getZCFieldByLinkName(subformFieldName)
                        subformFieldName = null
                    }
                }
                val fieldAllSet = zcField
                val zcSubFormFieldLocal = zcSubFormField
                jsonObj.optInt("type")
                var jsonFormValue = ""
                if (jsonObj.has("field_value")) {
                    val fieldValueObject = jsonObj.get("field_value")
                    if (fieldValueObject is JSONArray) {
                        for (i in 0 until fieldValueObject.length()) {
                            var eachKeyValue = fieldValueObject.getString(i)
                            // Html.fromHtml collapses runs of whitespace the way HTML rendering
                            // does. Spaces are therefore swapped for a placeholder before entities
                            // are decoded and restored afterwards, so "A&amp;B  C" comes out as
                            // "A&B  C" with both spaces kept.
                            eachKeyValue = eachKeyValue.replace(" ", "--zcspace--")
                            eachKeyValue = Html.fromHtml(eachKeyValue).toString()
                            eachKeyValue = eachKeyValue.replace("--zcspace--", " ")
                            jsonFormValueKeys.add(eachKeyValue)
                            jsonFormValuesCombined.add(ZCChoice(eachKeyValue, eachKeyValue))
                        }
                    }

                    // The object's shape depends on the target field. NAME and ADDRESS carry parts
                    // keyed by their label names. SUB_FORM carries rows keyed by row number, each
                    // row an array of cells with field_name, field_value and text.
                    if (fieldValueObject is JSONObject) {
                        if (fieldAllSet != null) {
                            if (fieldAllSet.type === ZCFieldType.NAME) {
                                // optString with a null fallback keeps missing parts null. Null
                                // parts are skipped when values are set, so an absent part leaves
                                // the current value untouched.
                                prefixName = fieldValueObject.optString(fieldAllSet.prefixLabelName, null)
                                firstName = fieldValueObject.optString(fieldAllSet.firstNameLabelName, null)
                                lastName = fieldValueObject.optString(fieldAllSet.lastNameLabelName, null)
                                suffixName = fieldValueObject.optString(fieldAllSet.suffixLabelName, null)
                            } else if (fieldAllSet.type === ZCFieldType.ADDRESS) {
                                addressLine1 = fieldValueObject.optString(fieldAllSet.addressLine1LabelName, null)
                                addressLine2 = fieldValueObject.optString(fieldAllSet.addressLine2LabelName, null)
                                districtCity = fieldValueObject.optString(fieldAllSet.districtCityLabelName, null)
                                stateProvince = fieldValueObject.optString(fieldAllSet.stateProvinceLabelName, null)
                                postalCode = fieldValueObject.optString(fieldAllSet.postalCodeLabelName, null)
                                country = fieldValueObject.optString(fieldAllSet.countryLabelName, null)
                                latitude = fieldValueObject.optString(fieldAllSet.latitudeLabelName, null)
                                longitude = fieldValueObject.optString(fieldAllSet.longitudeLabelName, null)
                            } else if (fieldAllSet.type === ZCFieldType.SUB_FORM) {
                                val subformObjectKeysIterator = fieldValueObject.keys()
                                // JSON object key order is unspecified, and row keys compared as
                                // text would put "10" before "2". Keys are therefore parsed to Int
                                // and sorted numerically before any row is built. A non-numeric
                                // key throws NumberFormatException, which the JSONException
                                // handler at the end does not catch.
                                val sortKeys = ArrayList<Int>()
                                while (subformObjectKeysIterator.hasNext()) {
                                    val subformIndexKey = subformObjectKeysIterator.next()
                                    sortKeys.add(Integer.parseInt(subformIndexKey))
                                }
                                sortKeys.sort()
                                for (i in sortKeys.indices) {
                                    val subformIndexKey = sortKeys[i].toString()
                                    val eacheSubformEntriesJsonArray = fieldValueObject.getJSONArray(subformIndexKey)
                                    // Each row key yields a fresh entry. Entries are attached to
                                    // the subform only by the set_variable task further down.
                                    val addRecordEntry = fieldAllSet.newSubFormEntry
                                    val addSubformEntrysRecordValues = addRecordEntry.values
                                    addSubFormEntrys.add(addRecordEntry)
                                    for (k in 0 until eacheSubformEntriesJsonArray.length()) {
                                        val eachSubformFieldObject = eacheSubformEntriesJsonArray.getJSONObject(k)
                                        var subformfieldLinkName = ""
                                        val subFormFieldText = ""
                                        var subFormFieldValueKey = ""
                                        var subFormCombinedChoice = ArrayList<ZCChoice>()
                                        val keyList = ArrayList<String>()
                                        var subFormEachChoice: ZCChoice? = null
                                        var zcSubformRecordValue: ZCRecordValue? = null
                                        if (eachSubformFieldObject.has("field_name")) {
                                            subformfieldLinkName = eachSubformFieldObject.getString("field_name")
                                        }
                                        // A cell whose field_name matches no field of the new
                                        // entry leaves zcSubformRecordValue null, and its value is
                                        // dropped.
                                        for (l in addSubformEntrysRecordValues.indices) {
                                            val subFormZCRecordValue = addSubformEntrysRecordValues[l]
                                            if (subFormZCRecordValue.field.fieldName == subformfieldLinkName) {
                                                zcSubformRecordValue = subFormZCRecordValue
                                                break
                                            }
                                        }
                                        if (eachSubformFieldObject.has("field_value")) {
                                            val valueObject = eachSubformFieldObject.get("field_value")
                                            if (valueObject is String) {
                                                subFormFieldValueKey = valueObject
                                            } else if (valueObject is JSONArray) {
                                                for (valueIndex in 0 until valueObject.length()) {
                                                    val eachValue = valueObject.getString(valueIndex)
                                                    var eachKeyValue = eachValue
                                                    eachKeyValue = eachKeyValue.replace(" ", "--zcspace--")
                                                    eachKeyValue = Html.fromHtml(eachKeyValue).toString()
                                                    eachKeyValue = eachKeyValue.replace("--zcspace--", " ")
                                                    keyList.add(eachKeyValue)
                                                    subFormCombinedChoice.add(ZCChoice(eachKeyValue, eachKeyValue))
                                                }
                                            } else if (valueObject is JSONObject) {
                                                if (zcSubformRecordValue != null) {
                                                    if (zcSubformRecordValue.field.type === ZCFieldType.NAME) {
                                                        prefixName = valueObject.optString(zcSubformRecordValue.field.prefixLabelName, null)
                                                        firstName = valueObject.optString(zcSubformRecordValue.field.firstNameLabelName, null)
                                                        lastName = valueObject.optString(zcSubformRecordValue.field.lastNameLabelName, null)
                                                        suffixName = valueObject.optString(zcSubformRecordValue.field.suffixLabelName, null)
                                                    } else if (zcSubformRecordValue.field.type === ZCFieldType.ADDRESS) {
                                                        addressLine1 = valueObject.optString(zcSubformRecordValue.field.addressLine1LabelName, null)
                                                        addressLine2 = valueObject.optString(zcSubformRecordValue.field.addressLine2LabelName, null)
                                                        districtCity = valueObject.optString(zcSubformRecordValue.field.districtCityLabelName, null)
                                                        stateProvince = valueObject.optString(zcSubformRecordValue.field.stateProvinceLabelName, null)
                                                        postalCode = valueObject.optString(zcSubformRecordValue.field.postalCodeLabelName, null)
                                                        country = valueObject.optString(zcSubformRecordValue.field.countryLabelName, null)
                                                        latitude = valueObject.optString(zcSubformRecordValue.field.latitudeLabelName, null)
                                                        longitude = valueObject.optString(zcSubformRecordValue.field.longitudeLabelName, null)
                                                    }
                                                }
                                            }
                                        }
                                        if (eachSubformFieldObject.has("text")) {
                                            val valueObject = eachSubformFieldObject.get("text")
                                            if (valueObject is String) {
                                                subFormEachChoice = ZCChoice(subFormFieldValueKey, valueObject)
                                            } else if (valueObject is JSONArray) {
                                                // Same pairing as for the top-level text: by
                                                // position, and empty when the counts differ.
                                                subFormCombinedChoice = ArrayList()
                                                if (keyList.size == valueObject.length()) {
                                                    for (valueIndex in 0 until valueObject.length()) {
                                                        val eachKey = keyList[valueIndex]
                                                        val eachValue = valueObject.getString(valueIndex)
                                                        subFormCombinedChoice.add(ZCChoice(eachKey, eachValue))
                                                    }
                                                }
                                            }
                                        }
                                        if (zcSubformRecordValue != null) {
                                            if (zcSubformRecordValue.field.type === ZCFieldType.NAME) {
                                                if (prefixName != null) {
                                                    setValueInRecordValues(addSubformEntrysRecordValues, zcSubformRecordValue.field, subFormCombinedChoice, subFormEachChoice, prefixName, zcSubformRecordValue.field.prefixLabelName)
                                                }
                                                if (firstName != null) {
                                                    setValueInRecordValues(addSubformEntrysRecordValues, zcSubformRecordValue.field, subFormCombinedChoice, subFormEachChoice, firstName, zcSubformRecordValue.field.firstNameLabelName)
                                                }
                                                if (lastName != null) {
                                                    setValueInRecordValues(addSubformEntrysRecordValues, zcSubformRecordValue.field, subFormCombinedChoice, subFormEachChoice, lastName, zcSubformRecordValue.field.lastNameLabelName)
                                                }
                                                if (suffixName != null) {
                                                    setValueInRecordValues(addSubformEntrysRecordValues, zcSubformRecordValue.field, subFormCombinedChoice, subFormEachChoice, suffixName, zcSubformRecordValue.field.suffixLabelName)
                                                }
                                            } else if (zcSubformRecordValue.field.type === ZCFieldType.ADDRESS) {
                                                if (addressLine1 != null) {
                                                    setValueInRecordValues(addSubformEntrysRecordValues, zcSubformRecordValue.field, subFormCombinedChoice, subFormEachChoice, addressLine1, zcSubformRecordValue.field.addressLine1LabelName)
                                                }
                                                if (addressLine2 != null) {
                                                    setValueInRecordValues(addSubformEntrysRecordValues, zcSubformRecordValue.field, subFormCombinedChoice, subFormEachChoice, addressLine2, zcSubformRecordValue.field.addressLine2LabelName)
                                                }
                                                if (districtCity != null) {
                                                    setValueInRecordValues(addSubformEntrysRecordValues, zcSubformRecordValue.field, subFormCombinedChoice, subFormEachChoice, districtCity, zcSubformRecordValue.field.districtCityLabelName)
                                                }
                                                if (stateProvince != null) {
                                                    setValueInRecordValues(addSubformEntrysRecordValues, zcSubformRecordValue.field, subFormCombinedChoice, subFormEachChoice, stateProvince, zcSubformRecordValue.field.stateProvinceLabelName)
                                                }
                                                if (postalCode != null) {
                                                    setValueInRecordValues(addSubformEntrysRecordValues, zcSubformRecordValue.field, subFormCombinedChoice, subFormEachChoice, postalCode, zcSubformRecordValue.field.postalCodeLabelName)
                                                }
                                                if (country != null) {
                                                    setValueInRecordValues(addSubformEntrysRecordValues, zcSubformRecordValue.field, subFormCombinedChoice, subFormEachChoice, country, zcSubformRecordValue.field.countryLabelName)
                                                }
                                                if (latitude != null) {
                                                    setValueInRecordValues(addSubformEntrysRecordValues, zcSubformRecordValue.field, subFormCombinedChoice, subFormEachChoice, latitude, zcSubformRecordValue.field.latitudeLabelName)
                                                }
                                                if (longitude != null) {
                                                    setValueInRecordValues(addSubformEntrysRecordValues, zcSubformRecordValue.field, subFormCombinedChoice, subFormEachChoice, longitude, zcSubformRecordValue.field.longitudeLabelName)
                                                }
                                            } else {
                                                // Plain subform cells are set with an empty text;
                                                // their display text travels in subFormEachChoice or
                                                // subFormCombinedChoice.
                                                setValueInRecordValues(addSubformEntrysRecordValues, zcSubformRecordValue.field, subFormCombinedChoice, subFormEachChoice, subFormFieldValueKey, subFormFieldText)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (fieldValueObject is String) {
                        jsonFormValueKeys.add(fieldValueObject)
                        jsonFormValuesCombined.add(ZCChoice(fieldValueObject, fieldValueObject))
                        // jsonFormValue is set only here, so it stays "" for array and object
                        // values.
                        jsonFormValue = fieldValueObject
                    }

                }

                if (jsonObj.has("text")) {
                    val combinedChoicesObject = jsonObj.get("text")
                    if (combinedChoicesObject is JSONArray) {
                        jsonFormValuesCombined = ArrayList()
                        // Display texts are paired with keys by position, so keys ["1","2"] and
                        // text ["One","Two"] give (1, One) and (2, Two). The list is replaced
                        // first, so when the counts differ it ends up empty rather than holding
                        // unpaired keys.
                        if (jsonFormValueKeys.size == combinedChoicesObject.length()) {
                            for (k in 0 until combinedChoicesObject.length()) {
                                val eachKey = jsonFormValueKeys[k]
                                val eachValue = combinedChoicesObject.getString(k)
                                jsonFormValuesCombined.add(ZCChoice(eachKey, eachValue))
                            }
                        }
                    } else if (combinedChoicesObject is String) {
                        // A single text string pairs with jsonFormValue. Only a plain string
                        // field_value sets that, so for an array field_value the key here is "".
                        jsonFormValueCombinedIgnoreSubForm = ZCChoice(jsonFormValue, combinedChoicesObject)
                    }
                }

                if (jsonObj.has("individual_field_value")) {
                    val valueObject = jsonObj.get("individual_field_value")
                    if (valueObject is JSONArray) {
                        // Display-field maps are attached by position, and only when there is
                        // exactly one map per choice; otherwise none are attached.
                        if (jsonFormValuesCombined.size == valueObject.length()) {
                            for (i in 0 until valueObject.length()) {
                                val individualChoiceDisplayValues = HashMap<String, String>()
                                val eachDisplayObjcect = valueObject.getJSONObject(i)
                                val keysIterator = eachDisplayObjcect.keys()
                                while (keysIterator.hasNext()) {
                                    val key = keysIterator.next()
                                    var value = eachDisplayObjcect.optString(key)
                                    // Both a missing value and JSON null, which optString returns
                                    // as the text "null", are stored as "".
                                    if (value == null || value == "null") {
                                        value = ""
                                    }
                                    individualChoiceDisplayValues[key] = value
                                }
                                jsonFormValuesCombined[i].displayFieldsValues = individualChoiceDisplayValues
                            }
                        }
                    }
                }

                // Removing in place shifts the next element down to the same index, so the index
                // is stepped back once to avoid skipping it. This runs after display values are
                // attached, because those are matched to choices by position.
                var index = 0
                while (index < jsonFormValuesCombined.size) {
                    val eachChoice = jsonFormValuesCombined[index]
                    if (eachChoice.key == null && eachChoice.value == null) {
                        jsonFormValuesCombined.removeAt(index)
                        index--
                    }
                    index++
                }

                // A single choice with neither key nor value is treated as absent.
                if (jsonFormValueCombinedIgnoreSubForm != null) {
                    if (jsonFormValueCombinedIgnoreSubForm.key == null && jsonFormValueCombinedIgnoreSubForm.value == null) {
                        jsonFormValueCombinedIgnoreSubForm = null
                    }
                }

                //alert message
                if (jsonObj.has("alert_message")) {
                    val valueObject = jsonObj.get("alert_message")
                    if (valueObject is JSONArray) {
                        for (i in 0 until valueObject.length()) {
                            alertMessages.add(valueObject.getString(i))
                        }
                    } else if (valueObject is String) {
                        // alert_message may be one string or an array. Either way the messages are
                        // appended and never replace existing ones.
                        alertMessages.add(valueObject)
                    }
                }

                val hasRowNumber = jsonObj.has("row_number")
                var rowNumberNotInMainForm = -1
                //row number value
                if (hasRowNumber) {
                    val valueObject = jsonObj.get("row_number")
                    if (valueObject is String) {
                        val rowObjcetValueString = valueObject
                        // Row numbers come either as an Int or as text with a prefix before the
                        // first underscore, so "row_3" gives 3. Without an underscore indexOf
                        // returns -1 and the whole string is parsed. The number is 1-based and
                        // becomes a list index by subtracting 1.
                        val row = rowObjcetValueString.substring(rowObjcetValueString.indexOf("_") + 1)
                        rowNumberNotInMainForm = Integer.parseInt(row)
                    } else if (valueObject is Int) {
                        rowNumberNotInMainForm = valueObject
                    }
                }

                if (jsonObj.has("info_values")) {
                    val valueObject = jsonObj.get("info_values")
                    if (valueObject is JSONArray) {
                        for (i in 0 until valueObject.length()) {
                            infoValues.add(valueObject.getString(i))
                        }
                    }
                }
                //openurl
                var openUrl = ""
                if (jsonObj.has("url")) {
                    openUrl = jsonObj.getString("url")
                }
                //open url window type
                var openUrlWindowType = ZCOpenUrl.WindowType.NEW_WINDOW
                if (jsonObj.has("window_type")) {
                    val windowTypeString = jsonObj.getString("window_type")
                    openUrlWindowType = parseOpenUrlWindowType(windowTypeString)
                }

                var iframeName: String? = null
                if (jsonObj.has("iframe_name")) {
                    iframeName = jsonObj.getString("iframe_name")
                }

                // These three are overwritten on every task, so a task without url resets them to
                // "", NEW_WINDOW and null. Only a non-empty url is queued with addOpenUrl.
                zcForm.openUrl = openUrl
                zcForm.openUrlWindowType = openUrlWindowType
                zcForm.openUrlIframeName = iframeName
                if (!openUrl.isEmpty()) {
                    zcForm.addOpenUrl(ZCOpenUrl(openUrl, openUrlWindowType, iframeName
                            ?: ""))
                }

                if (fieldAllSet != null) {
                    // Rebuild is flagged for every task that names a field, including show and
                    // hide.
                    fieldAllSet.setRebuildRequired(true)
                    if (zcSubFormFieldLocal == null) {
                        zcRecordValue = fieldAllSet.recordValue
                    } else {
                        zcSubFormFieldLocal.setRebuildRequired(true)
                        if (isRowRequest) {
                            // A row request targets the subform's default entry, not a numbered
                            // row.
                            val zcRecord = zcSubFormFieldLocal.defaultSubFormEntry
                            if (zcRecord != null) {
                                val valuesList = zcRecord.values
                                for (k in valuesList.indices) {
                                    val eachRecordValue = valuesList[k]
                                    if (eachRecordValue.field.fieldName == fieldAllSet.fieldName) {
                                        zcRecordValue = eachRecordValue
                                        break
                                    }
                                }
                            }
                        } else if (rowNumberNotInMainForm > 0 && rowNumberNotInMainForm <= zcSubFormFieldLocal.subFormEntriesSize) {
                            val subformEntriesListNotAddedInSubForm = zcSubFormFieldLocal.getSubFormEntry(rowNumberNotInMainForm - 1)
                            if (subformEntriesListNotAddedInSubForm != null) {
                                val valuesListNotAddedInSubForm = subformEntriesListNotAddedInSubForm.values
                                for (k in valuesListNotAddedInSubForm.indices) {
                                    val eachRecordValueNotAddinSubForm = valuesListNotAddedInSubForm[k]
                                    if (eachRecordValueNotAddinSubForm.field.fieldName == fieldAllSet.fieldName) {
                                        zcRecordValue = eachRecordValueNotAddinSubForm
                                        break
                                    }
                                }
                            }
                        }
                    }

                }

                if (fieldAllSet != null) {
                    when (task) {
                        "selectall" -> if (zcRecordValue != null) {
                            if (ZCFieldType.isMultiChoiceField(fieldAllSet.type)) {
                                if (fieldAllSet.isLookup && zcRecordValue.choices.isEmpty()) {
                                    // Lookup choices may not be loaded yet, so they are loaded
                                    // before zcRecordValue.choices is read.
                                    val loadedChoices = zcRecordValue.loadChoices(zcFormToUse, false, true) as ArrayList<ZCChoice>
                                }
                                val choices = zcRecordValue.choices
                                // choiceValues gets its own list object rather than the choices
                                // list itself.
                                jsonFormValuesCombined = ArrayList()
                                for (k in choices.indices) {
                                    jsonFormValuesCombined.add(choices[k])
                                }
                                zcRecordValue.choiceValues = jsonFormValuesCombined
                            }
                        }
                        "set_variable" -> {
                            var zcRecordValues: MutableList<ZCRecordValue> = ArrayList()

                            if (fieldAllSet.type === ZCFieldType.EXTERNAL_LINK) {
                                // Link names of EXTERNAL_LINK fields set by a task are collected
                                // in JSONParserKt.crmLinkList.
                                JSONParserKt.crmLinkList.add(fieldAllSet.fieldName)
                            }
                            if (fieldAllSet.type === ZCFieldType.NAME) {
                                // Each non-null part is written separately, keyed by its label
                                // name, so parts absent from field_value keep their current
                                // values.
                                if (zcRecordValue != null) {
                                    zcRecordValues.add(zcRecordValue)
                                }
                                if (prefixName != null) {
                                    setValueInRecordValues(zcRecordValues, fieldAllSet, jsonFormValuesCombined, jsonFormValueCombinedIgnoreSubForm, prefixName, fieldAllSet.prefixLabelName)
                                }
                                if (firstName != null) {
                                    setValueInRecordValues(zcRecordValues, fieldAllSet, jsonFormValuesCombined, jsonFormValueCombinedIgnoreSubForm, firstName, fieldAllSet.firstNameLabelName)
                                }
                                if (lastName != null) {
                                    setValueInRecordValues(zcRecordValues, fieldAllSet, jsonFormValuesCombined, jsonFormValueCombinedIgnoreSubForm, lastName, fieldAllSet.lastNameLabelName)
                                }
                                if (suffixName != null) {
                                    setValueInRecordValues(zcRecordValues, fieldAllSet, jsonFormValuesCombined, jsonFormValueCombinedIgnoreSubForm, suffixName, fieldAllSet.suffixLabelName)
                                }
                            } else if (fieldAllSet.type === ZCFieldType.ADDRESS) {
                                if (zcRecordValue != null) {
                                    zcRecordValues.add(zcRecordValue)
                                }
                                if (addressLine1 != null) {
                                    setValueInRecordValues(zcRecordValues, fieldAllSet, jsonFormValuesCombined, jsonFormValueCombinedIgnoreSubForm, addressLine1, fieldAllSet.addressLine1LabelName)
                                }
                                if (addressLine2 != null) {
                                    setValueInRecordValues(zcRecordValues, fieldAllSet, jsonFormValuesCombined, jsonFormValueCombinedIgnoreSubForm, addressLine2, fieldAllSet.addressLine2LabelName)
                                }
                                if (districtCity != null) {
                                    setValueInRecordValues(zcRecordValues, fieldAllSet, jsonFormValuesCombined, jsonFormValueCombinedIgnoreSubForm, districtCity, fieldAllSet.districtCityLabelName)
                                }
                                if (stateProvince != null) {
                                    setValueInRecordValues(zcRecordValues, fieldAllSet, jsonFormValuesCombined, jsonFormValueCombinedIgnoreSubForm, stateProvince, fieldAllSet.stateProvinceLabelName)
                                }
                                if (postalCode != null) {
                                    setValueInRecordValues(zcRecordValues, fieldAllSet, jsonFormValuesCombined, jsonFormValueCombinedIgnoreSubForm, postalCode, fieldAllSet.postalCodeLabelName)
                                }
                                if (country != null) {
                                    setValueInRecordValues(zcRecordValues, fieldAllSet, jsonFormValuesCombined, jsonFormValueCombinedIgnoreSubForm, country, fieldAllSet.countryLabelName)
                                }
                                if (latitude != null) {
                                    setValueInRecordValues(zcRecordValues, fieldAllSet, jsonFormValuesCombined, jsonFormValueCombinedIgnoreSubForm, latitude, fieldAllSet.latitudeLabelName)
                                }
                                if (longitude != null) {
                                    setValueInRecordValues(zcRecordValues, fieldAllSet, jsonFormValuesCombined, jsonFormValueCombinedIgnoreSubForm, longitude, fieldAllSet.longitudeLabelName)
                                }
                            } else if (fieldAllSet.type === ZCFieldType.SUB_FORM) {
                                // Rows parsed from field_value are appended after the existing
                                // entries; nothing is removed here.
                                fieldAllSet.setNewSubformRowsInserted(true)
                                for (p in addSubFormEntrys.indices) {
                                    fieldAllSet.addSubFormEntry(addSubFormEntrys[p])
                                }
                            } else {
                                // A value aimed at a numbered subform row outside a row request is
                                // written into that row of getUpdatedAndAddedSubformEntries. A row
                                // past the end is ignored.
                                if (!isRowRequest && rowNumberNotInMainForm > 0 && zcSubFormFieldLocal != null) {
                                    val eachRowEntrys = zcSubFormFieldLocal.getUpdatedAndAddedSubformEntries(isSubformEntriesRequest)
                                    if (rowNumberNotInMainForm <= eachRowEntrys.size) {
                                        val eachRowEntry = eachRowEntrys[rowNumberNotInMainForm - 1]
                                        zcRecordValues = eachRowEntry.values
                                        val baseSubFormField = zcForm.baseSubFormField
                                        if (baseSubFormField != null) {
                                            // When the row equals the base subform field's
                                            // subFormEntryPosition, the base subform field's own
                                            // entry at that position receives the value instead.
                                            if (rowNumberNotInMainForm == baseSubFormField.subFormEntryPosition) {
                                                val eachRowEntryNotAddedInSubForm = baseSubFormField.getSubFormEntry(baseSubFormField.subFormEntryPosition - 1)
                                                if (eachRowEntryNotAddedInSubForm != null) {
                                                    setValueInRecordValues(eachRowEntryNotAddedInSubForm.values, fieldAllSet, jsonFormValuesCombined, jsonFormValueCombinedIgnoreSubForm, jsonFormValue, subformFieldName)
                                                }
                                            } else {
                                                setValueInRecordValues(zcRecordValues, fieldAllSet, jsonFormValuesCombined, jsonFormValueCombinedIgnoreSubForm, jsonFormValue, subformFieldName)
                                            }
                                        } else {
                                            setValueInRecordValues(zcRecordValues, fieldAllSet, jsonFormValuesCombined, jsonFormValueCombinedIgnoreSubForm, jsonFormValue, subformFieldName)
                                        }
                                    }
                                } else {
                                    if (fieldAllSet.type === ZCFieldType.AR_FIELD) {
                                        doARFieldSetValueTask(jsonObj, zcRecordValue)
                                    } else {
                                        if (zcRecordValue != null) {
                                            zcRecordValues.add(zcRecordValue)
                                        }
                                        setValueInRecordValues(zcRecordValues, fieldAllSet, jsonFormValuesCombined, jsonFormValueCombinedIgnoreSubForm, jsonFormValue, subformFieldName)
                                    }
                                }
                            }
                        }
                        "append" -> if (fieldAllSet.type === ZCFieldType.AR_FIELD) {
                            val arValuesArray = jsonObj.optJSONArray("field_value")
                            if (arValuesArray != null) {
                                val arSets = parseARFieldValue(arValuesArray)
                                if (arSets.size > 0) {
                                    zcRecordValue!!.appendARSets(arSets)
                                    zcRecordValue!!.modifieldARSets.addAll(arSets)
                                }
                            }
                        } else if (zcRecordValue != null) {
                            if (fieldAllSet.isLookup) {
                                // Lookups also record appended choices as choices obtained in
                                // meta.
                                zcRecordValue.appendChoicesObtainedInMeta(jsonFormValuesCombined)
                            }
                            zcRecordValue.appendChoices(jsonFormValuesCombined)
                            zcRecordValue.modifiedChoices.addAll(jsonFormValuesCombined)
                            // While a lookup's first choice fetch has not happened and more
                            // choices remain, appended choices are also kept in choicesToAppend.
                            // In every other case the choice list is marked complete.
                            if (!zcRecordValue.isLastReachedForChoices && !zcRecordValue.isInitialChoiceFetchDone && fieldAllSet.isLookup) {
                                zcRecordValue.choicesToAppend.addAll(jsonFormValuesCombined)
                            } else {
                                zcRecordValue.isLastReachedForChoices = true
                            }
                            zcRecordValue.needToFetchFilteredChoices = false
                        }
                        "clear" -> if (zcRecordValue != null) {
                            if (ZCFieldType.isMultiChoiceField(fieldAllSet.type)) {
                                zcRecordValue.clearChoices()
                                // After a clear there are no choices left to page through, so the
                                // list is marked complete, and isChoicesCleared records the clear.
                                zcRecordValue.isLastReachedForChoices = true
                                zcRecordValue.isChoicesCleared = true
                                zcRecordValue.modifiedChoices.clear()
                                // This must be read before choiceValues is reset below. A field
                                // whose selection was already empty sets the flag that skips the
                                // on-user-input block after the task switch.
                                if (zcRecordValue.choiceValues.size == 0) {
                                    removeAddressAndZCFileFromHidden = true
                                }
                                if (fieldAllSet.isLookup) {
                                    zcRecordValue.setChoiceObtainedInMeta(ArrayList())
                                }
                                zcRecordValue.choiceValues = ArrayList()

                            } else if (fieldAllSet.type === ZCFieldType.AR_FIELD) {
                                zcRecordValue.clearARSetsAndSelectedArModel()
                                zcRecordValue.isChoicesCleared = true
                                zcRecordValue.modifiedChoices.clear()

                            } else if (ZCFieldType.isSingleChoiceField(fieldAllSet.type)) {
                                zcRecordValue.clearChoices()
                                zcRecordValue.isLastReachedForChoices = true
                                zcRecordValue.isChoicesCleared = true
                                zcRecordValue.modifiedChoices.clear()
                                // Same order as the multi-choice branch: the old selection is
                                // checked before it is set to null.
                                if (zcRecordValue.choiceValue == null) {
                                    removeAddressAndZCFileFromHidden = true
                                }
                                if (fieldAllSet.isLookup) {
                                    zcRecordValue.setChoiceObtainedInMeta(ArrayList())
                                }
                                zcRecordValue.choiceValue = null
                            } else if (fieldAllSet.type === ZCFieldType.SUB_FORM) {
                                // A SUB_FORM clear removes every row; zcRecordValue only has to be
                                // non-null to reach this point.
                                fieldAllSet.removeAllSubFormEntries()
                            }
                            if (zcRecordValue.isAllowotherchoice) {
                                // Runs after every kind of clear, so an "other" text is dropped
                                // along with its selection.
                                zcRecordValue.otherChoiceValue = null
                            }
                        }
                        "deselectall" -> if (zcRecordValue != null) {
                            if (ZCFieldType.isMultiChoiceField(fieldAllSet.type)) {
                                zcRecordValue.choiceValues = ArrayList()
                            }
                        }
                        "deselect" -> if (zcRecordValue != null) {
                            if (fieldAllSet.type === ZCFieldType.AR_FIELD) {
                                zcRecordValue.selectedARModel = null
                            } else {
                                if (ZCFieldType.isMultiChoiceField(fieldAllSet.type)) {
                                    zcRecordValue.removeFromValues(jsonFormValuesCombined)
                                } else {
                                    // Single-choice deselect clears the selection whatever choice
                                    // the task names.
                                    zcRecordValue.choiceValue = null
                                }
                            }
                        }
                        "select" -> if (zcRecordValue != null) {
                            if (ZCFieldType.isMultiChoiceField(fieldAllSet.type)) {
                                // Only fields outside a subform are selected here; with a subform
                                // field set, nothing is added.
                                if (zcSubFormFieldLocal == null) {
                                    // Lookup values are added as received. Other fields first pass
                                    // the values through JSONParserKt.getAvailableChoices against
                                    // this record value.
                                    if (zcRecordValue.field.isLookup) {
                                        zcRecordValue.addToValues(jsonFormValuesCombined)
                                    } else {
                                        val availableChoicesInJsonResponse = JSONParserKt.getAvailableChoices(jsonFormValuesCombined, zcRecordValue)
                                        zcRecordValue.addToValues(availableChoicesInJsonResponse)
                                    }
                                }
                            } else if (ZCFieldType.isSingleChoiceField(fieldAllSet.type)) {
                                if (jsonFormValuesCombined.size > 0) {
                                    // Only the first choice is used for a single-choice field.
                                    val jsonFormChoice = jsonFormValuesCombined[0]
                                    val zcChoicesForRecordValue = zcRecordValue
                                            .choices
                                    if (zcRecordValue.field.isLookup) {
                                        zcRecordValue.choiceValue = jsonFormChoice
                                    } else if (zcChoicesForRecordValue != null && zcChoicesForRecordValue.size > 0) {
                                        var isString = false
                                        for (i in zcChoicesForRecordValue.indices) {
                                            val eachFetchedZCChoiceForRecordValue = zcChoicesForRecordValue[i]
                                            // A non-lookup value is accepted only if its key
                                            // matches a loaded choice. An unmatched value becomes
                                            // the "other" choice, with its display text as
                                            // otherChoiceValue, when that is allowed; otherwise it
                                            // is ignored. An empty choices list leaves the
                                            // selection unchanged.
                                            if (jsonFormChoice.key == eachFetchedZCChoiceForRecordValue.key) {
                                                isString = true
                                                zcRecordValue.choiceValue = jsonFormChoice
                                                break
                                            }
                                        }
                                        if (!isString) {
                                            if (zcRecordValue.isAllowotherchoice) {
                                                zcRecordValue.choiceValue = ZCChoice(ZCRecordValue.allowOtherChoiceKey, ZOHOCreator.getResourceString().getString("other_choice"))
                                                zcRecordValue.otherChoiceValue = jsonFormChoice.value
                                            }
                                        }
                                    }
                                }
                            } else if (fieldAllSet.type === ZCFieldType.AR_FIELD) {
                                doARFieldSetValueTask(jsonObj, zcRecordValue)
                            }
                        }
                        "show" -> if (subformFieldName != null && (fieldAllSet.type === ZCFieldType.ADDRESS || fieldAllSet.type === ZCFieldType.NAME)) {
                            // Show, hide, disable and enable work at three levels. A dotted name
                            // on a NAME or ADDRESS field targets one subfield, a row_number
                            // targets that row's record value, and otherwise the whole field
                            // changes.
                            val zcSubfields = fieldAllSet.zcSubFieldsList
                            for (j in zcSubfields.indices) {
                                if (zcSubfields[j] != null && subformFieldName == zcSubfields[j].subFieldLinkName) {
                                    zcSubfields[j].isSubFieldHidden = false
                                    break
                                }
                            }
                        } else if (hasRowNumber) {
                            if (zcRecordValue != null) {
                                zcRecordValue.isSubformFieldHiddenForRow = false
                            }
                        } else {
                            fieldAllSet.hidden = false
                        }
                        "hide" -> if (subformFieldName != null && (fieldAllSet.type === ZCFieldType.ADDRESS || fieldAllSet.type === ZCFieldType.NAME)) {
                            val zcSubfields = fieldAllSet.zcSubFieldsList
                            for (j in zcSubfields.indices) {
                                if (zcSubfields[j] != null && subformFieldName == zcSubfields[j].subFieldLinkName) {
                                    zcSubfields[j].isSubFieldHidden = true
                                    break
                                }
                            }
                        } else if (hasRowNumber) {
                            if (zcRecordValue != null) {
                                zcRecordValue.isSubformFieldHiddenForRow = true
                            }
                        } else {
                            fieldAllSet.hidden = true
                        }
                        "disable" -> if (subformFieldName != null && (fieldAllSet.type === ZCFieldType.ADDRESS || fieldAllSet.type === ZCFieldType.NAME)) {
                            val zcSubfields = fieldAllSet.zcSubFieldsList
                            for (j in zcSubfields.indices) {
                                if (zcSubfields[j] != null && subformFieldName == zcSubfields[j].subFieldLinkName) {
                                    zcSubfields[j].isSubFieldDisabled = true
                                    break
                                }
                            }
                        } else if (hasRowNumber) {
                            if (zcRecordValue != null) {
                                zcRecordValue.isSubformFieldDisabledForRow = true
                            }
                        } else {
                            fieldAllSet.setDisabled(true)
                        }
                        "enable" -> if (subformFieldName != null && (fieldAllSet.type === ZCFieldType.ADDRESS || fieldAllSet.type === ZCFieldType.NAME)) {
                            val zcSubfields = fieldAllSet.zcSubFieldsList
                            for (j in zcSubfields.indices) {
                                if (zcSubfields[j] != null && subformFieldName == zcSubfields[j].subFieldLinkName) {
                                    zcSubfields[j].isSubFieldDisabled = false
                                    break
                                }
                            }
                        } else if (hasRowNumber) {
                            if (zcRecordValue != null) {
                                zcRecordValue.isSubformFieldDisabledForRow = false
                            }
                        } else {
                            fieldAllSet.setDisabled(false)
                        }
                    }
                }

                // Checked after the field task, so a reload task that names a field still applies
                // it. Returning true skips the on-user-input handling below.
                if (task == "reload") {

                    zcForm.reLoadForm = true
                    return true
                }
                // Fields inside a subform that have neither formula nor Zia dependencies start
                // nothing here. When they have on-user-input, only their changed flags are reset.
                if (zcSubFormFieldLocal != null && fieldAllSet != null && !fieldAllSet.isHasOnUserInputForFormula && !fieldAllSet.isHasZiaField) {
                    if (fieldAllSet.isHasOnUserInput) {
                        if (zcRecordValue != null && zcRecordValue.isRecordValueChanged) {
                            zcRecordValue.resetValueChangedVariables()
                        }
                    }
                } else if (fieldAllSet != null && !removeAddressAndZCFileFromHidden) {
                    // Only value-changing tasks can start on-user-input; show, hide, enable,
                    // disable and append never do.
                    if (task == "set_variable" ||
                            task == "deselectall" ||
                            task == "deselect" ||
                            task == "selectall" ||
                            task == "select" ||
                            task == "clear") {
                        var shouldExecuteDelugeForFieldTask = true
                        if (((ZCFieldType.isSingleChoiceField(fieldAllSet.type) || ZCFieldType.isMultiChoiceField(fieldAllSet.type)) && task == "clear")) {
                            // Clearing a single- or multi-choice field never starts it.
                            shouldExecuteDelugeForFieldTask = false
                        }
                        //Dont execute deluge for captureGeoCoordinates
                        if (isOnLoad && fieldAllSet.type === ZCFieldType.ADDRESS && fieldAllSet.isCaptureGeoCoordinates) {
                            // This applies only on load; later edits of the same address still
                            // run.
                            shouldExecuteDelugeForFieldTask = false
                        }

                        // Skip re-executing Deluge if the value hasn't changed
                        if (fieldAllSet.type === ZCFieldType.FORMULA &&
                                zcRecordValue != null &&
                                zcRecordValue.previousValue == zcRecordValue.value) {

                            // A formula whose value did not change does not start it again.
                            shouldExecuteDelugeForFieldTask = false
                        }

                        if (shouldExecuteDelugeForFieldTask) {
                            if (zcSubFormFieldLocal == null) {
                                if ((fieldAllSet.isHasOnUserInputForFormula
                                                || fieldAllSet.isHasOnUserInput
                                                || fieldAllSet.isHasZiaField)) {
                                    // During user editing in the main form, the request body is
                                    // stored and the field flagged instead of running now;
                                    // recordValue must be non-null on that path. On load, or in a
                                    // form opened from a subform, the thread starts immediately.
                                    if (!isOnLoad && zcForm.baseSubFormField == null) {
                                        // store the request body and flag the field for execution
                                        fieldAllSet.recordValue!!.preBuiltRequestBody = fieldAllSet.delugeRequestBodyJson
                                        fieldAllSet.setUIDelugeExecutionRequired(true)
                                    } else {
                                        //Execute immediately
                                        zcRecordValue?.resetValueChangedVariables()
                                        val uiDelugeThread = OnUserInputThread(pool, fieldAllSet, zcForm)

                                        // The pool map key is the field link name followed by the
                                        // thread's own name from getName().
                                        val uiDeluge = "${fieldAllSet.fieldName}${uiDelugeThread.getName()}"
                                        uiDelugeThread.setThreName(uiDeluge)
                                        pool.onUserInputThreadMap.put(uiDeluge, uiDelugeThread)

                                        uiDelugeThread.start()
                                    }
                                }
                            } else if (fieldAllSet.isHasOnUserInputForFormula
                                    || fieldAllSet.isHasZiaField) {
                                // Subform fields are only flagged, and only when they have formula
                                // or Zia dependencies.
                                fieldAllSet.setUIDelugeExecutionRequired(true)
                            }
                        }
                    }
                }
            } catch (jsonException: JSONException) {
                // a malformed task is skipped
            }
            // Reached by every task except reload, and after a JSONException, which skips whatever
            // steps remained.
            return false
        }
    }
}
