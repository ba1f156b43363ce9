/*
 * Shows a calendar report one month at a time and lists the records for a tapped day. Tapping the
 * title opens a date picker. The previous and next arrows move the shared view model's calendar by
 * one month and then ask the view model to fetch records. refreshUI rebuilds every month grid from
 * the report held in the view model, then updates the title and notifies the event listener. For
 * an empty-grouped report the single month grid becomes the header of a record list, and a tap on
 * a day fills that list. For a grouped report one grid per group is stacked in a scroll view, and
 * a tap on a day with events runs the SHOW_EVENTS_LIST action.
 */
package com.zoho.creator.ui.report.calendarreport

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.examples.android.calendar.CalendarAdapter
import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.FontScaleChangeHelper
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.quickview.RecordItemLayoutBuilder
import com.zoho.creator.ui.report.base.quickview.RecordListAdapter
import com.zoho.creator.ui.report.base.quickview.RecordListAdapterHeaderFooterImpl
import com.zoho.creator.ui.report.calendarreport.model.CalendarReportUIAction
import com.zoho.creator.ui.report.calendarreport.model.ShowEventsListActionInfo

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Month-view child of the calendar report, which also rebuilds its grids when the font scale
 * changes. It keeps no records of its own and reads the report from the view model on each
 * rebuild.
 */
class CalendarMonthViewFragment : CalendarChildFragmentKt(), FontScaleChangeHelper {
    /**
     * Taken from the parent fragment's ViewModelProvider, so it holds the same instance as the
     * parent and any sibling that asks the same owner.
     */
    private lateinit var viewModel: CalendarReportViewModel
    private lateinit var mFragmentView: View
    private lateinit var currentMonthTitleTextView: ZCCustomTextView
    private lateinit var currentMonthTitleLayout: RelativeLayout
    private lateinit var calendarNavigationHeaderLayout: LinearLayout
    private lateinit var previousMonth: RelativeLayout
    private lateinit var nextMonth: RelativeLayout
    lateinit var monthListView: CustomRecyclerView
    /**
     * Last day parsed for the record list, written as a side effect of getCalendarFromDate.
     */
    private var calendar: Calendar? = null
    /**
     * Date taken from the report's calendarInstance on each grid build; it is formatted and passed
     * to the adapter as the current date.
     */
    private var dateRecDisp: Date? = null
    /**
     * Month layout currently used as the list header in the empty-grouped case; cleared at the
     * start of every rebuild.
     */
    private var currentHeaderView: View? = null
    /**
     * Created once by provideHeaderFooterImpl and then reused, so the header view set on it stays
     * attached when a new list adapter is built.
     */
    private var headerFooterImpl: RecordListAdapterHeaderFooterImpl? = null
    /**
     * Group index read from the tapped grid's tag; stored on the report before the day's records
     * are collected.
     */
    private var groupPosition: Int = 0
    /**
     * Week rows in the last grid built, used for the grid height and for the no-records filler
     * height.
     */
    private var rowCount: Int = 0
    /**
     * Ten dp in pixels, used as the margin around each month block.
     */
    private var padding: Int = 0
    /**
     * Display density; multiplies the fixed row heights to turn them into pixels.
     */
    private var scale: Float = 0.toFloat()
    /**
     * Null, a RecordListAdapter or a NoRecordsAvailableAdapterKt; buildAdapterForList picks its
     * branch by checking which one it holds.
     */
    private var viewAdapter: AbstractBaseAdapter<*>? = null
    /**
     * Built only on the empty-grouped path of buildMonthScrollView, and needed before
     * buildAdapterForList makes a RecordListAdapter.
     */
    private lateinit var layoutBuilder: RecordItemLayoutBuilder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The parent fragment is the owner here, so the month and report state this fragment
        // changes are seen by the parent.
        viewModel = ViewModelProvider(requireParentFragment()).get(CalendarReportViewModel::class.java)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mFragmentView = inflater.inflate(R.layout.calendar_fragment_group_month_layout,
                container, false)
        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be read before refreshUI, because every grid height is multiplied by it.
        scale = fragmentContext.resources.displayMetrics.density
        padding = ZCBaseUtil.dp2px(10, fragmentContext)
        val zcReport = viewModel.reportFromLiveData as ZCCalendarReport?
        zcReport?.let {
            // Cloned, so the month arithmetic done on viewModel.cal starts from a copy and not
            // from the report's own calendarInstance object.
            viewModel.cal = zcReport.calendarInstance!!.clone() as GregorianCalendar
        }
        // register this fragment to receive font scale changes
        view.setTag(R.id.fontScaleHelper, this)
        calendarNavigationHeaderLayout = mFragmentView.findViewById(R.id.headerMenuLayout_groupMonth)
        previousMonth = calendarNavigationHeaderLayout.findViewById(R.id.previousMnth)
        nextMonth = calendarNavigationHeaderLayout.findViewById(R.id.nextMnth)
        currentMonthTitleTextView = calendarNavigationHeaderLayout.findViewById(R.id.titleCal)
        currentMonthTitleLayout = calendarNavigationHeaderLayout.findViewById(R.id.titleCalDisp)
        monthListView = mFragmentView.findViewById(R.id.recyclerview_layout_for_ungrouped_calendar)
        monthListView.layoutManager = LinearLayoutManager(fragmentContext, LinearLayoutManager.VERTICAL, false)

