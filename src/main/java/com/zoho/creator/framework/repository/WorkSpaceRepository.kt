/*
 * Gives callers one entry point to workspace data. Only getWorkSpaceInfo can reach the server.
 * Every other member reads or writes the local source directly, with no network call.
 * getValueOrThrow runs before the raw response is saved, so a failed fetch throws and leaves the
 * stored list as it was.
 */
package com.zoho.creator.framework.repository

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.WorkSpacePair
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.repository.datasource.local.WorkSpaceLocalDataSource
import com.zoho.creator.framework.repository.datasource.remote.WorkSpaceRemoteDataSource
import javax.inject.Inject

class WorkSpaceRepository @Inject constructor(
    private val remoteDataSource: WorkSpaceRemoteDataSource,
    private val localDataSource: WorkSpaceLocalDataSource
) {

    /**
     * With fetchFromCache, the cached workspace list when there is one; otherwise the list is
     * fetched and cached. A failed fetch throws its ZCException.
     */
    @Throws(ZCException::class)
    suspend fun getWorkSpaceInfo(fetchFromCache: Boolean): WorkSpaceInfo? {
        if (fetchFromCache) {
            val cachedInfo = localDataSource.getWorkSpaceInfo()
            if (cachedInfo != null) {
                return cachedInfo
            }
        }
        // Reached when fetchFromCache is false or when the cache held nothing. For example,
        // getWorkSpaceInfo(true) on an empty cache still goes to the server.
        val networkResponse = remoteDataSource.getWorkSpaceInfo()
        val workSpaceInfo = networkResponse.getValueOrThrow()
        localDataSource.saveWorkSpaceInfo(networkResponse)
        return workSpaceInfo
    }

    fun isWorkSpaceListAvailableInCache(): Boolean {
        return localDataSource.isWorkSpaceListAvailableInCache()
    }

    /**
     * Kotlin callers read this both as a property and through getDefaultWorkSpace().
     */
    val defaultWorkSpace: ZCWorkSpace?
        @JvmName("defaultWorkSpaceProperty")
        get() = localDataSource.getDefaultWorkSpace()

    /**
     * Does the same lookup as the defaultWorkSpace property. The JvmName on the property getter
     * keeps the two from clashing as getDefaultWorkSpace on the JVM.
     */
    fun getDefaultWorkSpace(): ZCWorkSpace? {
        return localDataSource.getDefaultWorkSpace()
    }

    /**
     * A null name is passed straight through, and the file-backed source returns null for it.
     */
    fun getWorkSpaceUsingName(workSpaceName: String?): ZCWorkSpace? {
        return localDataSource.getWorkSpaceUsingName(workSpaceName)
    }

    fun getWorkSpaceId(workSpaceName: String?): String? {
        return localDataSource.getWorkSpaceId(workSpaceName)
    }

    /**
     * Logo file names live only in the local source. Nothing here downloads a logo or contacts the
     * server.
     */
    fun getCompanyLogoFileName(workSpaceId: String): String? {
        return localDataSource.getCompanyLogoFileName(workSpaceId)
    }

    fun saveCompanyLogoFileName(workSpaceId: String, postFix: String) {
        localDataSource.saveCompanyLogoFileName(workSpaceId, postFix)
    }

    /**
     * The list is built from the cached workspace list, so it is null until one has been stored or
     * can be read back.
     */
    fun getWorkSpaceInfoForFetchingCompanyLogo(): List<WorkSpacePair>? {
        return localDataSource.getWorkSpaceInfoForFetchingCompanyLogo()
    }
}
