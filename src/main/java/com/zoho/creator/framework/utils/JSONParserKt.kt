package com.zoho.creator.framework.utils

import android.content.ContentValues
import com.zoho.creator.framework.api.ServerVersion
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.components.form.TaskCriteria
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCRule
import com.zoho.creator.framework.model.components.form.ZCSubField
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.framework.model.components.page.ZCCustomFunctionResponse
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.parser.AbstractJsonObjectParser
import java.net.URLDecoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

/**
 * Parser helpers shared by [JSONParserNew], the report parsers and the page utilities, plus the
 * state one form-event parse leaves for its caller: the address fields whose coordinates are still
 * to be resolved and the CRM link fields whose records are still to be fetched.
 */
object JSONParserKt {

    /** Address fields set by form-event tasks; read and reset by JSONParserNew.parseAndCallFormEventsV2. */
    @JvmStatic
    var addressFieldsList: ArrayList<ZCField> = ArrayList()

    /** Link names of EXTERNAL_LINK fields set by form-event tasks ("<field>_ID"). */
    @JvmStatic
    var crmLinkList: ArrayList<String> = ArrayList()

    private var currentOnUserInputThreadPool: OnUserInputThreadPool? = null

    private val INPUT_FIELD_REGEX = Regex("input\\.([A-Za-z0-9_]+)")
    private val NUMBER_REGEX = Regex("^[-+]?\\d+(\\.\\d+)?$")

    /**
     * Marks the fields each Zia field depends on, so that a change of one of them runs the form's
     * on-user-input (and with it the Zia field).
     */
    @JvmStatic
    fun ziaFieldMapping(ziaFields: List<ZCField>, fields: List<ZCField>) {
        for (ziaField in ziaFields) {
            for (dependantName in ziaField.ziaDependantFieldsName) {
                fields.firstOrNull { it.fieldName == dependantName && it !== ziaField }?.isHasZiaField = true
            }
        }
    }

    /**
     * Keeps in each OCR field's model map only the target fields present in the form, and marks
     * the OCR field so that a new file runs its models when any target is present.
     */
    @JvmStatic
    fun customOCRZiaFieldMapping(ocrFields: List<ZCField>, fields: List<ZCField>) {
        val fieldNames = fields.map { it.fieldName }.toHashSet()
        for (ocrField in ocrFields) {
            var hasTarget = false
            for ((_, targetNames) in ocrField.customOCRModelsNameList) {
                targetNames.retainAll { it in fieldNames }
                if (targetNames.isNotEmpty()) {
                    hasTarget = true
                }
            }
            if (hasTarget) {
                ocrField.isHasZiaField = true
            }
        }
    }

    /**
     * Takes the form fields a lookup's criteria names ("input.Field") as the fields that filter its
     * choices. A list sent by the server ("dynamic_lookup_filter_fields") is read later and wins.
     */
    @JvmStatic
    fun parseAndSetLookupFilterCriteria(field: ZCField) {
        val names = ArrayList<String>()
        for (match in INPUT_FIELD_REGEX.findAll(field.lookupCriteriaString ?: "")) {
            val name = match.groupValues[1]
            if (!names.contains(name)) {
                names.add(name)
            }
        }
        if (names.isNotEmpty()) {
            field.lookupFilterFields = names
        }
    }

    @JvmStatic
    fun parseAndGetJsoupDoc(html: String): Element {
        return Jsoup.parseBodyFragment(html)
    }

    /**
     * Image sources in rich text that point at the server with a relative path ("/...") are made
     * absolute, so they load outside a browser session. Other sources are kept.
     */
    @JvmStatic
    fun replaceURLForCreatorImage(value: String): String {
        if (!value.contains("<img", true)) {
            return value
        }
        return Regex("(<img[^>]*?\\ssrc\\s*=\\s*[\"'])(/[^/][^\"']*)", RegexOption.IGNORE_CASE).replace(value) {
            it.groupValues[1] + ZCURL.creatorServerURL + it.groupValues[2]
        }
    }

    @JvmStatic
    fun addTaskTypeToRule(taskType: Int, rule: ZCRule, taskCriteria: TaskCriteria) {
        rule.addTask(taskType, taskCriteria)
    }

