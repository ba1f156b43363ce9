package com.zoho.creator.ui.report.pivot

import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.interfaces.PivotReportInterface
import com.zoho.creator.ui.report.base.interfaces.ReportBaseInterface

class PivotReportInterfaceImpl : PivotReportInterface, ReportBaseInterface {

    override fun getFragment(reportType: ZCComponentType): ReportBaseFragment<*> = PivotReportFragment()

    override fun getIntentClass(): Class<*> = ReportActivity::class.java
}
