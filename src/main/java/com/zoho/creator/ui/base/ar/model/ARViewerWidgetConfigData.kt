package com.zoho.creator.ui.base.ar.model

/**
 * What an AR viewer widget shows, and the mode it starts in.
 */
class ARViewerWidgetConfigData(val inputData: ARViewerInputData, val initialMode: ARViewerMode = ARViewerMode.OBJECT)
