/*
 * Shows one calendar day of a calendar report in a WeekView, inside a vertical and a horizontal
 * scroll container. Records come from the shared CalendarReportViewModel and are filtered to the
 * selected group and day before WeekView draws them. The previous and next controls move
 * viewModel.cal by one day and either fetch records or redraw, and refreshUI rebuilds events,
 * header, scroll state and title in that order. Long-pressing empty space starts add-event mode:
 * touch moves resize a half-hour-minimum selection, a handler loop auto-scrolls near the edges,
 * and the vertical scroll view's dispatchDraw paints the rectangle. Lifting the finger sends the
 * chosen start and end times to the action handler.
 */
package com.zoho.creator.ui.report.calendarreport

import android.animation.Animator
import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spanned
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider

import com.alamkanak.weekview.DateTimeInterpreter
import com.alamkanak.weekview.MonthLoader
import com.alamkanak.weekview.WeekView
import com.alamkanak.weekview.WeekViewEvent
import com.zoho.creator.customviews.CustomNestedScrollView
import com.zoho.creator.customviews.interfaces.OnDispatchDrawListener
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordActionType
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.ui.base.FontScaleChangeHelper
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.report.base.CustomHorizontalScrollView
import com.zoho.creator.ui.report.base.CustomScrollView.DayviewAddEventListener
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.calendarreport.model.AddEventActionInfo
import com.zoho.creator.ui.report.calendarreport.model.CalendarReportUIAction
import com.zoho.creator.ui.report.calendarreport.model.ShowEventsListActionInfo

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Acts as the WeekView listener for clicks, long presses and month changes, and as the draw and
 * add-event listener for the two scroll containers, so most user input arrives here as callbacks.
 */
class CalendarDayViewFragment() : CalendarChildFragmentKt(), WeekView.EventClickListener, MonthLoader.MonthChangeListener, WeekView.EventLongPressListener, WeekView.EmptyViewLongPressListener, CustomHorizontalScrollView.HorizontalScrollDispatchDrawListner, DayviewAddEventListener, FontScaleChangeHelper{


    private lateinit var calendarNavigationHeaderLayout: LinearLayout
    private lateinit var previousDay:RelativeLayout
    private lateinit var nextDay:RelativeLayout
    private lateinit var currentDayTitleTextView:ZCCustomTextView

    private lateinit var chooseGroupParentLinearLayout: LinearLayout
    private lateinit var chooseGroupButton: RelativeLayout
    private lateinit var chooseGroupTextView:ZCCustomTextView
    private lateinit var allDayLayout:LinearLayout
    private lateinit var emptyTextView:ZCCustomTextView
    private lateinit var titleDisp:RelativeLayout
    private lateinit var verticalScrollView:CustomNestedScrollView
    private lateinit var horizontalScrollView: CustomHorizontalScrollView
    private lateinit var mWeekView: WeekView
    private lateinit var currentDayTitleLayout: RelativeLayout
    /**
     * Pixel height of the group dropdown list, computed in onClickOfGroupChooser and reused to
     * slide the list open and closed.
     */
    private var lstViewHeight: Int = 0
    /**
     * Group whose records are displayed, and which is passed along with new records created in
     * add-event mode; it stays null until a group is resolved.
     */
    private var selectedGroup: ZCGroup? = null
    private var mFragmentContainer:View? = null
    private lateinit var mFragmentView:View
    /**
     * Collects groups other than the selected one each time the chooser opens.
     */
    private var spinnerGroupList: MutableList<ZCGroup> = ArrayList()
    /**
     * Index into the report's groups of the displayed group; onViewCreated sets it to 0 before any
     * group lookup happens.
     */
    private var selectedPosition = -1
    /**
     * One-shot flag: buildScrollView passes it to WeekView.setRefreshEvents and then clears it, so
     * only the next rebuild forces an event refresh.
     */
    private var isRefresh: Boolean = false
    private var spinnerLayout: LinearLayout? = null
    private lateinit var viewModel: CalendarReportViewModel
    /**
     * True between an accepted empty-area long press and the following ACTION_UP; while set, the
     * touch listener consumes move events and the scroll view stops intercepting.
     */
    private var isInAddEventMode = false
    private lateinit var addEventHandler: Handler
    /**
     * Start and end of the new record being selected; both are cloned from viewModel.cal, and
     * their time of day is rewritten on every selection draw.
     */
    private lateinit var addEventStartDate: Calendar
    private lateinit var addEventEndDate: Calendar
    private val addEventDateFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
    /**
     * Edge distances that trigger auto-scroll: index 0 is a small 3dp margin and index 1 is the
     * height of the time label with its padding. Which index guards which edge depends on the drag
     * direction.
     */
    private var dateSelectionTopBottomThresHoldValue = FloatArray(2)
    // 900: not scrolling, 901: auto-scrolling down, 902: auto-scrolling up
    private var dateSelectionScrollState = 900
    /**
     * Anchor Y of the selection, set at the midpoint of the initial half-hour block. A touch above
     * it moves the start edge, and a touch below it moves the end edge.
     */
    private var downY = 0f
    /**
     * Latest finger Y in WeekView coordinates; during auto-scroll the draw pass overwrites it with
     * the edge of the visible area.
     */
    private var currentTouchY = 0f
    /**
     * Pixels scrolled per auto-scroll step (2dp), set in initializeAddEventPaintObjects.
     */
    private var mFreeScrollDistance = 0f
    /**
     * Guards initializeAddEventPaintObjects so paints, sizes, the handler and the runnable are
     * built only once per fragment instance.
     */
    private var isAddEventObjectsInitialized = false
    private var addEventRightPadding = 1f
    private val addEventPaint: Paint by lazy { Paint() }
    private val addEventTimeTextPaint: Paint by lazy { Paint() }
    /**
     * Top and bottom Y of the selection in WeekView coordinates; index 0 is never below index 1
     * once a draw pass has run.
     */
    private val selectedTimeYAxis: FloatArray by lazy { FloatArray(2) }
    private val addEventRectF: RectF by lazy { RectF() }
    private val visibleRect: Rect by lazy { Rect() }
    private var addEventRectCornerRadius = 0f
    private var addEventTimeLimitTextLeftPadding = 0f
    private var addEventTimeLimitTextBottomPadding = 0f
    private var addEventTimeTextHeight = 0
    /**
     * Auto-scroll step, reposted every 8 ms while dateSelectionScrollState asks for scrolling.
     */
    private lateinit var addEventRunnable: Runnable



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the parent fragment, so the report, calendar and fetch state are shared with
        // sibling calendar views.
        viewModel = ViewModelProvider(requireParentFragment()).get(CalendarReportViewModel::class.java)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mFragmentContainer = container
        // Inflated without attaching; the fragment framework adds the returned view to the
        // container.
        mFragmentView = inflater.inflate(R.layout.calendar_fragment_group_day_layout, container, false)
        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The report may not be loaded yet, and then the setup below still runs but the initial
        // refreshUI is skipped.
        var reportDetail = viewModel.reportFromLiveData as ZCCalendarReport?
        if(reportDetail != null){
            // Cloned so that moving between days changes the view model's calendar without
            // changing the report's own instance until setCalendarInstance is called.
            viewModel.cal = (reportDetail.getCalendarInstance()!!.clone() as GregorianCalendar)
        }
        // Registers this fragment as the font-scale helper for its root view; onDestroyView
        // removes the tag.
        mFragmentView.setTag(R.id.fontScaleHelper, this)
        calendarNavigationHeaderLayout = mFragmentView.findViewById(R.id.headerMenuLayout_groupDay)
        previousDay  = calendarNavigationHeaderLayout.findViewById(R.id.previousMnth)
        nextDay = calendarNavigationHeaderLayout.findViewById(R.id.nextMnth)
        currentDayTitleTextView  = calendarNavigationHeaderLayout.findViewById(R.id.titleCal)
        currentDayTitleLayout = calendarNavigationHeaderLayout.findViewById(R.id.titleCalDisp)

