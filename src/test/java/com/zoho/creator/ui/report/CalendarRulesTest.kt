package com.zoho.creator.ui.report

import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.utils.parser.components.report.ReportParserUtil
import com.zoho.creator.ui.report.calendarreport.CalendarDayViewTimeInterpreter
import com.zoho.creator.ui.report.calendarreport.CalendarReportUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.Locale

/** Issue 13: the calendar's day grouping of events and its time labels. */
class CalendarRulesTest {

    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH)

    private fun record(id: String, start: String?, end: String?) = ZCRecord(id, ArrayList()).apply {
        startTime = start?.let { format.parse(it) }
        endTime = end?.let { format.parse(it) }
    }

    private fun days(group: ZCGroup, record: ZCRecord) =
        group.eventRecordsMap.filterValues { record in it }.keys.map { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(it) }.sorted()

    @Test
    fun oneEventPerDayTheRecordTouches() {
        val group = ZCGroup(listOf("All"))
        val threeDays = record("1", "2027-01-30 22:00", "2027-02-01 01:00")
        val sameDay = record("2", "2027-01-31 08:00", "2027-01-31 09:30")
        val noEnd = record("3", "2027-01-31 08:00", null)
        for (r in listOf(threeDays, sameDay, noEnd, threeDays)) {
            ReportParserUtil.addRecordToGroupForCalendar(group, r)
        }
        assertEquals(listOf("2027-01-30 00:00", "2027-01-31 00:00", "2027-02-01 00:00"), days(group, threeDays))
        assertEquals(listOf("2027-01-31 00:00"), days(group, sameDay))
        assertEquals(emptyList<String>(), days(group, noEnd))
        // added twice, still one event that day; the day holds both records
        assertEquals(listOf(threeDays, sameDay), group.eventRecordsMap[format.parse("2027-01-31 00:00")])
        // the month view finds a day's events from any time of that day
        assertEquals(listOf(threeDays, sameDay), CalendarReportUtils.getRecordsFromMonthEvents(group.eventRecordsMap, format.parse("2027-01-31 17:45")!!))
        assertEquals(emptyList<ZCRecord>(), CalendarReportUtils.getRecordsFromMonthEvents(group.eventRecordsMap, format.parse("2027-02-02 00:00")!!))
    }

    @Test
    fun dayViewTimeAndDateLabels() {
        val interpreter = CalendarDayViewTimeInterpreter(false)
        assertEquals(listOf("12 AM", "1 AM", "11 AM", "12 PM", "1 PM", "11 PM"), listOf(0, 1, 11, 12, 13, 23).map { interpreter.interpretTime(it) })
        val day = GregorianCalendar(2027, 0, 15)
        val locale = Locale.getDefault()
        try {
            Locale.setDefault(Locale.ENGLISH)
            assertEquals("Fri, Jan 15", interpreter.interpretDate(day))
            assertEquals("Fri", CalendarDayViewTimeInterpreter(true).interpretDate(day))
        } finally {
            Locale.setDefault(locale)
        }
    }
}
