package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.ar.ARModelAnnotation
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.model.ZCRecord
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {
    companion object {
        // Turns one draft JSON entry into a record value for a field, covering choice,
        // name, address, URL, AR, media, and subform fields.
        @Throws(ZCException::class)
        private suspend fun parseDraftValue(
            fieldJson: JSONObject,
            zcField: ZCField
        ): ZCRecordValue? {
            var recordValue: ZCRecordValue? = null
            try {
                if (ZCFieldType.isChoiceField(zcField.type)) {
                    val addedChoices: ArrayList<ZCChoice> = ArrayList<ZCChoice>()
                    var modifiedChoices: ArrayList<ZCChoice> = ArrayList<ZCChoice>()
                    val tobeParsedChoices: ArrayList<ZCChoice> = ArrayList<ZCChoice>()
                    // Lookups search both the field's meta choices and the draft's modified
                    // choices.
                    tobeParsedChoices.addAll(zcField.getMetaChoices())
                    val modifiedChoicesArray: JSONArray? = fieldJson.optJSONArray("modified_choices")
                    if (modifiedChoicesArray != null) {
                        modifiedChoices = JSONParserNew.Companion.parseModifiedChoices(modifiedChoicesArray)
                        tobeParsedChoices.addAll(modifiedChoices)
                    }
                    if (ZCFieldType.isSingleChoiceField(zcField.getType())) {
                        var fieldString: String? = null
                        var choice: ZCChoice? = null
                        if (zcField.isLookup || zcField.getType() == ZCFieldType.USERS || zcField.getType() == ZCFieldType.INTEGRATION || zcField.getType() == ZCFieldType.EXTERNAL_FIELD) {
                            // field_value may arrive as a JSON string or as an object. A string
                            // that fails to parse becomes an empty object, giving a choice with
                            // empty id and text. A missing key throws JSONException, which the
                            // outer catch turns into a null result.
                            val `object`: Any? = fieldJson["field_value"]
                            val fieldValueJson: JSONObject
                            if (`object` is String) {
                                fieldValueJson = try {
                                    JSONObject(`object`)
                                } catch (e: JSONException) {
                                    JSONObject()
                                }
                            } else {
                                fieldValueJson = `object` as JSONObject
                            }
                            // Users-module values keep their label under "UserName" rather than
                            // "text".
                            if (zcField.getModuleType().equals("users", ignoreCase = true)) {
                                choice = ZCChoice(
                                    fieldValueJson.optString("id"),
                                    fieldValueJson.optString("UserName")
                                )
                            } else {
                                choice = ZCChoice(
                                    fieldValueJson.optString("id"),
                                    fieldValueJson.optString("text")
                                )
                            }
                            // Lookup-style values never carry other-choice text.
                            fieldString = null
                        } else {
                            fieldString = fieldJson.optString("field_value")
                            choice = getChoiceForKey(fieldString, tobeParsedChoices)
                            // Unmatched non-empty text becomes the other choice when the field
                            // allows it, and the text stays as the other-choice value. Otherwise
                            // the text becomes a choice of its own, and it is recorded in
                            // addedChoices so it also appears in the field's list.
                            if (choice == null && fieldString.length > 0) {
                                if (zcField.isAllowOtherChoice()) {
                                    // The unmatched text stays as the "other" choice value
                                    choice = ZCChoice(
                                        ZCRecordValue.Companion.getAllowOtherChoiceKey(),
                                        ZOHOCreator.getResourceString()
                                            .getString("other_choice")
                                    )
                                } else {
                                    choice = ZCChoice(fieldString, fieldString)
                                    addedChoices.add(choice)
                                    fieldString = null
                                }
                            } else {
                                // A matched or empty value carries no other-choice text.
                                fieldString = null
                            }
                        }

                        recordValue = ZCRecordValue(zcField, choice)
                        recordValue.setOtherChoiceValue(fieldString)
                    } else if (ZCFieldType.isMultiChoiceField(zcField.getType())) {
                        val fieldValueChoices: ArrayList<ZCChoice> = ArrayList()
                        if (zcField.isLookup || zcField.getType() == ZCFieldType.USERS_MULTISELECT) {
                            val fieldValueString: String = fieldJson.optString("field_value")
                            // A field_value that is not a JSON array leaves the selection empty
                            // instead of failing.
                            try {
                                val fieldValueJsonArray: JSONArray = JSONArray(fieldValueString)
                                for (count in 0 until fieldValueJsonArray.length()) {
                                    val fieldValueObj: JSONObject = fieldValueJsonArray.optJSONObject(count)
                                    fieldValueChoices.add(
                                        ZCChoice(
                                            fieldValueObj.optString("id"),
                                            fieldValueObj.optString("text")
                                        )
                                    )
                                }
                            } catch (e: JSONException) {
                            }
                        } else {
                            val fieldString: String = fieldJson.optString("field_value")
                            try {
                                val fieldValueJsonArray: JSONArray = JSONArray(fieldString)
                                for (count in 0 until fieldValueJsonArray.length()) {
                                    val key: String = fieldValueJsonArray.optString(count)
                                    var choice: ZCChoice? = getChoiceForKey(key, tobeParsedChoices)
                                    // Keys not found among the known choices become new choices
                                    // with the key as both id and label, and they are added to the
                                    // list too.
                                    if (choice == null) {
                                        choice = ZCChoice(key, key)
                                        addedChoices.add(choice)
                                    }
                                    fieldValueChoices.add(choice)
                                }
                            } catch (e: JSONException) {
                            }
                        }
                        recordValue = ZCRecordValue(zcField, fieldValueChoices)
                    }
                    recordValue!!.setAllowotherchoice(zcField.isAllowOtherChoice())
                    recordValue!!.setChoicesCleared(fieldJson.optBoolean("clear_existing_choices"))
                    // Starts equal to the clear flag; it may be forced to true below.
                    recordValue!!.setLastReachedForChoices(recordValue.isChoicesCleared())
                    recordValue!!.setModifiedChoices(modifiedChoices)
                    val finalChoices: ArrayList<ZCChoice> = ArrayList<ZCChoice>()
                    // Clearing drops the field's meta choices. With 3 meta, 2 modified and 1 added
                    // choice plus allow-other, the list holds 7 entries (3+2+1+1), or 4 when
                    // cleared (2+1+1); the other choice always goes last.
                    if (!recordValue.isChoicesCleared()) {
                        finalChoices.addAll(zcField.getMetaChoices())
                        // Modified choices are appended to the existing ones only when the list
                        // was not cleared.
                        recordValue.getChoicesToAppend().addAll(modifiedChoices)
                    }
                    finalChoices.addAll(modifiedChoices)
                    finalChoices.addAll(addedChoices)
                    // The other choice is appended only when at least one real choice exists, so
                    // an empty list stays empty.
                    if (finalChoices.size > 0 && recordValue.isAllowotherchoice()) {
                        finalChoices.add(
                            ZCChoice(
                                ZCRecordValue.Companion.getAllowOtherChoiceKey(),
                                ZOHOCreator.getResourceString().getString("other_choice")
                            )
                        )
                    }
                    // Only non-lookup fields with no external type get their full list from local
                    // meta and modified choices, so loading more is marked finished whatever the
                    // clear flag said.
                    if (!zcField.isLookup() && zcField.getExternalFieldType() == "") {
                        recordValue.setLastReachedForChoices(true)
                    }
                    recordValue.addChoices(finalChoices)
                } else if (zcField.getType() === ZCFieldType.NAME) {
                    val nameString: String = fieldJson.optString("field_value")
                    // field_value is a JSON string keyed by the field's own label names; missing
                    // parts read as "". If the string is not JSON, the result is null.
                    val jsonObject = JSONObject(nameString)
                    val prefixString: String = jsonObject.optString(zcField.getPrefixLabelName())
                    val firstNameString: String = jsonObject.optString(zcField.getFirstNameLabelName())
                    val lastNameString: String = jsonObject.optString(zcField.getLastNameLabelName())
                    val suffixString: String = jsonObject.optString(zcField.getSuffixLabelName())
                    recordValue = ZCRecordValue(
                        zcField,
                        prefixString,
                        firstNameString,
                        lastNameString,
                        suffixString
                    )
                } else if (zcField.getType() === ZCFieldType.ADDRESS) {
                    val addressString: String = fieldJson.optString("field_value")
                    // Same layout as NAME, with one key per address label name, including latitude
                    // and longitude.
                    val jsonObject = JSONObject(addressString)
                    val addressLine1String: String = jsonObject.optString(zcField.getAddressLine1LabelName())
                    val addressLine2String: String = jsonObject.optString(zcField.getAddressLine2LabelName())
                    val districtCityString: String = jsonObject.optString(zcField.getDistrictCityLabelName())
                    val stateProvinceString: String = jsonObject.optString(zcField.getStateProvinceLabelName())
                    val postalCodeString: String = jsonObject.optString(zcField.getPostalCodeLabelName())
                    val countryString: String = jsonObject.optString(zcField.getCountryLabelName())
                    val latitudeString: String = jsonObject.optString(zcField.getLatitudeLabelName())
                    val longitudeString: String = jsonObject.optString(zcField.getLongitudeLabelName())
                    recordValue = ZCRecordValue(
                        zcField, addressLine1String, addressLine2String,
                        districtCityString, stateProvinceString, postalCodeString,
                        countryString, latitudeString, longitudeString
                    )
                } else if (zcField.getType() === ZCFieldType.URL) {
                    val urlString: String = fieldJson.optString("field_value")
                    // Title and link name sit beside field_value, not inside it.
                    val titleString: String = fieldJson.optString("title")
                    val urlNameString: String = fieldJson.optString("link_name")
                    recordValue = ZCRecordValue(zcField, urlString, titleString, urlNameString)
                } else if (zcField.getType() === ZCFieldType.AR_FIELD) {
                    val fieldvalue: String = fieldJson.optString("field_value")
                    val fieldValObj = JSONObject(fieldvalue)
                    var arModel: ARModel? = null
                    val modelObj: JSONObject? = fieldValObj.optJSONObject("model")
                    if (modelObj != null) {
                        arModel = JSONParserNew.Companion.parseARModel(modelObj)!!
                    }
                    // Annotations are attached to the model parsed above.
                    val annotationsArray: JSONArray? = fieldValObj.optJSONArray("annotation")
                    if (annotationsArray != null) {
                        val annotations: ArrayList<ARModelAnnotation> =
                            JSONParserNew.Companion.parseARModelAnnotations(annotationsArray)
                        arModel!!.setAnnotations(annotations)
                    }
                    var arSets: ArrayList<ARSet>? = null
                    // AR sets use the same "modified_choices" key that choice fields use for their
                    // choice list.
                    val arSetJsonArray: JSONArray? = fieldJson.optJSONArray("modified_choices")
                    if (arSetJsonArray != null) {
                        arSets = ArrayList(arSetJsonArray.length())
                        var i = 0
                        while (i < arSetJsonArray.length()) {
                            val arSetObj: JSONObject = arSetJsonArray[i] as JSONObject
                            val setName: String = arSetObj.optString("ar_set_name", "")
                            val arSetType: Int = arSetObj.optInt("ar_set_type")
                            var setType: ARSet.Type = ARSet.Type.MARKERLESS_SET
                            // Only an ar_set_type of 1 gives a marker set; any other value,
                            // including a missing key (optInt gives 0), stays markerless.
                            if (arSetType == 1) {
                                setType = ARSet.Type.MARKER_SET
                            }
                            val setId: String = arSetObj.optString("ar_set_id")
                            val arSet = ARSet(setName, setType, setId)
                            val arSetModelsJsonArray: JSONArray? = arSetObj.optJSONArray("ar_models")
                            if (arSetModelsJsonArray != null) {
                                var m = 0
                                while (m < arSetModelsJsonArray.length()) {
                                    val arModelObj: JSONObject = arSetModelsJsonArray[m] as JSONObject
                                    val model: ARModel? =
                                        JSONParserNew.Companion.parseARModel(arModelObj)
                                    // Models that parseARModel returns as null are left out of the
                                    // set.
                                    if (model != null) {
                                        arSet.getModels().add(model)
                                    }
                                    m++
                                }
                            }
                            arSets.add(arSet)
                            i++
                        }
                    }
                    recordValue = ZCRecordValue(zcField, arModel)
                    recordValue.setChoicesCleared(fieldJson.optBoolean("clear_existing_choices"))
                    if (arSets != null) {
                        // The sets are recorded both as modified and as appended.
                        recordValue.setModifieldARSets(arSets)
                        recordValue.appendARSets(arSets)
                    }
                } else if (ZCFieldType.isMediaField(zcField.getType())) {
                    var fileId: String = fieldJson.optString("field_value")
                    var fileObj: JSONObject? = null
                    // field_value is either a raw file id or JSON. A "docName" key wins; otherwise
                    // the first entry under "0" supplies it. If that string is not JSON, or "0" is
                    // missing, the exception is swallowed: fileId keeps the raw string and fileObj
                    // stays null.
                    try {
                        val fieldValue = JSONObject(fileId)
                        if (fieldValue.has("docName")) {
                            fileId = fieldValue.optString("docName")
                        } else {
                            val arr: JSONArray = fieldValue.getJSONArray("0")
                            val fobj: JSONObject = arr.getJSONObject(0)
                            fileId = fobj.optString("docName")
                        }
                        fileObj = fieldValue
                    } catch (e: JSONException) {
                    }
                    val typeString: String = fieldJson.optString("image_type")
                    // For image_type 2 the value text stays empty and the id goes through
                    // setFileValueId instead.
                    if (typeString.length > 0 && Integer.parseInt(typeString) == 2) {
                        recordValue = ZCRecordValue(zcField, "")
                        recordValue.setFileValueId(fileId)
                    } else {
                        recordValue = ZCRecordValue(zcField, fileId)
                    }
                    // Marks the value as restored from a draft rather than picked by the user.
                    recordValue.setFileFromDraft(true)
                    recordValue.setStratusJSON(fileObj)
                } else if (zcField.getType() === ZCFieldType.SUB_FORM) {
                    val subformRecords: ArrayList<ZCRecord> = ArrayList<ZCRecord>()
                    val subform: ZCForm? = zcField.getSubForm()
                    val subformFields: ArrayList<ZCField> = subform!!.getFields()
                    val rowsarray: JSONArray? = fieldJson.optJSONArray("rows")
                    if (rowsarray != null) {
                        var count = 0
                        while (count < rowsarray.length()) {
                            val jsonobject: JSONObject? = rowsarray.optJSONObject(count)
                            // Each row maps subform field names to that field's draft JSON, parsed
                            // recursively; names that match no subform field are ignored.
                            val subformfieldnames: Iterator<*>? = jsonobject!!.keys()
                            val tempValues: ArrayList<ZCRecordValue> = ArrayList<ZCRecordValue>()
                            while (subformfieldnames!!.hasNext()) {
                                val subformfieldname: String = subformfieldnames.next() as String
                                val subformfieldvalueobject: JSONObject? = jsonobject.optJSONObject(subformfieldname)
                                val subformfield: ZCField? = zcField.getSubForm()!!.getField(
                                    subformfieldname
                                )
                                if (subformfield != null) {
                                    val recordvalue: ZCRecordValue? = parseDraftValue(
                                        subformfieldvalueobject!!, subformfield
                                    )
                                    if (recordvalue != null) {
                                        tempValues.add(recordvalue)
                                    }
                                }
                            }
                            // One value per subform field, in the subform's field order; fields
                            // missing from the draft row get a fresh value
                            val rowValues: ArrayList<ZCRecordValue> = ArrayList<ZCRecordValue>()
                            for (fieldIndex in 0 until subformFields.size) {
                                var isValueFound = false
                                for (valueIndex in 0 until tempValues.size) {
                                    var value: ZCRecordValue = tempValues[valueIndex]
                                    // Fields are matched by name and the first match wins. A child
                                    // that failed to parse returned null, so it is filled with a
                                    // fresh value below.
                                    if (value.getField().getFieldName() == subformFields[fieldIndex].getFieldName()) {
                                        if (value.getField().getType() == ZCFieldType.EXTERNAL_FIELD &&
                                            !value.getField().getModuleType().equals("users", ignoreCase = true)
                                        ) {
                                            // The matching "<name>_ID" value carries the external record id
                                            for (idRecValue in tempValues) {
                                                if (idRecValue.getField().getFieldName() == value.getField().getFieldName() + "_ID") {
                                                    value = JSONParserNew.Companion.mapIDtoCrmField(
                                                        value.getField(), value, idRecValue
                                                    )
                                                    break
                                                }
                                            }
                                        }
                                        rowValues.add(value)
                                        isValueFound = true
                                        break
                                    }
                                }
                                if (!isValueFound) {
                                    rowValues.add(subformFields[fieldIndex].getRecordValue()!!.getNewRecordValue())
                                }
                            }
                            // Every row rebuilt from the draft gets the same record id "-1".
                            subformRecords.add(ZCRecord("-1", rowValues))
                            count++
                        }
                    }
                    // Existing subform entries are removed first, so the draft rows replace them
                    // rather than being added to them.
                    zcField.removeAllSubFormEntries()
                    var recordCount = 0
                    while (recordCount < subformRecords.size) {
                        zcField.addSubFormEntry(subformRecords.get(recordCount)!!)
                        recordCount++
                    }
                } else {
                    val valueString: String = fieldJson.optString("field_value")
                    recordValue = ZCRecordValue(zcField, valueString)
                }
                // Fields inside a subform store hidden and disabled state per row on the value.
                // Top-level fields set it on the field itself.
                if (zcField.isSubformField()) {
                    if (recordValue != null) {
                        recordValue.setSubformFieldHiddenForRow(fieldJson.optBoolean("is_hidden"))
                        recordValue.setSubformFieldDisabledForRow(fieldJson.optBoolean("is_disabled"))
                    }
                } else {
                    zcField.setHidden(fieldJson.optBoolean("is_hidden"))
                    zcField.setDisabled(fieldJson.optBoolean("is_disabled"))
                }
            } catch (ex: JSONException) {
                // A parse failure is only logged. Every branch assigns recordValue after its
                // parsing is done, so the caller gets null for that field.
                ex.printStackTrace()
            }
            return recordValue
        }

    }
}
