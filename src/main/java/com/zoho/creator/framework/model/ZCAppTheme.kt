package com.zoho.creator.framework.model

/**
 * One colour set of an application theme, as ARGB colour ints.
 */
data class ZCAppTheme(val themeColorCode: Int, val textColorOnTheme: Int)
