/*
 * Delivers a component's UI model to a LiveData. The holder cached on the component session is
 * reused; otherwise one is built off the main thread, cached on the session and then delivered.
 * Errors, including a missing session, go to the view model's screenResource and not to the target
 * LiveData.
 */
package com.zoho.creator.ui.base.zcmodelsession.android.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.InputData
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ZCComponentUIModelHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal object ComponentUIModelLoader {

    @JvmStatic
    fun <T : ZCComponentUIModelHolder> load(viewModel: ZCComponentContainerViewModel, liveData: MutableLiveData<T>, inputData: InputData?) {
        val asyncProperties = AsyncProperties(viewModel)
        val sessionInfo = viewModel.componentSessionInfo
        if (sessionInfo == null) {
            // With no session, the common error is reported with code 2 through postValue, so this
            // branch works from any thread.
            viewModel.screenResource.postValue(Resource.failure(ZCException(viewModel.getApplication<Application>().getString(R.string.commonerror_erroroccured), 2), asyncProperties))
            return
        }
        // A cached holder is posted as it is, so repeat calls never run the client helper again.
        // The cast is unchecked, so a holder of another type fails only where it is used.
        sessionInfo.componentUIModelHolder?.let {
            @Suppress("UNCHECKED_CAST")
            liveData.postValue(it as T)
            return
        }
        viewModel.viewModelScope.launch {
            try {
                val holder = withContext(Dispatchers.IO) {
                    // Building runs on the IO dispatcher; the session and the LiveData are updated
                    // back in viewModelScope, on the main thread.
                    viewModel.componentUIHolderClientHelper.getComponentUIModel(sessionInfo, inputData)
                }
                // The holder is cached before it is posted, so later loads for this session take
                // the cached branch above.
                sessionInfo.componentUIModelHolder = holder
                @Suppress("UNCHECKED_CAST")
                liveData.value = holder as T
            } catch (e: ZCException) {
                // Only a ZCException is caught and reported here.
                viewModel.screenResource.value = Resource.failure(e, asyncProperties)
            }
        }
    }
}
