/*
 * onCreate builds the summary from the "choiceValue" user object and finishes at once when it
 * holds no choice. The display value heads the dialog, followed by one table row per display
 * field. The two buttons set the result that the caller reads.
 */
package com.zoho.creator.ui.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue

/**
 * Shows, as a dialog, the record chosen in an external (CRM) lookup field: its display value and
 * the fields of the record. The field's value comes from the "choiceValue" user object. Deselect
 * returns RESULT_OK with IS_DESELECTED; closing returns RESULT_CANCELED.
 */
class DialogActivity : ZCBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_summary)
        // A touch outside finishes without setResult, so the caller gets RESULT_CANCELED, the same
        // as with the close button.
        setFinishOnTouchOutside(true)
        val choice = (ZCBaseUtil.getUserObject("choiceValue") as? ZCRecordValue)?.choiceValue
        if (choice == null) {
            finish()
            return
        }
        // Falls back to the raw value when there is no display value.
        findViewById<TextView>(R.id.crmvaluetextview)!!.text = choice.displayValue ?: choice.value
        val tableLayout = findViewById<TableLayout>(R.id.tablelayout)!!
        val labelColor = ContextCompat.getColor(this, R.color.crm_summary_lft_col_txt_color)
        val valueColor = ContextCompat.getColor(this, R.color.crm_summary_rgt_col_txt_color)
        // 8 dp converted to pixels, used on every side of each cell.
        val padding = (8 * resources.displayMetrics.density).toInt()
        // Each entry becomes a label cell and a value cell, in the iteration order of
        // displayFieldsValues; when it is null, no rows are added.
        choice.displayFieldsValues?.forEach { (label, value) ->
            val row = TableRow(this)
            row.addView(createCell(label, labelColor, padding))
            row.addView(createCell(value, valueColor, padding))
            tableLayout.addView(row)
        }
        findViewById<View>(R.id.deselecttextview)!!.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra(IS_DESELECTED, true))
            finish()
        }
        findViewById<View>(R.id.close_button)!!.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    private fun createCell(text: String?, color: Int, padding: Int): TextView {
        val textView = TextView(this)
        textView.text = text ?: ""
        textView.setTextColor(color)
        textView.setPadding(padding, padding, padding, padding)
        return textView
    }

    override fun finish() {
        super.finish()
        // Runs after every finish, including the early one in onCreate, so the dialog closes with
        // no exit animation.
        overridePendingTransition(0, 0)
    }

    companion object {
        /**
         * Extra key that the caller reads from the RESULT_OK intent.
         */
        const val IS_DESELECTED = "IS_DESELECTED"
    }
}