        // Call order matters: all header views are looked up before the click listeners are
        // attached.
        customizeHeaderLayout(calendarNavigationHeaderLayout)

        currentMonthTitleLayout.setOnClickListener { showSwitchDateTimePickerDialog() }
        previousMonth.setOnClickListener {
            // The month is moved before records are fetched, so the fetch sees the new month in
            // viewModel.cal and in the report's calendarInstance.
            setPreviousOrNextMonth(true)

            val asyncProperties = asyncProperties(viewModel) { }
            viewModel
                    .fetchRecords(
                            ZCBaseUtil.isNetworkAvailable(activity),
                            asyncProperties
                    )
        }
        nextMonth.setOnClickListener {
            setPreviousOrNextMonth(false)

            val asyncProperties = asyncProperties(viewModel) { }
            viewModel
                    .fetchRecords(
                            ZCBaseUtil.isNetworkAvailable(activity),
                            asyncProperties
                    )
        }

        // UI is built only when the view model already holds a report; otherwise the header is
        // wired but the grids stay empty.
        zcReport?.let {
            refreshUI()
        }
    }

    /**
     * Rebuilds the grids first, then sets the title from viewModel.cal, then tells the listener
     * that the shown records changed.
     */
    override fun refreshUI() {
        buildMonthScrollView()
        setTitle()
        calenderViewEventListener?.onRecordsListUpdatedInUI()
    }

    private fun setTitle() {
        // The pattern gives the full month name followed by a four-digit year.
        val currentMonth = DateFormat.format("MMMM yyyy", viewModel.cal) as String
        currentMonthTitleTextView.text = currentMonth
    }

    /**
     * Clears and rebuilds every month grid from the current report. An empty-grouped report shows
     * the record list and hides the scroll view; a grouped report does the reverse. Each grid gets
     * its own CalendarAdapter and its own click handling.
     */
    private fun buildMonthScrollView() {
        val monthLinearLayout = mFragmentView
                .findViewById<View>(R.id.overall_parent_linear_layout) as LinearLayout
        val scrollView = mFragmentView.findViewById<View>(R.id.scroll_view) as NestedScrollView
        monthLinearLayout.removeAllViews()
        if (currentHeaderView != null) {
            currentHeaderView = null
        }
        val report = viewModel.reportFromLiveData as ZCCalendarReport
        val groups = report.groups
        // Both containers are toggled here, so exactly one of the scroll view and the record list
        // is visible after a rebuild.
        if (report.isEmptyGrouped) {
            scrollView.visibility = View.GONE
            monthListView.visibility = View.VISIBLE
            layoutBuilder = RecordItemLayoutBuilder(fragmentContext!!, report, 1)
            layoutBuilder.buildLayoutModel()
        } else {
            scrollView.visibility = View.VISIBLE
            monthListView.visibility = View.GONE
        }
        // One month layout is inflated per group, and the loop index becomes the grid tag that the
        // click handlers read back.
        for (groupCount in groups.indices) {
            val group = groups[groupCount] as ZCGroup
            val eventRecords = group.eventRecordsMap
            val calendarMonthLayout = fragmentContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            val calendarLinearLayout = calendarMonthLayout.inflate(R.layout.calendar_item_single_month_view, null) as LinearLayout

            changeTitleDayColor(calendarLinearLayout, report, viewModel!!.cal)

            val gridview = calendarLinearLayout.findViewById<View>(R.id.gridview) as CustomGridView

            gridview.selector = ColorDrawable(Color.TRANSPARENT)
            gridview.isNestedScrollingEnabled = true

            val parentSingleMonthLayout = calendarLinearLayout.findViewById<View>(R.id.parent_single_month_layout) as LinearLayout
            val titleLayout = calendarLinearLayout.findViewById<View>(R.id.titleLayout) as LinearLayout
            val gropuTitle = calendarLinearLayout.findViewById<View>(R.id.item_title) as ZCCustomTextView

            // Group titles are shown only when the report is grouped; the header values are
            // rendered as HTML.
            if (report.isEmptyGrouped) {
                titleLayout.visibility = View.GONE
            } else {
                titleLayout.visibility = View.VISIBLE
                gropuTitle.text = Html.fromHtml(ZCViewUtil.getTitle(group.groupHeaderValues))
            }
            dateRecDisp = report.calendarInstance!!.time
            val itemCalendar = CalendarAdapter(context, viewModel.cal, eventRecords, report.weekStartsOnValue, true)

            itemCalendar.setDefaultTextColorForDay(
                    ContextCompat.getColor(
                            fragmentContext!!, R.color.calendar_monthview_grid_dayview_textcolor
                    )
            )
            itemCalendar.setTodayTextColor(ZCBaseUtilKt.getThemeTextColor(fragmentContext!!))
            itemCalendar.setSelectedDayTextColor(fragmentContext!!.getZCAndroidTheme()?.textColorOnPrimary ?: Color.WHITE)
            itemCalendar.setItemSelectorDrawable(null)
            // The day selection background is turned on only in the empty-grouped case, where a
            // tapped day stays selected while its records are listed.
            if (report.isEmptyGrouped) {
                itemCalendar.setSelectionBgNeeded(true)
            } else {
                itemCalendar.setSelectionBgNeeded(false)
            }
            itemCalendar.setPreviousNextMonthDaysVisible(false)
            val df = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val date = df.format(dateRecDisp)
            itemCalendar.setCurrentDate(date)
            gridview.adapter = itemCalendar

            // If the adapter reports no week count, rows are derived from the cell count; for
            // example 42 cells divided by 7 gives 6 rows.
            var mWeekNumber = itemCalendar.maxWeekNumber
            rowCount=0
            if (mWeekNumber == 0)
                mWeekNumber = gridview.count / 7
            rowCount=mWeekNumber
            var rl: LinearLayout.LayoutParams
            val extraForWeekNumber = 46
            // One row is added to rowCount for the height. With 5 rows and scale 2 this gives (6 *
            // 50 * 2 + 0.5).toInt() = 600 px, plus 46 dp converted to pixels.
            val top = ((rowCount + 1) * 50.toFloat() * scale + 0.5f).toInt() + ZCBaseUtil.dp2px(extraForWeekNumber, context)
            rl = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, top)
            // Empty-grouped grids drop the extra 46 dp; with the same numbers they are exactly 600
            // px high.
            if (report.isEmptyGrouped) {
                val monthHeight = ((rowCount + 1) * 50.toFloat() * scale + 0.5f).toInt()
                rl = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, monthHeight)
            }
            val layout_params_month_layout = rl
            val gridviewMonth = calendarLinearLayout.findViewById<View>(R.id.gridview_month) as LinearLayout
            gridviewMonth.layoutParams = rl
            val layout_params_parent_single_layout = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            // Only the first block gets a top margin, and every block gets a bottom margin, so
            // stacked months are separated by a single padding.
            if (groupCount == 0) {

                layout_params_month_layout.setMargins(padding, padding, padding, padding)
            } else {

                layout_params_month_layout.setMargins(padding, 0, padding, padding)
            }
            parentSingleMonthLayout.layoutParams = layout_params_month_layout
            if (report.isEmptyGrouped) {
                // Relayouts the grid on each touch and returns false, so the event still reaches
                // the item click handling.
                gridview.setOnTouchListener { _, _ ->
                    gridview.reLayoutChildren()
                    false
                }
                gridview.onItemClickListener = AdapterView.OnItemClickListener { myadapter, myView, myPosition, mylong ->
                    if (myadapter is GridView) {
                        // A return of -1 marks a cell with no day, and such cells are ignored.
                        val date = itemCalendar.getDayOfMonth(myPosition)

                        if (date != -1) {
                            // The position and day tests reject two kinds of cell. A cell before
                            // position 6 with day 23 or higher is rejected, for example position 3
                            // with day 30. A cell after position 28 with a day below 7 is
                            // rejected, for example position 35 with day 2.
                            if (myPosition >= 6 || date < 23) {
                                if (myPosition <= 28 || date >= 7) {
                                    val dateString = itemCalendar.dayString[myPosition]
                                    val parser = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                                    var dateParsed: Date? = null
                                    try {
                                        dateParsed = parser.parse(dateString)
                                    } catch (e: ParseException) {
                                        e.printStackTrace()
                                    }

                                    // The current-date mark is cleared and the tapped position is
                                    // marked, then the adapter is refreshed so only the tapped
                                    // cell is highlighted.
                                    itemCalendar.setCurrentDate(null)
                                    itemCalendar.selectedPosition = myPosition
                                    itemCalendar.notifyDataSetChanged()
                                    // Changes viewModel.cal itself, and the report's
                                    // calendarInstance is then pointed at that same object, so
                                    // both move together from here on.
                                    viewModel.cal.time = dateParsed // For displaying date title value
                                    if (report != null)
                                        report.calendarInstance = viewModel.cal
                                    // Reads the tag set after the listener was attached, so it is
                                    // always present by the time a click arrives.
                                    val position = myadapter.tag.toString().toInt()
                                    groupPosition = position
                                    reloadMonthList(dateString)
                                }
                            }
                        }
                    }
                }
            } else {
                // The grouped case: a tapped day leaves viewModel.cal, and with it the title,
                // unchanged, because the selected date goes into a new Calendar.
                gridview.onItemClickListener = AdapterView.OnItemClickListener { myadapter, myView, myPosition, mylong ->
                    if (myadapter is GridView) {
                        val dateString = itemCalendar.dayString[myPosition]
                        itemCalendar.setCurrentDate(null)
                        val parser = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                        var dateParsed: Date? = null
                        try {
                            dateParsed = parser.parse(dateString)
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }

                        val calSelected = Calendar.getInstance()
                        calSelected.time = dateParsed
                        if (report != null)
                            report.calendarInstance = calSelected
                        val clickedItem = myView.findViewById<View>(R.id.eventIndicat)
                        // The events list is opened only when the cell's event indicator is
                        // visible, which makes taps on empty days do nothing beyond updating
                        // calendarInstance.
                        if (clickedItem.visibility == View.VISIBLE) {
                            actionHandler?.executeAction(
                                    CalendarReportUIAction.SHOW_EVENTS_LIST,
                                    ShowEventsListActionInfo(
                                            viewModel.zcComponent,
                                            calSelected.time,
                                            myadapter.tag.toString().toInt(),
                                            null,
                                            null
                                    )
                            )
                        }
                    }
                }
            }

            // Must be set before the performItemClick below, because the click handler parses this
            // tag as the group index.
            gridview.tag = groupCount
            if (report.isEmptyGrouped) {
                calendarLinearLayout.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT)
                calendarLinearLayout.setPadding(0, 7, 0, 0)
                // The month layout becomes the header of the record list rather than being added
                // to the scroll view.
                headerFooterImpl = provideHeaderFooterImpl()
                headerFooterImpl?.setHeaderView(calendarLinearLayout)
                currentHeaderView = calendarLinearLayout
                // Clearing the adapter makes buildAdapterForList, reached through the simulated
                // click, take its first branch and attach a new adapter.
                viewAdapter = null
                monthListView.adapter = viewAdapter
                val todayPosition = itemCalendar.todayPosition
                // Simulates a tap on today's cell so the record list is filled at once. The
                // handler ignores the view argument, so a freshly built cell view is enough.
                gridview.performItemClick(itemCalendar.getView(todayPosition, null, null), todayPosition, gridview.getItemIdAtPosition(todayPosition))
            } else {
                monthLinearLayout.addView(calendarLinearLayout)
            }
        }
    }

    /**
     * Stores the parsed day in the calendar field and rebuilds the list adapter for it.
     */
    private fun reloadMonthList(dateString: String) {
        calendar = getCalendarFromDate(dateString)
        buildAdapterForList(calendar!!)
    }

    /**
     * Builds the list adapter for the selected day. Records are collected from the report after
     * the group position has been stored on it. If any records exist, a RecordListAdapter is made
     * with the left panel enabled. If none exist, a NoRecordsAvailableAdapterKt is used, sized to
     * fill the space left under the grid. Both kinds share the one header-footer helper that holds
     * the month grid.
     */
    private fun buildAdapterForList(cal: Calendar) {
        val report = viewModel.reportFromLiveData as ZCCalendarReport
        report.calendarReportGroupPosition = groupPosition
        val records = ArrayList<ZCRecord>(ZCViewUtil.getRecords(report))
        if (actionHandler == null)
            // The action handler is made on first use and kept, so later adapters reuse the same
            // handler.
            actionHandler = provideActionHandler(viewModel.zcComponent, report)

        if (records.isNotEmpty()) {
            // Either branch builds a new RecordListAdapter with the same arguments; the earlier
            // adapter is never updated in place.
            if (viewAdapter == null || viewAdapter is NoRecordsAvailableAdapterKt) {
                when (report.isLayoutsTagFound) {
                    false -> {
                        viewAdapter =
                                RecordListAdapter(mActivity, this, report, records, layoutBuilder, null, actionHandler!!)
                    }
                    true -> {
                        viewAdapter =
                                RecordListAdapter(mActivity, this, report, records, layoutBuilder, null, actionHandler!!)
                    }

                }
                (viewAdapter as RecordListAdapter).setLeftPanelEnabled(true)
                headerFooterImpl = provideHeaderFooterImpl()
                (viewAdapter as RecordListAdapter).setHeaderFooterHelper(headerFooterImpl)
                monthListView.adapter = viewAdapter as RecordListAdapter

            } else if (viewAdapter is RecordListAdapter) {
                viewAdapter =
                        RecordListAdapter(mActivity, this@CalendarMonthViewFragment, report, records, layoutBuilder, null, actionHandler!!)
                (viewAdapter as RecordListAdapter).setLeftPanelEnabled(true)
                headerFooterImpl = provideHeaderFooterImpl()
                (viewAdapter as RecordListAdapter).setHeaderFooterHelper(headerFooterImpl)
                monthListView.adapter = viewAdapter as RecordListAdapter?
                report.isLayoutsTagFound
            }
        } else {
            val listItems = ArrayList<String>()
            listItems.add("")
            val display = activity!!.windowManager.defaultDisplay
            val rectangle = Rect()
            val win = activity!!.window
            win.decorView.getWindowVisibleDisplayFrame(rectangle)
            val statusBarHeight = rectangle.top
            // Height left below the grid. With a display height of 2000, rowCount 5, scale 2 and a
            // status bar of 50, this gives 2000 - ((250 + 222) * 2 + 0.5) - 50 = 1005.5 px.
            val reportHeight = (display.height - ((rowCount * 50 + 222).toFloat() * scale + 0.5f)) - statusBarHeight
            var itemsHeight = reportHeight
            // Values under 100 are raised to 100, so the no-records message always has some room.
            if (reportHeight < 100) {
                itemsHeight = 100f
            }
            viewAdapter = NoRecordsAvailableAdapterKt(fragmentContext!!, itemsHeight)
            (viewAdapter as NoRecordsAvailableAdapterKt).setNoRecordsText(
                    ZCViewUtil.getMessage(
                            fragmentContext!!,
                            report,
                            R.string.commonerror_norecords
                    )
            )
            headerFooterImpl = provideHeaderFooterImpl()
            (viewAdapter as NoRecordsAvailableAdapterKt).setHeaderFooterHelper(headerFooterImpl)
            monthListView.adapter = viewAdapter
        }
    }

    /**
     * Returns the stored helper if there is one, and otherwise builds a new one from the current
     * report. It does not store the new helper itself; each caller assigns the result to
     * headerFooterImpl.
     */
    private fun provideHeaderFooterImpl(): RecordListAdapterHeaderFooterImpl {
        return if (headerFooterImpl == null) {
            RecordListAdapterHeaderFooterImpl(fragmentContext!!, viewModel.reportFromLiveData!! as ZCReport)
        } else headerFooterImpl!!
    }

    /**
     * Parses a day in yyyy-MM-dd form with the US locale and returns a new Calendar set to that
     * date. The result is also kept in the calendar field.
     */
    private fun getCalendarFromDate(dateString: String): Calendar {
        val parser = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        var dateParsed: Date? = null
        try {
            dateParsed = parser.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        calendar = Calendar.getInstance()
        calendar?.time = dateParsed
        return calendar!!
    }

    override fun getFragmentView(): View {
        return mFragmentView
    }

    override fun reloadComponent() {
        reloadRecords()
    }

    /**
     * Moves viewModel.cal by one month in place. When that lands on today's month and year, the
     * report's calendarInstance becomes a new Calendar for now. Otherwise viewModel.cal is set to
     * day 1 and the report points at that same object. For example, stepping forward from the
     * month before the current one selects today, while any other month starts on day 1.
     */
    private fun setPreviousOrNextMonth(previous: Boolean) {
        val zcCalendarReport = viewModel.reportFromLiveData as ZCCalendarReport
        val calendar = viewModel.cal
        calendar.add(GregorianCalendar.MONTH, if (previous) -1 else 1)
        if (calendar.get(GregorianCalendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) && calendar.get(GregorianCalendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) {
            zcCalendarReport.calendarInstance = Calendar.getInstance()
        } else {
            calendar.set(GregorianCalendar.DAY_OF_MONTH, 1)
            zcCalendarReport.calendarInstance = calendar
        }
    }

    /**
     * Fills the seven weekday labels and gives them all the default title color. When the shown
     * month is today's month, the label for today's weekday is then tinted with the theme text
     * color.
     */
    private fun changeTitleDayColor(calendarLinearLayout: LinearLayout, zcCalendarReport: ZCCalendarReport, currentCalendar: Calendar) {
        val colorAccent = ZCBaseUtilKt.getThemeTextColor(fragmentContext!!)
        val titleDays = arrayOfNulls<TextView>(7)
        titleDays[0] = calendarLinearLayout.findViewById<View>(R.id.d0_label) as TextView
        titleDays[1] = calendarLinearLayout.findViewById<View>(R.id.d1_label) as TextView
        titleDays[2] = calendarLinearLayout.findViewById<View>(R.id.d2_label) as TextView
        titleDays[3] = calendarLinearLayout.findViewById<View>(R.id.d3_label) as TextView
        titleDays[4] = calendarLinearLayout.findViewById<View>(R.id.d4_label) as TextView
        titleDays[5] = calendarLinearLayout.findViewById<View>(R.id.d5_label) as TextView
        titleDays[6] = calendarLinearLayout.findViewById<View>(R.id.d6_label) as TextView
        val days = arrayOfNulls<String>(7)
        var df: SimpleDateFormat
        // Tablets get the short weekday name, other devices the narrow one-letter form, both in
        // the default locale.
        if (ZOHOCreator.isTablet(fragmentContext!!)) {
            df = SimpleDateFormat("EEE", Locale.getDefault())
        } else {
            df = SimpleDateFormat("EEEEE", Locale.getDefault())
        }
        val dayCalendar = Calendar.getInstance()
        // Seven consecutive days are formatted from a fixed start, so days holds seven consecutive
        // weekday names that setDatesToTextView rotates by weekStartsOnValue.
        dayCalendar.set(2019, Calendar.DECEMBER, 1)
        for (i in 0..6) {
            days[i] = df.format(dayCalendar.time)
            dayCalendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        val color = ContextCompat.getColor(
                fragmentContext!!, R.color.calendar_monthview_day_title_textcolor
        )
        titleDays[0]!!.setTextColor(color)
        titleDays[1]!!.setTextColor(color)
        titleDays[2]!!.setTextColor(color)
        titleDays[3]!!.setTextColor(color)
        titleDays[4]!!.setTextColor(color)
        titleDays[5]!!.setTextColor(color)
        titleDays[6]!!.setTextColor(color)
        setDatesToTextView(titleDays, days, zcCalendarReport)
        var position: Int
        // Today's weekday header is tinted only when the shown calendar's month and year are
        // today's.
        if (currentCalendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) && currentCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            // Calendar.DAY_OF_WEEK runs from 1 to 7, and values of 0 or below wrap by adding 7.
            // For example, a DAY_OF_WEEK of 2 with weekStartsOnValue 3 gives -1, which becomes 6
            // and tints titleDays[5].
            position = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - zcCalendarReport.weekStartsOnValue
            if (position <= 0) {
                position += 7
            }
            when (position) {
                1 -> titleDays[0]!!.setTextColor(colorAccent)
                2 -> titleDays[1]!!.setTextColor(colorAccent)
                3 -> titleDays[2]!!.setTextColor(colorAccent)
                4 -> titleDays[3]!!.setTextColor(colorAccent)
                5 -> titleDays[4]!!.setTextColor(colorAccent)
                6 -> titleDays[5]!!.setTextColor(colorAccent)
                7 -> titleDays[6]!!.setTextColor(colorAccent)
            }
        }

    }

    /**
     * Rotates the names so that label i shows days[i + weekStartsOnValue], wrapped below 7. With
     * weekStartsOnValue 2, titleDays[0] gets days[2] and titleDays[5] gets days[0].
     */
    private fun setDatesToTextView(titleDays: Array<TextView?>, days: Array<String?>, zcCalendarReport: ZCCalendarReport) {
        val weekStartsOnValue = zcCalendarReport.weekStartsOnValue
        for (i in 0..6) {
            var positionFromStartsOnWeek = i + weekStartsOnValue
            if (positionFromStartsOnWeek >= 7) {
                positionFromStartsOnWeek -= 7
            }
            titleDays[i]!!.text = days[positionFromStartsOnWeek]
        }
    }

    override fun onDestroyView() {
        // when this fragment is not in the hierarchy,
        // don't have the fragment redirect to me
        view?.setTag(R.id.fontScaleHelper, null)
        super.onDestroyView()
    }

    /**
     * Resets the title size from its dimension resource and rebuilds every grid, since the grid
     * heights and cell text depend on the scale.
     */
    override fun onFontScaleChanged(v: View, oldScale: Float, newScale: Float) {
        currentMonthTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ZCBaseUtil.activity.resources.getDimension(R.dimen.calendar_header_title_textsize))
        buildMonthScrollView()
    }

    /**
     * Counts the records in the whole month of the report's calendarInstance, not only the day
     * that is selected.
     */
    override fun getCurrentTotalRecordCount(): Int =
            getTotalRecordsCountOfCurrentMonth(viewModel.requireReportFromLiveData() as ZCCalendarReport)

    private fun getTotalRecordsCountOfCurrentMonth(zcCalendarReport: ZCCalendarReport): Int {
        // Start of the range: day 1 of that month, moved to the start of the day.
        val cal: Calendar = GregorianCalendar.getInstance()
        cal.time = zcCalendarReport.calendarInstance!!.time
        cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE))
        CalendarReportUtils.setHourToStartOfDay(cal)

        val cal1: Calendar = GregorianCalendar.getInstance()
        cal1.time = zcCalendarReport.calendarInstance!!.time
        // End of the range: the month's actual last day, so a 30-day month ends on day 30, moved
        // to the end of the day.
        cal1.set(Calendar.DATE, cal1.getActualMaximum(Calendar.DATE))
        CalendarReportUtils.setHourToEndOfDay(cal1)

        return CalendarReportUtils.getTotalRecordsCount(cal.time, cal1.time, zcCalendarReport)
    }
}
