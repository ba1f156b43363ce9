package com.zoho.creator.ui.base.theme

import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.framework.model.ZCFontConfig

/**
 * The application's own light and dark theme colours (null when the app uses a preset theme) and
 * its font.
 */
class ZCAndroidThemeResources(val uiModeConfig: ZCAppUiModeConfig?, val fontConfig: ZCFontConfig?)
