package com.zoho.creator.ui.report.calendarreport

import android.content.Context
import androidx.core.content.ContextCompat
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt

/**
 * Look of the calendar's navigation header (previous / title / next) and of the day view's group
 * chooser; a container may change them (an embedded calendar is flat, for example).
 */
open class CalendarReportCustomProperties(context: Context, val reportProperties: ReportProperties) {
    var headerViewElevation: Float = ZCBaseUtil.dp2px(2, context).toFloat()
    var dayViewContentElevation: Float = ZCBaseUtil.dp2px(2, context).toFloat()
    var headerBackgroundColor: Int = ContextCompat.getColor(context, R.color.calendar_header_bgcolor)
    var headerTitleColor: Int = ContextCompat.getColor(context, R.color.calendar_header_titlecolor)
    var headerIconsColor: Int = ZCBaseUtilKt.getThemeTextColor(context)
}
