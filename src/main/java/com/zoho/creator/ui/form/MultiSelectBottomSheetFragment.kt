/*
 * Shows a record value's choices as a checkable list in a bottom sheet. Every tap writes the
 * ticked choices back to the record value right away, not only when the sheet closes. On dismiss,
 * it may run the field's rule actions, then rebuilds the form UI and calls on-user-input, but only
 * when the host is a FormFragment. refreshChoices pushes the record value's current choices into
 * the list while the sheet is open.
 */
package com.zoho.creator.ui.form

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionForm
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue

/**
 * Picker sheet of a multi-choice field (of a form, or of a connection form with its application,
 * connection and connection form): taps tick or untick choices; closing the sheet keeps the
 * ticked ones and runs the field's on-user-input.
 */
class MultiSelectBottomSheetFragment(
    private val hostFragment: Fragment,
    private val recValue: ZCRecordValue?,
    private val formLayoutType: Int,
    private val zcApplication: ZCApplication? = null,
    private val zcConnection: ZCConnection? = null,
    private val zcConnectionForm: ZCConnectionForm? = null
) : BottomSheetDialogFragment() {

    /**
     * Null for any other host, and then the exit flag, rule actions, rebuild and on-user-input are
     * all skipped.
     */
    private val formFragment: FormFragment?
        get() = hostFragment as? FormFragment


    private var adapter: MultiChoiceAdapter? = null
    private var isChoiceChanged = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val listView = ListView(requireContext())
        // With no record value the sheet shows an empty list and the adapter stays null, so
        // refreshChoices does nothing.
        val value = recValue ?: return listView
        val listAdapter = MultiChoiceAdapter.getInstance(null, requireContext(), value.choices, value.choiceValues,
            value.field.type, false, formLayoutType)
        adapter = listAdapter
        listView.adapter = listAdapter
        listView.setOnItemClickListener { _, _, position, _ ->
            listAdapter.toggleChecked(position)
            listAdapter.notifyDataSetChanged()
            value.choiceValues = listAdapter.selectedItems
            isChoiceChanged = true
            // Any tap sets the host form's exit-with-alert flag, even one that leaves the
            // selection as it was before opening.
            formFragment?.exitFormWithAlert = true
        }
        return listView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val value = recValue ?: return
        // Rule actions need a change in this sheet, a FormFragment host, and a field with actions
        // that is a condition field. The rebuild and on-user-input below run on every dismiss.
        if (isChoiceChanged && formFragment != null && value.field.isFieldActionsExists && value.field.isConditionField) value.field.executeRuleActions()
        formFragment?.reBuildUI()
        formFragment?.checkAndCallOnUserInput(value.field)
    }

    fun refreshChoices() {
        val value = recValue ?: return
        // Taps already wrote into choiceValues, so reloading from it keeps the current ticks.
        adapter?.setZCChoicesAndSelChoice(value.choices, value.choiceValues)
        adapter?.notifyDataSetChanged()
    }
}
