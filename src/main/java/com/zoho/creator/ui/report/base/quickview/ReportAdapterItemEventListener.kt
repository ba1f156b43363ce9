package com.zoho.creator.ui.report.base.quickview

import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCRecord

interface ReportAdapterItemEventListener {
    fun onToggleRecordBulkSelectionStatus(record: ZCRecord, isChecked: Boolean)

    /** True when the action was handled. */
    fun onRecordActionHandling(action: ZCAction, record: ZCRecord): Boolean
    fun onRecordClick(record: ZCRecord)
}
