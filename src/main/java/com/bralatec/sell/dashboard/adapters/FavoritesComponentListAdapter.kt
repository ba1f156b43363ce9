/*
 * Binds a mutable list of favourite components to swipeable rows that show an icon, a name and an
 * app name. A tap on the row or on its uncovered remove menu is mapped from the adapter position
 * to a list index. The tap then goes to the OnItemClickListener set through setItemClickListener.
 */
package com.bralatec.sell.dashboard.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralatec.sell.R
import com.bralatec.sell.utils.ApplicationDashboardUtil
import com.zoho.creator.customviews.customrecyclerview.AbstractSwipeMenuBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolder
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.ZCBaseActivity

/**
 * Favourite components; the app name of each row names the owner too when the app is not the
 * user's own (appOwner). Swiping a row uncovers its remove action.
 */
class FavoritesComponentListAdapter(
    private val activity: ZCBaseActivity,
    private val components: MutableList<ZCComponent>,
    private val appOwner: String?
) : AbstractSwipeMenuBaseAdapter<FavoritesComponentListAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(component: ZCComponent)
        fun onRightSwipeMenuClicked(position: Int, zcComponent: ZCComponent)
    }

    private var itemClickListener: OnItemClickListener? = null

    fun setItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    /**
     * The base holder is handed the content and menu views that the swipe moves. The menu view is
     * the same TextView as swipeMenuTextView.
     */
    class ViewHolder(itemView: View) : CustomBaseViewHolder(
        itemView,
        itemView.findViewById(R.id.component_list_item_content_layout),
        itemView.findViewById(R.id.component_list_item_swipe_menu)
    ) {
        val iconTextView: TextView = itemView.findViewById(R.id.component_list_item_icon)
        val nameTextView: TextView = itemView.findViewById(R.id.component_list_item_name)
        val appNameTextView: TextView = itemView.findViewById(R.id.component_list_item_app_name)
        val swipeMenuTextView: TextView = itemView.findViewById(R.id.component_list_item_swipe_menu)
    }

    override fun getCount(): Int = components.size

    override fun onCreateViewHolderForItem(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.component_list_item_layout, parent, false))
    }

    override fun onBindViewHolderForItem(holder: ViewHolder, position: Int) {
        val component = components[position]
        ApplicationDashboardUtil.setSectionOrComponentIconInTextView(activity, component, holder.iconTextView)
        holder.nameTextView.text = component.componentName
        // When zcApp is null, the link name is shown instead.
        val appName = component.zcApp?.appName ?: component.appLinkName
        // The owner is added only when appOwner is given and differs: with appOwner A and a
        // component owned by B, the row reads appName (B).
        holder.appNameTextView.text = if (appOwner != null && component.appOwner != appOwner) {
            "$appName (${component.appOwner})"
        } else {
            appName
        }
        holder.swipeMenuTextView.setText(R.string.ui_label_remove)
        holder.swipeContentView?.setOnClickListener {
            // The position is read at click time, not at bind time, and offset by headerCount, so
            // the listener gets the row's current index after insertions or removals. A position
            // outside the list, such as a removed row's, is ignored.
            val index = holder.bindingAdapterPosition - headerCount
            if (index in components.indices) {
                itemClickListener?.onItemClick(components[index])
            }
        }
        holder.swipeMenuTextView.setOnClickListener {
            val index = holder.bindingAdapterPosition - headerCount
            if (index in components.indices) {
                // The swipe menu closes before the listener is told. The listener receives the
                // list index, not the adapter position.
                smoothCloseSwipeMenu()
                itemClickListener?.onRightSwipeMenuClicked(index, components[index])
            }
        }
    }
}
