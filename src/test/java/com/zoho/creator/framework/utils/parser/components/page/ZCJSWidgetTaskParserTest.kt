/*
 * Checks ZCJSWidgetTaskParser in two ways. Request URLs are read as positional fields after the
 * zcprotocol scheme, joined by --ZCSeparator--. Navigation task JSON is read into open-URL
 * configurations, and any unreadable input gives null.
 */
package com.zoho.creator.framework.utils.parser.components.page

import android.util.Base64
import com.zoho.creator.framework.model.components.ZCOpenUrl.WindowType
import com.zoho.creator.framework.model.components.page.jswidget.ZCJSWidgetNavigationTask
import com.zoho.creator.framework.model.components.page.jswidget.ZCJSWidgetRequestTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZCJSWidgetTaskParserTest {

    /**
     * The parser reads fields by position, so the order of parts here decides their meaning.
     */
    private fun url(vararg parts: String) = "zcprotocol://" + parts.joinToString("--ZCSeparator--")

    @Test
    fun requestUrlFieldsAreReadByPosition() {
        // NO_WRAP keeps the encoded body free of line breaks that would sit inside the URL. The
        // parser decodes it back.
        val body = Base64.encodeToString("{\"k\":1}".toByteArray(), Base64.NO_WRAP)
        // Parts in order: base URL, task id, request type, path with query, method, body, extra
        // parameters.
        val task = ZCJSWidgetTaskParser.parseJSWidgetRequestUrl(
            url("https://h.example/", "7", "Upload", "api/x?a=1", "POST", body, "b=2"))!!
        // The trailing slash is dropped from the base URL. The path gains a leading slash and
        // loses its query, and "a=1" is joined to the extra "b=2" with "&".
        assertEquals("https://h.example", task.baseUrl)
        assertEquals("7", task.taskId)
        assertEquals(ZCJSWidgetRequestTask.RequestType.UPLOAD, task.requestType)
        assertEquals("/api/x", task.requestPath)
        assertEquals("a=1&b=2", task.urlParams)
        assertEquals("POST", task.method)
        assertEquals("{\"k\":1}", task.requestBody)
    }

    @Test
    fun missingTrailingFieldsKeepDefaultsAndUnknownTypeGivesNull() {
        // Only three parts are given, so the defaults stay: method GET, path "/", and null params
        // and body.
        val task = ZCJSWidgetTaskParser.parseJSWidgetRequestUrl(url("https://h", "3", "DATA"))!!
        assertEquals("GET", task.method)
        assertEquals("/", task.requestPath)
        assertNull(task.urlParams)
        assertNull(task.requestBody)
        // "stream" is not a known request type, so the whole URL gives null.
        assertNull(ZCJSWidgetTaskParser.parseJSWidgetRequestUrl(url("https://h", "3", "stream")))
    }

    @Test
    fun navigationTasksBecomeOpenUrls() {
        // Casts the parsed task, so any task that is not navigation would throw
        // ClassCastException.
        fun nav(config: String) = (ZCJSWidgetTaskParser.parseJSWidgetTask(
            "{\"task\":\"navigation\",\"navigation_configuration\":$config}") as ZCJSWidgetNavigationTask).navigationConfig
        val open = nav("{\"action\":\"open\",\"url\":\"https://x\",\"window\":\"popup\"}")
        assertEquals("https://x", open.openUrlValue)
        assertEquals(WindowType.POPUP_WINDOW, open.openUrlWindowType)
        // Capitalised "Popup" falls back to NEW_WINDOW, so window names are matched
        // case-sensitively here.
        assertEquals(WindowType.NEW_WINDOW, nav("{\"action\":\"open\",\"url\":\"u\",\"window\":\"Popup\"}").openUrlWindowType)
        val close = nav("{\"action\":\"closeAll\"}")
        // closeAll is turned into a script URL opened in the same window.
        assertEquals("#Script:dialog.closeAll", close.openUrlValue)
        assertEquals(WindowType.SAME_WINDOW, close.openUrlWindowType)
        // An unknown action and text that is not JSON both return null instead of throwing.
        assertNull(ZCJSWidgetTaskParser.parseJSWidgetTask("{\"task\":\"navigation\",\"navigation_configuration\":{\"action\":\"fly\"}}"))
        assertNull(ZCJSWidgetTaskParser.parseJSWidgetTask("not json"))
    }
}
