/*
 * Contract for a module that supplies the AR screen's activity class and builds the AR viewer
 * widget view for a fragment, from config, client helper and an optional state listener.
 */
package com.zoho.creator.ui.base.ar.interfaces

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.ar.model.ARViewerWidgetConfigData

interface ARModuleInterface {
    fun getARActivity(): Class<*>
    fun getARViewerWidgetLayout(activity: AppCompatActivity, fragment: Fragment, configData: ARViewerWidgetConfigData, clientHelper: ARViewerWidgetClientHelper, stateListener: ARViewerWidgetStateListener?): View
}
