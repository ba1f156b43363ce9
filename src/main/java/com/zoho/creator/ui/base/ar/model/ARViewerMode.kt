package com.zoho.creator.ui.base.ar.model

/**
 * AR places the model in the camera view; OBJECT shows it on its own.
 */
enum class ARViewerMode {
    AR, OBJECT
}
