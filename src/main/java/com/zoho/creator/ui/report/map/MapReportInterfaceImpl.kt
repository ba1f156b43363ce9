package com.zoho.creator.ui.report.map

import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.interfaces.MapReportInterface
import com.zoho.creator.ui.report.base.interfaces.ReportBaseInterface

class MapReportInterfaceImpl : MapReportInterface, ReportBaseInterface {

    override fun getFragment(reportType: ZCComponentType): ReportBaseFragment<*> = MapReportFragment()

    override fun getIntentClass(): Class<*> = ReportActivity::class.java
}