    /**
     * A new pool when [createNew] is set (a top-level form event that waits for its threads), else
     * the pool in use, so threads started while a response is applied join the pool being waited on.
     */
    @JvmStatic
    @Synchronized
    fun obtainOnUserInputThreadPool(createNew: Boolean): OnUserInputThreadPool {
        var pool = currentOnUserInputThreadPool
        if (createNew || pool == null) {
            pool = OnUserInputThreadPool()
            currentOnUserInputThreadPool = pool
        }
        return pool
    }

    /**
     * Writes a value from a form-event task into the record value of [field] among [recordValues].
     * For NAME and ADDRESS fields [labelName] picks the part; address fields are queued in
     * [addressFieldsList] for their coordinates.
     */
    @JvmStatic
    fun setValueInRecordValues(
        recordValues: List<ZCRecordValue>,
        field: ZCField,
        choices: List<ZCChoice>,
        choice: ZCChoice?,
        value: String?,
        labelName: String?
    ) {
        val recordValue = recordValues.firstOrNull { it.field != null && it.field.fieldName == field.fieldName } ?: return
        val text = value ?: ""
        val type = field.type
        when {
            type == ZCFieldType.NAME -> when (labelName) {
                field.prefixLabelName -> recordValue.setPrefixValue(text)
                field.firstNameLabelName -> recordValue.setFirstNameValue(text)
                field.lastNameLabelName -> recordValue.setLastNameValue(text)
                field.suffixLabelName -> recordValue.setSuffixValue(text)
            }
            type == ZCFieldType.ADDRESS -> {
                when (labelName) {
                    field.addressLine1LabelName -> recordValue.setAddressLine1Value(text)
                    field.addressLine2LabelName -> recordValue.setAddressLine2Value(text)
                    field.districtCityLabelName -> recordValue.setDistrictCityValue(text)
                    field.stateProvinceLabelName -> recordValue.setStateProvinceValue(text)
                    field.postalCodeLabelName -> recordValue.setPostalCodeValue(text)
                    field.countryLabelName -> recordValue.setCountryValue(text)
                    field.latitudeLabelName -> {
                        recordValue.setLatitude(text)
                        recordValue.setCoordinatesAvailable(text.isNotEmpty())
                    }
                    field.longitudeLabelName -> {
                        recordValue.setLongitude(text)
                        recordValue.setCoordinatesAvailable(text.isNotEmpty())
                    }
                }
                if (!addressFieldsList.contains(field)) {
                    addressFieldsList.add(field)
                }
            }
            ZCFieldType.isMultiChoiceField(type) -> {
                val selected = if (field.isLookup || type == ZCFieldType.USERS_MULTISELECT) ArrayList(choices) else getAvailableChoices(choices, recordValue)
                recordValue.setChoiceValues(selected)
            }
            ZCFieldType.isSingleChoiceField(type) -> {
                var selected = choice ?: choices.firstOrNull()
                if (selected == null && text.isNotEmpty()) {
                    selected = ZCChoice(text, text)
                }
                if (selected == null || selected.key.isNullOrEmpty()) {
                    recordValue.setChoiceValue(null)
                } else if (field.isLookup || type == ZCFieldType.EXTERNAL_FIELD || type == ZCFieldType.INTEGRATION || type == ZCFieldType.USERS) {
                    recordValue.setChoiceValue(selected)
                } else {
                    val known = recordValue.choices.firstOrNull { it.key == selected!!.key }
                    if (known != null) {
                        recordValue.setChoiceValue(known)
                    } else if (recordValue.isAllowotherchoice) {
                        recordValue.setChoiceValue(ZCChoice(ZCRecordValue.getAllowOtherChoiceKey(), ZOHOCreator.getResourceString().getString("other_choice")))
                        recordValue.otherChoiceValue = selected.value
                    } else {
                        recordValue.setChoiceValue(selected)
                    }
                }
            }
            type == ZCFieldType.URL -> recordValue.setUrlValue(text)
            else -> recordValue.setValue(text)
        }
    }

    /**
     * The choices of [choices] that the record value offers, matched by key and returned as the
     * record value's own choice objects. When none of its choices are loaded, [choices] is kept.
     */
    @JvmStatic
    fun getAvailableChoices(choices: List<ZCChoice>, recordValue: ZCRecordValue): ArrayList<ZCChoice> {
        val available = ArrayList<ZCChoice>()
        val fieldChoices = recordValue.choices
        if (fieldChoices.isNullOrEmpty()) {
            available.addAll(choices)
            return available
        }
        for (choice in choices) {
            val match = fieldChoices.firstOrNull { it.key == choice.key }
            if (match != null && !available.contains(match)) {
                available.add(match)
            }
        }
        return available
    }

