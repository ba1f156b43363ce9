/*
 * Holds two maps keyed by font name, written together by saveFontStyles: the font's config and a
 * copy of its style-to-URL map. The cache check passes only when the stored config's version
 * matches the one asked for and the styles exist.
 */
package com.zoho.creator.framework.repository.datasource.local.memory

import com.zoho.creator.framework.model.ZCFontConfig
import com.zoho.creator.framework.repository.datasource.local.FontsInfoLocalDataSource
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps font configurations and their style download URLs in memory for the life of the process.
 */
class FontsInfoMemoryLocalDataSourceImpl : FontsInfoLocalDataSource {

    private val fontConfigs = ConcurrentHashMap<String, ZCFontConfig>()
    private val fontStyles = ConcurrentHashMap<String, Map<String, String>>()

    override fun isFontStylesAvailableInCache(fontName: String, fontVersion: String): Boolean {
        val fontConfig = fontConfigs[fontName] ?: return false
        // Example: with version "2" stored, asking for "3" gives false.
        return fontConfig.fontVersion == fontVersion && fontStyles.containsKey(fontName)
    }

    override fun saveFontStyles(fontConfig: ZCFontConfig, fontStyles: Map<String, String>) {
        val fontName = fontConfig.fontName
        fontConfigs[fontName] = fontConfig
        // Copied so later changes to the caller's map do not alter the stored URLs.
        this.fontStyles[fontName] = HashMap(fontStyles)
    }

    override fun getFontConfigInfo(fontName: String): ZCFontConfig? {
        return fontConfigs[fontName]
    }

    override fun getFontStyleDownloadUrl(fontName: String, style: String): String? {
        // Null when the font or the style is unknown.
        return fontStyles[fontName]?.get(style)
    }

    override fun getFontStyleDownloadUrls(fontName: String): Map<String, String>? {
        return fontStyles[fontName]
    }
}
