package com.zoho.creator.ui.report.base.interfaces

import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCRecordAction

/**
 * What a report screen's container (title bar, inline header, menu) calls back: an action was
 * tapped. A screen may give its own navigation menu actions.
 */
interface ReportFragmentHelper {
    fun getCustomNavigationMenuAction(): ZCRecordAction? = null
    fun onClickForActionExecution(zcAction: ZCAction)
}
