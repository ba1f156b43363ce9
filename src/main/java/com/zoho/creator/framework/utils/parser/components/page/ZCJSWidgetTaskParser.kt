/*
 * Decodes messages from a JS widget into task objects: a custom-scheme URL becomes a request task,
 * and a JSON string becomes a navigation task. The URL payload is split on a separator into
 * positional fields, which helpers trim, decode and reshape into a base URL, path and query before
 * ZCJSWidgetRequestTask is built. Both entry points return null when the input doesn't match a
 * supported shape, and the object keeps no state between calls.
 */
package com.zoho.creator.framework.utils.parser.components.page

import android.util.Base64
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.page.jswidget.ZCJSWidgetNavigationTask
import com.zoho.creator.framework.model.components.page.jswidget.ZCJSWidgetRequestTask
import com.zoho.creator.framework.model.components.page.jswidget.ZCJSWidgetTask
import org.json.JSONException
import org.json.JSONObject

object ZCJSWidgetTaskParser {

    fun parseJSWidgetRequestUrl(url: String): ZCJSWidgetRequestTask? {

        var jsWidgetRequestTask: ZCJSWidgetRequestTask? = null
        // There must be something after the prefix. A bare prefix or any other scheme returns
        // null.
        if (url.startsWith("zcprotocol://") && ("zcprotocol://").length < url.length) {
            val responseValue = url.substring(("zcprotocol://").length)
            // Fields are positional: base URL, task id, request type, path, method, Base64 body,
            // extra query. Missing trailing fields keep their defaults, so five fields leave no
            // body and no extra params. Fields past the seventh are ignored.
            val taskStr = responseValue.split("--ZCSeparator--")
            var requestUrlStr: String = ""
            var requestBaseUrl: String = ""
            var requestUrlParams: String? = null
            var requestType: ZCJSWidgetRequestTask.RequestType? = null
            var reqMethod : String = "GET"
            var dataString : String? = null
            var taskId : String = "-1"
            for (index in taskStr.indices) {
                val value: String = taskStr[index]
                when (index) {
                    0 -> {
                        requestBaseUrl= resolveHostName(value)
                    }
                    1 -> {
                        taskId = value
                    }
                    2 -> {
                        requestType = getRequestType(value)
                    }
                    3 -> {
                        requestUrlStr = value
                    }
                    4 -> {
                        reqMethod = value
                    }
                    5 -> {
                        // An empty body field leaves dataString null rather than an empty string.
                        if(value.isNotEmpty()) {
                            dataString = getBase64DecodeString(value)
                        }
                    }
                    6 -> {
                        requestUrlParams = value
                    }
                }
            }
            val urlParamsPair = resolveRequestUrlPathAndParams(requestUrlStr, requestUrlParams)
            // An unrecognised or missing request type yields null even when every other field
            // parsed.
            if(requestType != null) {
                jsWidgetRequestTask = ZCJSWidgetRequestTask(taskId, requestType, reqMethod, requestBaseUrl, urlParamsPair.first, urlParamsPair.second, dataString)
            }
        }
        return jsWidgetRequestTask
    }

    private fun resolveHostName(stringValue: String): String {
        var hostUrl = stringValue
        // Exactly one trailing slash is dropped, so the base joins the slash-prefixed path without
        // doubling it.
        if(stringValue.isNotEmpty() && stringValue.endsWith("/")) {
            hostUrl = stringValue.substring(0, stringValue.length - 1)
        }
        return hostUrl
    }

    private fun resolveRequestUrlPathAndParams(requestPath: String, requestUrlParams: String?) : Pair<String, String?> {
        var pathStr = requestPath
        // The path is normalised to start with '/', so an empty path becomes "/".
        if(!pathStr.startsWith("/")) {
            pathStr = "/$pathStr"
        }
        var urlParams = requestUrlParams
        if(pathStr.contains('?')) {
            // limit = 2 keeps any later '?' inside the query part. A path like "/x?" becomes "/x"
            // and leaves the params unchanged.
            val pathArr = pathStr.split('?', limit = 2)
            pathStr = pathArr[0]
            if(pathArr.size > 1 && pathArr[1].isNotEmpty()) {
                // The query from the path comes first: path "/x?a=1" with params "b=2" gives
                // ("/x", "a=1&b=2"), while null or blank params give "a=1".
                urlParams =
                    requestUrlParams?.run {
                        if(isBlank()) pathArr[1]
                        else "${pathArr[1]}&$requestUrlParams"
                    } ?: pathArr[1]
            }
        }
        return Pair(pathStr, urlParams)
    }

