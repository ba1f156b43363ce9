package com.zoho.creator.ui.base.theme.ui

import android.content.Context
import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.ui.base.theme.getZCAndroidTheme

/**
 * The UI settings of one ZCAndroidTheme. setTheme fills the defaults for light or dark mode;
 * applyTheme then takes the colours of the application's own theme.
 */
class ZCTheme {

    var titleBarThemeConfig = TitleBarThemeConfig()
        private set

    fun setTheme(isDarkMode: Boolean) {
        titleBarThemeConfig = TitleBarThemeConfig().apply {
            if (isDarkMode) {
                recordListingHeaderItemBorderColor = "#333333"
                recordListingHeaderItemBorderColorForBlack = "#333333"
            }
        }
    }

    fun applyTheme(appTheme: ZCAppTheme, isDarkMode: Boolean) {
        val textColor = toColorString(appTheme.textColorOnTheme)
        titleBarThemeConfig.apply {
            titleBarColor = toColorString(appTheme.themeColorCode)
            titleTextColor = textColor
            defaultBackButtonColor = textColor
            cancelButtonColor = textColor
            doneButtonColor = textColor
            menuIconColor = textColor
        }
    }

    companion object {

        private fun toColorString(color: Int) = String.format("#%06X", 0xFFFFFF and color)

        /** The theme's menu icon colour as "#RRGGBB", or "" when the theme sets none. */
        @JvmStatic
        fun getMenuIconColor(context: Context): String {
            return getZCAndroidTheme(context)?.uiThemeConfig?.titleBarThemeConfig?.menuIconColor ?: ""
        }

        /** The title text colour as "#RRGGBB", or "" when the context has no theme. */
        @JvmStatic
        fun getTitleBarTextColor(context: Context): String {
            return getZCAndroidTheme(context)?.uiThemeConfig?.titleBarThemeConfig?.titleTextColor ?: ""
        }
    }
}
