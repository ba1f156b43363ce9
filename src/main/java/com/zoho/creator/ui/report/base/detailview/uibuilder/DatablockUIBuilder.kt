/*
 * Turns the report's datablocks into detail-view sections and binds records to them. getDatablocks
 * picks the blocks. buildDatablock inflates one block into a parent and returns its
 * DataBlockUIHolder, and setRecord later fills that holder through the shared
 * DatablockUIRecordSetter. One DatablockUIConstructor makes the views, and the record setter is
 * given the same one.
 */
package com.zoho.creator.ui.report.base.detailview.uibuilder

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.detailview.LayoutBuilderHelper

/**
 * Builds the views of the report's datablocks in the detail view (a block of the record's fields
 * when the report has no datablocks) and binds a record to them.
 */
class DatablockUIBuilder(
    private val activity: ZCBaseActivity,
    private val report: ZCReport,
    layoutBuilderHelper: LayoutBuilderHelper,
    private val config: LayoutBuilderConfig,
    callback: Callback
) {

    /**
     * Supplies the related-records report of a related block for a record; it suspends and may
     * throw ZCException.
     */
    interface Callback {
        @Throws(ZCException::class)
        suspend fun fetchRelatedDatablockSync(datablock: ZCDatablock, record: ZCRecord): ZCRelatedReport
    }

    private val constructor = DatablockUIConstructor(activity)
    val recordSetter = DatablockUIRecordSetter(activity, layoutBuilderHelper, constructor, config, callback)

    fun getDatablocks(): List<ZCDatablock> {
        val datablocks = report.detailViewDatablocksList
        // A report with a null or empty datablock list gets one untitled block, so buildDatablock
        // still has a block to lay out.
        return if (datablocks.isNullOrEmpty()) listOf(ZCDatablock(1, "")) else datablocks
    }

    fun buildDatablock(parent: LinearLayout, datablock: ZCDatablock, showTitle: Boolean): DataBlockUIHolder {
        val blockView = LayoutInflater.from(activity).inflate(R.layout.datablock_single_item_layout, parent, false)
        val title = blockView.findViewById<TextView>(R.id.datablock_title)
        title.text = datablock.title
        // The title is hidden when showTitle is false or the block has no title, so the untitled
        // default block never shows a heading.
        title.visibility = if (showTitle && !datablock.title.isNullOrEmpty()) View.VISIBLE else View.GONE
        val itemParent = blockView.findViewById<LinearLayout>(R.id.datablock_single_item_parent_layout)
        val holder = DataBlockUIHolder(datablock, itemParent)
        holder.progressBarLayout = blockView.findViewById(R.id.progressBarLayout)
        holder.progressBarLayout?.visibility = View.GONE
        // Only type 1 blocks get a layout builder and its table here; other blocks leave the item
        // parent empty until a record is bound.
        if (datablock.blockType == 1) {
            val layoutBuilder = constructor.getLayoutBuilder(itemParent, report, datablock, null, config)!!
            holder.layoutBuilder = layoutBuilder
            itemParent.addView(constructor.getDatablockSingleItemLayoutForLayoutBuilder(layoutBuilder))
        }
        parent.addView(blockView)
        return holder
    }

    /**
     * Related rows shown for the previous record are dropped before a record is bound.
     */
    fun setRecord(contextHolder: BaseRecordContextHolder, holder: DataBlockUIHolder, record: ZCRecord) {
        // Type 2 blocks still hold rows made for the previous record, so those views are removed
        // and the holder's references to them are nulled along with them.
        if (holder.datablock.blockType == 2) {
            holder.datablockSingleItemParentLinearLayout.removeAllViews()
            holder.networkerrorfooterlayout = null
            holder.viewMoreTextView = null
            holder.noRecordsTextView = null
            holder.errorTextView = null
        }
        recordSetter.setRecordToDatablock(contextHolder, holder, report, record)
    }
}
