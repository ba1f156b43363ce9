package com.zoho.creator.framework.utils

import android.text.Html
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import java.text.Normalizer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Companion helpers that turn server responses into action results, file upload values
 * and search choices or display fields.
 */
public class JSONParserNew  {

    public companion object {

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
            return parseAndCallFormEventsV2(response, form, firstOption, secondOption, thirdOption, false, false)
        }

    }

}
