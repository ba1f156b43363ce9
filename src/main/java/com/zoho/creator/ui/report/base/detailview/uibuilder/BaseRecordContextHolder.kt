package com.zoho.creator.ui.report.base.detailview.uibuilder

import com.zoho.creator.framework.model.components.report.ZCRecord

/** A view holder of the detail view and the record it currently shows. */
interface BaseRecordContextHolder {
    fun getMappedRecord(): ZCRecord?
}
