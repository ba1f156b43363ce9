/*
 * Fetches the application list for a workspace through the V2 API, parses it, and wraps it with
 * the raw response and start time in a NetworkResponse. The workspace may be null and is passed
 * unchanged to both the request and the parser.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.repository.datasource.remote.ZCAppListRemoteDataSource
import com.zoho.creator.framework.utils.APIVersion
import com.zoho.creator.framework.utils.CreatorNetworkUtil
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.NetworkResponseParserUtil
import com.zoho.creator.framework.utils.ZOHOCreator

class ZCAppListRemoteDataSourceImpl : ZCAppListRemoteDataSource {

    override suspend fun getAppListInfo(workSpace: ZCWorkSpace?): NetworkResponse<AppListInfo> {
        val apiVersion = APIVersion.V2
        val startTime = System.currentTimeMillis()
        try {
            val applicationListResponse =
                CreatorNetworkUtil.getApplicationListResponse(workSpace, apiVersion)
            val appListInfo = NetworkResponseParserUtil.parseApplicationListResponse(
                workSpace,
                applicationListResponse as String
            )
            // Both a null result and a result without an app list count as failure; throwing sends
            // them through the same catch as network and parse errors, giving a failure response
            // tagged "Fetch application list".
            if (appListInfo?.appList == null) {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2,
                    ""
                ).setApiDetails("Fetch application list", null)
            }
            return NetworkResponse.success(appListInfo, applicationListResponse, startTime)
        } catch (exp: ZCException) {
            return NetworkResponse.failure(exp, startTime)
        }
    }
}
