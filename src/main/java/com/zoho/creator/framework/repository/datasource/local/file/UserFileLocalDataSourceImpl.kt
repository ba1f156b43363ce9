package com.zoho.creator.framework.repository.datasource.local.file

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.repository.datasource.local.UserLocalDataSource
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.APIVersion
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.NetworkResponseParserUtil
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator

/**
 * Keeps the user in memory and the raw user details response in userInfo.json, which is parsed
 * again when the process starts without a user in memory.
 */
class UserFileLocalDataSourceImpl : UserLocalDataSource {

    @Volatile
    private var zohoUser: ZOHOUser? = null

    override fun getZohoUser(): ZOHOUser? {
        val memoryUser = zohoUser
        if (memoryUser != null) {
            return memoryUser
        }
        val userInfoFile = ZCFileUtil.getUserInfoJSONFile()
        if (!userInfoFile.exists()) {
            return null
        }
        val response = ZOHOCreator.readResponseFromFile(userInfoFile) ?: return null
        // A stored copy that no longer parses counts as no stored user.
        val user = try {
            NetworkResponseParserUtil.parseUserDetailsResponse(APIVersion.V2, response, false)
        } catch (e: ZCException) {
            null
        }
        zohoUser = user
        return user
    }

    override fun saveZohoUser(networkResponse: NetworkResponse<ZOHOUser>): Boolean {
        val user = networkResponse.value ?: return false
        zohoUser = user
        // Without a body (an XML response lacking a result) the user is kept in memory only.
        val response = networkResponse.response ?: return false
        val userInfoFile = ZCFileUtil.getUserInfoJSONFile()
        if (userInfoFile.exists()) {
            userInfoFile.delete()
        }
        ZOHOCreator.writeResponseToFile(response, userInfoFile)
        return true
    }

    override fun clearZohoUser() {
        zohoUser = null
        val userInfoFile = ZCFileUtil.getUserInfoJSONFile()
        if (userInfoFile.exists()) {
            userInfoFile.delete()
        }
    }
}
