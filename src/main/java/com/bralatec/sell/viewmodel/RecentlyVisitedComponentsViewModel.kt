/*
 * Loads the default workspace's applications and the visited components read from
 * ZCAccessedComponentsDb. The full list is kept in allComponents, and componentListForUI holds it
 * filtered by searchString. performSearch filters again in memory without a new fetch, and both
 * paths signal through requiredInfoUpdatedLiveData. A fetch reapplies the last search string, so a
 * refresh keeps the filter.
 */
package com.bralatec.sell.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bralatec.sell.AccessedComponents
import com.bralatec.sell.ZCAccessedComponentsDb
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch
import java.util.Locale

/** The visited components stored on the device (latest first), narrowed by the search string. */
class RecentlyVisitedComponentsViewModel(private val applicationInstance: Application) : BaseViewModel(applicationInstance) {

    val requiredInfoUpdatedLiveData = MutableLiveData<Resource<Boolean>>()

    var zcAppList: List<ZCApplication>? = null
        private set

    /**
     * Unfiltered, so clearing the search gives back every component.
     */
    private var allComponents: List<AccessedComponents> = emptyList()

    var componentListForUI: List<AccessedComponents>? = null
        private set

    var searchString: String? = null
        private set

    fun fetchRequiredInfo(asyncProperties: AsyncProperties) {
        asyncProperties.retryFun = { fetchRequiredInfo(asyncProperties) }
        viewModelScope.launch {
            // Results are held in locals and copied only after success, so a failed fetch keeps
            // the earlier lists.
            var apps: List<ZCApplication>? = null
            var visited: List<AccessedComponents> = emptyList()
            executeAsync(applicationInstance, asyncProperties, requiredInfoUpdatedLiveData) {
                val workSpace = ZOHOCreator.getWorkSpaceRepository().getDefaultWorkSpace()
                apps = ZOHOCreator.getApplicationList(workSpace, ZOHOCreator.getZCAppRepository().isAppListCacheAvailable(workSpace))
                visited = ZCAccessedComponentsDb.getAccessedComponentList(applicationInstance)
                true
            } ?: return@launch
            zcAppList = apps
            allComponents = visited
            // Reapplies the stored search to the fresh list.
            componentListForUI = filter(allComponents, searchString)
            requiredInfoUpdatedLiveData.postValue(Resource.success(true, asyncProperties))
        }
    }

    fun performSearch(searchString: String, asyncProperties: AsyncProperties) {
        this.searchString = searchString
        componentListForUI = filter(allComponents, searchString)
        // Signals with true just as a fetch does. value is set directly, so this must be called on
        // the main thread.
        requiredInfoUpdatedLiveData.value = Resource.success(true, asyncProperties)
    }

    private fun filter(list: List<AccessedComponents>, searchString: String?): List<AccessedComponents> {
        // A null or empty search returns the same list instance, unfiltered.
        if (searchString.isNullOrEmpty()) {
            return list
        }
        val query = searchString.lowercase(Locale.getDefault())
        return list.filter {
            // Matches on the component name or the application name, ignoring case in the default
            // locale, and a null name never matches. For example, "sal" matches application
            // "Sales".
            it.componentName?.lowercase(Locale.getDefault())?.contains(query) == true ||
                    it.appName?.lowercase(Locale.getDefault())?.contains(query) == true
        }
    }
}
