package com.zoho.creator.ui.form.subform.util

import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.model.ZCRecord
import com.zoho.creator.ui.base.ZCCustomTextView

object SubFormUtil {
    /** At most this many values summarise a row in the list. */
    private const val MAX_VALUES_SHOWN = 4

    /**
     * Fills a subform row's container with "field: value" lines of the record's first visible
     * values that are set (media fields show their file name).
     */
    fun setRecordValue(record: ZCRecord, container: LinearLayout) {
        container.removeAllViews()
        var shown = 0
        for (recordValue in record.values) {
            if (shown >= MAX_VALUES_SHOWN) {
                break
            }
            val field = recordValue.field ?: continue
            if (field.isHidden) {
                continue
            }
            val value = if (ZCFieldType.isMediaField(field.type)) recordValue.displayValueForMediaFields else recordValue.displayValue
            if (value.isNullOrEmpty()) {
                continue
            }
            val textView = ZCCustomTextView(container.context)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            textView.text = "${field.displayName}: $value"
            textView.maxLines = 2
            container.addView(textView)
            shown++
        }
        container.visibility = View.VISIBLE
    }
}
