/*
 * Shows a kanban report as a ViewPager2 of column pages tied to a scrollable TabLayout. The report
 * arrives on the view model's reportLiveData; showColumns then redraws the pager, attaches the tab
 * mediator and syncs the current column. Page loads, reloads and moves go through the view model
 * and come back on columnsLiveData. That path clears loadingColumns, redraws every page and tab,
 * and shows errors. Each page is a PageHolder with its own KanbanRecordsAdapter: its scroll
 * listener asks for more records, and its card callbacks run the tap action or open the move
 * dialog.
 */
package com.zoho.creator.ui.report.kanban

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.calendarreport.R as CalendarR

/**
 * A kanban report: one tab and page per column (ZCKanbanReport.kanbanColumns) with the column's
 * records as cards. A page loads its next records when scrolled to its end; a long press on a
 * card moves the record to another column; a tap runs the record's tap action.
 */
class KanbanReportFragment : ReportBaseFragment<ReportProperties>() {

    /**
     * Obtained from the fragment's ViewModelProvider, so the loaded report outlives the fragment's
     * view.
     */
    private lateinit var viewModel: KanbanReportViewModel
    private var fragmentView: View? = null
    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private var tabMediator: TabLayoutMediator? = null
    /**
     * There is one adapter for the fragment. Its item count reads the report's columns at call
     * time, so it must be notified after they change.
     */
    private val pagesAdapter = PagesAdapter()
    /**
     * Holds the columns with a page load in flight. loadMore skips these columns, and a page shows
     * its progress bar while its column is here. The set is cleared whole on any finished columns
     * result, not column by column.
     */
    private val loadingColumns = HashSet<ZCKanbanColumn>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(KanbanReportViewModel::class.java)
        // Only a view model with no component yet receives the app and component; an existing one
        // keeps what it already holds.
        if (viewModel.zcComponent == null) {
            viewModel.zcApp = zCApplication
            viewModel.zcComponent = zCComponent
        }
        customProperties = reportProperties
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.kanban_view_layout, container, false)
        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager = view.findViewById(R.id.kanbanviewpager)
        tabLayout = view.findViewById(R.id.kanban_tabLayout)
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        // The adapter must be set before showColumns attaches the TabLayoutMediator, which needs a
        // ViewPager2 with an adapter.
        viewPager.adapter = pagesAdapter
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val report = viewModel.reportFromLiveData ?: return
                // Only a page index that exists among the columns is stored as the current column.
                if (position in report.kanbanColumns.indices) {
                    report.setCurrentKanbanColumn(position)
                }
                // Tabs are redrawn on every page change, so the selected tab's colours follow the
                // pager.
                updateTabs()
            }
        })
        viewModel.reportLiveData.observe(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this, view, resource)
            if (resource.status == ResourceStatus.SUCCESS) {
                val holder = resource.data ?: return@observe
                // After the report update completes, the initial fetch is marked done and the
                // delivered report's columns are shown.
                updateReportAsync(holder) {
                    viewModel.isInitialFetchCompleted = true
                    showColumns(holder.report)
                }
            }
        }
        viewModel.columnsLiveData.observe(viewLifecycleOwner) { event ->
            val resource = event.getContentIfNotHandled() ?: return@observe
            if (resource.status != ResourceStatus.LOADING) {
                // Any result that is no longer loading, success or error, clears every pending
                // load, including those of columns other than the one that returned.
                loadingColumns.clear()
                // Only a move uses the dialog loader on this live data.
                if (resource.status == ResourceStatus.SUCCESS && resource.asyncProperties.loaderType == AsyncProperties.LOADER_TYPE_DIALOG) {
                    // A successful result with the dialog loader type dispatches a report
                    // data-change event with the current report.
                    viewModel.reportFromLiveData?.let { dispatchReportDataChangeActionEvent(mActivity, it) }
                }
            }
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this, view, resource)
            if (resource.status == ResourceStatus.ERROR) {
                // Uses the exception's message when there is one, or the generic update-failed
                // text otherwise.
                ZCToast.makeText(mActivity, resource.zcException?.message ?: getString(R.string.kanban_drop_recordupdate_failed)).show()
            }
            // Every page is rebound, because a result can cover one column, two columns or all of
            // them.
            pagesAdapter.notifyDataSetChanged()
            updateTabs()
        }
        // When the view is re-created, the view model still holds the report, so it is shown
        // without fetching again.
        val report = viewModel.reportFromLiveData
        if (report == null) {
            loadReport()
        } else {
            showColumns(report)
        }
    }

    private fun loadReport() {
        val component = viewModel.zcComponent ?: return
        // The same network flag is passed for two parameters. Retry runs loadReport again, which
        // checks the network anew.
        val hasNetwork = ZCBaseUtil.isNetworkAvailable(mActivity)
        viewModel.fetchReportFromNetwork(component, hasNetwork, viewModel.asyncProperties { retryFun = { loadReport() } }, hasNetwork)
    }

    private fun showColumns(report: ZCKanbanReport) {
        val columns = report.kanbanColumns
        // The no-categories view shows only when the report has no columns.
        fragmentView?.findViewById<View>(R.id.no_categories_available)?.visibility = if (columns.isEmpty()) View.VISIBLE else View.GONE
        pagesAdapter.notifyDataSetChanged()
        // The mediator is created only while tabMediator is null. Each tab gets a custom view from
        // kanban_tab_layout, which updateTabs fills in.
        if (tabMediator == null) {
            tabMediator = TabLayoutMediator(tabLayout, viewPager) { tab, _ ->
                tab.customView = LayoutInflater.from(mActivity).inflate(R.layout.kanban_tab_layout, tabLayout, false)
            }.also { it.attach() }
        }
        // The pager follows the report's current column when the report names one. Otherwise the
        // report takes the pager's page, clamped to the column range; for example, page 5 with 3
        // columns sets column 2.
        val current = columns.indexOf(report.currentKanbanColumn)
        if (current >= 0 && viewPager.currentItem != current) {
            viewPager.setCurrentItem(current, false)
        } else if (current < 0 && columns.isNotEmpty()) {
            report.setCurrentKanbanColumn(viewPager.currentItem.coerceIn(0, columns.size - 1))
        }
        updateTabs()
    }

    private fun updateTabs() {
        val report = viewModel.reportFromLiveData ?: return
        for (index in report.kanbanColumns.indices) {
            // Tabs without a custom view are skipped.
            val view = tabLayout.getTabAt(index)?.customView ?: continue
            val column = report.kanbanColumns[index]
            val selected = index == viewPager.currentItem
            val title = view.findViewById<TextView>(R.id.kanban_tab_title_textview)
            title.text = column.kanbanColumnName
            title.setTextColor(ContextCompat.getColor(mActivity,
                if (selected) R.color.embed_kanban_selected_tab_titlecolor else R.color.embed_kanban_unselected_tab_titlecolor))
            val count = view.findViewById<TextView>(R.id.kanban_tab_record_count_textview)
            // The badge shows the column's total record count, not the number of records loaded so
            // far.
            count.visibility = if (report.isKanbanColumnRecordCountEnabled) View.VISIBLE else View.GONE
            count.text = column.kanbanColumnTotalRecordsCount.toString()
            count.setBackgroundColor(ContextCompat.getColor(mActivity,
                if (selected) R.color.embed_kanban_selected_tab_count_bgcolor else R.color.embed_kanban_unselected_tab_count_bgcolor))
        }
    }

    private fun onRecordTapped(record: ZCRecord) {
        val report = viewModel.reportFromLiveData ?: return
        // Nothing runs when there is no action handler or the record has no tap action.
        val handler = actionHandler ?: return
        handler.getActionOnRecord(report, record)?.let { handler.executeAction(it) }
    }

    /** The other columns are offered; the record moves to the chosen one. */
    private fun onRecordLongPressed(record: ZCRecord, from: ZCKanbanColumn) {
        val report = viewModel.reportFromLiveData ?: return
        // Reports that do not allow editing ignore long presses.
        if (!report.isEditAllowed) {
            return
        }
        // The identity comparison leaves out only the source column object itself.
        val targets = report.kanbanColumns.filter { it !== from }
        // A report with a single column has nowhere to move the record, so no dialog opens.
        if (targets.isEmpty()) {
            return
        }
        AlertDialog.Builder(mActivity)
            .setTitle(CalendarR.string.kanban_label_move_to)
            .setItems(targets.map { it.kanbanColumnName }.toTypedArray()) { _, which ->
                moveRecord(record, from, targets[which])
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun moveRecord(record: ZCRecord, from: ZCKanbanColumn, to: ZCKanbanColumn) {
        // Checked before the view model is called, so no loading state is published while offline.
        if (!ZCBaseUtil.isNetworkAvailable(mActivity)) {
            ZCToast.makeText(mActivity, getString(R.string.commonerror_nonetwork)).show()
            return
        }
        val asyncProperties = viewModel.asyncProperties {
            // Uses the same loader type that executeReportActionAsync sets for report actions.
            loaderType = 999
            descriptionForProgressBar = getString(R.string.form_label_updating)
        }
        viewModel.moveRecord(record, from, to, asyncProperties)
    }

    private fun loadMore(column: ZCKanbanColumn) {
        // A column that has reached its end, or already has a load pending, gets no new request.
        // This keeps repeated end-of-list scroll callbacks from stacking requests.
        if (column.isLastReached || column in loadingColumns) {
            return
        }
        loadingColumns.add(column)
        // Redraws first, so this column's progress bar appears before the request starts.
        pagesAdapter.notifyDataSetChanged()
        // The page's own progress bar shows this load, with showLoading turned off for the
        // request.
        viewModel.loadMoreRecords(column, ZCBaseUtil.isNetworkAvailable(mActivity), viewModel.asyncProperties { showLoading = false })
    }

    private inner class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView = view.findViewById(R.id.kanban_column_recyclerview)
        val progressBar: ProgressBar = view.findViewById(R.id.kanban_column_progressbar)
        val noRecordsView: View = view.findViewById(R.id.no_records_view)
        /**
         * Set on each bind and null before the first one. While it is null, long presses and
         * end-of-list loads do nothing.
         */
        var column: ZCKanbanColumn? = null
        /**
         * The long-press callback reads column when it is invoked, so a recycled page moves
         * records from the column it currently shows.
         */
        val recordsAdapter = KanbanRecordsAdapter({ onRecordTapped(it) }, { record -> column?.let { onRecordLongPressed(record, it) } })

        init {
            recyclerView.layoutManager = LinearLayoutManager(view.context)
            recyclerView.adapter = recordsAdapter
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // onScrolled also runs inside a layout pass, where the pages may not be notified yet
                    if (!recyclerView.canScrollVertically(1)) {
                        // Posting delays loadMore, and the redraw it triggers, until after the
                        // current pass.
                        recyclerView.post { column?.let { loadMore(it) } }
                    }
                }
            })
        }
    }

    private inner class PagesAdapter : RecyclerView.Adapter<PageHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.kanban_column_fragment_layout, parent, false)
            // ViewPager2 requires its pages to match the parent in both directions.
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return PageHolder(view)
        }

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            // A position beyond the columns leaves the holder unchanged.
            val column = viewModel.reportFromLiveData?.kanbanColumns?.getOrNull(position) ?: return
            holder.column = column
            holder.recordsAdapter.records = column.records
            // The empty view shows only when the column has no records and no further pages; an
            // empty column that can still load more shows nothing.
            holder.noRecordsView.visibility = if (column.records.isEmpty() && column.isLastReached) View.VISIBLE else View.GONE
            holder.progressBar.visibility = if (column in loadingColumns) View.VISIBLE else View.GONE
        }

        /**
         * Returns 0 until the report has loaded.
         */
        override fun getItemCount(): Int = viewModel.reportFromLiveData?.kanbanColumns?.size ?: 0
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.add(0, MENU_REFRESH, 0, CalendarR.string.calendar_label_refresh)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_REFRESH) {
            reloadComponent()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For these request codes, an OK result also dispatches a data-change event; the reload
        // runs whatever the result.
        if (requestCode == 10 || requestCode == 11 || requestCode == 13) {
            if (resultCode == Activity.RESULT_OK) {
                viewModel.reportFromLiveData?.let { dispatchReportDataChangeActionEvent(mActivity, it) }
            }
            reloadComponent()
        }
    }

    override fun provideActionHandler(report: ZCReport): ReportActionHandler =
        ReportActionHandler(mActivity, this, viewModel.zcComponent, report, this, customProperties)

    override fun getRecords(report: ZCReport): List<ZCRecord> {
        // The cast throws for any report that is not a ZCKanbanReport.
        val kanbanReport = report as ZCKanbanReport
        // Returns the current column's records, then falls back to all records, then to an empty
        // list.
        return kanbanReport.currentKanbanColumn?.records ?: kanbanReport.getAllRecords() ?: emptyList()
    }

    override fun executeReportActionAsync(action: ZCAction) {
        viewModel.executeAction(action, viewModel.asyncProperties { loaderType = 999 }, ZCBaseUtil.isNetworkAvailable(mActivity))
    }

    override fun executeReportActionAsync(action: ZCAction, records: List<ZCRecord>) {
        viewModel.executeAction(action, records, viewModel.asyncProperties { loaderType = 999 }, ZCBaseUtil.isNetworkAvailable(mActivity))
    }

    override fun showOptionForBulkSelection(action: ZCAction) {
        val report = viewModel.reportFromLiveData ?: return
        // The choices come from getRecords, which prefers the current column.
        val records = getRecords(report)
        val checked = BooleanArray(records.size)
        AlertDialog.Builder(mActivity)
            .setTitle(action.actionDisplayName)
            .setMultiChoiceItems(records.map { recordSummaryText(it).lineSequence().firstOrNull() ?: it.recordId }.toTypedArray(), checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val chosen = records.filterIndexed { index, _ -> checked[index] }
                // Nothing runs when no record is ticked.
                if (chosen.isNotEmpty()) {
                    actionHandler?.executeAction(action, chosen)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun canExecuteAction(): Boolean = viewModel.reportFromLiveData != null

    override fun getFragmentView(): View? = fragmentView

    /** The shown column and its neighbours are fetched again. */
    override fun reloadComponent() {
        val report = viewModel.reportFromLiveData
        // Uses the shown column, or the first column when none is current.
        val column = report?.currentKanbanColumn ?: report?.kanbanColumns?.firstOrNull()
        // With no report or no columns, the whole report is fetched instead.
        if (report == null || column == null) {
            loadReport()
            return
        }
        viewModel.reloadColumns(column, viewModel.asyncProperties { })
    }

    companion object {
        /**
         * Menu item ID for the refresh entry added in onCreateOptionsMenu.
         */
        private const val MENU_REFRESH = 7201
    }
}
