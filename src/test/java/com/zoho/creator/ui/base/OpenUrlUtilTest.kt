/*
 * Checks OpenUrlUtil.openUrl against a host activity whose interceptor records URLs and component
 * loads instead of starting them. It covers which of many queued URLs open and in what order,
 * iframe URLs taken by the screen, and the resolution of server URL forms into components through
 * a local HTTP server. The server tests configure the SDK globals first, then poll the main looper
 * until each component load arrives.
 */
package com.zoho.creator.ui.base

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.interfaces.BuildConfiguration
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.ZCOpenUrl.WindowType
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.openurl.AbstractOpenURLInterceptor
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptor
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptorProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StandInServer
import java.net.InetAddress
import java.util.Collections

/** OpenUrlUtil.openUrl with a screen whose interceptor records what would open instead of starting it. */
@RunWith(RobolectricTestRunner::class)
class OpenUrlUtilTest {

    /**
     * opened and components collect what the interceptor is asked to start. consumeIframes makes
     * the list hook drop iframe URLs, and loadedApp is handed back as the current application.
     */
    class HostActivity : AppCompatActivity(), OpenUrlInterceptorProvider {
        val opened = mutableListOf<Pair<String, WindowType>>()
        val components = mutableListOf<Pair<ZCComponent, Bundle>>()
        var consumeIframes = false
        var loadedApp: ZCApplication? = null

        /**
         * Each call builds a new interceptor that reads the activity's fields when it runs.
         */
        override fun getOpenUrlInterceptor(): OpenUrlInterceptor = object : AbstractOpenURLInterceptor(this, null) {
            // A screen may hand back a read-only list.
            override fun handleOpenUrlList(openUrlList: List<ZCOpenUrl>): List<ZCOpenUrl> = Collections.unmodifiableList(
                    openUrlList.filter { !consumeIframes || it.openUrlWindowType != WindowType.IFRAME })

            // Returning true reports the intent as handled, so nothing else starts it. The URL and
            // window type are recorded.
            override fun handleOpenURLIntentExecution(newIntent: Intent, windowType: WindowType, requestCode: Int): Boolean {
                opened.add(newIntent.dataString!! to windowType)
                return true
            }

            // Records the component with its key-value bundle. The section list is not used.
            override fun handleOpenURLComponentLoading(zcComponent: ZCComponent, windowType: WindowType, keyValueDataMap: Bundle,
                                                       sectionList: MutableList<ZCSection>?): Boolean {
                components.add(zcComponent to keyValueDataMap)
                return true
            }

            override fun getCurrentLoadedApplication() = loadedApp
        }
    }

    private val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()

    /**
     * Each URL's last path segment is its name, which the assertions recover with
     * substringAfterLast('/').
     */
    private fun url(name: String, type: WindowType, windowName: String = "", successive: Boolean = false) =
            ZCOpenUrl("https://example.org/$name", type, windowName).apply { isSuccessive = successive }

    @Test
    fun lastSameOrParentUrlOpensFirstThenTheLastNewWindowTheLastIframePerNameAndEverySuccessiveUrl() {
        // Same and parent windows (a, g), new windows (b, d), iframes named x (c, e) and y (f),
        // plus successive h and i.
        val list = mutableListOf(url("a", WindowType.SAME_WINDOW), url("b", WindowType.NEW_WINDOW),
                url("c", WindowType.IFRAME, "x"), url("d", WindowType.NEW_WINDOW), url("e", WindowType.IFRAME, "x"),
                url("f", WindowType.IFRAME, "y"), url("g", WindowType.PARENT_WINDOW), url("h", WindowType.NEW_WINDOW, successive = true),
                url("i", WindowType.NEW_WINDOW, successive = true))
        val result = OpenUrlUtil.openUrl(activity, null, null, list, -1)
        assertEquals(OpenUrlActionResult.Status.SCHEDULED, result.status)
        // Of a and g only the last, g, opens, and it opens first. Then come the last new window d,
        // the last iframe for each name (e for x, f for y), and every successive URL (h, i) in
        // order.
        assertEquals(listOf("g" to WindowType.PARENT_WINDOW, "d" to WindowType.NEW_WINDOW, "e" to WindowType.IFRAME,
                "f" to WindowType.IFRAME, "h" to WindowType.NEW_WINDOW, "i" to WindowType.NEW_WINDOW),
                activity.opened.map { it.first.substringAfterLast('/') to it.second })
        // openUrl empties the given list in place.
        assertTrue(list.isEmpty())
    }