    /**
     * The application list of the older format, {"applications": [ {...}, ... ]} (an object with an
     * "application" array is accepted as well). Null when the list is missing.
     */
    @JvmStatic
    fun parseAllApplicationList(responseObject: JSONObject): ArrayList<ZCApplication>? {
        val applications = responseObject.opt("applications")
        val appArray: JSONArray = when (applications) {
            is JSONArray -> applications
            is JSONObject -> applications.optJSONArray("application") ?: return null
            else -> return null
        }
        val dateFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US)
        val appList = ArrayList<ZCApplication>()
        for (i in 0 until appArray.length()) {
            val appObject = appArray.optJSONObject(i) ?: continue
            val linkName = appObject.optString("link_name", null) ?: continue
            val appName = appObject.optString("application_name", linkName)
            val owner = appObject.optString("workspace_name", appObject.optString("application_owner", null))
            var creationDate: Date? = null
            appObject.optString("creation_date", null)?.let {
                try {
                    creationDate = dateFormat.parse(it)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            val app = ZCApplication(owner, appName, linkName, false, creationDate)
            app.applicationID = appObject.optString("application_id", "-1")
            app.appCategory = appObject.optInt("category", 1)
            app.dateFormat = appObject.optString("date_format", "")
            app.timeZone = appObject.optString("time_zone", "")
            appList.add(app)
        }
        return appList
    }

    /**
     * One record of an offline report download as a table row: "ID", the record JSON as sent
     * ("ZC_RECORD_JSON", which the report readers parse back) and one column per report column,
     * each value stored in the form the offline readers (CommonOfflineUtil) expect. Dates become
     * epoch milliseconds when the report's date format and time zone are known.
     */
    @JvmStatic
    fun parseAndInsertRecordForOffline(
        recordObject: JSONObject,
        recordsDBHelper: ZCRecordsDBHelper,
        tableName: String,
        report: ZCReport,
        dateFormat: String?,
        timeZone: String?
    ): ContentValues {
        val values = ContentValues()
        values.put("ZC_RECORD_JSON", recordObject.toString())
        val keys = recordObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            if (key == "ID") {
                values.put("ID", recordObject.get(key).toString())
                continue
            }
            val column = report.getColumn(key) ?: continue
            val rawValue = recordObject.get(key)
            if (rawValue == JSONObject.NULL) {
                values.putNull(key)
                continue
            }
            values.put(key, getOfflineValue(column, key, rawValue, recordObject, dateFormat, timeZone))
        }
        return values
    }

