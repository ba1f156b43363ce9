/*
 * Styles the calendar report when it is embedded inside another component: a flat header in the
 * embed title-bar colour with light or dark text, and an inline header offering at most one add
 * action plus a calendar view switcher. Bookings-service builds keep the inherited inline header;
 * all others get the calendar-specific one built here.
 */
package com.zoho.creator.ui.report.calendarreport

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE

import androidx.core.content.ContextCompat

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.getThemeTextColor
import com.zoho.creator.ui.base.isDarkModeApplied
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.container.AbstractEmbedContainerUIBuilderForReport
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentHelper

class CalendarReportEmbedContainerUIBuilderImpl(context: Context, fragment: ZCFragment, zcComponent: ZCComponent):AbstractEmbedContainerUIBuilderForReport<CalendarReportCustomProperties>(context, fragment, zcComponent),
    CalendarReportFragmentContainerUIBuilderHelper {

    /**
     * Kept so the overrides below can read colours, theme values and strings.
     */
    private val context = context

    override fun getReportCustomProperties(properties: ReportProperties): CalendarReportCustomProperties? {
        val customProperties = CalendarReportCustomProperties(context, properties)

        // Zero elevation keeps the header and the day content flat inside the host layout.
        customProperties.headerViewElevation = 0f
        customProperties.dayViewContentElevation = 0f

        customProperties.headerBackgroundColor = ContextCompat.getColor(
            context,
            R.color.embed_component_titlebar_bgcolor
        )

        // Dark mode pairs a white title with theme-coloured icons; light mode uses black for both.
        if (context.isDarkModeApplied()) {
            customProperties.headerTitleColor = Color.WHITE
            customProperties.headerIconsColor = context.getThemeTextColor()
        } else {
            customProperties.headerTitleColor = Color.BLACK
            customProperties.headerIconsColor = Color.BLACK
        }

        return customProperties
    }

    override fun updateInlineViewHeaderMenuActions(
        fragmentView: View,
        component: ZCComponent,
        report: ZCReport?,
        inlineViewHeaderLayout: View,
        inlineViewActionIcon: ZCCustomTextView,
        inlineViewOverflowIcon: ZCCustomTextView,
        reportFragmentHelper: ReportFragmentHelper
    ) {
        // Bookings-service builds use the inherited inline header unchanged; the branch below
        // replaces it for everything else.
        if (ZOHOCreator.isBookingsService()) {
            super.updateInlineViewHeaderMenuActions(
                fragmentView,
                component,
                report,
                inlineViewHeaderLayout,
                inlineViewActionIcon,
                inlineViewOverflowIcon,
                reportFragmentHelper
            )
        } else {
            if (context.isDarkModeApplied()) {
                val themeTextColor: Int = context.getThemeTextColor()
                inlineViewActionIcon.setTextColor(themeTextColor)
                inlineViewOverflowIcon.setTextColor(themeTextColor)
            }

            val recordAction = report?.navigationMenuAction
            // The separate action icon layout is hidden throughout this branch, leaving only the
            // inline icons below to show actions.
            inlineViewHeaderLayout.findViewById<View>(R.id.action_icon_layout).visibility = GONE
            // Only the first navigation action counts, and only when it is ADD; for example,
            // actions [EDIT, ADD] hide the icon because index 0 is EDIT.
            if (recordAction?.actions != null && recordAction.actions!!.size > 0 && recordAction.actions!![0].type == ZCActionType.ADD) {
                val inlineViewAction = recordAction.actions!![0]
                inlineViewActionIcon.text =
                    ZCViewUtil.getStringForActionType(inlineViewAction.type, context)
                // The click hands that same action back to the report fragment helper for
                // execution.
                inlineViewActionIcon.setOnClickListener { reportFragmentHelper.onClickForActionExecution(inlineViewAction) }
                inlineViewActionIcon.visibility = VISIBLE
            } else {
                inlineViewActionIcon.visibility = GONE
            }
            // The switcher needs both a type that supports view switching and a ZCCalendarReport
            // instance; otherwise the overflow icon is hidden.
            if (report != null && CalendarReportUtils.isCalendarViewSwitchSupportedForReport(report.type) && report is ZCCalendarReport) {
                val calendarReport = report as ZCCalendarReport?
                // Calendar report types: 5 = monthly, 6 = weekly, 7 = daily
                inlineViewOverflowIcon.text = if (calendarReport!!.calendarReportType == 5) {
                    context.resources.getString(R.string.icon_month)
                } else if (calendarReport.calendarReportType == 6) {
                    context.resources.getString(R.string.icon_week)
                } else if (calendarReport.calendarReportType == 7 && calendarReport.isCalenderDayView) {
                    context.resources.getString(R.string.icon_day)
                } else {
                    ""
                }
                // Tapping the icon opens the view options popup for this report, with the fragment
                // helper passed along.
                inlineViewOverflowIcon.setOnClickListener { view -> CalendarReportUtils.showCalenderViewOptionsPopup(view, calendarReport, reportFragmentHelper) }
            } else {
                inlineViewOverflowIcon.visibility = GONE
            }
        }
    }

    override fun onResourceStatusUpdate(resource: Resource<*>) {
    }
}
