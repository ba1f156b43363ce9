package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.SubformViewType
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.ZCUserInput
import com.zoho.creator.framework.model.components.form.model.OCRFileType
import com.zoho.creator.framework.model.components.form.model.ZCRecord
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.nodes.Element

class JSONParserNew {

    companion object {

        private val A_HREF_SPLIT_REGEX = Regex("href= \"(.*)\" target")
        private val notificationFromDateFormat = SimpleDateFormat("E MMM dd hh:mm:ss z yyyy", Locale.US)

        /**
         * Builds a ZCField from its JSON description. Returns null for sub-form and unknown fields
         * met inside a sub-form; on a JSON error the field parsed so far is returned.
         */
        internal fun parseFieldV2(
            zcApp: ZCApplication,
            fieldObject: JSONObject,
            applinkName: String,
            userName: String?,
            appOwner: String,
            subForm: Boolean,
            childApplinkName: String?,
            useZipLoc: Boolean,
            is24HourTime: Boolean,
            pickListConsumer: Boolean,
            hasCallback: Boolean
        ) : ZCField? {
            var ziaBaseType = ZCFieldType.SINGLE_LINE
            val dependantFields = ArrayList<ZCField>()
            val fieldHashMap = HashMap<String, ZCField>()
            var tempChoices = ArrayList<ZCChoice>()
            val initialChoices = ArrayList<ZCChoice>()
            val selectedChoices = ArrayList<String>()
            val subFormFields = ArrayList<ZCField>()
            val subFormFieldsWithInitialValue = ArrayList<ZCField>()
            var ziaType = ZCFieldType.UNKNOWN
            val serviceType = fieldObject.optString("service_type", "")
            var allowOtherChoice = false
            var field: ZCField? = null
            try {
                val linkName = fieldObject.optString("link_name")
                val displayName = fieldObject.optString("display_name")

                var type = ZCFieldType.SINGLE_LINE
                if (fieldObject.has("type")) {
                    val typeInt = fieldObject.getInt("type")
                    type = ZCFieldType.getFieldType(typeInt)
                }

                if (fieldObject.has("field_select_type")) {
                    val selectTypeInt = fieldObject.getInt("field_select_type")
                    // The select type only refines a users field; for any other type it is read
                    // and ignored.
                    if (type == ZCFieldType.USERS) {
                        type = ZCFieldType.getFieldTypeForUsersField(selectTypeInt)
                    }
                }

                // A ZOHOCRM service overrides any type read above, including a refined users type.
                if (serviceType == "ZOHOCRM") {
                    type = ZCFieldType.EXTERNAL_FIELD
                }
                // With a Zia base type, the field is built from the base type and the parsed type
                // is kept as ziaType. Without one, both use the parsed type and ziaType stays
                // UNKNOWN.
                if (fieldObject.has("zia_base_field_type")) {
                    val ziaBaseTypeInt = fieldObject.getInt("zia_base_field_type")
                    ziaBaseType = ZCFieldType.getFieldType(ziaBaseTypeInt)
                    ziaType = type
                } else {
                    ziaBaseType = type
                }
                field = ZCField(linkName, ziaBaseType, displayName)
                field.ziaType = ziaType
                field.isReadOnlyField = fieldObject.optBoolean("read_only")
                // Defaults to 255 characters, and is forced back to 255 below for most base types.
                field.maxChar = fieldObject.optInt("max_char", 255)
                field.maxDecimalCharLength = fieldObject.optInt("decimal_length")
                field.dimension = fieldObject.optInt("image_dimension", 1)
                val moduleType = fieldObject.optString("module_type")
                field.moduleType = moduleType
                field.formComponentId = fieldObject.optLong("form_component_id", 1)
                field.isRequired = fieldObject.optBoolean("mandatory")
                field.isAnnotate = fieldObject.optBoolean("annotate")
                field.isUnique = fieldObject.optBoolean("unique")
                field.isUrlTitleReq = fieldObject.optBoolean("title_required")
                field.currencyType = fieldObject.optString("currency_display","USD")
                field.numberFormat = fieldObject.optInt("number_format", 0)
                field.isHasZiaField = (fieldObject.optBoolean("has_zia_field"))
                val lookupCriteriaString = fieldObject.optString("criteria", "")
                field.lookupCriteriaString = lookupCriteriaString
                field.isAdvancedSearchEnabled = fieldObject.optBoolean("enable_advanced_lookup_search")
                field.isDefaultSearchDisabled = fieldObject.optBoolean("disable_combined_lookup_search")
                // Advanced search with combined search still on gives 2, and advanced search alone
                // gives 1. Without advanced search, searchType keeps the field's own default.
                if (field.isAdvancedSearchEnabled && !field.isDefaultSearchDisabled) {
                    field.searchType = 2
                } else if (field.isAdvancedSearchEnabled && field.isDefaultSearchDisabled) {
                    field.searchType = 1
                }
                if (fieldObject.has("criteria_field_types")) {
                    val criteriaTypeJson = fieldObject.getJSONObject("criteria_field_types")
                    val criteriaFieldTypesIterator = criteriaTypeJson.keys()
                    var currentKey: String
                    val criteriaFieldTypes = HashMap<String, Int>()
                    while (criteriaFieldTypesIterator.hasNext()) {
                        // Each key maps to the "type" of its nested object. A value that is not an
                        // object with an int type throws JSONException.
                        currentKey = criteriaFieldTypesIterator.next() as String
                        criteriaFieldTypes[currentKey] =
                            criteriaTypeJson.getJSONObject(currentKey).getInt("type")
                    }
                    field.setLookupCriteriaFieldTypes(criteriaFieldTypes)
                }
                // Lookup filter criteria are parsed only for a non-empty criteria string and only
                // when useZipLoc is false.
                if (field.lookupCriteriaString.length > 0 && !useZipLoc) {
                    JSONParserKt.parseAndSetLookupFilterCriteria(field)
                }
                val isadminOnly = fieldObject.optBoolean("is_admin_only")
                fieldObject.optBoolean("is_hidden")
                val allowNewEntries =
                    fieldObject.optBoolean("allow_new_entries")
                fieldObject.optString("allow_new_entries_text")
                val isLookUp =fieldObject.optBoolean("is_lookup_field")
                field.isEditableZiaField = fieldObject.optBoolean("is_editable_zia_field")

                val ocrFileTyes = fieldObject.optJSONArray("ocr_allowed_file_types")
                if(ocrFileTyes != null) {
                    val list =  ArrayList<OCRFileType>()
                    val size = ocrFileTyes.length()
                    for(i in 0 until size) {
                        val fileType = ocrFileTyes.getString(i)
                        // Each file type arrives as a string and must hold an integer. A
                        // non-numeric entry throws NumberFormatException, which the JSON handler
                        // does not catch.
                        list.add(OCRFileType.getFileType(fileType.toInt()))
                    }
                    field.ocrAllowedFileTypes.addAll(list)
                }
                val customOcrObj = fieldObject.optJSONObject("custom_ocr_models")
                // The flag is set whenever the object exists, even an empty one. A key whose value
                // is not an array maps to an empty list.
                if(customOcrObj != null) {
                    field.isHasCustomOCRModels = true
                    val potDetails = HashMap<String,ArrayList<String>>()
                    val keysIterator = customOcrObj.keys()
                    for(key in keysIterator ) {
                        val list =  ArrayList<String>()
                        val modalsArr = customOcrObj.optJSONArray(key)
                        if(modalsArr != null) {
                            for (i in 0 until modalsArr.length()) {
                                list.add(modalsArr.getString(i))
                            }
                        }
                        potDetails.put(key,list)
                    }
                    field.customOCRModelsNameList = potDetails
                }
                // Dependent field names are kept only for Zia fields; for other types the array is
                // ignored.
                val isZiaField = ZCFieldType.isZiaField(field.ziaType)
                if (isZiaField) {
                    if (fieldObject.has("zia_dependent_fields")) {
                        val list = ArrayList<String>()
                        val ziaDependentFields: JSONArray? =
                            fieldObject.optJSONArray("zia_dependent_fields")
                        if (ziaDependentFields != null) {
                            for (i in 0 until ziaDependentFields.length()) {
                                list.add(ziaDependentFields.getString(i))
                            }
                        }
                        field.ziaDependantFieldsName = list
                    }
                }

                var rrm: ARModel? = null
                // The AR set ids, model and annotations are read only for AR fields; the model
                // becomes the record value further down.
                if (field.type == ZCFieldType.AR_FIELD) {
                    val arSetsResponse = fieldObject.optJSONArray("ar_sets")
                    if (arSetsResponse != null) {
                        val arSetIds =  ArrayList<Long>()
                        for (index in 0 until arSetsResponse.length()) {
                            arSetIds.add(arSetsResponse.getLong(index))
                        }
                        field.arSetIDs = arSetIds
                    }
                    val modelObject = fieldObject.optJSONObject("model")
                    if (modelObject != null) {
                        rrm = parseARModel(modelObject)
                    }
                    val annotationObjs = fieldObject.optJSONArray("annotation")
                    if (annotationObjs != null) {
                        val annotations = parseARModelAnnotations(annotationObjs)
                        rrm!!.annotations = annotations
                    }
                }

                var value = ""
                val text = fieldObject.optString("text")
                // A missing key yields null here, not an empty string. The production app name
                // falls back to ref_application.
                var childFormlinkName: String? = fieldObject.optString("ref_form", null)
                var applinkName1: String? = fieldObject.optString("ref_application", null)
                var prodApplinkName: String? = fieldObject.optString("prod_ref_application", null)
                if (prodApplinkName == null) {
                    prodApplinkName = applinkName1
                }
                val refFormDisplayName = fieldObject.optString("ref_form_display_name", "")
                allowOtherChoice = fieldObject.optBoolean("allow_other_choice")

                var imageInputType = 3
                if (fieldObject.has("image_input_type")) {
                    imageInputType = fieldObject.getInt("image_input_type")
                    // The image input type is normalised to 1, 2 or 3. A value of 4 or 6 becomes
                    // 2, and anything else becomes 3. For example, 5 gives 3 and 6 gives 2.
                    if (imageInputType != 1 && imageInputType != 2 && imageInputType != 3) {
                        if (imageInputType == 4 || imageInputType == 6) {
                            imageInputType = 2
                        } else {
                            imageInputType = 3
                        }
                    }
                }
                field.isUrlLinkNameReq = fieldObject.optBoolean("link_name_required")
                field.isHasOnUserInput = fieldObject.optBoolean("has_on_user_input")
                field.duration = fieldObject.optInt("duration")
                field.isHasOnUserInputForFormula = fieldObject.optBoolean("has_formula")
                field.isHasDynamicPickList = fieldObject.optBoolean("has_dynamic_picklist")
                val description = fieldObject.optJSONObject("description")
                if (description != null) {
                    field.descriptiontype = description.optInt("type")
                    val message = description.optString("value")
                    field.descriptionMessage = message
                }
                if (fieldObject.has("subform_view_type")) {
                    val subformType = fieldObject.getInt("subform_view_type")
                    field.setSubFormViewType(SubformViewType.getType(subformType))
                }
                field.isCustomSortingEnabled = fieldObject.optBoolean("is_custom_sorting_enabled")
                field.isOnAddRowExists = fieldObject.optBoolean("has_on_add_row")
                field.isOnDeleteRowExists = fieldObject.optBoolean("has_on_delete_row")
                field.defaultRows = fieldObject.optInt("default_rows")
                // A negative maximum becomes 1000. A missing key gives 0.
                var maximumRows = fieldObject.optInt("maximum_rows")
                if (maximumRows < 0) {
                    maximumRows = 1000
                }
                // The initial value may be an array of choice objects, one choice object, or a
                // plain string. Any other JSON type leaves value empty, but the field is still
                // marked as having an initial value.
                if (fieldObject.has("initial")) {
                    val zoho_creator_data = fieldObject.get("initial")
                    if (zoho_creator_data is JSONArray) {
                        val jsonArray = zoho_creator_data
                        var jsonObject: JSONObject
                        for (k in 0 until jsonArray.length()) {
                            // Each array element must be a JSON object; a failed cast here is not
                            // a JSONException.
                            jsonObject = jsonArray.get(k) as JSONObject
                            parseChoicesV2(jsonObject, initialChoices)
                        }
                    } else if (zoho_creator_data is JSONObject) {
                        val jsonObject = zoho_creator_data
                        parseChoicesV2(jsonObject, initialChoices)
                    } else if (zoho_creator_data is String) {
                        value = zoho_creator_data
                    }
                    field.setHasInitialValue(true)
                }
                // This records that the key exists at all, so an explicit false can be told apart
                // from an absent setting.
                if (fieldObject.has("capture_geo_coordinates")) {
                    field.setCaptureGeoCoordinatesKeyAvailable(true)
                }
                field.isCaptureGeoCoordinates =
                    (fieldObject.optBoolean("capture_geo_coordinates"))
                field.setAdjustLocation(fieldObject.optBoolean("adjust_location"))
                val defaultCountry = fieldObject.optString("default_country")
                field.defaultCountry=(defaultCountry)
                if (fieldObject.has("allowed_countries")) {
                    val allowedCountriesString =
                        fieldObject.getString("allowed_countries")
                    if (allowedCountriesString != null && allowedCountriesString.length > 0) {
                        val allowedCountries = ArrayList<String>()
                        // dropLastWhile removes only trailing empty pieces. For example, "IN,US,"
                        // gives [IN, US], while "IN,,US" keeps the empty middle entry.
                        val countries = allowedCountriesString.split(",").dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        for (i in countries.indices) {
                            allowedCountries.add(countries[i])
                        }
                        field.allowedCountries = allowedCountries
                    }
                }
                // Comma separated day indices; each listed day is flagged in a 7-slot array
                val allowedDaysString = fieldObject.optString("allowed_days")
                // Each entry must be a day index from 0 to 6. For example, "1,3" gives
                // [0,1,0,1,0,0,0]. A non-numeric entry or an index outside 0 to 6 throws an
                // exception that the JSON handler does not catch.
                if (allowedDaysString.length > 0) {
                    val daysArr = IntArray(7)
                    val days =
                        allowedDaysString.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (i in days.indices) {
                        val day = days[i].toInt()
                        daysArr[day] = 1
                    }
                    field.allowedDays = daysArr
                }
                val allowedHoursJsonArray = fieldObject.optJSONArray("allowed_hours")
                if (allowedHoursJsonArray != null) {
                    val allowedHours = HashMap<String, String>()
                    val length = allowedHoursJsonArray.length()
                    for (i in 0 until length) {
                        var jsonObject: JSONObject? = null
                        jsonObject = allowedHoursJsonArray.optJSONObject(i)
                        // A null entry still adds the whole-day range from 00:00 to 23:00.
                        var from = "00:00"
                        var to = "23:00"
                        if (jsonObject != null) {
                            from = jsonObject.optString("from", "00:00")
                            to = jsonObject.optString("to", "23:00")
                        }
                        // For 12-hour users, the bounds are turned from "hh:mm a" into "HH:mm".
                        // For example, "02:30 PM" becomes "14:30". A bound that does not parse is
                        // kept as given.
                        if (!is24HourTime) {
                            val _12HourSDF = SimpleDateFormat(
                                "hh:mm a",
                                Locale.US
                            )
                            val _24HourSDF = SimpleDateFormat("HH:mm", Locale.US)
                            // The end time is converted only when the start time could be converted
                            try {
                                from = _24HourSDF.format(_12HourSDF.parse(from))
                                try {
                                    to = _24HourSDF.format(_12HourSDF.parse(to))
                                } catch (pe: ParseException) {
                                }
                            } catch (pe: ParseException) {
                            }
                        }
                        // The map is keyed by the start time, so two ranges with the same start
                        // keep only the later end.
                        allowedHours.put(from, to)
                    }
                    field.allowedHours = allowedHours
                }
                var timeFormat = "HH:mm:ss"
                // showSeconds is set only when the option is present; otherwise it keeps the
                // field's own default.
                if (fieldObject.has("time_display_options")) {
                    timeFormat = fieldObject.getString("time_display_options")
                    val timeFormatLowerCase = timeFormat.toLowerCase()
                    field.setShowSeconds(timeFormatLowerCase.contains("ss"))
                }
                // For 24-hour display, hh becomes HH. For 12-hour display, HH becomes hh and an
                // AM/PM marker is added. For example, "HH:mm" becomes "hh:mm a".
                timeFormat = if (is24HourTime) {
                    timeFormat.replace("hh", "HH")
                } else {
                    timeFormat.replace("HH", "hh") + " a"
                }
                field.timeFormat = timeFormat
                field.setTimeInterval(fieldObject.optInt("mins_display_interval", 1))
                val isEnabled = fieldObject.optBoolean("is_enabled")
                val sectionFieldsArray = fieldObject.optJSONArray("section_fields")
                if (sectionFieldsArray != null) {
                    for (i in 0 until sectionFieldsArray.length()) {
                        selectedChoices.add(sectionFieldsArray.getString(i))
                    }
                }
                val displayFieldsArray = fieldObject.optJSONArray("display_fields")
                if (displayFieldsArray != null) {
                    val displayFields = ArrayList<DisplayFieldForSearch>()
                    for (i in 0 until displayFieldsArray.length()) {
                        val json = displayFieldsArray.getJSONObject(i)
                        val labelName = json.optString("label_name", null)
                        val list: DisplayFieldForSearch? = DisplayFieldForSearch(
                            labelName,
                            json.optString("display_name", null), json.optString("criteria_operator", null)
                        )
                        list!!.setSearchable(json.optBoolean("is_searchable", true))
                        displayFields.add(list)
                    }
                    field.displayFieldsForSearch = displayFields
                }
                val dynamicLookupFields = fieldObject.optJSONArray("dynamic_lookup_filter_fields")
                if (dynamicLookupFields != null) {
                    val list = ArrayList<String>()
                    for (i in 0 until dynamicLookupFields.length()) {
                        list.add(dynamicLookupFields.getString(i))
                    }
                    field.lookupFilterFields = list
                }

                // When both arrays are present, this list replaces the one taken from
                // dynamic_lookup_filter_fields.
                val dependancyFields = fieldObject.optJSONArray("dependency_fields")
                if(dependancyFields != null) {
                    val list = ArrayList<String>()
                    for (i in 0 until dependancyFields.length()) {
                        list.add(dependancyFields.getString(i))
                    }
                    field.lookupFilterFields = list
                }

                val subFieldsArray = fieldObject.optJSONArray("subfields")
                var prefix: String? = ""
                var firstName: String? = ""
                var lastName: String? = ""
                var suffix: String? = ""
                var addressLine1: String? = ""
                var addressLine2: String? = ""
                var districtCity: String? = ""
                var stateProvince: String? = ""
                var postalCode: String? = ""
                var country: String? = ""
                var latitude: String? = ""
                var longitude: String? = ""
                if (subFieldsArray != null) {
                    var subFieldObject: JSONObject
                    val size = subFieldsArray.length()
                    for (i in 0 until size) {
                        // Each subfield fills only its own part. Absent parts keep "" as their
                        // initial value. Latitude and longitude carry no visibility flag.
                        subFieldObject = subFieldsArray.getJSONObject(i)
                        val columnName = subFieldObject.optString("column_name")
                        when (columnName) {
                            "prefix" -> {
                                // The server sends is_hidden, so the part is shown when it is
                                // false or missing.
                                field.isPrefix = !(subFieldObject.optBoolean("is_hidden"))
                                field.prefixDisplayName = subFieldObject.optString("display_name")
                                field.prefixLabelName = subFieldObject.optString("link_name")
                                val choicesArray = subFieldObject.optJSONArray("choices")
                                if (choicesArray != null) {
                                    val prefixValues = ArrayList<ZCChoice>()
                                    var choiceObject: JSONObject
                                    val choicesArrayLength = choicesArray.length()
                                    for (i1 in 0 until choicesArrayLength) {
                                        choiceObject = choicesArray.getJSONObject(i1)
                                        val choiceValue =
                                            choiceObject.optString("value", null)
                                        val choiceKey =
                                            choiceObject.optString("key", null)
                                        prefixValues.add(ZCChoice(choiceKey, choiceValue))
                                    }
                                    field.prefixValues = prefixValues
                                }
                                prefix = subFieldObject.optString("initial")
                            }
                            "first_name" -> {
                                field.isFirstName =
                                    !(subFieldObject.optBoolean("is_hidden"))
                                field.firstNameDisplayName = subFieldObject.optString("display_name")
                                field.firstNameLabelName = subFieldObject.optString("link_name")
                                firstName = subFieldObject.optString("initial")
                            }
                            "last_name" -> {
                                field.isLastName =
                                    !(subFieldObject.optBoolean("is_hidden"))
                                field.lastNameDisplayName = subFieldObject.optString("display_name")
                                field.lastNameLabelName = subFieldObject.optString("link_name")
                                lastName = subFieldObject.optString("initial")
                            }
                            "suffix" -> {
                                field.isSuffix =
                                    !(subFieldObject.optBoolean("is_hidden"))
                                field.suffixDisplayName = subFieldObject.optString("display_name")
                                field.suffixLabelName = subFieldObject.optString("link_name")
                                suffix = subFieldObject.optString("initial")
                            }
                            "address_line_1" -> {
                                field.isAddressLine1 =
                                    !(subFieldObject.optBoolean("is_hidden"))
                                field.addressLine1DisplayName = subFieldObject.optString("display_name")
                                field.addressLine1LabelName = subFieldObject.optString("link_name")
                                addressLine1 = subFieldObject.optString("initial")
                            }
                            "address_line_2" -> {
                                field.isAddressLine2 =
                                    !(subFieldObject.optBoolean("is_hidden"))
                                field.addressLine2DisplayName = subFieldObject.optString("display_name")
                                field.addressLine2LabelName = subFieldObject.optString("link_name")
                                addressLine2 = subFieldObject.optString("initial")
                            }
                            "district_city" -> {
                                field.isDistrictCity =
                                    !(subFieldObject.optBoolean("is_hidden"))
                                field.districtCityDisplayName = subFieldObject.optString("display_name")
                                field.districtCityLabelName = subFieldObject.optString("link_name")
                                districtCity = subFieldObject.optString("initial")
                            }
                            "state_province" -> {
                                field.isStateProvince =
                                    !(subFieldObject.optBoolean("is_hidden"))
                                field.stateProvinceDisplayName =
                                    subFieldObject.optString("display_name")
                                field.stateProvinceLabelName = subFieldObject.optString("link_name")
                                stateProvince = subFieldObject.optString("initial")
                            }
                            "postal_code" -> {
                                field.isPostalCode =
                                    !(subFieldObject.optBoolean("is_hidden"))
                                field.postalCodeDisplayName = subFieldObject.optString("display_name")
                                field.postalCodeLabelName = subFieldObject.optString("link_name")
                                postalCode = subFieldObject.optString("initial")
                            }
                            "country" -> {
                                field.isCountry =
                                    !(subFieldObject.optBoolean("is_hidden"))
                                field.countryDisplayName = subFieldObject.optString("display_name")
                                field.countryLabelName = subFieldObject.optString("link_name")
                                country = subFieldObject.optString("initial")
                            }
                            "latitude" -> {
                                field.latitudeDisplayName = subFieldObject.optString("display_name")
                                field.latitudeLabelName = subFieldObject.optString("link_name")
                                latitude = subFieldObject.optString("initial")
                            }
                            "longitude" -> {
                                field.longitudeDisplayName = subFieldObject.optString("display_name")
                                field.longitudeLabelName = subFieldObject.optString("link_name")
                                longitude = subFieldObject.optString("initial")
                            }
                        }
                    }
                }
                var isAutoFormEntryDefaultValueExists = false
                var containsSubformHasOnUserInput = false
                var containsZiaField = false
                var hasLookUpFieldOnSubform = false
                var subFormEntry : ZCRecord? = null
                var subformHasAudioVideoField = false
                // The sub-form path needs a SUB_FORM base type and a "fields" array. Its children
                // are parsed as sub-form fields against the referenced form.
                if (fieldObject.has("fields") && ziaBaseType == ZCFieldType.SUB_FORM) {
                    val subformFieldsJsonArray = fieldObject.getJSONArray("fields")
                    val recordValues = ArrayList<ZCRecordValue>()
                    subFormEntry = ZCRecord(recordValues)
                    val ziaFields = ArrayList<ZCField>()
                    val ocrZiaFields = ArrayList<ZCField>()
                    for (j in 0 until subformFieldsJsonArray.length()) {
                        var subFormField: ZCField? = null
                        val forrmobj = subformFieldsJsonArray.getJSONObject(j)
                        subFormField = parseFieldV2(
                            zcApp,
                            forrmobj,
                            applinkName,
                            userName,
                            appOwner,
                            true,
                            childFormlinkName,
                            useZipLoc,
                            is24HourTime,
                            pickListConsumer,
                            hasCallback
                        )
                        // Nested sub-forms and unknown fields come back as null and are left out
                        // of the child list, the default row and the field map.
                        if (subFormField == null) continue
                        subFormField.isSubformField = true
                        if (subFormField.isHasOnUserInput || subFormField.isHasOnUserInputForFormula || subFormField.isHasDynamicPickList) {
                            containsSubformHasOnUserInput = true
                        }
                        if (subFormField.isHasZiaField) {
                            containsZiaField = true
                        }
                        if(subFormField.type == ZCFieldType.VIDEO || subFormField.type == ZCFieldType.AUDIO) {
                            subformHasAudioVideoField = true;
                        }

                        subFormFields.add(subFormField)
                        if (subFormField.hasInitialValue()) {
                            subFormFieldsWithInitialValue.add(subFormField)
                        }
                        // The default row takes one value from each kept child, in child order. So
                        // every kept child must already have a record value at this point.
                        val outerRecordValue = subFormField.recordValue
                        val newRecordValue = outerRecordValue!!.newRecordValue
                        recordValues.add(newRecordValue)
                        if (ZCFieldType.isZiaField(subFormField.ziaType)) {
                            ziaFields.add(subFormField)
                        }
                        if(subFormField.isHasCustomOCRModels) {
                            ocrZiaFields.add(subFormField)
                        }
                        fieldHashMap[subFormField.fieldName] = subFormField
                        if (subFormField.isLookup) {
                            hasLookUpFieldOnSubform = true
                        }
                    }
                    // The mappings take the full child list because Zia and OCR fields refer to
                    // sibling fields, which exist only after the loop ends.
                    if (ziaFields.size > 0) {
                        JSONParserKt.ziaFieldMapping(ziaFields, subFormFields)
                    }
                    if(ocrZiaFields.size > 0) {
                        JSONParserKt.customOCRZiaFieldMapping(ocrZiaFields, subFormFields)
                    }
                    // This step must run after every child is in fieldHashMap. Each lookup child
                    // is registered as dynamic on every sibling it filters by. Names with no
                    // matching sibling are ignored.
                    for (f in subFormFields) {
                        if (f.isLookup && f.lookupFilterFields.size > 0) {
                            for (s in f.lookupFilterFields) {
                                val lookupField = fieldHashMap[s]
                                lookupField?.dynamicLookupFields?.add(f)
                            }
                        }

                    }
                    isAutoFormEntryDefaultValueExists = true
                } else if (fieldObject.has("fields") && ziaBaseType == ZCFieldType.SECTION) {
                    val sectionFieldsJsonArray = fieldObject.getJSONArray("fields")
                    for (j in 0 until sectionFieldsJsonArray.length()) {
                        var subFormField: ZCField? = null
                        val forrmobj = sectionFieldsJsonArray.getJSONObject(j)
                        subFormField = parseFieldV2(
                            zcApp,
                                forrmobj,
                                applinkName,
                                userName,
                                appOwner,
                                false,
                                childFormlinkName,
                                useZipLoc,
                                is24HourTime,
                                pickListConsumer,
                                hasCallback
                        )
                        if (subFormField == null) continue
                        selectedChoices.add(subFormField.fieldName)
                        dependantFields.add(subFormField)
                    }
                }
                // This runs only after the field's own children have been parsed. Sub-form and
                // unknown fields inside a sub-form are still dropped here, and the caller skips
                // the null. An empty decision checkbox value becomes "false".
                if (subForm) {
                    if (ziaBaseType == ZCFieldType.SUB_FORM || ziaBaseType == ZCFieldType.UNKNOWN) {
                        return null
                    }
                    if(ziaBaseType == ZCFieldType.DECISION_CHECK_BOX) {
                        if(value.length == 0) {
                            value = "false"
                        }
                    }
                }
                // The parsed options go both to tempChoices, which later matching may extend, and
                // to metaChoices, which keeps only the server's list.
                val choicesArray = fieldObject.optJSONArray("choices")
                if (choicesArray != null) {
                    tempChoices = parseLookUpChoicesV2(choicesArray,field)
                    field.metaChoices.addAll(tempChoices)
                }
                val userInputJson = fieldObject.optJSONObject("user_input")
                if (userInputJson != null) {
                    val isManualInputDisallowed = userInputJson.optBoolean("disable_manual")
                    val isQRcode = userInputJson.optBoolean("is_qr_code")
                    val isBarcode = userInputJson.optBoolean("is_bar_code")
                    val zcUserInput = ZCUserInput(isManualInputDisallowed, isBarcode, isQRcode)
                    val cameraProperties = userInputJson.optJSONObject("camera_properties")
                    var showOnLoad = false
                    var submitAfterScan = false
                    var switchCamera = false
                    var preViewDuration = 0
                    var showGallery = false
                    var timer = false
                    var preView = false
                    var preViewTimer = false
                    var defaultCamera = 0
                    var camera = 0
                    if (cameraProperties != null) {
                        showOnLoad = cameraProperties.optBoolean("show_on_load")
                        preViewDuration = cameraProperties.optInt("preview_duration")
                        switchCamera = cameraProperties.optBoolean("switch_camera")
                        submitAfterScan = cameraProperties.optBoolean("submit_after_scan")
                        showGallery = cameraProperties.optBoolean("show_gallery")
                        timer = cameraProperties.optBoolean("timer")
                        preView = cameraProperties.optBoolean("is_preview")
                        preViewTimer = cameraProperties.optBoolean("preview_timer")
                        if (preViewTimer) {
                            preViewDuration = cameraProperties.optInt("preview_duration")
                        }
                        defaultCamera = cameraProperties.optInt("default_camera")
                        camera = 0
                        // Only a default_camera of 2 selects camera 1; every other value,
                        // including 1 and missing, gives camera 0.
                        if (defaultCamera != 1) {
                            if (defaultCamera == 2) {
                                camera = 1
                            }
                        }
                    }
                    zcUserInput.setShowOnLoad(showOnLoad)
                    zcUserInput.setPreViewDuration(preViewDuration)
                    zcUserInput.setCameraSwitchAllowed(switchCamera)
                    zcUserInput.setDefaultCamera(camera)
                    zcUserInput.setImageFromGalleryAllowed(showGallery)
                    zcUserInput.setTimerEnabled(timer)
                    zcUserInput.setPreViewEnabled(preView)
                    zcUserInput.setPreViewTimerEnabled(preViewTimer)
                    zcUserInput.setSubmitAfterScan(submitAfterScan)
                    field.zcUserInput = zcUserInput
                }
                val isLookupField = isLookUp
                // Multi-choice, non-lookup initial choices are matched by key to the options. A
                // match uses the option object. An unmatched initial choice is selected and also
                // appended to the options. For example, options [a,b] with initial [b,c] give
                // selection [b,c] and options [a,b,c].
                if (ZCFieldType.isMultiChoiceField(ziaBaseType)) {
                    val choices = ArrayList<ZCChoice>()
                    if (!isLookupField && ziaBaseType != ZCFieldType.USERS_MULTISELECT) {
                        var initialChoice: ZCChoice
                        var choice: ZCChoice?
                        var i1 = 0
                        val initialChoicesSize = initialChoices.size
                        while (i1 < initialChoicesSize) {
                            initialChoice = initialChoices[i1]
                            var j = 0
                            var isInitialValue = false
                            while (j < tempChoices.size) {
                                if (tempChoices[j].key == initialChoice.key) {
                                    choice = tempChoices[j]
                                    choices.add(choice)
                                    isInitialValue = true
                                    break
                                }
                                j++
                            }
                            if (!isInitialValue) {
                                choices.add(initialChoice)
                                tempChoices.add(initialChoice)
                            }
                            i1++
                        }
                        val recordValue = ZCRecordValue(field, choices)
                        field.recordValue = recordValue
                    } else {
                        choices.addAll(initialChoices)
                        val recordValue = ZCRecordValue(field, choices)
                        field.recordValue = recordValue
                    }
                    // Multi-choice fields never offer the "other" choice, whatever the JSON says.
                    allowOtherChoice = false
                } else if (ZCFieldType.isSingleChoiceField(ziaBaseType)) {
                    var initialChoice: ZCChoice? = null
                    var choice: ZCChoice? = null
                    // Only the first initial choice counts for a single choice. With no matching
                    // option, an "other" field stores the text under the "other" key; otherwise
                    // the initial choice is selected and added to the options.
                    if (!isLookupField && ziaBaseType != ZCFieldType.EXTERNAL_FIELD && ziaBaseType != ZCFieldType.INTEGRATION) {
                        if (initialChoices.size > 0) {
                            initialChoice = initialChoices[0]
                        }
                        if (initialChoice != null) {
                            for (otherChoice in tempChoices) {
                                if (otherChoice.key == initialChoice?.key) {
                                    choice = otherChoice
                                    break
                                }
                            }
                        }
                        val recordValue = ZCRecordValue(field, choice)
                        field.recordValue = recordValue
                        if (choice == null && initialChoice != null) {
                            if (allowOtherChoice) {
                                field.recordValue!!.otherChoiceValue = initialChoice.value
                                field.recordValue!!.choiceValue = ZCChoice(
                                    ZCRecordValue.getAllowOtherChoiceKey(),
                                    ZOHOCreator.getResourceString().getString("other_choice")
                                )
                            } else {
                                field.recordValue!!.choiceValue = initialChoice
                                tempChoices.add(initialChoice)
                            }
                        }
                    } else {
                        if (initialChoices.size > 0) {
                            initialChoice = initialChoices[0]
                        } else if (value.length > 0) {
                            if (!isLookupField) {
                                initialChoice = ZCChoice(value, value)
                            } else if (value.length >= 10) {
                                try {
                                    //To check the value is a id
                                    value.toLong()
                                    var i1 = 0
                                    while (i1 < tempChoices.size) {
                                        val tmpChoice = tempChoices[i1]
                                        if (tmpChoice.key == value) {
                                            initialChoice = tmpChoice
                                            break
                                        }
                                        i1++
                                    }
                                    if (initialChoice == null) {
                                        initialChoice = ZCChoice(value, value)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        val recordValue = ZCRecordValue(field, initialChoice)
                        field.recordValue = recordValue
                    }
                } else if (ziaBaseType == ZCFieldType.AR_FIELD) {
                    field.recordValue = ZCRecordValue(field, rrm)
                } else {
                    // An image field without user_input settings gets defaults that allow
                    // switching cameras and picking from the gallery, with every other option off.
                    if(ziaBaseType == ZCFieldType.IMAGE) {
                        if(field.zcUserInput == null) {
                            field.zcUserInput = ZCUserInput(false,false,false).apply {
                                showOnLoad = false
                                preViewDuration = 0
                                isCameraSwitchAllowed = true
                                defaultCamera = 0
                                isImageFromGalleryAllowed = true
                                isTimerEnabled = false
                                isPreViewEnabled = false
                                isPreViewTimerEnabled = false
                                isSubmitAfterScan = false
                            }
                        }
                    }
                    if (field.type == ZCFieldType.URL) {
                        // Only the first anchor in the HTML value is used: its href, title and own
                        // text. A value without an anchor gives three empty parts.
                        var doc: Element? = null
                        if (value.length > 0) {
                            doc = JSONParserKt.parseAndGetJsoupDoc(value)
                            val es = doc!!.getElementsByTag("a")
                            if (es != null && es.size > 0) {
                                doc = es[0]
                            } else {
                                doc = null
                            }
                        }
                        field.recordValue =
                            if (doc != null) {
                                ZCRecordValue(
                                    field,
                                    doc.attr("href"),
                                    doc.attr("title"),
                                    doc.ownText()
                                )
                            } else {
                                ZCRecordValue(field, "", "", "")
                            }
                    } else if (field.type == ZCFieldType.NOTES) {
                        // Without an initial value, the notes text comes from "text".
                        if (value.length > 0) {
                            value = JSONParserKt.replaceURLForCreatorImage(value)
                            field.recordValue = ZCRecordValue(field, value)
                        } else {
                            value = JSONParserKt.replaceURLForCreatorImage(text)
                            field.recordValue = ZCRecordValue(field, value)
                        }
                    } else if (ZCFieldType.isPhotoField(field.type) || field.type == ZCFieldType.SIGNATURE) {
                        val recordValue = ZCRecordValue(field, value)
                        // Any value not starting with "http", including an empty one, is stored as
                        // a file id.
                        if (!value.startsWith("http")) {
                            recordValue.fileValueId = value
                        }
                        field.recordValue = recordValue
                    } else if (field.type == ZCFieldType.NAME) {
                        field.recordValue = ZCRecordValue(field, prefix, firstName, lastName, suffix)
                    } else if (field.type == ZCFieldType.ADDRESS) {
                        val addressValue = ZCRecordValue(
                            field, addressLine1, addressLine2, districtCity,
                            stateProvince, postalCode, country, latitude, longitude
                        )
                        // Coordinates are looked up only when capture is on and both come in
                        // empty. The lookup result is split on ", ", so "12.9, 77.6" gives
                        // latitude "12.9" and longitude "77.6". An empty result clears both.
                        if (field.isCaptureGeoCoordinates && latitude!!.isEmpty() && longitude!!.isEmpty()) {
                            val address = addressValue.displayValue
                            val coordinates = ZOHOCreatorFormUtil.getCoordinates(
                                address!!
                            )
                            if (coordinates.isNotEmpty()) {
                                val coordinatesSplitted = coordinates.split(", ")
                                addressValue.setLatitude(coordinatesSplitted[0])
                                addressValue.setLongitude(coordinatesSplitted[1])
                            } else {
                                addressValue.setLatitude("")
                                addressValue.setLongitude("")
                            }
                        }
                        field.recordValue = addressValue
                    } else if (field.type == ZCFieldType.PHONE_NUMBER) {
                        val phoneNumberValue = ZCRecordValue(field, value, "")
                        field.recordValue = phoneNumberValue
                    } else if (field.type == ZCFieldType.AUDIO || field.type == ZCFieldType.VIDEO) {
                        val recordValue = ZCRecordValue(field, value)
                        recordValue.displayValueForMediaFields = value
                        field.recordValue = recordValue
                    } else if(ZCFieldType.isNumberFormattingSupported(field.type)) {
                        if(value.length > 0) {
                            // An escaped apostrophe is turned back into "'" before the formatted
                            // number is converted to raw data with the field's number format.
                            if(value.contains("\\&#39;")) {
                                value = value.replace("\\&#39;","'")
                            }
                            value =
                                NumberFormattingUtil.anyFormatToRawData(value, field.numberFormat)
                        }
                        field.recordValue = ZCRecordValue(field,value)
                    } else {
                        field.recordValue = ZCRecordValue(field, value)
                    }
                }
                // Only single-line, email and number base types keep the server's maximum length;
                // every other type is reset to 255.
                if (ziaBaseType != ZCFieldType.SINGLE_LINE && !(ziaBaseType == ZCFieldType.EMAIL || ZCFieldType.isNumberField(ziaBaseType))) {
                    field.maxChar = 255
                }
                // The "other" option is appended after all initial-value matching, so it is always
                // the last option.
                if(allowOtherChoice) {
                   tempChoices.add(
                       ZCChoice(ZCRecordValue.getAllowOtherChoiceKey(),ZOHOCreator.getResourceString().getString("other_choice"))
                   )
                }
                if(ZCFieldType.isMediaField(ziaBaseType)) {
                    field.recordValue!!.size = 0f
                }
                // A sub-form auto-saves when it has add or delete row hooks, or when any child has
                // user input, formula or dynamic picklist handling, or a Zia field.
                if (field.type == ZCFieldType.SUB_FORM && (field.isOnAddRowExists || field.isOnDeleteRowExists || containsSubformHasOnUserInput || containsZiaField)) {
                    field.autoSaveEnabled = true
                }
                // Admin-only fields are hidden only for shared users, meaning when the caller is
                // not a picklist consumer.
                val shared = !pickListConsumer
                val hidden = shared && isadminOnly
                // The options go into the record value, marked complete, only for non-lookup
                // fields without a service type. Integration fields reopen the list below.
                if(!isLookupField && serviceType == "") {
                    field.recordValue!!.addChoices(tempChoices)
                    field.recordValue!!.isLastReachedForChoices = true
                }
                field.isadminonly = isadminOnly
                field.isSharedUser = shared
                field.isFilterApplied = false
                field.isHidden = hidden
                field.maximumRows = maximumRows
                field.tempChoices = tempChoices
                field.setExternalFieldType(serviceType)
                field.imageType = imageInputType
                // Every branch of the value chain above assigns recordValue, so the non-null
                // assertions on it from here on cannot fail for this field.
                field.recordValue!!.setAllowotherchoice(allowOtherChoice)
                field.allowOtherChoice = allowOtherChoice
                field.isShowInSeparateScreen = false
                field.lastMetaModifiedTime = -1
                field.setSelectchoices(1)
                field.annotationType = 3
                field.setSubformHasAudioVideoField(subformHasAudioVideoField)
                // Integration fields are always treated as lookups, whatever is_lookup_field says.
                if (field.type == ZCFieldType.INTEGRATION) {
                    field.isLookup = true
                    field.recordValue!!.isLastReachedForChoices = false
                } else {
                    field.isLookup = isLookupField
                }
                if (field.type == ZCFieldType.SECTION) {
                    field.isSectionEnabled = isEnabled
                    field.sectionFields = selectedChoices
                    field.sectionFieldsObject = dependantFields
                }
                // A form in the same production app reuses the current application. Otherwise a
                // new application is built from the production link name, with the environment
                // link name from ref_application and the current environment and demo user carried
                // over.
                if (childFormlinkName != null && prodApplinkName != null) {
                    if (prodApplinkName == applinkName) {
                        field.refFormComponent = ZCComponent(
                            zcApp,
                            ZCComponentType.FORM,
                            refFormDisplayName,
                            childFormlinkName,
                            -1
                        )
                    } else {
                        var zcApplication: ZCApplication? =
                            ZCApplication(appOwner, prodApplinkName, prodApplinkName, false, null)
                        if (applinkName1 != null) {
                            zcApplication!!.setAppLinkNameWithEnvironment(applinkName1)
                        }
                        zcApplication!!.setCurrentEnvironment(zcApp.getCurrentEnvironment())
                        zcApplication.setCurrentDemoUser(zcApp.getCurrentDemoUser())
                        field.refFormComponent = ZCComponent(
                            zcApplication,
                            ZCComponentType.FORM,
                            refFormDisplayName,
                            childFormlinkName,
                            -1
                        )
                    }
                    // New entries are never allowed on the sub-form field itself.
                    if (ziaBaseType != ZCFieldType.SUB_FORM && allowNewEntries) {
                        field.isNewEntriesAllowed = allowNewEntries
                    }
                }
                // This step builds the sub-form's own form from the children parsed above. It
                // needs ref_form, because childFormlinkName is asserted non-null here.
                if (isAutoFormEntryDefaultValueExists) {
                    field.defaultSubFormEntry=(subFormEntry)
                    var subFormZCForm: ZCForm?
                    subFormZCForm = ZCForm(
                        appOwner, prodApplinkName, displayName, childFormlinkName!!,
                        -1, false, false, "", "",
                        false, "", "", false,
                        "", false
                    )
                    subFormZCForm!!.addFields(subFormFields)
                    subFormZCForm.fieldHashMap = fieldHashMap
                    subFormZCForm.setHasLookupField(hasLookUpFieldOnSubform)
                    // The sub-form gets a single toolbar submit button labelled with the
                    // "submit_key" resource.
                    val submitButton = ZCButton(
                        ZOHOCreator.getResourceString().getString("submit_key"),
                        ZOHOCreator.getResourceString().getString("submit_key"), ZCButtonType.SUBMIT
                    )
                    submitButton.setButtonDisplayType(ZCButton.ButtonDisplayType.TOOLBAR_BUTTON)
                    val submitButtons = ArrayList<ZCButton>()
                    submitButtons.add(submitButton)
                    subFormZCForm.addButtons(submitButtons)
                    field.subForm = (subFormZCForm)

                    val alreadyAddedDefaultEntryFields = subFormFieldsWithInitialValue
                    subFormZCForm.fieldsWithInitialValue = (alreadyAddedDefaultEntryFields)
                    // A sub-form counts as having an initial value as soon as any child has one.
                    if (alreadyAddedDefaultEntryFields.size > 0) {
                        field.setHasInitialValue(true)
                    }

                    // Default rows are added here only when no callback is expected.
                    if (!hasCallback) {
                        for (m in 0 until field.defaultRows) {
                            field.addRowToSubform();
                        }
                    }
                }
                // A read-only field is also marked disabled.
                if (field!!.isReadOnlyField) {
                    field.disabled =  true
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return field
        }

    }
}