    private fun getOfflineValue(column: ZCColumn, key: String, rawValue: Any, recordObject: JSONObject, dateFormat: String?, timeZone: String?): String {
        val text = rawValue.toString()
        val type = column.type
        return when {
            (type == ZCFieldType.DATE || type == ZCFieldType.DATE_TIME || key == "Added_Time" || key == "Modified_Time")
                    && !dateFormat.isNullOrEmpty() && !timeZone.isNullOrEmpty() && text.isNotEmpty() -> {
                val dateText = if (type == ZCFieldType.DATE) "$text 00:00:00" else text
                ZCOfflineUtil.convertDateTimeStringToLong(dateText, dateFormat, timeZone).toString()
            }
            type == ZCFieldType.SUB_FORM || column.isLookup -> {
                val ids = ArrayList<String>()
                val array = toJsonArray(rawValue)
                for (i in 0 until (array?.length() ?: 0)) {
                    val entry = array!!.optJSONObject(i) ?: continue
                    ids.add(entry.optString("linkrecid", entry.optString("ID", entry.optString("value"))))
                }
                if (array == null) text else if (type == ZCFieldType.SUB_FORM) ids.joinToString(",") else ids.joinToString("#@zc_comma@#")
            }
            ZCFieldType.isMultiChoiceField(type) -> {
                val array = toJsonArray(rawValue) ?: return text
                (0 until array.length()).map { array.optString(it) }.joinToString("#@zc_comma@#")
            }
            type == ZCFieldType.EXTERNAL_FIELD && rawValue is JSONObject -> {
                rawValue.optString("id", rawValue.optString("key")) + "#split#" + rawValue.optString("text", rawValue.optString("value"))
            }
            type == ZCFieldType.URL && rawValue is JSONObject -> {
                rawValue.optString("urllink", rawValue.optString("urlvalue"))
            }
            (type == ZCFieldType.AUDIO || type == ZCFieldType.VIDEO || type == ZCFieldType.PHONE_NUMBER) && rawValue is JSONObject -> {
                rawValue.optString("value")
            }
            type == ZCFieldType.NAME -> {
                val subFields = recordObject.optJSONObject("${key}_ZCSUBFIELDS") ?: return text
                val nameObject = JSONObject()
                for (subColumn in column.subColumns ?: emptyList<ZCColumn>()) {
                    val partKey = when (subColumn.subFieldType) {
                        ZCSubField.ZCSubFieldType.PREFIX -> "Prefix"
                        ZCSubField.ZCSubFieldType.FIRST_NAME -> "First_Name"
                        ZCSubField.ZCSubFieldType.LAST_NAME -> "Last_Name"
                        ZCSubField.ZCSubFieldType.SUFFIX -> "Suffix"
                        else -> null
                    }
                    if (partKey != null && subFields.has(subColumn.fieldName)) {
                        nameObject.put(partKey, subFields.optString(subColumn.fieldName))
                    }
                }
                nameObject.toString()
            }
            type == ZCFieldType.ADDRESS -> {
                val addressEntry = (toJsonArray(rawValue)?.optJSONObject(0)) ?: (rawValue as? JSONObject) ?: return text
                val addressObject = JSONObject()
                var latitude = addressEntry.optString("latitude", "")
                var longitude = addressEntry.optString("longitude", "")
                for (subColumn in column.subColumns ?: emptyList<ZCColumn>()) {
                    val subValue = addressEntry.optString(subColumn.fieldName, null) ?: continue
                    when (subColumn.subFieldType) {
                        ZCSubField.ZCSubFieldType.ADDRESS_LINE_1 -> addressObject.put("Address_Line_1", subValue)
                        ZCSubField.ZCSubFieldType.ADDRESS_LINE_2 -> addressObject.put("Address_Line_2", subValue)
                        ZCSubField.ZCSubFieldType.DISTRICT_CITY -> addressObject.put("City", subValue)
                        ZCSubField.ZCSubFieldType.STATE_PROVINCE -> addressObject.put("State", subValue)
                        ZCSubField.ZCSubFieldType.POSTAL_CODE -> addressObject.put("PostalCode", subValue)
                        ZCSubField.ZCSubFieldType.COUNTRY -> addressObject.put("Country", subValue)
                        ZCSubField.ZCSubFieldType.LATITUDE -> latitude = subValue
                        ZCSubField.ZCSubFieldType.LONGITUDE -> longitude = subValue
                        else -> {}
                    }
                }
                if (isValidMapCoordinates(latitude) && isValidMapCoordinates(longitude)) {
                    addressObject.put("LatLong", "$latitude,$longitude")
                }
                addressObject.toString()
            }
            else -> text
        }
    }

    private fun toJsonArray(value: Any): JSONArray? {
        return when (value) {
            is JSONArray -> value
            is JSONObject -> JSONArray().put(value)
            is String -> try {
                if (value.startsWith("[")) JSONArray(value) else if (value.startsWith("{")) JSONArray().put(JSONObject(value)) else null
            } catch (e: JSONException) {
                null
            }
            else -> null
        }
    }

    /** True for a plain decimal number within ±180, e.g. "12.97" or "-77.5"; false for "", "abc" or "NaN". */
    @JvmStatic
    fun isValidMapCoordinates(coordinate: String?): Boolean {
        if (coordinate == null || !NUMBER_REGEX.matches(coordinate.trim())) {
            return false
        }
        val number = coordinate.trim().toDouble()
        return number >= -180 && number <= 180
    }

    /** A Long from a JSON number or numeric text; -1 when the value holds no number. */
    @JvmStatic
    fun getLongFromJsonObject(value: Any?): Long {
        return when (value) {
            is Number -> value.toLong()
            null -> -1L
            else -> value.toString().trim().toLongOrNull() ?: -1L
        }
    }

