package com.zoho.creator.ui.form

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
 * Picker sheet of a single-choice field (of a form, or of a connection form with its application,
 * connection and connection form): tapping a choice sets it (or clears it when it was the
 * selected one), closes the sheet and runs the field's on-user-input.
 */
class SingleSelectBottomSheetFragment(
    private val hostFragment: Fragment,
    private val recValue: ZCRecordValue?,
    private val formLayoutType: Int,
    private val zcApplication: ZCApplication? = null,
    private val zcConnection: ZCConnection? = null,
    private val zcConnectionForm: ZCConnectionForm? = null
) : BottomSheetDialogFragment() {

    private val formFragment: FormFragment?
        get() = hostFragment as? FormFragment


    private var adapter: SingleSelectAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val listView = ListView(requireContext())
        val value = recValue ?: return listView
        val listAdapter = SingleSelectAdapter.getInstance(requireContext(), value.choices, value.choiceValue, false,
            value.field.type, false, formLayoutType)
        adapter = listAdapter
        listView.adapter = listAdapter
        listView.setOnItemClickListener { _, _, position, _ ->
            listAdapter.toggleChecked(position)
            value.choiceValue = listAdapter.checkedItem
            formFragment?.exitFormWithAlert = true
            dismiss()
            if (formFragment != null && value.field.isFieldActionsExists && value.field.isConditionField) value.field.executeRuleActions()
            formFragment?.reBuildUI()
            formFragment?.checkAndCallOnUserInput(value.field)
        }
        return listView
    }

    /** Shows the value's current choices again (after they were loaded or changed). */
    fun refreshChoices() {
        val value = recValue ?: return
        adapter?.setZCChoicesAndSelChoice(value.choices, value.choiceValue)
        adapter?.notifyDataSetChanged()
    }
}
