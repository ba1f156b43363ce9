/*
 * Shows and edits the rows of one subform field. start() hands the field and the loaded form over
 * through ZCBaseUtil user objects rather than the intent. onCreate builds the screen in code, a
 * RecyclerView above add, delete and done buttons, and wires one adapter listener: moves swap
 * entries in the field's list, delete taps go through SubformRecordListingViewModel, and taps or
 * add open editRow. The adapter and the view model are both given field.subFormEntries, and each
 * change ends with a notify call. Leaving by Done or by back returns RESULT_OK.
 */
package com.zoho.creator.ui.form.subform

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.model.ZCRecord
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.base.android.FormSubScreenContainerFragment
import com.zoho.creator.ui.form.subform.model.SubformRecordListingViewModel
import java.util.Collections

/**
 * The rows of a subform field: add a row, edit one (tap), reorder by dragging the handle (when the
 * subform allows custom sorting) and delete rows (after the delete switch). Done answers RESULT_OK.
 */
class SubFormActivity : ZCBaseActivity() {
    private lateinit var subFormField: ZCField
    private lateinit var adapter: SubFormRecordsListAdapter
    private lateinit var viewModel: SubformRecordListingViewModel
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the user object is absent or is not a ZCField, the screen closes before any view is
        // built.
        val field = ZCBaseUtil.getUserObject(SUBFORM_FIELD_KEY) as? ZCField
        if (field == null) {
            finish()
            return
        }
        subFormField = field
        title = field.displayName
        viewModel = ViewModelProvider(this).get(SubformRecordListingViewModel::class.java)
        viewModel.baseSubformField = field
        // This is the same subFormEntries the adapter is built with below and that onItemMove
        // swaps in.
        viewModel.subFormRecords = field.subFormEntries

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        recyclerView = RecyclerView(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val buttons = LinearLayout(this)
        buttons.orientation = LinearLayout.HORIZONTAL
        val addButton = Button(this).apply { text = "+" }
        val deleteButton = Button(this).apply { text = getString(R.string.ui_label_delete) }
        val doneButton = Button(this).apply { text = getString(R.string.ui_label_done) }
        listOf(addButton, deleteButton, doneButton).forEach {
            // Zero width with weight 1 splits the bar into three equal buttons.
            buttons.addView(it, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        // Zero height with weight 1 lets the list take all the space the button bar leaves.
        root.addView(recyclerView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        root.addView(buttons)
        setContentView(root)

        adapter = SubFormRecordsListAdapter(this, field, field.subFormEntries)
        itemTouchHelper = ItemTouchHelper(DragCallback(adapter))
        // The helper must be attached before onStartDrag can begin a drag on a row.
        itemTouchHelper.attachToRecyclerView(recyclerView)
        adapter.onItemTouchListener = object : SubFormRecordsListAdapter.OnItemTouchListener {
            override fun onItemMove(fromPosition: Int, targetPosition: Int) {
                val entries = subFormField.subFormEntries
                // Both positions must be valid indices; a stale position such as -1 (no position)
                // leaves the list untouched.
                if (fromPosition in entries.indices && targetPosition in entries.indices) {
                    // Adjacent swaps move a row step by step: a drag from 0 to 2 swaps 0 and 1,
                    // then 1 and 2, so [A,B,C] becomes [B,A,C] and then [B,C,A].
                    Collections.swap(entries, fromPosition, targetPosition)
                    adapter.notifyItemMoved(fromPosition, targetPosition)
                }
            }

            override fun onDeleteIconClick(deletePosition: Int) {
                // A negative position means no row and is ignored.
                if (deletePosition < 0) return
                // Stored one-based, so the row at adapter position 0 becomes entry position 1. It
                // is set on the field before the delete action runs, because the action takes no
                // position of its own.
                subFormField.subFormEntryPosition = deletePosition + 1
                viewModel.executeOnDeleteRowAction(asyncProperties(viewModel) {})
            }

            override fun onItemClick(itemClickedPosition: Int, view: View) {
                // A missing entry opens nothing; an existing row is edited in place (isNew false).
                subFormField.getSubFormEntry(itemClickedPosition)?.let { editRow(it, false) }
            }

            override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
                itemTouchHelper.startDrag(viewHolder)
            }
        }
        recyclerView.adapter = adapter
        // Only SUCCESS and ERROR are handled here. Success rebinds the whole list, since no
        // removed position is reported back.
        viewModel.deleteActionEvent.observe(this, Observer { resource ->
            if (resource?.status == ResourceStatus.SUCCESS) {
                adapter.notifyDataSetChanged()
            } else if (resource?.status == ResourceStatus.ERROR) {
                ZCBaseUtil.showAlertDialog(this, getString(R.string.commonerror_erroroccured), "")
            }
        })
        // The fresh record joins the field only if the dialog is confirmed.
        addButton.setOnClickListener { editRow(subFormField.newSubFormEntry, true) }
        deleteButton.setOnClickListener {
            // Toggles delete mode and rebinds every row, so each row shows or hides its delete
            // icon.
            adapter.isDeleteOptionEnabled = !adapter.isDeleteOptionEnabled
            adapter.notifyDataSetChanged()
        }
        doneButton.setOnClickListener { finishWithResult() }
    }

    /** A dialog with one input per subform field; OK stores the values (and adds a new row). */
    private fun editRow(record: ZCRecord, isNew: Boolean) {
        // 16dp converted to pixels: at density 2.0 the padding is 32px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val container = LinearLayout(this)
        container.orientation = LinearLayout.VERTICAL
        container.setPadding(padding, padding, padding, 0)
        // Each input adds a closure that copies its value back. None of them runs until Done, so
        // Cancel leaves the record unchanged.
        val writers = ArrayList<() -> Unit>()
        for (value in record.values) {
            val field = value.field ?: continue
            val type = field.type
            // Sections, formulas, notes and hidden fields get no label and no input.
            if (type == ZCFieldType.SECTION || type == ZCFieldType.FORMULA || type == ZCFieldType.NOTES || field.isHidden) continue
            val label = ZCCustomTextView(this)
            label.text = field.displayName
            container.addView(label)
            // Non-lookup single-choice fields get a spinner; every other field goes on to the
            // text-input test below.
            if (ZCFieldType.isSingleChoiceField(type) && !field.isLookup) {
                val spinner = Spinner(this)
                val choices = value.choices
                // An empty first item stands for no selection, so each spinner position is the
                // choice index plus 1.
                spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, listOf("") + choices.map { it.value })
                val selected = choices.indexOfFirst { it.key == value.choiceValue?.key }
                // With no match, indexOfFirst gives -1 and position 0 is selected, the empty item;
                // a match at index 2 selects position 3.
                spinner.setSelection(selected + 1)
                container.addView(spinner)
                // Position 0 maps to index -1, which getOrNull turns into a null choice, clearing
                // the value.
                writers.add { value.choiceValue = choices.getOrNull(spinner.selectedItemPosition - 1) }
            } else if (!ZCFieldType.isChoiceField(type) && !ZCFieldType.isMediaField(type) && type != ZCFieldType.SUB_FORM) {
                val editText = EditText(this)
                editText.setText(value.value ?: "")
                if (ZCFieldType.isNumberField(type)) {
                    // Number fields accept decimals and a sign.
                    editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                }
                container.addView(editText)
                writers.add { value.value = editText.text.toString() }
            }
        }
        AlertDialog.Builder(this)
            .setTitle(subFormField.displayName)
            .setView(container)
            .setPositiveButton(R.string.ui_label_done) { _, _ ->
                writers.forEach { it() }
                // A new record joins the field only after its values are written, so a cancelled
                // add leaves no empty row.
                if (isNew) {
                    subFormField.addSubFormEntry(record)
                }
                // Full rebind, since an edit can change any row's summary and an add appends a
                // row.
                adapter.notifyDataSetChanged()
            }
            .setNegativeButton(R.string.ui_label_cancel, null)
            .show()
    }

    private fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back also reports RESULT_OK, so the caller cannot tell it apart from Done.
        finishWithResult()
    }

