package com.zoho.creator.ui.base.dynamicfeature

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

/**
 * Installs feature modules on demand; supplied by the app through UIProjectHelper.
 */
interface FeatureModuleHelper {
    fun isModuleInstalled(module: FeatureModule): Boolean
    fun installFeatureModule(module: FeatureModule, listener: FeatureModuleInstallStateListener?)

    /** Makes installed modules' code and resources reachable through the context. */
    fun installContext(context: Context): Boolean
    fun installActivity(activity: AppCompatActivity): Boolean
}
