package com.zoho.creator.framework.user

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.repository.datasource.remote.impl.UserRemoteDataSourceImpl
import kotlinx.coroutines.runBlocking

/**
 * Fetches the signed-in user's details from the server for ZOHOUser.
 */
object ZOHOUserDetailsFetcher {

    /** Blocks until the details are fetched; throws the failure's ZCException. */
    @JvmStatic
    @Throws(ZCException::class)
    fun fetchUserDetails(): ZOHOUser? {
        val response = runBlocking { UserRemoteDataSourceImpl().getZohoUser() }
        if (!response.isSuccess) {
            throw response.exception!!
        }
        return response.value
    }
}
