/*
 * Shows a report as a horizontally laid out table for a RecyclerView. Header and footer rows come
 * from AbstractBaseAdapter. Between them sit one row per record and, when aggregate data is set,
 * one aggregate row at the end. Column widths are fixed when the adapter is built: 160 dp for each
 * data column and 120 dp for each action column. Building and filling the cells is left to
 * TableViewListReportItemViewBuilderHelper. Both setters only replace data, so the caller must
 * notify the RecyclerView afterwards.
 */
package com.zoho.creator.ui.report.listreport

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ViewAnimator
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCColumnAggregateData
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.report.base.actions.ReportActionHandler

/**
 * A report's records as table rows (one cell per column or record action), with an aggregate row
 * (min / max / sum / average per column) after the records when aggregate data is given.
 * Taps go to onRecordClick.
 */
class TableViewListReportAdapter(
    fragment: ZCFragment?,
    private val report: ZCReport,
    private var records: List<ZCRecord>,
    private val adapterColumns: List<Any>,
    actionHandler: ReportActionHandler,
    private val onRecordClick: (ZCRecord) -> Unit
) : AbstractBaseAdapter<RecyclerView.ViewHolder>() {

    private val context = actionHandler.activity
    private val helper = TableViewListReportItemViewBuilderHelper(context, fragment, report, adapterColumns, actionHandler)
    /**
     * Widths follow adapterColumns order, so cell i of every row gets columnWidths[i].
     */
    private val columnWidths: List<Int> = adapterColumns.map { column ->
        ZCBaseUtil.dp2px(if (column is ZCAction) 120 else 160, context)
    }
    private var aggregateData: List<ZCColumnAggregateData>? = null

    /**
     * Only replaces the list. Nothing here notifies the RecyclerView.
     */
    fun setRecords(records: List<ZCRecord>) {
        this.records = records
    }

    fun setAggregateData(aggregateData: List<ZCColumnAggregateData>?) {
        this.aggregateData = aggregateData
    }

    /**
     * Adds one aggregate row when aggregate data is present. For example, 5 records with aggregate
     * data give 6 rows, and with null or empty data they give 5.
     */
    private fun contentCount(): Int = records.size + if (aggregateData.isNullOrEmpty()) 0 else 1

    override fun getItemCount(): Int = getHeaderCount() + contentCount() + getFooterCount()

    override fun getItemViewType(position: Int): Int {
        if (isHeaderPosition(position) || isFooterPosition(position, contentCount())) {
            return getHeaderFooterViewType(position, contentCount())
        }
        // The content index decides the type. With one header and 5 records, positions 1 to 5 are
        // record rows and position 6 is the aggregate row.
        return if (position - getHeaderCount() < records.size) ROW_TYPE else AGGREGATE_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // ROW_TYPE and AGGREGATE_TYPE are checked first, so content rows are never mistaken for
        // header or footer types.
        if (viewType != ROW_TYPE && viewType != AGGREGATE_TYPE && isHeaderFooterViewType(viewType)) {
            return createHeaderFooterViewHolder(parent, viewType)
        }
        // Each row is at least as wide as all columns together. For example, 3 data columns and 1
        // action give 600 dp.
        val minWidth = columnWidths.sum()
        val view = helper.getContentView(parent, viewType == AGGREGATE_TYPE, columnWidths, minWidth)
        return if (viewType == AGGREGATE_TYPE) AggregateDataViewHolder(view) else ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> {
                // Subtracting the header count turns the adapter position into an index into
                // records.
                val record = records[position - getHeaderCount()]
                helper.setFieldValuesInView(holder, record, false)
                holder.itemView.setOnClickListener { onRecordClick(record) }
            }
            is AggregateDataViewHolder -> helper.setAggregateDataListInView(holder, adapterColumns, aggregateData ?: emptyList())
            else -> bindHeaderFooterViewHolder(holder)
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tableCheckBox: CheckBox = itemView.findViewById(R.id.table_report_bulkaction_checkbox)
        val checkBoxContainer: ViewAnimator = itemView.findViewById(R.id.checkbox_container)
        /** The cells, in adapterColumns order. */
        val viewsList: List<View>

        init {
            val cells = itemView.findViewById<LinearLayout>(R.id.parentlinLayout)
            // Collects the cell views in child order, which matches adapterColumns order.
            viewsList = (0 until cells.childCount).map { cells.getChildAt(it) }
        }
    }

    class AggregateDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        private const val ROW_TYPE = 1
        private const val AGGREGATE_TYPE = 2

        /** The table's columns: the report's columns, then its record actions shown as buttons. */
        @JvmStatic
        fun getAdapterColumns(report: ZCReport): List<Any> {
            // Keeps only the ZCColumn entries of report.columns. After them come the long-press
            // summary's CUSTOM_ACTION actions, if there are any, so action cells always come after
            // data cells.
            val columns = ArrayList<Any>(report.columns.filterIsInstance<ZCColumn>())
            report.onLongPressRecordActionInSummary?.actions?.filter { it.type == com.zoho.creator.framework.model.components.report.ZCActionType.CUSTOM_ACTION }
                ?.let { columns.addAll(it) }
            return columns
        }
    }
}
