/*
 * Shows a ZML page and runs what its buttons ask for. onViewCreated gets a fragment-scoped
 * PageViewModel, builds a ZMLPageRenderer into the container, and observes the view model. Loaded
 * ZML is rendered, and any ids the render returns are fetched as external data and passed back to
 * the renderer. A confirmed page function's reply is handled next: its message is toasted, and its
 * JSON return value may trigger an element refresh, which flows back through updatedElements, or
 * open a url. The print menu item draws the shown container into PDF pages through
 * PagePrintAdapter. reloadComponent and the print action both check the lateinit fields before
 * using them.
 */
package com.zoho.creator.ui.page

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintManager
import android.print.pdf.PrintedPdfDocument
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.OpenUrlUtil
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.openurl.AbstractOpenURLInterceptor
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptor
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptorProvider
import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerFragment
import com.zoho.creator.zml.android.ZMLPageRenderer
import org.json.JSONException
import org.json.JSONObject
import java.io.FileOutputStream
import java.io.IOException

/**
 * A ZML page: the layout ZOHOCreatorPageUtil fetches, built by ZMLPageRenderer. Buttons open urls
 * or run page functions; a function's result may name elements to refresh ("refresh_elements"), a
 * url to open ("open_url") and a message to show.
 */
class ZMLPageFragment : ZCComponentBasedUIContainerFragment(), OpenUrlInterceptorProvider {