    fun parseJSWidgetTask(task: String) : ZCJSWidgetTask? {

        try {
            val jsWidgetTaskStr = JSONObject(task)
            // A missing task key matches no branch, so the result is null.
            val taskName = jsWidgetTaskStr.optString("task")

            jsWidgetTaskStr.optString("task_id")
            when (taskName) {
                "navigation" -> {

                    var navConfig: ZCOpenUrl? = null
                    val navigationConfigJson = jsWidgetTaskStr.optJSONObject("navigation_configuration")
                    if(navigationConfigJson != null) {
                        // Only these five actions produce a task. Back, reload, close and closeAll
                        // map to fixed script tags in the same window, while open takes the url
                        // and window from the JSON.
                        when (navigationConfigJson.optString("action")) {
                            "back" -> {
                                navConfig = ZCOpenUrl(scriptTag = "#Script:page.back", windowType = ZCOpenUrl.WindowType.SAME_WINDOW)
                            }
                            "open" -> {
                                // An unknown or missing window value falls back to NEW_WINDOW.
                                val windowType = getWindowType(navigationConfigJson.optString("window"))
                                navConfig = ZCOpenUrl(navigationConfigJson.optString("url"), windowType)
                            }
                            "reload" -> {
                                navConfig = ZCOpenUrl(scriptTag = "#Script:page.reload", windowType = ZCOpenUrl.WindowType.SAME_WINDOW)
                            }
                            "close" -> {
                                navConfig = ZCOpenUrl(scriptTag = "#Script:dialog.close", windowType = ZCOpenUrl.WindowType.SAME_WINDOW)
                            }
                            "closeAll" -> {
                                navConfig = ZCOpenUrl(scriptTag = "#Script:dialog.closeAll", windowType = ZCOpenUrl.WindowType.SAME_WINDOW)
                            }
                        }
                        if(navConfig != null){
                            return  ZCJSWidgetNavigationTask(navConfig)
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            // Malformed JSON is logged and ends in null, the same as an unsupported task.
            e.printStackTrace()
        }
        return null
    }
    private fun getRequestType(wrapperView: String):ZCJSWidgetRequestTask.RequestType? {
        // Matching here ignores case, unlike getWindowType, which is case-sensitive.
        return when(wrapperView.lowercase()){
            "data" -> return ZCJSWidgetRequestTask.RequestType.DATA
            "download" -> return  ZCJSWidgetRequestTask.RequestType.DOWNLOAD
            "upload" -> return  ZCJSWidgetRequestTask.RequestType.UPLOAD
            else -> null
        }
    }
    private fun getWindowType(wrapperView: String, defaultWindowType: ZCOpenUrl.WindowType = ZCOpenUrl.WindowType.NEW_WINDOW):ZCOpenUrl.WindowType {
        return when(wrapperView){
            "iframe"-> ZCOpenUrl.WindowType.IFRAME
            "parent" ->  ZCOpenUrl.WindowType.PARENT_WINDOW
            "same" -> ZCOpenUrl.WindowType.SAME_WINDOW
            "new" -> ZCOpenUrl.WindowType.NEW_WINDOW
            "popup" -> ZCOpenUrl.WindowType.POPUP_WINDOW
            else -> defaultWindowType
        }
    }

    private fun getBase64DecodeString(encodedString: String) : String? {
        var decodedString = encodedString
        try {
            // Invalid input throws IllegalArgumentException, which is caught below so the raw
            // field is returned as the body. Decoded bytes are read as UTF-8.
            val decodedBytes = Base64.decode(encodedString, Base64.DEFAULT)
            decodedString = String(decodedBytes, Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            // Not a valid Base64 string, keep the original encodedString
        }
        return decodedString
    }
}
