/*
 * Loads a calendar report through a fragment-scoped CalendarReportViewModel, keeps one child view
 * fragment at a time in calendar_child_container, and sends the user's choices to the add form,
 * list dialogs or the ReportActionHandler. Data goes from loadReport to the view model and back
 * through the reportLiveData observer, which creates the child on the first success and hands
 * later reports to the existing child. The report object held by the view model is shared state:
 * the view switch and the events list write fields on it that the child views and
 * getCalendarReportRecords read. onCreate must set the view model's app and component before
 * onViewCreated starts the load.
 */
package com.zoho.creator.ui.report.calendarreport

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.alamkanak.weekview.WeekViewEvent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCComponentViewContainer
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentHelper
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.calendarreport.model.AddEventActionInfo
import com.zoho.creator.ui.report.calendarreport.model.CalendarReportUIAction
import com.zoho.creator.ui.report.calendarreport.model.ShowEventsListActionInfo
import java.util.Calendar
import java.util.Date

/**
 * A calendar report: loads the report, then shows it in the month, week or day view
 * (calendarReportType 5, 6, 7) as a child fragment sharing CalendarReportViewModel. The menu adds
 * a record on the shown date and switches the view. Screen actions of the views (events list,
 * add on a chosen range) and activity results (added or edited records) come here.
 */
