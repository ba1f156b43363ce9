/*
 * Renders a calendar report as one week of days for each record group, and each day lists its
 * events as tappable coloured chips. The week comes from viewModel.cal, a calendar held in a view
 * model that the parent fragment owns. The previous and next buttons shift that calendar, then
 * either start a fetch or call refreshUI. refreshUI must run setCurrentWeek first, because it
 * snaps viewModel.cal onto the week and fills weekDatesList, which buildScrollView, setTitle and
 * the record count all read. Each chip carries a string tag that encodes its group, date and
 * position; the click listener splits the tag again to run a record's action or open the day's
 * full events list.
 */
package com.zoho.creator.ui.report.calendarreport

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider

import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordActionType
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.ui.base.FontScaleChangeHelper
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.theme.zCAndroidTheme
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.calendarreport.model.CalendarReportUIAction
import com.zoho.creator.ui.report.calendarreport.model.ShowEventsListActionInfo

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * A child fragment of the calendar report that also acts as the font-scale helper stored on its
 * own view, so the chip rows can be rebuilt when the text size changes.
 */
class CalendarWeekViewFragment : CalendarChildFragmentKt(), FontScaleChangeHelper {

    /**
     * The container passed to onCreateView; buildScrollView uses its width to bound the space for
     * a row of event chips.
     */
    private var mFragmentContainer: ViewGroup? = null
    private lateinit var mFragmentView: View
    private lateinit var scrollView: NestedScrollView
    private lateinit var previousWeekBtn: RelativeLayout
    private lateinit var nextWeekBtn: RelativeLayout
    private lateinit var currentWeekTitleTextView: ZCCustomTextView
    private lateinit var currentWeekTitleLayout: RelativeLayout
    private lateinit var calendarNavigationHeaderLayout: LinearLayout
    /**
     * Holds the seven dates of the shown week, starting with the week's start day; it stays empty
     * until setCurrentWeek runs.
     */
    private lateinit var weekDatesList:List<Date>
    /**
     * Obtained with the parent fragment as owner, so this is the same instance that any other
     * fragment gets when it asks that owner.
     */
    private lateinit var viewModel: CalendarReportViewModel

