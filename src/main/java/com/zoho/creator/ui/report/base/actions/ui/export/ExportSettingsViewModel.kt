package com.zoho.creator.ui.report.base.actions.ui.export

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zoho.creator.framework.model.components.report.ExportConfig
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ViewModelEvent

/**
 * The export settings being edited, shared by the settings tabs and their bottom sheets.
 */
class ExportSettingsViewModel : ViewModel() {
    var report: ZCReport? = null
    var recordIds: List<String> = emptyList()
    var exportConfig = ExportConfig()
    var lockPaperSize = false
    var lockOrientation = false
    var lockMargins = false
    var isHeadersEnabled = false
    var isFootersEnabled = false

    /** An event each time a header or footer slot changed. */
    val headerFooterUpdated = MutableLiveData<ViewModelEvent<Boolean>>()
}
