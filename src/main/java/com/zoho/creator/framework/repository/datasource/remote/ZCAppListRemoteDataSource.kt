package com.zoho.creator.framework.repository.datasource.remote

import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.utils.NetworkResponse

/**
 * Fetches the application list of a workspace. A null workspace asks the server for the user's
 * default workspace, which the parsed AppListInfo then names.
 */
interface ZCAppListRemoteDataSource {
    suspend fun getAppListInfo(workSpace: ZCWorkSpace?): NetworkResponse<AppListInfo>
}
