package com.zoho.creator.ui.report.base.quickview

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionHandler

/**
 * The bar under a record list: the records count (tap: aggregate summary) and the report's
 * header menu actions as buttons.
 */
class ReportFooterMenuLayoutBuilder(
    private val context: Context,
    private val zcComponent: ZCComponent,
    private val report: ZCReport,
    private val headerMenuAction: ZCRecordAction?,
    private val actionHandler: ReportActionHandler,
    private val footerMenuLayout: LinearLayout,
    private val helper: Helper
) {

    interface Helper {
        fun onRecordCountLayoutClicked()
    }

    private lateinit var recordsCountView: TextView
    private lateinit var actionsLayout: LinearLayout
    private var isCountLoading = false

    fun initialize() {
        footerMenuLayout.removeAllViews()
        footerMenuLayout.orientation = LinearLayout.HORIZONTAL
        footerMenuLayout.gravity = Gravity.CENTER_VERTICAL
        val padding = ZCBaseUtil.dp2px(12, context)
        recordsCountView = TextView(context)
        recordsCountView.setPadding(padding, 0, padding, 0)
        recordsCountView.setTextColor(ZCBaseUtilKt.getThemeTextColor(context))
        recordsCountView.setOnClickListener { helper.onRecordCountLayoutClicked() }
        footerMenuLayout.addView(recordsCountView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        recordsCountView.gravity = Gravity.CENTER_VERTICAL
        actionsLayout = LinearLayout(context)
        actionsLayout.orientation = LinearLayout.HORIZONTAL
        footerMenuLayout.addView(actionsLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun buildFromRecordAction() {
        actionsLayout.removeAllViews()
        val actions = headerMenuAction?.actions ?: return
        val padding = ZCBaseUtil.dp2px(12, context)
        for (action in actions) {
            actionsLayout.addView(getActionView(action, padding))
        }
    }

    private fun getActionView(action: ZCAction, padding: Int): View {
        val textView = TextView(context)
        textView.text = action.actionDisplayName?.ifEmpty { null } ?: ZCViewUtil.getStringForActionType(action.type, context)
        textView.gravity = Gravity.CENTER
        textView.setPadding(padding, 0, padding, 0)
        textView.setTextColor(ZCBaseUtil.getThemeColor(context))
        textView.background = ZCBaseUtil.getRippleDrawable(null)
        textView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        textView.setOnClickListener { actionHandler.executeAction(action) }
        return textView
    }

    fun refreshLayout() {
        updateRecordsCount()
    }

    fun updateRecordsCount() {
        if (!this::recordsCountView.isInitialized) {
            return
        }
        val showCount = zcComponent.zcHtmlTag?.isShowRecordsCount ?: true
        val count = report.totalNoOfRecords
        recordsCountView.visibility = if (showCount) View.VISIBLE else View.INVISIBLE
        recordsCountView.text = when {
            count < 0 -> if (isCountLoading) context.getString(R.string.ui_label_loading) else ""
            count == 1 -> context.getString(R.string.recordlisting_message_record_count, count.toString())
            else -> context.getString(R.string.recordlisting_message_record_count_many, count.toString())
        }
    }

    fun initiateRecordCountLoadAnimation() {
        isCountLoading = true
        updateRecordsCount()
        if (this::recordsCountView.isInitialized) {
            recordsCountView.animate().alpha(0.4f).setDuration(300L).start()
        }
    }

    fun endRecordCountLoadAnimation() {
        isCountLoading = false
        if (this::recordsCountView.isInitialized) {
            recordsCountView.animate().cancel()
            recordsCountView.alpha = 1f
        }
        updateRecordsCount()
    }
}
