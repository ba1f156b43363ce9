/*
 * Works out the primary colours and UI theme config for a context. If the resources carry a
 * UI-mode config, its light or dark theme is picked by the context's dark mode and applied to
 * uiThemeConfig. Otherwise the colours are read from the AppThemeStyle attributes of the context's
 * current theme. The secondary constructor builds those resources from a ZCApplication through the
 * companion helper.
 */
package com.zoho.creator.ui.base.theme

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.isDarkModeApplied
import com.zoho.creator.ui.base.theme.ui.ZCTheme

class ZCAndroidTheme(context: Context, themeResources: ZCAndroidThemeResources) {

    val resources = themeResources
    val uiThemeConfig: ZCTheme = ZCTheme()
    val colorPrimary: Int
    val textColorOnPrimary: Int
    val colorPrimaryForText: Int
    val fontConfig = themeResources.fontConfig

    init {
        val isDarkModeEnabled = context.isDarkModeApplied()
        // This runs in both branches; in the config branch applyTheme then layers the chosen light
        // or dark theme on top.
        uiThemeConfig.setTheme(isDarkModeEnabled)
        val uiModeConfig = themeResources.uiModeConfig
        if(uiModeConfig != null){
            var uiTheme  = uiModeConfig.lightTheme
            if(context.isDarkModeApplied()){
                uiTheme = uiModeConfig.darkTheme
            }
            colorPrimary = uiTheme.themeColorCode
            // With a UI-mode config, text uses the same colour as the primary. The attribute
            // branch reads a separate attribute for it.
            colorPrimaryForText = colorPrimary
            textColorOnPrimary = uiTheme.textColorOnTheme
            uiThemeConfig.applyTheme(uiTheme,isDarkModeEnabled)
        } else {
            // Attributes resolve against the context's current theme, so the style must already be
            // applied. The TypedArray is recycled once all three colours are read.
            val typedArray: TypedArray = context.obtainStyledAttributes(R.styleable.AppThemeStyle)
            // Both primary colours fall back to theme_color_one when the style leaves them unset;
            // the colour on primary falls back to white.
            colorPrimary = typedArray.getColor(R.styleable.AppThemeStyle_appThemeColor, ContextCompat.getColor(context, R.color.theme_color_one))
            colorPrimaryForText = typedArray.getColor(R.styleable.AppThemeStyle_appThemeTextColor, ContextCompat.getColor(context, R.color.theme_color_one))
            textColorOnPrimary = typedArray.getColor(R.styleable.AppThemeStyle_colorOnAppTheme, Color.WHITE)
            typedArray.recycle()
        }
    }

    constructor(context: Context, application: ZCApplication?) : this(context, getAndroidThemeResourcesFromZCApplication(application))

    companion object{
        private fun getAndroidThemeResourcesFromZCApplication(application: ZCApplication?): ZCAndroidThemeResources{
            val fontConfig = application?.themeConfig?.fontConfig
            // The ui mode config is only taken when the app's theme colour is 11
            if(application != null && application.themeColor == 11){
                val uiModeConfig = application.themeConfig?.uiModeConfig
                return ZCAndroidThemeResources(uiModeConfig, fontConfig)
            }
            // A null application, or any other themeColor, gives attribute-based colours but still
            // keeps the app's font config if there is one.
            return ZCAndroidThemeResources(null, fontConfig)
        }
    }
}
