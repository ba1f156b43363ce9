/*
 * Shows export settings in a bottom sheet backed by an ExportSettingsViewModel that the other
 * settings screens share. onCreateView first binds the view model to the given store owner, or to
 * the activity when none was passed. It copies in the report and record ids only when the view
 * model has no report yet. With the slot-choice argument it builds a four-row list that writes the
 * chosen entry into the header or footer map and signals headerFooterUpdated; otherwise it hosts
 * ExportPageSettingsFragment in a frame.
 */
package com.zoho.creator.ui.report.base.actions.ui.export

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.report.base.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Export settings in a bottom sheet. Argument "screen" 1005 picks what a header or footer slot
 * ("isHeader", "headerFooterPosition") shows: nothing, the title, the date or the page number.
 * Without it the page settings tab is shown. Rebuilt by the system after a restore, it takes its
 * activity as the store owner.
 */
class ExportSettingBottomSheetFragment(
    private val report: ZCReport? = null,
    private val recordIds: List<String> = emptyList(),
    private val viewModelStoreOwner: ViewModelStoreOwner? = null
) : BottomSheetDialogFragment() {

    private lateinit var viewModel: ExportSettingsViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = ViewModelProvider(viewModelStoreOwner ?: requireActivity()).get(ExportSettingsViewModel::class.java)
        // A view model that already holds a report keeps its report and record ids, so a sheet
        // rebuilt with empty defaults does not wipe them.
        if (viewModel.report == null) {
            viewModel.report = report
            viewModel.recordIds = recordIds
        }
        val arguments = arguments
        if (arguments?.getInt("screen") == SCREEN_HEADER_FOOTER_CHOICE) {
            return getSlotChoiceView(arguments.getBoolean("isHeader"), arguments.getString("headerFooterPosition") ?: "left")
        }
        val frame = FrameLayout(requireContext())
        frame.id = R.id.fragment_place
        // The page settings fragment is added only on first creation; after a restore the child
        // fragment manager brings it back.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.fragment_place, ExportPageSettingsFragment(viewModelStoreOwner)).commit()
        }
        return frame
    }

    private fun getSlotChoiceView(isHeader: Boolean, position: String): View {
        // keys and labels match by index, so the clicked row picks its key. The empty key removes
        // the slot instead of filling it.
        val keys = listOf("", "title", "date", "page")
        val labels = listOf(
            getString(R.string.ui_label_none), getString(R.string.report_export_settings_title),
            getString(R.string.report_print_settings_label_date), getString(R.string.report_print_settings_label_pagenumber)
        )
        val listView = ListView(requireContext())
        listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, labels)
        listView.setOnItemClickListener { _, _, index, _ ->
            val slots = if (isHeader) viewModel.exportConfig.headers else viewModel.exportConfig.footers
            // Title takes the report's component name, or empty when there is no report. Date is
            // fixed when chosen, formatted day-month-year in the device locale. Page always stores
            // "1".
            when (keys[index]) {
                "" -> slots.remove(position)
                "title" -> slots[position] = Pair("title", viewModel.report?.componentName ?: "")
                "date" -> slots[position] = Pair("date", SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(Date()))
                else -> slots[position] = Pair("page", "1")
            }
            // Observers of this event redraw the slots; the sheet then closes.
            viewModel.headerFooterUpdated.value = ViewModelEvent(true)
            dismiss()
        }
        return listView
    }

    companion object {
        const val SCREEN_HEADER_FOOTER_CHOICE = 1005
    }
}
