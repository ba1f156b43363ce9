package com.zoho.creator.framework.utils

import android.graphics.Color
import android.location.Location
import android.text.Html
import android.text.Spanned
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppDetailsInSection
import com.zoho.creator.framework.model.AppInfoInSectionList
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.ComponentDetailsInfo
import com.zoho.creator.framework.model.PresetThemeColors
import com.zoho.creator.framework.model.ProductionAppDetails
import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ThemeOptions
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.ZCAppFeatures
import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.framework.model.ZCAppThemeConfig
import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCDemoUser
import com.zoho.creator.framework.model.ZCDemoUserType
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.ZCFontConfig
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.ZCTranslation
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.model.ar.ARMarker
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.ar.ARModelAnnotation
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.model.ar.Vector3D
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.DraftForPreview
import com.zoho.creator.framework.model.components.form.SubformViewType
import com.zoho.creator.framework.model.components.form.TaskCriteria
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.ZCGeoFence
import com.zoho.creator.framework.model.components.form.ZCRule
import com.zoho.creator.framework.model.components.form.ZCUserInput
import com.zoho.creator.framework.model.components.form.model.OCRFileType
import com.zoho.creator.framework.model.components.form.model.ZCRecord
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.framework.model.components.report.RecordActionResult
import com.zoho.creator.framework.model.components.report.ZCBlueprintInfo
import com.zoho.creator.framework.model.components.report.ZCBlueprintTransition
import com.zoho.creator.framework.model.components.report.ZCFilePreviewInfo
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.ZCFilterValue
import com.zoho.creator.framework.model.connection.OAuthConnectionAuthorizationTask
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionAuthorizationData
import com.zoho.creator.framework.model.connection.ZCConnectionAuthorizations
import com.zoho.creator.framework.model.connection.ZCConnectionForm
import com.zoho.creator.framework.model.notification.NotificationAppFilter
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.ZCNotificationListInfo
import com.zoho.creator.framework.model.notification.ZCPushNotification
import com.zoho.creator.framework.model.notification.detail.AnnouncementNotification
import com.zoho.creator.framework.model.notification.detail.ApprovalNotification
import com.zoho.creator.framework.model.notification.detail.BluePrintTransitionNotification
import com.zoho.creator.framework.model.notification.detail.RecordMentionNotification
import com.zoho.creator.framework.model.notification.detail.RecordNotification
import com.zoho.creator.framework.model.notification.detail.model.PreferredReport
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail
import com.zoho.creator.framework.model.workflow.ActionCancelTask
import com.zoho.creator.framework.model.workflow.AlertTask
import com.zoho.creator.framework.model.workflow.OpenURLTask
import com.zoho.creator.framework.model.workflow.SuccessMessageTask
import com.zoho.creator.framework.model.workflow.Task
import com.zoho.creator.framework.model.workflow.TaskFactory
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.JSONParserKt.setValueInRecordValues
import java.text.Normalizer
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.nodes.Element

/**
 * Stateless parser for API responses into framework models. Across these methods a response "code"
 * of 3000 means success and any other value is treated as failure.
 */
@Suppress("UNCHECKED_CAST")
class JSONParserNew {

    companion object {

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

                var arModel: ARModel? = null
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
                        arModel = parseARModel(modelObject)
                    }
                    val annotationObjs = fieldObject.optJSONArray("annotation")
                    if (annotationObjs != null) {
                        val annotations = parseARModelAnnotations(annotationObjs)
                        arModel!!.annotations = annotations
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
                    field.recordValue = ZCRecordValue(field, arModel)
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

        /**
         * Captures the quoted value between href= " and " target, so an anchor string yields just
         * its link. The .* is greedy, so with several quoted segments the capture runs to the last
         * " target.
         */
        private val A_HREF_SPLIT_REGEX = Regex("href= \"(.*)\" target")

        /**
         * Expects day name, month name, day, 24-hour time, zone and year. Locale.US keeps English
         * day and month names parseable whatever the device locale is. One instance is shared by
         * every call.
         */
        val notificationFromDateFormat = SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.US)

        @Throws(ZCException::class)
        fun parseCodeInResponse(responseJSONObject: JSONObject): Int {
            if (!responseJSONObject.has("code")) {
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Error code not found")
            }
            return responseJSONObject.getInt("code")
        }

        @Throws(ZCException::class, JSONException::class)
        fun assertResponseCode(responseJSONObject: JSONObject, reportable: Boolean) {
            if (!responseJSONObject.has("code")) {
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Error code not found", reportable)
            }
            if (responseJSONObject.getInt("code") != 3000) {
                val message = if (responseJSONObject.has("message")) {
                    responseJSONObject.getString("message")
                } else if (responseJSONObject.has("description")) {
                    responseJSONObject.getString("description")
                } else {
                    ZOHOCreator.resourceString.getString("an_error_has_occured")
                }
                throw ZCException(message, 5, null, reportable)
            }
        }

        /**
         * Takes either an object keyed by task name, whose values are a task object or an array of
         * them, or an array whose elements name their task under "task". Any other type leaves
         * taskActions untouched. Unknown task names are dropped.
         */
        private fun parseCrudOperationTaskListResponse(recordActionResult: RecordActionResult, resultObj: Any?) {
            if (resultObj is JSONObject) {
                val resultJsonObj = resultObj
                val keyIterator = resultJsonObj.keys()
                val list = mutableListOf<Task>()
                while (keyIterator.hasNext()) {
                    val key = keyIterator.next()
                    // Absent or null values are skipped rather than failing the whole list.
                    val optValue = resultJsonObj.opt(key) ?: continue
                    if (optValue is JSONArray) {
                        for (i in 0 until optValue.length()) {
                            // Non-object array elements come back null from optJSONObject and are
                            // skipped.
                            parseCRUDOperationTaskResponse(key, optValue.optJSONObject(i))?.let { task -> list.add(task) }
                        }

                    } else if (optValue is JSONObject) {
                        parseCRUDOperationTaskResponse(key, optValue)?.let { task -> list.add(task) }
                    }
                }
                recordActionResult.taskActions = list
            } else if (resultObj is JSONArray) {
                val list = mutableListOf<Task>()
                for (i in 0 until resultObj.length()) {
                    // Unlike the object branch, a non-object element here makes getJSONObject
                    // throw JSONException.
                    val taskJsonObj = resultObj.getJSONObject(i)
                    val taskName = taskJsonObj.optString("task", "")
                    parseCRUDOperationTaskResponse(taskName, taskJsonObj)?.let { task -> list.add(task) }
                }
                recordActionResult.taskActions = list
            }
        }

        /**
         * This set uses the "openurl" key with the window type under "type". The workflow parser
         * uses "open_url" and "window_type".
         */
        private fun parseCRUDOperationTaskResponse(taskName: String, taskJsonObj: JSONObject?): Task? {

            if (taskJsonObj == null) {
                return null
            }
            return when (taskName) {
                "success_message" -> {
                    val message = taskJsonObj.optString("message")
                    SuccessMessageTask(message)
                }

                "openurl" -> {
                    var url = taskJsonObj.optString("url")
                    val windowType = parseOpenUrlWindowType(taskJsonObj.optString("type"))
                    val iFrameWindowName = taskJsonObj.optString("iframe_name")
                    // A url holding an anchor tag is reduced to its href value. A plain url does
                    // not match and is kept as is.
                    val result = A_HREF_SPLIT_REGEX.find(url)
                    val hrefValue = result?.groups?.get(1)?.value
                    if (hrefValue != null) {
                        url = hrefValue
                    }
                    val zcOpenUrl = ZCOpenUrl(url, windowType, iFrameWindowName)
                    OpenURLTask(zcOpenUrl)
                }

                "info" -> {
                    val messages = mutableListOf<CharSequence>()
                    val infoStr = parseAndGetInfoValue(taskJsonObj)
                    // An empty info value still yields a task, with an empty message list.
                    if (!infoStr.isNullOrEmpty()) {
                        messages.add(infoStr)
                    }
                    TaskFactory.createInfoTask(messages, null)
                }

                "alert" -> {
                    val messages = mutableListOf<CharSequence>()
                    val messageArray = taskJsonObj.optJSONArray("alert_message")
                    if (messageArray != null) {
                        for (i in 0 until messageArray.length()) {
                            val message = messageArray.getString(i)
                            // Empty alert strings are left out, so an all-empty array gives an
                            // alert task with no messages.
                            if (message.isNotEmpty()) {
                                messages.add(message)
                            }
                        }
                    }
                    TaskFactory.createAlertTask(messages)
                }

                "cancel_delete" -> {
                    val message = taskJsonObj.optString("message")
                    ActionCancelTask(message)
                }

                else -> {
                    null
                }
            }
        }

        /**
         * Every element must be a JSON object, or getJSONObject throws. taskActions is replaced
         * even when the resulting list is empty.
         */
        private fun parseWorkFlowTaskListResponse(recordActionResult: RecordActionResult, taskArray: JSONArray) {
            val list = mutableListOf<Task>()
            for (i in 0 until taskArray.length()) {
                val taskJsonObj = taskArray.getJSONObject(i)
                parseWorkFlowTaskResponse(taskJsonObj)?.let { task ->
                    list.add(task)
                }
            }
            recordActionResult.taskActions = list
        }

        private fun parseWorkFlowTaskResponse(taskJsonObj: JSONObject?): Task? {

            if (taskJsonObj == null) {
                return null
            }
            // A missing "task" becomes "", which matches no branch and returns null.
            val taskName = taskJsonObj.optString("task", "")
            return when (taskName) {
                "success_message" -> {
                    val message = taskJsonObj.optString("message")
                    SuccessMessageTask(message)
                }

                "open_url" -> {
                    var url = taskJsonObj.optString("url")
                    val windowType = parseOpenUrlWindowType(taskJsonObj.optString("window_type"))
                    val iFrameWindowName = taskJsonObj.optString("iframe_name")
                    val result = A_HREF_SPLIT_REGEX.find(url)
                    val hrefValue = result?.groups?.get(1)?.value
                    if (hrefValue != null) {
                        url = hrefValue
                    }
                    val zcOpenUrl = ZCOpenUrl(url, windowType, iFrameWindowName)
                    OpenURLTask(zcOpenUrl)
                }

                "info" -> {
                    val messages = mutableListOf<CharSequence>()
                    val infoStr = parseAndGetInfoValue(taskJsonObj)
                    if (!infoStr.isNullOrEmpty()) {
                        messages.add(infoStr)
                    }
                    TaskFactory.createInfoTask(messages, null)
                }

                "alert" -> {
                    val messages = mutableListOf<CharSequence>()
                    val messageArray = taskJsonObj.optJSONArray("alert_message")
                    if (messageArray != null) {
                        for (i in 0 until messageArray.length()) {
                            val message = messageArray.getString(i)
                            if (message.isNotEmpty()) {
                                messages.add(message)
                            }
                        }
                    }
                    TaskFactory.createAlertTask(messages)
                }

                "cancel_delete" -> {
                    val message = taskJsonObj.optString("message")
                    ActionCancelTask(message)
                }

                else -> {
                    null
                }
            }
        }

        private fun parsePortalDetailsInfoJsonObjectV2(mobilePortalUrl: String, resultJsonObj: JSONObject): ZCPortal {
            val workspaceId = resultJsonObj.optString("workspace_id")//No I18N
            val workSpaceName = resultJsonObj.optString("workspace_name")
            val appId = resultJsonObj.optString("app_id")
            val appLinkName = resultJsonObj.optString("app_link_name")
            val portalId = resultJsonObj.optString("portal_id")
            var portalUrl = resultJsonObj.optString("portal_url")
            if (portalUrl.isNotEmpty()) {
                if (portalUrl.startsWith("https://")) {
                    portalUrl = portalUrl.substring(8)
                } else if (portalUrl.startsWith("http://")) {
                    portalUrl = portalUrl.substring(7)
                }
            }
            val appDisplayName = resultJsonObj.optString("app_display_name")
            val hasSelfSignup = resultJsonObj.optBoolean("self_signup", false)
            val subDomain = resultJsonObj.optString("sub_domain")
            val hasSamlAuth = resultJsonObj.optBoolean("has_SAML_auth", false)
            // A non-empty mobilePortalUrl wins as the portal name; like the portal url, it is kept
            // without its scheme.
            val portalName = mobilePortalUrl.substringAfter("://").ifEmpty { portalUrl }
            // portal_id must be a decimal number. Otherwise toLong throws NumberFormatException,
            // which is not a JSONException and so passes through parsePortalDetailsV2.
            val longPortalId = portalId.toLong()
            val portalObject = ZCPortal(portalName, longPortalId, portalUrl, workSpaceName, appLinkName, subDomain, appId, hasSelfSignup, appDisplayName)
            portalObject.workspaceId = workspaceId
            portalObject.creatorServerDomain = ZOHOCreator.getPortalDomain()
            portalObject.hasSAMLAuth = hasSamlAuth
            portalObject.status = "success"
            return portalObject

        }

        /**
         * There are three outcomes. A code other than 3000, including a missing code since optInt
         * defaults to 0, gives the marker ZCPortal("error", ""). A "result" object gives the
         * parsed portal. A missing result or malformed JSON gives null.
         */
        fun parsePortalDetailsV2(mobilePortalUrl: String, response: String?): ZCPortal? {
            try {
                val resultJsonObject = JSONObject(response)
                val responseCode = resultJsonObject.optInt("code")
                if (responseCode != 3000) {
                    return ZCPortal("error", "")
                }
                val infoJsonObj = resultJsonObject.optJSONObject("result")
                if(infoJsonObj != null) {
                    var portalInfo = parsePortalDetailsInfoJsonObjectV2(mobilePortalUrl, infoJsonObj)
                    return portalInfo
                }
            } catch (e: JSONException) {
                e.message
            }
            return null
        }

