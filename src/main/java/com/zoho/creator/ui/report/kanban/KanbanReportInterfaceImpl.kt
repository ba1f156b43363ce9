/*
 * Supplies the report screen with a new KanbanReportFragment for every requested report type, and
 * names ReportActivity as the activity class.
 */
package com.zoho.creator.ui.report.kanban

import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.interfaces.KanbanReportInterface
import com.zoho.creator.ui.report.base.interfaces.ReportBaseInterface

class KanbanReportInterfaceImpl : KanbanReportInterface, ReportBaseInterface {

    /**
     * reportType is not consulted; every call builds a new fragment.
     */
    override fun getFragment(reportType: ZCComponentType): ReportBaseFragment<*> = KanbanReportFragment()

    override fun getIntentClass(): Class<*> = ReportActivity::class.java
}
