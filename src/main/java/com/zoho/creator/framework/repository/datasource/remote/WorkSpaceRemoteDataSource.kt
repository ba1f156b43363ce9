package com.zoho.creator.framework.repository.datasource.remote

import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.utils.NetworkResponse

/**
 * Fetches the user's workspace list, wrapped in NetworkResponse.
 */
interface WorkSpaceRemoteDataSource {
    suspend fun getWorkSpaceInfo(): NetworkResponse<WorkSpaceInfo>
}
