/*
 * Fetches, in one background step, the applications of the user's default workspace and the
 * favourite components kept in the local record database. zcAppList and favoriteComponentsList are
 * set only after both reads succeed, and success is then signalled through requiredInfoLiveData,
 * so screens read the two fields after that signal.
 */
package com.bralatec.sell.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/** The user's applications (for the mark-favourites screen) and the favourite components stored on the device. */
class FavoritesViewModel(private val applicationInstance: Application) : BaseViewModel(applicationInstance) {

    val requiredInfoLiveData = MutableLiveData<Resource<Boolean>>()

    var zcAppList: ArrayList<ZCApplication>? = null
        private set

    var favoriteComponentsList: MutableList<ZCComponent>? = null
        private set

    fun fetchRequiredInfo(asyncProperties: AsyncProperties) {
        // Retry reruns the same fetch with the same properties object.
        asyncProperties.retryFun = { fetchRequiredInfo(asyncProperties) }
        viewModelScope.launch {
            // The results are held in locals and copied to the fields only after success, so a
            // failed fetch leaves the earlier lists as they were.
            var apps: ArrayList<ZCApplication>? = null
            var favorites: MutableList<ZCComponent>? = null
            executeAsync(applicationInstance, asyncProperties, requiredInfoLiveData) {
                val workSpace = ZOHOCreator.getWorkSpaceRepository().getDefaultWorkSpace()
                // The cached application list is used whenever a cache exists for that workspace.
                apps = ArrayList(ZOHOCreator.getApplicationList(workSpace, ZOHOCreator.getZCAppRepository().isAppListCacheAvailable(workSpace)))
                // Without a record database, the favourites become an empty list rather than null.
                favorites = ZOHOCreator.getRecordDBHelper()?.getFavoriteComponents()?.toMutableList() ?: mutableListOf()
                true
            } ?: return@launch
            zcAppList = apps
            favoriteComponentsList = favorites
            requiredInfoLiveData.postValue(Resource.success(true, asyncProperties))
        }
    }
}
