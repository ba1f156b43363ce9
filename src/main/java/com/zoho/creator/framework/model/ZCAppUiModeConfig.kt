package com.zoho.creator.framework.model

/**
 * The custom theme colours of an application for light and dark mode, and its preferred mode.
 */
data class ZCAppUiModeConfig(val lightTheme: ZCAppTheme, val darkTheme: ZCAppTheme, val prefTheme: ThemeOptions)
