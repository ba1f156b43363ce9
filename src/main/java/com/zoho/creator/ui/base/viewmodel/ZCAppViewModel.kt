package com.zoho.creator.ui.base.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCDemoUser
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.common.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * State shared by every screen of one application (see ZCAppViewModelStoreOwners): the demo user
 * the app is viewed as, and the section list reloaded after that user changes.
 */
class ZCAppViewModel(application: Application, val zcApp: ZCApplication) : BaseViewModel(application) {

    private val demoUserChangeRefreshLiveData = MutableLiveData<Resource<List<ZCSection>>>()

    val demoUserChangeRefreshNotifier: LiveData<Resource<List<ZCSection>>>
        get() = demoUserChangeRefreshLiveData

    /**
     * Views the app as demoUser (null: as the signed-in user), then reloads its section list from
     * the server and posts LOADING, then SUCCESS with the sections or ERROR.
     */
    fun changeDemoUser(demoUser: ZCDemoUser?) {
        zcApp.currentDemoUser = demoUser
        val asyncProperties = asyncProperties {}
        demoUserChangeRefreshLiveData.value = Resource.loading(asyncProperties)
        viewModelScope.launch {
            try {
                val sectionList = withContext(Dispatchers.IO) {
                    ZOHOCreator.getSectionListRepository().getSectionList(zcApp, true)
                }
                demoUserChangeRefreshLiveData.value = Resource.success(sectionList ?: emptyList(), asyncProperties)
            } catch (e: ZCException) {
                demoUserChangeRefreshLiveData.value = Resource.failure(e, asyncProperties)
            }
        }
    }
}
