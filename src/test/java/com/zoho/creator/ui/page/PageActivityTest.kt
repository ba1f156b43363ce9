package com.zoho.creator.ui.page

import android.content.Intent
import android.webkit.WebView
import com.bralatec.sell.SignedIn
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A page component opened in PageActivity shows the page's HTML from the server in its web view. */
@RunWith(RobolectricTestRunner::class)
class PageActivityTest {

    private var signedIn: SignedIn? = null

    @After
    fun stop() {
        signedIn?.server?.stop()
    }

    @Test
    fun htmlPageIsLoadedFromTheServerIntoTheWebView() {
        val session = SignedIn().also { signedIn = it }
        ZCBaseUtil.setAppStarted(true)
        val app = runBlocking { ZOHOCreator.getApplicationList(null, false) }.first { it.appLinkName == "sales-tracker" }
        val page = runBlocking { ZOHOCreator.getSectionListRepository().getSectionListInfo(app, true, false) }
            .sectionList!!.flatMap { section -> section.components.toList() }.first { it.componentLinkName == "Sales_Overview" }
        val intent = Intent(RuntimeEnvironment.getApplication(), PageActivity::class.java)
            .putExtra(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID, ZCAppSessionManagement.createZCComponentSession(page).objSessionId)
        val activity = Robolectric.buildActivity(PageActivity::class.java, intent).setup().get()
        session.waitFor({
            activity.supportFragmentManager.findFragmentById(R.id.fragment_place)?.let { f ->
                androidx.lifecycle.ViewModelProvider(f)[PageViewModel::class.java].pageContent.value?.let { r -> "${r.status} ${r.data?.take(60)} ${f.javaClass.simpleName} ${activity.findViewById<WebView?>(R.id.webview) === f.view?.findViewById<WebView?>(R.id.webview)}" }
            }
        }) { activity.findViewById<WebView?>(R.id.webview)?.let { shadowOf(it).lastLoadDataWithBaseURL } != null }
        val loaded = shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadDataWithBaseURL
        assertTrue(loaded.data.contains("<h2>Sales overview</h2>"))
        assertTrue(loaded.baseUrl.endsWith("localhost:8085/"))
    }
}
