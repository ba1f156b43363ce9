/*
 * Builds the quick-view rows of a record list. buildLayoutModel picks the columns, and createView
 * makes one TextView per column, tagged by its index. bindRecord finds those views by tag and
 * fills them from a record, so all three steps depend on the same column list.
 */
package com.zoho.creator.ui.report.base.quickview

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt

/**
 * The quick view of a record in a record list: the first column as the title, then up to
 * maxFields - 1 further columns as "label: value" lines. layoutType 1 is the compact form used
 * under calendars (title and one more line).
 */
class RecordItemLayoutBuilder(private val context: Context, private val report: ZCReport, private val layoutType: Int) {

    private var columns: List<ZCColumn> = emptyList()

    fun buildLayoutModel() {
        // Columns with a null or empty field name are dropped before taking, e.g. 7 named columns
        // give 2 in layout 1 and 5 otherwise.
        val maxFields = if (layoutType == 1) 2 else 5
        columns = report.columns.filter { !it.fieldName.isNullOrEmpty() }.take(maxFields)
    }

    fun createView(parent: ViewGroup): LinearLayout {
        // The model is built here if the caller has not done so; the view is then empty only when
        // the report has no named columns.
        if (columns.isEmpty()) {
            buildLayoutModel()
        }
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        for (index in columns.indices) {
            val textView = TextView(context)
            textView.maxLines = if (index == 0) 2 else 1
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.textSize = if (index == 0) 16f else 14f
            if (index == 0) {
                textView.setTypeface(textView.typeface, Typeface.BOLD)
                textView.setTextColor(ZCBaseUtilKt.getThemeTextColor(context))
            }
            textView.tag = "zcQuickViewField_$index"
            layout.addView(textView)
        }
        return layout
    }

    fun bindRecord(view: View, record: ZCRecord) {
        for (index in columns.indices) {
            // Views not found by their tag are skipped, so a view with fewer field slots is only
            // partly filled.
            val textView = view.findViewWithTag<TextView>("zcQuickViewField_$index") ?: continue
            val column = columns[index]
            val value = getDisplayValue(record, column)
            if (index == 0) {
                textView.text = value
            } else {
                // An empty value hides the whole line, e.g. no value for a Status column gives no
                // "Status: " line.
                textView.text = if (value.isEmpty()) "" else column.displayName + ": " + value
                textView.visibility = if (value.isEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    private fun getDisplayValue(record: ZCRecord, column: ZCColumn): String {
        // The value map is tried first; when it is null or lacks the field, values is searched by
        // field name.
        val recordValue = record.recordValueMap?.get(column.fieldName)
            ?: record.values.firstOrNull { it.field?.fieldName == column.fieldName }
        // Line breaks become spaces so each value fits its line limit, and a missing value gives
        // an empty string.
        return recordValue?.displayValue?.replace("\n", " ")?.trim() ?: ""
    }

    fun getItemPadding(): Int = ZCBaseUtil.dp2px(if (layoutType == 1) 10 else 14, context)
}
