package com.zoho.creator.framework.repository

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCFontConfig
import com.zoho.creator.framework.repository.datasource.local.FontsInfoLocalDataSource
import com.zoho.creator.framework.repository.datasource.remote.FontsInfoRemoteDataSource
import javax.inject.Inject

/**
 * Download URLs of font styles, fetched once per font name and version and then cached.
 */
class FontInfoRepository @Inject constructor(
    private val remoteDataSource: FontsInfoRemoteDataSource,
    private val localDataSource: FontsInfoLocalDataSource
) {

    /**
     * The style URLs of the font, keyed by style name. A failed fetch throws its ZCException.
     */
    @Throws(ZCException::class)
    suspend fun getFontStyleDownloadUrls(fontConfig: ZCFontConfig): Map<String, String>? {
        val fontName = fontConfig.fontName
        if (localDataSource.isFontStylesAvailableInCache(fontName, fontConfig.fontVersion)) {
            return localDataSource.getFontStyleDownloadUrls(fontName)
        }
        val fontStyles = remoteDataSource.getFontStyles(fontName).getValueOrThrow()
        localDataSource.saveFontStyles(fontConfig, fontStyles)
        return fontStyles
    }

    @Throws(ZCException::class)
    suspend fun getFontStyleDownloadUrl(fontConfig: ZCFontConfig, style: String): String? {
        return getFontStyleDownloadUrls(fontConfig)?.get(style)
    }

    fun getFontConfigInfo(fontName: String): ZCFontConfig? {
        return localDataSource.getFontConfigInfo(fontName)
    }
}
