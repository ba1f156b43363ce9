/*
 * Loads the section list of zcApp in the background and reports the outcome through
 * requiredInfoFetchLiveData as a one-shot event wrapping a success or failure resource. zcApp must
 * be assigned before fetchRequiredInfo is called, since it is lateinit.
 */
package com.bralatec.sell.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.bralatec.sell.utils.ApplicationDashboardUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCAppContainerViewModel
import kotlinx.coroutines.launch

class ApplicationSplashViewModel(application: Application, savedStateHandle: SavedStateHandle) : ZCAppContainerViewModel(application, savedStateHandle) {

    /**
     * Filled only by a successful fetchRequiredInfo.
     */
    var sectionList: List<ZCSection>?= null
    val requiredInfoFetchLiveData = MutableLiveData<ViewModelEvent<Resource<Boolean>>>()

    lateinit var zcApp : ZCApplication
    var isOfflineSectionListLoaded = false
        internal set

    fun fetchRequiredInfo(asyncProperties: AsyncProperties){
        viewModelScope.launch {
            val application = getApplication<Application>()
            // On a ZCException the failure event is posted from inside the block and null is
            // returned, so no success event follows. On success, sectionList is set before true is
            // returned.
            val isGetRequiredInfoSuccessful = executeAsync(application, asyncProperties, null, doInBack = {
                try {
                    sectionList = ApplicationDashboardUtil.getSectionListForUser(application, zcApp, isNetworkAvailable = ZCBaseUtil.isNetworkAvailable(application), false)
                    true
                }catch (e : ZCException){
                    requiredInfoFetchLiveData.postValue(ViewModelEvent(Resource.failure(e, asyncProperties)))
                    null
                }
            })

            // Only a non-null result posts success, so each call posts exactly one event for a
            // ZCException.
            isGetRequiredInfoSuccessful?.let {
                requiredInfoFetchLiveData.postValue(ViewModelEvent(Resource.success(it, asyncProperties)))
            }
        }
    }

}
