package com.zoho.creator.ui.base.theme

import android.content.Context
import android.content.ContextWrapper

/**
 * The ZCAndroidTheme of the nearest ZCThemeSupportActivity or ZCThemeContextWrapper that the
 * context wraps, or null when there is none.
 */
fun getZCAndroidTheme(context: Context?): ZCAndroidTheme? = when (context) {
    is ZCThemeSupportActivity -> context.zcTheme
    is ZCThemeContextWrapper -> context.zcTheme
    is ContextWrapper -> getZCAndroidTheme(context.baseContext)
    else -> null
}

@JvmName("getZCAndroidThemeOf")
fun Context.getZCAndroidTheme(): ZCAndroidTheme? = getZCAndroidTheme(this)

val Context.zCAndroidTheme: ZCAndroidTheme?
    @JvmName("getZCAndroidThemeProperty")
    get() = getZCAndroidTheme(this)

/**
 * Marks the context's current theme as the dashboard theme, whose title bar follows the dashboard
 * colours. A later setTheme builds a new ZCAndroidTheme, so this is applied again after it.
 */
fun setDashboardTheme(context: Context) {
    getZCAndroidTheme(context)?.uiThemeConfig?.titleBarThemeConfig?.isDashBoardTheme = true
}

@JvmName("setDashboardThemeOf")
fun Context.setDashboardTheme() = setDashboardTheme(this)
