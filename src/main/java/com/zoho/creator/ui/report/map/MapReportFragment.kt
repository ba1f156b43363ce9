package com.zoho.creator.ui.report.map

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCMapReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.calendarreport.R
import com.zoho.creator.ui.report.kanban.KanbanRecordsAdapter
import com.zoho.creator.ui.report.kanban.recordSummaryText
import java.util.Locale

/**
 * A map report: the records within the report's radius of its centre, drawn by a stand-in map
 * (MapPointsView) and listed with their coordinates. Tapping the header changes the radius;
 * tapping a marker lists the records at that point; tapping a record runs its tap action.
 */
class MapReportFragment : ReportBaseFragment<ReportProperties>() {

    private lateinit var viewModel: MapReportViewModel
    private var fragmentView: View? = null
    private val recordsAdapter = KanbanRecordsAdapter({ onRecordTapped(it) }, { onRecordTapped(it) }) { record ->
        recordSummaryText(record) + "\n" + String.format(Locale.US, "%.5f, %.5f", record.latitude, record.longitude)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(MapReportViewModel::class.java)
        if (viewModel.zcComponent == null) {
            viewModel.zcApp = zCApplication
            viewModel.zcComponent = zCComponent
        }
        customProperties = reportProperties
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.map_report_layout, container, false)
        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.map_records_list)
        list.layoutManager = LinearLayoutManager(mActivity)
        list.adapter = recordsAdapter
        view.findViewById<MapPointsView>(R.id.map_points_view).onLocationTapped = { latitude, longitude -> showRecordsAt(latitude, longitude) }
        view.findViewById<View>(R.id.map_header_text).setOnClickListener { askRadius() }
        ZCBaseUtilKt.initViewModel(mActivity, this, viewModel, view, null)
        viewModel.reportLiveData.observe(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this, view, resource)
            if (resource.status == ResourceStatus.SUCCESS) {
                val holder = resource.data ?: return@observe
                updateReportAsync(holder) {
                    viewModel.isInitialFetchCompleted = true
                    showRecords(holder.report)
                }
            }
        }
        val report = viewModel.reportFromLiveData
        if (report == null) {
            loadReport()
        } else {
            showRecords(report)
        }
    }

    private fun loadReport() {
        val component = viewModel.zcComponent ?: return
        val hasNetwork = ZCBaseUtil.isNetworkAvailable(mActivity)
        viewModel.fetchReportFromNetwork(component, hasNetwork, viewModel.asyncProperties { retryFun = { loadReport() } }, hasNetwork)
    }

    private fun radiusKm(report: ZCMapReport): Double {
        val radius = report.mapRadius?.toDoubleOrNull() ?: 0.0
        return if (report.distanceUnit == 1) radius else radius * 1.609344
    }

    private fun showRecords(report: ZCMapReport) {
        val view = fragmentView ?: return
        val header = view.findViewById<TextView>(R.id.map_header_text)
        header.text = getString(
            if (report.distanceUnit == 1) R.string.map_label_radius_km else R.string.map_label_radius_mi,
            report.mapRadius ?: "", String.format(Locale.US, "%.4f", report.latitude), String.format(Locale.US, "%.4f", report.longitude)
        )
        val records = report.records
        recordsAdapter.records = records
        view.findViewById<View>(R.id.map_no_records).visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
        val locations = records.map { Pair(it.latitude, it.longitude) }.distinct()
        view.findViewById<MapPointsView>(R.id.map_points_view).setData(report.latitude, report.longitude, radiusKm(report), locations)
    }

    private fun askRadius() {
        val report = viewModel.reportFromLiveData ?: return
        val input = EditText(mActivity)
        input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        input.setText(report.mapRadius)
        AlertDialog.Builder(mActivity)
            .setTitle(R.string.map_label_locations)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val radius = input.text.toString().trim()
                if (radius.toDoubleOrNull() != null) {
                    viewModel.fetchRecords(report.latitude, report.longitude, radius, ZCBaseUtil.isNetworkAvailable(mActivity),
                        viewModel.asyncProperties { })
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun showRecordsAt(latitude: Double, longitude: Double) {
        val report = viewModel.reportFromLiveData ?: return
        val records = report.getRecords(latitude, longitude)
        if (records.size == 1) {
            onRecordTapped(records[0])
            return
        }
        AlertDialog.Builder(mActivity)
            .setTitle(String.format(Locale.US, "%.5f, %.5f", latitude, longitude))
            .setItems(records.map { recordSummaryText(it).lineSequence().firstOrNull() ?: it.recordId }.toTypedArray()) { _, which ->
                onRecordTapped(records[which])
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun onRecordTapped(record: ZCRecord) {
        val report = viewModel.reportFromLiveData ?: return
        val handler = actionHandler ?: return
        handler.getActionOnRecord(report, record)?.let { handler.executeAction(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10 || requestCode == 11 || requestCode == 13) {
            if (resultCode == Activity.RESULT_OK) {
                viewModel.reportFromLiveData?.let { dispatchReportDataChangeActionEvent(mActivity, it) }
            }
            reloadComponent()
        }
    }

    override fun provideActionHandler(report: ZCReport): ReportActionHandler =
        ReportActionHandler(mActivity, this, viewModel.zcComponent, report, this, customProperties)

    override fun getRecords(report: ZCReport): List<ZCRecord> = (report as ZCMapReport).records

    override fun executeReportActionAsync(action: ZCAction) {
        viewModel.executeAction(action, viewModel.asyncProperties { loaderType = 999 }, ZCBaseUtil.isNetworkAvailable(mActivity))
    }

    override fun executeReportActionAsync(action: ZCAction, records: List<ZCRecord>) {
        viewModel.executeAction(action, records, viewModel.asyncProperties { loaderType = 999 }, ZCBaseUtil.isNetworkAvailable(mActivity))
    }

    /** Without a selection mode, the action runs on all the records shown. */
    override fun showOptionForBulkSelection(action: ZCAction) {
        val report = viewModel.reportFromLiveData ?: return
        actionHandler?.executeAction(action, report.records)
    }

    override fun canExecuteAction(): Boolean = viewModel.reportFromLiveData != null

    override fun getFragmentView(): View? = fragmentView

    override fun reloadComponent() {
        val report = viewModel.reportFromLiveData
        if (report == null) {
            loadReport()
            return
        }
        viewModel.fetchRecords(report.latitude, report.longitude, report.mapRadius ?: "", ZCBaseUtil.isNetworkAvailable(mActivity),
            viewModel.asyncProperties { })
    }
}
