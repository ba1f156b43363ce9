/*
 * Turns a session's stored object, plus any linked-view report info, into a report UI holder built
 * around the base report rather than the report as loaded.
 */
package com.zoho.creator.ui.report.base.zcmodelsession.helper

import com.zoho.creator.framework.businessusecase.ZCReportBusinessUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.zcmodelsession.model.ZCComponentSessionInfo
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ClientHelper
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.InputData
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ZCComponentUIModelHolder
import com.zoho.creator.ui.report.base.zcmodelsession.model.ReportInputData
import com.zoho.creator.ui.report.base.zcmodelsession.model.ReportUIModelHolder

open class ReportComponentUIModelClientHelperImpl : ClientHelper {
    @Throws(ZCException::class)
    override suspend fun getComponentUIModel(info: ZCComponentSessionInfo, data: InputData?): ZCComponentUIModelHolder {
        // Input of any other type throws here; null input means no loaded report info is passed to
        // getReport.
        val reportInput = data as ReportInputData?
        val report = ZCReportBusinessUtil.getReport(info.storedObj, reportInput?.loadedReportInfo) as ZCReport
        // The holder keeps baseReport from this pair, not the report returned by getReport.
        val baseReportPair = ZOHOCreator.getBaseReportFromCurrentReport(report)
        return ReportUIModelHolder(baseReportPair.baseReport)
    }
}
