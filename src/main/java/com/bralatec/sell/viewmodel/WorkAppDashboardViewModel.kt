package com.bralatec.sell.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bralatec.sell.MobileUtil

/**
 * The dashboard of a work app: while its owner has not completed the app's setup, the section
 * list is not fetched.
 */
class WorkAppDashboardViewModel(application: Application) : ApplicationDashboardViewModel(application) {

    private val workAppSetupCompleted = MutableLiveData<Boolean>()

    fun getWorkAppSetupCompleted(): LiveData<Boolean> = workAppSetupCompleted

    override suspend fun interceptSectionListFetch(): Boolean {
        val isSetupPending = MobileUtil.isNeedToCheckWorkAppSetupCompletion(getApplication(), zcApp, zohoUser)
        workAppSetupCompleted.postValue(!isSetupPending)
        return isSetupPending
    }
}
