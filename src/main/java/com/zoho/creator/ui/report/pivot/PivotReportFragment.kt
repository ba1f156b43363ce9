package com.zoho.creator.ui.report.pivot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.calendarreport.R

/**
 * A pivot chart or table: the report is fetched, then the page at its URL (the pivot's values
 * as rendered by the server) is shown. A pivot has no records and no record actions.
 */
class PivotReportFragment : ReportBaseFragment<ReportProperties>() {

    private lateinit var viewModel: PivotReportViewModel
    private var fragmentView: View? = null
    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(PivotReportViewModel::class.java)
        if (viewModel.zcComponent == null) {
            viewModel.zcComponent = zCComponent
        }
        customProperties = reportProperties
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.pivot_report_layout, container, false)
        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val web = view.findViewById<WebView>(R.id.pivot_webview)
        web.webViewClient = WebViewClient()
        web.settings.builtInZoomControls = true
        web.settings.displayZoomControls = false
        webView = web
        viewModel.reportLiveData.observe(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this, view, resource)
            if (resource.status == ResourceStatus.SUCCESS) {
                resource.data?.urlString?.let { if (web.url != it) web.loadUrl(it) }
            }
        }
        if (viewModel.report == null) {
            reloadComponent()
        }
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    override fun provideActionHandler(report: ZCReport): ReportActionHandler =
        ReportActionHandler(mActivity, this, viewModel.zcComponent, report, this, customProperties)

    override fun getRecords(report: ZCReport): List<ZCRecord> = emptyList()

    override fun executeReportActionAsync(action: ZCAction) {
    }

    override fun executeReportActionAsync(action: ZCAction, records: List<ZCRecord>) {
    }

    override fun showOptionForBulkSelection(action: ZCAction) {
    }

    override fun canExecuteAction(): Boolean = false

    override fun getFragmentView(): View? = fragmentView

    override fun reloadComponent() {
        val hasNetwork = ZCBaseUtil.isNetworkAvailable(mActivity)
        viewModel.fetchReport(hasNetwork, viewModel.asyncProperties { retryFun = { reloadComponent() } })
    }
}
