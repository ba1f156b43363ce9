package com.zoho.creator.ui.report.pivot

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.type.ZCPivotReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A pivot report: fetched like the other reports; its data is the URL of the rendered pivot
 * (ZCPivotReport.urlString).
 */
class PivotReportViewModel(application: Application) : BaseViewModel(application) {

    var zcComponent: ZCComponent? = null
    val reportLiveData = MutableLiveData<Resource<ZCPivotReport>>()

    val report: ZCPivotReport?
        get() = reportLiveData.value?.data

    fun fetchReport(hasNetwork: Boolean, asyncProperties: AsyncProperties) {
        val component = zcComponent ?: return
        reportLiveData.value = Resource.loading(asyncProperties)
        viewModelScope.launch {
            try {
                val fetched = withContext(Dispatchers.IO) {
                    ZOHOCreator.daggerAppComponent.reportRepository.getReport(component, hasNetwork, hasNetwork)
                }
                val pivot = fetched as? ZCPivotReport
                    ?: throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "Not a pivot report")
                reportLiveData.value = Resource.success(pivot, asyncProperties)
            } catch (e: ZCException) {
                reportLiveData.value = Resource.failure(e, asyncProperties)
            }
        }
    }
}
