/*
 * Flattens sections into one row list for a RecyclerView, with each section row followed by its
 * component rows. The view type (1 for a section, 2 for a component) picks the layout. Binding
 * fills the icon and name, highlights the component whose link name matches
 * selectedComponentLinkName, and routes taps to the OnItemClickListener as a section click or a
 * component click. setSectionList only rebuilds the rows.
 */
package com.bralatec.sell.sectionlist

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.sell.R
import com.bralatec.sell.utils.ApplicationDashboardUtil
import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.ZCBaseUtil

/**
 * The drawer list: each section followed by its components; the component whose link name is
 * selectedComponentLinkName is drawn in the theme colour.
 */
class HamburgerListAdapterKt(private val activity: Activity, sectionList: List<ZCSection>) : AbstractBaseAdapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(section: ZCSection, component: ZCComponent)
        fun onSectionClick(section: ZCSection)
    }

    /**
     * A component row keeps its section, so a component click can report both.
     */
    private class Row(val section: ZCSection, val component: ZCComponent?)

    private class ViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
        val nameTextView: TextView = itemView.findViewById(R.id.sectionlist_item_name)
        val iconTextView: TextView = itemView.findViewById(R.id.sectionlist_item_icon)
    }

    private val inflater = LayoutInflater.from(activity)
    private var rows: List<Row> = toRows(sectionList)
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Only compared during binding, so a change shows once the rows are bound again.
     */
    var selectedComponentLinkName: String? = ""

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    fun setSectionList(sectionList: List<ZCSection>) {
        rows = toRows(sectionList)
    }

    /**
     * Example: sections A (components a1, a2) and B (none) give rows A, a1, a2, B, so positions 0
     * and 3 are section rows.
     */
    private fun toRows(sectionList: List<ZCSection>): List<Row> {
        val list = ArrayList<Row>()
        for (section in sectionList) {
            list.add(Row(section, null))
            section.componentsWithSameInstance.mapTo(list) { Row(section, it) }
        }
        return list
    }

    override fun getItemCount() = rows.size

    /**
     * A null component marks a section row; these numbers must match the check in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = if (rows[position].component == null) 1 else 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 1) R.layout.sectionlist_section_item else R.layout.sectionlist_component_item
        return ViewHolder(inflater.inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        val row = rows[position]
        val component = row.component
        // Set before the branch, so section and component rows both get their icon.
        ApplicationDashboardUtil.setSectionOrComponentIconInTextView(activity, component ?: row.section, holder.iconTextView)
        if (component == null) {
            holder.nameTextView.text = row.section.sectionName
            holder.itemView.setOnClickListener { onItemClickListener?.onSectionClick(row.section) }
            return
        }
        holder.nameTextView.text = component.componentName
        // The selected component takes its app's theme colour, or theme 1 when it has no app;
        // every other component gets the fixed list colour. Both branches set a colour, so a
        // recycled holder never keeps an old highlight.
        val color = if (component.componentLinkName == selectedComponentLinkName) {
            ZCBaseUtil.getThemeColor(component.zcApp?.themeColor ?: 1, activity)
        } else {
            ContextCompat.getColor(activity, R.color.sectionlist_component_text_color)
        }
        holder.nameTextView.setTextColor(color)
        holder.iconTextView.setTextColor(color)
        // The listener is read at click time, so a listener set after binding still receives
        // clicks.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(row.section, component) }
    }
}
