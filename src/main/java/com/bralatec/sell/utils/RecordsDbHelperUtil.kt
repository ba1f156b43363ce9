/*
 * Converts an app's section-level settings (layout, theme color, connection flag, translation,
 * theme and font config, production app link, offline support) to a flat JSON object and rebuilds
 * them from that JSON text. constructSectionCommonInfoJson writes the keys, and the private
 * helpers build the nested TRANSLATION, THEME_CONFIG and PRODUCTION_APP_DETAILS objects.
 * getAppDetailsFromJson reads the same keys back, so key names must match on both sides. Workspace
 * and app identity are not stored in the JSON; the reader takes them as parameters.
 */
package com.bralatec.sell.utils

import com.bralatec.sell.RecordsDBHelper
import com.zoho.creator.framework.model.AppDetailsInSection
import com.zoho.creator.framework.model.AppDetailsWithoutSections
import com.zoho.creator.framework.model.AppInfoInSectionList
import com.zoho.creator.framework.model.ProductionAppDetails
import com.zoho.creator.framework.model.ZCAppFeatures
import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.framework.model.ZCAppThemeConfig
import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.framework.model.ZCFontConfig
import com.zoho.creator.framework.model.ZCTranslation
import org.json.JSONException
import org.json.JSONObject

object RecordsDbHelperUtil {

    /**
     * A null appInfo or appFeatures leaves its keys out, so reading the JSON back falls to the
     * reader's defaults: layout 1, theme color 1, offline false, connection false.
     */
    fun constructSectionCommonInfoJson(appDetails: AppDetailsWithoutSections): JSONObject {
        val jobject = JSONObject()
        try {
            val appInfo = appDetails.appInfo
            if (appInfo != null) {
                jobject.put("LAYOUT_TYPE", appInfo.layoutType)
                jobject.put("THEME_COLOR", appInfo.themeColor)
                jobject.put(
                    "IS_CONNECTION_REFERENCED",
                    appInfo.isConnectionReferenced
                )
                // The helper returns null for an empty language list, and putting a null value
                // into an org.json JSONObject removes the key, so no TRANSLATION entry is written
                // in that case.
                if (appInfo.translation != null) {
                    val translation = getTranslationConfigJson(appInfo.translation!!)
                    jobject.put("TRANSLATION", translation)
                }

                val themeConfigInfo = appInfo.themeConfig
                if (themeConfigInfo != null) {
                    val themeJson = getThemeConfigJson(themeConfigInfo)
                    jobject.put("THEME_CONFIG", themeJson)
                }

                val productionAppDetails = appInfo.prodAppDetails
                // Production details are written only when they name a different app id than this
                // app. When the ids match, the key is left out and the reader returns null
                // prodAppDetails.
                if (productionAppDetails != null && productionAppDetails.appId != appInfo.appDetails.appId) {
                    val productionAppDetailsjson = getProductionAppDetails(productionAppDetails)
                    jobject.put("PRODUCTION_APP_DETAILS", productionAppDetailsjson)
                }
            }
            val appFeatures = appDetails.appFeatures
            if (appFeatures != null) {
                jobject.put("IS_OFFLINE_SUPPORTED", appFeatures.isOfflineSupported)
            }
        } catch (e: JSONException) {
            // The exception is swallowed, and any keys put before the failure remain in the
            // returned object.
            e.printStackTrace()
        }
        return jobject
    }

    @Throws(JSONException::class)
    private fun getTranslationConfigJson(translation: ZCTranslation): JSONObject? {
        val list = translation.languagesList
        if (list.isNotEmpty()) {
            val jsonObject = JSONObject()
            jsonObject.put("Type", translation.translationType)
            if (translation.translationType == "3") {
                jsonObject.put("Default_Lang", translation.defaultLanguage)
            } else {
                jsonObject.put(
                    "Value",
                    list[0]
                )
            }
            return jsonObject
        }
        return null
    }

