package com.zoho.creator.framework.repository

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.repository.datasource.local.ZCAppListLocalDataSource
import com.zoho.creator.framework.repository.datasource.remote.ZCAppListRemoteDataSource
import javax.inject.Inject

/**
 * Application lists per workspace; a null workspace stands for the user's default workspace.
 */
class ZCAppListRepository @Inject constructor(
    private val remoteDataSource: ZCAppListRemoteDataSource,
    private val localDataSource: ZCAppListLocalDataSource
) {

    /**
     * With fetchFromCache, the cached list when there is one; otherwise the list is fetched and
     * cached under the workspace asked for, or under the default workspace the response names.
     */
    @Throws(ZCException::class)
    suspend fun getAppListInfo(workSpace: ZCWorkSpace?, fetchFromCache: Boolean): AppListInfo {
        if (fetchFromCache) {
            val cachedInfo = localDataSource.getAppListInfo(workSpace)
            if (cachedInfo != null) {
                return cachedInfo
            }
        }
        val networkResponse = remoteDataSource.getAppListInfo(workSpace)
        val appListInfo = networkResponse.getValueOrThrow()
        val cacheWorkSpace = workSpace ?: appListInfo.defaultWorkSpace
        if (cacheWorkSpace != null) {
            localDataSource.saveApplicationList(cacheWorkSpace, networkResponse)
        }
        return appListInfo
    }

    /**
     * A new list each call, so callers may add to it.
     */
    @Throws(ZCException::class)
    suspend fun getApplicationList(workSpace: ZCWorkSpace?, fetchFromCache: Boolean): MutableList<ZCApplication> {
        val appList = getAppListInfo(workSpace, fetchFromCache).appList
        return if (appList != null) ArrayList(appList) else ArrayList()
    }

    fun isAppListCacheAvailable(workSpace: ZCWorkSpace?): Boolean {
        return localDataSource.isAppListAvailableInCache(workSpace)
    }

    fun getApplication(appLinkName: String?): ZCApplication? {
        return localDataSource.getApplication(appLinkName)
    }

    fun getApplication(appLinkName: String?, workSpaceName: String?): ZCApplication? {
        return localDataSource.getApplication(appLinkName, workSpaceName)
    }

    fun saveApplication(zcApplication: ZCApplication?, expiryTime: Long): Boolean {
        return localDataSource.saveApplication(zcApplication, expiryTime)
    }
}
