package com.zoho.creator.ui.ar.interfaces

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.ui.ar.ARViewerFragment
import com.zoho.creator.ui.base.ar.model.ARViewerMode

/** What an [ARViewerFragment] tells the screen that holds it. */
interface ARViewerFragmentContainerHelper {
    fun onViewerModeChanged(fragment: ARViewerFragment, mode: ARViewerMode) {}

    /** The markerless viewer asks for the marker scan (the host calls startMarkerScanFragment). */
    fun onMarkerScanRequested(fragment: ARViewerFragment) {}

    /** The marker scan is closed (the host calls switchToDirectInput). */
    fun onMarkerScanClosed(fragment: ARViewerFragment) {}

    fun onModelLoaded(fragment: ARViewerFragment) {}

    fun onLoadFailed(fragment: ARViewerFragment, exception: ZCException?) {}
}
