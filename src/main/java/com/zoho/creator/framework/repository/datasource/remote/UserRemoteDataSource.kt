package com.zoho.creator.framework.repository.datasource.remote

import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.NetworkResponse

/**
 * Fetches the signed-in user's details, wrapped in NetworkResponse.
 */
interface UserRemoteDataSource {
    suspend fun getZohoUser(): NetworkResponse<ZOHOUser>
}
