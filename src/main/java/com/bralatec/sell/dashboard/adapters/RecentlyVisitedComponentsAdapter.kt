/*
 * Turns a list of day timestamps and a map of visits keyed by timestamp index into one flat list
 * of header and item rows. It shows a date title for each header and a swipeable component row for
 * each visit. The view type comes from each row's class, and binding checks both the holder type
 * and the row type. The click handlers look the row up again at click time and pass only
 * AccessedComponents to the listener.
 */
package com.bralatec.sell.dashboard.adapters

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.sell.AccessedComponents
import com.bralatec.sell.R
import com.bralatec.sell.utils.ApplicationDashboardUtil
import com.zoho.creator.customviews.customrecyclerview.AbstractSwipeMenuBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolder
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.ZCBaseActivity
import java.sql.Timestamp
import java.text.DateFormat

/**
 * Visited components in date sections: section n is headed by the n-th timestamp's day (today,
 * yesterday or the date) and lists dateTimeStampBasedItemsMap[n]. Swiping a row uncovers the
 * action that opens the component's application.
 */
class RecentlyVisitedComponentsAdapter(
    private val activity: ZCBaseActivity,
    private val appList: List<ZCApplication>?,
    uniqueDateTimeStampList: List<Timestamp>,
    dateTimeStampBasedItemsMap: Map<Int, MutableList<AccessedComponents>>
) : AbstractSwipeMenuBaseAdapter<RecyclerView.ViewHolder>() {

    /**
     * onItemClick is for a tap on the row content, and onSwipeActionClicked is for the revealed
     * "go to app" action.
     */
    interface OnItemClickListener {
        fun onItemClick(accessedComponents: AccessedComponents)
        fun onSwipeActionClicked(accessedComponents: AccessedComponents)
    }

    private var onItemClickListener: OnItemClickListener? = null

    /** Headers (Timestamp) and rows (AccessedComponents) in display order. */
    private val rows = ArrayList<Any>()

    /**
     * Fills the rows before the first layout, so the adapter never starts empty when data was
     * given.
     */
    init {
        setDataToAdapter(uniqueDateTimeStampList, dateTimeStampBasedItemsMap)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /**
     * Example: timestamps [t0, t1] with map {0: [a, b], 1: [c]} give rows [t0, a, b, t1, c]. A
     * missing key leaves a header with no items, and keys beyond the timestamp list are ignored.
     * The method does not notify the view itself.
     */
    fun setDataToAdapter(uniqueDateTimeStampList: List<Timestamp>, dateTimeStampBasedItemsMap: Map<Int, MutableList<AccessedComponents>>) {
        rows.clear()
        uniqueDateTimeStampList.forEachIndexed { index, timestamp ->
            rows.add(timestamp)
            dateTimeStampBasedItemsMap[index]?.let { rows.addAll(it) }
        }
    }

    private class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTextView: TextView = itemView.findViewById(R.id.recently_visited_header_textview)
    }

    private class ItemViewHolder(itemView: View) : CustomBaseViewHolder(
        itemView,
        itemView.findViewById(R.id.component_list_item_content_layout),
        itemView.findViewById(R.id.component_list_item_swipe_menu)
    ) {
        val iconTextView: TextView = itemView.findViewById(R.id.component_list_item_icon)
        val nameTextView: TextView = itemView.findViewById(R.id.component_list_item_name)
        val appNameTextView: TextView = itemView.findViewById(R.id.component_list_item_app_name)
        val swipeMenuTextView: TextView = itemView.findViewById(R.id.component_list_item_swipe_menu)
    }

    override fun getCount(): Int = rows.size

    /**
     * Only Timestamp rows are headers; every other row uses the item layout.
     */
    override fun getItemViewTypeForItem(position: Int): Int = if (rows[position] is Timestamp) VIEW_TYPE_HEADER else VIEW_TYPE_ITEM

    override fun onCreateViewHolderForItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)
        return if (viewType == VIEW_TYPE_HEADER) {
            HeaderViewHolder(inflater.inflate(R.layout.recently_visited_header_layout, parent, false))
        } else {
            ItemViewHolder(inflater.inflate(R.layout.component_list_item_layout, parent, false))
        }
    }

    /**
     * When the holder and row kinds disagree the method returns with the holder unchanged, so only
     * matching pairs are bound.
     */
    override fun onBindViewHolderForItem(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        if (holder is HeaderViewHolder && row is Timestamp) {
            holder.titleTextView.text = getDateTitle(row)
            return
        }
        if (holder !is ItemViewHolder || row !is AccessedComponents) {
            return
        }
        // This component exists only so the shared util can pick the icon from the row's type and
        // names.
        val component = ZCComponent(row.appOwner, row.appLinkName, row.componentType, row.componentName, row.componentLinkName, -1)
        ApplicationDashboardUtil.setSectionOrComponentIconInTextView(activity, component, holder.iconTextView)
        holder.nameTextView.text = row.componentName
        // Prefers the current name from appList, matching on both owner and link name, and falls
        // back to the name stored with the visit when the list is null or has no match.
        val app = appList?.firstOrNull { it.appOwner == row.appOwner && it.appLinkName == row.appLinkName }
        holder.appNameTextView.text = app?.appName ?: row.appName
        holder.swipeMenuTextView.setText(R.string.recentlyvisited_label_gotoapp)
        // getOrNull returns null when the position is NO_POSITION minus headerCount (negative),
        // and the cast skips header rows, so neither case reaches the listener.
        holder.swipeContentView?.setOnClickListener {
            (rows.getOrNull(holder.bindingAdapterPosition - headerCount) as? AccessedComponents)?.let {
                onItemClickListener?.onItemClick(it)
            }
        }
        holder.swipeMenuTextView.setOnClickListener {
            (rows.getOrNull(holder.bindingAdapterPosition - headerCount) as? AccessedComponents)?.let {
                onItemClickListener?.onSwipeActionClicked(it)
            }
        }
    }

    /**
     * Example: a visit at 10:00 yesterday becomes 10:00 today once DAY_IN_MILLIS is added, so the
     * second check gives "yesterday". Older days use the medium date format of the default locale.
     */
    private fun getDateTitle(timestamp: Timestamp): String {
        val time = timestamp.time
        return when {
            DateUtils.isToday(time) -> activity.getString(R.string.ui_label_today)
            DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS) -> activity.getString(R.string.ui_label_yesterday)
            else -> DateFormat.getDateInstance(DateFormat.MEDIUM).format(timestamp)
        }
    }

    companion object {
        /**
         * Both values are compared only inside this adapter.
         */
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_ITEM = 2
    }
}