    init {
        weekDatesList = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider is keyed to the parent fragment rather than to this one, so the report and
        // calendar state are read from the parent's CalendarReportViewModel.
        val reportFragment = requireParentFragment()
        val viewModelProvider = ViewModelProvider(reportFragment)
        viewModel = viewModelProvider.get(CalendarReportViewModel::class.java)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mFragmentContainer = container
        mFragmentView = inflater.inflate(R.layout.calendar_fragment_group_week_layout, container, false)
        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val zcCalendarReport = viewModel.reportFromLiveData as ZCCalendarReport?

        if(zcCalendarReport != null)
            // The calendar is cloned, so moving viewModel.cal does not move the report's
            // calendarInstance. The two are linked again only when setPreviousOrNextWeek assigns
            // it back. The !! throws if the report has no calendar instance.
            viewModel.cal = zcCalendarReport.calendarInstance!!.clone() as GregorianCalendar

        // Lets font-scale handling reach this fragment through the view; onDestroyView clears the
        // tag.
        view.setTag(R.id.fontScaleHelper, this)
        scrollView = mFragmentView.findViewById(R.id.scroll_view)

        calendarNavigationHeaderLayout = mFragmentView.findViewById(R.id.headerMenuLayout_groupWeek)
        previousWeekBtn = calendarNavigationHeaderLayout.findViewById(R.id.previousMnth)
        nextWeekBtn = calendarNavigationHeaderLayout.findViewById(R.id.nextMnth)

        currentWeekTitleTextView = calendarNavigationHeaderLayout.findViewById(R.id.titleCal)
        currentWeekTitleTextView.setIsFixedFontSize(true)

        currentWeekTitleLayout = calendarNavigationHeaderLayout.findViewById(R.id.titleCalDisp)
        customizeHeaderLayout(calendarNavigationHeaderLayout)

        currentWeekTitleLayout.setOnClickListener {
            showSwitchDateTimePickerDialog()
        }

        // Moves the calendar back, then compares the day it lands on with the loaded records'
        // period: MONTH against recordsMonthYear.one and YEAR against .two. If either is lower, it
        // starts a fetch; otherwise it redraws from the records it already has.
        previousWeekBtn.setOnClickListener {
            setPreviousOrNextWeek(true)
            val zcReport = viewModel.requireReportFromLiveData() as ZCCalendarReport

            // Fetch again when the new week falls before the loaded month/year
            if(zcReport.recordsMonthYear != null && (viewModel.cal.get(Calendar.MONTH) < zcReport.recordsMonthYear!!.one!! || viewModel.cal.get(Calendar.YEAR) < zcReport.recordsMonthYear!!.two!!)) {
                val asyncProperties = viewModel.asyncProperties { }
                viewModel.fetchRecords(ZCBaseUtil.isNetworkAvailable(activity), asyncProperties)
            } else
                refreshUI()
        }

        // Mirrors the previous button. It moves forward, then starts a fetch only when the month
        // or the year of the new day is greater than that of the loaded period.
        nextWeekBtn.setOnClickListener {
            setPreviousOrNextWeek(false)
            val zcReport = viewModel.requireReportFromLiveData() as ZCCalendarReport

            // Fetch again when the new week falls after the loaded month/year
            if(zcReport.recordsMonthYear != null && (viewModel.cal.get(Calendar.MONTH) > zcReport.recordsMonthYear!!.one!! || viewModel.cal.get(Calendar.YEAR) > zcReport.recordsMonthYear!!.two!!)) {
                val asyncProperties = viewModel.asyncProperties { }
                viewModel.fetchRecords(ZCBaseUtil.isNetworkAvailable(activity), asyncProperties)
            } else
                refreshUI()
        }

        // Draws only when a report is already loaded; otherwise weekDatesList stays empty until a
        // later refreshUI.
        if(zcCalendarReport != null)
            refreshUI()
    }

    /**
     * The order matters: setCurrentWeek fills weekDatesList, which buildScrollView and setTitle
     * read, and the listener is told only after the rows exist.
     */
    override fun refreshUI() {
        setCurrentWeek()
        buildScrollView()
        setTitle()
        calenderViewEventListener?.onRecordsListUpdatedInUI()
    }

