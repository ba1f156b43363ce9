/*
 * Builds a single-column RecyclerView list from DataHolder pairs. toRows turns each pair into a
 * section row followed by its component rows. The view type of each row picks between the section
 * layout and getComponentLayout, which subclasses override to give component rows another look.
 * onBindViewHolder fills the name and icon and sends taps to itemClickListener, which is read at
 * click time. setSectionList only rebuilds the rows.
 */
package com.bralatec.sell.sectionlist

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.sell.R
import com.bralatec.sell.utils.ApplicationDashboardUtil
import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.ZCBaseUtil

/**
 * The one-column section list: a header row per section, then a row per component. With
 * showStartLetter, a component without an icon of its own shows its first letter.
 */
open class OneColumnComponentsListAdapter(
    protected val activity: Activity,
    dataHolders: List<DataHolder>,
    private val showStartLetter: Boolean
) : AbstractBaseAdapter<RecyclerView.ViewHolder>() {

    /**
     * The section is shown together with exactly the components in componentList, in that list's
     * order.
     */
    class DataHolder(val section: ZCSection, val componentList: List<ZCComponent>)

    interface OnItemClickListener {
        fun onSectionClick(section: ZCSection)
        fun onComponentClick(section: ZCSection, component: ZCComponent)
    }

    /** One row: a section (component null) or a component of it. */
    protected class Row(val section: ZCSection, val component: ZCComponent?)

    /**
     * A flat list indexed by adapter position; its size is the item count.
     */
    protected var rows: List<Row> = toRows(dataHolders)
    protected var itemClickListener: OnItemClickListener? = null
        /**
         * Only setItemClickListener writes it; subclasses can read it.
         */
        private set
    protected val inflater: LayoutInflater = LayoutInflater.from(activity)

    fun setItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    fun setSectionList(dataHolders: List<DataHolder>) {
        rows = toRows(dataHolders)
    }

    /**
     * Example: holders (S1, [c1]) and (S2, []) give rows S1, c1, S2, so a section with an empty
     * component list still gets its header.
     */
    private fun toRows(dataHolders: List<DataHolder>): List<Row> {
        val list = ArrayList<Row>()
        for (holder in dataHolders) {
            list.add(Row(holder.section, null))
            holder.componentList.mapTo(list) { Row(holder.section, it) }
        }
        return list
    }

    protected class ItemViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
        val nameTextView: TextView = itemView.findViewById(R.id.sectionlist_item_name)
        val iconTextView: TextView = itemView.findViewById(R.id.sectionlist_item_icon)
    }

    override fun getItemCount() = rows.size

    /**
     * A null component marks a section row; the two constants carry this choice through to
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = if (rows[position].component == null) VIEW_TYPE_SECTION else VIEW_TYPE_COMPONENT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both layouts must contain sectionlist_item_name and sectionlist_item_icon, because
        // ItemViewHolder looks up both views.
        val layout = if (viewType == VIEW_TYPE_SECTION) R.layout.sectionlist_section_item else getComponentLayout()
        return ItemViewHolder(inflater.inflate(layout, parent, false))
    }

    protected open fun getComponentLayout() = R.layout.sectionlist_component_item

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ItemViewHolder
        val row = rows[position]
        val component = row.component
        if (component == null) {
            holder.nameTextView.text = row.section.sectionName
            ApplicationDashboardUtil.setSectionOrComponentIconInTextView(activity, row.section, holder.iconTextView)
            holder.itemView.setOnClickListener { itemClickListener?.onSectionClick(row.section) }
            return
        }
        holder.nameTextView.text = component.componentName
        // The letter is used only when showStartLetter is on and the icon value is null or empty.
        // For example, a component named "orders" shows "O".
        if (showStartLetter && component.iconUnicodeValue.isNullOrEmpty()) {
            holder.iconTextView.typeface = android.graphics.Typeface.DEFAULT_BOLD
            holder.iconTextView.text = component.componentName.take(1).uppercase()
            holder.iconTextView.visibility = View.VISIBLE
        } else {
            ApplicationDashboardUtil.setSectionOrComponentIconInTextView(activity, component, holder.iconTextView)
        }
        // Component icons, letters included, take the app's theme colour, or theme 1 when the
        // component has no app.
        holder.iconTextView.setTextColor(ZCBaseUtil.getThemeColor(component.zcApp?.themeColor ?: 1, activity))
        holder.itemView.setOnClickListener { itemClickListener?.onComponentClick(row.section, component) }
    }

    companion object {
        /**
         * Returned by getItemViewType and compared in onCreateViewHolder.
         */
        const val VIEW_TYPE_SECTION = 1
        const val VIEW_TYPE_COMPONENT = 2
    }
}
