package com.zoho.creator.ui.report.base.detailview.uibuilder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.ui.report.base.layoutbuilder.AbstractLayoutBuilder

/**
 * The views of one datablock of the detail view; the optional views are created on first need.
 */
class DataBlockUIHolder(val datablock: ZCDatablock, val datablockSingleItemParentLinearLayout: LinearLayout) {
    var layoutBuilder: AbstractLayoutBuilder? = null
    var retryLayout: View? = null
    var errorTextView: TextView? = null
    var progressBarLayout: View? = null
    var networkerrorfooterlayout: View? = null
    var viewMoreTextView: TextView? = null
    var noRecordsTextView: TextView? = null
}
