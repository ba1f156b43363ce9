package com.zoho.creator.framework.utils

import android.graphics.Color
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.model.AppDetailsInSection
import com.zoho.creator.framework.model.AppInfoInSectionList
import com.zoho.creator.framework.model.PresetThemeColors
import com.zoho.creator.framework.model.ProductionAppDetails
import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ThemeOptions
import com.zoho.creator.framework.model.ZCAppFeatures
import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.framework.model.ZCAppThemeConfig
import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCFontConfig
import com.zoho.creator.framework.model.ZCTranslation
import com.zoho.creator.framework.model.components.ZCComponentType
import org.json.JSONObject

class JSONParserNew {
    companion object {

        private fun parseAppInfoJsonObj(
            appObject: JSONObject,
            app: ZCApplication
        ): AppInfoInSectionList {
            // Production details exist only when both the link name and the id are present. One
            // key alone yields null.
            val productionAppDetails = if (appObject.has("prod_link_name") && appObject.has("prod_application_id")) {
                val prodLinkName = appObject.getString("prod_link_name")
                val prodAppId = appObject.getString("prod_application_id")
                ProductionAppDetails(prodAppId, prodLinkName)
            } else {
                null
            }
            
            // Each missing key falls back to the value already held by the application.
            val appDetails = AppDetailsInSection(
                appObject.optString("workspace_id", app.workspaceId),
                appObject.optString("workspace_name", app.appOwner),
                appObject.optString("application_id", app.applicationID),
                appObject.optString("link_name", app.appLinkName),
                appObject.optString("application_name", app.appName)
            )

            val isConnectionRef = appObject.optBoolean("is_connection_referenced", false)
            
            // Unknown layout types fall back to 1
            val layoutType = if (appObject.has("layout_type")) {
                val lt = appObject.getInt("layout_type")
                if (lt == 1 || lt == 3 || lt == 100 || lt == 5 || lt == 6) {
                    lt
                } else {
                    1
                }
            } else {
                1
            }

            val themeObj = appObject.optJSONObject("theme")
            var appThemeConfig: ZCAppThemeConfig? = null
            var intAppThemeColor = 1

            if (themeObj != null) {
                val appUiModeConfig = if (themeObj.optBoolean("is_custom_color_enabled", false)) {
                    val customColorObj = themeObj.optJSONObject("theme_color_details")
                    if (customColorObj != null) {
                        val themeColor = customColorObj.optString("theme_color", "")
                        val darkThemeColor = customColorObj.optString("dark_theme_color", "")
                        val themeFontColor = customColorObj.optString("theme_font_color", "#FFFFFF")
                        val darkThemeFontColor = customColorObj.optString("dark_theme_font_color", "#FFFFFF")

                        val themeColorCode = ThemeOptions.NONE
                        // Both the light and the dark background colors must be present, or no
                        // custom mode config is built. Missing font colors default to white.
                        // Color.parseColor throws IllegalArgumentException on a string it cannot
                        // parse, so a malformed color aborts the whole parse.
                        if (themeColor.isNotEmpty() && darkThemeColor.isNotEmpty()) {
                            val lightTheme = ZCAppTheme(Color.parseColor(themeColor), Color.parseColor(themeFontColor))
                            val darkTheme = ZCAppTheme(Color.parseColor(darkThemeColor), Color.parseColor(darkThemeFontColor))
                            ZCAppUiModeConfig(lightTheme, darkTheme, themeColorCode)
                        } else null
                    } else null
                } else {
                    val themeColorCode = themeObj.optInt("color", 1)
                    // Preset color codes outside 1..9 fall back to 1. For example, a color of 12
                    // becomes 1.
                    intAppThemeColor = if (themeColorCode in 1..9) themeColorCode else 1
                    null
                }

                val customFontConfig = if (themeObj.has("font_details")) {
                    // getJSONObject throws JSONException if font_details is present but is not an
                    // object.
                    val fontDetails = themeObj.getJSONObject("font_details")
                    val customFont = fontDetails.optBoolean("is_custom_font", false)
                    val fontName = fontDetails.optString("font_name")
                    val version = fontDetails.optString("font_version")
                    // An empty font name or the literal "default" means no font config.
                    if (fontName.isNotEmpty() && fontName != "default") {
                        ZCFontConfig(fontName, version, customFont)
                    } else null
                } else null

                // A theme config is built only if a custom color mode or a custom font was parsed.
                if (appUiModeConfig != null || customFontConfig != null) {
                    if (appUiModeConfig != null) {
                        // 11 marks a custom theme color
                        intAppThemeColor = 11
                    }
                    appThemeConfig = ZCAppThemeConfig(appUiModeConfig, customFontConfig)
                }
            }

            // The app icon background color decides the theme color only when the response carries
            // no theme object at all. A theme object with no usable colors leaves the value at 1.
            if (themeObj == null && app.appIconBgColor != null) {
                intAppThemeColor = PresetThemeColors.getIntForThemeColorCode(app.appIconBgColor!!)
            }

            // --- PARSE ZCTranslation ---
            var translationConfig: ZCTranslation? = null
            val languageObj = appObject.optJSONObject("language")
            if (languageObj != null) {
                // A missing type defaults to 2, and it is stored as a string.
                val langType = languageObj.optInt("type", 2)
                val langList = ArrayList<ZCTranslation.LanguageConfiguration>()
                // Parse Value Array
                val valuesArray = languageObj.optJSONArray("value")
                if (valuesArray != null) {
                    for (i in 0 until valuesArray.length()) {
                        val langObj = valuesArray.optJSONObject(i)
                        if (langObj != null) {
                            val langName = langObj.optString("name")
                            val isRTL = langObj.optBoolean("isRTL", false)
                            if (langName.isNotBlank()) {
                                langList.add(ZCTranslation.LanguageConfiguration(langName, isRTL))
                            }
                        }
                    }
                }
                // Parse Default Choice
                val defaultChoice = languageObj.optString("default_choice", "")
                // Create Config Object
                if (langType == 1 || langList.isNotEmpty()) {
                    translationConfig = ZCTranslation(langType.toString(), langList, defaultChoice)
                }
            }
            return AppInfoInSectionList(
                appDetails,
                productionAppDetails,
                isConnectionRef,
                layoutType,
                intAppThemeColor,
                appThemeConfig,
                translationConfig
            )
        }
        
        @JvmStatic
        fun processSectionListInfo(sectionListInfo: SectionListInfo) {
            val appBasicInfo: AppInfoInSectionList? = sectionListInfo.appInfoWithoutSections?.appInfo
            val appFeatures: ZCAppFeatures? = sectionListInfo.appInfoWithoutSections?.appFeatures
            
            if (appFeatures != null) {
                // The build restriction must clear the flag before the loop below, so no component
                // gets marked for offline storage.
                if (ZOHOCreator.getBuildConfiguration().restrictOffline) {
                    appFeatures.isOfflineSupported = false
                }
                
                val sectionsList = sectionListInfo.sectionList
                if (appFeatures.isOfflineSupported && sectionsList != null) {
                    for (section in sectionsList) {
                        if (!section.isHidden && !section.isAllComponentsHidden()) {
                             for (component in section.componentsWithSameInstance) {
                                  // Forms, hidden components and components in hidden sections are
                                  // never marked. The flag is only ever set to true here, never
                                  // reset.
                                  if (!component.isComponentHidden() && component.type != ZCComponentType.FORM)
                                       component.shouldStoredInOffline = true
                             }
                        }
                    }
                }
            }
            
            if (appBasicInfo != null) {
                if (ZOHOCreator.isBookingsService()) {
                     appBasicInfo.themeColor = 10
                }
                val appConfig = ZOHOCreator.getAppConfig()
                if (appConfig is PortalAppConfig && "portalowner" == appConfig.portal.sharedBy
                    && "portal-app" == appConfig.portal.appLinkName
                ) {
                    // This runs after the bookings override, so a portal owner's portal app gets
                    // 1000 even under the bookings service.
                    appBasicInfo.themeColor = 1000
                }
            }
        }
    }
}
