/*
 * Shows notifications as swipeable rows, using a private copy of the list that the screen
 * replaces, extends or shrinks through the public methods. onBindViewHolderForItem fills each row
 * from NotificationUtil and, for record-mention rows, observes an avatar LiveData supplied by the
 * container helper. Row taps and swipe-menu actions go to the click listener with header-inclusive
 * adapter positions. removeNotification then takes such a position back and converts it into an
 * index in the copied list. Both helper and listener are optional, and a missing one silently
 * disables its feature.
 */
package com.bralatec.sell.dashboard.adapters

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.bralatec.sell.R
import com.bralatec.sell.utils.NotificationUtil
import com.zoho.creator.customviews.customrecyclerview.AbstractSwipeMenuBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolder
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationListInfo
import com.zoho.creator.ui.base.ZCBaseActivity

/**
 * Rows of the notification list. Swiping a row towards the start uncovers "mark read/unread" and
 * "clear". The adapter keeps its own copy of the rows; positions given to the listener are adapter
 * positions, and sectionInfo is always 0 (the list has no sections).
 */
class NotificationListAdapter(
    private val activity: ZCBaseActivity,
    info: ZCNotificationListInfo,
    private val lifecycleOwner: LifecycleOwner
) : AbstractSwipeMenuBaseAdapter<NotificationListAdapter.ViewHolder>() {

    /**
     * Asked for a LiveData only while binding a RECORD_MENTIONS row, and it receives the
     * notification's notifiedBy value; returning null leaves the category icon showing.
     */
    interface NotificationAdapterContainerHelper {
        fun getCommentImage(notificationId: Long): LiveData<Bitmap?>
    }

    /**
     * Each position here is holder.bindingAdapterPosition, so it already includes headerCount;
     * pass it back unchanged to removeNotification.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, sectionInfo: Int, item: ZCNotification)
        fun markReadUnReadClicked(position: Int, sectionInfo: Int, item: ZCNotification)
        fun onClearClicked(position: Int, sectionInfo: Int, item: ZCNotification)
    }

    /**
     * A separate list, so later changes to info.notifications do not reach the adapter until
     * setItemsToAdapter or addItemsToAdapter is called.
     */
    private val items = ArrayList<ZCNotification>(info.notifications)
    private var containerHelper: NotificationAdapterContainerHelper? = null
    private var itemClickListener: OnItemClickListener? = null

    class ViewHolder(itemView: View) : CustomBaseViewHolder(
        itemView, itemView.findViewById(R.id.notification_item_content_layout), itemView.findViewById(R.id.notification_item_swipe_menu_layout)
    ) {
        val iconTextView: TextView = itemView.findViewById(R.id.notification_item_category_icon)
        val imageView: ImageView = itemView.findViewById(R.id.notification_item_image)
        val titleTextView: TextView = itemView.findViewById(R.id.notification_item_title)
        val messageTextView: TextView = itemView.findViewById(R.id.notification_item_message)
        val timeTextView: TextView = itemView.findViewById(R.id.notification_item_time)
        val markerView: View = itemView.findViewById(R.id.notification_item_unread_marker)
        val readUnreadTextView: TextView = itemView.findViewById(R.id.notification_item_read_unread_action)
        val clearTextView: TextView = itemView.findViewById(R.id.notification_item_clear_action)
        /**
         * The LiveData this holder currently observes, kept so a rebind can remove that observer;
         * without this a recycled row could receive another notification's bitmap.
         */
        var imageLiveData: LiveData<Bitmap?>? = null
    }

    fun setContainerHelper(containerHelper: NotificationAdapterContainerHelper?) {
        this.containerHelper = containerHelper
    }

    fun setItemClickListener(listener: OnItemClickListener?) {
        this.itemClickListener = listener
    }

    /**
     * Replaces every row, for example after a refresh.
     */
    fun setItemsToAdapter(info: ZCNotificationListInfo) {
        items.clear()
        items.addAll(info.notifications)
        notifyDataSetChanged()
    }

    /**
     * Appends the next page after the existing rows; rows already present are not filtered out.
     */
    fun addItemsToAdapter(info: ZCNotificationListInfo) {
        items.addAll(info.notifications)
        // The footer may have gone with the last page, so everything after the old rows changes.
        notifyDataSetChanged()
    }

    /**
     * Closes any open swipe menu first, even when nothing is removed. The row is found by
     * equality, and the position is used only as a fallback. Example: with headerCount 1 and a
     * notification missing from items, position 4 gives index 3, and the removal is then announced
     * at 3 + 1 = 4.
     */
    fun removeNotification(position: Int, sectionInfo: Int, notification: ZCNotification) {
        smoothCloseSwipeMenu()
        val index = items.indexOf(notification).takeIf { it >= 0 } ?: (position - headerCount)
        if (index < 0 || index >= items.size) {
            return
        }
        items.removeAt(index)
        notifyItemRemoved(index + headerCount)
    }

    override fun getCount() = items.size

    override fun onCreateViewHolderForItem(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.notification_list_item_layout, parent, false))
    }

    /**
     * Here position is an index into items, with no header offset.
     */
    override fun onBindViewHolderForItem(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.titleTextView.text = item.title
        holder.messageTextView.text = item.message
        // An empty or null message collapses its line so the title and time close up.
        holder.messageTextView.visibility = if (item.message.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.timeTextView.text = NotificationUtil.getDisplayTime(activity, item.receivedTime)
        holder.iconTextView.text = NotificationUtil.getIconTextForCategory(activity, item.category)
        holder.iconTextView.background = NotificationUtil.getCategoryIconBackground(item.category)
        holder.markerView.visibility = if (NotificationUtil.isUnreadMarkerShown(item)) View.VISIBLE else View.INVISIBLE
        holder.titleTextView.setTypeface(null, NotificationUtil.getTitleTypefaceStyle(item))
        holder.readUnreadTextView.setText(NotificationUtil.getReadUnreadActionText(item))

        // Resets the avatar state before binding, so a recycled row starts with the category icon
        // and no observer.
        holder.imageLiveData?.removeObservers(lifecycleOwner)
        holder.imageLiveData = null
        holder.imageView.visibility = View.GONE
        holder.iconTextView.visibility = View.VISIBLE
        val notifiedBy = item.notifiedBy
        // Only record mentions that have a notifiedBy value request an avatar.
        if (item.category == ZCNotificationCategory.RECORD_MENTIONS && notifiedBy != null) {
            containerHelper?.getCommentImage(notifiedBy)?.let { liveData ->
                holder.imageLiveData = liveData
                liveData.observe(lifecycleOwner) { bitmap ->
                    if (bitmap != null) {
                        holder.imageView.setImageBitmap(bitmap)
                        holder.imageView.visibility = View.VISIBLE
                        holder.iconTextView.visibility = View.GONE
                    }
                }
            }
        }

        // The position is read when the click happens, not at bind time, because rows above may
        // have been removed since; NO_POSITION means the row is leaving and the click is dropped.
        holder.swipeContentView?.setOnClickListener {
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                itemClickListener?.onItemClick(adapterPosition, 0, item)
            }
        }
        holder.readUnreadTextView.setOnClickListener {
            val adapterPosition = holder.bindingAdapterPosition
            // This action closes the menu itself; the clear action does not, because
            // removeNotification closes it when the row goes.
            smoothCloseSwipeMenu()
            if (adapterPosition != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                itemClickListener?.markReadUnReadClicked(adapterPosition, 0, item)
            }
        }
        holder.clearTextView.setOnClickListener {
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                itemClickListener?.onClearClicked(adapterPosition, 0, item)
            }
        }
    }
}
