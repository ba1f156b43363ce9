package com.bralatec.sell.utils

import android.content.Context
import com.bralatec.sell.R
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType

/**
 * Helpers of the application dashboard (sections and components of one application).
 */
object ApplicationDashboardUtil {

    /** The glyph of the default icon font for the component's type; "" for an unknown type. */
    fun getIconStringForComponentType(context: Context, zcComponent: ZCComponent): String {
        val stringId = when (zcComponent.type) {
            ZCComponentType.FORM -> R.string.dashboard_component_icon_form
            ZCComponentType.REPORT -> R.string.dashboard_component_icon_report
            ZCComponentType.CALENDAR -> R.string.dashboard_component_icon_calendar
            ZCComponentType.MAP -> R.string.dashboard_component_icon_map
            ZCComponentType.KANBAN -> R.string.dashboard_component_icon_kanban
            ZCComponentType.PIVOT_CHART, ZCComponentType.PIVOT_TABLE -> R.string.dashboard_component_icon_pivot
            ZCComponentType.PAGE -> R.string.dashboard_component_icon_page
            ZCComponentType.APPROVALS_PENDING, ZCComponentType.APPROVALS_COMPLETED -> R.string.dashboard_component_icon_approvals
            else -> return ""
        }
        return context.getString(stringId)
    }
}
