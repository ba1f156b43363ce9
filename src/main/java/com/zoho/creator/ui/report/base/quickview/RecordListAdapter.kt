/*
 * Shows a report's records as RecyclerView rows, with header and footer rows handled by
 * AbstractBaseAdapter and record rows built from RecordItemLayoutBuilder. Each record row is a
 * check box, the quick view and a more button. Bulk mode and each record's isSelected flag decide
 * what the check box shows and what a tap does. Selection lives on the records themselves, so it
 * survives rebinding and is reset when bulk mode ends. Menu actions go through the
 * ReportActionHandler, but the event listener gets the first chance at a single direct action.
 */
package com.zoho.creator.ui.report.base.quickview

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordActionType
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionHandler

/**
 * The records of a report as a list of quick views, with header/footer rows from the helper.
 * A tap gives onRecordClick; a long press offers the record's menu actions; in bulk mode each row
 * has a check box and taps toggle the selection.
 */
class RecordListAdapter(
    private val activity: AppCompatActivity,
    private val fragment: Fragment,
    val report: ZCReport,
    records: List<ZCRecord>?,
    private val layoutBuilder: RecordItemLayoutBuilder,
    private var itemEventListener: ReportAdapterItemEventListener?,
    private val actionHandler: ReportActionHandler
) : AbstractBaseAdapter<RecyclerView.ViewHolder>() {

    /**
     * A null list is kept as an empty one, so counts and positions still work with no records.
     */
    private var records: List<ZCRecord> = records ?: emptyList()
    private var bulkActionMode = false
    private var currentBulkAction: ZCAction? = null
    private var runAnimationForBulkSelection = false
    private var leftPanelEnabled = false

    fun setAdapterItemListener(listener: ReportAdapterItemEventListener?) {
        itemEventListener = listener
    }

    fun setRecords(records: List<ZCRecord>?, groups: List<ZCGroup>?) {
        this.records = records ?: emptyList()
    }

    fun getRecords(): List<ZCRecord> = records

    fun setLeftPanelEnabled(enabled: Boolean) {
        leftPanelEnabled = enabled
    }

    fun isBulkActionMode(): Boolean = bulkActionMode

    fun setBulkActionMode(isBulkActionMode: Boolean) {
        setBulkActionMode(isBulkActionMode, null)
    }

    fun setBulkActionMode(isBulkActionMode: Boolean, bulkAction: ZCAction?) {
        bulkActionMode = isBulkActionMode
        // The bulk action is kept only while bulk mode is on, and leaving bulk mode clears every
        // record's selection.
        currentBulkAction = if (isBulkActionMode) bulkAction else null
        if (!isBulkActionMode) {
            toggleSelectionForAllRecords(false)
        }
    }

    fun getCurrentBulkAction(): ZCAction? = currentBulkAction

    fun setRunAnimationForBulkSelection(run: Boolean) {
        runAnimationForBulkSelection = run
    }

    fun toggleSelectionForAllRecords(select: Boolean) {
        for (record in records) {
            record.isSelected = select
        }
    }

    /**
     * An empty list never counts as all selected.
     */
    fun isAllRecordsSelected(): Boolean = records.isNotEmpty() && records.all { it.isSelected }

    fun updateBulkActionSelectionForRecord(record: ZCRecord, isChecked: Boolean) {
        record.isSelected = isChecked
        val index = records.indexOf(record)
        if (index >= 0) {
            // Adapter positions are offset by the header rows, e.g. with one header the record at
            // index 4 is at row 5.
            notifyItemChanged(getHeaderCount() + index)
        }
    }

    fun getSelectedRecords(): List<ZCRecord> = records.filter { it.isSelected }

    fun getSelectedRecordsCount(): Int = records.count { it.isSelected }

    /** Rows have no swipe menu here; nothing stays open. */
    fun smoothCloseSwipeMenu() {
    }

    override fun getItemCount(): Int = getHeaderCount() + records.size + getFooterCount()

    override fun getItemViewType(position: Int): Int {
        // Header and footer positions get the base adapter's view types, and every other position
        // is a record row.
        if (isHeaderPosition(position) || isFooterPosition(position, records.size)) {
            return getHeaderFooterViewType(position, records.size)
        }
        return RECORD_VIEW_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A record view type is never sent down the header/footer path, even if
        // isHeaderFooterViewType would accept it.
        if (viewType != RECORD_VIEW_TYPE && isHeaderFooterViewType(viewType)) {
            return createHeaderFooterViewHolder(parent, viewType)
        }
        val context = parent.context
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        val padding = layoutBuilder.getItemPadding()
        // The right padding is halved, e.g. 14 dp left and 7 dp right in the full layout, because
        // the more button adds its own padding.
        row.setPadding(padding, padding, padding / 2, padding)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        row.background = ZCViewUtil.getSelectorDrawableForRecordListing(null)
        val checkBox = CheckBox(context)
        // The check box ignores taps itself; the row's click listener toggles the selection
        // instead.
        checkBox.isClickable = false
        row.addView(checkBox)
        val content = layoutBuilder.createView(row)
        // Zero width with weight 1 lets the quick view take all the space between the check box
        // and the more button.
        row.addView(content, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val moreView = TextView(context)
        moreView.text = "\u22EE"
        moreView.textSize = 20f
        moreView.setPadding(padding, 0, padding / 2, 0)
        row.addView(moreView)
        return RecordViewHolder(row, checkBox, content, moreView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is RecordViewHolder) {
            bindHeaderFooterViewHolder(holder)
            return
        }
        // The record index is the adapter position minus the header rows.
        val record = records[position - getHeaderCount()]
        layoutBuilder.bindRecord(holder.content, record)
        holder.checkBox.visibility = if (bulkActionMode) View.VISIBLE else View.GONE
        holder.checkBox.isChecked = record.isSelected
        // Fades the check box in over 225 ms on each bind while both flags are set.
        if (runAnimationForBulkSelection && bulkActionMode) {
            holder.checkBox.alpha = 0f
            holder.checkBox.animate().alpha(1f).setDuration(225L).start()
        }
        // The record's own menu action wins, then its long-press action, then the report's summary
        // long-press action; showRecordMenu uses the same order.
        val menuAction = record.recordMenuAction ?: record.onLongPressRecordAction ?: report.onLongPressRecordActionInSummary
        val menuActions = menuAction?.actions?.filter { actionHandler.canExecuteActionForRecord(it, record) } ?: emptyList()
        // The more button shows only outside bulk mode, and only when at least one action passes
        // canExecuteActionForRecord.
        holder.moreView.visibility = if (!bulkActionMode && menuActions.isNotEmpty()) View.VISIBLE else View.GONE
        holder.moreView.setOnClickListener { showRecordMenu(record) }
        holder.itemView.setOnClickListener {
            if (bulkActionMode) {
                itemEventListener?.onToggleRecordBulkSelectionStatus(record, !record.isSelected)
            } else {
                itemEventListener?.onRecordClick(record)
            }
        }
        holder.itemView.setOnLongClickListener {
            // Returning false leaves the long press unconsumed in bulk mode or when no action is
            // allowed.
            if (bulkActionMode || menuActions.isEmpty()) {
                false
            } else {
                showRecordMenu(record)
                true
            }
        }
    }

    private fun showRecordMenu(record: ZCRecord) {
        val menuAction = record.recordMenuAction ?: record.onLongPressRecordAction ?: report.onLongPressRecordActionInSummary ?: return
        // A perform-action menu with exactly one action runs it directly instead of opening the
        // dialog.
        if (menuAction.recordActionType == ZCRecordActionType.PERFORM_ACTION && menuAction.actions.size == 1) {
            performRecordAction(menuAction.actions[0], record)
            return
        }
        ZCReportUIUtil.setMoreActionsDialog(activity, report, actionHandler, menuAction, record, 0)
    }

    private fun performRecordAction(action: ZCAction, record: ZCRecord) {
        // The record is set on the handler before the listener is asked. If the listener declines
        // (anything but true, including no listener), the record is cleared and the action is
        // executed with the record passed directly.
        actionHandler.setRecordForNextAction(record)
        if (itemEventListener?.onRecordActionHandling(action, record) != true) {
            actionHandler.setRecordForNextAction(null)
            actionHandler.executeAction(action, record)
        }
    }

    private class RecordViewHolder(
        itemView: View,
        val checkBox: CheckBox,
        val content: View,
        val moreView: TextView
    ) : RecyclerView.ViewHolder(itemView)

    companion object {
        private const val RECORD_VIEW_TYPE = 1
    }
}
