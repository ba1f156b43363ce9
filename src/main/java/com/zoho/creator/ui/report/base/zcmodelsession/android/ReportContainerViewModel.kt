/*
 * Keeps the report for a container screen in the component session, reusing a stored holder or
 * building one through the report client helper, and lets callers swap in a newer report later.
 */
package com.zoho.creator.ui.report.base.zcmodelsession.android

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.zoho.creator.framework.businessusecase.ZCReportBusinessUtil
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ClientHelper
import com.zoho.creator.ui.report.base.zcmodelsession.helper.ReportComponentUIModelClientHelperImpl
import com.zoho.creator.ui.report.base.zcmodelsession.model.ReportInputData
import com.zoho.creator.ui.report.base.zcmodelsession.model.ReportUIModelHolder

open class ReportContainerViewModel(application: Application, savedStateHandle: SavedStateHandle) : ZCComponentContainerViewModel(application, savedStateHandle) {

    private val helper = ReportComponentUIModelClientHelperImpl()

    override fun getComponentUIHolderClientHelper(): ClientHelper {
        return helper
    }

    override fun getComponentUIModelHolder(): ReportUIModelHolder? {
        // Null passes through; a stored holder of another type makes this cast throw.
        return super.getComponentUIModelHolder() as ReportUIModelHolder?
    }

    fun initiateRequireReportObject(): LiveData<ReportUIModelHolder> {
        val liveData = MutableLiveData<ReportUIModelHolder>()
        val holder = getComponentUIModelHolder()
        if (holder != null) {
            // postValue dispatches to the main thread, so this may run on any thread, and an
            // observer attached after return still receives the value.
            liveData.postValue(holder)
        } else {
            var inputData:ReportInputData? = null
            // Without saved linked-view JSON, inputData stays null and the helper resolves the
            // report from the session's stored object alone.
            val json = getSavedStateBundleHelper().getString("LINKED_VIEW_JSON")
            if (json != null) {
                val loadedReportInfo = ZCReportBusinessUtil.parseJsonForReport(json)
                inputData = ReportInputData(loadedReportInfo)
            }
            // Nothing is posted here in this branch; the LiveData and the optional input are
            // handed to the inherited loader.
            requireComponentUIModelHolder(liveData,inputData)
        }
        return liveData
    }

    fun updateReportInComponentUIModelHolder(component:ZCComponent, report:ZCReport) {
        val sessionInfo = requireComponentSessionInfo(component)
        val holder = sessionInfo.componentUIModelHolder
        // The first call creates the holder; later calls replace only its report, so the session
        // keeps the same holder. The cast assumes any stored holder is a ReportUIModelHolder.
        if(holder == null) {
            sessionInfo.componentUIModelHolder = ReportUIModelHolder(report)
        }else {
            (holder as ReportUIModelHolder).report = report
        }
    }

}
