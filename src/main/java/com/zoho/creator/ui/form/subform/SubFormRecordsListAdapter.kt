/*
 * Displays subform records as RecyclerView rows. Each row shows its record's values, an error or
 * normal background, and optional drag-handle and delete icons. Binding reads the records list and
 * two flags. Clicks, delete taps, drag starts and drag moves all go to the one OnItemTouchListener
 * set on the adapter, which is copied into each holder when it is bound. The adapter never changes
 * the list itself, so any reordering or removal happens in the listener, and every row is redrawn
 * when a touch ends.
 */
package com.zoho.creator.ui.form.subform

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.model.ZCRecord
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.form.ItemTouchHelperAdapter
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.subform.util.SubFormUtil

/**
 * recordsList is read by position on each bind, so the caller must keep it in step with the
 * notifications sent to this adapter.
 */
class SubFormRecordsListAdapter(
    private val mActivity: ZCBaseActivity,
    private val baseSubFormField: ZCField,
    private val recordsList: List<ZCRecord>
) : RecyclerView.Adapter<SubFormRecordsListAdapter.ViewHolder>(), ItemTouchHelperAdapter {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(mActivity)
    /**
     * Copied into holders only at bind time, so holders bound earlier keep the old listener until
     * they are bound again.
     */
    var onItemTouchListener: OnItemTouchListener? = null
    /**
     * Read only in onBindViewHolder, so rows must be rebound after changing it before the icons
     * update.
     */
    var isDeleteOptionEnabled: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val recordView = layoutInflater.inflate(R.layout.subform_record_list_layout, parent, false)
        // Decided at inflation rather than at bind, since the flag belongs to the field and is the
        // same for every row.
        if (baseSubFormField.isCustomSortingEnabled == true) {
            recordView.findViewById<View>(R.id.recordLayoutContainer).setPadding(0, 0, 0, 0)
        }
        return ViewHolder(recordView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val record = recordsList[position]
        SubFormUtil.setRecordValue(record, holder.recordValueContainer)
        val isRecordError: Boolean = record.isRecordError
        if (isRecordError) {
            holder.recordLayoutContainer.setBackgroundResource(R.drawable.subform_entry_error_bg)
        } else {
            holder.recordLayoutContainer.setBackgroundResource(R.drawable.subform_entry_bg)
        }
        if (baseSubFormField.isCustomSortingEnabled == true) {
            holder.rearrangeIcon.visibility = View.VISIBLE
        } else {
            holder.rearrangeIcon.visibility = View.GONE
        }
        // Delete mode disables the drag handle, and a disabled view does not deliver events to its
        // touch listener, so no drag can start while delete icons are shown.
        if (isDeleteOptionEnabled) {
            holder.deleteIcon.visibility = View.VISIBLE
            holder.rearrangeIcon.isEnabled = false
        } else {
            holder.deleteIcon.visibility = View.GONE
            holder.rearrangeIcon.isEnabled = true
        }
        // Refreshed on every bind so a recycled holder reports to the adapter's current listener.
        holder.onItemTouchListener = onItemTouchListener
    }


    override fun getItemCount(): Int {
        return recordsList.size
    }

    /**
     * recordsList is not touched here, so any reordering and move notification is left to the
     * listener.
     */
    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        onItemTouchListener?.onItemMove(fromPosition, toPosition)
    }

    override fun onItemTouchFinished() {
        System.out.println("## onItemTouchFinished from adapter")
        // Rebinds every row after a drag so positions and icon states match the final order.
        notifyDataSetChanged()
    }

    @SuppressLint("ClickableViewAccessibility")
    class ViewHolder(itemHolder: View) : RecyclerView.ViewHolder(itemHolder) {
        val recordLayoutContainer: ConstraintLayout = itemHolder.findViewById(R.id.recordLayoutContainer)
        val recordValueContainer: LinearLayout = itemHolder.findViewById(R.id.recordsValueLayout)
        val rearrangeIcon: View = itemHolder.findViewById(R.id.rearrangeIconContainer)
        val deleteIcon: View = itemHolder.findViewById(R.id.deleteIconContainer)
        var onItemTouchListener: OnItemTouchListener? = null

        init {
            // adapterPosition is read when the click happens, so it reflects where the holder sits
            // at that moment.
            recordValueContainer.setOnClickListener { view -> onItemTouchListener?.onItemClick(adapterPosition, view) }
            // A drag starts as soon as a finger goes down on the handle, with no long press.
            // Returning true consumes every event on the handle.
            rearrangeIcon.setOnTouchListener { view, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        onItemTouchListener?.onStartDrag(this)
                    }
                }
                true
            }
            deleteIcon.setOnClickListener { view -> onItemTouchListener?.onDeleteIconClick(adapterPosition) }
        }
    }

    /**
     * Every position passed to these callbacks is an adapter position in recordsList.
     */
    interface OnItemTouchListener {
        fun onItemMove(fromPosition: Int, targetPosition: Int)
        fun onDeleteIconClick(deletePosition: Int)
        fun onItemClick(itemClickedPosition: Int, view: View)
        fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
    }

}
