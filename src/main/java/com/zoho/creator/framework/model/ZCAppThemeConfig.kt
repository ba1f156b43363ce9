package com.zoho.creator.framework.model

/**
 * The custom colours and font of an application; either part may be absent.
 */
data class ZCAppThemeConfig(val uiModeConfig: ZCAppUiModeConfig?, val fontConfig: ZCFontConfig?)