    /** Drags move rows through the adapter; the list is rebound when the drag ends. */
    private class DragCallback(private val touchAdapter: SubFormRecordsListAdapter) :
        ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        /**
         * Drags start only through onStartDrag, from the row's handle, and never from a long
         * press.
         */
        override fun isLongPressDragEnabled(): Boolean = false

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            touchAdapter.onItemMoved(viewHolder.adapterPosition, target.adapterPosition)
            // Accepting every move lets a drag carry on across several rows.
            return true
        }

        /**
         * Swipe directions are 0, so no swipe reaches this.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            // Tells the adapter the drag has ended, even when the drop caused no move.
            touchAdapter.onItemTouchFinished()
        }
    }

    companion object {
        const val SUBFORM_FIELD_KEY = "SUBFORM_SCREEN_FIELD"
        const val REQUEST_CODE = 24

        /** Opens the rows of a subform field of the form; the fragment hears REQUEST_CODE. */
        @JvmStatic
        fun start(fragment: Fragment, form: ZCForm, subFormField: ZCField) {
            // Both objects must be set before the activity starts, because onCreate reads the
            // field back by SUBFORM_FIELD_KEY.
            ZCBaseUtil.setUserObject(FormSubScreenContainerFragment.LOADED_FORM_KEY, form)
            ZCBaseUtil.setUserObject(SUBFORM_FIELD_KEY, subFormField)
            // The result comes back to the fragment's onActivityResult under REQUEST_CODE.
            fragment.startActivityForResult(android.content.Intent(fragment.requireContext(), SubFormActivity::class.java), REQUEST_CODE)
        }
    }
}
