/*
 * Connects a list report to the activity that hosts it, using the action bar for the title, the
 * offline subtitle and every menu entry. setCustomFilterView stores the fragment's filter
 * callback, and onCreateOptionsMenu later reads it to build the filter submenu. Because of that
 * shared state, filters show in the menu only if setCustomFilterView ran before the menu was
 * built. When the fragment is in bulk mode, the menu holds just the bulk action. Otherwise it
 * holds the navigation actions, a search item that opens showSearchDialog, and the filter submenu.
 * A search or a clear writes the report's searchCriteria and then reloads the fragment.
 */
package com.zoho.creator.ui.report.listreport

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.R as BaseR
import com.zoho.creator.ui.report.listreport.interfaces.ListReportFragmentContainerUIBuilderHelper
import com.zoho.creator.ui.report.listreport.interfaces.ListReportFragmentHelper

/**
 * A list report in its own activity: title in the action bar; the menu holds the navigation
 * actions, search, the custom filters and, in bulk mode, the bulk action.
 */
class ListReportAbstractActivityContainerUIBuilder(
    private val activity: AppCompatActivity,
    private val fragment: ListReportFragment
) : ListReportFragmentContainerUIBuilderHelper<ListReportCustomProperties> {

    /**
     * Set by setCustomFilterView and cleared by removeCustomFilterView. While it is null,
     * onCreateOptionsMenu adds no filter submenu.
     */
    private var customFilterCallback: ((ZCFilter?) -> Unit)? = null

    /**
     * The activity layout needs no change, so this hook does nothing.
     */
    override fun onFragmentViewCreated(fragmentView: View, parent: ViewGroup?) {
    }

    override fun configureTitleView(title: String?) {
        activity.title = title
    }

    override fun getReportCustomProperties(properties: ReportProperties): ListReportCustomProperties? =
        ListReportCustomProperties(properties)

    /**
     * The title shows the selected filter's name at once. The menu built later uses the stored
     * callback to report any new choice.
     */
    override fun setCustomFilterView(report: ZCReport, onFilterSelected: (ZCFilter?) -> Unit) {
        customFilterCallback = onFilterSelected
        report.selectedCustomFilter?.let { activity.title = it.displayName }
    }

    /**
     * The filter submenu disappears the next time the options menu is built.
     */
    override fun removeCustomFilterView(report: ZCReport) {
        customFilterCallback = null
    }

    /**
     * Makes the cached-report refresh in toggleOfflineAndOnlineMode run at most once for the life
     * of this builder.
     */
    private var isBackgroundRefreshStarted = false

    /**
     * Also starts, once, the refresh of a report shown from the cache when the network is there.
     */
    override fun toggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
        // The report comes from the adapter now on the list. With no adapter, or one that is not a
        // RecordListAdapter, shownReport is null and no refresh starts.
        val shownReport = (fragment.recyclerView.adapter as? com.zoho.creator.ui.report.base.quickview.RecordListAdapter)?.report
        if (!isBackgroundRefreshStarted && !isOfflineMode && isNetworkAvailable && shownReport?.isCachedReport == true) {
            isBackgroundRefreshStarted = true
            fragment.initiateBackgroundRefresh()
        }
        (activity as? ZCBaseActivity)?.setIsOfflineMode(isOfflineMode, isNetworkAvailable)
        // The offline label is shown only in offline mode. Passing null removes it again when the
        // screen goes back online.
        activity.supportActionBar?.subtitle = if (isOfflineMode) activity.getString(BaseR.string.downloadsoffline_label_gooffline) else null
    }

    override fun onCreateOptionsMenu(
        menu: Menu, inflater: MenuInflater, zcApp: ZCApplication, zcComponent: ZCComponent, report: ZCReport,
        fragmentView: View, fragmentHelper: ListReportFragmentHelper
    ) {
        // In bulk mode the early return below leaves the bulk action as the only item, with id 1.
        // A blank display name falls back to the type's standard label.
        val bulkAction = fragmentHelper.getBulkActionIfBulkAction()
        if (bulkAction != null) {
            menu.add(0, 1, 0, bulkAction.actionDisplayName?.ifEmpty { null } ?: ZCViewUtil.getStringForActionType(bulkAction.type, activity))
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                .setOnMenuItemClickListener {
                    fragmentHelper.onClickForBulkActionExecutionAfterSelection(bulkAction)
                    true
                }
            return
        }
        // A custom navigation action from the fragment takes priority over the report's own. If
        // neither exists, the list is empty and no action items are added.
        val actions = (fragmentHelper.getCustomNavigationMenuAction() ?: report.navigationMenuAction)?.actions ?: emptyList<ZCAction>()
        var order = 0
        for (action in actions) {
            // SEARCH actions are skipped because the separate search item (id 2) handles search.
            if (action.type == ZCActionType.SEARCH) {
                continue
            }
            // Ids and order start at 100 and count only the added actions. For example, [SEARCH,
            // Edit, Delete] gives Edit id 100 and Delete id 101. Only the first added action may
            // show in the bar; the rest go to the overflow menu.
            menu.add(0, 100 + order, order, action.actionDisplayName?.ifEmpty { null } ?: ZCViewUtil.getStringForActionType(action.type, activity))
                .setShowAsActionFlags(if (order == 0) MenuItem.SHOW_AS_ACTION_IF_ROOM else MenuItem.SHOW_AS_ACTION_NEVER)
                .setOnMenuItemClickListener {
                    fragmentHelper.onClickForActionExecution(action)
                    true
                }
            order++
        }
        // Search needs at least one column, and it is hidden while the offline view is shown.
        if (report.columns.isNotEmpty() && !report.isShowingOfflineView) {
            menu.add(0, 2, 0, activity.getString(R.string.ui_label_search))
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                .setOnMenuItemClickListener {
                    showSearchDialog(report)
                    true
                }
        }
        val filters = report.customFilters
        val callback = customFilterCallback
        // The submenu appears only when a callback is stored and the report has at least one
        // filter.
        if (callback != null && !filters.isNullOrEmpty()) {
            val subMenu = menu.addSubMenu(0, 3, 50, activity.getString(R.string.recordlisting_label_filter))
            // Item 0 shows the report unfiltered: the title goes back to the component name and
            // the callback gets null. Filter items use index + 1, so they never clash with it.
            subMenu.add(0, 0, 0, zcComponent.componentName).setOnMenuItemClickListener {
                activity.title = zcComponent.componentName
                callback(null)
                true
            }
            filters.forEachIndexed { index, filter ->
                subMenu.add(0, index + 1, index + 1, filter.displayName).setOnMenuItemClickListener {
                    activity.title = filter.displayName
                    callback(filter)
                    true
                }
            }
        }
    }

    /**
     * A search on one column ("contains"); the report's search criteria get one line
     * "<column display name>\tcontains \"<text>\"". An empty text clears the search.
     */
    private fun showSearchDialog(report: ZCReport) {
        // Columns without a display name are left out. The spinner position is therefore an index
        // into this filtered list, not into report.columns.
        val columns = report.columns.filter { !it.displayName.isNullOrEmpty() }
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        val padding = ZCBaseUtil.dp2px(16, activity)
        layout.setPadding(padding, padding, padding, 0)
        val spinner = Spinner(activity)
        spinner.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, columns.map { it.displayName })
        val input = EditText(activity)
        input.setSingleLine()
        val current = report.searchCriteria
        if (!current.isNullOrEmpty()) {
            // Pre-fills the dialog from criteria in this dialog's own format. Take Name\tcontains
            // "abc": it starts with Name plus a tab, so Name is selected, and the text after the
            // first quote, minus the trailing quote, gives abc. Criteria in any other format leave
            // the fields at their defaults.
            val index = columns.indexOfFirst { current.startsWith(it.displayName + "\t") }
            if (index >= 0) {
                spinner.setSelection(index)
                input.setText(current.substringAfter("\"").removeSuffix("\""))
            }
        }
        layout.addView(spinner)
        layout.addView(input)
        AlertDialog.Builder(activity)
            .setTitle(R.string.ui_label_search)
            .setView(layout)
            .setPositiveButton(R.string.ui_label_search) { _, _ ->
                val text = input.text.toString().trim().replace("\"", "")
                // Null when the spinner has no items, for example when no column has a display
                // name. That case clears the search.
                val column = columns.getOrNull(spinner.selectedItemPosition)
                // Quotes were removed from the text before this point, so the value cannot break
                // the quoted format. For example, column Name with text ab"c gives Name\tcontains
                // "abc".
                report.searchCriteria = if (text.isEmpty() || column == null) null else column.displayName + "\tcontains \"" + text + "\""
                // The new criteria take effect only through this reload.
                fragment.reloadComponent()
            }
            .setNeutralButton(BaseR.string.ui_label_clear) { _, _ ->
                report.searchCriteria = null
                fragment.reloadComponent()
            }
            .setNegativeButton(BaseR.string.ui_label_cancel, null)
            .show()
    }
}
