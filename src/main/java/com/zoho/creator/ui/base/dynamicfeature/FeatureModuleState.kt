package com.zoho.creator.ui.base.dynamicfeature

/**
 * Install progress of a feature module. Byte counts are given as (total, downloaded).
 */
sealed class FeatureModuleState {

    object Installed : FeatureModuleState()

    class Downloading(val totalBytes: Int, val downloadedBytes: Int) : FeatureModuleState()

    class Installing(val totalBytes: Int, val downloadedBytes: Int) : FeatureModuleState()

    class InstallError(val error: FeatureModuleInstallError) : FeatureModuleState()
}
