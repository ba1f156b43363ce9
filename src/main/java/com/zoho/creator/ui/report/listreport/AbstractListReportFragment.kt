package com.zoho.creator.ui.report.listreport

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import com.zoho.creator.ui.report.base.quickview.RecordItemLayoutBuilder
import com.zoho.creator.ui.report.base.quickview.RecordListAdapter

/**
 * A report screen whose records are one list (R.id.list_report_recyclerview of the screen's
 * layout), shown by a RecordListAdapter that is rebuilt for each new report object.
 */
abstract class AbstractListReportFragment<P : ListReportCustomProperties> : ReportBaseFragment<P>() {

    lateinit var recyclerView: RecyclerView
        protected set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.list_report_recyclerview)
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
        }
        // A finished report fetch ends a pull-to-refresh: the spinner stops and the list takes
        // touches again.
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout?>(R.id.swiperefreshview)
        (containerViewModel as? ReportBaseViewModel<*>)?.reportLiveData?.observe(viewLifecycleOwner) { resource ->
            if (resource.status != ResourceStatus.LOADING) {
                swipeRefreshLayout?.isRefreshing = false
                recyclerView.isEnabled = true
            }
        }
    }

    override fun onReportObjectUpdated(report: ZCReport) {
        super.onReportObjectUpdated(report)
        val handler = actionHandler ?: return
        val layoutBuilder = RecordItemLayoutBuilder(requireContext(), report, 0)
        layoutBuilder.buildLayoutModel()
        recyclerView.adapter = RecordListAdapter(mActivity, this, report, getRecords(report), layoutBuilder, null, handler)
    }

    /**
     * The adapter shows the report's current records (a copy, so paging does not change the list
     * under the adapter between notifications).
     */
    protected fun updateRecordsInAdapter(report: ZCListReport) {
        val adapter = recyclerView.adapter as? RecordListAdapter ?: return
        adapter.setRecords(ArrayList(report.records), report.getGroups())
    }
}
