/*
 * Feeds a RecyclerView of search fields in which fields that already carry a search condition come
 * first, then one header row, then the remaining fields. setDisplayFields reorders the incoming
 * list and records searchConditionCount. getItemViewType uses that count to mark the single header
 * position, and onCreateViewHolder and onBindViewHolder build and fill either a plain text header
 * or an item row with a field name, condition text and delete icon. Click and delete listeners
 * must be registered before rows are created, because they are attached only in
 * onCreateViewHolder. The delete callback reports the adapter position stored on the holder at
 * bind time.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.form.base.FormUtilBase

class AdvancedLookUpSearchAdapter(
    private var context: Context?,
    displayFieldsForSearch: List<DisplayFieldForSearch?>?,
    themeColor: Int
) :
    AbstractBaseAdapter<RecyclerView.ViewHolder>() {
    /**
     * Number of fields that have a condition, which is also the index of the header slot. A null
     * list passed to setDisplayFields returns before this is reset, so the previous count stays.
     */
    var searchConditionCount = 0
        private set
    /**
     * Reordered fields plus at most one null entry that marks the header row; getItemCount is its
     * size.
     */
    private val displayFieldsForSearch: MutableList<DisplayFieldForSearch?> = ArrayList()
    /**
     * Read each time an item holder is created to tint its delete icon; init sets it after the
     * fields.
     */
    var themeColor: Int = Color.GRAY
        private set
    private lateinit var layoutInflater: LayoutInflater
    /**
     * Header padding in pixels as left, top, right, bottom, from 20, 8, 15 and 8 dp. A header at
     * position 0 gets 18 dp on top instead.
     */
    private val padding = IntArray(4)
    /**
     * Left padding in pixels (15 dp) that onBindViewHolder applies to both text views of every
     * item row.
     */
    private var textLeftPadding = 0
    /**
     * Both listeners are read only in onCreateViewHolder, so changing them later leaves rows
     * already created untouched.
     */
    private var onMultiSearchItemClickListener: OnMultiSearchItemClickListener? = null
    private var onDeleteClickListener: OnDeleteClickListener? = null

    init {
        // Reorders before anything binds, so searchConditionCount is ready. Because of the cast,
        // the caller's list must be mutable, and it is modified in place.
        setDisplayFields(displayFieldsForSearch as MutableList<DisplayFieldForSearch?>?)
        layoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        padding[0] = ZCBaseUtil.dp2px(20, context)
        padding[1] = ZCBaseUtil.dp2px(8, context)
        padding[2] = ZCBaseUtil.dp2px(15, context)
        padding[3] = ZCBaseUtil.dp2px(8, context)
        textLeftPadding = ZCBaseUtil.dp2px(15, context)
        this.themeColor = themeColor
    }

    /**
     * The passed view must itself be a ZCCustomTextView, or the cast in init fails.
     */
    class MultiSearchHeaderViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        var sectionHeaderTextView: ZCCustomTextView
            private set

        init {
            sectionHeaderTextView = view as ZCCustomTextView
        }
    }

    inner class MultiSearchItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var fieldNameTextView: ZCCustomTextView
            private set
        var conditionValueTextView: ZCCustomTextView
            private set
        var deleteIconContainer: FrameLayout
            private set
        /**
         * Adapter position from the last bind, -1 until bound; sent to the delete listener.
         */
        private var pos = -1

        fun setPos(pos: Int) {
            this.pos = pos
        }

        /**
         * A null listener leaves any earlier row click handler in place, while the delete setter
         * clears its handler on null.
         */
        fun setOnclickListener(l: OnMultiSearchItemClickListener?) {
            if (l == null) {
                return
            }
            itemView.setOnClickListener { view -> l.onItemClick(view) }
        }

        fun setDeleteLayoutclickListener(l: OnDeleteClickListener?) {
            if (l == null) {
                deleteIconContainer.setOnClickListener(null)
            } else {
                // pos is read when the click happens, so the callback gets the position from the
                // most recent bind.
                deleteIconContainer.setOnClickListener { view -> l.onDeleteClick(view, pos) }
            }
        }

        init {
            fieldNameTextView = itemView.findViewById<View>(R.id.fieldName_textview) as ZCCustomTextView
            conditionValueTextView = itemView.findViewById<View>(R.id.search_condition_textview) as ZCCustomTextView
            deleteIconContainer =
                    itemView.findViewById<View>(R.id.delete_icon_container) as FrameLayout
            val deleteIconView =
                deleteIconContainer.findViewById<View>(R.id.search_condition_delete_icon) as ZCCustomTextView
            // Reads the adapter's themeColor, which is why this holder is an inner class.
            deleteIconView.setTextColor(themeColor)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder
        // Type 0 is the header; every other type gets an inflated item row.
        if (viewType == 0) {
            // Each read of sectionHeaderView builds a new text view, so each header holder owns
            // its own view.
            val headerView: View = sectionHeaderView
            viewHolder = MultiSearchHeaderViewHolder(headerView)
        } else {
            val singleListItemView: View =
                layoutInflater.inflate(R.layout.multisearch_singleitem_layout, parent, false)
            viewHolder = MultiSearchItemViewHolder(singleListItemView)
            viewHolder.setOnclickListener(onMultiSearchItemClickListener)
            viewHolder.setDeleteLayoutclickListener(onDeleteClickListener)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                val headerViewHolder = holder as MultiSearchHeaderViewHolder
                // Every header shows the same fixed label.
                headerViewHolder.sectionHeaderTextView.setText(context!!.getString(R.string.multisearch_label_chooseafield))
                // A header at the top of the list gets 18 dp top padding instead of the usual 8
                // dp.
                if (position == 0) {
                    headerViewHolder.sectionHeaderTextView.setPadding(
                        padding[0]
                        , ZCBaseUtil.dp2px(18, context)
                        , padding[2]
                        , padding[3]
                    )
                } else {
                    headerViewHolder.sectionHeaderTextView.setPadding(
                        padding[0],
                        padding[1],
                        padding[2],
                        padding[3]
                    )
                }
            }
            1 -> {
                val singleItemViewHolder = holder as MultiSearchItemViewHolder
                // Stored so that the delete callback can report this row's position.
                singleItemViewHolder.setPos(position)
                val layoutParams =
                    singleItemViewHolder.itemView.layoutParams as RecyclerView.LayoutParams
                // The first row gets 20 dp above and 10 dp below, the last row 0 above and 20
                // below, and the others 0 above and 10 below. Each branch sets both margins
                // because recycled rows keep the values from their earlier binds.
                if (position == 0) {
                    layoutParams.topMargin = ZCBaseUtil.dp2px(20, context)
                    layoutParams.bottomMargin = ZCBaseUtil.dp2px(10, context)
                } else {
                    if (position == displayFieldsForSearch.size - 1) {
                        layoutParams.topMargin = 0
                        layoutParams.bottomMargin = ZCBaseUtil.dp2px(20, context)
                    } else {
                        layoutParams.bottomMargin = ZCBaseUtil.dp2px(10, context)
                        layoutParams.topMargin = 0
                    }
                }
                // Item rows never fall on the header slot, so this entry is expected to be
                // non-null.
                val displayField = displayFieldsForSearch[position]!!
                singleItemViewHolder.fieldNameTextView.setText(displayField.displayName)
                // A field without a condition shows only its name. A field with one also shows the
                // condition line and the delete icon.
                if (displayField.zcCondition == null) {
                    singleItemViewHolder.deleteIconContainer.visibility = View.GONE
                    singleItemViewHolder.conditionValueTextView.visibility = View.GONE
                    singleItemViewHolder.fieldNameTextView.setPadding(textLeftPadding, 0, 0, 0)
                    singleItemViewHolder.conditionValueTextView.setPadding(textLeftPadding, 0, 0, 0)
                } else {
                    singleItemViewHolder.deleteIconContainer.visibility =
                        View.VISIBLE
                    singleItemViewHolder.conditionValueTextView.visibility =
                        View.VISIBLE
                    // Text is the operator string from getSearchValue, a space, then the field's
                    // searchValue.
                    singleItemViewHolder.conditionValueTextView.text = getSearchValue(displayField)
                    singleItemViewHolder.fieldNameTextView.setPadding(textLeftPadding, 0, 0, 0)
                    singleItemViewHolder.conditionValueTextView.setPadding(
                        textLeftPadding,
                        0,
                        0,
                        0
                    )
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return displayFieldsForSearch.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only the index equal to searchConditionCount is a header. If every field has a
        // condition, no null is inserted and the count equals the size, so no row is a header. If
        // no field has one, the header is at 0.
        return if (position == searchConditionCount) 0 else 1
    }

    // Moves fields that have a condition to the front; a null entry after them marks the header
    fun setDisplayFields(displayFieldsForSearch: MutableList<DisplayFieldForSearch?>?) {
        this.displayFieldsForSearch.clear()

        if (displayFieldsForSearch == null) {
            return
        }
        searchConditionCount = 0
        var len = displayFieldsForSearch.size
        // Each conditioned field at i is removed and reinserted at searchConditionCount. The
        // fields in between shift right by one, while indices past i stay put, so relative order
        // is kept. Example: [A, B*, C] becomes [B*, A, C] with count 1, then a null goes in at 1,
        // giving [B*, null, A, C].
        for (i in 0 until len) {
            // Every incoming entry must be non-null, or !! throws here.
            val displayField = displayFieldsForSearch[i]!!
            if (displayField.zcCondition != null) {
                if (searchConditionCount != i) {
                    displayFieldsForSearch.removeAt(i)
                    displayFieldsForSearch.add(searchConditionCount, displayField)
                }
                searchConditionCount++
            }
        }
        // The header null is inserted only when at least one field lacks a condition.
        if (searchConditionCount != displayFieldsForSearch.size) {
            displayFieldsForSearch.add(searchConditionCount, null)
        }
        this.displayFieldsForSearch.addAll(displayFieldsForSearch)
    }

    private val sectionHeaderView: View
        /**
         * Uses the same dp values as the padding array; onBindViewHolder sets the padding again on
         * each bind.
         */
        private get() {
            val sectionHeaderView = ZCCustomTextView(context, null)
            val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            sectionHeaderView.setPadding(
                ZCBaseUtil.dp2px(20, context),
                ZCBaseUtil.dp2px(8, context),
                ZCBaseUtil.dp2px(15, context),
                ZCBaseUtil.dp2px(8, context)
            )
            sectionHeaderView.layoutParams = params
            return sectionHeaderView
        }

    /**
     * Returns null for positions outside the list and for the header slot.
     */
    fun getItem(position: Int): DisplayFieldForSearch? {
        return if (position > -1 && position < displayFieldsForSearch.size) {
            displayFieldsForSearch[position]
        } else null
    }

    fun setOnItemClickListener(l: OnMultiSearchItemClickListener?) {
        onMultiSearchItemClickListener = l
    }

    fun setOnDeleteClickListener(l: OnDeleteClickListener?) {
        onDeleteClickListener = l
    }

    /**
     * Requires a non-null condition. The result joins the operator text from FormUtilBase, a space
     * and searchValue.
     */
    private fun getSearchValue(displayField: DisplayFieldForSearch): String {
        return FormUtilBase.getSearchOperatorString(
            displayField.zcCondition!!,
            context!!
        ) + " " + displayField.searchValue
    }

    interface OnMultiSearchItemClickListener {
        fun onItemClick(view: View?)
    }

    interface OnDeleteClickListener {
        fun onDeleteClick(view: View?, pos: Int)
    }

    companion object
}