    @Throws(JSONException::class)
    private fun getThemeConfigJson(config: ZCAppThemeConfig): JSONObject? {
        val themeColorConfig = config.uiModeConfig
        val fontConfig = config.fontConfig

        var themeColorJson: JSONObject? = null
        var fontJson: JSONObject? = null
        if (themeColorConfig != null) {
            themeColorJson = JSONObject()
            themeColorJson.put("THEME_COLOR_INT", themeColorConfig.lightTheme.themeColorCode)
            themeColorJson.put(
                "THEME_FONT_COLOR_INT",
                themeColorConfig.lightTheme.textColorOnTheme
            )
            themeColorJson.put(
                "DARK_THEME_COLOR_INT",
                themeColorConfig.darkTheme.themeColorCode
            )
            themeColorJson.put(
                "DARK_THEME_FONT_COLOR_INT",
                themeColorConfig.darkTheme.textColorOnTheme
            )
            // The preferred theme is stored as a string, and the reader reverses it with
            // convertStringToThemeOptions.
            themeColorJson.put("PREFERRED_THEME", RecordsDBHelper.DBConstants.convertThemeOptionsToString(themeColorConfig.prefTheme))
        }
        if (fontConfig != null) {
            fontJson = JSONObject()
            fontJson.put("FONT_FAMILY", fontConfig.fontName)
            fontJson.put("FONT_VERSION", fontConfig.fontVersion)
            fontJson.put("IS_CUSTOM_FONT", fontConfig.isCustomFont)
        }
        val themeJson = JSONObject()
        themeJson.put("THEME_COLOR_CONFIG", themeColorJson)
        themeJson.put("FONT_CONFIG", fontJson)
        // When both configs are null, both puts drop their keys, the length is 0, and null is
        // returned, so the caller writes no THEME_CONFIG.
        return if (themeJson.length() > 0) themeJson else null
    }


