/*
 * Fetches the gallery's application list in the background and signals completion with true
 * through requiredInfoUpdatedLiveData. The screen then reads galleryAppList.
 */
package com.bralatec.sell.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.model.ZCGalleryApplication
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/** The applications of the gallery, fetched once per screen. */
class GalleryAppListViewModel(private val applicationInstance: Application) : BaseViewModel(applicationInstance) {

    val requiredInfoUpdatedLiveData = MutableLiveData<Resource<Boolean>>()

    var galleryAppList: List<ZCGalleryApplication>? = null
        private set

    fun fetchRequiredInfo(asyncProperties: AsyncProperties) {
        // Retry reruns the fetch with the same properties object.
        asyncProperties.retryFun = { fetchRequiredInfo(asyncProperties) }
        viewModelScope.launch {
            executeAsync(applicationInstance, asyncProperties, requiredInfoUpdatedLiveData) {
                // The field is assigned inside the background block, so it changes as soon as the
                // call returns, before success is posted.
                galleryAppList = ZOHOCreator.getGalleryApplicationList()
                true
            } ?: return@launch
            requiredInfoUpdatedLiveData.postValue(Resource.success(true, asyncProperties))
        }
    }
}
