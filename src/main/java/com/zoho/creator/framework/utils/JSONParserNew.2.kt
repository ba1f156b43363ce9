package com.zoho.creator.framework.utils

import android.text.Spanned
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.report.RecordActionResult
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.ZCNotificationListInfo
import com.zoho.creator.framework.model.workflow.ActionCancelTask
import com.zoho.creator.framework.model.workflow.OpenURLTask
import com.zoho.creator.framework.model.workflow.SuccessMessageTask
import com.zoho.creator.framework.model.workflow.Task
import com.zoho.creator.framework.model.workflow.TaskFactory
import com.zoho.creator.framework.user.ZOHOUser
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Stateless parser for API responses into framework models. Across these methods a response "code"
 * of 3000 means success and any other value is treated as failure.
 */
class JSONParserNew {

    companion object {

        /**
         * Captures the quoted value between href= " and " target, so an anchor string yields just
         * its link. The .* is greedy, so with several quoted segments the capture runs to the last
         * " target.
         */
        private val A_HREF_SPLIT_REGEX = Regex("href= \"(.*)\" target")

        /**
         * Expects day name, month name, day, 12-hour time, zone and year. Locale.US keeps English
         * day and month names parseable whatever the device locale is. One instance is shared by
         * every call.
         */
        val notificationFromDateFormat = SimpleDateFormat("E MMM dd hh:mm:ss z yyyy", Locale.US)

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
            // A non-empty mobilePortalUrl wins as the portal name; otherwise the scheme-stripped
            // portal url is used.
            val portalName = mobilePortalUrl.ifEmpty { portalUrl }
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

    }
}
