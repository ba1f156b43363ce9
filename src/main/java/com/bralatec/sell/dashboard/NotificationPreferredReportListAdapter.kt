/*
 * Supplies rows for a RecyclerView of preferred reports, each showing its displayName and passing
 * taps to an optional listener. Rows are inflated with a configurable left margin, and setItems
 * replaces the contents and redraws every row.
 */
package com.bralatec.sell.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bralatec.sell.R
import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.framework.model.notification.detail.model.PreferredReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

class NotificationPreferredReportListAdapter(private val context : Context, items : List<PreferredReport>) : AbstractBaseAdapter<CustomBaseViewHolderWithoutSwipe>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The items are copied into a new mutable list, so setItems can clear and refill it without
     * touching the caller's list.
     */
    private val items = items.toMutableList()

    /**
     * Read only in onCreateViewHolder, so setMarginHorizontal affects rows created afterwards, not
     * ones already on screen.
     */
    private var marginHorizontal = ZCBaseUtil.dp2px(25, context)

    private var onItemClickedListener: OnItemClickedListener? = null

    fun setMarginHorizontal(marginHorizontal: Int) {
        this.marginHorizontal = marginHorizontal
    }

    fun setOnItemClickedListener(onItemClickedListener: OnItemClickedListener?) {
        this.onItemClickedListener = onItemClickedListener
    }

    private class ItemViewHolder(itemView: View) :
        CustomBaseViewHolderWithoutSwipe(itemView) {
        val textView: ZCCustomTextView = itemView.findViewById(R.id.notification_preferred_report_list_adapter_item_textview)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomBaseViewHolderWithoutSwipe {
        val view : View = inflater.inflate(R.layout.notification_preferred_report_list_adapter_item_layout, parent, false)

        val viewHolder = ItemViewHolder(view)
        // Assumes the text view's parent gives it margin-capable layout params; otherwise the cast
        // throws.
        val layoutParams = viewHolder.textView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.leftMargin = marginHorizontal
        return viewHolder
    }

    override fun onBindViewHolder(holder: CustomBaseViewHolderWithoutSwipe, position: Int) {
        // The cast holds because onCreateViewHolder only creates ItemViewHolder instances.
        holder as ItemViewHolder
        val item = items[position]
        holder.textView.text = item.displayName
        // The listener is read at tap time, so one set after binding still receives clicks, and
        // with a null listener taps do nothing.
        holder.itemView.setOnClickListener {
            onItemClickedListener?.onItemClicked(item)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
    fun setItems(list : List<PreferredReport>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    interface OnItemClickedListener {
        fun onItemClicked(item : PreferredReport)
    }
}