    /** [dateString] parsed with [pattern] (in the device time zone), or null when it does not match. */
    @JvmStatic
    fun getDateValue(dateString: String?, pattern: String): Date? {
        if (dateString.isNullOrEmpty()) {
            return null
        }
        return try {
            SimpleDateFormat(pattern, Locale.US).parse(dateString)
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * An AR field value of a record: either {"model": {...}, "annotation": [...]} or the model
     * object itself. Null when the model lacks its file keys.
     */
    @JvmStatic
    fun parseARModelValueJson(valueJson: JSONObject): ARModel? {
        val modelJson = valueJson.optJSONObject("model") ?: valueJson
        val arModel = JSONParserNew.parseARModel(modelJson) ?: return null
        val annotations = valueJson.optJSONArray("annotation") ?: modelJson.optJSONArray("annotation")
        if (annotations != null) {
            arModel.setAnnotations(JSONParserNew.parseARModelAnnotations(annotations))
        } else {
            // Annotations and camera position come later from the model details call.
            arModel.setRenderDetailsFetchRequired(true)
        }
        return arModel
    }

    /** The reply of a page function: {"code": 3000, "message": "...", "result": <value>}. */
    @JvmStatic
    @Throws(ZCException::class)
    fun parseForZMLFunctionReturnValues(response: String): ZCCustomFunctionResponse? {
        try {
            val responseObject = JSONObject(response)
            val code = responseObject.optInt("code", -1)
            val message = responseObject.optString("message", responseObject.optString("description", ""))
            val result = responseObject.opt("result") ?: responseObject.opt("return_value") ?: responseObject.opt("data")
            val returnValue = if (result == null || result == JSONObject.NULL) "" else result.toString()
            return ZCCustomFunctionResponse(code, message, returnValue)
        } catch (e: JSONException) {
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "Error in page function response: ${e.message}")
        }
    }

    /**
     * Checks a response body for the errors every API shares (invalid session, code 1030, 1080,
     * an "errorlist") and throws them; other bodies, including non-JSON ones, pass.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun parseCommonAPIErrorResponseAndThrowException(response: String?) {
        val body = response?.trim() ?: return
        if (!body.startsWith("{")) {
            return
        }
        val responseObject = try {
            JSONObject(body)
        } catch (e: JSONException) {
            return
        }
        if (responseObject.has("code") && (responseObject.has("message") || responseObject.has("description"))) {
            val code = responseObject.optInt("code", -1)
            val message = if (responseObject.has("message")) responseObject.optString("message") else responseObject.optString("description")
            AbstractJsonObjectParser.checkAndThrowErrorForResponse(code, message)
        } else if (responseObject.has("errorlist")) {
            val errorList = responseObject.optJSONArray("errorlist") ?: return
            val first = errorList.optJSONObject(0)?.optJSONArray("error") ?: return
            if (first.length() >= 2) {
                AbstractJsonObjectParser.checkAndThrowErrorForResponse(first.optInt(0, -1), first.optString(1))
            }
        }
    }

    /** A request for a file on the server: a relative URL gets the server URL, and its query becomes parameters. */
    @JvmStatic
    fun getCreatorFileDownloadUrlPair(url: String, params: List<BasicNameValuePair>?): URLPair {
        var baseUrl = if (url.startsWith("/")) ZCURL.creatorServerURL + url else url
        val nvPair = ArrayList<BasicNameValuePair>()
        val queryIndex = baseUrl.indexOf('?')
        if (queryIndex >= 0) {
            for (part in baseUrl.substring(queryIndex + 1).split("&")) {
                if (part.isEmpty()) continue
                val nameAndValue = part.split("=", limit = 2)
                nvPair.add(BasicNameValuePair(URLDecoder.decode(nameAndValue[0], "UTF-8"), if (nameAndValue.size > 1) URLDecoder.decode(nameAndValue[1], "UTF-8") else ""))
            }
            baseUrl = baseUrl.substring(0, queryIndex)
        }
        if (params != null) {
            nvPair.addAll(params)
        }
        return URLPair(baseUrl, nvPair, HashMap())
    }

    /** The version of an on-premise server from its build string, e.g. "Build 5.2.1" gives 5.2.1. */
    @JvmStatic
    fun parseOnPremiseWebBuildVersionString(versionString: String): ServerVersion? {
        val version = Regex("\\d+(\\.\\d+)*").find(versionString)?.value ?: return null
        return ServerVersion(version)
    }
}
