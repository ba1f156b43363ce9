/*
 * Connects a list report embedded in a page to that page's title view instead of an action bar.
 * Its custom properties turn off pull-to-refresh, scroll-to-top and the footer shadow. Filters are
 * chosen from a popup that opens when the title is tapped. The choice is shown in the title and
 * passed to the fragment's callback. The options menu stays empty.
 */
package com.zoho.creator.ui.report.listreport

import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.PopupMenu
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.report.base.container.AbstractEmbedContainerUIBuilderForReport
import com.zoho.creator.ui.report.listreport.interfaces.ListReportFragmentContainerUIBuilderHelper
import com.zoho.creator.ui.report.listreport.interfaces.ListReportFragmentHelper

/**
 * A list report embedded in a page: no pull-to-refresh or back-to-top; custom filters are chosen
 * by tapping the title.
 */
class ListReportEmbedContainerUIBuilder(private val context: Context, fragment: ZCFragment, zcComponent: ZCComponent) :
    AbstractEmbedContainerUIBuilderForReport<ListReportCustomProperties>(context, fragment, zcComponent),
    ListReportFragmentContainerUIBuilderHelper<ListReportCustomProperties> {

    /**
     * Starts from the report's own values, then overrides all three switches to false whatever the
     * report says.
     */
    override fun getReportCustomProperties(properties: ReportProperties): ListReportCustomProperties? {
        val customProperties = ListReportCustomProperties(properties)
        customProperties.setPullToRefreshEnabled(false)
        customProperties.setScrollToTopActionEnabled(false)
        customProperties.setFooterShadowEnabled(false)
        return customProperties
    }

    override fun setCustomFilterView(report: ZCReport, onFilterSelected: (ZCFilter?) -> Unit) {
        // If the report has no filter list, no listener is set and tapping the title does nothing
        // new.
        val filters = report.customFilters ?: return
        titleView?.setOnClickListener { anchor ->
            val popup = PopupMenu(context, anchor)
            // Id -1 is the unfiltered entry. Filter items use their list index as the id and index
            // + 1 as the order, so the unfiltered entry is always listed first.
            popup.menu.add(0, -1, 0, zcComponent.componentName)
            filters.forEachIndexed { index, filter -> popup.menu.add(0, index, index + 1, filter.displayName) }
            popup.setOnMenuItemClickListener { item ->
                val filter = if (item.itemId >= 0) filters[item.itemId] else null
                configureTitleView(filter?.displayName ?: zcComponent.componentName)
                onFilterSelected(filter)
                true
            }
            popup.show()
        }
    }

    override fun removeCustomFilterView(report: ZCReport) {
        // Removing the listener means tapping the title no longer opens the filter popup.
        titleView?.setOnClickListener(null)
    }

    override fun onCreateOptionsMenu(
        menu: Menu, inflater: MenuInflater, zcApp: ZCApplication, zcComponent: ZCComponent, report: ZCReport,
        fragmentView: View, fragmentHelper: ListReportFragmentHelper
    ) {
    }
}