class CalendarReportFragment : ReportBaseFragment<CalendarReportCustomProperties>(), ReportFragmentHelper,
    CalendarChildFragmentKt.CalendarViewEventListener {

    /**
     * Scoped to this fragment, so it outlives a configuration change together with its report,
     * date and fetched records.
     */
    private lateinit var viewModel: CalendarReportViewModel
    private var fragmentView: View? = null
    private var containerUIBuilderHelper: CalendarReportFragmentContainerUIBuilderHelper? = null
    private var calendarCustomProperties: CalendarReportCustomProperties? = null

    /**
     * Null before the fragment is added or when the container holds something other than a
     * calendar child, so callers treat null as "no view shown yet".
     */
    private val currentChild: CalendarChildFragmentKt?
        get() = if (isAdded) childFragmentManager.findFragmentById(R.id.calendar_child_container) as? CalendarChildFragmentKt else null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(CalendarReportViewModel::class.java)
        // After recreation the view model already holds the component, and the first values are
        // kept.
        if (viewModel.zcComponent == null) {
            viewModel.zcApp = zCApplication
            viewModel.zcComponent = zCComponent
        }
        // Runs here so customProperties is set before any view is built; if a restored child asked
        // first, the cached object is returned.
        getCalendarCustomProperties()
        setHasOptionsMenu(true)
    }

    /**
     * The custom properties, made on first use (restored child views may ask before onCreate ends).
     */
    fun getCalendarCustomProperties(): CalendarReportCustomProperties {
        // Cached after the first call, so every caller shares one properties object and the
        // container helper is created at most once.
        calendarCustomProperties?.let { return it }
        val component = zCComponent ?: getZCComponent()
        // Only an embedded calendar with a known component gets the embed builder; every other
        // container uses the default properties.
        if (viewContainer.type == ZCComponentViewContainer.Type.DEFAULT_EMBED_CONTAINER && component != null) {
            containerUIBuilderHelper = CalendarReportEmbedContainerUIBuilderImpl(mActivity, this, component)
        }
        // The builder may also return null, in which case the defaults apply.
        val properties = containerUIBuilderHelper?.getReportCustomProperties(reportProperties)
            ?: CalendarReportCustomProperties(mActivity, reportProperties)
        calendarCustomProperties = properties
        // Also set on the base class, which passes it to the ReportActionHandler in
        // provideActionHandler.
        customProperties = properties
        return properties
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.calendar_report_fragment_layout, container, false)
        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ZCBaseUtilKt.initViewModel(mActivity, this, viewModel, view, null)
        // isInitialFetch is read before the update because the completion flag is only set inside
        // the update callback.
        viewModel.reportLiveData.observe(viewLifecycleOwner) { resource ->
            val isInitialFetch = !viewModel.isInitialFetchCompleted
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this, view, resource)
            if (resource.status == ResourceStatus.SUCCESS) {
                // A success without data ends here, so the loaded-state dispatch below does not
                // run for it.
                val holder = resource.data ?: return@observe
                updateReportAsync(holder) {
                    viewModel.isInitialFetchCompleted = true
                    // The first report creates the child for the report's view type; later ones,
                    // such as records for another month, go to the existing child so it keeps its
                    // own state.
                    val child = currentChild
                    if (child == null) {
                        showCalendarView(CalendarReportUtils.getViewType(holder.report))
                    } else {
                        child.onReportUpdated(holder.report)
                    }
                    mActivity.invalidateOptionsMenu()
                }
            }
            // Both success and failure are dispatched; on failure the report may be null and the
            // exception is passed on.
            if (resource.status != ResourceStatus.LOADING) {
                dispatchReportLoadedState(mActivity, resource.data?.report, resource.zcException, isInitialFetch)
            }
        }
        // Each event is consumed once, so a recreated view observing again does not repeat the
        // toast or the reload.
        viewModel.actionResultLiveData.observe(viewLifecycleOwner) { event ->
            val resource = event.getContentIfNotHandled() ?: return@observe
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this, view, resource)
            val holder = resource.data
            if (resource.status == ResourceStatus.SUCCESS && holder != null) {
                holder.actionResult?.let {
                    // The message is built from the action type and the number of records the
                    // action ran on.
                    ZCToast.makeText(mActivity, ZCReportUIUtil.getActionResultMessage(mActivity, holder.action.type, holder.recordIds.size, it)).show()
                }
                viewModel.reportFromLiveData?.let { dispatchReportDataChangeActionEvent(mActivity, it) }
                // After an action succeeds, the records of the shown month are fetched again.
                reloadComponent()
            }
        }
        // With a report already held, nothing is fetched: LiveData gives the new observer its
        // latest value, and that value drives the screen.
        if (viewModel.reportFromLiveData == null) {
            loadReport()
        }
    }

    private fun loadReport() {
        // Without a component nothing loads; the retry function repeats this same load.
        val component = viewModel.zcComponent ?: return
        val hasNetwork = ZCBaseUtil.isNetworkAvailable(mActivity)
        val asyncProperties = viewModel.asyncProperties { retryFun = { loadReport() } }
        viewModel.fetchReportFromNetwork(component, hasNetwork, asyncProperties, hasNetwork)
    }

    /** Shows the month (5), week (6) or day (7) view. */
    fun switchCalendarView(viewType: Int) {
        val report = viewModel.reportFromLiveData ?: return
        // Stored on the report so that getViewType, the menu check and the child views all see the
        // new view; isCalenderDayView is true only for 7.
        report.calendarReportType = viewType
        report.isCalenderDayView = viewType == CalendarReportUtils.DAY_VIEW
        showCalendarView(viewType)
        // Rebuilds the menu so the checked view item follows the switch.
        mActivity.invalidateOptionsMenu()
    }

    private fun showCalendarView(viewType: Int) {
        // Any value other than 6 or 7 shows the month view, as getViewType does.
        val fragment: CalendarChildFragmentKt = when (viewType) {
            CalendarReportUtils.WEEK_VIEW -> CalendarWeekViewFragment()
            CalendarReportUtils.DAY_VIEW -> CalendarDayViewFragment()
            else -> CalendarMonthViewFragment()
        }
        // Each child gets its own copy of this fragment's arguments, so the children read the same
        // keys without sharing one Bundle.
        fragment.arguments = Bundle(arguments ?: Bundle())
        // replace removes the previous child; allowing state loss lets a switch after the state is
        // saved go through instead of throwing.
        childFragmentManager.beginTransaction().replace(R.id.calendar_child_container, fragment).commitAllowingStateLoss()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Until the report is loaded no items are added, not even refresh.
        val report = viewModel.reportFromLiveData ?: return
        if (getAddAction(report) != null) {
            menu.add(0, MENU_ADD, 0, R.string.calendar_label_add).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        if (CalendarReportUtils.isCalendarViewSwitchSupportedForReport(report.type)) {
            val current = CalendarReportUtils.getViewType(report)
            menu.add(0, MENU_MONTH, 1, R.string.calendar_label_month).isCheckable = true
            menu.add(0, MENU_WEEK, 2, R.string.calendar_label_week).isCheckable = true
            menu.add(0, MENU_DAY, 3, R.string.calendar_label_day).isCheckable = true
            // Turns the view type into a menu id: for week, 6 + 7105 - 5 = 7106, which is
            // MENU_WEEK.
            menu.findItem(current + MENU_MONTH - CalendarReportUtils.MONTH_VIEW)?.isChecked = true
        }
        menu.add(0, MENU_REFRESH, 4, R.string.calendar_label_refresh)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ADD -> viewModel.reportFromLiveData?.let { report ->
                val date = report.calendarInstance?.time ?: Date()
                openAddForm(date, date, null)
            }
            MENU_MONTH -> switchCalendarView(CalendarReportUtils.MONTH_VIEW)
            MENU_WEEK -> switchCalendarView(CalendarReportUtils.WEEK_VIEW)
            MENU_DAY -> switchCalendarView(CalendarReportUtils.DAY_VIEW)
            MENU_REFRESH -> reloadComponent()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun getAddAction(report: ZCCalendarReport): ZCAction? {
        // An ADD action from the navigation menu comes first; otherwise an ADD action is built
        // only if the report allows adding, and null hides the menu item and blocks openAddForm.
        val action = report.navigationMenuAction?.actions?.firstOrNull { it.type == ZCActionType.ADD }
        return action ?: if (report.isAddAllowed) ZCAction(ZCActionType.ADD, getString(R.string.calendar_label_add), "") else null
    }

    override fun getCustomNavigationMenuAction(): ZCRecordAction? = viewModel.reportFromLiveData?.navigationMenuAction

    override fun onClickForActionExecution(zcAction: ZCAction) {
        // ADD goes to openAddForm instead of the handler so the form gets the shown date; every
        // other action goes to the handler.
        if (zcAction.type == ZCActionType.ADD) {
            val date = viewModel.reportFromLiveData?.calendarInstance?.time ?: Date()
            openAddForm(date, date, null)
        } else {
            actionHandler?.executeAction(zcAction)
        }
    }

    override fun handleReportUIAction(uiAction: ReportUIAction, data: Any?): Boolean {
        return when {
            // Each UI action needs a payload of the matching type; otherwise the base class
            // handles it.
            uiAction === CalendarReportUIAction.SHOW_EVENTS_LIST && data is ShowEventsListActionInfo -> {
                showEventsList(data)
                true
            }
            uiAction === CalendarReportUIAction.ADD_RECORD_ON_SELECTED_DATE && data is AddEventActionInfo -> {
                openAddForm(data.startDate, data.endDate, data)
                true
            }
            else -> super.handleReportUIAction(uiAction, data)
        }
    }

    /**
     * The add form of the report, opened like ReportActionHandler's (request 11), with the chosen
     * range for the calendar's start and end date fields.
     */
    private fun openAddForm(startDate: Date, endDate: Date, info: AddEventActionInfo?) {
        val report = viewModel.reportFromLiveData ?: return
        // Adding needs both an add action and a loaded report.
        if (getAddAction(report) == null || !canExecuteAction()) {
            return
        }
        val formActivity = ZCBaseUtil.chooseActivity(ZCComponentType.FORM)
        if (formActivity == null) {
            ZCBaseUtil.showToastForError(mActivity)
            return
        }
        val intent = Intent(mActivity, formActivity)
        addZCCompSessionId(intent)
        intent.putExtra("FORM_TYPE", "ADD")
        intent.putExtra("FROM_REPORT", true)
        // Dates are sent as epoch milliseconds; the field names below tell the form which fields
        // the dates belong to.
        intent.putExtra(EXTRA_START_DATE, startDate.time)
        intent.putExtra(EXTRA_END_DATE, endDate.time)
        report.startDateField?.let { intent.putExtra(EXTRA_START_FIELD, it.fieldName) }
        report.endDateField?.let { intent.putExtra(EXTRA_END_FIELD, it.fieldName) }
        // Only grouped calendars have header values; they are copied into an ArrayList because the
        // intent extra requires one.
        info?.group?.groupHeaderValues?.let { intent.putStringArrayListExtra(EXTRA_GROUP_VALUES, ArrayList(it)) }
        // Request 11 is handled in onActivityResult, which reloads the records.
        startActivityForResult(intent, 11)
    }

    /**
     * The records of one day of one group (or of a day-view block), in a list; a tap runs the
     * record's tap action.
     */
    private fun showEventsList(info: ShowEventsListActionInfo) {
        val report = viewModel.reportFromLiveData ?: return
        val handler = actionHandler ?: return
        // The day view's block is only used when its id matches the payload's eventId; otherwise
        // the records come from the group's day map.
        val blockEvent = ZCBaseUtil.getUserObject("CALENDER_DAYVIEW_MOREEVENTS") as? WeekViewEvent
        val records: List<ZCRecord> = if (info.eventId != null && blockEvent != null && blockEvent.id == info.eventId) {
            blockEvent.groupRecords?.filterIsInstance<ZCRecord>() ?: emptyList()
        } else if (info.groupPosition in report.groups.indices) {
            CalendarReportUtils.getRecordsFromMonthEvents(report.groups[info.groupPosition].eventRecordsMap, info.date)
        } else {
            emptyList()
        }
        if (records.isEmpty()) {
            ZCToast.makeText(mActivity, getString(R.string.commonerror_norecords)).show()
            return
        }
        val timeFormat = DateFormat.getTimeFormat(mActivity)
        val titles = records.map { record ->
            val title = ZCBaseUtilKt.stringFromHtml(record.eventTitle)?.toString() ?: ""
            val start = record.startTime
            // Only DATE_TIME start fields get a time prefix, such as "9:30 AM  Meeting" in a
            // 12-hour locale.
            if (start != null && report.startDateField?.type == com.zoho.creator.framework.model.components.form.ZCFieldType.DATE_TIME) {
                timeFormat.format(start) + "  " + title
            } else {
                title
            }
        }
        val listView = ListView(mActivity)
        listView.adapter = ArrayAdapter(mActivity, android.R.layout.simple_list_item_1, titles)
        val dialog = AlertDialog.Builder(mActivity)
            .setTitle(DateFormat.getLongDateFormat(mActivity).format(info.date))
            .setView(listView)
            .setNegativeButton(R.string.calendar_label_close, null)
            .create()
        // Set after the dialog is created so the tap can dismiss it.
        listView.setOnItemClickListener { _, _, position, _ ->
            dialog.dismiss()
            val record = records[position]
            // Saves the tapped record's group on the report, where getCalendarReportRecords reads
            // it to choose that group's records.
            report.calendarReportGroupPosition = info.groupPosition
            handler.getActionOnRecord(report, record)?.let { handler.executeAction(it) }
        }
        // The list is never empty here, so the clamp range 0..size-1 is valid.
        info.scrollPosition?.let { listView.setSelection(it.coerceIn(0, records.size - 1)) }
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The container gets the first chance to handle the result.
        if (fragmentContainer?.interceptOnActivityResult(requestCode, resultCode, data) == true) {
            return
        }
        // These requests reload whether or not they succeeded; only RESULT_OK also reports a data
        // change.
        if (requestCode == 10 || requestCode == 11 || requestCode == 13) {
            if (resultCode == Activity.RESULT_OK) {
                viewModel.reportFromLiveData?.let { dispatchReportDataChangeActionEvent(mActivity, it) }
            }
            reloadComponent()
        }
    }

    override fun onRecordsListUpdatedInUI() {
        val child = currentChild ?: return
        if (viewContainer.type == ZCComponentViewContainer.Type.DEFAULT_ACTIVITY_CONTAINER) {
            // Only the activity container shows the count; it is passed twice, once to pick the
            // plural form and once as the format argument.
            mActivity.supportActionBar?.subtitle = resources.getQuantityString(
                R.plurals.calendar_records_count, child.getCurrentTotalRecordCount(), child.getCurrentTotalRecordCount()
            )
        }
    }

    override fun provideActionHandler(report: ZCReport): ReportActionHandler {
        return ReportActionHandler(mActivity, this, viewModel.zcComponent, report, this, customProperties)
    }

    override fun getRecords(report: ZCReport): List<ZCRecord> {
        // Gives the records of the current day and group, or all records when no group is set.
        return CalendarReportUtils.getCalendarReportRecords(report as ZCCalendarReport, activity)
    }

    override fun executeReportActionAsync(action: ZCAction) {
        viewModel.executeAction(action, viewModel.asyncProperties { loaderType = 999 }, ZCBaseUtil.isNetworkAvailable(mActivity))
    }

    override fun executeReportActionAsync(action: ZCAction, records: List<ZCRecord>) {
        viewModel.executeAction(action, records, viewModel.asyncProperties { loaderType = 999 }, ZCBaseUtil.isNetworkAvailable(mActivity))
    }

    /** The calendar has no selection mode: the records of the shown day are offered in a list. */
    override fun showOptionForBulkSelection(action: ZCAction) {
        // Offers the records of the current day and group, titled by event title or by record id.
        val report = viewModel.reportFromLiveData ?: return
        val records = getRecords(report)
        if (records.isEmpty()) {
            ZCToast.makeText(mActivity, getString(R.string.commonerror_norecords)).show()
            return
        }
        // Filled in by the dialog's callback; if nothing is chosen, confirming does nothing.
        val checked = BooleanArray(records.size)
        val titles = records.map { ZCBaseUtilKt.stringFromHtml(it.eventTitle)?.toString() ?: it.recordId }.toTypedArray()
        AlertDialog.Builder(mActivity)
            .setTitle(action.actionDisplayName)
            .setMultiChoiceItems(titles, checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(action.actionDisplayName?.takeIf { it.isNotEmpty() } ?: getString(R.string.calendar_label_ok)) { _, _ ->
                val chosen = records.filterIndexed { index, _ -> checked[index] }
                if (chosen.isNotEmpty()) {
                    actionHandler?.executeAction(action, chosen)
                }
            }
            .setNegativeButton(R.string.calendar_label_close, null)
            .show()
    }

    /**
     * Actions are allowed once a report is loaded.
     */
    override fun canExecuteAction(): Boolean = viewModel.reportFromLiveData != null

    override fun getFragmentView(): View? = fragmentView

    override fun reloadComponent() {
        // With no report yet, a full load runs instead of a records fetch.
        val report = viewModel.reportFromLiveData
        if (report == null) {
            loadReport()
            return
        }
        // A clone of the shown date, so later changes to cal do not change the report;
        // fetchRecords loads that date's month with a week on either side.
        report.calendarInstance = viewModel.cal.clone() as Calendar
        viewModel.fetchRecords(ZCBaseUtil.isNetworkAvailable(mActivity), viewModel.asyncProperties { })
    }

    companion object {
        /**
         * Intent extras that openAddForm puts on the add form's intent.
         */
        const val EXTRA_START_DATE = "CALENDAR_START_DATE"
        const val EXTRA_END_DATE = "CALENDAR_END_DATE"
        const val EXTRA_START_FIELD = "CALENDAR_START_DATE_FIELD"
        const val EXTRA_END_FIELD = "CALENDAR_END_DATE_FIELD"
        const val EXTRA_GROUP_VALUES = "CALENDAR_GROUP_VALUES"
        /**
         * Month, week and day ids are consecutive, which the id arithmetic in onCreateOptionsMenu
         * needs.
         */
        private const val MENU_ADD = 7101
        private const val MENU_MONTH = 7105
        private const val MENU_WEEK = 7106
        private const val MENU_DAY = 7107
        private const val MENU_REFRESH = 7108
    }
}