    /**
     * Stored as a nested object under PRODUCTION_APP_DETAILS, which getAppDetailsFromJson reads back.
     */
    @Throws(JSONException::class)
    private fun getProductionAppDetails(appDetails: ProductionAppDetails): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("APPLICATION_ID", appDetails.appId)
        jsonObject.put("APP_LINK_NAME", appDetails.appLinkName)
        return jsonObject
    }

    /**
     * A null or empty string returns null without parsing. Missing top-level keys get defaults.
     * Malformed JSON, or a nested object without its required keys, throws JSONException, and the
     * whole result becomes null.
     */
    fun getAppDetailsFromJson(
        workspaceId: String,
        workspaceName: String,
        appId: String,
        appLinkName: String,
        appDisplayName: String,
        jsonObject: String?,
    ): AppDetailsWithoutSections? {
        if (jsonObject.isNullOrEmpty())
            return null

        try {
            val jobject = JSONObject(jsonObject)
            val layoutType = if (jobject.has("LAYOUT_TYPE")) {
                jobject.getInt("LAYOUT_TYPE")
            } else {
                1
            }
            val themeColor = if (jobject.has("THEME_COLOR")) {
                jobject.getInt("THEME_COLOR")
            } else {
                1
            }
            val isOfflineSupported = if (jobject.has("IS_OFFLINE_SUPPORTED")) {
                jobject.getBoolean("IS_OFFLINE_SUPPORTED")
            } else {
                false
            }


            // Without "Type" the translation is null even if other keys exist. The language list
            // holds at most one entry, built from "Value", and the default language falls back to
            // an empty string. For example, {"Type":"3","Default_Lang":"x"} gives type "3", an
            // empty list and default "x".
            val zcTranslation: ZCTranslation? = if ((jobject.has("TRANSLATION"))) {
                val translationJSON = jobject.getJSONObject("TRANSLATION")
                var languageConfigList: ArrayList<ZCTranslation.LanguageConfiguration>
                val translationType =
                    if (translationJSON.has("Type")) translationJSON.getString(
                        "Type"
                    ) else null
                languageConfigList = ArrayList(1)
                if (translationJSON.has("Value")) {
                    languageConfigList.add(
                        ZCTranslation.LanguageConfiguration(
                            languageText = translationJSON.optString(
                                "Value",
                                ""
                            ),
                            isEnabledForWeb = false
                        )
                    )
                }
                val defaultLanguage =
                    if (translationJSON.has("Default_Lang")) translationJSON.getString(
                        "Default_Lang"
                    ) else ""
                translationType?.let {
                    ZCTranslation(
                        translationType = it,
                        languagesList = languageConfigList,
                        defaultLanguage = defaultLanguage
                    )
                } ?: null
            } else {
                null
            }

            val isConnectionReferenced = if (jobject.has("IS_CONNECTION_REFERENCED")) {
                jobject.getBoolean("IS_CONNECTION_REFERENCED")
            } else {
                false
            };

            val zcAppThemeConfig: ZCAppThemeConfig? = if (jobject.has("THEME_CONFIG")) {

                val themeConfigJSON = jobject.getJSONObject("THEME_CONFIG")

                // All five color and theme keys are read with strict getters. If any one is
                // absent, a JSONException is thrown and the whole read returns null instead of a
                // partial config.
                val zcThemeColorConfiguration: ZCAppUiModeConfig? = if (themeConfigJSON.has("THEME_COLOR_CONFIG")) {
                    val themeColorConfigJSON = themeConfigJSON.getJSONObject("THEME_COLOR_CONFIG")
                    val lightThemeColorCode = themeColorConfigJSON.getInt("THEME_COLOR_INT")
                    val lightThemeFontColorCode = themeColorConfigJSON.getInt("THEME_FONT_COLOR_INT")
                    val darkThemeColorCode = themeColorConfigJSON.getInt("DARK_THEME_COLOR_INT")
                    val darkThemeFontColorCode = themeColorConfigJSON.getInt("DARK_THEME_FONT_COLOR_INT")
                    val prefTheme = RecordsDBHelper.DBConstants.convertStringToThemeOptions(themeColorConfigJSON.getString("PREFERRED_THEME"))
                    val lightTheme = ZCAppTheme(lightThemeColorCode, lightThemeFontColorCode)
                    val darkTheme= ZCAppTheme(darkThemeColorCode, darkThemeFontColorCode)
                    ZCAppUiModeConfig(lightTheme, darkTheme, prefTheme)
                }
                else {
                    null
                }

                val zcFontConfig = if (themeConfigJSON.has("FONT_CONFIG")) {
                    val fontConfigJSON = themeConfigJSON.getJSONObject("FONT_CONFIG")
                    // All three font keys are required, just like the color keys.
                    val fontFamily = fontConfigJSON.getString("FONT_FAMILY")
                    val fontVersion = fontConfigJSON.getString("FONT_VERSION")
                    val isCustomFont = fontConfigJSON.getBoolean("IS_CUSTOM_FONT")
                    ZCFontConfig(fontName = fontFamily, fontVersion = fontVersion, isCustomFont = isCustomFont)
                }else{
                    null
                }
                // A THEME_CONFIG object that has neither nested key still yields a null theme
                // config.
                if(zcThemeColorConfiguration!=null || zcFontConfig!=null)
                    ZCAppThemeConfig(zcThemeColorConfiguration, zcFontConfig)
                else
                    null
            }
            else {
                null
            }

            // Both the id and the link name must be present. If either is missing, the read fails
            // as a whole.
            val productionAppDetails= if(jobject.has("PRODUCTION_APP_DETAILS")){
                val productionApplicationDetails= jobject.getJSONObject("PRODUCTION_APP_DETAILS")
                val applicationId = productionApplicationDetails.getString("APPLICATION_ID")
                val appLinkName = productionApplicationDetails.getString("APP_LINK_NAME")
                ProductionAppDetails(appId = applicationId, appLinkName = appLinkName)
            }else{
                null
            }

            // A features object is always created, so a successful read never returns null
            // appFeatures; offline support defaults to false.
            val appFeatures = ZCAppFeatures(isOfflineSupported = isOfflineSupported)
            val applicationDetails =
                AppDetailsInSection(
                    workspaceId,workspaceName,
                    appId,
                    appLinkName,
                    appDisplayName,
                )

            val appInfoInSectionList = AppInfoInSectionList(
                appDetails = applicationDetails,
                prodAppDetails = productionAppDetails,
                isConnectionReferenced = isConnectionReferenced,
                layoutType = layoutType,
                themeColor = themeColor,
                themeConfig = zcAppThemeConfig,
                translation = zcTranslation
            )

            return AppDetailsWithoutSections(
                appInfo = appInfoInSectionList,
                appFeatures = appFeatures,
            )

        } catch (e: JSONException) {
            // Any parsing failure discards everything read so far.
            e.printStackTrace()
            return null
        }
    }
}