        @Throws(ZCException::class)
        fun parseForUserDetailsV2(response: String?): ZOHOUser? {
            var resultJsonObj: JSONObject? = null
            var zohoUserObj: ZOHOUser? = null
            try {
                resultJsonObj = JSONObject(response)
                if (resultJsonObj.has("code")) {//No I18N
                    val responseCode = resultJsonObj.getInt("code")//No I18N
                    if (responseCode != 3000) {
                        throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Error code: $responseCode")
                    }
                    zohoUserObj = ZOHOUser()
                    val resultJsonObjDetails = resultJsonObj.optJSONObject("details")//No I18N
                    if (resultJsonObjDetails != null) {
                        zohoUserObj.setDisplayName(resultJsonObjDetails.optString("display_name", ""))//No I18N
                        zohoUserObj.setFullName(resultJsonObjDetails.optString("full_name", ""))//No I18N
                        zohoUserObj.setGender(resultJsonObjDetails.optInt("gender", 0))//No I18N
                        zohoUserObj.setZuId(resultJsonObjDetails.optString("zuid", ""))//No I18N
                        val opt = resultJsonObjDetails.opt("email_id")//No I18N
                        // "email_id" may be an array or a single string, and other types are
                        // ignored. Array elements are cast to String, so a non-string element
                        // throws ClassCastException.
                        if (opt is JSONArray) {
                            val jsonArray = opt
                            for (i in 0 until jsonArray.length()) {
                                zohoUserObj.getEmailAddresses().add(jsonArray.get(i) as String)
                            }
                        } else if (opt is String) {
                            zohoUserObj.getEmailAddresses().add(opt)
                        }
                        val localeInfo = resultJsonObjDetails.optString("locale_info", "")//No I18N
                        if (localeInfo.isNotEmpty()) {
                            // For "A|B|C", country is A, language is B and time zone is C.
                            // getOrNull makes missing parts null; for example "A" alone leaves
                            // language and time zone null.
                            val splitStr = localeInfo.split("|")//No I18N
                            zohoUserObj.setCountry(splitStr.getOrNull(0))
                            zohoUserObj.setLanguage(splitStr.getOrNull(1))
                            zohoUserObj.setTimeZone(splitStr.getOrNull(2))

                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return zohoUserObj
        }

        @Throws(ZCException::class)
        fun parseGetInstallIdResponseV2(response: String?): String? {
            try {
                val resJsonObj = JSONObject(response)
                val responseCode = parseCodeInResponse(resJsonObj)
                if (responseCode != 3000) {
                    throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Error code: $responseCode")
                }
                val resultJsonObject = resJsonObj.optJSONObject("result")
                if(resultJsonObject != null) {
                    return resultJsonObject.optString("installId")
                }
            } catch (e: JSONException) {
                e.message
            }
            return null
        }

        @Throws(ZCException::class)
        internal fun parseForNotificationsListV2(res: String): ZCNotificationListInfo? {
            try {
                val rootObj = JSONObject(res)

                val responseCode = parseCodeInResponse(rootObj)
                if (responseCode != 3000) {
                    throw ZCException(
                        rootObj.optString("message", ZOHOCreator.resourceString.getString("an_error_has_occured")),
                        5, "Error code: $responseCode")
                }

                val notificationListArr = mutableListOf<ZCNotification>()

                // Stays false unless meta.is_saturated is present.
                var isLastPage = false
                var metaJsonObject: JSONObject? = null
                if (rootObj.has("meta")) {
                    metaJsonObject = rootObj.getJSONObject("meta")
                }
                if (metaJsonObject != null && metaJsonObject.has("is_saturated")) {
                    isLastPage = metaJsonObject.getBoolean("is_saturated")
                }
                if (rootObj.has("notifications")) {
                    val notificationsJsonArr = rootObj.getJSONArray("notifications")
                    for (i in 0 until notificationsJsonArr.length()) {
                        val notificationObj = notificationsJsonArr.getJSONObject(i)
                        var notificationCategory = ZCNotificationCategory.UNKNOWN

                        val notificationId = notificationObj.optString("notification_id", "")
                        var notificationTime = notificationObj.optString("notification_time", "")
                        // Replace zone abbreviations with numeric offsets before parsing
                        notificationTime = notificationTime.replace("IST", "+05:30")
                            .replace("CET", "+01:00")
                            .replace("CEST", "+02:00")
                            .replace("AEST", "+10:00")
                            .replace("AEDT", "+11:00")
                            .replace("JST", "+9:00")
                        // -1 marks a missing or unparseable time, since parse failures are
                        // swallowed.
                        var receivedTime: Long = -1

                        try {
                            val temptime = notificationFromDateFormat.parse(notificationTime)
                            receivedTime = temptime?.time ?: -1
                        } catch (e: ParseException) {
                        }

                        val notificationContentObj = notificationObj.optJSONObject("notification_content")

                        // Title and message stay null when the content object or the key is
                        // absent.
                        var title: Spanned? = null
                        var message: Spanned? = null
                        if (notificationContentObj != null) {
                            if (notificationContentObj.has("title")) {
                                var titleString = notificationContentObj.getString("title")
                                title = applyStyleToNotificationMarkers(titleString)
                            }
                            if (notificationContentObj.has("message")) {
                                val messageString = notificationContentObj.getString("message")
                                message = applyStyleToNotificationMarkers(messageString)
                            }
                        }

                        val actionType = notificationObj.optInt("action_type", 0)
                        // Defaults to true, so a notification without the flag is treated as read.
                        val isRead = notificationObj.optBoolean("is_read", true)

                        var notifiedBy = if (notificationObj.has("notified_by")) {
                            // notified_by arrives as a string that must hold a number. A
                            // non-numeric value throws NumberFormatException, which the
                            // JSONException handler does not catch.
                            notificationObj.getString("notified_by").toLong()
                        } else {
                            null
                        }
                        // PRODUCTION is used when "environment" is absent, and is also handed to
                        // getEnvironmentForEnvString together with the string.
                        var environment: ZCEnvironment = ZCEnvironment.PRODUCTION

                        // The 'category' key may be absent
                        if (notificationObj.has("category")) {
                            // A non-integer category makes getInt throw, which fails the whole
                            // list as a ZCException.
                            notificationCategory = parseNotificationCategory(notificationObj.getInt("category"))
                        }

                        // The 'environment' key may be absent
                        if (notificationObj.has("environment")) {
                            val environmentStr = notificationObj.getString("environment")
                            environment = getEnvironmentForEnvString(environmentStr, environment)
                        }

                        val notification = ZCNotification(title, message, notificationId, notificationCategory, receivedTime, actionType, isRead, environment, notifiedBy)

                        notificationListArr.add(notification)
                    }
                    // An empty "notifications" array gives an info object with no entries, not
                    // null.
                    return ZCNotificationListInfo(notificationListArr,isLastPage)
                } else {
                    return null
                }
            } catch (e: JSONException) {
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "Error in parsing notification list: ${e.message}")
            }

        }

        internal fun applyStyleToNotificationMarkersNullable(str: String?): Spanned? {
            if (str == null) {
                return null
            }
            return applyStyleToNotificationMarkers(str)
        }

        // Text between a pair of '*' markers is rendered bold.
        private fun applyStyleToNotificationMarkers(str: String): Spanned {
            val outputStrBuilder = StringBuilder()
            var isBoldOpen = false
            var markerIndex = -1
            while (true) {
                // Searching resumes one past the last '*'. Starting markerIndex at -1 makes the
                // first search begin at index 0.
                val startIndex = markerIndex + 1
                // Each '*' alternately opens and closes bold, so "a*b*c" becomes "a<b>b</b>c". A
                // lone trailing '*' leaves a "<b>" with no matching close. The rest of str is not
                // escaped, so any other markup in it is also read as HTML.
                markerIndex = str.indexOf("*", startIndex)
                if (markerIndex == -1) {
                    // Copies the tail after the last marker. With no '*' at all, this copies the
                    // whole string.
                    outputStrBuilder.append(str, startIndex, str.length)
                    break
                }
                outputStrBuilder.append(str, startIndex, markerIndex)
                outputStrBuilder.append(if (isBoldOpen) "</b>" else "<b>")
                isBoldOpen = !isBoldOpen
            }
            val modifiedString = outputStrBuilder.toString()
            return Html.fromHtml(modifiedString)
        }

        internal fun parseNotificationCategory(category: Int): ZCNotificationCategory {
            // Categories 4, 5 and 7 all map to RECORD. Any value not listed becomes UNKNOWN rather
            // than failing.
            return when (category) {
                1 -> ZCNotificationCategory.RECORD_MENTIONS
                2 -> ZCNotificationCategory.APPROVAL
                3 -> ZCNotificationCategory.BLUE_PRINT_TRANSITION
                4, 5, 7 -> ZCNotificationCategory.RECORD
                6 -> ZCNotificationCategory.ANNOUNCEMENT
                else -> ZCNotificationCategory.UNKNOWN
            }
        }

        private fun parsePreferredReportDetails(preferredReportsJsonArr: JSONArray): List<PreferredReport> {
            val preferredReports = ArrayList<PreferredReport>()
            for (i in 0 until preferredReportsJsonArr.length()) {
                val reportObj = preferredReportsJsonArr.getJSONObject(i)
                // Both keys are required. A missing one throws JSONException, which the caller
                // turns into a ZCException with code 2.
                val linkName = reportObj.getString("link_name")
                val displayName = reportObj.getString("display_name")
                preferredReports.add(PreferredReport(linkName, displayName))
            }
            return preferredReports
        }

        fun parseNotificationApplicationFilters(response:String):List<NotificationAppFilter>{
            try {
                val responseJson = JSONObject(response)
                val code = parseCodeInResponse(responseJson)
                // Only 3000 counts as success. Any other code throws code 5, using the server's
                // "message" when it is present.
                if (code != 3000) {
                    throw ZCException(responseJson.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")), 5, "Error code: $code")
                }
                val applicationFilters = ArrayList<NotificationAppFilter>()
                // A missing "notified_apps" array yields an empty list instead of an error.
                val responseJsonArr = if(responseJson.optJSONArray("notified_apps") != null) responseJson.optJSONArray("notified_apps")!! else JSONArray()

                for (i in 0 until responseJsonArr.length()) {
                    val notifiedAppObj = responseJsonArr.getJSONObject(i)
                    val displayName = notifiedAppObj.optString("display_name", "")
                    val filterValue = notifiedAppObj.optString("filter_value", "")
                    val scopeName = notifiedAppObj.optString("scope_name", "")
                    // Entries without a filter value or display name are dropped. An empty
                    // scope_name is still kept.
                    if (filterValue.isNotEmpty() && displayName.isNotEmpty()) {
                        applicationFilters.add(NotificationAppFilter(filterValue = filterValue, displayName = displayName, scopeName = scopeName))
                    }
                }
                return applicationFilters
            }
            catch (e:JSONException){
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2,"Error in parsing notification filter response: ${e.message}")
            }

        }

        internal fun parseMarkReadOrUnReadResponse(response:String):Boolean{
            try {
                val responseJson = JSONObject(response)
                val code = parseCodeInResponse(responseJson)
                if(code != 3000){
                    throw ZCException(responseJson.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")), 5, "Error code: $code")
                }
                val status = responseJson.optString("status", "")
                // A 3000 response whose status is not exactly "success" returns false instead of
                // throwing.
                return status == "success"

            }
            catch (e:JSONException){
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2,"Error in parsing enable notification response: ${e.message}")
            }

        }

        internal fun parseAllNotificationAsReadResponse(response:String):Boolean{
            try {
                val responseJson = JSONObject(response)
                val code = parseCodeInResponse(responseJson)
                if(code != 3000){
                    throw ZCException(responseJson.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")), 5, "Error code: $code")
                }
                val status = responseJson.optString("status", "")
                return status == "success"

            }
            catch (e:JSONException){
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2,"Error in parsing enable notification response: ${e.message}")
            }
        }

        internal fun parseNotificationCountResponse(response: String) : Int
        {
            try {
                val responseJson = JSONObject(response)
                val code = parseCodeInResponse(responseJson)
                if(code != 3000){
                    throw ZCException(responseJson.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")), 5, "Error code: $code")
                }
                // Even after a 3000 code, a missing "result" object or "count" key throws code 5.
                if(responseJson.optJSONObject("result") != null && responseJson.optJSONObject("result").has("count")){
                    return responseJson.optJSONObject("result").getInt("count")
                }
                throw ZCException(responseJson.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")), 5, "Error code: $code")

            }
            catch (e:JSONException){
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2,"Error in parsing enable notification response: ${e.message}")
            }
        }

        internal fun parseUpdateNotificationCountResponse(response: String) : Boolean
        {
            try {
                val responseJson = JSONObject(response)
                val code = parseCodeInResponse(responseJson)
                if(code != 3000){
                    throw ZCException(responseJson.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")), 5, "Error code: $code")
                }
                val status = responseJson.optString("status", "")
                return status == "success"
            }
            catch (e:JSONException){
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2,"Error in parsing enable notification response: ${e.message}")
            }
        }

        internal fun parseNotificationDetailsNew(response: String, notificationType: ZCNotificationCategory) : ZCAbstractNotificationDetail?{
            try
            {
                val notificationDetailsObjJson = JSONObject(response)
                val code = parseCodeInResponse(notificationDetailsObjJson)
                if(code != 3000){
                    throw ZCException(notificationDetailsObjJson.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")), 5, "Error code: $code")
                }
                val redirectionDetailsObjJson = notificationDetailsObjJson.optJSONObject("redirection_details")
                if (redirectionDetailsObjJson != null)
                {
                    // target_url only produces a result for ANNOUNCEMENT. Any other category falls
                    // through to the target_component check.
                    if(redirectionDetailsObjJson.has("target_url")){
                        val targetURL = redirectionDetailsObjJson.getString("target_url")
                        if(notificationType == ZCNotificationCategory.ANNOUNCEMENT){
                            return AnnouncementNotification(targetURL)
                        }
                    }
                    if(redirectionDetailsObjJson.has("target_component")){
                        val targetComponentObjJson = redirectionDetailsObjJson.getJSONObject("target_component")
                        val scopeName = targetComponentObjJson.getString("scope_name")
                        val appLinkname = targetComponentObjJson.getString("app_link_name")
                        val environmentStr : String? = if (targetComponentObjJson.has("environment")) targetComponentObjJson.getString("environment") else null
                        // A missing "environment" defaults to PRODUCTION, as does any string that
                        // does not match.
                        val environment : ZCEnvironment = if (environmentStr != null) getEnvironmentForEnvString(environmentStr, ZCEnvironment.PRODUCTION) else ZCEnvironment.PRODUCTION
                        val compLinkName : String? = if (targetComponentObjJson.has("component_link_name")) targetComponentObjJson.getString("component_link_name") else null
                        val componentType = if (targetComponentObjJson.has("component_type")) getComponentTypeForGenericCompTypeInt(targetComponentObjJson.getInt("component_type")) else ZCComponentType.UNKNOWN
                        // record_id is required for every target_component category.
                        val recordId = targetComponentObjJson.getString("record_id")
                        val preferredReportList : List<PreferredReport>? = if(targetComponentObjJson.has("preferred_report_options")) parsePreferredReportDetails(targetComponentObjJson.getJSONArray("preferred_report_options")) else null
                        // RECORD and BLUE_PRINT_TRANSITION return before sub_component_id is read,
                        // so they never use it.
                        if(notificationType == ZCNotificationCategory.RECORD){
                            return RecordNotification(scopeName, appLinkname,environment,compLinkName,preferredReportList,recordId)
                        }
                        if(notificationType == ZCNotificationCategory.BLUE_PRINT_TRANSITION){
                            return BluePrintTransitionNotification(scopeName, appLinkname,environment,compLinkName,componentType,preferredReportList,recordId)
                        }

                        // optString gives "" when the key is absent.
                        val subComponentId = targetComponentObjJson.optString("sub_component_id")

                        if(notificationType == ZCNotificationCategory.APPROVAL){
                            // APPROVAL needs component_link_name. Without it, "!!" throws a
                            // NullPointerException, which the JSONException handler does not
                            // catch.
                            return ApprovalNotification(scopeName, appLinkname,environment,compLinkName!!,recordId,subComponentId)
                        }
                        if(notificationType == ZCNotificationCategory.RECORD_MENTIONS){
                            // RECORD_MENTIONS also requires comment_id.
                            val commentId = targetComponentObjJson.getString("comment_id")
                            return RecordMentionNotification(scopeName, appLinkname,environment,compLinkName,componentType,preferredReportList,recordId,commentId)
                        }
                    }

                }
            }
            catch (e:JSONException){
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2,"Error in parsing notification details response: ${e.message}")
            }
            // Every combination not matched above ends here, so this function never returns null.
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2,"Error in parsing notification details ")
        }


        internal fun parsePushNotificationResponse(notificationDataMap: Map<String, String>): ZCPushNotification? {
            val rfidStr = notificationDataMap["rfid"]
            // Both "rfid" and "uid" must be present, or the payload is not treated as a
            // notification.
            if (rfidStr == null || notificationDataMap["uid"] == null) {
                return null
            }
            var titleStr: String? = notificationDataMap["addInfo"]
            var title: CharSequence? = null
            var subtitle = notificationDataMap["msg"]
            var subtitleSpanned: CharSequence? = null
            // rfid is comma-separated. The first field is the id and the third is the category, so
            // "123,x,2" gives rfid "123" and APPROVAL.
            val rfidArr = rfidStr.split(",".toRegex()).toTypedArray()
            val rfid = rfidArr[0]
            var category: ZCNotificationCategory = ZCNotificationCategory.UNKNOWN
            if (rfidArr.size >= 3) {
                // toInt throws NumberFormatException when the third field is not numeric. Payloads
                // with fewer than three fields stay UNKNOWN.
                category = parseNotificationCategory(rfidArr[2].toInt())
            }
            var activeNotification: ZCNotification?
            if (titleStr != null) {
                // Only JSON-looking addInfo is parsed into a notification. Plain text stays as the
                // title.
                if (titleStr.startsWith("{") || titleStr.startsWith("[")) {
                    try {
                        val addInfoObj = JSONObject(titleStr)
                        activeNotification = parsePushNotificationAdditionalInfo(rfid, addInfoObj, category)
                        // Clearing titleStr makes the title fall back to the parsed notification's
                        // title. An input starting with "[" fails JSONObject parsing, so the raw
                        // text is kept as the title.
                        titleStr = null
                    } catch (e: JSONException) {
                        activeNotification = null
                    }
                } else {
                    activeNotification = null
                }
            } else {
                // A missing addInfo gives an empty, non-null title rather than null.
                titleStr = ""
                activeNotification = null
            }
            title = applyStyleToNotificationMarkersNullable(titleStr)
            if (title == null && activeNotification != null) {
                title = activeNotification.title
            }
            // This message is passed through unstyled, so '*' in it is not treated as a marker.
            if (subtitle != null && subtitle.equals("You have been logged out", ignoreCase = true)) {
                subtitleSpanned = subtitle
            } else {
                subtitleSpanned = applyStyleToNotificationMarkersNullable(subtitle)
            }
            return ZCPushNotification(title, subtitleSpanned, rfid, category,activeNotification)
        }

        /** [rfidCategory] (the rfid's) stands unless the additional info names a category. */
        internal fun parsePushNotificationAdditionalInfo(rfId: String, additionalInfoObj: JSONObject, rfidCategory: ZCNotificationCategory): ZCNotification {
            var category = rfidCategory
            val notificationTimeStr = additionalInfoObj.optString("notification_time", "")
            // The "IST" suffix is rewritten as a numeric offset before parsing. A missing time is
            // "", which fails to parse and leaves the time at -1.
            val notificationTimeIST = notificationTimeStr.replace("IST", "+05:30")

            var notificationTime:Long = -1
            try{
                val d = notificationFromDateFormat.parse(notificationTimeIST)
                if(d != null){
                    notificationTime = d.time
                }
            } catch (e:ParseException){
                // an unparsable time leaves notificationTime at -1
            }

            var notificationContentObj = additionalInfoObj.optJSONObject("notification_content")
            var title:Spanned? = null
            var message:Spanned? = null
            if(notificationContentObj != null){
                if(notificationContentObj.has("title")){
                    title = applyStyleToNotificationMarkers(notificationContentObj.getString("title"))
                }
                if(notificationContentObj.has("message")){
                    message = applyStyleToNotificationMarkers(notificationContentObj.getString("message"))
                }
            }
            val actionType = additionalInfoObj.optInt("action_type",0)
            // A notification with no "is_read" key is treated as already read.
            val isRead = additionalInfoObj.optBoolean("is_read",true)
            // notified_by is read as a string and converted. A non-numeric value throws
            // NumberFormatException, which nothing here catches.
            val notifiedBy : Long? = if(additionalInfoObj.has("notified_by")) additionalInfoObj.getString("notified_by").toLong() else null
            var environment = ZCEnvironment.PRODUCTION
            if(additionalInfoObj.has("category")){
                category = parseNotificationCategory(additionalInfoObj.getInt("category"))
            }
            if(additionalInfoObj.has("environment")){
                val environmentStr = additionalInfoObj.getString("environment")
                environment = getEnvironmentForEnvString(environmentStr,ZCEnvironment.PRODUCTION)
            }

            return ZCNotification(title,message,rfId,category,notificationTime,actionType,isRead,environment,notifiedBy)
        }

    private const val CODE = "code"

    private const val MESSAGE = "message"

    private const val EDIT_ACCESS = "edit_access"


    @Throws(ZCException::class)
    internal fun parsePushNotificationEnableResponseForReport(response: String): Boolean {
      var message: Boolean = false
      try {
        val responseJSONObject = JSONObject(response)
        val responseCode = parseCodeInResponse(responseJSONObject)
        if(responseCode == 3000) {
          // With code 3000, any message other than exactly "enabled" returns false rather than
          // throwing.
          message = responseJSONObject.optString(MESSAGE, "") == "enabled"
        }else {
          throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
              5, "Error code: " + responseCode)
        }
      } catch (e: JSONException) {
        throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
            2, "Error in parsing enable notification response: " + e.message)
      }
      return message
    }

    @Throws(ZCException::class)
    internal fun parsePushNotificationDisableResponseForReport(response: String): Boolean {
      var message: Boolean = false
      try {
        val responseJSONObject = JSONObject(response)
        val responseCode = parseCodeInResponse(responseJSONObject)
        if(responseCode == 3000) {
          // With code 3000, any message other than exactly "disabled" returns false rather than
          // throwing.
          message = responseJSONObject.optString(MESSAGE, "") == "disabled"
        }else {
          throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
              5, "Error code: " + responseCode)
        }
      } catch (e: JSONException) {
        throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
            2, "Error in parsing disable notification response: " + e.message)
      }
      return message
    }

    internal fun parseEditAccessAPIResponse(response: String): Boolean {
      var editAccess: Boolean = false
      try {
        val responseJSONObject = JSONObject(response)
        val responseCode = parseCodeInResponse(responseJSONObject)
        if(responseCode == 3000) {
            // A missing "edit_access" field is treated as no access.
            editAccess = responseJSONObject.optBoolean(EDIT_ACCESS, false)
        }else {
          val exception = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
              5, "Error code: " + responseCode)
          // The server code is attached to the exception so callers can branch on it and not only
          // on the message.
          exception.responseCode = responseCode
          throw exception
        }
      } catch (e: JSONException) {
        throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
            2, "Error in parsing disable notification response: " + e.message)
      }
      return editAccess
    }

    @Throws(ZCException::class)
    fun parseWorkSpaceListV2(response: String): WorkSpaceInfo {
      try {
        val responseJSONObject = JSONObject(response)
        val responseCode = parseCodeInResponse(responseJSONObject)
        if(responseCode == 3000) {
          val workSpaceInfo = WorkSpaceInfo()
          val workSpaceArray = responseJSONObject.optJSONArray("workspaces")
          // A missing "workspaces" array yields an empty list with no default or own workspace.
          if (workSpaceArray != null) {
            for (workSpaceIndex in 0 until workSpaceArray.length()) {
              val workSpaceJSON = workSpaceArray.getJSONObject(workSpaceIndex)
              val workSpaceId = workSpaceJSON.optString("id")
              val workSpaceName = workSpaceJSON.optString("name")
              val isMyWorkSpace = workSpaceJSON.optBoolean("my_workspace", false)
              val isC6WorkSpace = workSpaceJSON.optBoolean("is_c6_workspace", false)
              // One entry can be the default, the user's own workspace and a list member at once.
              // Each role gets its own ZCWorkSpace instance, so changing one does not update the
              // others.
              if (workSpaceJSON.optBoolean("isdefault", false)) {
                workSpaceInfo.defaultWorkSpace = ZCWorkSpace(workSpaceId, workSpaceName, isMyWorkSpace, false, isC6WorkSpace)
              }
              if (isMyWorkSpace) {
                workSpaceInfo.myWorkSpace = ZCWorkSpace(workSpaceId, workSpaceName, isMyWorkSpace, false, isC6WorkSpace)
              }
              workSpaceInfo.workSpaceList.add(ZCWorkSpace(workSpaceId, workSpaceName, isMyWorkSpace, false, isC6WorkSpace))
            }
          }
          return workSpaceInfo

        }
        // The server's message is preferred over the generic text when the code is not 3000.
        throw ZCException(responseJSONObject.optString(MESSAGE,
            ZOHOCreator.resourceString.getString("an_error_has_occured")),
            5, "Error code: " + responseCode)
      } catch (e: JSONException) {
        throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
            2, "Error in parsing workspace list response: " + e.message)
      }
    }

    @Throws(ZCException::class)
    internal fun parseForApplicationListV2(workSpace: ZCWorkSpace?, responseString: String?): AppListInfo?{
      // Locale.US keeps the "MMM" month abbreviations in English whatever the device locale is.
      // The format is created per call, so no SimpleDateFormat instance is shared between threads.
      val dateFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US)
      try {
        val resJo = JSONObject(responseString)

        var responseCode: Int = 0
        var defaultWorkSpace: ZCWorkSpace? = null
        // A body with "applications" but no "code" is the older list format. It is handed whole to
        // JSONParserKt, and no workspace, super-admin or C6 flags are read from it.
        if (resJo.has("applications") && !resJo.has(CODE)) {
          val defaultWorkSpaceId = null
          val appList = JSONParserKt.parseAllApplicationList(resJo) ?: return null
          return AppListInfo(defaultWorkSpaceId, false, false, appList)
        }
        if (!resJo.has(CODE)) {
          throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
              5, "Error code not found")
        }
        responseCode = resJo.getInt(CODE)
        // 3520 is accepted alongside 3000, and any other code fails before flags or apps are read.
        if (responseCode != 3000 && responseCode != 3520) {
          throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
              5, "Error code: " + responseCode)
        }

        val havePower = resJo.optBoolean("install_app", false)
        val isSuperAdmin = resJo.optBoolean("is_super_admin", false)
        val isC6WorkSpace = resJo.optBoolean("is_c6_workspace", false)

        if (resJo.has("default_workspace")) {
          val defaultWorkSpaceName = resJo.getString("default_workspace")
          val defaultWorkSpaceId = resJo.optString("default_workspace_id")
          defaultWorkSpace = ZCWorkSpace(defaultWorkSpaceId, defaultWorkSpaceName, isSuperAdmin,
              havePower, isC6WorkSpace)
        }

        // A workspace passed in by the caller wins over the one named in the response, and it is
        // mutated in place. The caller's object therefore carries this response's C6, super-admin
        // and install-app flags afterwards.
        val workSpace: ZCWorkSpace? = workSpace ?: defaultWorkSpace

        if (workSpace != null) {
          workSpace.isC6WorkSpace = isC6WorkSpace
          workSpace.isSuperAdmin = isSuperAdmin
          workSpace.haveInstallAppPermission = havePower
        }

        val appArray = resJo.optJSONArray("applications")
        var appList: ArrayList<ZCApplication>? = null
        var isSandboxAppAvail = false
        if (appArray != null) {
          appList = ArrayList()

          for (appIndex in 0 until appArray!!.length()) {
            val appDetailsJsonObj = appArray!!.getJSONObject(appIndex)

            val workSpaceName = appDetailsJsonObj.optString("workspace_name", null)
            var appLinkName: String? = appDetailsJsonObj.optString("link_name", null)
            // On the Creator platform every link name gets the "-ide" suffix before it is stored
            // or compared.
            appLinkName = if (appLinkName != null) {
              if (ZOHOCreator.isCreatorPlatform()) {
                "$appLinkName-ide"
              } else {
                appLinkName
              }
            } else {
              null
            }

            val appName: String = appDetailsJsonObj.optString("application_name", "")

            val createdBy = appDetailsJsonObj.optString("created_by", null)
            val isEditable = appDetailsJsonObj.optBoolean("is_editable", false)
            val isAppOwner = appDetailsJsonObj.optBoolean("is_owner", false)
            val creationDateStr = appDetailsJsonObj.optString("creation_date", null)

            var creationDate: Date? = null

            if (creationDateStr != null) {
              try {
                creationDate = dateFormat.parse(creationDateStr)
              } catch (e1: ParseException) {
                e1.printStackTrace()
              }

            }

            val zcApplication = ZCApplication(workSpaceName, appName, appLinkName, false, creationDate)


            zcApplication.workspaceId = appDetailsJsonObj.optString("workspace_id", null)
            zcApplication.appSharedGroupName = appDetailsJsonObj.optString("group_name", null)
            val appID = appDetailsJsonObj.optString("application_id", "-1")
            zcApplication.applicationID = appID
            var appCategory = appDetailsJsonObj.optInt("category", 1)
            zcApplication.appCategory = appCategory
            zcApplication.appIconText = appDetailsJsonObj.optString("app_icon_name")
            zcApplication.dateFormat = appDetailsJsonObj.optString("date_format", "")
            zcApplication.timeZone = appDetailsJsonObj.optString("time_zone", "")
            zcApplication.isSandboxApp = appDetailsJsonObj.optBoolean("is_sandbox_app", false)
            zcApplication.productionAppLinkName = appDetailsJsonObj.optString("production_app_link_name", null)
            zcApplication.isAppOwner = isAppOwner

            // Category 2 apps the user does not own but can edit become 3 here. Line 237 folds
            // every 3 back to 2, so only owners of category 2 get createdBy and
            // createdWorkspaceName.
            if (zcApplication.appCategory == 2) {
              if (isAppOwner) {
                zcApplication.createdBy = createdBy
                //also adding created workspace name
                zcApplication.createdWorkspaceName = workSpaceName
              } else if (isEditable) {
                zcApplication.appCategory = 3
              }
            }
            if (zcApplication.appCategory == 1) {
              if (!isAppOwner) {
                zcApplication.createdBy = createdBy
              }
            }
            // Category 3 apps are listed under category 2
            if (zcApplication.appCategory == 3) {
              appCategory = 2
              zcApplication.appCategory = appCategory
            }
            if (appDetailsJsonObj.has("environments")) {
              val envArray = appDetailsJsonObj.getJSONArray("environments")
              val envList = ArrayList<ZCEnvironment>()
              // Environment strings other than the three known values are skipped without error.
              for (envIndex in 0 until envArray.length()) {
                val envString = envArray.get(envIndex)
                when (envString) {
                  "development" -> envList.add(ZCEnvironment.DEVELOPMENT)
                  "stage" -> envList.add(ZCEnvironment.STAGE)
                  "production" -> envList.add(ZCEnvironment.PRODUCTION)
                }
              }
              zcApplication.setListOfEnvironments(envList)
            }
            if (appDetailsJsonObj.has("current_environment")) {
              val currentEnv = appDetailsJsonObj.getString("current_environment")
              zcApplication.defaultEnvironment = getEnvironmentForEnvString(currentEnv)
              zcApplication.currentEnvironment = zcApplication.defaultEnvironment
            }
            val typeString = appDetailsJsonObj.optString("app_icon_type", null)
            if (typeString != null) {
              try {
                zcApplication.appIconType = typeString.toInt()
              } catch (ne: NumberFormatException) {
                val errorMap = HashMap<String, String>(2)
                errorMap["Error Occurred Place"] = "Invalid App Icon Type"
                errorMap["Error Message"] = ne.message ?: ""
                ZOHOCreator.addJAnalyticsEvent(12006, errorMap)
              }
            }
            if (appDetailsJsonObj.has("logo_preference")) {
              // Maps to the numeric preference: none is 1, app_icon is 2 and company_logo is 3.
              // Other values leave the preference unset.
              when (appDetailsJsonObj.getString("logo_preference")) {
                "none" -> zcApplication.logoPreference = 1
                "company_logo" -> zcApplication.logoPreference = 3
                "app_icon" -> zcApplication.logoPreference = 2
              }
            }
            if (appDetailsJsonObj.has("app_icon_theme")) {
              zcApplication.appIconBgColor = PresetThemeColors.getColorCodeForTheme(appDetailsJsonObj.getInt("app_icon_theme"), false)
            }
            // Runs after the theme lookup, so an explicit background color overrides the preset
            // theme color.
            if (appDetailsJsonObj.has("background_color")) {
              zcApplication.appIconBgColor = appDetailsJsonObj.getString("background_color")
            }
            if (appDetailsJsonObj.has("foreground_color")) {
              zcApplication.appIconForegroundColor = appDetailsJsonObj.getString("foreground_color")
            }
            // A missing "app_icon_name" reads as "", so this fallback also runs for apps with no
            // icon text. Examples: "Sales Tracker" gives "ST" and "inventory" gives "IN". "Sales
            // Tracker" with two spaces splits to ["Sales", "", "Tracker"], so the next non-empty
            // word is used and it still gives "ST".
            if (zcApplication.appIconText != null && zcApplication.appIconText!!.trim().isEmpty() && appName.isNotEmpty()) {
              zcApplication.appIconType = 3
              val nameArray = appName.trim().split(" ")
              if (nameArray.size == 1) {
                zcApplication.appIconText = nameArray[0].take(2)
              } else if (nameArray.size > 1) {
                val name1 = nameArray[0]
                var name2: String
                if (nameArray[1].isEmpty()) {
                  name2 = nameArray.drop(1).firstOrNull { it.isNotEmpty() } ?: nameArray[1]
                } else {
                  name2 = nameArray[1]
                }
                val newIconText: String?
                if(name1.isNotEmpty() && name2.isNotEmpty()){
                  newIconText = name1.substring(0,1) + name2.substring(0,1)
                }else if(name1.length > 1){
                  newIconText = name1.take(2)
                }else if(name2.length > 1){
                  newIconText = name2.take(2)
                }else{
                  newIconText = zcApplication.appIconText
                }
                zcApplication.appIconText = newIconText
              }
              zcApplication.appIconText = zcApplication.appIconText!!.toUpperCase()
            }
            if (zcApplication.isSandboxApp&&isSandboxAppAvail==false) {
              isSandboxAppAvail=true
            }
            appList.add(zcApplication)
          }
        }else{
          appList = null
        }
        // Each sandbox app scans every other app for a link name equal to its
        // productionAppLinkName. The after-loop runs last, so on duplicates the last match in list
        // order wins. With no match, productionApplicationId is left as it was.
        if (isSandboxAppAvail && appList != null) {
          var appIndex = 0
          for (app in appList) {
            if (app.isSandboxApp) {
              for (beforeIndex in appIndex - 1 downTo 0) {
                val rawZcApplication = appList!!.get(beforeIndex)
                if (app.productionAppLinkName == rawZcApplication.appLinkName) {
                  app.productionApplicationId = rawZcApplication.applicationID
                }
              }
              for (afterIndex in appIndex + 1 until appList!!.size) {
                val rawZcApplication = appList!!.get(afterIndex)
                if (app.productionAppLinkName == rawZcApplication.appLinkName) {
                  app.productionApplicationId = rawZcApplication.applicationID
                }
              }

            }
            appIndex++
          }
        }

        if (appList != null) {
          return AppListInfo(defaultWorkSpace, isSuperAdmin, isC6WorkSpace, appList)
        } else {
          if (responseCode == 3520) {
            return AppListInfo(defaultWorkSpace, isSuperAdmin, isC6WorkSpace, ArrayList())
          }
        }
      } catch (e: JSONException) {
        e.printStackTrace()
        throw ZCException("Error in application list parsing : " + e.message, 2)
      }

      // Reached only when the code is 3000 and there is no "applications" array. Code 3520 without
      // the array gives an empty list instead of null.
      return null
    }

        private fun parseAppInfoJsonObj(
            appObject: JSONObject,
            app: ZCApplication
        ): AppInfoInSectionList {
            // Production details exist only when both the link name and the id are present. One
            // key alone yields null.
            val productionAppDetails = if (appObject.has("prod_link_name") && appObject.has("prod_application_id")) {
                val prodLinkName = appObject.getString("prod_link_name")
                val prodAppId = appObject.getString("prod_application_id")
                ProductionAppDetails(prodAppId, prodLinkName)
            } else {
                null
            }
            
            // Each missing key falls back to the value already held by the application.
            val appDetails = AppDetailsInSection(
                appObject.optString("workspace_id", app.workspaceId),
                appObject.optString("workspace_name", app.appOwner),
                appObject.optString("application_id", app.applicationID),
                appObject.optString("link_name", app.appLinkName),
                appObject.optString("application_name", app.appName)
            )

            val isConnectionRef = appObject.optBoolean("is_connection_referenced", false)
            
            // Unknown layout types fall back to 1
            val layoutType = if (appObject.has("layout_type")) {
                val lt = appObject.getInt("layout_type")
                if (lt == 1 || lt == 3 || lt == 100 || lt == 5 || lt == 6) {
                    lt
                } else {
                    1
                }
            } else {
                1
            }

            val themeObj = appObject.optJSONObject("theme")
            var appThemeConfig: ZCAppThemeConfig? = null
            var intAppThemeColor = 1

            if (themeObj != null) {
                val appUiModeConfig = if (themeObj.optBoolean("is_custom_color_enabled", false)) {
                    val customColorObj = themeObj.optJSONObject("theme_color_details")
                    if (customColorObj != null) {
                        val themeColor = customColorObj.optString("theme_color", "")
                        val darkThemeColor = customColorObj.optString("dark_theme_color", "")
                        val themeFontColor = customColorObj.optString("theme_font_color", "#FFFFFF")
                        val darkThemeFontColor = customColorObj.optString("dark_theme_font_color", "#FFFFFF")

                        val themeColorCode = ThemeOptions.NONE
                        // Both the light and the dark background colors must be present, or no
                        // custom mode config is built. Missing font colors default to white.
                        // Color.parseColor throws IllegalArgumentException on a string it cannot
                        // parse, so a malformed color aborts the whole parse.
                        if (themeColor.isNotEmpty() && darkThemeColor.isNotEmpty()) {
                            val lightTheme = ZCAppTheme(Color.parseColor(themeColor), Color.parseColor(themeFontColor))
                            val darkTheme = ZCAppTheme(Color.parseColor(darkThemeColor), Color.parseColor(darkThemeFontColor))
                            ZCAppUiModeConfig(lightTheme, darkTheme, themeColorCode)
                        } else null
                    } else null
                } else {
                    val themeColorCode = themeObj.optInt("color", 1)
                    // Preset color codes outside 1..9 fall back to 1. For example, a color of 12
                    // becomes 1.
                    intAppThemeColor = if (themeColorCode in 1..9) themeColorCode else 1
                    null
                }

                val customFontConfig = if (themeObj.has("font_details")) {
                    // getJSONObject throws JSONException if font_details is present but is not an
                    // object.
                    val fontDetails = themeObj.getJSONObject("font_details")
                    val customFont = fontDetails.optBoolean("is_custom_font", false)
                    val fontName = fontDetails.optString("font_name")
                    val version = fontDetails.optString("font_version")
                    // An empty font name or the literal "default" means no font config.
                    if (fontName.isNotEmpty() && fontName != "default") {
                        ZCFontConfig(fontName, version, customFont)
                    } else null
                } else null

                // A theme config is built only if a custom color mode or a custom font was parsed.
                if (appUiModeConfig != null || customFontConfig != null) {
                    if (appUiModeConfig != null) {
                        // 11 marks a custom theme color
                        intAppThemeColor = 11
                    }
                    appThemeConfig = ZCAppThemeConfig(appUiModeConfig, customFontConfig)
                }
            }

            // The app icon background color decides the theme color only when the response carries
            // no theme object at all. A theme object with no usable colors leaves the value at 1.
            if (themeObj == null && app.appIconBgColor != null) {
                intAppThemeColor = PresetThemeColors.getIntForThemeColorCode(app.appIconBgColor!!)
            }

            // --- PARSE ZCTranslation ---
            var translationConfig: ZCTranslation? = null
            val languageObj = appObject.optJSONObject("language")
            if (languageObj != null) {
                // A missing type defaults to 2, and it is stored as a string.
                val langType = languageObj.optInt("type", 2)
                val langList = ArrayList<ZCTranslation.LanguageConfiguration>()
                // Parse Value Array
                val valuesArray = languageObj.optJSONArray("value")
                if (valuesArray != null) {
                    for (i in 0 until valuesArray.length()) {
                        val langObj = valuesArray.optJSONObject(i)
                        if (langObj != null) {
                            val langName = langObj.optString("name")
                            val isRTL = langObj.optBoolean("isRTL", false)
                            if (langName.isNotBlank()) {
                                langList.add(ZCTranslation.LanguageConfiguration(langName, isRTL))
                            }
                        }
                    }
                }
                // Parse Default Choice
                val defaultChoice = languageObj.optString("default_choice", "")
                // Create Config Object
                if (langType == 1 || langList.isNotEmpty()) {
                    translationConfig = ZCTranslation(langType.toString(), langList, defaultChoice)
                }
            }
            return AppInfoInSectionList(
                appDetails,
                productionAppDetails,
                isConnectionRef,
                layoutType,
                intAppThemeColor,
                appThemeConfig,
                translationConfig
            )
        }
        
        @JvmStatic
        fun processSectionListInfo(sectionListInfo: SectionListInfo) {
            val appBasicInfo: AppInfoInSectionList? = sectionListInfo.appInfoWithoutSections?.appInfo
            val appFeatures: ZCAppFeatures? = sectionListInfo.appInfoWithoutSections?.appFeatures
            
            if (appFeatures != null) {
                // The build restriction must clear the flag before the loop below, so no component
                // gets marked for offline storage.
                if (ZOHOCreator.getBuildConfiguration().restrictOffline) {
                    appFeatures.isOfflineSupported = false
                }
                
                val sectionsList = sectionListInfo.sectionList
                if (appFeatures.isOfflineSupported && sectionsList != null) {
                    for (section in sectionsList) {
                        if (!section.isHidden && !section.isAllComponentsHidden()) {
                             for (component in section.componentsWithSameInstance) {
                                  // Forms, hidden components and components in hidden sections are
                                  // never marked. The flag is only ever set to true here, never
                                  // reset.
                                  if (!component.isComponentHidden() && component.type != ZCComponentType.FORM)
                                       component.shouldStoredInOffline = true
                             }
                        }
                    }
                }
            }
            
            if (appBasicInfo != null) {
                if (ZOHOCreator.isBookingsService()) {
                     appBasicInfo.themeColor = 10
                }
                val appConfig = ZOHOCreator.getAppConfig()
                if (appConfig is PortalAppConfig && "portalowner" == appConfig.portal.sharedBy
                    && "portal-app" == appConfig.portal.appLinkName
                ) {
                    // This runs after the bookings override, so a portal owner's portal app gets
                    // 1000 even under the bookings service.
                    appBasicInfo.themeColor = 1000
                }
            }
        }

      @Throws(ZCException::class)
      fun parseForSectionListV2(respStr: String?, zcApp: ZCApplication): SectionListInfo {
         var appInfo: AppInfoInSectionList? = null
         var allFormData: MutableList<ZCSection>? = null
         var features: ZCAppFeatures? = null
         try {
            val responseJsonObject = JSONObject(respStr)
            // A response without "code" is rejected outright rather than treated as an error code.
            if (!responseJsonObject.has("code")) {
               throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Code not found in response")
            }
            val responseCode = responseJsonObject.getInt("code")
            // Only code 3000 is treated as success. Any other code throws with the server's
            // "message", or a generic string when none is sent.
            if (responseCode == 3000) {
               val appDetails = responseJsonObject.optJSONObject("app_info")
               if (appDetails != null) {
                  appInfo = parseAppInfoJsonObj(appDetails, zcApp)
               }
               /* fetching Section List order and data */
               val sectionListJSONArray = responseJsonObject.optJSONArray("sections")
               var sectionJson: JSONObject
               if (sectionListJSONArray != null) {
                  allFormData = ArrayList()
                  for (i in 0 until sectionListJSONArray.length()) {
                     sectionJson = sectionListJSONArray.getJSONObject(i)
                     val sectionName = sectionJson.optString("display_name", "")
                     val sectionLinkName = sectionJson.optString("link_name", "")
                     val isSectionHidden = sectionJson.optBoolean("is_hidden", false)
                     val sectionID = sectionJson.optString("section_id", "-1")
                     val isApprovalEnabled = sectionJson.optBoolean("is_approval", false)
                     val sectionModifiedTime = sectionJson.optString("modified_time", null)
                     var sectionModifiedTimeInMillis: Date? = null
                     if (sectionModifiedTime != null) {
                        // modified_time is read as epoch milliseconds in a string. A non-numeric
                        // value throws NumberFormatException, which the generic catch absorbs, and
                        // the remaining sections are lost.
                        sectionModifiedTimeInMillis = Date(java.lang.Long.parseLong(sectionModifiedTime))
                     }
                     val zcSection = ZCSection(zcApp, sectionName, sectionLinkName, isSectionHidden, sectionID, sectionModifiedTimeInMillis, isApprovalEnabled)
                     /* Parsing the IconDetails for the Section */
                     val iconDetails = sectionJson.optJSONObject("icon_details")
                     if (iconDetails != null) {
                        val iconUnicodeValue = iconDetails.optString("icon", "")
                        // icon_type defaults to 1 when the icon details omit it.
                        zcSection.setIconUnicodeValue(iconUnicodeValue, iconDetails.optInt("icon_type", 1))
                        val iconClassName = iconDetails.optString("icon_class", null)
                        zcSection.setIconClassName(iconClassName)
                     }
                     val compArr = sectionJson.optJSONArray("components")
                     if (compArr != null) {
                        val visibleCompList: MutableList<ZCComponent> = ArrayList()
                        val hiddenCompList: MutableList<ZCComponent> = ArrayList()
                        // This starts true, so a section whose components are all hidden, all
                        // UNKNOWN, or empty is flagged as all hidden. Sections without a
                        // "components" array never get this flag set.
                        var isAllComponentHidden = true
                        for (j in 0 until compArr.length()) {
                           val compJsonObj = compArr.getJSONObject(j)
                           val compDisplayName = compJsonObj.optString("display_name", null)
                           var compLinkName = compJsonObj.optString("link_name", null)
                           var compAddRecTitle = compJsonObj.optString("add_record_title", "")
                           var compEditRecTitle = compJsonObj.optString("edit_record_title", "")
                           val comp_type = compJsonObj.optInt("type", -1)
                           val report_type = compJsonObj.optInt("report_type", -1)
                           val componentType: ZCComponentType
                           // A missing "type" is tolerated only in approval sections, where the
                           // type comes from the link name. Elsewhere the whole parse fails,
                           // because the ZCException is rethrown.
                           if (compJsonObj.has("type")) {
                              componentType = ZCComponentType.getComponentType(comp_type, report_type)
                           } else {
                              if (isApprovalEnabled) {
                                 componentType = ZCComponentType.getComponentType(compLinkName)
                              } else {
                                 throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Section - Component Type is null")
                              }
                           }
                           // Approval components get fixed link names whatever the server sent.
                           if (componentType == ZCComponentType.APPROVALS_PENDING) {
                              compLinkName = "zc_pending"
                           } else if (componentType == ZCComponentType.APPROVALS_COMPLETED) {
                              compLinkName = "zc_completed"
                           }
                           val compObj = ZCComponent(zcApp, componentType, compDisplayName, compLinkName, -1)
                           compObj.setAddRecordTitle(compAddRecTitle)
                           compObj.setEditRecordTitle(compEditRecTitle)
                           // UNKNOWN components are dropped here, after the titles are set. They
                           // never reach either list, and they do not affect isAllComponentHidden.
                           if (componentType == ZCComponentType.UNKNOWN) {
                              continue
                           }
                           compObj.setDefaultDate(compJsonObj.optString("default_date", null))
                           compObj.setNotificationEnabled(compJsonObj.optBoolean("is_notification_enabled", false))
                           // Any failure while deriving the ID is logged, and parsing continues
                           // with the component ID left unset.
                           try {
                              // An ID is assigned only when the app has a real ID, meaning neither
                              // "-1" nor empty.
                              if (!zcApp.applicationID.equals("-1") && zcApp.applicationID.length > 0) {
                                 val compId: String
                                 when(compObj.getType()) {
                                       ZCComponentType.APPROVALS_PENDING-> {
                                           // Approval IDs are built from the app ID and a fixed
                                           // suffix. For example, app ID 42 gives "42_-100" here
                                           // and "42_-101" for completed.
                                           compId = appInfo!!.getAppDetails().getAppId().toString() + "_-100"
                                       }
                                       ZCComponentType.APPROVALS_COMPLETED-> {
                                           compId = appInfo!!.getAppDetails().getAppId().toString() + "_-101"
                                       }
                                       else-> {
                                           compId = compJsonObj.optString("component_id", "-1")
                                       }
                                   }
                                 compObj.setComponentID(compId)
                              }
                           } catch (e: Exception) {
                              e.printStackTrace()
                              ZOHOCreator.addJAnalyticsNonFatelException("Invalid Component ID in SectionList" + compJsonObj.optString("component_id", ""), e)
                           }
                           compObj.setStateLessForm(compJsonObj.optBoolean("is_stateless", false))
                           compObj.setComponentHidden(compJsonObj.optBoolean("is_hidden", false))

                           // This must come after the server's is_hidden is applied, so that it
                           // overrides that value for Bookings admins.
                           if(ZOHOCreator.isBookingsService() && zcApp.isAdmin && compLinkName == "Staff_Calendar"){
                              compObj.setComponentHidden(true);
                           }

                           // Hidden components are kept in their own list rather than discarded.
                           if (compObj.isComponentHidden) {
                              hiddenCompList.add(compObj)
                           } else {
                              visibleCompList.add(compObj)
                              isAllComponentHidden = false
                           }
                           /* Parsing the IconDetails for the Component */
                           val compIconDetails = compJsonObj.optJSONObject("icon_details")
                           if (compIconDetails != null) {
                              val compIconUnicodeValue = compIconDetails.optString("icon", "")
                              compObj.setIconUnicodeValue(compIconUnicodeValue, compIconDetails.optInt("icon_type", 1))
                              val compIconClassName = compIconDetails.optString("icon_class", null)
                              compObj.setIconClassName(compIconClassName)
                           }

                           compObj.setCustomLocation(compJsonObj.optBoolean("is_custom_location", false))
                           // The radius stays a string and defaults to "100" when absent. Units
                           // default to 1.
                           val radius = compJsonObj.optString("radius", "100")
                           compObj.setMapRadius(radius)
                           compObj.setLongitude(compJsonObj.optDouble("longitude", 0.0))
                           compObj.setLatitude(compJsonObj.optDouble("latitude", 0.0))
                           compObj.setDistanceUnit(compJsonObj.optInt("units", 1))
                        }
                        zcSection.addComponents(visibleCompList)
                        zcSection.hiddenComponents = hiddenCompList
                        zcSection.setAllComponentsHidden(isAllComponentHidden)
                     }
                     allFormData.add(zcSection)
                  }
               }
               // Features are parsed only on success. The offline flag defaults to false.
               val featuresObj = responseJsonObject.optJSONObject("features")
               if (featuresObj != null) {
                  features = ZCAppFeatures(featuresObj.optBoolean("offline", false))
               }
            } else {
               val errMsg = responseJsonObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
               val fullMsg = "Error code: $responseCode"
               throw ZCException(errMsg, 5, responseCode, fullMsg)
            }
         } catch (e: ZCException) {
            // ZCException is rethrown so the caller sees it. JSON and other failures are swallowed
            // below, and the method returns whatever was parsed up to that point.
            throw e
         } catch (e: JSONException) {
            e.printStackTrace()
         } catch (ex: Exception) {
            ZOHOCreator.addJAnalyticsNonFatelException("Sections Parsing Exception", ex)
         }
         // This runs even after a swallowed failure, so appInfo, features or allFormData may be
         // null, and allFormData may hold only the sections parsed before the error.
         val sectionListInfo = SectionListInfo(appInfo, features, allFormData)
         processSectionListInfo(sectionListInfo)
         return sectionListInfo
      }

        @Throws(ZCException::class)
        suspend fun parseForFormV2(application: ZCApplication, jsonString: String?, appId: String, appOwner: String, applink: String, isReport: Boolean, seperatePageEmbed: Boolean): ZCForm? {
            var form: ZCForm? = null
            val fields = ArrayList<ZCField>()
            val fieldHashMap = HashMap<String, ZCField>()
            try {
                val resultJson = JSONObject(jsonString)
                if (resultJson.has("meta")) {
                    val metaObj = resultJson.getJSONObject("meta")
                    if(metaObj.has("captcha")) {
                        // The captcha check runs before any other meta key is read, so a form with
                        // "captcha" never yields a ZCForm.
                        throw ZCException(ZOHOCreator.getResourceString().getString("captcha_enabled_forms_are_currently_not_supported"),5,"")
                    }
                    val location_info = metaObj.optBoolean("location_info")
                    val geo_location = metaObj.optBoolean("geo_location")
                    val card_scanner = metaObj.optBoolean("card_scanner")
                    val has_on_load = metaObj.optBoolean("has_on_load")
                    val has_on_validate = metaObj.optBoolean("has_on_validate")
                    val allow_bulk_submit = metaObj.optBoolean("allow_bulk_submit")
                    val displayName = metaObj.optString("display_name")
                    var linkName = metaObj.optString("link_name", null)
                    val timeZone = metaObj.optString("time_zone")
                    val dateFormat = metaObj.optString("date_format")
                    val successMessage = metaObj.optString("success_message")
                    val is24HrFormat = metaObj.optBoolean("is_24_hour_format")
                    val isAdmin = metaObj.optBoolean("is_admin_user")
                    val isDraftEnabled=metaObj.optBoolean("is_draft_enabled")
                    val hasDrafts=metaObj.optBoolean("has_drafts")
                    var isFormTypeTwo = false
                    // "form_type" may arrive as a string or a number, and both forms are compared
                    // with 2. Any other JSON type leaves the form as not type two.
                    if(metaObj.has("form_type")) {
                        val formTypeObj = metaObj.get("form_type")
                        if(formTypeObj is String) {
                            isFormTypeTwo = formTypeObj.toInt() == 2
                        }
                        else if(formTypeObj is Int){
                            isFormTypeTwo = formTypeObj == 2
                        }
                    }
                    // The layout defaults to 1 when absent, and layout 5 is treated the same as 1.
                    var formlayoutType = metaObj.optInt("form_layout", 1)
                    if (formlayoutType == 5) {
                        formlayoutType = 1
                    }
                    var nextUrlType = ""
                    var nextUrl = ""
                    var nextUrlWindowType = ZCOpenUrl.WindowType.NEW_WINDOW
                    val geoObject = metaObj.optJSONObject("geo_fence")
                    var geoFence: ZCGeoFence? = null
                    // optDouble gives NaN for a missing latitude or longitude. The radius defaults
                    // to 0.0 and the unit to "M".
                    if (geoObject != null) {
                        val loc = Location("")
                        val unit = geoObject.optString("unit", "M")
                        val radius = geoObject.optDouble("radius", 0.0)
                        val message = geoObject.optString("message")
                        val latitude = geoObject.optDouble("latitude")
                        val longitude = geoObject.optDouble("longitude")
                        loc.latitude = latitude
                        loc.longitude = longitude
                        geoFence = ZCGeoFence(loc, radius, unit, message)
                    }
                    val fieldsForColumnNames = ArrayList<ZCField>()
                    var rulesList: List<ZCRule> = ArrayList()
                    val buttons = ArrayList<ZCButton>()
                    if (metaObj.has("buttons")) {
                        val buttonsArray = metaObj.getJSONArray("buttons")
                        val buttonLen = buttonsArray.length()
                        for (i in 0 until buttonLen) {
                            val obj = buttonsArray.getJSONObject(i)
                            val btnDisplayName = obj.optString("display_name")
                            val btnLinkName = obj.optString("link_name")
                            // A missing "type" becomes -1. The result of getButtonType is
                            // force-unwrapped, so every button type must be known to ZCButtonType
                            // or a NullPointerException is thrown.
                            val btnType = obj.optInt("type", -1)
                            val typeEnum = ZCButtonType.getButtonType(btnType)
                            val button = ZCButton(btnDisplayName, btnLinkName, typeEnum!!)
                            // The on-click flag is read only for type-two forms. Other forms leave
                            // the button default untouched.
                            if(isFormTypeTwo){
                                button.setOnClickExists(obj.optBoolean("has_on_click"))
                            }
                            buttons.add(button)
                        }
                    }
                    if (metaObj.has("next_url")) {
                        val nextUrlObj = metaObj.optJSONObject("next_url")
                        if (nextUrlObj != null) {
                            nextUrlType = nextUrlObj.optString("type")
                            nextUrl = nextUrlObj.optString("value")
                            nextUrlWindowType = parseOpenUrlWindowType(nextUrlObj.optString("open_in"))
                        }
                    }
                    // containerFields keeps only top-level entries, while fields is flattened with
                    // each section's children right after it. Subform children go only into
                    // fieldComponentIdMap, never into fields or fieldHashMap.
                    val containerFields = ArrayList<ZCField>()
                    var zcFormAudioVideoFields = false
                    val fieldComponentIdMap = HashMap<Long?, ZCField>()
                    var hasLookup = false
                    var hasSubForm = false
                    if (metaObj.has("field_layout")) {
                        val fieldLayoutArray = metaObj.getJSONArray("field_layout")
                        val ziaFields = ArrayList<ZCField>()
                        val customOCRFields = ArrayList<ZCField>()
                        for (fieldIndex in 0 until fieldLayoutArray.length()) {
                            val fieldObj = fieldLayoutArray.getJSONObject(fieldIndex)
                            val formField: ZCField? = parseFieldV2(application, fieldObj, appId, linkName, appOwner,false,null,seperatePageEmbed,is24HrFormat,isAdmin,isReport)
                            if (formField != null) {
                                containerFields.add(formField)
                                fields.add(formField)
                                fieldHashMap.put(formField.getFieldName(), formField)
                                fieldComponentIdMap.put(formField.getFormComponentId(), formField)
                                if (formField.getType() === ZCFieldType.SECTION) {
                                    // The Zia, custom OCR, lookup and audio/video checks below run
                                    // only on section children. Other top-level fields are not
                                    // scanned for these flags here.
                                    for (field in formField.getSectionFieldsObject()) {
                                        fields.add(field)
                                        fieldHashMap.put(field.getFieldName(), field)
                                        fieldComponentIdMap.put(field.getFormComponentId(), field)
                                        if (ZCFieldType.isZiaField(field.getZiaType())) {
                                            ziaFields.add(field)
                                        }
                                        if (field.isHasCustomOCRModels) {
                                            customOCRFields.add(field)
                                        }
                                        if (field.isLookup()) {
                                            hasLookup = true
                                        }
                                        if (!zcFormAudioVideoFields &&
                                            field.getType() === ZCFieldType.VIDEO ||
                                            field.getType() === ZCFieldType.AUDIO
                                        ) {
                                            zcFormAudioVideoFields = true
                                        }
                                    }
                                }
                                // For a subform, the lookup and audio/video flags come from the
                                // subform's own summary instead of from each child field.
                                if (formField.getType() === ZCFieldType.SUB_FORM) {
                                    hasSubForm = true
                                    if (formField.getSubForm()!!.hasLookupField) {
                                        hasLookup = true
                                    }
                                    if (!zcFormAudioVideoFields && formField.isSubformHasAudioVideoField()) {
                                        zcFormAudioVideoFields = true
                                    }
                                    val subfields = formField.getSubForm()!!.getFields()
                                    val len = subfields.size
                                    for (k in 0 until len) {
                                        val zcField = subfields[k]
                                        fieldComponentIdMap.put(zcField.getFormComponentId(), zcField)
                                    }
                                }
                            }
                        }
                        // Zia and OCR mapping wait until the whole layout is parsed, so that every
                        // target field is already in fields.
                        if (!ziaFields.isEmpty()) {
                            JSONParserKt.ziaFieldMapping(ziaFields, fields)
                        }
                        if (!customOCRFields.isEmpty()) {
                            JSONParserKt.customOCRZiaFieldMapping(customOCRFields, fields)
                        }
                    }
                    // Rules are parsed after fields and buttons because parseForRulesV2 takes both
                    // filled lists.
                    if (metaObj.has("rules")) {
                        val rulesArray = metaObj.optJSONArray("rules")
                        if (rulesArray != null) {
                            rulesList = parseForRulesV2(rulesArray, fields,isFormTypeTwo,buttons)
                        }
                    }
                    form = ZCForm(
                        application, appOwner, appId, displayName, linkName, -1, has_on_load,
                        has_on_validate, successMessage, dateFormat, isFormTypeTwo, nextUrlType, nextUrl,
                        geo_location, timeZone, location_info
                    )
                    form.addFields(fields)
                    form.setContainerFields(containerFields)
                    form.setFieldHashMap(fieldHashMap)
                    form.setRules(rulesList)
                    form.setFormLayoutType(formlayoutType)
                    form.setGeoFence(geoFence)
                    form.setCardScannerEnabled(card_scanner)
                    form.setNextUrlWindowType(nextUrlWindowType)
                    form.set24HourFormat(is24HrFormat)
                    form.setFormHasAudioVideoFields(zcFormAudioVideoFields)
                    form.setHasLookupField(hasLookup)
                    form.setHasSubForm(hasSubForm)
                    form.setFieldCompIDHashMap(fieldComponentIdMap)
                    form.setSaveDraftEnabled(isDraftEnabled)
                    form.setDraftsAvailable(hasDrafts)
                    // Bulk submit is always off for type-two forms, whatever "allow_bulk_submit"
                    // says.
                    if(isFormTypeTwo){
                        form.setAllowBulkSubmit(false)
                    }
                    else{
                        form.setAllowBulkSubmit(allow_bulk_submit)
                    }
                    if (buttons.size > 0) {
                        form.addButtons(buttons)
                    }
                } else if (resultJson.has("description")) {
                    // Without a "code" key the code is 0. 2892 maps to exception type 8, 2893 to
                    // type 7, and every other code to type 5.
                    var code = 0
                    if(resultJson.has("code")){
                        code = resultJson.getInt("code")
                    }
                    when(code){
                        2892 -> {
                            throw ZCException(resultJson.getString("description"), 8, "")
                        }
                        2893 ->{
                            throw ZCException(resultJson.getString("description"), 7, "")
                        }
                        else ->{
                            throw ZCException(resultJson.getString("description"), 5, "")
                        }
                    }

                } else if (resultJson.has("message")) {
                    var code = 0
                    if(resultJson.has("code")){
                        code = resultJson.getInt("code")
                    }
                    when(code){
                        2892 -> {
                            throw ZCException(resultJson.getString("message"), 8, "")
                        }
                        2893 ->{
                            throw ZCException(resultJson.getString("message"), 7, "")
                        }
                        else ->{
                            throw ZCException(resultJson.getString("message"), 5, "")
                        }
                    }
                }
                // Values from "data" are applied only when "meta" produced a form. This runs
                // before the pass below, so initial-value and show-on-load checks see the loaded
                // record values.
                if (resultJson.has("data")) {
                    val dataObj = resultJson.getJSONObject("data")
                    if (form != null) {
                        parseAndSetFieldValuesV2(dataObj, form.fields, false)
                    }
                }
                if (form == null) {
                    return null
                }
                val filterFields = ArrayList<ZCField>()
                val initialValueFields = ArrayList<ZCField>()
                // Each name in a lookup's filter list gets that lookup added to the named field's
                // dynamicLookupFields. Names not in fieldHashMap are ignored.
                for (lookupField in fields) {
                    if (lookupField.isLookup && lookupField.getLookupFilterFields().size > 0) {
                        for (filterField in lookupField.getLookupFilterFields()) {
                            val dependentField = fieldHashMap[filterField]
                            dependentField?.dynamicLookupFields?.add(lookupField)
                        }
                    }
                    if (lookupField.hasInitialValue()) {
                        initialValueFields.add(lookupField)
                    }
                    if (lookupField.getZcUserInput() != null && lookupField.getZcUserInput()!!.isShowOnLoad()) {
                        // In report mode, a show-on-load field is queued only when it holds no
                        // value yet. For an AR field that means no selected AR model. For any
                        // other field it means a null record, or empty value, URL and display
                        // value. Outside report mode every show-on-load field is queued.
                        if(isReport){
                            val recordValue = lookupField.getRecordValue()
                            if(lookupField.getType() === ZCFieldType.AR_FIELD){
                                if(recordValue == null || recordValue.getSelectedARModel() == null) {
                                    filterFields.add(lookupField)
                                }
                            }
                            else{
                                if(recordValue != null && recordValue.getValue().length == 0 && recordValue.getUrlValue().length == 0 && (recordValue.getDisplayValue() == null || recordValue.getDisplayValue()!!.length==0)){
                                    filterFields.add(lookupField)
                                }
                                else if(recordValue == null){
                                    filterFields.add(lookupField)
                                }
                            }
                        }
                        else {
                            filterFields.add(lookupField)
                        }
                    }
                    // External (non-user) fields get their choice resolved through the companion "_ID" field
                    if (lookupField.getType() == ZCFieldType.EXTERNAL_FIELD) {
                        if (!lookupField.getModuleType().equals("users", ignoreCase = true)) {
                            // The companion is found by name, e.g. "Account" pairs with
                            // "Account_ID". If it is absent, a ZCException is thrown with the
                            // module type as its third argument.
                            val idField = form.getField(lookupField.getFieldName() + "_ID")
                            if (idField == null) {
                                throw ZCException(
                                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                                    2, lookupField.getModuleType()
                                )
                            } else {
                                // The ID field's record value must be non-null here. Resolution
                                // happens only when both the ID and the current choice value are
                                // non-empty.
                                val idVal = idField.getRecordValue()!!.getValue()
                                if (idVal != null && idVal.length > 0) {
                                    val recordValue = lookupField.getRecordValue()
                                    val choiceValue = recordValue!!.getChoiceValue()
                                    if (choiceValue != null) {
                                        val value = choiceValue.getValue()
                                        if (value != null && value.length > 0) {
                                            // The first record returned for the ID becomes the
                                            // value. With no records, a choice built from the ID
                                            // and the existing choice value is used instead.
                                            val choices = ZOHOCreatorFormUtil.getCRMRecordByID(lookupField, idVal)
                                            if (!choices.isEmpty()) {
                                                lookupField.setRecordValue(ZCRecordValue(lookupField, choices[0]))
                                            } else {
                                                lookupField.setRecordValue(
                                                    ZCRecordValue(
                                                        lookupField, ZCChoice(idVal, value)
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            continue
                        }
                    }
                }
                // The scanning list is replaced, not appended to.
                form.onLoadInputScanningList = filterFields
                form.setFieldsWithInitialValue(initialValueFields)
            } catch (e: JSONException) {
                // A JSONException is only logged. The method then returns whatever form existed
                // when parsing stopped, which is null if "meta" was not finished.
                e.printStackTrace()
            } catch (e: ZCException) {
                e.printStackTrace()
                throw e
            }
            return form
        }

    /**
     * Builds ZCRule objects from the rules JSON and attaches them to the given fields (fieldRule)
     * and, in detail mode, to buttons (buttonRule). The fields and buttons are changed in place.
     * The returned list holds only the rules created during this call, each once. A rule that was
     * already on a field before the call is reused and extended but not returned. An empty array
     * returns an empty list.
     */
    @Throws(ZCException::class)
    fun parseForRulesV2(
        rulesArray: JSONArray,
        zcFields: List<ZCField>,
        isDetail: Boolean,
        buttonsList: List<ZCButton>
    ): List<ZCRule> {
        // New rules are appended only when first created, so a field that several rules name
        // shares one ZCRule, and that rule collects the tasks of all of them.
        val finalRulesForFormLevel: MutableList<ZCRule> = ArrayList()
        try {
            val ruleLength = rulesArray.length()
            var ii = 0
            while (ii < ruleLength) {
                val eachRuleObj: JSONObject = rulesArray.getJSONObject(ii)

                val currentConditionFields: MutableList<String> = ArrayList()
                val currentConditionFieldList: MutableList<ZCField> = ArrayList()

                // A missing execute_on defaults to 0.
                val executeFor: Int = if (eachRuleObj.has("execute_on")) eachRuleObj.getInt("execute_on") else 0

                var allRecordsRules = ArrayList<ZCRule>()

                var isAlwaysTask = false
                var condition = ""

                // An empty condition string marks an always-run rule. A missing condition also
                // leaves the condition empty but does not set isAlwaysTask.
                if (eachRuleObj.has("condition")) {
                    condition = eachRuleObj.getString("condition")
                    isAlwaysTask = condition == ""
                }

                var currentTaskFields: ArrayList<ZCField> = ArrayList()
                var currentTaskButtons: ArrayList<ZCButton> = ArrayList()

                // A condition name matches a field by exact fieldName, or as "fieldName.subLabel"
                // for NAME and ADDRESS fields. For example "Name.First" matches a NAME field
                // "Name" whose firstNameLabelName is "First".
                if (eachRuleObj.has("condition_fields")) {
                    // A cast failure here throws ClassCastException, which the JSONException
                    // handler below does not catch.
                    val conditionFields: JSONArray = eachRuleObj.get("condition_fields") as JSONArray
                    for (conditionIndex in 0 until conditionFields.length()) {
                        for (zcIndex in zcFields.indices) {
                            val currentField = zcFields.get(zcIndex)
                            val conditionArray = conditionFields.get(conditionIndex) as String

                            var matching = false
                            if (currentField.fieldName == conditionArray) {
                                matching = true
                            } else if (currentField.type == ZCFieldType.NAME) {
                                matching =
                                    (currentField.fieldName + "." + currentField.prefixLabelName == conditionArray) or
                                            (currentField.fieldName + "." + currentField.firstNameLabelName == conditionArray) or
                                            (currentField.fieldName + "." + currentField.lastNameLabelName == conditionArray) or
                                            (currentField.fieldName + "." + currentField.suffixLabelName == conditionArray)
                            } else if (currentField.type == ZCFieldType.ADDRESS) {
                                matching =
                                    (currentField.fieldName + "." + currentField.addressLine1LabelName == conditionArray) or
                                            (currentField.fieldName + "." + currentField.addressLine2LabelName == conditionArray) or
                                            (currentField.fieldName + "." + currentField.districtCityLabelName == conditionArray) or
                                            (currentField.fieldName + "." + currentField.stateProvinceLabelName == conditionArray) or
                                            (currentField.fieldName + "." + currentField.postalCodeLabelName == conditionArray) or
                                            (currentField.fieldName + "." + currentField.countryLabelName == conditionArray)
                            }

                            // A field is flagged and listed once per rule even when several of its
                            // sub-labels are named.
                            if (matching && !currentConditionFieldList.contains(currentField)) {
                                currentField.isConditionField = true
                                currentConditionFieldList.add(currentField)
                            }
                        }
                        // The raw name is recorded even when no field matched, and repeated names
                        // are kept.
                        currentConditionFields.add(conditionFields.get(conditionIndex) as String)
                    }
                }

                // One criteria object is shared by every task of this rule, so URL, message and
                // value settings from later tasks land on the same instance.
                val taskCriteria = TaskCriteria(condition, currentConditionFields, executeFor)
                taskCriteria.isAllRecordTask = isAlwaysTask

                if (eachRuleObj.has("tasks")) {
                    val tasks: JSONArray = eachRuleObj.get("tasks") as JSONArray
                    // One map per rule, filled across all of its tasks. Type 14 stores the map
                    // itself, so values from tasks after it still show up in the criteria.
                    val valuesMap: HashMap<String, String> = HashMap<String, String>()

                    for (jj in 0 until tasks.length()) {
                        val task = tasks.get(jj) as JSONObject

                        // A missing task_type defaults to 0.
                        val type: Int = if (task.has("task_type")) task.getInt("task_type") else 0

                        if (task.has("task_config")) {
                            val taskConfig = task.getJSONObject("task_config")

                            // FIELDS must be read before VALUES, because VALUES is looked up only
                            // by the names collected here.
                            val taskFields = ArrayList<String>()

                            if (taskConfig.has("FIELDS")) {
                                val taskFieldArray = taskConfig.getJSONArray("FIELDS")

                                for (fieldIndex in 0 until taskFieldArray.length()) {
                                    val taskFieldName = taskFieldArray.getString(fieldIndex)

                                    taskFields.add(taskFieldName)

                                    var taskFieldFound = false
                                    for (zcIndex in zcFields.indices) {
                                        val fieldObj = zcFields.get(zcIndex)
                                        // Every field with this exact fieldName is linked. The
                                        // sub-label search below runs only when none matched.
                                        if (fieldObj.fieldName == taskFieldName) {
                                            if (!currentTaskFields.contains(fieldObj)) {
                                                currentTaskFields.add(fieldObj)
                                            }
                                            var fieldObjRules = fieldObj.fieldRule
                                            // The rule is created on first use and kept on the
                                            // field, so later rules extend it instead of replacing
                                            // it.
                                            if (fieldObjRules == null) {
                                                fieldObjRules = ZCRule()

                                                finalRulesForFormLevel.add(fieldObjRules)
                                                // Only rules created in this iteration are listed
                                                // for an always-run rule. A rule the field already
                                                // had is not added, so it does not get this rule's
                                                // task fields through the else branch below.
                                                if (isAlwaysTask) {
                                                    allRecordsRules.add(fieldObjRules)
                                                }
                                            }

                                            JSONParserKt.addTaskTypeToRule(type, fieldObjRules, taskCriteria)
                                            fieldObj.fieldRule = fieldObjRules

                                            taskFieldFound = true
                                        }
                                    }

                                    // Fallback: the name is matched against bare sub-labels, the
                                    // field name, or "fieldName.subLabel" of NAME and ADDRESS
                                    // fields. One name can link several fields.
                                    if (!taskFieldFound) {
                                        var isFieldFound = false

                                        for (zcIndex in zcFields.indices) {
                                            var zcField = zcFields.get(zcIndex)

                                            if (zcField.type == ZCFieldType.ADDRESS) {
                                                if ((zcField.addressLine1LabelName == taskFieldName) or
                                                    (zcField.addressLine2LabelName == taskFieldName) or
                                                    (zcField.districtCityLabelName == taskFieldName) or
                                                    (zcField.stateProvinceLabelName == taskFieldName) or
                                                    (zcField.postalCodeLabelName == taskFieldName) or
                                                    (zcField.countryLabelName == taskFieldName) or
                                                    (zcField.fieldName == taskFieldName) or
                                                    (zcField.fieldName + "." + zcField.addressLine1LabelName == taskFieldName) or
                                                    (zcField.fieldName + "." + zcField.addressLine2LabelName == taskFieldName) or
                                                    (zcField.fieldName + "." + zcField.districtCityLabelName == taskFieldName) or
                                                    (zcField.fieldName + "." + zcField.stateProvinceLabelName == taskFieldName) or
                                                    (zcField.fieldName + "." + zcField.postalCodeLabelName == taskFieldName) or
                                                    (zcField.fieldName + "." + zcField.countryLabelName == taskFieldName)
                                                ) {
                                                    if (!currentTaskFields.contains(zcField)) {
                                                        currentTaskFields.add(zcField)
                                                    }
                                                    var zcFieldRules = zcField.fieldRule
                                                    if (zcFieldRules == null) {
                                                        zcFieldRules = ZCRule()

                                                        finalRulesForFormLevel.add(zcFieldRules)
                                                        if (isAlwaysTask) {
                                                            allRecordsRules.add(zcFieldRules)
                                                        }
                                                    }

                                                    JSONParserKt.addTaskTypeToRule(
                                                        type,
                                                        zcFieldRules,
                                                        taskCriteria
                                                    )
                                                    zcField.fieldRule = zcFieldRules

                                                    isFieldFound = true
                                                }
                                            } else if (zcField.type == ZCFieldType.NAME) {
                                                if ((zcField.prefixLabelName == taskFieldName) or
                                                    (zcField.firstNameLabelName == taskFieldName) or
                                                    (zcField.lastNameLabelName == taskFieldName) or
                                                    (zcField.suffixLabelName == taskFieldName) or
                                                    (zcField.fieldName == taskFieldName) or
                                                    (zcField.fieldName + "." + zcField.prefixLabelName == taskFieldName) or
                                                    (zcField.fieldName + "." + zcField.firstNameLabelName == taskFieldName) or
                                                    (zcField.fieldName + "." + zcField.lastNameLabelName == taskFieldName) or
                                                    (zcField.fieldName + "." + zcField.suffixLabelName == taskFieldName)
                                                ) {
                                                    if (!currentTaskFields.contains(zcField)) {
                                                        currentTaskFields.add(zcField)
                                                    }
                                                    var zcFieldRules = zcField.fieldRule
                                                    if (zcFieldRules == null) {
                                                        zcFieldRules = ZCRule()

                                                        finalRulesForFormLevel.add(zcFieldRules)
                                                        if (isAlwaysTask) {
                                                            allRecordsRules.add(zcFieldRules)
                                                        }
                                                    }

                                                    JSONParserKt.addTaskTypeToRule(
                                                        type,
                                                        zcFieldRules,
                                                        taskCriteria
                                                    )
                                                    zcField.fieldRule = zcFieldRules

                                                    isFieldFound = true
                                                }
                                            }
                                        }

                                        // Buttons are searched only in detail mode and only when
                                        // no field at all matched the name.
                                        if (!isFieldFound && isDetail) {
                                            for (buttonIndex in buttonsList.indices) {
                                                val buttonObj = buttonsList.get(buttonIndex)
                                                if (buttonObj.linkName == taskFieldName) {
                                                    // A button's rule gets this task only the first time
                                                    // the button is listed for this rule. A repeated
                                                    // name in FIELDS does not add the task again.
                                                    if (!currentTaskButtons.contains(buttonObj)) {
                                                        currentTaskButtons.add(buttonObj)

                                                        var buttonObjRules = buttonObj.buttonRule
                                                        if (buttonObjRules == null) {
                                                            buttonObjRules = ZCRule()
                                                            finalRulesForFormLevel.add(buttonObjRules)
                                                            if (isAlwaysTask) {
                                                                allRecordsRules.add(buttonObjRules)
                                                            }
                                                        }
                                                        JSONParserKt.addTaskTypeToRule(
                                                            type,
                                                            buttonObjRules,
                                                            taskCriteria
                                                        )
                                                        buttonObj.buttonRule = buttonObjRules
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                            if (taskConfig.has("VALUES")) {
                                val valuesObj = taskConfig.getJSONObject("VALUES")

                                for (taskFieldIndex in taskFields.indices) {
                                    val taskFieldName = taskFields.get(taskFieldIndex)
                                    // VALUES entries whose key is not in this task's FIELDS are
                                    // ignored.
                                    if (valuesObj.has(taskFieldName)) {
                                        val taskValue = valuesObj.getString(taskFieldName)
                                        valuesMap.put(taskFieldName, taskValue)
                                    }
                                }

                            }

                            if (taskConfig.has("url")) {
                                val urlString = taskConfig.getString("url")
                                // Type 6 is treated as opening an external URL.
                                if (type == 6) {   // external url
                                    taskCriteria.setOpenUrlValue(urlString)


                                    // An always-run rule gets its own standalone rule for the URL.
                                    // Otherwise the URL task goes on the rule of every matched
                                    // condition field. When the condition is non-empty but no
                                    // field matched, the URL is kept only on the criteria.
                                    if (isAlwaysTask) {
                                        val ruleObj = ZCRule()
                                        ruleObj.isOpenUrlTask = true
                                        ruleObj.addOpenUrlTaskList(taskCriteria)
                                        finalRulesForFormLevel.add(ruleObj)
                                    } else {
                                        if (currentConditionFieldList.size > 0) {
                                            for (confi in 0 until currentConditionFieldList.size) {
                                                var confiFieldObj = currentConditionFieldList.get(confi)
                                                var confiFieldObjRule = confiFieldObj.fieldRule
                                                if (confiFieldObjRule == null) {
                                                    confiFieldObjRule = ZCRule()
                                                    finalRulesForFormLevel.add(confiFieldObjRule)
                                                }
                                                confiFieldObjRule.isOpenUrlTask = true
                                                confiFieldObjRule.addOpenUrlTaskList(taskCriteria)
                                                confiFieldObj.fieldRule = confiFieldObjRule
                                            }
                                        }
                                    }
                                }
                            }

                            if (taskConfig.has("success_message")) {
                                val successMEssage = taskConfig.getString("success_message")
                                // Type 5 is handled like type 6, with the message going to a
                                // standalone rule or to each condition field's rule.
                                if (type == 5) { // success message
                                    taskCriteria.setSuccessMessageValue(successMEssage)

                                    if (isAlwaysTask) {
                                        val ruleObj = ZCRule()
                                        ruleObj.isSuccessMessageTask = true
                                        ruleObj.addSuccessMessageTaskList(taskCriteria)
                                        finalRulesForFormLevel.add(ruleObj)
                                    } else {
                                        if (currentConditionFieldList.size > 0) {
                                            for (confi in 0 until currentConditionFieldList.size) {
                                                var confiFieldObj = currentConditionFieldList.get(confi)
                                                var confiFieldObjRule = confiFieldObj.fieldRule
                                                if (confiFieldObjRule == null) {
                                                    confiFieldObjRule = ZCRule()
                                                    finalRulesForFormLevel.add(confiFieldObjRule)
                                                }
                                                confiFieldObjRule.isSuccessMessageTask = true
                                                confiFieldObjRule.addSuccessMessageTaskList(
                                                    taskCriteria
                                                )
                                                confiFieldObj.fieldRule = confiFieldObjRule
                                            }
                                        }
                                    }
                                }
                            }

                        }

                        // The map reference is stored, not a copy.
                        if (type == 14) {
                            taskCriteria.setValuesHashMap = valuesMap
                        }

                    }
                }


                // Every condition field's rule learns the full condition field list and the fields
                // and buttons this rule acts on.
                if (currentConditionFieldList.size > 0) {
                    for (confi in 0 until currentConditionFieldList.size) {
                        var confiFieldObj = currentConditionFieldList.get(confi)
                        var confiFieldObjRule = confiFieldObj.fieldRule
                        if (confiFieldObjRule == null) {
                            confiFieldObjRule = ZCRule()
                            finalRulesForFormLevel.add(confiFieldObjRule)
                        }

                        confiFieldObjRule.setConditionFieldObjects(currentConditionFieldList)
                        confiFieldObjRule.addToTaskFields(currentTaskFields)

                        if (isDetail) {
                            confiFieldObjRule.addToTaskButtons(currentTaskButtons)
                        }

                        confiFieldObj.fieldRule = confiFieldObjRule
                    }
                } else {
                    // With no matched condition fields, only the rules created for an always-run
                    // rule in this iteration receive the task fields.
                    for (iii in 0 until allRecordsRules.size) {
                        var eachAlwaysTaskRule = allRecordsRules.get(iii)
                        eachAlwaysTaskRule.addToTaskFields(currentTaskFields)

                        if (isDetail) {
                            eachAlwaysTaskRule.addToTaskButtons(currentTaskButtons)
                        }
                    }
                }
                ii++
            }

            // Second pass: each rule also takes in the task fields of its own task fields' rules,
            // skipping ones already present or recorded as parents. For example, rule A acts on F,
            // and F's rule acts on G. A then acts on F and G, unless G is among A's condition
            // fields.
            for (kk in 0 until finalRulesForFormLevel.size) {
                val eachRuleForm = finalRulesForFormLevel.get(kk)

                val eachRuleForm_TaskFields = eachRuleForm.taskFields

                val eachRuleForm_conditionFieldObjects = eachRuleForm.conditionFieldsObjects

                // indices is taken once, so fields appended in this loop are not expanded in the
                // same pass. The expansion goes one level deep per rule.
                for (index in eachRuleForm_TaskFields.indices) {
                    var taskField = eachRuleForm_TaskFields.get(index)
                    var taskType = taskField.fieldRule
                    // Every field put into taskFields by this method had its fieldRule set first,
                    // and the non-null assertion depends on that.
                    taskType!!.addParentFieldsList(eachRuleForm_conditionFieldObjects)

                    val taskTypeTaskFields = taskType.taskFields
                    val taskTypeParentsFields = taskType.parentFieldsList

                    if (taskTypeTaskFields.size > 0) {
                        for (task in 0 until taskTypeTaskFields.size) {
                            var temp = taskTypeTaskFields.get(task)
                            if (!eachRuleForm_TaskFields.contains(temp) && !taskTypeParentsFields.contains(
                                    temp
                                )
                            )
                                eachRuleForm_TaskFields.add(temp)
                        }
                    }
                }

                // The list is passed back to the same rule it was read from.
                eachRuleForm.addToTaskFields(eachRuleForm_TaskFields)

            }
        } catch (ex: JSONException) {
            // Malformed rule JSON: the rules collected so far are returned as they are
        }

        // After a JSONException, the rules built so far are returned, and the fields and buttons
        // keep the changes already made to them.
        return finalRulesForFormLevel
    }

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

/**
 * Companion helpers that turn server responses into action results, file upload values
 * and search choices or display fields.
 */
        @Throws(ZCException::class)
        public fun parseForZCActionResultV2(responseString: String?): ZCActionResult? {
            val zcActionResult = ZCActionResult()
            if (responseString != null && responseString.isNotEmpty()) {
                var statusMessage = ""
                var cancelMessage = ""
                try {
                    val msgJSONObject: JSONObject = JSONObject(responseString)

                    // Code 5020 routes the top-level message to the payment error, and any other
                    // code, or none, routes it to the success message. Both read the same
                    // "message" key.
                    if (JSONParserNew.parseCodeInResponse(msgJSONObject) == 5020) {
                        zcActionResult.setPaymentErrorMessage(msgJSONObject.optString("message"))
                    } else {
                        zcActionResult.setActionsSuccessMessage(msgJSONObject.optString("message"))
                    }

                    if (msgJSONObject.has("code")) {
                        val code: Any? = msgJSONObject.get("code")
                        if (code is Int) {
                            code.toInt()
                        }
                    }

                    if (msgJSONObject.has("error")) {
                        val `object`: Any = msgJSONObject.get("error")

                        // Any "error" key marks the result as failed, even an empty array or an
                        // object.
                        zcActionResult.setError(true)
                        if (`object` is JSONArray) {
                            // A malformed entry ends the scan but keeps the messages collected so far
                            try {
                                for (i in 0 until `object`.length()) {
                                    val eleObj: Any = `object`.get(i)
                                    if (eleObj is String) {
                                        statusMessage += ", $eleObj"
                                    } else if (eleObj is JSONObject) {
                                        // Only the last "cancel_submit" entry is kept, and it
                                        // reaches the status only when no other error text was
                                        // collected.
                                        if (eleObj.optString("task") == "cancel_submit") {
                                            cancelMessage =
                                                ", " + eleObj.optString("message")
                                        } else if (eleObj.optString("task") == "alert") {
                                            val messageLists = eleObj
                                                .optJSONArray("alert_message")
                                            if (messageLists != null) {
                                                for (j in 0 until messageLists.length()) {
                                                    statusMessage += ", " + messageLists.getString(j)
                                                }
                                            }
                                        } else if (eleObj.optString("task") == "field_alert") {
                                            val alertValuesList = eleObj
                                                .optJSONObject("field_alert_values")
                                            if (alertValuesList != null) {
                                                val keys: Iterator<*> = alertValuesList.keys()
                                                while (keys.hasNext()) {
                                                    val nextKey = keys.next() as String
                                                    val btnText = alertValuesList.getString(nextKey)
                                                    // Field alerts become "key*text" with the HTML
                                                    // converted to plain text, for example ",
                                                    // Name*Required".
                                                    statusMessage += ", " + nextKey + "*" + (Html.fromHtml(btnText))
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (e: JSONException) {
                            }
                        } else if (`object` is JSONObject) {
                            val messageLists = `object`
                            try {
                                val keys: Iterator<*> = messageLists.keys()

                                while (keys.hasNext()) {
                                    val nextKey = keys.next() as String
                                    val btnText = messageLists.getString(nextKey)

                                    statusMessage += ", " + nextKey + "*" + (Html
                                        .fromHtml(btnText))
                                }
                            } catch (e: JSONException) {
                            }
                        }
                    }
                    if (msgJSONObject.has("data")) {
                        val dataJSONObject = msgJSONObject.getJSONObject("data")
                        var id: String = ""
                        if (dataJSONObject.has("ID")) {
                            var recordID: Long = 0

                            if (dataJSONObject.getString("ID") != null) {
                                id = dataJSONObject.getString("ID")

                                // A non-numeric ID keeps the record ID at 0, but the raw string is
                                // still used as the lookup choice ID below.
                                try {
                                    recordID = id.toLong()
                                } catch (nfe: NumberFormatException) {
                                }

                            } else {
                                recordID = dataJSONObject.getLong("ID")
                                id = java.lang.Long.toString(recordID)
                            }
                            zcActionResult.setSuccessRecordID(recordID)
                        }
                        // This must come after the ID step, because the choice takes that ID.
                        // Without an "ID" key the choice ID is "".
                        if (dataJSONObject.has("combinedlookupvalue")) {
                            val combinedLookUpValue = dataJSONObject
                                .getString("combinedlookupvalue")

                            zcActionResult.setSuccessLookUpChoiceValue(ZCChoice(id, combinedLookUpValue))
                        }
                        if (dataJSONObject.has("individual_field_value")) {
                            val choiceDisplayFieldsVal = HashMap<String, String>()
                            val fieldValuesObject = dataJSONObject
                                .getJSONObject("individual_field_value")

                            val keys: Iterator<*> = fieldValuesObject.keys()
                            while (keys.hasNext()) {

                                val nextKey = keys.next() as String
                                var nextKeyValue = fieldValuesObject
                                    .optString(nextKey)

                                // The literal "null" also becomes an empty string, so a JSON null
                                // value is not shown as text.
                                if (nextKeyValue == null || nextKeyValue == "null") {
                                    nextKeyValue = ""
                                }

                                choiceDisplayFieldsVal.put(nextKey, nextKeyValue)
                            }
                            // Display values are attached only when "combinedlookupvalue" created
                            // a choice above. Otherwise they are dropped.
                            zcActionResult.getSuccessLookUpChoiceValue()?.setDisplayFieldsValues(
                                choiceDisplayFieldsVal
                            )
                        }
                    }

                    if (msgJSONObject.has("payment_url")) {
                        zcActionResult.setPaymentURL(
                            msgJSONObject
                                .getString("payment_url")
                        )
                    }

                    // "tasks" has two shapes. An object uses the "openurl" key with "type", and an
                    // array uses entries with task "open_url" and "window_type".
                    val tasksObject = msgJSONObject.opt("tasks")
                    if (tasksObject is JSONObject) {
                        val openUrlObject = tasksObject
                            .optJSONObject("openurl")

                        if (openUrlObject != null) {
                            val openURL = openUrlObject
                                .optString("url")

                            zcActionResult.setOpenUrlValue(openURL)
                            zcActionResult.setOpenUrlWindowType(
                                JSONParserNew.parseOpenUrlWindowType(
                                    openUrlObject.optString("type")
                                )
                            )
                            zcActionResult.setOpenUrlIframeName(
                                openUrlObject.optString(
                                    "iframe_name"
                                )
                            )
                            var iframeNameOfZCOpenUrl = zcActionResult.getOpenUrlIframeName()
                            if (iframeNameOfZCOpenUrl == null) {
                                iframeNameOfZCOpenUrl = ""
                            }

                            var urlValue: String? = zcActionResult.getOpenUrlValue()
                            var openUrlWindowType: ZCOpenUrl.WindowType? = zcActionResult.getOpenUrlWindowType()

                            val zcOpenUrlObject = ZCOpenUrl(urlValue!!,openUrlWindowType!!,iframeNameOfZCOpenUrl)

                            zcActionResult.addOpenUrl(zcOpenUrlObject)
                        }
                    } else if (tasksObject is JSONArray) {
                        for (i in 0 until tasksObject.length()) {
                            val taskObject = tasksObject.getJSONObject(i)
                            if (taskObject.optString("task") == "open_url") {
                                val openURL = taskObject.optString("url")
                                val windowType = JSONParserNew.parseOpenUrlWindowType(
                                    taskObject.optString("window_type")
                                )
                                var iframeNameOfZCOpenUrl = taskObject.optString(
                                    "iframe_name"
                                )
                                if (iframeNameOfZCOpenUrl == null) {
                                    iframeNameOfZCOpenUrl = ""
                                }
                                val zcOpenUrlObject = ZCOpenUrl(openURL,windowType,iframeNameOfZCOpenUrl)
                                zcActionResult.addOpenUrl(zcOpenUrlObject)
                            }
                        }
                    }

                    // Only the presence of an "error" key decides failure, whatever it holds.
                    // Collected messages take priority over the cancel message. For example,
                    // errors ["A", "B"] give "Failure, A, B". With no collected messages and a
                    // cancel message "Stop", the status is "Failure, Stop", or just "Failure"
                    // without one.
                    if (zcActionResult.isError()) {
                        if(statusMessage.isEmpty()){
                            statusMessage =  "Failure$cancelMessage"

                        }else{
                            statusMessage =  "Failure$statusMessage"
                        }
                        zcActionResult.setStatus(statusMessage)
                    } else {
                        zcActionResult.setStatus("Success")
                    }
                } catch (e: JSONException) {
                    val string: String = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                    throw ZCException(string, 5, "")
                }
                return zcActionResult
            }
            // A null or empty response yields null rather than an empty result.
            return null
        }

        @Throws(ZCException::class)
        public fun parseAndSetFileUploadResponseV2(
            responseString: String,
            zcRecordValue: ZCRecordValue
        ) {
            try {
                val responseInfo = JSONObject(responseString)
                // A missing "code" defaults to -1, so only an explicit 3000 counts as success.
                val code = responseInfo.optInt("code", -1)
                if (code != 3000) {
                    val string: String = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                    throw ZCException(string, 5, "Error in fileupload")
                } else {
                    // On success without "data", the record value is left unchanged.
                    if (responseInfo.has("data")) {
                        val dataObject = responseInfo.getJSONObject("data")
                        val fileName = dataObject.optString("filename", "")
                        val fieldName = dataObject.optString("field", "")
                        val filePath = dataObject.optString("filepath", "")
                        val fileSize = dataObject.optLong("filesize", 0)
                        val fileType = dataObject.optString("filetype", "")

                        zcRecordValue.setFileValueId(filePath)
                        zcRecordValue.setFileType(fileType)
                        zcRecordValue.setFilesize(fileSize)
                    }
                }
            } catch (e: JSONException) {

            }
        }

        /**
         * Each option becomes one choice. Every key of the option, including "id", is stored as a
         * display field value. A parse error stops the scan, and the choices built so far are
         * still returned.
         */
        public fun parseAdvanceSearchResultV2(response: String, zcField: ZCField): MutableList<ZCChoice> {

            val choices: MutableList<ZCChoice> = mutableListOf()
            try {
                val responseObj = JSONObject(response)
                val options = responseObj.optJSONArray("options")
                if (options != null) {
                    var anyAccent = false
                    for (i in 0 until options.length()) {
                        val obj = options.getJSONObject(i)
                        var id: String = ""
                        val displayFieldMp: HashMap<String, String> = HashMap()
                        val keys = obj.keys()
                        while (keys.hasNext()) {
                            val key: String = keys.next()
                            val value: String = obj.optString(key)
                            if (key == "id") {
                                id = value
                            }
                            displayFieldMp.put(key, value)
                        }
                        val choiceval: String = getChoiceValueInOrder(displayFieldMp, zcField)

                        // The flag is sticky. Once any choice text is not in NFD form (for example
                        // a precomposed "é"), the field stays marked for the rest of the list.
                        if (!anyAccent && (!Normalizer.isNormalized(choiceval, Normalizer.Form.NFD))) {
                            anyAccent = true
                        }
                        zcField.setChoiceListContainsAccentChar(anyAccent)
                        val choice: ZCChoice = ZCChoice(id, choiceval)
                        choice.setDisplayFieldsValues(displayFieldMp)
                        choices.add(choice)


                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return choices

        }


        /**
         * Values are looked up by each display field's label name, in the field's stored order,
         * and each separator goes before its value, the first one included. For example,
         * separators "" and " - " with values "A" and "B" give "A - B". A label missing from the
         * map adds the text "null".
         */
        public fun getChoiceValueInOrder(valuesMap: HashMap<String, String>, zcField: ZCField): String {

            var choiceValue: String = ""
            for (displayField in zcField.getDisplayFieldsForSearch()) {
                choiceValue += displayField!!.getSeparator() + valuesMap.get(displayField.getLabelName())
            }
            return choiceValue
        }

        /**
         * Position k takes the first field whose display order is k, for k from 1 to the list
         * size. Fields with order 0, a repeated order, or an order above the size are dropped. For
         * example, orders [2, 1, 1] give [second, first], and the third field is lost.
         */
        public fun sortDisplayFields(displayFields: ArrayList<DisplayFieldForSearch>): List<DisplayFieldForSearch> {
            val afterSorting = mutableListOf<DisplayFieldForSearch>()
            val count = displayFields.size
            for (i in 0 until count) {
                for (j in 0 until displayFields.size) {
                    if (displayFields[j].getDisplayOrder() == i + 1) {
                        afterSorting.add(displayFields[j])

                        break
                    }
                }
            }
            return afterSorting
        }

        /**
         * This throws JSONException for invalid JSON or a field without "type". The search fields
         * on zcField are replaced only when "fields" is present. Otherwise an empty list is
         * returned and zcField is untouched.
         */
        public fun parseDisplayFieldsForSearch(
            response: String,
            zcField: ZCField
        ): List<DisplayFieldForSearch> {
            val responseObj = JSONObject(response)

            val displayValues = ArrayList<DisplayFieldForSearch>()
            var displayValuesSorted: List<DisplayFieldForSearch> = arrayListOf()
            val fields: JSONArray? = responseObj.optJSONArray("fields")
            if (fields != null) {
                for (i in 0 until fields.length()) {
                    val field: JSONObject = fields.getJSONObject(i)
                    val linkName: String? = field.optString("link_name", null)
                    val labelName: String? = field.optString("display_name", null)
                    val formComID: String? = field.optString("form_component_id", null)
                    val separator: String = field.optString("separator", "")
                    // A missing display order becomes 0, and sortDisplayFields then drops that
                    // field.
                    val displayOrder: Int = field.optInt("display_order", 0)
                    val typecode: Int = field.getInt("type")
                    val fieldType = ZCFieldType.getFieldType(typecode)

                    val displayField: DisplayFieldForSearch = DisplayFieldForSearch(linkName, labelName)
                    displayField.setFormCompID(formComID)
                    displayField.setDisplayOrder(displayOrder)
                    displayField.setFieldType(fieldType)
                    displayField.setSeparator(separator)
                    displayValues.add(displayField)


                }
                displayValuesSorted = sortDisplayFields(displayValues)
                zcField.setDisplayFieldsForSearch(displayValuesSorted)
            }
            return displayValuesSorted

        }

        @Throws(ZCException::class)
        public suspend fun parseAndCallFormEventsV2(
            response: String?,
            form: ZCForm,
            firstOption: Boolean,
            secondOption: Boolean,
            thirdOption: Boolean
        ): ZCActionResult? {
            // This delegates to the fuller overload with both trailing flags set to false.
            return parseAndCallFormEventsV2(response.orEmpty(), form, firstOption, secondOption, thirdOption, false, false)
        }

        // Parses a form event response, applies its errors, tasks, address and CRM link handling,
        // and returns the form action result.
        @Throws(ZCException::class)
        suspend fun parseAndCallFormEventsV2(responseJSON: String, form: ZCForm, isSubmitResponse: Boolean, isPageBreakResponse: Boolean, isPostSubmit: Boolean, isRefreshCall: Boolean, isParallelForked: Boolean): ZCActionResult {
            val infos = ArrayList<String>()
            val alerts = ArrayList<String>()

            var formActionResult = ZCActionResult()
            // The pool is obtained with the negated submit flag, so submit and non-submit
            // responses request it differently.
            val onUserInputThreadPool = JSONParserKt.obtainOnUserInputThreadPool(isSubmitResponse.not())
            try {
                // This is evaluated once and passed to every task parsed below.
                val ziaAllowed = ZOHOCreatorFormUtil.checkIfBackEndDelugeExecutionAllowed(isRefreshCall, form)
                val jsonObject = JSONObject(responseJSON)
                val statusCode = jsonObject.optInt("code", 0)
                // The pricing fields are copied only when code is 3580 and pricing_error_info is
                // present. A missing code reads as 0.
                if (statusCode == 3580) {
                    val pricingErrorObject = jsonObject.optJSONObject("pricing_error_info")

                    if (pricingErrorObject != null) {
                        form.setZiaCustomOCRError(true)

                        val callsPerMonth = pricingErrorObject.optString("calls_per_month")
                        form.setCallsPerMonth(callsPerMonth)

                        val usagePercent = pricingErrorObject.optString("usage_percent")
                        form.setUsagePercent(usagePercent)

                        val isSuperAdmin = pricingErrorObject.optBoolean("is_super_admin")
                        form.setSuperAdmin(isSuperAdmin)

                        val pricingHelpCenterLink = pricingErrorObject.optString("pricing_help_link")
                        form.setPricingHelpLink(pricingHelpCenterLink)
                    }
                }

                if (jsonObject.has("error")) {
                    val errorArray = jsonObject.getJSONArray("error")
                    // Only string entries are joined, separated by ", ". For example, ["a", {},
                    // "b"] gives "a, b", and an empty array sets an empty message.
                    var errorMessage = ""
                    var j = 0
                    val errorLength = errorArray.length()
                    while (j < errorLength) {
                        val errorObject = errorArray.get(j)
                        if (errorObject is String) {
                            if (errorMessage.length > 0) {
                                errorMessage = errorMessage + ", " + errorObject
                            } else {
                                errorMessage = errorObject.toString()
                            }
                        }
                        j++
                    }
                    form.setErrorMessage(errorMessage)
                }

                val tasksJsonArray: JSONArray? = jsonObject.optJSONArray("tasks")
                if (tasksJsonArray != null) {
                    var k = 0
                    val tasksLength = tasksJsonArray.length()
                    while (k < tasksLength) {
                        val taskJsonObject = tasksJsonArray.getJSONObject(k)
                        // getString throws if a task has no "task" key, which ends the whole parse
                        // through the JSONException handler.
                        val isFieldAlert = taskJsonObject.getString("task") == "field_alert"

                        if (!isFieldAlert) {
                            // Tasks are skipped once an onuserinput thread has reported an exception
                            if (!isSubmitResponse || !onUserInputThreadPool.isExceptionOccurredMultiThreading()) {
                                parseJsonObjectV2(taskJsonObject, form, alerts, infos, false, ziaAllowed, false, onUserInputThreadPool)
                            }
                        } else {
                            // Any field_alert task marks the result as an error. Keys from all of
                            // its field_alert_values objects are merged into one map, and a later
                            // duplicate key overwrites an earlier one.
                            formActionResult.setError(true)
                            val responseHashMap = HashMap<String,String>()
                            val fieldAlertValuesJsonArray = taskJsonObject.optJSONArray("field_alert_values")
                            if (fieldAlertValuesJsonArray != null) {
                                var i = 0
                                val size = fieldAlertValuesJsonArray.length()
                                while (i < size) {
                                    val fieldAlertValueJsonObject = fieldAlertValuesJsonArray.getJSONObject(i)
                                    val keysIterator = fieldAlertValueJsonObject.keys()
                                    while (keysIterator.hasNext()) {
                                        val key = keysIterator.next() as String
                                        val value = fieldAlertValueJsonObject.getString(key)
                                        responseHashMap[key] = value
                                    }
                                    i++
                                }
                                // Each field_alert task builds a fresh map, so with several such
                                // tasks the last one's map is the one kept.
                                formActionResult.setStatelessFormErrorResponseHashMap(responseHashMap)
                            }
                        }
                        k++
                    }
                }


                /* If there are address fields available(from parsing response), then set long and lat values to them and recall if the field is having onuserinput
                 * */
                if (JSONParserKt.addressFieldsList.size > 0) {
                    var l = 0
                    val addressFieldsSize = JSONParserKt.addressFieldsList.size
                    while (l < addressFieldsSize) {
                        val addressField = JSONParserKt.addressFieldsList[l]
                        val recordValue = addressField.getRecordValue()
                        if (addressField.isCaptureGeoCoordinates) {
                            // Coordinates already present are kept, and the flag is cleared for
                            // the next response. The field still goes on to trigger its
                            // onuserinput below.
                            if (recordValue!!.isCoordinatesAvailable()) {
                                recordValue.setCoordinatesAvailable(false)
                            } else {
                                val locationAddress = recordValue.getDisplayValue()
                                val latLng = ZOHOCreatorFormUtil.getCoordinates(locationAddress!!)
                                if (latLng.length > 0) {
                                    // The geocoder result is expected as "lat, lng". For example,
                                    // "12.97, 77.59" gives latitude "12.97" and longitude "77.59".
                                    // An empty result blanks both values.
                                    val latLngArray = latLng.split(", ")
                                    val latitude = latLngArray[0]
                                    recordValue.setLatitude(latitude)
                                    val longitude = latLngArray[1]
                                    recordValue.setLongitude(longitude)
                                } else {
                                    recordValue.setLatitude("")
                                    recordValue.setLongitude("")
                                }
                            }
                        } else if (!addressField.isCaptureGeoCoordinatesKeyAvailable) {
                            recordValue!!.setCoordinatesAvailable(false)
                            l++
                            continue
                        } else if (recordValue!!.isCoordinatesAvailable()) {
                            recordValue.setCoordinatesAvailable(false)
                            l++
                            continue
                        } else {
                            recordValue.setLatitude("")
                            recordValue.setLongitude("")
                            l++
                            continue
                        }
                        if (!addressField.isSubformField) {
                            if (addressField.isHasOnUserInputForFormula || addressField.isHasOnUserInput()) {
                                val onUserInputThread = OnUserInputThread(onUserInputThreadPool, addressField, form)
                                // The key joins the field name with the thread name, and putting a
                                // thread under an existing key replaces the earlier entry.
                                val onUserInputThreadKey = addressField.fieldName + onUserInputThread.name
                                onUserInputThread.setThreName(onUserInputThreadKey)
                                onUserInputThreadPool.onUserInputThreadMap.put(onUserInputThreadKey, onUserInputThread)
                                onUserInputThread.start()
                            }
                        } else if (addressField.isHasOnUserInputForFormula) {
                            val subFormField = addressField
                            val subFormRecordValue = subFormField.getRecordValue()
                            val subForm = addressField.baseForm!!
                            val baseSubFormField = subForm.getBaseSubFormField()!!
                            // The base subform field is pointed at this row's entry position
                            // before the thread starts, so the onuserinput runs against the right
                            // subform row.
                            baseSubFormField.setSubFormEntryPosition(subFormRecordValue!!.getSubFormRecordEntryPosition())
                            val onUserThreadOnAddress = OnUserInputThread(onUserInputThreadPool, addressField, form)
                            val onUserInputThreadKey = addressField.fieldName + onUserThreadOnAddress.name
                            onUserThreadOnAddress.setThreName(onUserInputThreadKey)
                            onUserInputThreadPool.onUserInputThreadMap.put(onUserInputThreadKey, onUserThreadOnAddress)
                            onUserThreadOnAddress.start()
                        }
                        l++
                    }
                    // The shared list is reset so that later responses do not process these
                    // address fields again.
                    JSONParserKt.addressFieldsList = ArrayList()
                }


                // Only non-submit responses block here until the running onuserinput threads
                // signal the pool's condition. Submit responses return without waiting.
                if (!isSubmitResponse) {
                    if (onUserInputThreadPool.runningThreadsCount > 0) {
                        val lock = onUserInputThreadPool.getLock()
                        lock.lock()
                        try {
                            onUserInputThreadPool.getLockCondition().await()
                        } finally {
                            lock.unlock()
                        }
                    }

                    if (onUserInputThreadPool.isExceptionOccurredMultiThreading() && onUserInputThreadPool.exceptionFromThread != null) {
                        // Rethrow the exception raised in an onuserinput thread so the parent thread receives it
                        throw onUserInputThreadPool.exceptionFromThread!!
                    }

                    // Resolve CRM lookup fields from the record id held in their "_ID" link field
                    if (JSONParserKt.crmLinkList.size > 0) {
                        var m = 0
                        val crmLinkSize = JSONParserKt.crmLinkList.size
                        while (m < crmLinkSize) {
                            val doubleLinkName = JSONParserKt.crmLinkList.get(m)
                            val zcFieldDoubleLink = form.getZCFieldByLinkName(doubleLinkName)
                            val zcFieldMainRecord = zcFieldDoubleLink?.recordValue!!
                            val recordId = zcFieldMainRecord.getValue()

                            if (doubleLinkName != null && doubleLinkName.endsWith("_ID")) {
                                // This strips the three-character "_ID" suffix. For example,
                                // "Account_ID" resolves the main field "Account".
                                val mainFieldLinkName = doubleLinkName.substring(0, doubleLinkName.length - 3)
                                val zcFieldMainLink = form.getZCFieldByLinkName(mainFieldLinkName)
                                if (zcFieldMainLink != null) {
                                    // The lookup runs only for a non-empty record id on a main
                                    // field that already holds a choice. The first match is used;
                                    // with no match, the record id is paired with the existing
                                    // choice's value.
                                    if (recordId != null && recordId.length > 0) {
                                        val crmChoice = zcFieldMainLink.getRecordValue()!!.getChoiceValue()
                                        if (crmChoice != null) {
                                            val crmChoices = ZOHOCreatorFormUtil.getCRMRecordByID(zcFieldMainLink, recordId)
                                            if (crmChoices.size > 0) {
                                                zcFieldMainLink.setRecordValue(ZCRecordValue(zcFieldMainLink, crmChoices.get(0)))
                                            } else {
                                                zcFieldMainLink.setRecordValue(ZCRecordValue(zcFieldMainLink, ZCChoice(recordId, crmChoice.getValue())))
                                            }
                                        }
                                    }
                                }
                            }
                            m++
                        }
                        // The shared CRM link list is reset after use for the same reason as the
                        // address list.
                        JSONParserKt.crmLinkList = ArrayList()
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Infos are set on every path that reaches here, even when parsing stopped early.
            form?.setInfos(infos)


            // Add all alert messages to the form.
            if (alerts.size > 0) {
                // Alerts are appended to the form's existing messages rather than replacing them.
                val alertMessages = form?.getAlertMessages()
                alertMessages!!.addAll(alerts)
            }
            return formActionResult
        }

/**
 * Holds the task parser; it keeps no state of its own, all results go into the passed form and
 * lists.
 */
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

        /**
         * Requires "code": 3000 and 3001 are the only codes not flagged as errors here, though
         * 3001 is flagged just below. A record ID missing from "data" leaves recordId at -1.
         */
        private fun parseDeleteRecordsResponse(`object`: JSONObject): RecordActionResult {
            val result = RecordActionResult()
            if (!`object`.has("code")) {
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Response code not found")
            }
            val code = `object`.getInt("code")
            if (!(code == 3000 || code == 3001)) {
                result.isError = true
                result.message = `object`.optString("message", ZOHOCreator.resourceString.getString("an_error_has_occured"))
            }
            if (`object`.has("data")) {
                val dataObject = `object`.getJSONObject("data")
                result.recordId = dataObject.optLong("ID", -1)
            }
            var o:Any?
            if (code == 3001) {
                result.isError = true
                o = `object`.opt("error")
            } else {
                o = `object`.opt("tasks")
            }
            if (o != null) {
                parseCrudOperationTaskListResponse(result, o)
            }
            // Any top-level "message" replaces the fallback set above, including on success.
            if (`object`.has("message")) {
                result.message = `object`.getString("message")
            }
            return result
        }

        /**
         * value must be non-null whenever "field_value" yields at least one set. The first model
         * of the first set becomes the selection.
         */
        private fun doARFieldSetValueTask(`object`: JSONObject, value: ZCRecordValue?) {
            val field_value =  `object`.optJSONArray("field_value")
            if(field_value != null){
                val ar_sets = parseARFieldValue(field_value);
                if(ar_sets.size > 0){
                    value!!.appendARSets(ar_sets);
                    value.selectedARModel = ar_sets.get(0).models.get(0);
                }
            }
        }

        /**
         * A JSONException ends parsing early but keeps the sets already built, so the result can
         * be partial. Models for which parseARModel returns null are dropped.
         */
        private fun parseARFieldValue(field_value:JSONArray): ArrayList<ARSet> {

            val arSets: ArrayList<ARSet> = ArrayList();
            try {
                for (i in 0 until field_value.length()) {
                    val set = field_value.get(i) as JSONObject
                    val name = set.optString("ar_set_name","")
                    // Only type 1 is a marker set. Any other value, including a missing one read
                    // as 0, gives a markerless set.
                    val type =  if(set.optInt("ar_set_type")==1) ARSet.Type.MARKER_SET else ARSet.Type.MARKERLESS_SET
                    val id = set.optString("ar_set_id")
                    val arSet = ARSet(name, type, id)
                    val ar_models = set.optJSONArray("ar_models")
                    if (ar_models != null) {
                        for (j in 0 until ar_models.length()) {
                            val model = ar_models.get(j) as JSONObject
                            val arModel = parseARModel(model)
                            if(arModel!=null){
                                arSet.models.add(arModel)
                            }
                        }
                    }
                    arSets.add(arSet)
                }
            } catch (e: JSONException) {
            }
            return arSets
        }

        /**
         * A missing "code" is accepted; only a present code other than 3000 is rejected.
         * ZCExceptions thrown inside the try pass through unchanged, because only JSONException is
         * wrapped, and that is wrapped with code 2.
         */
        public fun parseOnPremiseClientDetails(response: String): java.util.HashMap<String, Any> {
            try {
                val responseJsonObject = JSONObject(response)
                if (responseJsonObject.has("code")) {
                    val code = responseJsonObject.getInt("code")
                    if (code != 3000) {
                        throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Error code: $code")
                    }
                }

                val detailsHashMap = HashMap<String, Any>()

                // The null fallback returns null when the key is absent, so only a non-empty URL
                // is stored.
                val accountsUrl = responseJsonObject.optString("accounts_url", null)
                if (accountsUrl != null && accountsUrl.length > 0) {
                    detailsHashMap["Accounts_URL"] = accountsUrl
                }

                val clientDetailsJsonObj = responseJsonObject.optJSONObject("client_details")
                if (clientDetailsJsonObj != null) {
                    var client_id = clientDetailsJsonObj.optString("client_id")
                    var client_secret = clientDetailsJsonObj.optString("client_secret")
                    // Client ID and secret are stored only as a pair, and only when both are
                    // non-empty.
                    if (client_id.length > 0 && client_secret.length > 0) {
                        detailsHashMap["Client_ID"] = client_id
                        detailsHashMap["Client_Secret"] = client_secret
                    }
                }

                val zcOnPremisePortal = responseJsonObject.optJSONObject("portal_details")
                if (zcOnPremisePortal != null) {
                    detailsHashMap["Portal_Info"] = parsePortalDetailsInfoJsonObjectV2("", zcOnPremisePortal)
                }

                return detailsHashMap
            } catch (e: JSONException) {
                e.printStackTrace()
                val exceptionMessage = "Client Details response parser error: " + e.message
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, exceptionMessage)
            }
        }
        fun parseDeleteRecordsResponseForSingleRecord(response: String?): ZCActionResult {
            val actionResult = ZCActionResult()
            try {
                // The overall error flag mirrors the single record's result. A response without
                // "code" throws from the inner parser with code 5.
                val singleRecordDeleteActionResult = parseDeleteRecordsResponse(JSONObject(response))
                actionResult.setError(singleRecordDeleteActionResult.isError)
                actionResult.recordActionResults.add(singleRecordDeleteActionResult)
                return actionResult
            } catch (e: JSONException) {
                e.printStackTrace()
                val exceptionMessage = e.message
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, exceptionMessage)
            }

        }

        fun parseDeleteRecordsResponseForMultipleRecords(response: String?): ZCActionResult {
            val actionResult = ZCActionResult()
            try {
                val responseJSONObject = JSONObject(response)
                // A missing code is treated as a failure here.
                val isSuccess = parseCodeInResponse(responseJSONObject) == 3000
                if (!isSuccess) {
                    actionResult.setError(true)
                    actionResult.setMainErrorMessage(responseJSONObject.optString("message", ZOHOCreator.resourceString.getString("an_error_has_occured")))
                }
                val ResultObject = responseJSONObject.optJSONArray("result")
                if (ResultObject != null) {
                    val arrList = ArrayList<RecordActionResult>()
                    // The overall result is an error only when every record failed
                    var isAllFailed = true
                    for (i in 0 until ResultObject.length()) {
                        try {
                            val deleteResultJSONObj = ResultObject.get(i) as JSONObject
                            val singleRecordDeleteActionResult = parseDeleteRecordsResponse(deleteResultJSONObj)
                            if (!singleRecordDeleteActionResult.isError) {
                                isAllFailed = false
                            }
                            arrList.add(singleRecordDeleteActionResult)
                        } catch (e: ZCException) {
                            val singleRecordDeleteActionResult = RecordActionResult()
                            singleRecordDeleteActionResult.setError(true)
                            val creatorTask = AlertTask(ZOHOCreator.resourceString.getString("an_error_has_occured"))
                            singleRecordDeleteActionResult.taskActions.add(creatorTask)
                            arrList.add(singleRecordDeleteActionResult)
                        }

                    }
                    // An empty "result" array keeps the error state from the top-level code.
                    if (arrList.isEmpty()) {
                        actionResult.recordActionResults = arrList
                    } else {
                        // A non-empty "result" array decides the overall error flag and replaces
                        // the flag set from the top-level code. With ["ok", "failed"] the action
                        // is not an error even if the top-level code was not 3000.
                        actionResult.setError(isAllFailed)
                        actionResult.recordActionResults = arrList
                    }
                }

                return actionResult
            } catch (e: JSONException) {
                e.printStackTrace()
                val exceptionMessage = e.message
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, exceptionMessage)
            }

        }

        fun parseDuplicateRecordsResponse(response: String?): ZCActionResult {
            val actionResult = ZCActionResult()
            try {
                val responseJSONObject = JSONObject(response)
                var resCode = responseJSONObject.optInt("code", -1)
                var mainMessage: String? = null
                if (resCode == 3001) {
                    val jsonMessage = responseJSONObject.optJSONArray("error")
                    actionResult.setError(true)
                    if (jsonMessage != null) {
                        val messageArrLength = jsonMessage.length()
                        mainMessage = ""
                        // Joins the "error" strings with ", ", e.g. ["A", "B"] gives "A, B".
                        for (index in 0 until messageArrLength) {
                            if (index != 0) {
                                mainMessage = mainMessage + ", "
                            }
                            mainMessage = mainMessage + jsonMessage.getString(index)
                        }
                        actionResult.setMainErrorMessage(mainMessage)
                    }
                } else if (resCode == 3000 && responseJSONObject.has("code")) {

                } else {
                    actionResult.setError(true)
                    actionResult.setMainErrorMessage(responseJSONObject.optString("message", ZOHOCreator.resourceString.getString("an_error_has_occured")))
                    return actionResult
                }

                // A non-empty "message" overrides the joined "error" list for 3001 and becomes the
                // success message for 3000.
                mainMessage = responseJSONObject.optString("message", "")

                if (mainMessage.length > 0) {
                    if (resCode == 3001) {
                        actionResult.setMainErrorMessage(mainMessage)
                    } else {
                        actionResult.setSuccessMessage(mainMessage)
                    }
                }
                return actionResult
            } catch (e: JSONException) {
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, e.message)
            }

        }

        fun parseCustomActionResponse(response: String?): ZCActionResult {
            val actionResult = ZCActionResult()
            try {
                val responseJSONObject = JSONObject(response)
                val resCode = responseJSONObject.optInt("code", -1)
                // A missing code or one other than 3000/3001 ends here as an error. "message" is
                // only the starting text: an "error" array replaces it, and an "error" string also
                // replaces it.
                if (!responseJSONObject.has("code") || !(resCode == 3000 || resCode == 3001)) {
                    actionResult.setError(true)
                    actionResult.setMainErrorMessage(responseJSONObject.optString("message", ZOHOCreator.resourceString.getString("an_error_has_occured")))

                    if (responseJSONObject.has("error")) {
                        val errorTokenObj = responseJSONObject.get("error")
                        if (errorTokenObj is JSONArray) {
                            // Cleared first so that the array entries are not appended to the
                            // "message" text. ["x", "y"] gives "x\ny".
                            actionResult.setMainErrorMessage("")
                            val lngth = (errorTokenObj as JSONArray).length()
                            for (i in 0 until lngth) {
                                if (i != 0) {
                                    actionResult.setMainErrorMessage(actionResult.getMainErrorMessage() + "\n")
                                }
                                actionResult.setMainErrorMessage(actionResult.getMainErrorMessage() + errorTokenObj.get(i))
                            }
                        } else if (errorTokenObj is JSONObject) {

                        } else if (errorTokenObj is String) {
                            actionResult.mainErrorMessage = errorTokenObj
                        }
                    }

                    return actionResult
                }

                var tasksArray: JSONArray?

                if (resCode == 3001) {
                    actionResult.setError(true)
                    tasksArray = responseJSONObject.optJSONArray("error")
                } else {
                    tasksArray = responseJSONObject.optJSONArray("tasks")
                }

                if (tasksArray != null) {
                    val actionResults = RecordActionResult()
                    parseWorkFlowTaskListResponse(actionResults, tasksArray)
                    actionResult.recordActionResults.add(actionResults)
                }

                return actionResult
            } catch (e: JSONException) {
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, e.message)
            }

        }

        /**
         * Builds an HTML fragment in which each non-blank part ends with "</br>". Header "H" and
         * values ["a", ""] give "<strong>H</strong></br>a</br>". Returns null when nothing was
         * appended.
         */
        private fun parseAndGetInfoValue(`object`: JSONObject): String? {
            val result = StringBuffer()
            val headerMessage = `object`.optString("header_message")
            if (!headerMessage.isBlank()) {
                result.append("<strong>$headerMessage</strong>")
                result.append("</br>")
            }
            val infoValuesArray = `object`.optJSONArray("info_values")
            if (infoValuesArray != null) {
                val valuesArrayLength = infoValuesArray.length()
                for (index in 0 until valuesArrayLength) {
                    val infoValueString = infoValuesArray.getString(index)
                    if (!infoValueString.isBlank()) {
                        result.append(infoValueString)
                        result.append("</br>")
                    }
                }
            }

            return if (result.length > 0) result.toString() else null
        }

        /**
         * Any code other than 3000 throws with the server's "message". Components come back in the
         * order of componentLinkNameList, and link names absent from "components" are skipped.
         */
        internal fun parseComponentsDetailsResponse(zcApp: ZCApplication,
                                           componentLinkNameList: List<String>,
                                           response: String): ComponentDetailsInfo {
            var componentDetails: MutableList<ZCComponent> = ArrayList()
            try {
                val responseJSONObject = JSONObject(response)
                val resCode = responseJSONObject.optInt("code", -1)
                if (resCode != 3000) {
                    val sErrorMessage = responseJSONObject.optString("message", ZOHOCreator.resourceString.getString("an_error_has_occured"))
                    val errorMsg = "Response code: $resCode"
                    throw ZCException(sErrorMessage, 5, errorMsg)
                }

                var appInfo: AppInfoInSectionList? = null
                val appInfoJSONObj: JSONObject? = responseJSONObject.optJSONObject("app_info")
                if (appInfoJSONObj != null) {
                    appInfo = parseAppInfoJsonObj(appInfoJSONObj, zcApp)
                }

                val componentsJSONObj = responseJSONObject.optJSONObject("components")
                if (componentsJSONObj != null) {

                    for (componentLinkName in componentLinkNameList) {
                        val componentInfoJSONObj: JSONObject?   = componentsJSONObj.optJSONObject(componentLinkName)
                        if (componentInfoJSONObj != null) {
                            // The display name falls back to the link name, and the component ID
                            // falls back to the string "-1".
                            var componentDisplayName: String        = componentInfoJSONObj.optString("display_name", componentLinkName)
                            var AddRecordTitle: String              = componentInfoJSONObj.optString("add_record_title", "")
                            var EditRecordTitle: String             = componentInfoJSONObj.optString("edit_record_title", "")
                            var reportType: Int                     = componentInfoJSONObj.optInt("report_type", -1)
                            var componentType: ZCComponentType      = ZCComponentType.getComponentType(componentInfoJSONObj.optInt("type", -1), reportType)
                            val componentInstance                   = ZCComponent(zcApp, componentType, componentDisplayName, componentLinkName , -1, null)
                            val componentID                         = componentInfoJSONObj.optString("component_id", "-1")
                            componentInstance.setComponentID(componentID)
                            // Every component built from this response is marked hidden.
                            componentInstance.setComponentHidden(true)
                            componentInstance.setAddRecordTitle(AddRecordTitle)
                            componentInstance.setEditRecordTitle(EditRecordTitle)

                            componentDetails.add(componentInstance)
                        }
                    }
                }

                return ComponentDetailsInfo(appInfo, componentDetails)

            } catch (e: JSONException) {
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, e.message)
            }

        }

        internal fun parseFilePreviewInfoResponse(response: String): ZCFilePreviewInfo{
            try {
                val responseJSONObject = JSONObject(response)
                val resCode = responseJSONObject.optInt("code", -1)
                // 4010 must be checked before the general non-3000 branch, which would otherwise
                // report it with code 5 instead of 9.
                if (resCode == 4010) {
                    throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 9)
                }
                if (resCode != 3000) {
                    val sErrorMessage = ZOHOCreator.resourceString.getString("an_error_has_occured")
                    val errorMsg = "Response code: $resCode"
                    throw ZCException(sErrorMessage, 5, errorMsg)
                }
                val resultObject:JSONObject? = responseJSONObject.optJSONObject("result")
                if(resultObject==null)
                {
                    val sErrorMessage = ZOHOCreator.resourceString.getString("an_error_has_occured")
                    val errorMsg = "Not handled / Not a proper response"
                    throw ZCException(sErrorMessage, 5, errorMsg)
                }
                var previewState:Int = resultObject.optInt("preview_status")
                var totalSize:String = resultObject.optString("file_size")
                // "file_id" is mandatory. Its absence raises JSONException, which is rethrown as a
                // ZCException with code 5. The other two fields default to 0 and "".
                var resultFileId:String = resultObject.getString("file_id")
                return ZCFilePreviewInfo(previewState, totalSize, resultFileId)
            } catch (e: JSONException) {
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, e.message)
            }
        }

        /**
         * Never returns false: success yields true, and every failure throws a ZCException with
         * code 5.
         */
        fun parseSetDefaultWorkSpaceAPIResponse(response: String):Boolean{
            try {
                val responseJSONObj = JSONObject(response)
                val code = parseCodeInResponse(responseJSONObj)
                if (code != 3000)
                {
                    val sErrorMessage = responseJSONObj.optString("message", ZOHOCreator.resourceString.getString("an_error_has_occured"))
                    val errorMsg = "Error code: $code"
                    throw ZCException(sErrorMessage, 5, errorMsg)
                }
                return true
            } catch (e: JSONException) {
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, e.message)
            }

        }

		@Throws(ZCException::class)
		fun parseDemoUsersListResponse(response: String): List<ZCDemoUser> {
			try {
				val responseJSONObject = JSONObject(response)
				val code = parseCodeInResponse(responseJSONObject)

				// Any code other than 3000 is a failure: the server's "message" is shown if
				// present, otherwise the localized generic error, with the code kept as detail.
				if (code != 3000) {
					throw ZCException(
							responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")),
							5,
							"Error code: $code"
					)
				}

				val demoUserList = ArrayList<ZCDemoUser>()
				val usersArray = responseJSONObject.optJSONArray("users")
				if (usersArray != null) {
					for (i in 0 until usersArray.length()) {
						val userObj = usersArray.getJSONObject(i)
						val userId = userObj.optString("user_id")
						val userName = userObj.optString("user_name")
						val emailId = userObj.optString("email_id")
						val roleName = userObj.optString("role_name")
						val roleId = userObj.optString("role_id")
						val profileName = userObj.optString("profile_name")
						val profileId = userObj.optString("profile_id")
						val isDemoUser = userObj.optBoolean("is_demo_user", false)
						val userTypeStr = userObj.optString("user_type")
						// Any other value, including a missing "user_type", maps to USER.
						val userType = if (userTypeStr == "portal_user") {
							ZCDemoUserType.PORTAL_USER
						} else {
							ZCDemoUserType.USER
						}
						// The eighth argument is false for every listed user; only the
						// current-user entry built below passes true.
						val demoUser = ZCDemoUser(
								userId, userName, emailId, roleName, roleId, 
								profileName, profileId, false, isDemoUser, userType
						)
						demoUserList.add(demoUser)
					}
				}
				
				// The current user is listed first, with id "-1"
				val currentUser = ZOHOCreator.getCurrentUser()
				// The current-user entry is added only when the server returned at least one user,
				// so an empty response stays empty.
				if (currentUser != null && demoUserList.isNotEmpty()) {
					var currentUserName = currentUser.displayName
					// Requires at least one email address, which also serves as the name when
					// displayName is null.
					if (currentUserName == null) {
						currentUserName = currentUser.emailAddresses[0]
					}
					val currentUserEmailId = currentUser.emailAddresses[0]
					val allDemoUser = ZCDemoUser(
							"-1", currentUserName, currentUserEmailId, "", "", "", 
							"", true, false, ZCDemoUserType.USER
					)
					// Index 0 keeps this entry ahead of the server's users.
					demoUserList.add(0, allDemoUser)
				}

				return demoUserList
			} catch (e: JSONException) {
				throw ZCException(
						ZOHOCreator.getResourceString().getString("an_error_has_occured"),
						5,
						e.message
				)
			}
		}

		@Throws(ZCException::class)
		fun parseBlueprintInfoResponse(response: String): ZCBlueprintInfo? {
			try {
				val responseJSONObject = JSONObject(response)
				val code = parseCodeInResponse(responseJSONObject)
				// Unlike the other parsers, a non-3000 code returns null instead of throwing.
				if (code == 3000) {
					// blueprint_info, blueprint_field, current_stage and blueprint_id are
					// mandatory: getString throws, which becomes a ZCException. "transitions" may
					// be absent.
					val blueprintInfoJO = responseJSONObject.getJSONObject("blueprint_info")
					val blueprintField = blueprintInfoJO.getString("blueprint_field")
					val currentStage = blueprintInfoJO.getString("current_stage")
					val blueprintId = blueprintInfoJO.getString("blueprint_id")
					val availableTransitions = mutableListOf<ZCBlueprintTransition>()
					val transitionsArray = blueprintInfoJO.optJSONArray("transitions")

					if (transitionsArray != null) {
						for (i in 0 until transitionsArray.length()) {
							val transitionObj = transitionsArray.getJSONObject(i)
							val transitionId = transitionObj.optString("transition_id")
							val displayName = transitionObj.optString("display_name")
							val isCompleted = transitionObj.optBoolean("is_completed", false)
							val description = transitionObj.optString("description")
							val hasConfirmationMessage=transitionObj.has("confirmation_message")
							var confirmationContent=""
							var primaryButtonText=""
							var secondaryButtonText=""
							// When "confirmation_message" is present, its "buttons" array is
							// mandatory; without one both labels stay empty.
							if(hasConfirmationMessage){
								val transitionConfirmationMessageJO=transitionObj.getJSONObject("confirmation_message")
								confirmationContent=transitionConfirmationMessageJO.optString("content")
								val buttonsArray=transitionConfirmationMessageJO.getJSONArray("buttons")
								for(j in 0 until(buttonsArray.length())){
									val buttonJO=buttonsArray.getJSONObject(j)
									val typeInInt=buttonJO.getInt("type")
									// Type 1 sets the primary label and type 2 the secondary one;
									// other types are ignored, and a repeated type keeps the last
									// label.
									when(typeInInt){
										1->primaryButtonText=buttonJO.getString("label")
										2->secondaryButtonText=buttonJO.getString("label")
									}
								}
							}
							val transition = ZCBlueprintTransition(
									transitionId, displayName, isCompleted, description,
									hasConfirmationMessage,confirmationContent,primaryButtonText,secondaryButtonText
							)
							availableTransitions.add(transition)
						}
					}

					val blueprintInfo = ZCBlueprintInfo(
							blueprintId, blueprintField, currentStage, availableTransitions
					)
					return blueprintInfo
				} else {
					return null
				}
			} catch (e: JSONException) {
				throw ZCException(
						ZOHOCreator.getResourceString().getString("an_error_has_occured"),
						5,
						e.message
				)
			}
		}

		/**
		 * Matching is exact and case-sensitive, so "Production" falls back to defaultEnv.
		 */
		private fun getEnvironmentForEnvString(envString: String, defaultEnv: ZCEnvironment = ZCEnvironment.PRODUCTION): ZCEnvironment {
			return when (envString) {
				"development" -> ZCEnvironment.DEVELOPMENT
				"stage" -> ZCEnvironment.STAGE
				"production" -> ZCEnvironment.PRODUCTION
				else -> defaultEnv
			}
		}

		/**
		 * Any value outside 1 to 3 maps to UNKNOWN instead of failing.
		 */
		private fun getComponentTypeForGenericCompTypeInt(compTypeInInt: Int): ZCComponentType {
			return when (compTypeInInt) {
				1 -> ZCComponentType.FORM
				2 -> ZCComponentType.REPORT
				3 -> ZCComponentType.PAGE
				else -> ZCComponentType.UNKNOWN
			}
		}

		@Throws(ZCException::class)
		fun parseConnectionReferencesResponse(response: String): ArrayList<ZCConnection> {
			try {
				val responseJSONObject = JSONObject(response)
				val code = parseCodeInResponse(responseJSONObject)

				if (code != 3000) {
					throw ZCException(
							responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")),
							5,
							"Error code: $code"
					)
				}
				// Defaults to true when the flag is absent.
				var isC6Workspace=responseJSONObject.optBoolean("is_c6_workspace",true)
				val connections = java.util.ArrayList<ZCConnection>()
				val connectionArray = responseJSONObject.optJSONArray("connections")
				if (connectionArray != null) {
					for (i in 0 until connectionArray.length()) {
						val connectionJO = connectionArray.getJSONObject(i)
						val linkName = connectionJO.optString("link_name")
						// A missing "type" reaches getConnectionType as 0.
						val type = ZCConnection.getConnectionType(connectionJO.optInt("type"))
						val isConnected = connectionJO.optBoolean("connected", false)
						// One invalid entry fails the whole response. link_name and service_info
						// are always required; permit_auth is required only for a connection that
						// is not connected.
						if (linkName.isBlank() || !connectionJO.has("service_info") || (!isConnected && !connectionJO.has("permit_auth"))) {
							throw ZCException(
									ZOHOCreator.getResourceString().getString("an_error_has_occured"), 
									5, 
									"Mandatory values are not available in connections response"
							)
						}
						val connection = ZCConnection(linkName, type, isC6Workspace)
						connection.isConnected = isConnected
						// When the key is absent, the value set by the constructor is kept.
						connection.isEnvironmentBased=connectionJO.optBoolean("is_environment_based",connection.isEnvironmentBased)
						val serviceInfoJO = connectionJO.optJSONObject("service_info")
						if (serviceInfoJO != null) {
							connection.serviceLinkName = serviceInfoJO.optString("link_name")
							connection.serviceDisplayName = serviceInfoJO.optString("display_name")
							connection.serviceLogoUrl = serviceInfoJO.optString("logo_url")
						}
						val permitAuthJO = connectionJO.optJSONObject("permit_auth")
						if (permitAuthJO != null) {
							connection.isAuthorizationAllowed = permitAuthJO.optBoolean("allowed", connection.isAuthorizationAllowed)
							connection.authorizationNotAllowedReason = permitAuthJO.optString("reason")
						}
						connections.add(connection)
					}
				}
				return connections
			} catch (e: JSONException) {
				throw ZCException(
						ZOHOCreator.getResourceString().getString("an_error_has_occured"),
						5,
						e.message
				)
			}
		}

		@Throws(ZCException::class)
		fun parseComponentsResponseForConnection(response: String): ArrayList<String> {
			try {
				val responseJSONObject = JSONObject(response)
				val code = parseCodeInResponse(responseJSONObject)

				if (code != 3000) {
					throw ZCException(
							responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")),
							5,
							"Error code: $code"
					)
				}
				val displayNames = java.util.ArrayList<String>()
				val componentArray = responseJSONObject.optJSONArray("components")
				if (componentArray != null) {
					for (i in 0 until componentArray.length()) {
						val componentJO = componentArray.getJSONObject(i)
						val displayName = componentJO.optString("display_name")
						// Blank names are dropped, so the list can be shorter than the array.
						if (displayName.isNotBlank()) {
							displayNames.add(displayName)
						}
					}
				}
				return displayNames
			} catch (e: JSONException) {
				throw ZCException(
						ZOHOCreator.getResourceString().getString("an_error_has_occured"),
						5,
						e.message
				)
			}
		}

		@Throws(ZCException::class)
		fun parseExistingAuthorizationsResponseForConnection(response: String): ZCConnectionAuthorizations {
			try {
				val responseJSONObject = JSONObject(response)
				val code = parseCodeInResponse(responseJSONObject)

				// Code 6050 yields an empty result instead of an error
				if (code == 6050) {
					return ZCConnectionAuthorizations()
				}
				if (code != 3000) {
					throw ZCException(
							responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")),
							5,
							"Error code: $code"
					)
				}
				val authority = ZCConnectionAuthorizations()
				val authorizationsJO = responseJSONObject.optJSONObject("authorizations")
				if (authorizationsJO != null) {
					val authorizationArray = authorizationsJO.optJSONArray("authorization")
					if (authorizationArray != null) {
						authority.setAuthorizations(parseAuthorizationsJsonArray(authorizationArray, ZCConnectionAuthorizationData.Type.ACCOUNT))
					}
					val connectionArray = authorizationsJO.optJSONArray("connection")
					if (connectionArray != null) {
						authority.setConnections(parseAuthorizationsJsonArray(connectionArray, ZCConnectionAuthorizationData.Type.CONNECTION))
					}
				}
				return authority
			} catch (e: JSONException) {
				throw ZCException(
						ZOHOCreator.getResourceString().getString("an_error_has_occured"),
						5,
						e.message
				)
			}
		}

		@Throws(JSONException::class)
		private fun parseAuthorizationsJsonArray(jsonArray: JSONArray, type: ZCConnectionAuthorizationData.Type): java.util.ArrayList<ZCConnectionAuthorizationData> {
			val authorizations = java.util.ArrayList<ZCConnectionAuthorizationData>()
			for (i in 0 until jsonArray.length()) {
				val authorizationJO = jsonArray.getJSONObject(i)
				val id = authorizationJO.optString("id")
				// Entries with a blank or missing id are skipped; a missing name becomes an empty
				// string.
				if (id.isNotBlank()) {
					val name = authorizationJO.optString("name")
					authorizations.add(ZCConnectionAuthorizationData(name,id,type))
				}
			}
			return authorizations
		}

		@Throws(ZCException::class)
		fun parseReuseAuthorizationResponseForConnection(response: String):Boolean {
			try {
				val responseJSONObject = JSONObject(response)
				val code = parseCodeInResponse(responseJSONObject)

				if (code != 3000) {
					throw ZCException(
							responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")),
							5,
							"Error code: $code"
					)
				}
				return true
			} catch (e: JSONException) {
				throw ZCException(
						ZOHOCreator.getResourceString().getString("an_error_has_occured"),
						5,
						e.message
				)
			}
		}

		@Throws(ZCException::class)
		fun parseServiceAuthParamsResponseForConnection(response: String, zcApplication: ZCApplication): ZCConnectionForm {
			try {
				val responseJSONObject = JSONObject(response)
				val code = parseCodeInResponse(responseJSONObject)

				if (code != 3000) {
					throw ZCException(
						responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")),
						5,
						"Error code: $code"
					)
				}

				val fields = ArrayList<ZCField>()
				val fieldHashMap = HashMap<String, ZCField>()
				// Both stay empty when the response has no encryption block.
				var modulus = ""
				var exponent = ""
				val metaJSONObject = responseJSONObject.optJSONObject("meta")
				if (metaJSONObject != null) {
					val encryptionJSONObject = metaJSONObject.optJSONObject("encryption")
					if (encryptionJSONObject != null) {
						modulus = encryptionJSONObject.optString("modulus")
						exponent = encryptionJSONObject.optString("exponent")
					}
					val fieldsArray = metaJSONObject.optJSONArray("fields")
					if (fieldsArray != null) {
						val len = fieldsArray.length()
						for (i in 0 until len) {
							val fieldJSONObject = fieldsArray.getJSONObject(i)
							// A null appLinkName or appOwner throws NullPointerException, which
							// the JSONException handler does not catch.
							val fieldsOfForm = parseFieldV2(zcApplication, fieldJSONObject, zcApplication.appLinkName!!,
								"", zcApplication.appOwner!!, false, null, true, false, false, false)
							if (fieldsOfForm != null) {
								fields.add(fieldsOfForm)
								// If two fields share a name, both stay in the list but the map
								// keeps only the later one.
								fieldHashMap[fieldsOfForm.fieldName] = fieldsOfForm
							}
						}
						// Register each field as a dynamic lookup dependent of the fields it filters on
						for (field in fields) {
							if (field.lookupFilterFields.isNotEmpty()) {
								for (lookupFilterField in field.lookupFilterFields) {
									val filterField = fieldHashMap[lookupFilterField]
									// Filter names with no matching field are ignored.
									if (filterField != null) {
										filterField.dynamicLookupFields?.add(field)
									}
								}
							}
						}
					}
				}
				val connectionForm = ZCConnectionForm(fields)
				connectionForm.fieldHashMap = fieldHashMap
				connectionForm.modulus = modulus
				connectionForm.exponent = exponent
				return connectionForm
			} catch (e: JSONException) {
				throw ZCException(
					ZOHOCreator.getResourceString().getString("an_error_has_occured"),
					5,
					e.message
				)
			}
		}

/**
 * Each parser treats response code 3000 as success.
 */
		@JvmStatic
		@Throws(ZCException::class)
		fun parseAuthorizationCreationResponseForConnection(response: String): ZCActionResult {
			try {
				val actionResult = ZCActionResult()
				val responseJSONObject = JSONObject(response)
				if (parseCodeInResponse(responseJSONObject) == 3000) {
					actionResult.setError(false)
					val tasksJSONArray = responseJSONObject.optJSONArray("tasks")
					if (tasksJSONArray != null) {
						val tasks = ArrayList<Task>()
						for (i in 0 until tasksJSONArray.length()) {
							val task = tasksJSONArray.getJSONObject(i)
							// Tasks other than open_url are ignored, but an open_url task with an
							// unknown handling type or a blank URL fails the whole response.
							if (task.optString("task") == "open_url") {
								val url = task.optString("url", "")
								val handlingTypeStr = task.optString("oauth_handling_type", "")
								val handlingType = when(handlingTypeStr) {
									"url_interception" -> OAuthConnectionAuthorizationTask.HandlingType.TYPE_INTERCEPTION
									"window_post_message" -> OAuthConnectionAuthorizationTask.HandlingType.TYPE_POST_MESSAGE
									else -> null
								}
								if (handlingType != null && url.isNotBlank()) {
									tasks.add(OAuthConnectionAuthorizationTask(url,handlingType))
								} else {
									val message = ZOHOCreator.getResourceString().getString("an_error_has_occured")
									throw ZCException(message, 5, "Invalid response values in Oauth tesk response")
								}
							}
						}
						// Set only when "tasks" is present; an array with no open_url tasks gives
						// an empty list.
						actionResult.setConnectionsTaskActions(tasks)
					}
				} else {
					// A non-3000 code is reported through the result rather than thrown, unlike
					// the other parsers here.
					actionResult.setError(true)
					val errorMessage = responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
					actionResult.setMainErrorMessage(errorMessage)
				}
				return actionResult
			} catch (e: JSONException) {
				val message = ZOHOCreator.getResourceString().getString("an_error_has_occured")
				throw ZCException(message,5,e.message)
			}
		}

		@JvmStatic
		@Throws(ZCException::class)
		fun parseOptionsResponseForConnection(response: String): ArrayList<ZCChoice> {
			try {
				val choices = ArrayList<ZCChoice>()
				val responseJSONObject = JSONObject(response)
				val code = parseCodeInResponse(responseJSONObject)
				if (code == 3000) {
					val optionsJSONArray = responseJSONObject.optJSONArray("options")
					if (optionsJSONArray != null) {
						for (i in 0 until optionsJSONArray.length()) {
							val option = optionsJSONArray.getJSONObject(i)
							// "id" is required and a missing one fails the whole list; a missing
							// text becomes "".
							choices.add(ZCChoice(option.getString("id"), option.optString("text")))
						}
					}
				} else {
					val errorMessage = responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
					throw ZCException(errorMessage, 5, "Error code: $code")
				}
				return choices
			} catch (e: JSONException) {
				val message = ZOHOCreator.getResourceString().getString("an_error_has_occured")
				throw ZCException(message,5,e.message)
			}
		}

		@JvmStatic
		@Throws(ZCException::class)
		fun parseARSets(response: String): ArrayList<ARSet> {
			try {
				val responseJSONObject = JSONObject(response)
				val code = parseCodeInResponse(responseJSONObject)
				if (code == 3000) {
					// Unlike the connection parsers, "ar_sets" is required; without it the
					// JSONException is turned into ZCException.
					val ARSetsJSON = responseJSONObject.getJSONArray("ar_sets")
					val arSetList = ArrayList<ARSet>(ARSetsJSON.length())
					for (i in 0 until ARSetsJSON.length()) {
						val arSetJSON: JSONObject = ARSetsJSON[i] as JSONObject
						val name = arSetJSON.optString("ar_set_name", "")
						// Type 1 is a marker set; any other value, including a missing one (read
						// as 0), gives a markerless set.
						val type: ARSet.Type = if (arSetJSON.optInt("ar_set_type") == 1) ARSet.Type.MARKER_SET else ARSet.Type.MARKERLESS_SET
						val id = arSetJSON.optString("ar_set_id")
						val arSet = ARSet(name, type, id)
						val array = arSetJSON.optJSONArray("ar_models")
						if (array != null) {
							for (j in 0 until array.length()) {
								val arSetObject = array[j] as JSONObject
								val arModel = parseARModel(arSetObject)
								// Models that fail to parse are left out, so a set can end up with
								// no models.
								if (arModel != null) arSet.getModels().add(arModel)
							}
						}
						arSetList.add(arSet)
					}
					return arSetList
				} else {
					val errorMessage = responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
					throw ZCException(errorMessage, 5, "Error code: $code")
				}
			} catch (e: JSONException) {
				val message = ZOHOCreator.getResourceString().getString("an_error_has_occured")
				throw ZCException(message,5,e.message)
			}
		}

		/**
		 * Model file key, model file URL and thumbnail key are required; if any is missing this
		 * returns null and the caller drops the model. A missing id becomes "-1".
		 */
		internal fun parseARModel(modelJson: JSONObject): ARModel? {
			return try {
				val name = modelJson.optString("model_name", "")
				val id = modelJson.optString("model_id", "-1")
				val modelKey = modelJson.getString("model_file_key")
				val modelURL = modelJson.getString("model_file_url")
				val thumbnailKey = modelJson.getString("thumbnail_file_key")
				val hasAnnotation = modelJson.optBoolean("has_annotation", false)
				val arModel = ARModel(name, id, modelKey, modelURL, thumbnailKey, hasAnnotation)

				val markersJSON = modelJson.optJSONArray("markers")
				if (markersJSON != null) {
					val markers : MutableList<ARMarker> = mutableListOf()
					for (i in 0 until markersJSON.length()){
						val markerJSON = markersJSON[i]
						// Entries that are not strings are skipped
						val markerValue = markerJSON as? String
						markerValue?.let {
							val arMarker = ARMarker(markerValue)
							markers.add(arMarker)
						}
					}
					arModel.setMarkers(markers)
				}

				modelJson.optJSONObject("render_details")?.let {
					it.optJSONObject("camera_position")?.let { cameraPositionJSON ->
						val cameraPosition = Vector3D()
						parse3dPosition(cameraPositionJSON, cameraPosition)
						arModel.setCameraPosition(cameraPosition)
					}
				}
				arModel
			} catch (e: JSONException) {
				e.printStackTrace()
				null
			}
		}

		/**
		 * Returns null for the whole array if any entry raises JSONException. Positions are
		 * written into the vectors the annotation already holds.
		 */
		internal fun parseARModelAnnotations(annotationsJSON: JSONArray): ArrayList<ARModelAnnotation>? {
			return try {
				val annotations = ArrayList<ARModelAnnotation>()
				for (j in 0 until annotationsJSON.length()) {
					val annotationObject = annotationsJSON[j] as JSONObject
					val annotation = ARModelAnnotation();
					annotation.setTitle(annotationObject.optString("title", ""))
					annotation.setDescription(annotationObject.optString("text", ""))

					annotationObject.optJSONObject("geometry")?.let { geometry ->
						geometry.optJSONObject("position")?.let { position ->
							parse3dPosition(position, annotation.getGeometryPosition())
						}
					}
					annotationObject.optJSONObject("camera")?.let { camera ->
						camera.optJSONObject("position")?.let { position ->
							parse3dPosition(position, annotation.getCameraPosition())
						}
					}
					annotations.add(annotation)
				}
				annotations
			} catch (e: JSONException) {
				null
			}
		}


		/**
		 * A missing coordinate becomes NaN, since optDouble returns NaN for an absent key.
		 */
		private fun parse3dPosition(position3dJson: JSONObject, vector3D: Vector3D) {
			vector3D.setX(position3dJson.optDouble("x").toFloat())
			vector3D.setY(position3dJson.optDouble("y").toFloat())
			vector3D.setZ(position3dJson.optDouble("z").toFloat())
		}

		@JvmStatic
		@Throws(ZCException::class)
		fun parseAndSetARModelDetailsForReport(response: String, arModel: ARModel) {
			try {
				val responseJSONObject = JSONObject(response)
				val code = parseCodeInResponse(responseJSONObject)
				if (code == 3000) {
					if (responseJSONObject.optJSONArray("annotation") != null) {
						// Annotations become null, not a partial list, when any single annotation
						// fails to parse.
						arModel.setAnnotations(parseARModelAnnotations(responseJSONObject.optJSONArray("annotation")!!))
					}
					responseJSONObject.optJSONObject("render_details")?.let { renderDetails ->
						renderDetails.optJSONObject("camera_position")?.let { cameraPositionJSON ->
							val cameraPosition = Vector3D()
							parse3dPosition(cameraPositionJSON, cameraPosition)
							arModel.setCameraPosition(cameraPosition)
						}
					}
					arModel.setRenderDetailsFetchRequired(false)
				} else {
					val errorMessage = responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
					throw ZCException(errorMessage, 5, "Error code: $code")
				}
			} catch (e: JSONException) {
				e.printStackTrace()
			}
		}


		@JvmStatic
		fun parseAutoFilterOptions(response: String): List<ZCFilter>? {
			try {
				val responseJSONObject = JSONObject(response)
				if (responseJSONObject.optInt("code") == 3000) {
					val autofilters = ArrayList<ZCFilter>()
					val filtersJSONArray: JSONArray = responseJSONObject.getJSONArray("autofilters")
					for (i in 0 until filtersJSONArray.length()) {
						val filtervalues = ArrayList<ZCFilterValue>()
						val filterJSONObject: JSONObject = filtersJSONArray.getJSONObject(i)
						val displayExpr: String = if (filterJSONObject.has("labelname")) {
							filterJSONObject.getString("labelname")
						} else ""
						val labelValue: String = if (filterJSONObject.has("displayname")) {
							filterJSONObject.getString("displayname")
						} else ""
						val isSaturated: Boolean = if (filterJSONObject.has("issaturated")) {
							filterJSONObject.getBoolean("issaturated")
						} else { false }
						val optionsDigest: String? = if (filterJSONObject.has("options_digest")) { filterJSONObject.getString("options_digest") } else { null }

						if (filterJSONObject.has("values")) {
							val valsObj = filterJSONObject["values"]
							val valueJSONArray: JSONArray = filterJSONObject.getJSONArray("values")
							for (j in 0 until valueJSONArray.length()) {
								val valueobj = valueJSONArray[j]
								var id = ""
								var displayText = ""
								// A value is either a plain string or an object with id and HTML value
								if (valueobj is String) {
									id = valueobj as String
									displayText = id
								} else if (valueobj is JSONObject) {
									val valueObj = valueobj as JSONObject
									if (valueObj.has("id")) {
										id = valueObj.getString("id")
									} else {
										id = ""
									}
									if (valueObj.has("value")) {
										displayText = valueObj.getString("value")
										// Entities and tags are reduced to plain text, e.g. "a
										// &amp; b" becomes "a & b".
										val fromHtml = Html.fromHtml(displayText)
										displayText = fromHtml.toString()
									} else {
										displayText = ""
									}
								}

								val vals = ZCFilterValue(id, displayText)
								filtervalues.add(vals)
							}
						}
						val autoFilter = ZCFilter(displayExpr, labelValue, false)
						autoFilter.setOptionsDigest(optionsDigest)
						autoFilter.setSaturated(isSaturated)
						autoFilter.addValues(filtervalues)
						autofilters.add(autoFilter)
					}
					return autofilters
				} else {
					val errorMessage = responseJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
					throw ZCException(errorMessage, 5, "Error code: ${responseJSONObject.optInt("code")}")
				}
			} catch (exce: JSONException) {
				exce.message
			}
			return null
		}

		@JvmStatic
		@Throws(ZCException::class)
		fun parseRecordsCountRespose(response: String): Int {
			try {
				val responseJson: JSONObject = JSONObject(response)
				val code: Int = responseJson.optInt("code")
				if (code != 3000) {
					val errorMessage: String = responseJson.optString("message",ZOHOCreator.getResourceString().getString("an_error_has_occured"))
					throw ZCException(errorMessage, 5, "Error code: $code")
				}
				val result: JSONObject = responseJson.getJSONObject("result")
				// The count arrives as a string, e.g. "42" gives 42; a missing or non-numeric
				// value returns -1 instead of throwing.
				val countStr: String = result.getString("records_count")
				return countStr.toInt()
			} catch (exce: JSONException) {
				exce.message
			} catch (exc: NumberFormatException) {
				exc.message
			}
			return -1
		}

		@JvmStatic
		fun parseOpenUrlWindowType(windowTypeValue: String?): ZCOpenUrl.WindowType {
			if (windowTypeValue.equals("Same window", true)) return ZCOpenUrl.WindowType.SAME_WINDOW
			if (windowTypeValue.equals("New window", true)) return ZCOpenUrl.WindowType.NEW_WINDOW
			if (windowTypeValue.equals("Popup window", true)) return ZCOpenUrl.WindowType.POPUP_WINDOW
			if (windowTypeValue.equals("Parent window", true)) return ZCOpenUrl.WindowType.PARENT_WINDOW
			if (windowTypeValue.equals("iframe", true)) return ZCOpenUrl.WindowType.IFRAME
			return ZCOpenUrl.WindowType.NEW_WINDOW
		}

		@JvmStatic
		fun parseFontDownloadUrls(response: String): java.util.HashMap<String, String>? {
			try {
				val responseJSON = JSONObject(response)
				val code = parseCodeInResponse(responseJSON)
				if (code == 3000) {
					val fontsDownloadMap = HashMap<String, String>()
					val responsejson = responseJSON.getJSONObject("response")
					val regularFontUrl = responsejson.optString("regular")
					val lightFontUrl = responsejson.optString("light")
					val semiboldFontUrl = responsejson.optString("semibold")
					val boldFontUrl = responsejson.optString("bold")
					// Empty URLs are left out, so the map holds only the weights the server sent
					// and may be empty.
					if (regularFontUrl.isNotEmpty()){
						fontsDownloadMap.put("Regular", regularFontUrl)
					}
					if (lightFontUrl.isNotEmpty()){
						fontsDownloadMap.put("Light", lightFontUrl)
					}
					if (semiboldFontUrl.isNotEmpty()){
						fontsDownloadMap.put("SemiBold", semiboldFontUrl)
					}
					if (boldFontUrl.isNotEmpty()){
						fontsDownloadMap.put("Bold", boldFontUrl)
					}
					return fontsDownloadMap
				} else {
					val errorMessage = responseJSON.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
					throw ZCException(errorMessage, 5, "Error code: $code")
				}
			} catch (exce: Exception) {
				val mainMessage = ZOHOCreator.getResourceString().getString("an_error_has_occured")
				throw ZCException(mainMessage, 5, exce.message)
			}
		}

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
                                        ZCRecordValue.getAllowOtherChoiceKey(),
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
                                ZCRecordValue.getAllowOtherChoiceKey(),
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
                        val annotations: ArrayList<ARModelAnnotation>? =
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
