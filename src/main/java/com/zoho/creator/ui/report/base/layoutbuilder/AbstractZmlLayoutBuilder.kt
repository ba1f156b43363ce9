package com.zoho.creator.ui.report.base.layoutbuilder

import android.view.View
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport

/**
 * A record laid out by the report's own layout (ZML) instead of a field table.
 */
abstract class AbstractZmlLayoutBuilder(report: ZCReport) : AbstractLayoutBuilder(report) {
    abstract fun setRecordValuesForViews(view: View, record: ZCRecord, datablock: ZCDatablock?, report: ZCReport)
}
