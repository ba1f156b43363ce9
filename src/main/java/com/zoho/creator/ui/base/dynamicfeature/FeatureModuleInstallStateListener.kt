/*
 * Receives each install progress update for a feature module.
 */
package com.zoho.creator.ui.base.dynamicfeature

interface FeatureModuleInstallStateListener {
    fun onFeatureModuleStateUpdated(module: FeatureModule, state: FeatureModuleState)
}
