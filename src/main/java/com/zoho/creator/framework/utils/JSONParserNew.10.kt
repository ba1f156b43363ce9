package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.model.ZCRecord
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import java.text.Normalizer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {

    companion object {

        // Reads the JSON value of one field into the given record value, according to the field's type
        @Throws(ZCException::class)
        suspend fun parseRecordValueV2(field: ZCField, value: ZCRecordValue, `object`: JSONObject) {
            val fieldName = field.fieldName

            when {
                field.getType() == ZCFieldType.NAME -> {
                    val nameObject = `object`.optJSONObject(fieldName)
                    nameObject?.let {
                        // optString gives "" for a missing part, so absent parts overwrite earlier
                        // values with empty strings; a missing object leaves the value untouched.
                        value.setPrefixValue(it.optString(field.prefixLabelName), true)
                        value.setFirstNameValue(it.optString(field.firstNameLabelName), true)
                        value.setLastNameValue(it.optString(field.lastNameLabelName), true)
                        value.setSuffixValue(it.optString(field.suffixLabelName), true)
                    }
                }

                field.getType() == ZCFieldType.ADDRESS -> {
                    val addressObject = `object`.optJSONObject(fieldName)
                    addressObject?.let {
                        value.setAddressLine1Value(it.optString(field.addressLine1LabelName), true)
                        value.setAddressLine2Value(it.optString(field.addressLine2LabelName), true)
                        value.setDistrictCityValue(it.optString(field.districtCityLabelName), true)
                        value.setStateProvinceValue(it.optString(field.stateProvinceLabelName), true)
                        value.setPostalCodeValue(it.optString(field.postalCodeLabelName), true)
                        value.setCountryValue(it.optString(field.countryLabelName), true)
                        value.setLatitude(it.optString(field.latitudeLabelName), true)
                        value.setLongitude(it.optString(field.longitudeLabelName), true)
                    }
                }

                field.getType() == ZCFieldType.PHONE_NUMBER -> {
                    `object`.optJSONObject(fieldName)?.let {
                        value.dialCode = it.optString("dial_code")
                        value.setValue(it.optString("value"), true)
                        // The previous value keeps only the number, not the dial code.
                        field.previousRecordValue = ZCRecordValue(field, it.optString("value"))
                    }
                }

                ZCFieldType.isMultiChoiceField(field.getType()) -> {
                    val tempChoiceList = ArrayList<ZCChoice>()
                    val choices = value.getChoices()
                    val multiChoiceJSONArray = `object`.optJSONArray(fieldName)

                    multiChoiceJSONArray?.let {
                        for (i in 0 until it.length()) {
                            val jsonObject = it.optJSONObject(i)
                            jsonObject?.let { obj ->
                                parseChoicesV2(obj, tempChoiceList)
                            }
                        }
                    }

                    // Only ordinary multi-choice fields merge the received choices into the
                    // field's list, skipping any whose key already exists; lookups and user
                    // multiselects keep their list unchanged.
                    if (tempChoiceList.size > 0 && !field.isLookup && field.getType() != ZCFieldType.USERS_MULTISELECT) {
                        for (choice in tempChoiceList) {
                            var hasChoice = false
                            for (i in choices.indices) {
                                if (choices[i].key == choice.key) {
                                    hasChoice = true
                                    break
                                }
                            }
                            if (!hasChoice) {
                                choices.add(choice)
                            }
                        }
                        value.addChoices(choices)
                    }
                    // Runs even when the array is missing, so the selection becomes an empty list.
                    value.setChoiceValues(tempChoiceList)
                    field.previousRecordValue = ZCRecordValue(field, tempChoiceList)
                }

                ZCFieldType.isSingleChoiceField(field.getType()) -> {
                    var choice: ZCChoice? = null
                    val choices = value.getChoices()

                    try {
                        // get() throws JSONException when the key is absent; the catch below
                        // leaves choice null, so the selection and previous value are set to null.
                        val fieldValue = `object`.get(fieldName)
                        var linkName = ""
                        var displayValue = ""

                        when {
                            fieldValue is JSONObject -> {
                                val choiceJsonObject = `object`.getJSONObject(fieldName)

                                val parsedChoice = when {
                                    // "id"/"text" is checked before "key"/"value"; an object with
                                    // "id" but no "text" gives no choice even if it also has "key"
                                    // and "value".
                                    choiceJsonObject.has("id") -> {
                                        linkName = choiceJsonObject.getString("id")
                                        if (choiceJsonObject.has("text")) {
                                            displayValue = choiceJsonObject.getString("text")
                                            ZCChoice(linkName, displayValue)
                                        } else {
                                            null
                                        }
                                    }
                                    choiceJsonObject.has("key") -> {
                                        linkName = choiceJsonObject.getString("key")
                                        if (choiceJsonObject.has("value")) {
                                            displayValue = choiceJsonObject.getString("value")
                                            ZCChoice(linkName, displayValue)
                                        } else {
                                            null
                                        }
                                    }
                                    else -> null
                                }

                                if (parsedChoice != null) {
                                    // Lookup, external, integration and users fields take the
                                    // parsed choice as is, without matching it against the field's
                                    // choice list.
                                    if (field.isLookup || field.getType() == ZCFieldType.EXTERNAL_FIELD ||
                                        field.getType() == ZCFieldType.INTEGRATION || field.getType() == ZCFieldType.USERS) {
                                        choice = parsedChoice
                                    } else {
                                        // Prefer the choice already known to the field with the same key
                                        if (linkName.isNotEmpty()) {
                                            for (i in 0 until choices.size) {
                                                if (choices[i].key == linkName) {
                                                    choice = choices[i]
                                                    break
                                                }
                                            }
                                        }
                                        // When no known key matches and other-choice is off, the
                                        // display text becomes both key and label and is added to
                                        // the field's choices; when on, the text is kept as the
                                        // other value and the choice uses the allow-other key with
                                        // the localized label.
                                        if (choice == null) {
                                            if (!value.isAllowotherchoice()) {
                                                choice = ZCChoice(displayValue, displayValue)
                                                choices.add(ZCChoice(displayValue, displayValue))
                                                value.addChoices(choices)
                                            } else {
                                                value.setOtherChoiceValue(displayValue)
                                                val displayName = ZOHOCreator.getResourceString().getString("other_choice")
                                                choice = ZCChoice(ZCRecordValue.getAllowOtherChoiceKey(), displayName)
                                            }
                                        }
                                    }
                                }
                            }
                            // A plain string only yields a choice for EXTERNAL_FIELD; an empty
                            // string leaves the choice null.
                            fieldValue is String -> {
                                if (field.getType() == ZCFieldType.EXTERNAL_FIELD) {
                                    val stringValue = `object`.optString(fieldName, "")
                                    if (stringValue.isNotEmpty()) {
                                        choice = ZCChoice(stringValue, stringValue)
                                    }
                                }
                            }
                        }
                    } catch (exception: JSONException) {
                        exception.printStackTrace()
                    }

                    value.setChoiceValue(choice)
                    field.previousRecordValue = ZCRecordValue(field, choice)
                }

                field.getType() == ZCFieldType.IMAGE -> {
                    `object`.optJSONObject(fieldName)?.let {
                        val imgText = it.optString("src_text")
                        value.setValue(imgText)
                    }
                }

                field.getType() == ZCFieldType.URL -> {
                    `object`.optJSONObject(fieldName)?.let {
                        value.setUrlValue(it.optString("url"), true)
                        value.setUrlLinkNameValue(it.optString("link_name"), true)
                        value.setUrlTitleValue(it.optString("title"), true)
                    }
                }

                field.getType() == ZCFieldType.SUB_FORM -> {
                    val subformEntries = ArrayList<ZCRecord>()
                    val subFormJsonArray = `object`.optJSONArray(fieldName)

                    subFormJsonArray?.let {
                        for (i in 0 until it.length()) {
                            it.optJSONObject(i)?.let { subformEntryObj ->
                                val record = parseAndSetFieldValuesV2(subformEntryObj, field.subForm!!.getFields(), true)
                                record?.let { subformEntries.add(it) }
                            }
                        }
                    }

                    for (subformEntry in subformEntries) {
                        field.addSubFormEntry(subformEntry)
                    }
                }

                field.getType() == ZCFieldType.AR_FIELD -> {
                    `object`.optJSONObject(fieldName)?.let {
                        var model: ARModel? = null
                        val modelObject = it.optJSONObject("model")
                        modelObject?.let {
                            model = parseARModel(it)
                        }
                        val annotationJsonArray = it.optJSONArray("annotation")
                        annotationJsonArray?.let {
                            val annotations = parseARModelAnnotations(it)
                            model!!.setAnnotations(annotations)
                        }
                        value.setSelectedARModel(model)
                    }
                }

                else -> {
                    try {
                        // opt() returns null for a missing key, so missing and non-string values
                        // such as numbers or booleans leave the value unchanged.
                        val fieldValue = `object`.opt(fieldName)
                        if (fieldValue is String) {
                            if (field.getType() == ZCFieldType.AUDIO || field.getType() == ZCFieldType.VIDEO) {
                                value.setDisplayValueForMediaFields(fieldValue)
                            }
                            value.setValue(fieldValue, true)

                            // Photo and signature fields record no previous value.
                            if (!ZCFieldType.isPhotoField(field.getType()) && field.getType() != ZCFieldType.SIGNATURE) {
                                field.previousRecordValue = ZCRecordValue(field, fieldValue)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        private fun parseChoicesV2(`object`: JSONObject, list: ArrayList<ZCChoice>) {
            // "key" wins over "id" here, the opposite order to the single-choice branch.
            if (`object`.has("key")) {
                val string = `object`.getString("key")
                val s = `object`.optString("value")
                list.add(ZCChoice(string, s))
            } else if (`object`.has("id")) {
                list.add(ZCChoice(`object`.getString("id"), `object`.optString("text")))
            }
        }

        private fun parseLookUpChoicesV2(array: JSONArray, field: ZCField?): ArrayList<ZCChoice> {
            val lookupChoices = mutableListOf<ZCChoice>()
            try {
                var hasAccentChar = false
                for (i in 0 until array.length()) {
                    val jsonObject = array.getJSONObject(i)
                    var displayValue: String? = null
                    var linkNameValue: String? = null
                    if (jsonObject.has("value")) {
                        displayValue = jsonObject.getString("value")
                        // Flips to true once any value is not already in NFD form, e.g. a
                        // precomposed "é", and stays true for the rest of the array; plain ASCII
                        // never sets it.
                        if (!hasAccentChar && !Normalizer.isNormalized(displayValue, Normalizer.Form.NFD)) {
                            hasAccentChar = true
                        }
                    }
                    if (jsonObject.has("key")) {
                        linkNameValue = jsonObject.getString("key")
                    }
                    // Written on every pass, so the field's flag reflects all values read so far;
                    // if a JSONException stops the loop, it keeps the state at that point.
                    field?.choiceListContainsAccentChar = hasAccentChar
                    // A missing key or value becomes "" rather than null.
                    val zcChoice = ZCChoice(linkNameValue ?: "", displayValue ?: "")
                    lookupChoices.add(zcChoice)
                }
            } catch (exception: JSONException) {
                exception.printStackTrace()
            }
            // Choices parsed before a JSONException are still returned.
            return ArrayList(lookupChoices)
        }
    }
}
