/*
 * Builds and fills detail pages. A DatablockUIBuilder is created lazily from the current custom
 * properties and reused until setDetailsViewCustomProperties replaces them. buildViews lays out
 * one holder per datablock and stores them in a PageHolder on the page view's tag. setRecord reads
 * that tag back, so buildViews must run on a view before setRecord. The PageHolder also serves as
 * the record context passed to each datablock.
 */
package com.zoho.creator.ui.report.base.layoutbuilder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.detailview.DetailViewCustomProperties
import com.zoho.creator.ui.report.base.detailview.LayoutBuilderHelper
import com.zoho.creator.ui.report.base.detailview.uibuilder.BaseRecordContextHolder
import com.zoho.creator.ui.report.base.detailview.uibuilder.DataBlockUIHolder
import com.zoho.creator.ui.report.base.detailview.uibuilder.DatablockUIBuilder
import com.zoho.creator.ui.report.base.detailview.uibuilder.DetailViewViewContainerInfo
import com.zoho.creator.ui.report.base.detailview.uibuilder.LayoutBuilderConfig

/**
 * Builds one detail page (myfragmentsummary_layout): the record's position and its datablocks.
 * buildViews runs once per page view, setRecord for each record shown in it.
 */
class DetailViewBuilder(
    private val context: Context,
    private val zcReport: ZCReport,
    private val actionHandler: ReportActionHandler,
    private val layoutBuilderHelper: LayoutBuilderHelper,
    private val imageViewClick: View.OnClickListener?,
    private val viewContainerInfo: DetailViewViewContainerInfo,
    private val callback: DatablockUIBuilder.Callback
) {

    private var customProperties = DetailViewCustomProperties()
    private var datablockUIBuilder: DatablockUIBuilder? = null

    fun setDetailsViewCustomProperties(properties: DetailViewCustomProperties) {
        customProperties = properties
        // Dropping the builder makes the next requireDatablockUIBuilder call create one with the
        // new constructAllViewForDatablock value; pages built earlier keep their old holders.
        datablockUIBuilder = null
    }

    private fun requireDatablockUIBuilder(): DatablockUIBuilder {
        // The context must be a ZCBaseActivity or the cast throws; runAsyncTaskSerially is always
        // false here.
        return datablockUIBuilder ?: DatablockUIBuilder(
            context as ZCBaseActivity, zcReport, layoutBuilderHelper,
            LayoutBuilderConfig(customProperties.constructAllViewForDatablock, false), callback
        ).also {
            it.recordSetter.viewContainerInfo = viewContainerInfo
            datablockUIBuilder = it
        }
    }

    fun buildViews(view: View) {
        val builder = requireDatablockUIBuilder()
        val parent = view.findViewById<LinearLayout>(R.id.datablocks_linear_layout)
        // Clearing first lets a recycled page view be rebuilt without stacking old blocks.
        parent.removeAllViews()
        val holders = builder.getDatablocks().map { builder.buildDatablock(parent, it, customProperties.showDatablockTitles) }
        view.tag = PageHolder(holders)
    }

    fun setRecord(view: View, record: ZCRecord, position: Int, totalRecordCount: Int) {
        // Throws if buildViews has not tagged this view first.
        val pageHolder = view.tag as PageHolder
        pageHolder.record = record
        record.isOpenedInRecordSummary = true
        val positionView = view.findViewById<TextView>(R.id.pagenumbrtxt)
        if (positionView != null) {
            positionView.visibility = if (customProperties.showRecordPosition) View.VISIBLE else View.GONE
            // With a known total, e.g. position 3 of 10, the "of" string is used; a total of zero
            // or less uses the "many" string with the position alone.
            positionView.text = if (totalRecordCount > 0) {
                context.getString(R.string.recordsummary_label_of, position.toString(), totalRecordCount.toString())
            } else {
                context.getString(R.string.recordsummary_label_many, position.toString())
            }
        }
        val builder = requireDatablockUIBuilder()
        for (holder in pageHolder.holders) {
            builder.setRecord(pageHolder, holder, record)
        }
    }

    /**
     * The app has no comments screen; a pending comment is dropped.
     */
    fun openCommentsScreen(record: ZCRecord, commentId: String) {
    }

    fun updateCommentsCount(view: View) {
    }

    private class PageHolder(val holders: List<DataBlockUIHolder>) : BaseRecordContextHolder {
        var record: ZCRecord? = null
        /**
         * Lets the datablocks see which record the page currently shows.
         */
        override fun getMappedRecord(): ZCRecord? = record
    }
}
