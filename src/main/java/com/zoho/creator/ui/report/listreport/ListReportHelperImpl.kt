/*
 * Supplies the list report pieces to the shared report code: a new ListReportFragment for every
 * report type, and ReportActivity as the activity to launch.
 */
package com.zoho.creator.ui.report.listreport

import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.interfaces.ListReportInterface

class ListReportHelperImpl : ListReportInterface {

    override fun getFragment(reportType: ZCComponentType): ReportBaseFragment<*> = ListReportFragment()

    override fun getIntentClass(): Class<*> = ReportActivity::class.java
}
