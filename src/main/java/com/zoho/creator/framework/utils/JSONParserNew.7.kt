package com.zoho.creator.framework.utils

import android.location.Location
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.ZCGeoFence
import com.zoho.creator.framework.model.components.form.ZCRule
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {

    companion object {

        @Throws(ZCException::class)
        suspend fun parseForFormV2(application: ZCApplication?, jsonString: String?, appId: String, appOwner: String, applink: String, isReport: Boolean, seperatePageEmbed: Boolean): ZCForm? {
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
                    val has_on_validate = metaObj.optBoolean("has_on_load")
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
    }
}
