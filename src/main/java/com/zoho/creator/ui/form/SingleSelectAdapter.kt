/*
 * Backs a ListView of single-choice rows by holding one selected choice and comparing choices by
 * key. A choice from a refreshed list therefore matches the one held. toggleChecked redraws the
 * list itself, but after setZCChoicesAndSelChoice callers must call notifyDataSetChanged.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCFieldType

/**
 * Rows of a single-choice list (inline radio list or picker sheet), at most one checked; tapping
 * the checked row unchecks it.
 */
class SingleSelectAdapter private constructor(
    context: Context,
    private var choices: List<ZCChoice>,
    private var selectedChoice: ZCChoice?,
    private val fieldType: ZCFieldType?,
    private val formLayoutType: Int
) : ArrayAdapter<ZCChoice>(context, 0) {

    val checkedItem: ZCChoice?
        get() = selectedChoice

    fun setZCChoicesAndSelChoice(choices: List<ZCChoice>, selectedChoice: ZCChoice?) {
        this.choices = choices
        // The selection is not checked against the new choices. If its key is missing, no row
        // shows checked, yet checkedItem still returns it.
        this.selectedChoice = selectedChoice
    }

    fun toggleChecked(position: Int) {
        val choice = choices[position]
        // Example: with A selected, tapping A clears the selection to null. Tapping B instead
        // selects B and unchecks A.
        selectedChoice = if (selectedChoice?.key == choice.key) null else choice
        notifyDataSetChanged()
    }

    override fun getCount(): Int = choices.size

    override fun getItem(position: Int): ZCChoice = choices[position]

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = (convertView ?: LayoutInflater.from(context)
            .inflate(android.R.layout.simple_list_item_single_choice, parent, false)) as CheckedTextView
        val choice = choices[position]
        view.text = choice.value
        view.isChecked = selectedChoice?.key == choice.key
        return view
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context?, choices: List<ZCChoice>, selectedChoice: ZCChoice?, isSearch: Boolean,
                        fieldType: ZCFieldType?, isInline: Boolean, formLayoutType: Int): SingleSelectAdapter {
            // A null context throws NullPointerException here, so callers must pass one.
            return SingleSelectAdapter(context!!, choices, selectedChoice, fieldType, formLayoutType)
        }
    }
}
