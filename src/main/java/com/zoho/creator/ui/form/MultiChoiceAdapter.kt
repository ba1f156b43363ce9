/*
 * Backs a ListView of multi-choice rows and keeps the selection as a set of choice keys rather
 * than choice objects. Because of that, an equal-keyed choice from a new list still shows as
 * ticked. toggleChecked changes the set and getView reads it, so callers must call
 * notifyDataSetChanged after toggling or after replacing the choices. selectedItems rebuilds the
 * ticked list from the current choices, so a selected key missing from them is left out.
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

/** Rows of a multi-choice list, each tap ticking or unticking its choice. */
class MultiChoiceAdapter private constructor(
    context: Context,
    private var choices: List<ZCChoice>,
    selectedChoices: List<ZCChoice>?,
    private val fieldType: ZCFieldType?,
    private val formLayoutType: Int
) : ArrayAdapter<ZCChoice>(context, 0) {

    /**
     * Duplicate keys in the given selection collapse to one entry, and a null key is kept like any
     * other.
     */
    private val selectedKeys = LinkedHashSet<String?>()

    init {
        selectedChoices?.forEach { selectedKeys.add(it.key) }
    }

    /** The ticked choices, in list order. */
    val selectedItems: List<ZCChoice>
        get() = choices.filter { selectedKeys.contains(it.key) }

    fun setZCChoicesAndSelChoice(choices: List<ZCChoice>, selectedChoices: List<ZCChoice>?) {
        this.choices = choices
        selectedKeys.clear()
        selectedChoices?.forEach { selectedKeys.add(it.key) }
    }

    fun toggleChecked(position: Int) {
        val key = choices[position].key
        // remove returns false when the key is absent, so one call unticks a present key or ticks
        // an absent one.
        if (!selectedKeys.remove(key)) {
            selectedKeys.add(key)
        }
    }

    override fun getCount(): Int = choices.size

    override fun getItem(position: Int): ZCChoice = choices[position]

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is reused as it is, so it must come from this same platform layout.
        val view = (convertView ?: LayoutInflater.from(context)
            .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false)) as CheckedTextView
        val choice = choices[position]
        view.text = choice.value
        view.isChecked = selectedKeys.contains(choice.key)
        return view
    }

    companion object {
        @JvmStatic
        fun getInstance(listener: Any?, context: Context, choices: List<ZCChoice>, selectedChoices: List<ZCChoice>?,
                        fieldType: ZCFieldType?, isInline: Boolean, formLayoutType: Int): MultiChoiceAdapter {
            return MultiChoiceAdapter(context, choices, selectedChoices, fieldType, formLayoutType)
        }
    }
}
