/*
 * Keeps a process-wide list of report event listeners that the report screens call when a report
 * loads or its data changes. getReportEventListeners hands out a copy, so a listener may add or
 * remove listeners during a dispatch loop without disturbing it.
 */
package com.zoho.creator.ui.report.base

import android.app.Activity
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.type.ZCReport

/**
 * Listeners the app registers to hear of report screens loading a report or changing its data.
 */
object ZCReportDelegate {

    interface ReportEventListener {
        fun onReportLoaded(activity: Activity, report: ZCReport) {}
        fun onReportLoadedState(activity: Activity, report: ZCReport?, exception: ZCException?, isInitialFetch: Boolean) {}
        fun onReportDataChanged(activity: Activity, report: ZCReport) {}
    }

    /**
     * Duplicates are kept: a listener added twice is called twice, and each remove call drops only
     * one entry.
     */
    private val listeners = ArrayList<ReportEventListener>()

    @JvmStatic
    fun addReportEventListener(listener: ReportEventListener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun removeReportEventListener(listener: ReportEventListener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun getReportEventListeners(): List<ReportEventListener> = ArrayList(listeners)
}
