/*
 * Converts approval API replies into models: a page of tasks grouped into per-day lists, the
 * details of one task's record, and the result of an approval action. Each parse first calls
 * checkedJson, which throws ZCException unless the body is JSON whose code is 3000. After that
 * check, most absent keys fall back to defaults rather than failing.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCApprovalTask
import com.zoho.creator.framework.model.components.ZCApprovalTaskList
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalHistory
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** One page of approval tasks, grouped by the day they were submitted, and the forms having tasks of that status. */
class ZCApprovalTaskPage(
    val taskLists: List<ZCApprovalTaskList>,
    val isLastReached: Boolean,
    val formLinkNames: List<String>,
    val formDisplayNames: List<String>
)

/** The record of an approval task ("label: value" rows), its history and what the user may do with it. */
class ZCApprovalRecordDetails(
    val fields: List<Pair<String, String>>,
    val history: List<ZCRecordApprovalHistory>,
    val status: Int,
    val canApprove: Boolean,
    val canRecall: Boolean,
    val approveString: String?,
    val rejectString: String?
)

/**
 * The server message and the URLs the action asks to open, kept in reply order.
 */
class ZCApprovalActionResponse(val message: String, val openUrlList: List<ZCOpenUrl>)

internal object ApprovalTaskParser {

    /**
     * Body that is not JSON: throws with error code 5, putting the action name and the raw body in
     * the detail. JSON whose code is not 3000: throws with the server's message, or the generic
     * text when there is none. For example, {"code":2945,"message":"x"} throws with "x".
     */
    private fun checkedJson(response: String, action: String): JSONObject {
        val json = try {
            JSONObject(response)
        } catch (e: Exception) {
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "$action: $response")
        }
        // A missing code reads as -1, so such a reply fails as well.
        if (json.optInt("code", -1) != 3000) {
            throw ZCException(json.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")), 5, action)
        }
        return json
    }

    fun parseTasks(response: String, appOwner: String, appLinkName: String): ZCApprovalTaskPage {
        val json = checkedJson(response, "Approval tasks")
        // Locale.ENGLISH keeps the digits parseable whatever the device locale is; the day is
        // taken in the device's default time zone.
        val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val lists = ArrayList<ZCApprovalTaskList>()
        val tasks = json.optJSONArray("approvals")
        for (i in 0 until (tasks?.length() ?: 0)) {
            val taskJson = tasks!!.getJSONObject(i)
            val time = taskJson.optString("submitted_time", "")
            val values = ArrayList<String>()
            val fieldValues = taskJson.optJSONArray("field_values")
            // At most three field values are kept per task; a task sending five keeps the first
            // three.
            for (j in 0 until minOf(fieldValues?.length() ?: 0, 3)) {
                values.add(fieldValues!!.getString(j))
            }
            // For a time shaped like yyyy-MM-dd HH:mm..., characters 11 to 15 give HH:mm; a string
            // shorter than 16 characters gives "00:00". The status defaults to 1.
            val task = ZCApprovalTask(appOwner, appLinkName, taskJson.optString("form_link_name"), taskJson.optString("form_display_name"),
                taskJson.optString("record_id"), taskJson.optString("approval_id"), taskJson.optString("submitter"),
                if (time.length >= 16) time.substring(11, 16) else "00:00", taskJson.optInt("status", 1), values)
            // The first ten characters are read as the day. A value that is empty or does not
            // parse falls back to Date(0), so such tasks group under the epoch day.
            val day = try {
                dayFormat.parse(time.take(10))
            } catch (e: ParseException) {
                null
            } ?: Date(0)
            // Each task is compared only with the last list. One day's tasks therefore share a
            // list only while they come in a row, and a day that reappears after another day
            // starts a new list.
            val last = lists.lastOrNull()
            if (last != null && last.timeStamp == day) {
                last.addTask(task)
            } else {
                lists.add(ZCApprovalTaskList(day).also { it.addTask(task) })
            }
        }
        val linkNames = ArrayList<String>()
        val displayNames = ArrayList<String>()
        // The link names and display names are filled in step, so index i in each list refers to
        // the same form. The display name falls back to the link name.
        val forms = json.optJSONArray("forms")
        for (i in 0 until (forms?.length() ?: 0)) {
            val form = forms!!.getJSONObject(i)
            linkNames.add(form.optString("link_name"))
            displayNames.add(form.optString("display_name", form.optString("link_name")))
        }
        // The last page is reached unless the server sends more_records as true, so a missing flag
        // counts as the last page.
        return ZCApprovalTaskPage(lists, !json.optBoolean("more_records", false), linkNames, displayNames)
    }

    fun parseDetails(response: String): ZCApprovalRecordDetails {
        val json = checkedJson(response, "Approval task details")
        val fields = ArrayList<Pair<String, String>>()
        // A missing record or fields array yields an empty list of rows.
        val fieldsJson = json.optJSONObject("record")?.optJSONArray("fields")
        for (i in 0 until (fieldsJson?.length() ?: 0)) {
            val field = fieldsJson!!.getJSONObject(i)
            fields.add(Pair(field.optString("label"), field.optString("value")))
        }
        val history = ArrayList<ZCRecordApprovalHistory>()
        val historyJson = json.optJSONArray("history")
        for (i in 0 until (historyJson?.length() ?: 0)) {
            val item = historyJson!!.getJSONObject(i)
            history.add(ZCRecordApprovalHistory(item.optString("action"), item.optString("approved_by"), item.optString("comments", ""),
                item.optString("date"), item.optString("time", "00:00")))
        }
        // The status defaults to 1, and both permissions default to false. An empty or missing
        // approve or reject label becomes null.
        return ZCApprovalRecordDetails(fields, history, json.optInt("status", 1), json.optBoolean("can_approve", false),
            json.optBoolean("can_recall", false), json.optString("approve_string", "").ifEmpty { null },
            json.optString("reject_string", "").ifEmpty { null })
    }

    fun parseActionResponse(response: String): ZCApprovalActionResponse {
        val json = checkedJson(response, "Approval action")
        val urls = ArrayList<ZCOpenUrl>()
        val urlsJson = json.optJSONArray("open_urls")
        for (i in 0 until (urlsJson?.length() ?: 0)) {
            val item = urlsJson!!.getJSONObject(i)
            // The match ignores case. A missing or unknown window value opens in a new window.
            val windowType = when (item.optString("window", "new window").lowercase(Locale.ENGLISH)) {
                "same window" -> ZCOpenUrl.WindowType.SAME_WINDOW
                "popup window" -> ZCOpenUrl.WindowType.POPUP_WINDOW
                "parent window" -> ZCOpenUrl.WindowType.PARENT_WINDOW
                "iframe" -> ZCOpenUrl.WindowType.IFRAME
                else -> ZCOpenUrl.WindowType.NEW_WINDOW
            }
            urls.add(ZCOpenUrl(item.optString("url"), windowType, item.optString("name", "")))
        }
        return ZCApprovalActionResponse(json.optString("message", ""), urls)
    }
}
