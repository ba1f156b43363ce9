package com.zoho.creator.ui.base.ar.interfaces

/**
 * Supplied by the screen hosting an AR viewer widget for the viewer's downloads.
 */
interface ARViewerWidgetClientHelper : ARClientHelper
