/*
 * Fetches a font's style download URLs through CreatorNetworkUtil with API V2 and parses them into
 * a style-to-URL map. The start time is taken before the request and passed to both the success
 * and the failure response. A missing parse result is raised as a ZCException with code 2,
 * labelled for the font styles API, and every ZCException comes back as a failure.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.repository.datasource.remote.FontsInfoRemoteDataSource
import com.zoho.creator.framework.utils.APIVersion
import com.zoho.creator.framework.utils.CreatorNetworkUtil
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.ZOHOCreator

class FontsInfoRemoteDataSourceImpl : FontsInfoRemoteDataSource {

    /**
     * A null font name is passed on to the request unchanged.
     */
    override suspend fun getFontStyles(fontName: String?): NetworkResponse<HashMap<String, String>> {
        val startTime = System.currentTimeMillis()
        try {
            val fontStylesResponse = CreatorNetworkUtil.getFontStylesResponse(APIVersion.V2, fontName)
            val fontStyles = JSONParserNew.parseFontDownloadUrls(fontStylesResponse) ?: throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2,
                ""
            ).setApiDetails("Fetch font styles download url list", null)
            return NetworkResponse.success(fontStyles, fontStylesResponse, startTime)
        } catch (exp: ZCException) {
            return NetworkResponse.failure(exp, startTime)
        }
    }
}
