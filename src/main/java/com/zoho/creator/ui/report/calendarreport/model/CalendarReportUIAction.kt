package com.zoho.creator.ui.report.calendarreport.model

import com.zoho.creator.ui.report.base.model.ReportUIAction

/**
 * Screen actions of the calendar views, run through ReportActionHandler.executeAction(uiAction, data).
 */
class CalendarReportUIAction private constructor(id: Int) : ReportUIAction(id) {
    companion object {
        /** data: ShowEventsListActionInfo */
        @JvmField
        val SHOW_EVENTS_LIST = CalendarReportUIAction(501)

        /** data: AddEventActionInfo */
        @JvmField
        val ADD_RECORD_ON_SELECTED_DATE = CalendarReportUIAction(502)
    }
}
