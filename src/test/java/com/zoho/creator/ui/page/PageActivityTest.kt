/*
 * Opens pages in PageActivity under Robolectric against the session's local server and checks what
 * they show and do. The HTML page is loaded into a web view whose client is then fed hand-built
 * URLs. One is a data request whose reply comes back as evaluated JavaScript; the other is a
 * navigation task that starts the report activity. The second page is checked through the texts
 * under its tagged views.
 */
package com.zoho.creator.ui.page

import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import com.bralatec.sell.SignedIn
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Page components in PageActivity: an HTML page with its JS-widget requests and links, and a ZML page. */
@RunWith(RobolectricTestRunner::class)
class PageActivityTest {

    /**
     * Kept in a field so stop() can shut the server down even when the test fails midway.
     */
    private var signedIn: SignedIn? = null

    @After
    fun stop() {
        signedIn?.server?.stop()
    }

    /**
     * The component reaches the activity only as a session id extra created from it.
     */
    private fun open(page: ZCComponent) = Robolectric.buildActivity(PageActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PageActivity::class.java)
            .putExtra(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID, ZCAppSessionManagement.createZCComponentSession(page).objSessionId)
    ).setup().get()

    /**
     * Collects TextView texts depth-first in child order, so a tagged element yields its label and
     * then its value, as in [Orders, 8].
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** What the page's script would ask for when the web view leaves for [url]. */
    private fun request(url: String) = object : WebResourceRequest {
        // The fixed answers describe a main-frame GET started by a gesture, not a redirect, with
        // no headers.
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun htmlPageReadsRecordsThroughItsWidgetAndOpensTheComponentItLinksAndZmlPageShowsTheRecords() {
        val session = SignedIn().also { signedIn = it }
        ZCBaseUtil.setAppStarted(true)
        val app = runBlocking { ZOHOCreator.getApplicationList(null, false) }.first { it.appLinkName == "sales-tracker" }
        // associateBy keys the pages by link name; if two pages share a name, the last one wins.
        val pages = runBlocking { ZOHOCreator.getSectionListRepository().getSectionListInfo(app, true, false) }
            .sectionList!!.flatMap { section -> section.components.toList() }.associateBy { it.componentLinkName }

        val html = open(pages.getValue("Sales_Overview"))
        // The HTML is loaded with a base URL, so the check waits until the last
        // loadDataWithBaseURL call has been recorded.
        session.waitFor { html.findViewById<WebView?>(R.id.webview)?.let { shadowOf(it).lastLoadDataWithBaseURL } != null }
        val webView = shadowOf(html.findViewById<WebView>(R.id.webview))
        assertTrue(webView.lastLoadDataWithBaseURL.data.contains("<h2>Sales overview</h2>"))
        assertTrue(webView.lastLoadDataWithBaseURL.baseUrl.endsWith("localhost:8085/"))

        // the page's "Load" button: ZCJSWidget.request for the latest orders, answered through ZCJSWidget.onResponse
        val s = "--ZCSeparator--"
        // Between the separators sit the request id t1, data, the API path, the method, an empty
        // field and a query for five orders sorted by Order_No descending.
        webView.webViewClient.shouldOverrideUrlLoading(html.findViewById(R.id.webview),
            request("zcprotocol://${s}t1${s}data$s/api/v2/bralatec/sales-tracker/report/All_Orders${s}GET$s${s}limit=5&sortColumns=Order_No:DESC"))
        session.waitFor({ webView.lastEvaluatedJavascript }) { webView.lastEvaluatedJavascript?.contains("onResponse(\"t1\"") == true }
        // Wrapping the call's arguments in brackets turns them into a JSON array:
        // onResponse("t1",200,"...") becomes ["t1",200,"..."], with the status at index 1 and the
        // Base64 body at index 2.
        val reply = JSONArray("[" + webView.lastEvaluatedJavascript.substringAfter("onResponse(").substringBeforeLast(")") + "]")
        assertEquals(200, reply.getInt(1))
        val records = org.json.JSONObject(String(Base64.decode(reply.getString(2), Base64.DEFAULT))).getJSONArray("data")
        // Five rows with the highest order number first match the limit and the descending sort in
        // the query.
        assertEquals(listOf("1031", "1030", "1029", "1028", "1027"), (0 until records.length()).map { records.getJSONObject(it).getString("Order_No") })

        // the page's "Customers" link: a navigation task naming a report of the application
        webView.webViewClient.shouldOverrideUrlLoading(html.findViewById(R.id.webview), request("zcwidgettask://" + Uri.encode(
            """{"task":"navigation","task_id":"n1","navigation_configuration":{"action":"open","url":"#Report:All_Customers","window":"new"}}""")))
        // The started intent is captured inside the condition, because the condition itself only
        // yields a Boolean.
        val opened = session.run { var next: Intent? = null; waitFor { shadowOf(html).nextStartedActivity.also { next = it } != null }; next!! }
        assertEquals("com.zoho.creator.ui.report.base.ReportActivity", opened.component!!.className)
        // The report's component session must store the component named in the #Report: link.
        assertEquals("All_Customers", ZCAppSessionManagement.getZCComponentSessionInfo(
            opened.getStringExtra(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID)!!)!!.storedObj.componentLinkName)

        // a ZML page: its elements show the counts of the stored records
        val zml = open(pages.getValue("Sales_Board"))
        session.waitFor { zml.findViewById<View?>(R.id.zmlLayoutContainer)?.findViewWithTag<View>("order_count") != null }
        val container = zml.findViewById<View>(R.id.zmlLayoutContainer)
        assertEquals(listOf("Orders", "8"), texts(container.findViewWithTag("order_count")))
        assertEquals(listOf("Open", "6"), texts(container.findViewWithTag("open_count")))
        assertEquals(listOf("New", "3"), texts(container.findViewWithTag("new_count")))
        // Polled on its own, and it only needs 1031, the highest order number, among the element's
        // texts.
        session.waitFor { texts(container.findViewWithTag("latest_order")).contains("1031") }
    }
}
