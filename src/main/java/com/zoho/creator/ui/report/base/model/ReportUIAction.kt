package com.zoho.creator.ui.report.base.model

/**
 * A screen action of a report that is not one of the report's own actions (calendar screens add
 * theirs in a subclass).
 */
open class ReportUIAction(val id: Int) {
    companion object {
        @JvmField
        val VIEW_AGGREGATE_SUMMARY = ReportUIAction(1)
    }
}
