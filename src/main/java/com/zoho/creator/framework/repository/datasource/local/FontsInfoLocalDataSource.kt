package com.zoho.creator.framework.repository.datasource.local

import com.zoho.creator.framework.model.ZCFontConfig

/**
 * Cache of font configurations and the download URLs of their styles, keyed by font name.
 */
interface FontsInfoLocalDataSource {

    /**
     * True only when styles are stored for this font name and version.
     */
    fun isFontStylesAvailableInCache(fontName: String, fontVersion: String): Boolean

    /**
     * Replaces the font's configuration and all its styles.
     */
    fun saveFontStyles(fontConfig: ZCFontConfig, fontStyles: Map<String, String>)

    fun getFontConfigInfo(fontName: String): ZCFontConfig?

    fun getFontStyleDownloadUrl(fontName: String, style: String): String?

    fun getFontStyleDownloadUrls(fontName: String): Map<String, String>?
}
