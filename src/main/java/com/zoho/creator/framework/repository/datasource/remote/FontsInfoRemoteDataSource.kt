package com.zoho.creator.framework.repository.datasource.remote

import com.zoho.creator.framework.utils.NetworkResponse

/**
 * Fetches the download URLs of every style of a font, keyed by style name.
 */
interface FontsInfoRemoteDataSource {
    suspend fun getFontStyles(fontName: String?): NetworkResponse<HashMap<String, String>>
}
