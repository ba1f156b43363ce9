/*
 * Dashboard container for the app-based model that allows the model to be initialized partially.
 */
package com.bralatec.sell.sectionlist

import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.BundleHelper
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.impl.ZCAppBasedContainerImpl

class ApplicationDashboardZCAppContainerImpl(bundleHelper: BundleHelper) : ZCAppBasedContainerImpl(bundleHelper) {

    private val isModelCanInitializePartially = true

    /**
     * Both this and isPartialInitializationOkay return true, so partial initialization is always
     * allowed.
     */
    override fun isModelCanInitializePartially(): Boolean {
        return isModelCanInitializePartially
    }

    override fun isPartialInitializationOkay(): Boolean {
        return true
    }
}
