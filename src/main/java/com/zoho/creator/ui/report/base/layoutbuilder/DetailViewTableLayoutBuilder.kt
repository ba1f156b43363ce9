/*
 * Adapts DetailViewTableLayoutBuilderForRecord to the detail view. The report and its columns are
 * fixed at construction. setRecord builds the table's rows when the table's tag is null, then
 * fills them from the record.
 */
package com.zoho.creator.ui.report.base.layoutbuilder

import android.widget.TableLayout
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseActivity

/**
 * A record as a field-name / value table (DetailViewTableLayoutBuilderForRecord); the table's
 * rows are built on its first record.
 */
class DetailViewTableLayoutBuilder(activity: ZCBaseActivity, report: ZCReport, columns: List<ZCColumn>) : AbstractLayoutBuilder(report) {

    /**
     * The report is set on the inner builder right after construction, before any table is built.
     */
    private val tableBuilder = DetailViewTableLayoutBuilderForRecord(activity, null, columns).also { it.report = report }

    fun setRecord(tableLayout: TableLayout, record: ZCRecord) {
        if (tableLayout.tag == null) {
            tableBuilder.constructTableLayout(null, tableLayout)
        }
        tableBuilder.setRecord(tableLayout, null, record)
    }
}
