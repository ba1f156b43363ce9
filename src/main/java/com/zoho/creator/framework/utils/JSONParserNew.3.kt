package com.zoho.creator.framework.utils

import android.text.Html
import android.text.Spanned
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.notification.NotificationAppFilter
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.ZCPushNotification
import com.zoho.creator.framework.model.notification.detail.AnnouncementNotification
import com.zoho.creator.framework.model.notification.detail.ApprovalNotification
import com.zoho.creator.framework.model.notification.detail.BluePrintTransitionNotification
import com.zoho.creator.framework.model.notification.detail.RecordMentionNotification
import com.zoho.creator.framework.model.notification.detail.RecordNotification
import com.zoho.creator.framework.model.notification.detail.model.PreferredReport
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail
import java.text.ParseException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {

    companion object {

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
            var activeNotification: ZCNotification?
            if (titleStr != null) {
                // Only JSON-looking addInfo is parsed into a notification. Plain text stays as the
                // title.
                if (titleStr.startsWith("{") || titleStr.startsWith("[")) {
                    try {
                        val addInfoObj = JSONObject(titleStr)
                        activeNotification = parsePushNotificationAdditionalInfo(rfid, addInfoObj)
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
            var category: ZCNotificationCategory = ZCNotificationCategory.UNKNOWN
            if (rfidArr.size >= 3) {
                // toInt throws NumberFormatException when the third field is not numeric. Payloads
                // with fewer than three fields stay UNKNOWN.
                category = parseNotificationCategory(rfidArr[2].toInt())
            }
            return ZCPushNotification(title, subtitleSpanned, rfid, category,activeNotification)
        }

        internal fun parsePushNotificationAdditionalInfo(rfId: String, additionalInfoObj: JSONObject): ZCNotification {
            var category = ZCNotificationCategory.UNKNOWN
            val notificationTimeStr = additionalInfoObj.optString("notification_time", "")
            // The "IST" suffix is rewritten as a numeric offset before parsing. A missing time is
            // "", which fails to parse and leaves the time at -1.
            val notificationTimeIST = notificationTimeStr.replace("IST", "+05:30")

            var notificationTime:Long = -1
            try{
                val d = getNotificationFromDateFormat().parse(notificationTimeIST)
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
    }

}
