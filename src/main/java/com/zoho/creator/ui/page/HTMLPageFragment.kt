/*
 * Shows a page component's HTML in a WebView and routes the page's links. onViewCreated wires the
 * view model, the JavaScript bridge and a WebViewClient that passes resource requests to an
 * intercepting client and sends navigations to handleUrl. When pageContent arrives, it is either
 * loaded into the WebView against the creator server URL or, if it starts with a <zml tag, this
 * fragment is swapped for ZMLPageFragment. widgetResponse answers are pushed back to the page as
 * script. Content is fetched only when the view model holds none, so a recreated view reuses what
 * is already loaded.
 */
package com.zoho.creator.ui.page

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.page.jswidget.ZCJSWidgetNavigationTask
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.parser.components.page.ZCJSWidgetTaskParser
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.OpenUrlUtil
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.openurl.AbstractOpenURLInterceptor
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptor
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptorProvider
import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerFragment
import org.json.JSONObject

/**
 * An HTML page in a WebView. The page reaches the app through JavaScriptInterface (named
 * ZCJavaScriptInterface in the page) and its JS widgets through two kinds of link:
 * "zcprotocol://..." requests, whose replies go back to ZCJSWidget.onResponse(taskId, status,
 * base64Body), and "zcwidgettask://<url-encoded task JSON>" tasks (navigation). A page whose
 * content turns out to be ZML is handed to ZMLPageFragment.
 */
class HTMLPageFragment : ZCComponentBasedUIContainerFragment(), OpenUrlInterceptorProvider {

    private var rootView: View? = null
    private lateinit var webView: WebView
    private lateinit var viewModel: PageViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_htmlpage_fragment, container, false)
        rootView = view
        webView = view.findViewById(R.id.webview)
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener {
            // The spinner is cleared at once, and reloadComponent then runs the reload.
            swipeRefreshLayout.isRefreshing = false
            reloadComponent()
        }
        return view
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a ZCBaseActivity or a component nothing is wired and viewModel stays
        // uninitialised, which reloadComponent checks for.
        val activity = activity as? ZCBaseActivity ?: return
        val component = zCComponent ?: return
        viewModel = ViewModelProvider(this).get(PageViewModel::class.java)
        ZCBaseUtilKt.initViewModel(activity, this, viewModel, view, null)

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.addJavascriptInterface(JavaScriptInterface(activity, this), "ZCJavaScriptInterface")
        // Only resource requests go to this intercepting client; link navigations go to handleUrl.
        val serverClient = ZCBaseUtilKt.getCustomWebViewClientToInterceptRequest(component.zcApp, false)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                return serverClient.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // handleUrl consumes every navigation whenever a component exists, so the WebView
                // itself never follows a link.
                return handleUrl(activity, request.url.toString())
            }
        }

        viewModel.pageContent.observe(viewLifecycleOwner) { resource ->
            if (resource.status != ResourceStatus.SUCCESS) return@observe
            val content = resource.data ?: ""
            // Leading whitespace is ignored, so "  <zml ..." still counts as ZML.
            if (content.trimStart().startsWith("<zml")) {
                showAsZMLPage()
            } else {
                // A base URL ending in "/" lets relative links in the page resolve against the
                // server; null content loads an empty page.
                webView.loadDataWithBaseURL(ZCURL.creatorServerURL + "/", content, "text/html", "UTF-8", null)
            }
        }
        viewModel.widgetResponse.observe(viewLifecycleOwner) { (taskId, response) ->
            val script = "window.ZCJSWidget && ZCJSWidget.onResponse(" + JSONObject.quote(taskId) + "," + response.code + "," +
                    JSONObject.quote(response.body ?: "") + ")"
            // taskId and body are JSON-quoted, so a taskId of a"b is sent as "a\"b". The
            // window.ZCJSWidget test skips the call when the page defines no widget object.
            webView.evaluateJavascript(script, null)
        }
        // Loads only the first time; after the view is recreated, the observer renders the content
        // the view model already holds.
        if (viewModel.pageContent.value == null) {
            loadPage()
        }
    }

    private fun loadPage() {
        val component = zCComponent ?: return
        val asyncProperties = AsyncProperties(this, viewModel)
        // A retry re-enters loadPage, so it builds fresh properties.
        asyncProperties.retryFun = { loadPage() }
        viewModel.loadHtmlPage(component, asyncProperties)
    }

    private fun handleUrl(activity: ZCBaseActivity, url: String): Boolean {
        val component = zCComponent ?: return false
        when {
            url.startsWith("zcprotocol://") -> {
                // A request that fails to parse (null) is dropped but still consumed.
                ZCJSWidgetTaskParser.parseJSWidgetRequestUrl(url)?.let { viewModel.runWidgetRequest(component, it) }
            }
            url.startsWith(WIDGET_TASK_SCHEME) -> {
                // The text after the scheme is URL-decoded before parsing, so %22 in the link
                // becomes a quote in the task JSON.
                val task = ZCJSWidgetTaskParser.parseJSWidgetTask(Uri.decode(url.substring(WIDGET_TASK_SCHEME.length)))
                // Only navigation tasks do anything; other task types are consumed with no effect.
                if (task is ZCJSWidgetNavigationTask) {
                    OpenUrlUtil.openUrl(activity, this, task.navigationConfig, null, 27)
                }
            }
            else -> OpenUrlUtil.openUrl(activity, this, url, ZCOpenUrl.WindowType.NEW_WINDOW, "", null, 27)
        }
        return true
    }

    private fun showAsZMLPage() {
        val zmlPageFragment = ZMLPageFragment()
        zmlPageFragment.arguments = arguments
        // Replaces this fragment in its own container, and commitAllowingStateLoss lets the swap
        // go through even after state has been saved.
        parentFragmentManager.beginTransaction().replace(id, zmlPageFragment).commitAllowingStateLoss()
    }

    /** Links of the page resolve against the page's own component and application. */
    override fun getOpenUrlInterceptor(): OpenUrlInterceptor {
        // Read once, so the interceptor keeps the component that was current when it was created.
        val component = zCComponent
        return object : AbstractOpenURLInterceptor(requireActivity() as AppCompatActivity, this) {
            override fun getCurrentLoadedComponent() = component

            override fun getCurrentLoadedApplication() = component?.zcApp
        }
    }

    override fun getFragmentView(): View? = rootView

    override fun reloadComponent() {
        // Does nothing before onViewCreated has set the view model, or when it returned early.
        if (::viewModel.isInitialized) {
            loadPage()
        }
    }

    /** Goes back in the page's own history first. */
    override fun interceptBackPressed(): Boolean {
        // The isInitialized check covers a back press before the view exists; returning false
        // leaves back to the host.
        if (::webView.isInitialized && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    override fun onDestroyView() {
        // Drops the view reference, so getFragmentView returns null once the view is gone.
        rootView = null
        super.onDestroyView()
    }

    companion object {
        private const val WIDGET_TASK_SCHEME = "zcwidgettask://"
    }
}
