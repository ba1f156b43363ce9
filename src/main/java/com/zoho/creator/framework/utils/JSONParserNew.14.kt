package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppInfoInSectionList
import com.zoho.creator.framework.model.ComponentDetailsInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.framework.model.components.report.RecordActionResult
import com.zoho.creator.framework.model.components.report.ZCFilePreviewInfo
import com.zoho.creator.framework.model.workflow.AlertTask
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Suppress("UNCHECKED_CAST")
class JSONParserNew {

    companion object {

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

    }
}
