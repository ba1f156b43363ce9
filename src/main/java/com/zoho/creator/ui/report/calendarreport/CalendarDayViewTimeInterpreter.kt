/*
 * Formats the day view's date headers and hour labels for the week-view library.
 */
package com.zoho.creator.ui.report.calendarreport

import com.alamkanak.weekview.DateTimeInterpreter

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CalendarDayViewTimeInterpreter(private val shortDate:Boolean):DateTimeInterpreter {
    override fun interpretDate(date: Calendar): String {
        return SimpleDateFormat(if (shortDate) "EEE" else "EEE, MMM d", Locale.getDefault()).format(date.time)
    }

    override fun interpretTime(hour: Int): String {
        // Maps 24-hour values to 12-hour labels: 13 gives "1 PM", 12 gives "12 PM", 0 gives "12
        // AM" and 9 gives "9 AM".
        return if (hour > 12) {
            (hour - 12).toString() + " PM"
        } else if (hour == 12) {
            "12 PM"
        } else if (hour == 0) {
            "12 AM"
        } else {
            hour.toString() + " AM"
        }
    }
}