    @Test
    fun urlsTheScreenTakesForItsIframesReportExecutedInIframe() {
        // With consumeIframes on, both iframe URLs are filtered out by the interceptor.
        activity.consumeIframes = true
        val result = OpenUrlUtil.openUrl(activity, null, url("a", WindowType.IFRAME, "x"),
                mutableListOf(url("b", WindowType.IFRAME, "y")), -1)
        // Nothing is started and the status says the URLs ran in an iframe. With no URL and no
        // list the status is NOT_FOUND.
        assertEquals(OpenUrlActionResult.Status.URLS_EXECUTED_IN_IFRAME, result.status)
        assertTrue(activity.opened.isEmpty())
        assertEquals(OpenUrlActionResult.Status.NOT_FOUND, OpenUrlUtil.openUrl(activity, null, null, null, -1).status)
    }

    @Test
    fun serverUrlFormsOpenTheirComponent() {
        val server = StandInServer()
        try {
            // The domain is the loopback address plus the port that start returns.
            val domain = InetAddress.getLoopbackAddress().hostAddress + ":" + server.start(0)
            // The token issued by the server is what the OAuth helper below hands out.
            val token = server.issueToken("anna@example.com")
            configure(domain, token)
            // The current application that the interceptor reports.
            activity.loadedApp = ZCApplication("bralatec", "Sales Tracker", "sales-tracker", false, null)
            val app = "http://$domain/bralatec/sales-tracker"
            // Six forms: a hash form URL with a query and an encoded zc_NextUrl, a report path, a
            // record-summary path with a record id, the bare app URL, a bare #Page hash and an
            // approvals hash.
            val opened = listOf("$app/#Form:Add_Order?a=1&zc_NextUrl=%23Report%3AAll_Orders", "$app/report/All_Orders",
                    "$app/record-summary/All_Orders/93001", "$app", "#Page:Sales_Overview", "$app/#Approvals:Completed").map { open(it) }
            // The bare app URL opens the Add_Order form, and the completed-approvals hash opens a
            // component named zc_completed.
            assertEquals(listOf(ZCComponentType.FORM to "Add_Order", ZCComponentType.REPORT to "All_Orders",
                    ZCComponentType.REPORT to "All_Orders", ZCComponentType.FORM to "Add_Order", ZCComponentType.PAGE to "Sales_Overview",
                    ZCComponentType.APPROVALS_COMPLETED to "zc_completed"), opened.map { it.first.type to it.first.componentLinkName })
            // Only a=1 stays in the query string. zc_NextUrl is decoded into the bundle, and the
            // record id goes there under RECORD_ID.
            assertEquals("a=1", opened[0].first.queryString)
            assertEquals("#Report:All_Orders", opened[0].second.getString("zc_NextUrl"))
            assertEquals("93001", opened[2].second.getString("RECORD_ID"))
            // Each opened component carries the app link name and owner, including the bare #Page
            // URL.
            assertTrue(opened.all { it.first.appLinkName == "sales-tracker" && it.first.appOwner == "bralatec" })
        } finally {
            // Stopped in finally so the server is shut even when an assertion fails.
            server.stop()
        }
    }

    /**
     * Notes the component count, opens the URL in the same window, then idles the main looper for
     * up to 20 seconds until one new component load is recorded. The URL is the assertion message,
     * so a timeout names the form that failed.
     */
    private fun open(url: String): Pair<ZCComponent, Bundle> {
        val count = activity.components.size
        OpenUrlUtil.openUrl(activity, null, url, WindowType.SAME_WINDOW, null, null, -1)
        val deadline = System.currentTimeMillis() + 20000
        while (activity.components.size == count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(url, count + 1, activity.components.size)
        return activity.components.last()
    }

    /**
     * Sets the SDK's global OAuth helper, build configuration, private directory, both domains and
     * the http prefix to point at the local server, and calls initialize after all of them.
     */
    private fun configure(domain: String, token: String) {
        ZOHOCreator.setOAuthHelper(object : ZCOauthHelper {
            override suspend fun getAccessToken() = token
            override fun isUserSignedIn() = true
            override fun getTransformedUrl(url: String) = url
            override fun checkAndLogout() = false
        })
        ZOHOCreator.setUISDK(false)
        ZOHOCreator.setCreatorPlatform(false)
        ZOHOCreator.setBuildConfiguration(object : BuildConfiguration {
            override fun getAgentVersion() = "1"
            override fun getBypassSSLErrorWithConsent() = false
            override fun getDisableWritingLogs() = true
            override fun getRestrictOffline() = false
        })
        ZCFileUtil.setUserPrivateDirectory(activity.filesDir)
        ZOHOCreator.setDefaultAccountsDomain(domain)
        ZOHOCreator.setDefaultCreatorDomain(domain)
        ZOHOCreator.setPrefix("http")
        ZOHOCreator.initialize(activity.application)
    }
}
