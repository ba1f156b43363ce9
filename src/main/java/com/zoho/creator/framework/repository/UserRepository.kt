package com.zoho.creator.framework.repository

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.repository.datasource.local.UserLocalDataSource
import com.zoho.creator.framework.repository.datasource.remote.UserRemoteDataSource
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import javax.inject.Inject

class UserRepository @Inject constructor(
    private val remoteDataSource: UserRemoteDataSource,
    private val localDataSource: UserLocalDataSource
) {

    /**
     * The user held locally (memory or stored copy); never goes to the network.
     */
    fun getCurrentUser(): ZOHOUser? {
        return localDataSource.getZohoUser()
    }

    /**
     * Without fetchFromServer, the locally held user (null if none). With it, the user details are
     * fetched and stored when the OAuth helper reports a signed-in user; otherwise the local user
     * is returned. A failed fetch throws its ZCException.
     */
    @Throws(ZCException::class)
    suspend fun getZohoUser(fetchFromServer: Boolean): ZOHOUser? {
        if (!fetchFromServer || ZOHOCreator.getZCOAuthHelper()?.isUserSignedIn() != true) {
            return localDataSource.getZohoUser()
        }
        val networkResponse = remoteDataSource.getZohoUser()
        val zohoUser = networkResponse.getValueOrThrow()
        localDataSource.saveZohoUser(networkResponse)
        return zohoUser
    }

    fun clearUser() {
        localDataSource.clearZohoUser()
    }
}
