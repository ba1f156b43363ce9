/*
 * Shows search condition strings as a single-choice list, each row with a checkbox and a label,
 * backed by a map from row index to checked state. The constructor fills the map from the
 * preselected string, or checks the first row when none is given. toggleChecked and getCheckedItem
 * then update and read the map and refresh the list. getView inflates rows and, only for new rows,
 * moves the checkbox to the left unless the theme setting read by initializeVariableForNewLayout
 * puts it on the right.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.zoho.creator.framework.model.ZCTheme
import java.util.HashMap

internal class AdvancedLookUpSearchConditionSelectAdapter(
    context: Context,
    private var searchConditions: List<String>,
    selectedFilter: String?
) :
    ArrayAdapter<String?>(context, 0, searchConditions) {
    /**
     * Keyed by row index from 0 to size-1 and filled in init.
     */
    private val checked: HashMap<Int?, Boolean?> = HashMap()
    private lateinit var vi: LayoutInflater
    private var conditionsCount = 0
    /**
     * Screen density, used in getView to turn dp into pixels.
     */
    private var deviceScale: Float = 1F
    private var isChkBoxPositionRight = false
    /**
     * Clears every entry and then flips the chosen one, so afterwards only that row is checked.
     * For example, {0:true,1:false,2:false} with position 2 becomes {0:false,1:false,2:true}. The
     * position must be an existing key, or !! throws.
     */
    fun toggleChecked(position: Int) {
        for (i in checked.keys.indices) {
            (checked as java.util.HashMap<Int, Boolean>).put(i, false)
        }
        checked[position] = !checked[position]!!
        notifyDataSetChanged()
    }

    fun getCheckedItem(): String? {
        // Returns the first checked label in index order, or null when none is checked. The list
        // is refreshed in both cases.
        for (i in checked.keys.indices) {
            if (checked[i]!!) {
                notifyDataSetChanged()
                return searchConditions[i]
            }
        }
        notifyDataSetChanged()
        return null
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var v = convertView
        // The layout changes below apply only to newly inflated rows; recycled rows keep the
        // layout they were built with.
        if (v == null) {
            v = vi.inflate(R.layout.adv_search_condition_select, null)
            val multiSearchFieldSelect =
                v.findViewById<View>(R.id.multi_search_field_select) as TextView
            val checkBox = v.findViewById<View>(R.id.multi_search_checkbox) as CheckBox
            checkBox.setBackgroundColor(0)
            if (!isChkBoxPositionRight) {
                val textViewLayoutParams =
                    multiSearchFieldSelect.layoutParams as RelativeLayout.LayoutParams
                textViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, checkBox.id)
                // n * density + 0.5, truncated, rounds dp to whole pixels. For example, 10 dp at
                // density 1.5 gives 15.5, which becomes 15.
                multiSearchFieldSelect.setPadding(
                    (10 * deviceScale + 0.5f).toInt(),
                    (10 * deviceScale + 0.5f).toInt(),
                    (10 * deviceScale + 0.5f).toInt(),
                    (10 * deviceScale + 0.5f).toInt()
                )
                val checkboxLayoutParams =
                    checkBox.layoutParams as RelativeLayout.LayoutParams
                checkboxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                // Passing 0 removes the right-align rule, so the checkbox sits at the left.
                checkboxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
                checkboxLayoutParams.setMargins(
                    (8 * deviceScale + 0.5f).toInt(),
                    0,
                    (8 * deviceScale + 0.5f).toInt(),
                    0
                )
            }
        }
        val multiSearchFieldSelect = v!!.findViewById<View>(R.id.multi_search_field_select) as TextView
        val checkBox = v.findViewById<View>(R.id.multi_search_checkbox) as CheckBox
        multiSearchFieldSelect.setText(searchConditions[position])
        // Comparing with TRUE treats a missing or null entry as unchecked.
        checkBox.isChecked = java.lang.Boolean.TRUE == checked[position]
        return v
    }

    fun initializeVariableForNewLayout() {
        // A theme value of 2 means the checkbox goes on the right. Calling this again affects only
        // rows inflated afterwards.
        isChkBoxPositionRight = ZCTheme.getFilterGroupScreenCheckBoxPosition() == 2
    }

    init {
        deviceScale = context.getResources().displayMetrics.density
        vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        conditionsCount = searchConditions.size
        // A given filter checks every row whose text equals it; otherwise row 0 is checked.
        if (selectedFilter != null) {
            for (i in searchConditions.indices) {
                checked[i] = searchConditions[i] == selectedFilter
            }
        } else {
            checked[0] = true
            for (i in 1 until searchConditions.size) {
                checked[i] = false
            }
        }
        initializeVariableForNewLayout()
    }
}
