/*
 * Shows a list of countries, each row with its name and dial code, and lets at most one row be
 * highlighted as chosen. Selection lives in checkedChoice, keyed by Country. The init block seeds
 * that map from selCountry by matching names. A tap goes through toggleChecked, which updates the
 * map and redraws the rows. getView then reads the map to colour each row, and checkedItem reads
 * it to report the choice.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RadioButton

import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

class PhoneNumberSpinnerAdapter(context: Context, private val countriesList: List<Country>, private val selCountry: Country?) : ArrayAdapter<Country>(context, 0, countriesList){

    private val vi: LayoutInflater
    /**
     * The init block puts a key here for every list entry, and the !! lookups in toggleChecked and
     * checkedItem depend on that.
     */
    private val checkedChoice = HashMap<Country, Boolean>()

    /**
     * Clears every other entry, then flips the tapped one, so tapping the chosen row again leaves
     * nothing chosen; with A checked, toggleChecked(2) on [A,B,C] checks C, and a second
     * toggleChecked(2) unchecks C.
     */
    fun toggleChecked(position: Int) {
        for (i in countriesList.indices) {
            if (countriesList[i] != countriesList[position] && checkedChoice[countriesList[i]]!!) {
                checkedChoice[countriesList[i]] = false
            }
        }

        checkedChoice[countriesList[position]] = !checkedChoice[countriesList[position]]!!
        notifyDataSetChanged()
    }

    val checkedItem: Country?
        get() {
            // Returns the first checked entry in list order, or null when none is checked.
            for (i in countriesList.indices) {
                if (checkedChoice[countriesList[i]]!!) {
                    return countriesList[i]
                }
            }
            return null
        }

    init {
        vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for (i in countriesList.indices) {
            // Matches by name rather than by the Country object, so every entry whose name equals
            // selCountry's name starts checked.
            checkedChoice[countriesList[i]] = selCountry != null && countriesList[i].name == selCountry.name
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView

        if (convertView == null) {
            convertView = vi.inflate(R.layout.phonenumber_list_item, null)
        }
        val choiceItem = convertView!!.findViewById(R.id.choice_item) as LinearLayout
        val title = convertView.findViewById(R.id.textviewCountryName) as ZCCustomTextView
        val description = convertView.findViewById(R.id.textviewCountryCode) as ZCCustomTextView
        title.text = countriesList[position].name
        description.text = countriesList[position].dialCode
        val radioButton = convertView.findViewById(R.id.radioButton) as RadioButton
        // The radio button is always hidden; only the row background shows the choice.
        radioButton.visibility = View.GONE
        if (checkedChoice[countriesList[position]] != null && checkedChoice[countriesList[position]]!!) {
            choiceItem.setBackgroundColor(ZCBaseUtil.getColorWithAlpha(ZCBaseUtil.getThemeColor(context), 0.15f))
        } else {
            // A recycled row may still carry the highlight of another country, so the background
            // is reset here.
            choiceItem.setBackgroundColor(context.resources.getColor(R.color.transparent))
        }
        return convertView
    }

}