    /**
     * Moves viewModel.cal back to the start day of its week and collects seven consecutive dates,
     * leaving cal on the last of them.
     */
    private fun setCurrentWeek() {
        weekDatesList = ArrayList()
        var startDay = (viewModel.requireReportFromLiveData() as ZCCalendarReport).weekStartsOnValue
        val cal: Calendar = viewModel.cal!!

        // A weekStartsOnValue of 0 lines up with Calendar.SUNDAY, because DAY_OF_WEEK numbers
        // Sunday as 1.
        startDay += 1
        var diff = startDay - cal.get(Calendar.DAY_OF_WEEK)

        // A positive diff means the start day falls later in the week than cal, so the code steps
        // back to the previous occurrence of it. Example for a Monday start (startDay 2): with cal
        // on Sunday (1), diff 1 becomes -6; with cal on Thursday (5), diff is -3.
        if (diff > 0) {
            diff -= 7
        }

        // GregorianCalendar is lenient by default, so a day number outside the month rolls into
        // the neighbouring month.
        cal.set(Calendar.DATE, cal.get(Calendar.DATE) + diff)
        (weekDatesList as ArrayList).add(cal.time)

        // Adds six more days. Each entry is a new Date taken from cal.time, so the list keeps
        // separate snapshots while cal moves on. After the loop cal sits on the seventh day, and
        // setPreviousOrNextWeek depends on that.
        for (i in 2..7) {
           cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 1)
            (weekDatesList as ArrayList).add(cal.time)
        }
    }

    /**
     * Produces a title such as "03 Mar - 09 Mar" from the first and last dates; it fails if
     * weekDatesList is still empty.
     */
    fun setTitle() {
        val startDate = DateFormat.format("dd MMM", weekDatesList[0]) as String + " - " +
                DateFormat.format("dd MMM", weekDatesList[weekDatesList.size - 1]) as String
        currentWeekTitleTextView.text = startDate
    }

    /**
     * Rebuilds every group card from scratch: one card per group, seven day rows in each card, and
     * a divider between consecutive days.
     */
    private fun buildScrollView() {
        val overAllParentLinearLayout = mFragmentView.findViewById<LinearLayout>(R.id.overall_parent_linear_layout)
        overAllParentLinearLayout.removeAllViews()

        val zcReport = viewModel.requireReportFromLiveData() as ZCCalendarReport
        val groupsList = zcReport.groups
        // Width available to one row of chips: the container width, or the device width when there
        // is no container, minus 83dp.
        val x = (mFragmentContainer?.width ?: ZCBaseUtil.getDeviceSize(fragmentContext).x) - ZCBaseUtil.dpToPx(83, fragmentContext)

        for (i in groupsList.indices) {
            val mInflater = fragmentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val item_single_week_layout = mInflater.inflate(R.layout.calendar_item_single_week_view, null) as LinearLayout
            val titleLayout = item_single_week_layout.findViewById<LinearLayout>(R.id.titleLayout)
            val titleHeaderTextView = item_single_week_layout.findViewById<TextView>(R.id.item_title)
            val zcGroup = groupsList[i]

            // Hides the title strip when isEmptyGrouped is true. Otherwise the title is built from
            // the group's header values and rendered as HTML.
            if(zcReport.isEmptyGrouped())
                titleLayout.visibility = View.GONE
            else {
                titleLayout.visibility = View.VISIBLE

                if (titleHeaderTextView != null)
                    titleHeaderTextView.text = ZCBaseUtilKt.stringFromHtml(ZCViewUtil.getTitle(zcGroup.groupHeaderValues))
            }

            val parentWeekLinearLayout = item_single_week_layout.findViewById<LinearLayout>(R.id.parent_linear_layout)
            parentWeekLinearLayout.removeAllViews()

            for(j in weekDatesList.indices) {
                val viewInflater = mInflater.inflate(R.layout.list_item_single_week_view_elemet, null)
                val showDateTxt = viewInflater.findViewById<TextView>(R.id.date_textview)
                val showDateLabelTxt = viewInflater.findViewById<TextView>(R.id.day_textview)
                val dayVerticalLinearLayout = viewInflater.findViewById<LinearLayout>(R.id.list_item_vertical)
                val date = weekDatesList[j]
                val recordsMap = zcGroup.eventRecordsMap
                // Looks up this group's records for this date in its eventRecordsMap.
                val recordsList = CalendarReportUtils.getRecordsFromMonthEvents(recordsMap, date)

                // The day's date is compared at midnight, as getToday is.
                val dayStart = Calendar.getInstance()
                dayStart.time = date
                CalendarReportUtils.setHourToStartOfDay(dayStart)
                // Date equality compares milliseconds, so today's row is highlighted only when
                // both sides are at midnight.
                if(dayStart.time == getToday().time) {
                    showDateTxt.setTextColor(ZCBaseUtilKt.getThemeTextColor(fragmentContext))
                    showDateLabelTxt.setTextColor(ZCBaseUtilKt.getThemeTextColor(fragmentContext))
                }

                // Date.date is the day of the month, for example 9 for 9 March.
                showDateTxt.text = "" + date.date
                val day = DateFormat.format("EEE", date) as String
                showDateLabelTxt.text = day
                dayVerticalLinearLayout.removeAllViews()

                if(recordsList.size != 0) {
                    // Events are laid out in at most two rows; the second row ends with a "+N more" label when space runs out
                    var eventsRowContainer = getEventsRowContainer()
                    // currentRowWidth adds up the estimated widths of the chips in the open row.
                    // textViewAddedForRow tells whether that row holds chips that still have to be
                    // attached to the day.
                    var currentRowWidth = 0
                    var textViewAddedForRow = false

                    var k = 0
                    // dayVerticalLinearLayout.childCount counts the rows already committed, so 0
                    // means the first row is being filled and 1 means the second. Some branches
                    // decrement k so the same record is tried again.
                    while (k < recordsList.size) {
                        val currentRecord = recordsList[k]
                        val textViewSizeBounds = Rect()
                        val moreTxt = createEventTextView(recordsList[k], dayVerticalLinearLayout.childCount >= 2)
                        val paint = moreTxt.paint

                        // Measures the label "+n more", where n is the number of records from k
                        // onwards. The end index equals the full string length. With n = 12 and a
                        // label of L characters, "+12 " plus the label is 4 + L long, and 1 + 1 +
                        // L + 2 gives the same.
                        paint.getTextBounds("+" + (recordsList.size - k) + " " + fragmentContext.getString(R.string.ui_label_more), 0,
                            1 + Math.log10((recordsList.size - k).toDouble()).toInt() + fragmentContext.getString(R.string.ui_label_more).length + 2 , textViewSizeBounds)
                        // Space kept free for the more label on the second row, including 20sp of
                        // padding.
                        val moreTxtWidth = textViewSizeBounds.width() + ZCBaseUtil.sp2px(20, fragmentContext)

                        val id = currentRecord.recordId
                        val current_date = DateFormat.format("yyyy-MM-dd", date) as String
                        // The click listener splits this tag on underscores and reads the group
                        // index at position 2 and the date at position 3.
                        moreTxt.tag = "Recid_" + id + "_" + i + "_" + current_date

                        // The title's width in the chip's own paint, plus 10dp. It is used only to
                        // decide whether the chip fits.
                        paint.getTextBounds(currentRecord.eventTitle ?: "", 0, currentRecord.eventTitle?.let { it.length }?:0, textViewSizeBounds)
                        val textViewWidth = textViewSizeBounds.width() + ZCBaseUtil.dp2px(10, fragmentContext)
                        moreTxt.text = ZCViewUtil.stringFromHtml(currentRecord.eventTitle)

                        if(currentRecord.eventTitleTextColor != null)
                            moreTxt.setTextColor(ZCViewUtil.getColorCodeForString(currentRecord.eventTitleTextColor, Color.WHITE))

                        if(dayVerticalLinearLayout.childCount == 0) {
                            // The chip fits beside the chips already in the first row.
                            if((textViewWidth + currentRowWidth) <= x) {
                                eventsRowContainer.addView(moreTxt)
                                currentRowWidth = (textViewWidth + currentRowWidth)
                                textViewAddedForRow = true
                            } else if(eventsRowContainer.childCount == 0 && recordsList.size == 1) {
                                moreTxt.maxLines = 2
                                moreTxt.ellipsize = TextUtils.TruncateAt.END
                                moreTxt.width = x
                                eventsRowContainer = getEventsRowContainer()
                                eventsRowContainer.gravity = Gravity.CENTER
                                eventsRowContainer.addView(moreTxt)
                                textViewAddedForRow = true
                                break;
                            } else if(eventsRowContainer.childCount == 0) {
                                moreTxt.ellipsize = TextUtils.TruncateAt.END
                                eventsRowContainer.addView(moreTxt)
                                dayVerticalLinearLayout.addView(eventsRowContainer)
                                eventsRowContainer = getEventsRowContainer()
                                currentRowWidth = 0
                                textViewAddedForRow = false
                            } else if(textViewAddedForRow){
                                dayVerticalLinearLayout.addView(eventsRowContainer)
                                eventsRowContainer = getEventsRowContainer()
                                currentRowWidth = 0
                                textViewAddedForRow = false
                                k--
                            }
                        } else if(dayVerticalLinearLayout.childCount == 1) {
                            if((textViewWidth + currentRowWidth) <= x - moreTxtWidth) {
                                eventsRowContainer.addView(moreTxt)
                                currentRowWidth = (textViewWidth + currentRowWidth)
                                textViewAddedForRow = true
                            } else if(k == recordsList.size - 1) {
                                moreTxt.ellipsize = TextUtils.TruncateAt.END
                                eventsRowContainer.addView(moreTxt)
                                dayVerticalLinearLayout.addView(eventsRowContainer)
                                eventsRowContainer = getEventsRowContainer()
                                currentRowWidth = 0
                                textViewAddedForRow = false
                            }
                            else if(eventsRowContainer.childCount == 0) {
                                // Nothing sits on the second row yet. The record is narrowed to
                                // the width left beside the label, and the label counts the
                                // records after it. Example: with 6 records and k = 2, record 2 is
                                // shown followed by "+3 more".
                                moreTxt.width = x - currentRowWidth - moreTxtWidth
                                moreTxt.ellipsize = TextUtils.TruncateAt.END
                                eventsRowContainer.addView(moreTxt)

                                val moreTxt = createEventTextView(recordsList[k], true)
                                val current_date = DateFormat.format("yyyy-MM-dd", date) as String
                                // The tag holds k, the last index shown; the listener adds 1 to it
                                // to name the first hidden record.
                                moreTxt.tag = "List_" + i + "_" + current_date + "_" + k
                                moreTxt.text = "+" + (recordsList.size - 1 - k) + " " + fragmentContext.getString(R.string.ui_label_more)

                                eventsRowContainer.addView(moreTxt)
                                dayVerticalLinearLayout.addView(eventsRowContainer)
                                eventsRowContainer = getEventsRowContainer()
                                currentRowWidth = 0
                                textViewAddedForRow = false
                                break
                            } else {
                                // The second row has chips and this record does not fit. k steps
                                // back to the last chip shown, so size - 1 - k counts the current
                                // record and every one after it. Example: with 6 records and k = 4
                                // on entry, the label reads "+2 more" and the tag index is 3.
                                k--
                                val moreTxt = createEventTextView(recordsList[k], true)
                                val current_date = DateFormat.format("yyyy-MM-dd", date) as String
                                moreTxt.tag = "List_" + i + "_" + current_date + "_" + k
                                moreTxt.text = "+" + (recordsList.size - 1 - k) + " " + fragmentContext.getString(R.string.ui_label_more)
                                eventsRowContainer.addView(moreTxt)
                                dayVerticalLinearLayout.addView(eventsRowContainer)
                                eventsRowContainer = getEventsRowContainer()
                                currentRowWidth = 0
                                textViewAddedForRow = false
                                break
                            }
                        }
                        k++
                    }
                    // Attaches the open row only if it holds chips; rows committed inside the loop
                    // were attached there.
                    if (textViewAddedForRow)
                        dayVerticalLinearLayout.addView(eventsRowContainer)

                } else {
                    // Days without events still get an empty row container.
                    val eventsRowContainer = getEventsRowContainer()
                    dayVerticalLinearLayout.addView(eventsRowContainer)
                }
                parentWeekLinearLayout.addView(viewInflater)

                // Dividers go only between days, so each week has six.
                if (j != weekDatesList.size - 1) {
                    val horizontalRuler = View(fragmentContext)
                    horizontalRuler.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ZCBaseUtil.dp2px(0.8f, fragmentContext))
                    horizontalRuler.setBackgroundColor(ContextCompat.getColor(fragmentContext, R.color.calendar_item_divider_color))
                    parentWeekLinearLayout.addView(horizontalRuler)
                }
            }

            // A card inflated with a null parent has no layout params, so margin params are
            // created when the cast gives null.
            var params = item_single_week_layout.layoutParams as? ViewGroup.MarginLayoutParams
            if(params == null)
                params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val dimen10dp = ZCBaseUtil.dp2px(10, fragmentContext)

            // Only the first card gets a 16dp top margin; every card gets 10dp on the sides and
            // bottom.
            if(i == 0)
                params.setMargins(dimen10dp, ZCBaseUtil.dp2px(16, fragmentContext), dimen10dp, dimen10dp)
            else
                params.setMargins(dimen10dp, 0, dimen10dp, dimen10dp)
            item_single_week_layout.layoutParams = params
            overAllParentLinearLayout.addView(item_single_week_layout)
        }
    }

    /**
     * Builds one centred horizontal row for chips that wraps its content, with 2dp left, 1dp right
     * and 2dp bottom padding.
     */
    private fun getEventsRowContainer(): LinearLayout {
        val eventsRowContainer = LinearLayout(fragmentContext)
        eventsRowContainer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        eventsRowContainer.setPadding(ZCBaseUtil.dp2px(2, fragmentContext), 0, ZCBaseUtil.dp2px(1, fragmentContext), ZCBaseUtil.dp2px(2, fragmentContext))
        eventsRowContainer.orientation = LinearLayout.HORIZONTAL
        eventsRowContainer.gravity = Gravity.CENTER
        return eventsRowContainer
    }

    private fun createEventTextView(record: ZCRecord, isFromMore: Boolean): ZCCustomTextView {
        val moreTxt = ZCCustomTextView(fragmentContext, null)
        val params: ViewGroup.LayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        (params as FrameLayout.LayoutParams).setMargins(0, 0, ZCBaseUtil.dp2px(1, fragmentContext), 0)

        moreTxt.layoutParams = params
        moreTxt.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        moreTxt.setTextStyle(ZCCustomTextStyle.NORMAL)
        moreTxt.setTextColor(fragmentContext.zCAndroidTheme?.textColorOnPrimary ?: Color.WHITE)
        moreTxt.maxLines = 1

        val dimen2dp = ZCBaseUtil.dp2px(2, fragmentContext)
        moreTxt.setPadding(dimen2dp, dimen2dp, dimen2dp, dimen2dp + ZCBaseUtil.dp2px(1.25f, fragmentContext))
        moreTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)

        val drawable = ContextCompat.getDrawable(fragmentContext, R.drawable.bg_for_group_week_textview) as GradientDrawable
        // mutate gives this chip its own drawable state, so setColor does not recolour other views
        // that use the same resource.
        drawable.mutate()
        drawable.setColor(ZCBaseUtil.getThemeColor(fragmentContext))

        if(!isFromMore && record.eventTitleBgColor != null)
            drawable.setColor(ZCViewUtil.getColorCodeForString(record.eventTitleBgColor, ZCBaseUtil.getThemeColor(fragmentContext)))

        moreTxt.background = drawable

        // Tags: "List_<group>_<date>_<index>" for the more label, "Recid_<recordId>_<group>_<date>" for an event
        moreTxt.setOnClickListener { view: View ->
            if (view.tag != null) {
                val zcCalendarReport = viewModel.requireReportFromLiveData() as ZCCalendarReport

                // For a more label, value[1] is the group index, value[2] the date and value[3]
                // the last index shown.
                if ((view.tag as String).contains("List")) {
                    val tag = view.tag as String
                    val value = tag.split("_").toTypedArray()

                    val recordCreatedDate = value[2]
                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    var date: Date? = null

                    try {
                        date = sdf.parse(recordCreatedDate)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                    val cal = Calendar.getInstance()
                    // If the date does not parse, cal keeps the current time.
                    if(date != null) cal.time = date

                    // The group and date are stored on the report before the events list is
                    // requested. The index passed is value[3] + 1, the first record not shown on
                    // the day row.
                    zcCalendarReport.setCalendarReportGroupPosition(value[1].toInt())
                    zcCalendarReport.calendarInstance = cal
                    actionHandler?.executeAction(CalendarReportUIAction.SHOW_EVENTS_LIST,
                        ShowEventsListActionInfo(viewModel.zcComponent, cal.time, value[1].toInt(), null, value[3].toInt() + 1))
                } else {
                    val tag = view.tag as String
                    val value = tag.split("_").toTypedArray()

                    // For an event chip, value[1] is the record id, value[2] the group and
                    // value[3] the date.
                    val groupPosition = value[2].toInt()
                    val recordCreatedDate = value[3]
                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    var date: Date? = null

                    try {
                        date = sdf.parse(recordCreatedDate)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                    val cal = Calendar.getInstance()
                    if(date != null) cal.time = date

                    zcCalendarReport.setCalendarReportGroupPosition(groupPosition)
                    zcCalendarReport.calendarInstance = cal
                    // The tap action comes from the record captured when the chip was created, not
                    // from the tag.
                    val recordActionData = record.onTapRecordAction

                    // Nothing happens for DO_NOTHING, a missing action or an empty action list.
                    if(recordActionData != null && recordActionData.recordActionType != ZCRecordActionType.DO_NOTHING && recordActionData.actions.size > 0) {
                        // The first action runs directly for SHOW_HEADER_OR_PERFORM_ACTION or for
                        // a lone custom action; any other case opens the more-actions dialog.
                        if (recordActionData.recordActionType == ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION || (recordActionData.actions.size == 1 && recordActionData.actions[0]!!.type == ZCActionType.CUSTOM_ACTION))
                            actionHandler!!.executeAction(recordActionData.actions[0]!!, record)
                        else {
                            ZCReportUIUtil.setMoreActionsDialog(fragmentContext, zcCalendarReport, actionHandler!!, recordActionData, record, 0)
                        }
                    }
                }
            }
        }
        return moreTxt
    }

    /**
     * Shifts viewModel.cal to a day inside the target week, and setCurrentWeek later snaps it to
     * the week's start. The step sizes assume cal sits on the last day of the week, where
     * setCurrentWeek leaves it.
     */
    private fun setPreviousOrNextWeek(isNeedPreviousWeek: Boolean) {
        val zcReport = viewModel.requireReportFromLiveData() as ZCCalendarReport
        val cal: Calendar = viewModel.cal
        // Example with weekStartsOnValue 0: the week runs Sunday to Saturday and cal is on
        // Saturday. Previous moves -7 to the prior Saturday, and next moves +1 to the following
        // Sunday.
        val daystobeaddedInCalendar: Int = if(isNeedPreviousWeek) -7 - zcReport.weekStartsOnValue else 1
        cal.set(Calendar.DATE, cal.get(Calendar.DATE) + daystobeaddedInCalendar)
        // Assigns the same Calendar object, so later changes to viewModel.cal also appear in the
        // report's calendarInstance.
        zcReport.calendarInstance = cal
    }

    /**
     * Returns today at 00:00:00.000 in the default time zone, for comparison with each day's start
     * in buildScrollView.
     */
    private fun getToday(): Calendar {
        val today = Calendar.getInstance()
        today[Calendar.HOUR_OF_DAY] = 0
        today[Calendar.MINUTE] = 0
        today[Calendar.SECOND] = 0
        today[Calendar.MILLISECOND] = 0
        return today
    }

    /**
     * Restores the title size from the dimension in pixels and rebuilds the rows, because chip
     * fitting depends on measured text widths.
     */
    override fun onFontScaleChanged(view: View, oldFontScale: Float, newFontScale: Float) {
        currentWeekTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ZCBaseUtil.activity.resources.getDimension(R.dimen.calendar_header_title_textsize))
        buildScrollView()
    }

    /**
     * Removes the tag set in onViewCreated, so the view no longer refers to this fragment.
     */
    override fun onDestroyView() {
        view?.setTag(R.id.fontScaleHelper, null)
        super.onDestroyView()
    }

    override fun getFragmentView(): View {
        return mFragmentView
    }

    override fun reloadComponent() {
        reloadRecords()
    }
    /**
     * Counts records from the start of the first shown day to the end of the last. setCurrentWeek
     * must have filled weekDatesList first, since get(0) on an empty list throws.
     */
    override fun getCurrentTotalRecordCount(): Int {
        return getTotalRecordsCountOfCurrentWeek(viewModel.requireReportFromLiveData() as ZCCalendarReport)
    }

    private fun getTotalRecordsCountOfCurrentWeek(zcCalendarReport: ZCCalendarReport): Int {
        val startCal = GregorianCalendar.getInstance()

        startCal.time = weekDatesList.get(0)
        CalendarReportUtils.setHourToStartOfDay(startCal)

        val endCal = GregorianCalendar.getInstance()
        endCal.time = weekDatesList.last()
        // The end is moved to the end of the last day, so events later that day fall inside the
        // range.
        CalendarReportUtils.setHourToEndOfDay(endCal)

        return CalendarReportUtils.getTotalRecordsCount(startCal.time, endCal.time, zcCalendarReport)
    }
}
