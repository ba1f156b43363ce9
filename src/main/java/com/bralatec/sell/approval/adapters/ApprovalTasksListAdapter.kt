/*
 * Feeds a sectioned list of approval tasks to a recycler view: each ZCApprovalTaskList becomes one
 * section, and each ZCApprovalTask in its tasks list becomes a row. The base adapter asks for
 * section and item counts, then calls the separate create and bind methods for headers and rows.
 * Headers show the section timeStamp as a formatted date. Rows show the submitter, display name, a
 * 12-hour time, up to three field values and a status indicator whose colour and visibility depend
 * on the task status. setItems swaps the whole list and redraws, and setOnItemClickListener
 * registers the receiver of row taps.
 */
package com.bralatec.sell.approval.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.bralatec.sell.R
import com.zoho.creator.customviews.customrecyclerview.AbstractSectionBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.framework.model.components.ZCApprovalTask
import com.zoho.creator.framework.model.components.ZCApprovalTaskList
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

import java.text.SimpleDateFormat
import java.util.Locale

class ApprovalTasksListAdapter(private val context: Context, taskList: List<ZCApprovalTaskList>) : AbstractSectionBaseAdapter<CustomBaseViewHolderWithoutSwipe, ZCApprovalTaskList, ZCApprovalTask>() {
    /**
     * Every count and lookup below reads this list directly, so the section and position indexes
     * passed in by the base adapter must be in range of the current list.
     */
    private var taskList: List<ZCApprovalTaskList>
    private val layoutInflater: LayoutInflater
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Screen density, used to turn the 16 and 42 dp paddings into pixels; for example, 42 dp at
     * density 2.0 is 84 px.
     */
    private val dip: Float
    /**
     * Built once with the device's default locale at construction, so weekday and month names
     * follow that locale.
     */
    private val df: SimpleDateFormat

    interface OnItemClickListener {
        fun onItemClick(zcaprTask: ZCApprovalTask)
    }

    override fun getSectionCount(): Int {
        return taskList.size
    }

    override fun getItemCountForSection(section: Int): Int {
        return taskList[section].tasks.size
    }

    override fun getSection(section: Int): ZCApprovalTaskList {
        return taskList[section]
    }

    override fun getItem(section: Int, position: Int): ZCApprovalTask {
        return taskList[section].tasks[position]
    }

    override fun onCreateViewHolderForSection(parent: ViewGroup, section: Int): CustomBaseViewHolderWithoutSwipe {
        val view = layoutInflater.inflate(R.layout.list_header_approvaltasklist, parent, false)
        // The header view takes no clicks and is disabled, so only rows react to taps.
        view.isClickable = false
        view.isEnabled = false
        return SectionViewHolder(view)
    }

    override fun onCreateViewHolderForItem(parent: ViewGroup, position: Int): CustomBaseViewHolderWithoutSwipe {
        val view = layoutInflater.inflate(R.layout.approval_tasks_row_layout, parent, false)
        val viewHolder = ItemViewHolder(view)
        viewHolder.parentLayout.background = ZCBaseUtil.getRippleDrawableWithThemeColor(context, null, 0.3f)
        viewHolder.statusView.visibility = View.VISIBLE
        // mutate gives this row's indicator drawable its own state, so setColor during binding
        // changes only this row and not other rows sharing the same background resource.
        viewHolder.statusView.background.mutate()
        val dPadding16 = (16 * dip).toInt()
        val dPadding42 = (42 * dip).toInt()
        viewHolder.submitter.setPaddingRelative(dPadding42, 0, dPadding16, 0)
        viewHolder.values.setPaddingRelative(dPadding42, 0, dPadding16, 0)
        return viewHolder
    }

    override fun onBindViewHolderForSection(holder: CustomBaseViewHolderWithoutSwipe, section: Int) {
        val viewHolder = holder as SectionViewHolder
        viewHolder.txtView.text = df.format(getSection(section).timeStamp)
    }

