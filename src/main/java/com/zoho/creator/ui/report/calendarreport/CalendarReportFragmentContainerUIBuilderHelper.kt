package com.zoho.creator.ui.report.calendarreport

import com.zoho.creator.framework.model.components.report.ReportProperties

/**
 * What the container of a calendar report (its activity, or an embedding page) decides for the
 * calendar screen.
 */
interface CalendarReportFragmentContainerUIBuilderHelper {
    fun getReportCustomProperties(properties: ReportProperties): CalendarReportCustomProperties?
}
