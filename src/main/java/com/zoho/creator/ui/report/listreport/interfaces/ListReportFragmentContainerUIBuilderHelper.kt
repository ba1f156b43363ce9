/*
 * Declares the calls through which a list report screen's container builds the UI around the
 * fragment. P is the custom-properties type that getReportCustomProperties derives from a report's
 * ReportProperties.
 */
package com.zoho.creator.ui.report.listreport.interfaces

import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.type.ZCReport

/**
 * The part of a list report screen its container draws: title, custom filter chooser, menu and
 * the offline state.
 */
interface ListReportFragmentContainerUIBuilderHelper<P> {
    /**
     * parent is nullable, so implementations must cope with a fragment view that has no container.
     */
    fun onFragmentViewCreated(fragmentView: View, parent: ViewGroup?)
    fun configureTitleView(title: String?)
    /**
     * The return type is nullable, so callers must handle reports with no custom properties.
     */
    fun getReportCustomProperties(properties: ReportProperties): P?
    fun setCustomFilterView(report: ZCReport, onFilterSelected: (ZCFilter?) -> Unit)
    fun removeCustomFilterView(report: ZCReport)
    fun toggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean)
    /**
     * The fragment helper is passed in so that menu items can reach the bulk-action calls of
     * ListReportFragmentHelper.
     */
    fun onCreateOptionsMenu(
        menu: Menu, inflater: MenuInflater, zcApp: ZCApplication, zcComponent: ZCComponent, report: ZCReport,
        fragmentView: View, fragmentHelper: ListReportFragmentHelper
    )
}
