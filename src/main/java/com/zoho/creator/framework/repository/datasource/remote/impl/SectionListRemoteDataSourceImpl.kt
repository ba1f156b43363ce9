/*
 * Fetches an application's section list through the V2 API and parses the raw string into
 * SectionListInfo. The result, the raw response and the start time are wrapped together in a
 * successful NetworkResponse. A ZCException from either fetching or parsing is turned into a
 * failure response rather than propagating.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.repository.datasource.remote.SectionListRemoteDataSource
import com.zoho.creator.framework.utils.APIVersion
import com.zoho.creator.framework.utils.CreatorNetworkUtil
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.NetworkResponseParserUtil

class SectionListRemoteDataSourceImpl : SectionListRemoteDataSource {
    override suspend fun getSectionList(zcApp: ZCApplication): NetworkResponse<SectionListInfo> {
        val apiVersion = APIVersion.V2
        // Recorded before the request so that it is passed to both the success and failure
        // responses.
        val startTime = System.currentTimeMillis()
        try {
            val sectionListResponse = CreatorNetworkUtil.getSectionList(
                zcApp,
                apiVersion
            )
            val sectionListInfo = NetworkResponseParserUtil.parseSectionListResponse(
                apiVersion,
                zcApp,
                sectionListResponse as String
            )
            return NetworkResponse.success(
                sectionListInfo,
                sectionListResponse,
                startTime
            )
        }
        catch (e: ZCException) {
            return NetworkResponse.failure(e, startTime)
        }
    }
}
