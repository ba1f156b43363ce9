package com.zoho.creator.ui.report.map

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.type.ZCMapReport
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A map report: its records within the report's radius of its centre (latitude, longitude,
 * mapRadius, distanceUnit; taken from the component until changed).
 */
class MapReportViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    ReportBaseViewModel<ZCMapReport>(application, savedStateHandle) {

    override fun onReportFetched(report: ZCMapReport) {
        super.onReportFetched(report)
        val component = zcComponent ?: return
        if (report.latitude == 0.0 && report.longitude == 0.0) {
            report.latitude = component.latitude
            report.longitude = component.longitude
            report.mapRadius = component.mapRadius
            report.distanceUnit = component.distanceUnit
        }
    }

    /** Fetches the records within radius of the centre; the report (same object) is posted again. */
    fun fetchRecords(latitude: Double, longitude: Double, radius: String, hasNetwork: Boolean, asyncProperties: AsyncProperties) {
        val report = reportFromLiveData ?: return
        val component = zcComponent ?: return
        report.latitude = latitude
        report.longitude = longitude
        report.mapRadius = radius
        screenResource.value = Resource.loading(asyncProperties)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { report.reloadRecords(hasNetwork, hasNetwork, component) }
                screenResource.value = Resource.success(null, asyncProperties)
                reportLiveData.value = Resource.success(ReportObjectHolder(report, false), asyncProperties)
            } catch (e: ZCException) {
                screenResource.value = Resource.failure(e, asyncProperties)
            }
        }
    }
}
