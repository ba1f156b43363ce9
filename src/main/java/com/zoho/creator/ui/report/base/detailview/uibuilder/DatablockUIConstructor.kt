/*
 * Makes the individual views that a detail-view datablock is built from, each created fresh for
 * the hosting activity. Field tables come from a DetailViewTableLayoutBuilder paired with an
 * inflated single-record layout. The message views (no records, error, view more) all share one
 * padded TextView form.
 */
package com.zoho.creator.ui.report.base.detailview.uibuilder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.layoutbuilder.AbstractLayoutBuilder
import com.zoho.creator.ui.report.base.layoutbuilder.DetailViewTableLayoutBuilder

/**
 * Creates the views of the detail view's datablocks: a record's rows (a field table), dividers,
 * the "view more" link and the no-records, retry and error views.
 */
class DatablockUIConstructor(private val activity: ZCBaseActivity) {

    private val inflater = LayoutInflater.from(activity)

    fun getLayoutBuilder(
        parent: LinearLayout, report: ZCReport, datablock: ZCDatablock, relatedReport: ZCRelatedReport?, config: LayoutBuilderConfig
    ): AbstractLayoutBuilder? {
        // For a related block, the rows use the related report and its columns; otherwise they use
        // the detail view's own report.
        val reportOfRows = relatedReport ?: report
        return DetailViewTableLayoutBuilder(activity, reportOfRows, reportOfRows.columns)
    }

    fun getDatablockSingleItemLayoutForLayoutBuilder(layoutBuilder: AbstractLayoutBuilder): LinearLayout {
        val layout = inflater.inflate(R.layout.datablock_single_record_layout, null, false) as LinearLayout
        // The table's tag is cleared so that DetailViewTableLayoutBuilder.setRecord sees null and
        // builds the rows for the first record bound to it.
        layout.findViewById<TableLayout>(R.id.tablelayoutInRelatedDataBlock).tag = null
        return layout
    }

    fun getDividerView(): View {
        val divider = View(activity)
        divider.setBackgroundColor(Color.LTGRAY)
        // The divider is one pixel high and as wide as its parent.
        divider.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        return divider
    }

    fun getViewMoreRelatedRecordsView(): TextView {
        val textView = getMessageView(R.string.recordsummary_viewmorerecords)
        textView.setTextColor(ZCBaseUtil.getThemeColor(activity))
        // The ripple drawable gives the link touch feedback; no click listener is set here.
        textView.background = ZCBaseUtil.getRippleDrawable(null)
        return textView
    }

    fun getNoRecordsTextView(): TextView = getMessageView(R.string.commonerror_norecords)

    fun createErrorOccurredView(): TextView = getMessageView(R.string.commonerror_erroroccured)

    fun createRetryLayoutForParentRelativeLayout(): View {
        // Inflated without a parent, so the root's XML layout params are not applied until a
        // caller adds it to a layout.
        return inflater.inflate(R.layout.networkerror_retry_layout, null, false)
    }

    private fun getMessageView(messageResId: Int): TextView {
        val textView = TextView(activity)
        // 12 dp is converted to pixels for the activity's density, e.g. 24 px at density 2.
        val padding = ZCBaseUtil.dp2px(12, activity)
        textView.setPadding(padding, padding, padding, padding)
        textView.setText(messageResId)
        return textView
    }
}