    override fun onBindViewHolderForItem(holder: CustomBaseViewHolderWithoutSwipe, section: Int, position: Int) {
        val viewHolder = holder as ItemViewHolder
        val task = getItem(section, position)

        viewHolder.submitter.text = task.submitter
        viewHolder.displayName.text = task.displayName
        viewHolder.hours.text = get12Hours(context, task.hours)
        // At most three field values are shown, joined with a comma and a space, and a fourth or
        // later value is dropped. For example, values a, b, c and d show as a, b, c after
        // getTextForValues strips each one.
        if (task.fieldValues.isNotEmpty()) {
            when (task.fieldValues.size) {
                1 -> {
                    viewHolder.values.text = getTextForValues(task.fieldValues[0])
                }
                2 -> viewHolder.values.text = getTextForValues(task.fieldValues[0]) + ", " + getTextForValues(task.fieldValues[1])
                3 -> viewHolder.values.text = (getTextForValues(task.fieldValues[0]) + ", " + getTextForValues(task.fieldValues[1]) + ", "
                        + getTextForValues(task.fieldValues[2]))

                else -> viewHolder.values.text = (getTextForValues(task.fieldValues[0]) + ", " + getTextForValues(task.fieldValues[1]) + ", "
                        + getTextForValues(task.fieldValues[2]))
            }
        } else {
            // Cleared explicitly because a recycled holder would otherwise keep the previous
            // task's text.
            viewHolder.values.text = ""
        }
        // Visibility and padding are reset on every bind because status 1 below hides the
        // indicator and narrows the padding, and a recycled holder must not carry that into a row
        // with another status.
        viewHolder.statusView.visibility = View.VISIBLE
        viewHolder.submitter.setPaddingRelative((42 * dip).toInt(), 0, (16 * dip).toInt(), 0)
        viewHolder.values.setPaddingRelative((42 * dip).toInt(), 0, (16 * dip).toInt(), 0)
        // Status 1 hides the indicator, statuses 4 and 5 each get their own colour, and 3, 6, 7
        // and any other value share one colour. Each cast assumes the indicator background is a
        // GradientDrawable and throws ClassCastException otherwise.
        when (task.status) {
            1 -> {
                viewHolder.statusView.visibility = View.GONE
                val dPadding16 = (16 * dip).toInt()
                viewHolder.submitter.setPaddingRelative(dPadding16, 0, dPadding16, 0)
                viewHolder.values.setPaddingRelative(dPadding16, 0, dPadding16, 0)
            }
            3 -> {
                val indicatorDrawable = viewHolder.statusView.background as GradientDrawable
                indicatorDrawable.setColor(Color.parseColor("#7C8290"))
            }
            4 -> {
                val cancelDrawable = viewHolder.statusView.background as GradientDrawable
                cancelDrawable.setColor(Color.parseColor("#3BC953"))
            }
            6, 7 -> {
                val approvedDrawable = viewHolder.statusView.background as GradientDrawable
                approvedDrawable.setColor(Color.parseColor("#7C8290"))
            }
            5 -> {
                val rejectedDrawable = viewHolder.statusView.background as GradientDrawable
                rejectedDrawable.setColor(Color.parseColor("#FF5A5A"))
            }
            else -> {
                val offBrandDrawable = viewHolder.statusView.background as GradientDrawable
                offBrandDrawable.setColor(Color.parseColor("#7C8290"))
            }
        }
        // A fresh listener per bind captures this row's task. The field is read at tap time, so a
        // listener set after binding still receives taps, and with none set a tap does nothing.
        viewHolder.itemView.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(task)
            }
        }
    }

    private class ItemViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
        val parentLayout: LinearLayout
        val submitter: ZCCustomTextView
        val displayName: ZCCustomTextView
        val hours: ZCCustomTextView
        val values: ZCCustomTextView
        val statusView: View

        init {
            parentLayout = itemView.findViewById(R.id.parent_layout)
            submitter = itemView.findViewById(R.id.submitter_textview)
            displayName = itemView.findViewById(R.id.form_name_textview)
            hours = itemView.findViewById(R.id.hours_textview)
            values = itemView.findViewById(R.id.values_textview)
            statusView = itemView.findViewById(R.id.approval_status_indicator)
        }
    }

    private class SectionViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
        val txtView: ZCCustomTextView

        init {
            txtView = itemView.findViewById(R.id.list_header_title_sectionlist)
        }
    }

    /**
     * Headers scroll away with the list rather than staying pinned at the top.
     */
    override fun getShouldPinHeader(): Boolean {
        return false
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun isSectionBasedAdapter(): Boolean {
        return true
    }

    init {
        this.taskList = taskList
        layoutInflater = LayoutInflater.from(context)
        dip = context.resources.displayMetrics.density
        df = SimpleDateFormat("EEEE, MMM dd yyyy", Locale.getDefault())
    }

    /**
     * notifyDataSetChanged rebinds all sections and rows, since no finer change is reported.
     */
    fun setItems(taskList: List<ZCApprovalTaskList>) {
        this.taskList = taskList
        notifyDataSetChanged()
    }

    companion object {
        /**
         * Expects text starting with two hour digits followed by at least three more characters;
         * fewer than five characters or non-digit hours throw. For example, "14:30" gives 2:30
         * plus the PM label, "00:05" gives 12:05 AM and "12:45" gives 12:45 PM. "09:15" keeps its
         * leading zero as 09:15 AM, because that branch copies the first five characters
         * unchanged.
         */
        private fun get12Hours(context: Context, zuluTime: String): String {
            val time24: String
            val actualHrs: Int = zuluTime.substring(0, 2).toInt()
            if (actualHrs > 12) {
                val subrtHrs = actualHrs - 12
                val actualHrsStr = zuluTime.substring(2, 5)
                time24 = subrtHrs.toString() + actualHrsStr + " " + context.getString(R.string.calendar_label_pm)
            } else {
                if (actualHrs == 0) {
                    val actualHrsStr = zuluTime.substring(2, 5)
                    time24 = "12" + actualHrsStr + " " + context.getString(R.string.calendar_label_am)
                } else if (actualHrs == 12) {
                    val actualHrsStr = zuluTime.substring(2, 5)
                    time24 = "12" + actualHrsStr + " " + context.getString(R.string.calendar_label_pm)
                } else {
                    val actualHrsStr = zuluTime.substring(0, 5)
                    time24 = actualHrsStr + " " + context.getString(R.string.calendar_label_am)
                }

            }
            return time24
        }

        // Returns the part after the first separator; 9 is the separator's length
        private fun getTextForValues(rawValue: String): String {
            val startIndex = rawValue.indexOf("\$\$zcsep\$\$", 0, false)
            // Without a separator the value is returned whole. With several separators, only the
            // text up to the end of the first is dropped, so a$$zcsep$$b$$zcsep$$c gives
            // b$$zcsep$$c.
            return if (startIndex < 0) rawValue else rawValue.substring(startIndex + 9)
        }
    }
}