        chooseGroupParentLinearLayout = mFragmentView.findViewById(R.id.chooser_parent_linlayout)
        chooseGroupButton = mFragmentView.findViewById(R.id.day_chooser_button_layout)
        chooseGroupTextView = mFragmentView.findViewById(R.id.day_chooser_button_textview)
        allDayLayout = mFragmentView.findViewById(R.id.allDayLayout)
        emptyTextView = mFragmentView.findViewById(R.id.cal_listemptyday)
        titleDisp = mFragmentView.findViewById(R.id.titleCalDisp)
        verticalScrollView = mFragmentView.findViewById(R.id.dayview_vertical_scrollview)
        // The vertical scroll view calls back on every dispatchDraw, which is where the add-event
        // selection is painted on top of its children.
        verticalScrollView.setOnDispatchDrawListener(object : OnDispatchDrawListener {
            override fun onDispatchDraw(viewGroup: ViewGroup, canvas: Canvas) {
                onVerticalScrollDispatchDraw(canvas)
            }
        })

        horizontalScrollView= mFragmentView.findViewById(R.id.dayview_horizontal_scrollview)
        // The horizontal container draws the time column and axes through
        // onHorizontalScrollDispatchDraw and asks isAddEventMode before handling its own touches.
        horizontalScrollView.setHorizontalScrollDispatchDrawListener(this)
        horizontalScrollView.setDayviewAddEventListener(this)
        mWeekView = mFragmentView.findViewById(R.id.weekView)
        mWeekView.setOnEventClickListener(this)
        mWeekView.setEmptyViewLongPressListener(this)
        mWeekView.setEventLongPressListener(this)
        mWeekView.setMonthChangeListener(this)
        mWeekView.setShowNowLine(true)
        mWeekView.setNowLineColor(ZCBaseUtilKt.getThemeTextColor(fragmentContext))
        mWeekView.setDefaultEventColor(ContextCompat.getColor(fragmentContext, R.color.calendar_dayview_event_default_bg))
        // Uses the container's measured width when a container exists, otherwise the device width.
        // A container that has not been measured yet reports 0 here.
        val width = if(mFragmentContainer != null) {
            mFragmentContainer!!.measuredWidth
        }else{
            ZCBaseUtil.getDeviceSize(fragmentContext).x
        }
        // Number of side-by-side events WeekView may show, one per roughly 60dp column. For
        // example, 1080 px at a 3x density gives 1080 / (180 - 1) = 6.
        mWeekView.setHorizontalMaxEventCount(( width / (ZCBaseUtil.dp2px(60,fragmentContext) - 1) ), false)
        // Keeps the week view at least as wide as the available width minus a 16dp margin.
        mWeekView.setMinimumWidth(width - ZCBaseUtil.dp2px(16,fragmentContext))
        handleDayViewTouchEvents()
        setupDateTimeInterpreter(false)
        customizeHeaderLayout(calendarNavigationHeaderLayout)
        chooseGroupParentLinearLayout.elevation = customProperties.dayViewContentElevation
        chooseGroupParentLinearLayout.clipToOutline = true
        // Starts on the first group; setEventsForSelectedDate may replace it with the position
        // stored on the report.
        selectedPosition = 0
        chooseGroupButton.setOnClickListener {
            onClickOfGroupChooser()
        }

        currentDayTitleLayout.setOnClickListener {
            showSwitchDateTimePickerDialog()
        }

