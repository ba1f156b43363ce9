package com.zoho.creator.framework.repository.datasource.local

import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.NetworkResponse

/**
 * Local copy of the signed-in user's details.
 */
interface UserLocalDataSource {

    /**
     * Null when no user details are stored.
     */
    fun getZohoUser(): ZOHOUser?

    /**
     * Returns whether the response body was stored, so that the user can be read back later.
     */
    fun saveZohoUser(networkResponse: NetworkResponse<ZOHOUser>): Boolean

    fun clearZohoUser()
}