    /**
     * Returned by getFragmentView and cleared in onDestroyView, so the fragment does not keep a
     * destroyed view.
     */
    private var rootView: View? = null
    /**
     * Set in onCreateView. The renderer fills it, and printing draws it, so it must be laid out
     * before printing.
     */
    private lateinit var container: LinearLayout
    /**
     * Assigned only when onViewCreated gets past its activity and component checks, so other
     * callers test isInitialized first.
     */
    private lateinit var viewModel: PageViewModel
    private var renderer: ZMLPageRenderer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_zmlpage_fragment, container, false)
        rootView = view
        this.container = view.findViewById(R.id.zmlLayoutContainer)
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener {
            // The swipe spinner is turned off at once. The reload shows its own progress through
            // the view model's loading state.
            swipeRefreshLayout.isRefreshing = false
            reloadComponent()
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is never invoked and the print item never
        // appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The item id is the one onOptionsItemSelected matches. No icon or show-as-action flag is
        // set.
        menu.add(Menu.NONE, R.id.zml_page_print, Menu.NONE, R.string.ui_label_print)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item goes to the superclass. The print item always returns true, even when
        // nothing is printed.
        if (item.itemId != R.id.zml_page_print) {
            return super.onOptionsItemSelected(item)
        }
        val context = context ?: return true
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager
        // A zero width would make the scale in onWrite infinite, so an unlaid-out container is
        // refused with a toast.
        if (printManager == null || !::container.isInitialized || container.width == 0) {
            ZCToast.makeText(context, getString(R.string.permissions_errormessage_printnotsupported)).show()
            return true
        }
        // Uses the component name as the print job name, or "page" when there is none. Null
        // attributes let the print system choose the defaults.
        printManager.print(zCComponent?.componentName ?: "page", PagePrintAdapter(context, container), null)
        return true
    }

    /** Prints the page's views as they are shown, cut into as many pages as their height needs. */
    private class PagePrintAdapter(private val context: Context, private val view: View) : PrintDocumentAdapter() {
        /**
         * Set by onLayout and read by onWrite. If onWrite runs first, default attributes are used.
         */
        private var attributes: PrintAttributes? = null

        override fun onLayout(oldAttributes: PrintAttributes?, newAttributes: PrintAttributes, cancellationSignal: CancellationSignal?,
                              callback: LayoutResultCallback, extras: Bundle?) {
            attributes = newAttributes
            // No page count is given, so the count stays unknown until onWrite. Passing true
            // reports the layout as changed, so the content is written again.
            val info = PrintDocumentInfo.Builder("page.pdf").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build()
            callback.onLayoutFinished(info, true)
        }

        /**
         * The requested ranges are ignored: every page is written and reported as
         * PageRange.ALL_PAGES.
         */
        override fun onWrite(pages: Array<out PageRange>?, destination: ParcelFileDescriptor, cancellationSignal: CancellationSignal?,
                             callback: WriteResultCallback) {
            val document = PrintedPdfDocument(context, attributes ?: PrintAttributes.Builder().build())
            try {
                var top = 0
                var number = 0
                // Each page scales the view to the page width, shifts it up by top, and draws it.
                // For example, a 1080-wide, 3000-high view on 612x792 pages gives a scale of about
                // 0.567 and a step of 1397, so pages start at 0, 1397 and 2794, making three
                // pages. do-while keeps at least one page even for a zero height.
                do {
                    val page = document.startPage(number++)
                    val canvas = page.canvas
                    val scale = page.info.pageWidth.toFloat() / view.width
                    canvas.scale(scale, scale)
                    canvas.translate(0f, -top.toFloat())
                    view.draw(canvas)
                    // The step is the page height in view pixels, so consecutive pages continue
                    // with no gap or overlap apart from integer rounding.
                    val step = (page.info.pageHeight / scale).toInt()
                    document.finishPage(page)
                    top += step
                } while (top < view.height)
                // use closes the stream after writing. Success is reported only after writeTo
                // returns.
                FileOutputStream(destination.fileDescriptor).use { document.writeTo(it) }
                callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            } catch (e: IOException) {
                // Only an IOException is turned into onWriteFailed.
                callback.onWriteFailed(e.message)
            } finally {
                // Closes the document on success and on failure alike.
                document.close()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning here leaves viewModel and the observers unset, and reloadComponent then does
        // nothing.
        val activity = activity as? ZCBaseActivity ?: return
        val component = zCComponent ?: return
        // Scoped to this fragment, so pageContent survives recreation. The check at the end of
        // this method uses that to avoid fetching again.
        viewModel = ViewModelProvider(this).get(PageViewModel::class.java)
        ZCBaseUtilKt.initViewModel(activity, this, viewModel, view, null)
        val renderer = ZMLPageRenderer(activity, object : ZMLPageRenderer.Actions {
            override fun openUrl(url: String) {
                OpenUrlUtil.openUrl(activity, this@ZMLPageFragment, url, ZCOpenUrl.WindowType.NEW_WINDOW, "", null, 27)
            }

            override fun runFunction(functionName: String, elementId: String?, value: String?) {
                // Page functions never run directly; the user must confirm them first.
                confirmAndRun(activity, functionName, elementId, value)
            }

            override fun imageModel(source: String): Any {
                // substring(8) strips exactly the eight characters of "library:". With no download
                // pair, the full source, prefix included, is used as the url.
                if (source.startsWith("library:")) {
                    val urlPair = ZOHOCreatorPageUtil.getMyLibraryImageSourceDownloadUrlPairForPage(component, source.substring(8))
                    if (urlPair != null) {
                        return ZCBaseUtilKt.getGlideUrl(urlPair.url)
                    }
                }
                return ZCBaseUtilKt.getGlideUrl(source)
            }
        })
        this.renderer = renderer

        // Only SUCCESS is handled here. Loading and failure are shown through the view model's
        // screenResource.
        viewModel.pageContent.observe(viewLifecycleOwner) { resource ->
            if (resource.status != ResourceStatus.SUCCESS) return@observe
            val externalIds = try {
                // A null body renders as an empty string. The returned list holds the ids that
                // need external data.
                renderer.render(resource.data ?: "", container)
            } catch (e: Exception) {
                ZCToast.makeText(activity, getString(R.string.commonerror_erroroccured)).show()
                // After a render failure, no external data is requested.
                emptyList()
            }
            if (externalIds.isNotEmpty()) {
                viewModel.loadExternalData(component, externalIds)
            }
        }
        viewModel.updatedElements.observe(viewLifecycleOwner) { zml ->
            try {
                // A failed partial update leaves the rest of the page as it is and only shows a
                // toast.
                renderer.updateElements(zml, container)
            } catch (e: Exception) {
                ZCToast.makeText(activity, getString(R.string.commonerror_erroroccured)).show()
            }
        }
        // On a fetch error the view model sends an empty string, which is passed to the renderer
        // as is.
        viewModel.externalData.observe(viewLifecycleOwner) { renderer.setExternalData(it, container) }
        viewModel.functionResponse.observe(viewLifecycleOwner) { resource ->
            if (resource.status != ResourceStatus.SUCCESS) return@observe
            val response = resource.data?.second ?: return@observe
            // The message is shown before the return value is parsed, so it appears even when the
            // value is not JSON.
            if (!response.message.isNullOrEmpty()) {
                ZCToast.makeText(activity, response.message).show()
            }
            val result = try {
                // A null or non-JSON return value ends handling here, so it refreshes nothing and
                // opens nothing.
                JSONObject(response.returnValue ?: "")
            } catch (e: JSONException) {
                return@observe
            }
            // Each array entry is read with optString, so a missing entry becomes "". The ids go
            // to refreshElements, whose result arrives through updatedElements.
            result.optJSONArray("refresh_elements")?.let { ids ->
                viewModel.refreshElements(component, Array(ids.length()) { ids.optString(it) })
            }
            // optString gives "" for a missing key, so only a non-empty url is opened.
            result.optString("open_url").takeIf { it.isNotEmpty() }?.let {
                OpenUrlUtil.openUrl(activity, this, it, ZCOpenUrl.WindowType.NEW_WINDOW, "", null, 27)
            }
        }
        // Fetches only on first creation. A recreated view reuses the retained content.
        if (viewModel.pageContent.value == null) {
            loadPage()
        }
    }

    /**
     * Yes runs the function with a dialog loader and an error alert, and No only dismisses. The
     * component is read again here and the call does nothing without one.
     */
    private fun confirmAndRun(activity: ZCBaseActivity, functionName: String, elementId: String?, value: String?) {
        val component = zCComponent ?: return
        AlertDialog.Builder(activity)
            .setMessage(R.string.customfunction_defaultconfirmmsg)
            .setPositiveButton(R.string.ui_label_yes) { _, _ ->
                val asyncProperties = AsyncProperties(this, viewModel)
                asyncProperties.loaderType = AsyncProperties.LOADER_TYPE_DIALOG
                asyncProperties.showAlertDialogForErrorOccurredCase = true
                viewModel.executeFunction(component, functionName, elementId, value, asyncProperties)
            }
            .setNegativeButton(R.string.ui_label_no, null)
            .show()
    }

    /**
     * retryFun calls this method again, so a retry from the error screen fetches the page anew,
     * with the cached-file fallback of loadZMLPage.
     */
    private fun loadPage() {
        val component = zCComponent ?: return
        val asyncProperties = AsyncProperties(this, viewModel)
        asyncProperties.retryFun = { loadPage() }
        viewModel.loadZMLPage(component, asyncProperties)
    }

    /** Links of the page resolve against the page's own component and application. */
    override fun getOpenUrlInterceptor(): OpenUrlInterceptor {
        // The component is captured when the interceptor is built, not each time a url is handled.
        val component = zCComponent
        return object : AbstractOpenURLInterceptor(requireActivity() as AppCompatActivity, this) {
            override fun getCurrentLoadedComponent() = component

            override fun getCurrentLoadedApplication() = component?.zcApp
        }
    }

    override fun getFragmentView(): View? = rootView

    /**
     * Does nothing before onViewCreated has set the view model.
     */
    override fun reloadComponent() {
        if (::viewModel.isInitialized) {
            loadPage()
        }
    }

    /**
     * Always false, so back presses are never consumed here.
     */
    override fun interceptBackPressed(): Boolean = false

    override fun onDestroyView() {
        // Cleared before the superclass tears the view down.
        rootView = null
        super.onDestroyView()
    }
}
