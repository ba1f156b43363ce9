package com.zoho.creator.ui.report.calendarreport

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ReportRequestQuery
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

/**
 * The calendar report of a calendar screen and the date its views show (cal). Records are
 * fetched per month: the month of report.calendarInstance, with a week on either side so that
 * the first and last weeks of the month are complete ("fromDate" / "toDate", yyyy-MM-dd).
 * While records load, the loading state goes to screenResource; reportLiveData keeps the report.
 */
class CalendarReportViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    ReportBaseViewModel<ZCCalendarReport>(application, savedStateHandle) {

    var cal: Calendar = GregorianCalendar()

    override fun onReportFetched(report: ZCCalendarReport) {
        super.onReportFetched(report)
        val instance = report.calendarInstance ?: Calendar.getInstance()
        report.setRecordsMonthYear(instance.get(Calendar.MONTH), instance.get(Calendar.YEAR))
        normalizeGroups(report)
    }

    /**
     * The views show one grid per group: an ungrouped calendar is one group without a header
     * (isEmptyGrouped), and a month without records still gets an empty group.
     */
    private fun normalizeGroups(report: ZCCalendarReport) {
        if (!report.isGrouped) {
            report.setIsGrouped(false, true, report.groupedListLinkNames)
        }
        if (report.groups.isEmpty()) {
            report.groups.add(ZCGroup(ArrayList()))
        }
    }

    fun fetchRecords(hasNetwork: Boolean, asyncProperties: AsyncProperties) {
        val report = reportFromLiveData ?: return
        val component = zcComponent ?: return
        val instance = (report.calendarInstance ?: Calendar.getInstance()).clone() as Calendar
        screenResource.value = Resource.loading(asyncProperties)
        viewModelScope.launch {
            try {
                val model = withContext(Dispatchers.IO) {
                    val params = ArrayList<BasicNameValuePair>()
                    ZOHOCreatorReportUtil.addCriteriaParamsForRecordsFetch(report, false, params)
                    params.addAll(getDateRangeParams(instance))
                    val query = ReportRequestQuery()
                    query.criteriaParams = params
                    ZOHOCreator.daggerAppComponent.reportRepository.getRecords(component, report, query, hasNetwork, hasNetwork)
                }
                report.addRecords(model)
                report.getRecords().let { if (it.isNotEmpty()) ZOHOCreatorReportUtil.setRecordSpecificCustomActionsInRecordActions(report, it) }
                report.setRecordsMonthYear(instance.get(Calendar.MONTH), instance.get(Calendar.YEAR))
                normalizeGroups(report)
                screenResource.value = Resource.success(null, asyncProperties)
                reportLiveData.value = Resource.success(ReportObjectHolder(report, false), asyncProperties)
            } catch (e: ZCException) {
                screenResource.value = Resource.failure(e, asyncProperties)
            }
        }
    }

    companion object {
        @JvmStatic
        fun getDateRangeParams(instance: Calendar): List<BasicNameValuePair> {
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val from = instance.clone() as Calendar
            from.set(Calendar.DAY_OF_MONTH, 1)
            from.add(Calendar.DATE, -7)
            val to = instance.clone() as Calendar
            to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH))
            to.add(Calendar.DATE, 7)
            return listOf(BasicNameValuePair("fromDate", format.format(from.time)), BasicNameValuePair("toDate", format.format(to.time)))
        }
    }
}
