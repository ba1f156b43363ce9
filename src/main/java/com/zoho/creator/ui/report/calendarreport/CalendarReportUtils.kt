package com.zoho.creator.ui.report.calendarreport

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.PopupMenu
import com.alamkanak.weekview.WeekViewEvent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentHelper
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * Date and record helpers shared by the month, week and day views. Events are kept per group in
 * ZCGroup.eventRecordsMap, keyed by the day at midnight.
 */
object CalendarReportUtils {

    const val MONTH_VIEW = 5
    const val WEEK_VIEW = 6
    const val DAY_VIEW = 7

    @JvmStatic
    fun setHourToStartOfDay(cal: Calendar) {
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
    }

    @JvmStatic
    fun setHourToEndOfDay(cal: Calendar) {
        cal.set(Calendar.HOUR_OF_DAY, 23)
        cal.set(Calendar.MINUTE, 59)
        cal.set(Calendar.SECOND, 59)
        cal.set(Calendar.MILLISECOND, 999)
    }

    private fun startOfDay(date: Date): Date {
        val cal = GregorianCalendar()
        cal.time = date
        setHourToStartOfDay(cal)
        return cal.time
    }

    /**
     * The records with an event on the day of date (any time of that day), in the map's order.
     */
    @JvmStatic
    fun getRecordsFromMonthEvents(eventRecordsMap: Map<Date, List<ZCRecord>>?, date: Date): List<ZCRecord> {
        return eventRecordsMap?.get(startOfDay(date)) ?: emptyList()
    }

    /**
     * Every record with an event in the map, once each, ordered by start time.
     */
    @JvmStatic
    fun getRecordsFromMonthEvents(report: ZCCalendarReport, eventRecordsMap: Map<Date, List<ZCRecord>>?): List<ZCRecord> {
        val records = LinkedHashSet<ZCRecord>()
        eventRecordsMap?.keys?.sorted()?.forEach { day -> records.addAll(eventRecordsMap[day] ?: emptyList()) }
        return records.sortedWith(compareBy(nullsLast()) { it.startTime })
    }

    /**
     * The distinct records of all groups with an event between startDate and endDate (both
     * inclusive).
     */
    @JvmStatic
    fun getTotalRecordsCount(startDate: Date, endDate: Date, report: ZCCalendarReport): Int {
        val records = HashSet<String>()
        for (group in report.groups) {
            for ((day, dayRecords) in group.eventRecordsMap) {
                if (!day.before(startOfDay(startDate)) && !day.after(endDate)) {
                    dayRecords.forEach { records.add(it.recordId) }
                }
            }
        }
        return records.size
    }

    /**
     * The records of the day and group the calendar points at (calendarInstance and
     * calendarReportGroupPosition); all records when no group is chosen.
     */
    @JvmStatic
    fun getCalendarReportRecords(report: ZCCalendarReport, activity: Activity?): List<ZCRecord> {
        val groups = report.groups
        val position = report.calendarReportGroupPosition
        val day = report.calendarInstance?.time
        if (position in groups.indices && day != null) {
            return getRecordsFromMonthEvents(groups[position].eventRecordsMap, day)
        }
        return report.records
    }

    /**
     * Day-view blocks for the records that overlap the day of selectedDate, cut to that day. The
     * block id is the record's index in the list; its group records hold the record.
     */
    @JvmStatic
    fun getEventsForSelectedDate(selectedDate: Date, records: List<ZCRecord>?, context: Context, report: ZCCalendarReport): List<WeekViewEvent> {
        val events = ArrayList<WeekViewEvent>()
        if (records == null) {
            return events
        }
        val dayStart = GregorianCalendar()
        dayStart.time = selectedDate
        setHourToStartOfDay(dayStart)
        val dayEnd = dayStart.clone() as Calendar
        setHourToEndOfDay(dayEnd)
        val themeColor = ZCBaseUtil.getThemeColor(context)
        for ((index, record) in records.withIndex()) {
            val start = record.startTime ?: continue
            val end = record.endTime ?: start
            if (start.after(dayEnd.time) || end.before(dayStart.time)) {
                continue
            }
            val startCal = GregorianCalendar()
            startCal.time = if (start.before(dayStart.time)) dayStart.time else start
            val endCal = GregorianCalendar()
            endCal.time = if (end.after(dayEnd.time)) dayEnd.time else end
            val isAllDay = report.startDateField?.type != com.zoho.creator.framework.model.components.form.ZCFieldType.DATE_TIME
            if (isAllDay) {
                // Date-only events are shown as a block in the first hour of the day.
                startCal.time = dayStart.time
                endCal.time = dayStart.time
                endCal.add(Calendar.HOUR_OF_DAY, 1)
            }
            val event = WeekViewEvent(index.toLong(), record.eventTitle ?: "", startCal, endCal)
            event.isAllDay = isAllDay
            event.color = record.eventTitleBgColor?.let { parseColor(it, themeColor) } ?: themeColor
            record.eventTitleTextColor?.let { event.textColor = parseColor(it, 0) }
            event.setGroupRecords(listOf(record))
            events.add(event)
        }
        return events
    }

    private fun parseColor(value: String, fallback: Int): Int {
        return try {
            android.graphics.Color.parseColor(value)
        } catch (e: IllegalArgumentException) {
            fallback
        }
    }

    @JvmStatic
    fun isCalendarViewSwitchSupportedForReport(type: ZCComponentType?): Boolean {
        return type == ZCComponentType.CALENDAR
    }

    /**
     * Month / week / day choices under the anchor; the choice goes to the calendar screen behind
     * the helper.
     */
    @JvmStatic
    fun showCalenderViewOptionsPopup(anchor: View, report: ZCCalendarReport, helper: ReportFragmentHelper) {
        val context = anchor.context
        val popup = PopupMenu(context, anchor)
        popup.menu.add(0, MONTH_VIEW, 0, context.getString(R.string.calendar_label_month))
        popup.menu.add(0, WEEK_VIEW, 1, context.getString(R.string.calendar_label_week))
        popup.menu.add(0, DAY_VIEW, 2, context.getString(R.string.calendar_label_day))
        popup.setOnMenuItemClickListener { item ->
            (helper as? CalendarReportFragment)?.switchCalendarView(item.itemId)
            true
        }
        popup.show()
    }

    /** The view to show for the report's calendarReportType (month for an unknown value). */
    @JvmStatic
    fun getViewType(report: ZCCalendarReport): Int {
        return when (report.calendarReportType) {
            WEEK_VIEW, DAY_VIEW -> report.calendarReportType
            else -> MONTH_VIEW
        }
    }
}
