/*
 * Implements CalendarReportInterface for calendar reports, supplying the fragment, the activity
 * class, record lists and reload handling. getFragment returns a CalendarReportFragment whatever
 * reportType is passed, and reloadComponent answers false for any activity.
 */
package com.zoho.creator.ui.report.calendarreport

import androidx.appcompat.app.AppCompatActivity

import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.interfaces.CalendarReportInterface

class CalendarReportInterfaceImpl : CalendarReportInterface {
    override fun getFragment(
        reportType: ZCComponentType
    ): ReportBaseFragment<*> {
        return CalendarReportFragment()
    }

    override fun getRecords(zcReport: ZCCalendarReport): List<ZCRecord> {
        // Records are read with the activity that ZCBaseUtil reports as current, not with one
        // passed in by the caller.
        return CalendarReportUtils.getCalendarReportRecords(zcReport, ZCBaseUtil.getActivity())
    }

    override fun getIntentClass(): Class<*> {
        return ReportActivity::class.java
    }

    override fun reloadComponent(activity: AppCompatActivity): Boolean {
        return false
    }
}