        // Steps back one day, then fetches when the new month or year is before the loaded range,
        // where getOne() is compared with the month and getTwo() with the year. Otherwise it only
        // redraws from records already held.
        previousDay.setOnClickListener {
            setPreviousOrNextDay(true)
            reportDetail = viewModel.requireReportFromLiveData() as ZCCalendarReport
            if(reportDetail!!.getRecordsMonthYear() != null) {
                if (viewModel.cal.get(Calendar.MONTH) < reportDetail!!.getRecordsMonthYear()!!.getOne()!!
                        || viewModel.cal.get(Calendar.YEAR) < reportDetail!!.getRecordsMonthYear()!!.getTwo()!!) {
                    val asyncProperties = viewModel.asyncProperties { }
                    viewModel.fetchRecords(ZCBaseUtil.isNetworkAvailable(activity), asyncProperties)
                } else {
                    refreshUI()
                }
            }else{
                refreshUI()
            }
        }

        // Mirror of the previous-day handler: steps forward and fetches when the new month or year
        // is after the loaded range.
        nextDay.setOnClickListener {
            setPreviousOrNextDay(false)
            reportDetail = viewModel.requireReportFromLiveData() as ZCCalendarReport
            if(reportDetail!!.getRecordsMonthYear() != null) {
                if (viewModel.cal.get(Calendar.MONTH) > reportDetail!!.getRecordsMonthYear()!!.getOne()!!
                        || viewModel.cal.get(Calendar.YEAR) > reportDetail!!.getRecordsMonthYear()!!.getTwo()!!) {
                    val asyncProperties = viewModel.asyncProperties { }
                    viewModel.fetchRecords(ZCBaseUtil.isNetworkAvailable(activity), asyncProperties)
                } else {
                    refreshUI()
                }
            }else{
                refreshUI()
            }
        }
        // Without a loaded report only listeners are wired; refreshUI then runs from the parent
        // once data arrives.
        if (reportDetail != null) {
            refreshUI()                        // report already loaded, update the UI
        }
    }

    /**
     * Builds and toggles the group dropdown. The adapter lists every group title except the
     * selected one, while listItem keeps all titles by group index for matching clicks back to
     * groups.
     */
    private fun onClickOfGroupChooser() {
        val reportDetail = viewModel.reportFromLiveData as ZCCalendarReport? ?: return
        spinnerLayout = mFragmentView.findViewById(R.id.listview_parent_layout)
        val listView = mFragmentView.findViewById<ListView>(R.id.listView)
        val listItem = ArrayList<Spanned>()
        val adapterList: MutableList<String> = ArrayList()
        // Titles are HTML converted to Spanned, and the adapter gets plain strings, which is what
        // the click handler compares against.
        for (i in 0 until reportDetail.getGroups().size) {
            val spinnerTitle =
                    ZCBaseUtilKt.stringFromHtml(getTitle(reportDetail.getGroups()[i].getGroupHeaderValues()))!!
            listItem.add(spinnerTitle)
            if (i != selectedPosition) {
                adapterList.add(spinnerTitle.toString())
                spinnerGroupList.add(reportDetail.getGroups()[i])
            }
        }
        val arrayAdapter = ArrayAdapter(
                fragmentContext,
                R.layout.calendar_dayview_group_item_layout,
                adapterList
        )
        listView.adapter = arrayAdapter
        lstViewHeight = 0
        // total height of the list items, capped at maxheight
        var maxheight = mFragmentView.measuredHeight - ZCBaseUtil.dp2px(160,fragmentContext)

        for (i in 0 until arrayAdapter.count) {
            val listItem = arrayAdapter.getView(i, null, listView)
            listItem.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )

            // Sums measured item heights until the cap is reached. For example, with a cap of 400
            // and items of 200 px, the first gives 200, the second reaches 400 and the third stays
            // at 400.
            if (lstViewHeight + listItem.measuredHeight < maxheight) {
                lstViewHeight += listItem.measuredHeight
            } else {
                lstViewHeight = maxheight
            }
        }

        // Maps the clicked string back to a group index by title. If two groups share a title, the
        // lower index wins.
        listView.onItemClickListener =
                AdapterView.OnItemClickListener { parent, _, position, _ ->


                    for (i in 0 until reportDetail.getGroups().size) {

                        // A group's index here is its full report index, so selectedPosition and
                        // the report's stored position stay comparable with getGroups().
                        if (parent.getItemAtPosition(position) == listItem[i].toString()) {
                            selectedPosition = i
                            selectedGroup = reportDetail.getGroups()[selectedPosition]
                            reportDetail.setCalendarReportGroupPosition(i)
                            break
                        }

                    }

                    // Updates the chooser label only when the index is in range; if no title
                    // matched, selectedPosition and selectedGroup keep their previous values.
                    if (reportDetail.getGroups().size > selectedPosition) {
                        chooseGroupTextView.text = listItem[selectedPosition]
                    }

                    val day = viewModel.cal.time
                    val eventCol: List<ZCRecord>?
                    if (selectedGroup != null) {
                        val events = selectedGroup!!.getEventRecordsMap()
                        eventCol = CalendarReportUtils.getRecordsFromMonthEvents(
                                events,
                                day
                        )

                    } else {
                        eventCol = null
                    }

                    val listRecords: List<WeekViewEvent> = CalendarReportUtils.getEventsForSelectedDate(
                            day,
                            eventCol,
                            fragmentContext,
                            reportDetail
                    )
                    // Marks the next buildScrollView to force WeekView to refresh its events after
                    // the list was replaced.
                    isRefresh = true
                    mWeekView.setEventsList(listRecords)
                    buildScrollView()

                    // Collapses the dropdown after a choice, using the height it was opened with.
                    hideListView(spinnerLayout!!, lstViewHeight)
                }

        // Measures with unspecified specs before toggling, so the views have sizes when the
        // animation starts.
        spinnerLayout!!.measure(0, 0)
        listView.measure(0, 0)
        // Toggles the dropdown: if hidden, it is shown and slid from 0 to lstViewHeight, and
        // otherwise it is slid closed.
        if (spinnerLayout!!.visibility != View.VISIBLE) {
            spinnerLayout!!.visibility = View.VISIBLE
            ZCViewUtil.slideAnimatorVertical(spinnerLayout!!, 0, lstViewHeight).start()
        } else {
            hideListView(spinnerLayout!!, lstViewHeight)
        }
    }

    /**
     * Changes viewModel.cal in place and stores it on the report as well, so both hold the same
     * calendar instance afterwards.
     */
    private fun setPreviousOrNextDay(isPrevious: Boolean) {
        val reportDetail = viewModel.requireReportFromLiveData() as ZCCalendarReport
        val day = viewModel.cal
        if(isPrevious) {
            // Calendar is lenient by default, so day 0 rolls into the previous month and year. For
            // example, 1 March becomes the last day of February.
            day.set(Calendar.DATE, (day.get(Calendar.DATE) - 1))
        }else{
            day.set(Calendar.DATE, (day.get(Calendar.DATE) + 1))
        }
        reportDetail.setCalendarInstance(day)
    }

    /**
     * Called after events change and after a font scale change. It resets WeekView scrolling to
     * its start, hands it the current day and redraws.
     */
    private fun buildScrollView() {
        if (isRefresh) {
            mWeekView.setRefreshEvents(isRefresh)
            isRefresh = false
        }
        mWeekView.resetScrollPositions()
        mWeekView.setCal(viewModel.cal)
        mWeekView.invalidate()
    }

    /**
     * Slides the layout from the given height to 0 and only then sets it GONE, so it stays visible
     * for the whole animation.
     */
    private fun hideListView(layout: LinearLayout, height: Int) {
        val animator = ZCViewUtil.slideAnimatorVertical(layout, height, 0)
        val listener = object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                layout.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        }
        animator.addListener(listener)
        animator.start()
    }

    /**
     * Hides the chooser when the report has no grouping; otherwise it shows the chooser with its
     * dropdown collapsed.
     */
    private fun updateGroupChooserHeader() {
        val reportDetail =
                viewModel.requireReportFromLiveData() as ZCCalendarReport
        if (reportDetail.isEmptyGrouped()) {
            chooseGroupParentLinearLayout.visibility = View.GONE
        } else {

            chooseGroupParentLinearLayout.visibility = View.VISIBLE
            if (spinnerLayout != null)
                spinnerLayout!!.visibility = View.GONE
        }
    }

    /**
     * Joins a group's header values with " - ", turning empty values and the sentinel string into
     * empty text. For example, ["A", "", "C"] gives "A -  - C", and a single sentinel value gives
     * "".
     */
    private fun getTitle(title: List<String>): String {
        var disTitle = title.firstOrNull() ?: ""

        if (disTitle.isEmpty() || disTitle == "\$\$zc\$\$empty\$\$") {
            disTitle = ""
        }

        // Starts at index 1 because the first value has already been placed without a leading
        // separator.
        for (i in 1 until title.size) {

            disTitle += " - "
            var value = title[i]
            if (value.isEmpty() || value == "\$\$zc\$\$empty\$\$") {
                value = ""
            }
            disTitle += value
            if (i == title.size - 1) {
                break
            }
        }
        return disTitle

    }

    /**
     * Handles the drag that follows an empty-area long press. Outside add-event mode, and for
     * event types other than move and up, it returns false so WeekView's own gesture handling
     * runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun handleDayViewTouchEvents(){
        mWeekView.setOnTouchListener { _, event ->
            if (isInAddEventMode) {
                    when (event.actionMasked) {
                        // Decides per move whether the finger is near an edge of the visible area
                        // and auto-scrolls there, or is inside and just moves the selection.
                        MotionEvent.ACTION_MOVE -> {
                            verticalScrollView.getGlobalVisibleRect(visibleRect)
                            val y = event.y
                            // Converts the WeekView-relative touch into scroll-content coordinates
                            // by adding the scroll view's top padding, so it compares directly
                            // with scrollY.
                            val touchY = (verticalScrollView.paddingTop + y).toInt()
                            val visibleHeight = visibleRect.bottom - visibleRect.top
                            val topScrollRange: Float
                            val bottomScrollRange: Float
                            // When dragging upward (anchor below the finger), the top edge uses
                            // the small margin and the bottom uses the label-sized margin;
                            // dragging downward swaps them.
                            if (downY > currentTouchY) {
                                topScrollRange = dateSelectionTopBottomThresHoldValue[0]
                                bottomScrollRange = dateSelectionTopBottomThresHoldValue[1]
                            } else {
                                topScrollRange = dateSelectionTopBottomThresHoldValue[1]
                                bottomScrollRange = dateSelectionTopBottomThresHoldValue[0]
                            }
                            // The bottom edge of the viewport in content coordinates is scrollY
                            // plus the visible height. Inside the bottom range, state 901 starts
                            // the runnable, which is posted only on the change of state so
                            // repeated moves do not stack loops.
                            if (verticalScrollView.scrollY + visibleHeight - bottomScrollRange < touchY) {
                                if (dateSelectionScrollState != 901) {
                                    dateSelectionScrollState = 901
                                    addEventHandler.postDelayed(addEventRunnable, 8)
                                }
                            } else if (verticalScrollView.scrollY + topScrollRange > touchY) {
                                // The same check for the top edge, with state 902 scrolling
                                // upward.
                                if (dateSelectionScrollState != 902) {
                                    dateSelectionScrollState = 902
                                    addEventHandler.postDelayed(addEventRunnable, 8)
                                }
                            } else {
                                // Away from both edges, auto-scrolling stops because the runnable
                                // sees state 900, and the selection follows the finger on the next
                                // draw.
                                dateSelectionScrollState = 900
                                currentTouchY = y
                                verticalScrollView.invalidate()

                            }
                            // Consumes every move while selecting, so WeekView neither scrolls nor
                            // treats the drag as its own gesture.
                            return@setOnTouchListener true
                        }
                        // Leaving the mode before dispatching means the final redraw no longer
                        // paints the selection, and the scroll view may intercept touches again.
                        MotionEvent.ACTION_UP -> {
                            dateSelectionScrollState = 900
                            if (isInAddEventMode) {
                                onAddEventModeFinished()
                                verticalScrollView.invalidate()
                                // The dates carry the times last written by the selection draw
                                // pass, together with the group being displayed.
                                actionHandler?.executeAction(CalendarReportUIAction.ADD_RECORD_ON_SELECTED_DATE,
                                        AddEventActionInfo(
                                                addEventStartDate.time,
                                                addEventEndDate.time,
                                                selectedGroup
                                        )
                                )
                            }
                        }
                    }
            }
            // Returning false on ACTION_UP as well lets WeekView finish its own gesture state.
            return@setOnTouchListener false
        }
    }

    /**
     * Date labels use "EEE" when short and "EEE, MMM d" otherwise; this fragment always passes
     * false.
     */
    private fun setupDateTimeInterpreter(shortDate: Boolean) {
        mWeekView.setDateTimeInterpreter(object : DateTimeInterpreter {
            override fun interpretDate(date: Calendar): String {
                val pattern = if (shortDate) "EEE" else "EEE, MMM d"
                return SimpleDateFormat(pattern, Locale.getDefault()).format(date.time)
            }

            // Builds today's date at the given hour only to format it as "h a", so hour 13 gives
            // "1 PM" in an English locale.
            override fun interpretTime(hour: Int): String {
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, 0)
                return SimpleDateFormat("h a", Locale.getDefault()).format(calendar.time)
            }
        })
    }

    /**
     * The order matters: events are set before buildScrollView makes WeekView redraw with them,
     * and listeners hear of the update last.
     */
    override fun refreshUI() {
        setEventsForSelectedDate()
        updateGroupChooserHeader()
        buildScrollView()
        setTitle()
        calenderViewEventListener?.onRecordsListUpdatedInUI()
    }
    private fun setTitle(){
        currentDayTitleTextView.text = DateFormat.format("EEE, MMM d, yyyy", viewModel.cal)
    }

    /**
     * Chooses the group to show from the report's stored group position, updates the chooser label
     * and selection fields, and gives WeekView the events of viewModel.cal's day.
     */
    private fun setEventsForSelectedDate() {
        val day = viewModel.cal.time
        val reportDetail = viewModel.requireReportFromLiveData() as ZCCalendarReport
        var records: List<ZCRecord>? = ArrayList()
        // With no stored position, the group at selectedPosition is used and its records are
        // looked up directly by the day's Date in the group's map.
        if(reportDetail.getCalendarReportGroupPosition() == -1) {
            selectedGroup = reportDetail.getGroups().get(selectedPosition)
            records = selectedGroup!!.getEventRecordsMap().get(day)
        }else if(reportDetail.getGroups().size > reportDetail.getCalendarReportGroupPosition()) {
            // A stored position in range wins over selectedPosition. The label and selection are
            // updated only for grouped reports, and records come from the whole month map through
            // CalendarReportUtils.
            val events = reportDetail.getGroups().get(reportDetail.getCalendarReportGroupPosition()).getEventRecordsMap()
            if(!reportDetail.isEmptyGrouped()) {
                chooseGroupTextView.text = ZCBaseUtilKt.stringFromHtml(getTitle(reportDetail.getGroups()[reportDetail.getCalendarReportGroupPosition()].getGroupHeaderValues()))
                selectedPosition = reportDetail.getCalendarReportGroupPosition()
                selectedGroup = reportDetail.getGroups().get(reportDetail.getCalendarReportGroupPosition())
            }
            records = ArrayList(CalendarReportUtils.getRecordsFromMonthEvents(reportDetail, events))
        }else if(!reportDetail.isEmptyGrouped()) {
            // A stored position out of range on a grouped report falls back to the first group and
            // writes 0 back to the report.
            selectedPosition = 0
            selectedGroup = reportDetail.getGroups()[selectedPosition]
            reportDetail.setCalendarReportGroupPosition(selectedPosition)
            chooseGroupTextView.text = ZCBaseUtilKt.stringFromHtml(getTitle(selectedGroup!!.getGroupHeaderValues()))
            records = ArrayList(CalendarReportUtils.getRecordsFromMonthEvents(reportDetail, selectedGroup!!.getEventRecordsMap()))
        }
        // CalendarReportUtils turns the records into WeekView events for the day; if no branch
        // matched, the empty list is passed.
        val listRecords: List<WeekViewEvent> = CalendarReportUtils.getEventsForSelectedDate(
                day,
                records,
                fragmentContext,
                reportDetail
        )
        mWeekView.setEventsList(listRecords)
    }

    override fun getFragmentView(): View? {
        return mFragmentView
    }

    override fun reloadComponent() {
        reloadRecords()
    }

    /**
     * Ignored once the fragment is detached. A WeekViewEvent may stand for one record or several
     * merged records, and each case leads to a different action.
     */
    override fun onEventClick(event: WeekViewEvent, eventRect: RectF?) {
        if (activity == null) {
            return
        }
        // The event is stored under a fixed key and the report remembers the current group before
        // any action, so a screen opened from here can read both back.
        if (event.getGroupRecords() != null) {
            val reportDetail = viewModel.reportFromLiveData as ZCCalendarReport? ?: return
            ZCBaseUtil.setUserObject("CALENDER_DAYVIEW_MOREEVENTS", event)
            reportDetail.setCalendarReportGroupPosition(selectedPosition)
            // With one record, only an on-tap action that is not DO_NOTHING and has at least one
            // action runs anything.
            if (event.getGroupRecords()!!.size == 1) {
                if (event.getGroupRecords()!![0] == null) {
                    return
                }
                val record = event.getGroupRecords()!![0] as ZCRecord
                if (record.getOnTapRecordAction() != null) {
                    if (record.getOnTapRecordAction()!!
                                    .getRecordActionType() != ZCRecordActionType.DO_NOTHING && record.getOnTapRecordAction()!!
                                    .getActions().size > 0
                    ) {
                        // A choice dialog appears unless the type is SHOW_HEADER_OR_PERFORM_ACTION
                        // or the only action is a custom action; in those two cases the first
                        // action runs directly.
                        if (record.getOnTapRecordAction()!!
                                        .getRecordActionType() != ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION && !(record.getOnTapRecordAction()!!
                                        .getActions().size == 1 && record.getOnTapRecordAction()!!
                                        .getActions()[0].getType() == ZCActionType.CUSTOM_ACTION)
                        ) {
                            ZCReportUIUtil.setMoreActionsDialog(
                                    fragmentContext,
                                    viewModel.requireReportFromLiveData(),
                                    actionHandler!!,
                                    record.getOnTapRecordAction()!!,
                                    record,
                                    0
                            )

                        } else {
                            actionHandler?.executeAction(record.getOnTapRecordAction()!!.getActions()[0], record)
                        }
                    }
                }
            } else if (event.getGroupRecords()!!.size > 1) {
                // Several records share this slot, so a list of them is opened for the current day
                // and group, keyed by the event id.
                actionHandler?.executeAction(
                        CalendarReportUIAction.SHOW_EVENTS_LIST,
                        ShowEventsListActionInfo(
                                viewModel.zcComponent,
                                viewModel.cal.time,
                                selectedPosition,
                                event.getId()
                        )
                )
            }
        }
    }


    /**
     * Long press opens editing directly, but only when the report allows edits and the event holds
     * exactly one record.
     */
    override fun onEventLongPress(event: WeekViewEvent?, eventRect: RectF?) {

        val reportDetail = viewModel.reportFromLiveData as ZCCalendarReport? ?: return
        if (reportDetail.isEditAllowed() && event != null && event.getGroupRecords()!!.size == 1) {
            reportDetail.setCalendarReportGroupPosition(selectedPosition)
            val eventAction = ZCAction(
                    ZCActionType.EDIT,
                    fragmentContext.getString(R.string.ui_label_edit),
                    ""
            )
            actionHandler?.executeAction(eventAction, event.getGroupRecords()!![0] as ZCRecord)
        }

    }

    /**
     * Starts a selection only when the report allows adding; otherwise add-event mode is cleared.
     */
    override fun onEmptyViewLongPress(time: Calendar?, timeLocal: Float) {
        var reportDetail = viewModel.requireReportFromLiveData() as ZCCalendarReport
        if(reportDetail.isAddAllowed()) {
            initializeAddEventPaintObjects()
            // Snaps the selection start to the nearest time slot WeekView reports, and the initial
            // block spans half an hour.
            selectedTimeYAxis[0] = mWeekView.getNearestStartTime(timeLocal)
            currentTouchY = selectedTimeYAxis[0]
            // Places the anchor a quarter hour below the start, at the middle of the initial
            // block, so the first move decides whether the start or end edge follows the finger.
            downY = selectedTimeYAxis[0] + mWeekView.getHourHeight() / 4
            dateSelectionScrollState = 900
            selectedTimeYAxis[1] = selectedTimeYAxis[0] + mWeekView.getHourHeight() / 2
            // Cloned from the displayed day so only the time of day changes later.
            addEventEndDate = viewModel.cal.clone() as Calendar
            addEventStartDate = viewModel.cal.clone() as Calendar
            verticalScrollView.invalidate()
            onAddEventModeStarted()
        }else{
            onAddEventModeFinished()
        }
    }
    private fun onAddEventModeStarted() {
        isInAddEventMode = true
        // Stops the scroll view from stealing the drag as a scroll while the selection is being
        // resized.
        verticalScrollView.requestDisallowInterceptTouchEvent(true)
    }
    private fun onAddEventModeFinished() {
        isInAddEventMode = false
        verticalScrollView.requestDisallowInterceptTouchEvent(false)
    }
    /**
     * Lazily prepares drawing and auto-scroll state on the first add-event long press; later calls
     * return immediately.
     */
    private fun initializeAddEventPaintObjects() {
        if (isAddEventObjectsInitialized) {
            return
        }
        isAddEventObjectsInitialized = true
        selectedTimeYAxis[0] = 0f
        selectedTimeYAxis[1] = 0f
        addEventPaint.color = ContextCompat.getColor(fragmentContext, R.color.calendar_dayview_addevent_selector_color)
        // 2dp per step at 8 ms intervals sets the auto-scroll speed.
        mFreeScrollDistance = ZCBaseUtil.dp2px(2,fragmentContext).toFloat()
        addEventRectCornerRadius = ZCBaseUtil.dp2px(2,fragmentContext).toFloat()

        addEventTimeLimitTextLeftPadding = ZCBaseUtil.dp2px(15,fragmentContext).toFloat()
        addEventTimeLimitTextBottomPadding = ZCBaseUtil.dp2px(10, fragmentContext).toFloat()

        addEventTimeTextPaint.color = Color.WHITE
        addEventTimeTextPaint.textSize = fragmentContext.resources.getDimension(R.dimen.dayview_addevent_timelimit_textsize)
        addEventTimeTextPaint.typeface = TypefaceManager.getInstance().getTypeface(fragmentContext, ZCCustomTextStyle.SEMI_BOLD)
        val textMetrics = addEventTimeTextPaint.fontMetrics
        addEventTimeTextHeight = (textMetrics.descent - textMetrics.ascent).toInt()
        addEventTimeTextHeight = addEventTimeTextPaint.textSize.toInt()

        // Index 1 equals the label height plus twice its 10dp padding, so the label can scroll
        // into view before the finger reaches the edge.
        dateSelectionTopBottomThresHoldValue = FloatArray(2)
        dateSelectionTopBottomThresHoldValue[0] = ZCBaseUtil.dp2px(3,fragmentContext).toFloat()
        dateSelectionTopBottomThresHoldValue[1] = (addEventTimeTextHeight + addEventTimeLimitTextBottomPadding * 2).toFloat()
        addEventRightPadding = ZCBaseUtil.dp2px(1,fragmentContext).toFloat()
        addEventHandler = Handler(Looper.getMainLooper())
        // Self-reposting loop: while the state is unchanged it schedules itself again in 8 ms and
        // scrolls by one step. It stops when the state becomes 900 or an end of the scroll range
        // is reached.
        addEventRunnable = object : Runnable {
            override fun run() {
                try{
                    // Scrolling up ends at scrollY 0; until then each step also schedules a redraw
                    // so the selection follows.
                    if (dateSelectionScrollState == 902) {
                        if (verticalScrollView.scrollY == 0) {
                            dateSelectionScrollState = 900
                        } else {
                            ViewCompat.postInvalidateOnAnimation(verticalScrollView)
                            addEventHandler.postDelayed(this, 8)
                            verticalScrollView.smoothScrollBy(0, (-mFreeScrollDistance).toInt())
                        }
                    } else if (dateSelectionScrollState == 901) {
                        // Scrolling down ends when the viewport bottom equals the week view height
                        // plus vertical padding, the full content extent.
                        val scrollyPos = verticalScrollView.scrollY + verticalScrollView.measuredHeight
                        val maxscrollyPos = mWeekView.measuredHeight + verticalScrollView.paddingBottom +
                                verticalScrollView.paddingTop
                        if (scrollyPos == maxscrollyPos) {
                            dateSelectionScrollState = 900
                        } else {
                            ViewCompat.postInvalidateOnAnimation(verticalScrollView)
                            addEventHandler.postDelayed(this, 8)
                            verticalScrollView.smoothScrollBy(0, mFreeScrollDistance.toInt())
                        }
                    }
                }catch(e: Exception){
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Draws WeekView's time column and axes within the horizontal container's visible bounds,
     * translated by its scroll offset so they stay fixed while the events scroll sideways.
     */
    override fun onHorizontalScrollDispatchDraw(canvas: Canvas) {
        val save = canvas.save()
        canvas.clipRect(0,0, horizontalScrollView.width, horizontalScrollView.height)
        canvas.translate(horizontalScrollView.scrollX.toFloat(),0f)
        mWeekView.drawTimeColumnAndAxes(canvas)
        canvas.restoreToCount(save)
    }

    /**
     * Paints the add-event selection and its time label over the scroll content, and writes the
     * selected times into addEventStartDate and addEventEndDate as a side effect, so ACTION_UP
     * sends whatever was last drawn.
     */
    private fun onVerticalScrollDispatchDraw(canvas: Canvas) {
        if (!isAddEventMode()) {
            return
        }
        // During auto-scroll, the moving edge is pinned to the scroll range at the viewport edge,
        // converted back to WeekView coordinates by subtracting top padding, so the selection
        // grows as the content scrolls.
        if (dateSelectionScrollState != 900) {
            verticalScrollView.getGlobalVisibleRect(visibleRect)
            val visibleHeight = visibleRect.bottom - visibleRect.top
            val topScrollRange: Float
            val bottomScrollRange: Float
            if (downY > currentTouchY) {
                topScrollRange = dateSelectionTopBottomThresHoldValue[0]
                bottomScrollRange = dateSelectionTopBottomThresHoldValue[1]
            } else {
                topScrollRange = dateSelectionTopBottomThresHoldValue[1]
                bottomScrollRange = dateSelectionTopBottomThresHoldValue[0]
            }
            if (dateSelectionScrollState == 901) {
                currentTouchY = verticalScrollView.scrollY + visibleHeight - bottomScrollRange - verticalScrollView.paddingTop
            } else if (dateSelectionScrollState == 902) {
                currentTouchY = verticalScrollView.scrollY + topScrollRange - verticalScrollView.paddingTop
            }
        }
        // Below the anchor the end edge follows the touch, and above it the start edge does. The
        // other edge stays put, and the block is never shorter than half an hour. For example,
        // with 120 px hours, start 300 and touch 340, the end becomes 360.
        if (downY < currentTouchY) {
            selectedTimeYAxis[1] = currentTouchY
            if (selectedTimeYAxis[1] - selectedTimeYAxis[0] < mWeekView.getHourHeight() / 2) {
                selectedTimeYAxis[1] = selectedTimeYAxis[0] + mWeekView.getHourHeight() / 2
            }
        } else {
            selectedTimeYAxis[0] = currentTouchY
            if (selectedTimeYAxis[1] - selectedTimeYAxis[0] < mWeekView.getHourHeight() / 2) {
                selectedTimeYAxis[0] = selectedTimeYAxis[1] - mWeekView.getHourHeight() / 2
            }
        }
        // Keeps the selection within the day's first and last time lines.
        val minY = mWeekView.getTopTimeLineY()
        val maxY = mWeekView.getBottomTimeLineY()
        if (selectedTimeYAxis[0] < minY) {
            selectedTimeYAxis[0] = minY
        }
        if (selectedTimeYAxis[1] > maxY) {
            selectedTimeYAxis[1] = maxY
        }
        val hsvParams = horizontalScrollView.layoutParams as FrameLayout.LayoutParams
        // Horizontally the rectangle starts after the container's margin and WeekView's time
        // column and spans the event area, less a 1dp right gap.
        addEventRectF.left = (hsvParams.leftMargin + mWeekView.getHeaderColumnWidth())
        addEventRectF.top = (selectedTimeYAxis[0] + verticalScrollView.paddingTop)
        addEventRectF.right = (addEventRectF.left + mWeekView.getEventVisibleWidth()) - addEventRightPadding
        addEventRectF.bottom = ((selectedTimeYAxis[1] + verticalScrollView.paddingTop)
                )
        // Pixel edges become minutes since midnight, clamped to 0 and 1439, so the end never rolls
        // into the next day.
        var startTime = mWeekView.getMinutesFromY(selectedTimeYAxis[0])
        if (startTime <= 0) {
            startTime = 0
        }
        setTimeFromMinutes(addEventStartDate, startTime)
        var endTime = mWeekView.getMinutesFromY(selectedTimeYAxis[1])
        if (endTime >= 24 * 60) {
            endTime = (24 * 60 - 1)
        }
        setTimeFromMinutes(addEventEndDate, endTime)
        canvas.drawRoundRect(addEventRectF, addEventRectCornerRadius, addEventRectCornerRadius, addEventPaint)

        var addEventTimeLimitTextTopPadding: Float
        // The label sits inside the edge that is moving, near the bottom when dragging down and
        // near the top when dragging up.
        if (downY < currentTouchY) {
            addEventTimeLimitTextTopPadding = addEventRectF.bottom - addEventTimeLimitTextBottomPadding
            // When the block is shorter than the label plus its padding, the label is centred
            // vertically instead.
            if (addEventRectF.bottom - addEventRectF.top < addEventTimeTextHeight + addEventTimeLimitTextBottomPadding * 2) {
                addEventTimeLimitTextTopPadding =
                    addEventRectF.top + ((addEventRectF.bottom - addEventRectF.top) / 2) + addEventTimeTextHeight/2
            }
            canvas.drawText("${addEventDateFormat.format(addEventStartDate.time)} - ${addEventDateFormat.format(addEventEndDate.time)}",
                    addEventRectF.left + addEventTimeLimitTextLeftPadding,
                    addEventTimeLimitTextTopPadding,
                    addEventTimeTextPaint
            )
        } else {
            addEventTimeLimitTextTopPadding = addEventRectF.top + addEventTimeTextHeight + addEventTimeLimitTextBottomPadding
            if (addEventRectF.bottom - addEventRectF.top < addEventTimeTextHeight + addEventTimeLimitTextBottomPadding * 2) {
                addEventTimeLimitTextTopPadding =
                        addEventRectF.top + ((addEventRectF.bottom - addEventRectF.top) / 2) + addEventTimeTextHeight/2
            }
            canvas.drawText("${addEventDateFormat.format(addEventStartDate.time)} - ${addEventDateFormat.format(addEventEndDate.time)}",
                    addEventRectF.left + addEventTimeLimitTextLeftPadding,
                    addEventTimeLimitTextTopPadding,
                    addEventTimeTextPaint
            )
        }
    }
    /**
     * Splits minutes since midnight into the 12-hour HOUR, MINUTE and AM_PM fields. For example,
     * 810 gives 1:30 PM and 1439 gives 11:59 PM; seconds are zeroed.
     */
    private fun setTimeFromMinutes(cal: Calendar, startTime: Int) {
        cal[Calendar.HOUR] = (startTime / 60) % 12
        cal[Calendar.MINUTE] = startTime % 60
        cal[Calendar.SECOND] = 0
        cal[Calendar.AM_PM] = if (startTime >= 12 * 60) 1 else 0
    }

    override fun isAddEventMode(): Boolean {
        return isInAddEventMode
    }



    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the font-scale helper tag set in onViewCreated.
        mFragmentView.setTag(R.id.fontScaleHelper, null)
    }

    /**
     * Reloads the title size from its dimension resource and rebuilds the week view so hour and
     * text sizes are recomputed.
     */
    override fun onFontScaleChanged(scaleHelperView: View, oldRatio: Float, newRatio: Float) {
        currentDayTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,fragmentContext.resources.getDimension(R.dimen.calendar_header_title_textsize))
        buildScrollView()
    }

    override fun getCurrentTotalRecordCount(): Int {
        val reportDetail = viewModel.requireReportFromLiveData() as ZCCalendarReport
        val totalRecords =  getTotalRecordsCountOfCurrentDay(reportDetail)
        return totalRecords
    }

    /**
     * Counts records between the start and end of the report's own calendar day, which is not
     * necessarily the same instance as viewModel.cal.
     */
    private fun getTotalRecordsCountOfCurrentDay(reportDetail: ZCCalendarReport): Int {
        val startCalendar = GregorianCalendar.getInstance()
        startCalendar.time = reportDetail.getCalendarInstance()!!.time
        CalendarReportUtils.setHourToStartOfDay(startCalendar)
        val endCalendar = GregorianCalendar.getInstance()
        endCalendar.time = reportDetail.getCalendarInstance()!!.time
        CalendarReportUtils.setHourToEndOfDay(endCalendar)
        val startDate = startCalendar.time
        val endDate = endCalendar.time
        return CalendarReportUtils.getTotalRecordsCount(startDate, endDate, reportDetail)
    }

    companion object
}
