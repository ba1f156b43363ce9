package com.zoho.creator.framework.model

/**
 * The font an application uses; isCustomFont marks a font uploaded by the application owner.
 */
data class ZCFontConfig(val fontName: String, val fontVersion: String, val isCustomFont: Boolean)
