/*
 * Told when an AR viewer widget switches mode or hits an error.
 */
package com.zoho.creator.ui.base.ar.interfaces

import com.zoho.creator.ui.base.ar.model.ARViewerError
import com.zoho.creator.ui.base.ar.model.ARViewerMode

interface ARViewerWidgetStateListener {
    fun onViewerModeChanged(mode: ARViewerMode)
    fun onError(error: ARViewerError)
}
