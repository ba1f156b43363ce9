/*
 * Starts feature module installs through the project's feature module helper and republishes each
 * reported state on the module's LiveData. The installingModules set keeps one install request per
 * module running until it reaches Installed or InstallError. Observers, such as FeatureModuleUtil,
 * watch that LiveData and react to the states it posts.
 */
package com.zoho.creator.ui.base.dynamicfeature

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.viewmodel.BaseViewModel

class FeatureModuleStateViewModel(private val application: Application) : BaseViewModel(application) {
    private val arModuleInstallState by lazy { MutableLiveData<FeatureModuleState>() }
    private  val installingModules = HashSet<FeatureModule>()

    fun installFeatureModule(module : FeatureModule) {
        // The add returns false if the module is already installing, so a repeated call is ignored
        // while the first listener keeps posting to the same LiveData.
        if (!installingModules.add(module)) {
            return
        }
        installFeatureModule(application, module, object : FeatureModuleInstallStateListener{
            override fun onFeatureModuleStateUpdated(
                module: FeatureModule,
                state: FeatureModuleState
            ) {
                // Only terminal states free the module, so a later call after an error can start a
                // retry.
                if (state is FeatureModuleState.Installed || state is FeatureModuleState.InstallError) {
                    installingModules.remove(module)
                }
                // postValue hands the state to the main thread, so updates that arrive in quick
                // succession may reach observers only as the latest one.
                getLiveDataForModule(module)?.postValue(state)
            }
        })
    }

    /**
     * Only AR has a LiveData; for MAP this returns null, so its states are dropped and callers
     * register no observer.
     */
    fun getLiveDataForModule(module: FeatureModule):MutableLiveData<FeatureModuleState>? {
        if (module == FeatureModule.AR) {
            return arModuleInstallState
        } else {
            return null
        }
    }
    private fun installFeatureModule(
        context: Context,
        module: FeatureModule,
        listener:FeatureModuleInstallStateListener
    ) {
        val featureModuleHelper = ZCBaseDelegate.getHelper(UIProjectHelper::class.java).getFeatureModuleHelper(context)
        return featureModuleHelper.installFeatureModule(module,listener)
    }
}
