/*
 * Answers application lookups from two in-memory maps: one of whole lists by workspace name, and
 * one of single applications with expiry times. The default workspace's list is also backed by a
 * file. saveApplicationList learns the default workspace name from each response and writes the
 * raw response to the file only when the saved workspace has that name. When memory misses,
 * getAppListInfo falls back to that file, re-parses it, and refills both the map and the default
 * name. The two getApplication overloads search the lists and the expiring cache in opposite
 * orders.
 */
package com.zoho.creator.framework.repository.datasource.local.file

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.repository.datasource.local.ZCAppListLocalDataSource
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.NetworkResponseParserUtil
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps application lists in memory per workspace name. The list of the user's default workspace
 * is also written to allAppsList.json, so it survives a restart; a null workspace means that
 * default workspace. Single applications saved with saveApplication live in memory until their
 * expiry time.
 */
class ZCAppListFileLocalDataSourceImpl : ZCAppListLocalDataSource {

    private val appListInfoMap = ConcurrentHashMap<String, AppListInfo>()
    /**
     * Link name to the application and its absolute expiry in epoch milliseconds; 0 means it never
     * expires.
     */
    private val applicationCache = ConcurrentHashMap<String, Pair<ZCApplication, Long>>()

    /**
     * Null until a saved or file-read list names its default workspace; volatile so a name set on
     * one thread is seen by lookups on others.
     */
    @Volatile
    private var defaultWorkSpaceName: String? = null

    override fun saveApplicationList(zcWorkSpace: ZCWorkSpace, zcAppListInfo: NetworkResponse<AppListInfo>) {
        val appListInfo = zcAppListInfo.value ?: return
        val workSpaceName = zcWorkSpace.name ?: return
        appListInfoMap[workSpaceName] = appListInfo
        // Only a response that names a default changes the stored name, so saving a list whose
        // response lacks one keeps the earlier name.
        val responseDefaultWorkSpaceName = appListInfo.defaultWorkSpace?.name
        if (responseDefaultWorkSpaceName != null) {
            defaultWorkSpaceName = responseDefaultWorkSpaceName
        }
        val response = zcAppListInfo.response
        // Example: with default "Main", saving "Team" updates only the map, while saving "Main"
        // with raw response text replaces the file; a save without raw response text leaves the
        // file as it was.
        if (response != null && workSpaceName == defaultWorkSpaceName) {
            val appListFile = ZCFileUtil.getApplicationListFile()
            if (appListFile.exists()) {
                appListFile.delete()
            }
            ZOHOCreator.writeResponseToFile(response, appListFile)
        }
    }

    @Throws(ZCException::class)
    override fun getAppListInfo(zcWorkSpace: ZCWorkSpace?): AppListInfo? {
        val workSpaceName = zcWorkSpace?.name ?: defaultWorkSpaceName
        if (workSpaceName != null) {
            val appListInfo = appListInfoMap[workSpaceName]
            if (appListInfo != null) {
                return appListInfo
            }
        }
        // The file holds only the default workspace's list. It is parsed without a workspace, so
        // the parser takes the default workspace from the stored response.
        val appListFile = ZCFileUtil.getApplicationListFile()
        if (!appListFile.exists()) {
            return null
        }
        val response = ZOHOCreator.readResponseFromFile(appListFile) ?: return null
        val appListInfo = NetworkResponseParserUtil.parseApplicationListResponse(null, response) ?: return null
        // A stored list that names no default workspace is treated as absent.
        val storedWorkSpaceName = appListInfo.defaultWorkSpace?.name ?: return null
        defaultWorkSpaceName = storedWorkSpaceName
        appListInfoMap[storedWorkSpaceName] = appListInfo
        // Example: the file holds "Main" and "Team" is asked for; "Main" is still loaded into
        // memory, but null is returned.
        return if (zcWorkSpace == null || zcWorkSpace.name == storedWorkSpaceName) appListInfo else null
    }

    /**
     * Checks the expiring cache first, then every in-memory list in the map's unspecified order,
     * returning the first match; the file is not read.
     */
    override fun getApplication(appLinkName: String?): ZCApplication? {
        if (appLinkName == null) {
            return null
        }
        val cachedApplication = getApplicationFromCache(appLinkName)
        if (cachedApplication != null) {
            return cachedApplication
        }
        for (appListInfo in appListInfoMap.values) {
            val application = findApplication(appListInfo, appLinkName)
            if (application != null) {
                return application
            }
        }
        return null
    }

    /**
     * Prefers the named workspace's list, or the default one when the name is null, and only then
     * the expiring cache.
     */
    override fun getApplication(appLinkName: String?, workSpaceName: String?): ZCApplication? {
        if (appLinkName == null) {
            return null
        }
        val appListInfo = (workSpaceName ?: defaultWorkSpaceName)?.let { appListInfoMap[it] }
        if (appListInfo != null) {
            val application = findApplication(appListInfo, appLinkName)
            if (application != null) {
                return application
            }
        }
        return getApplicationFromCache(appLinkName)
    }

    /**
     * A ZCException while reading counts as not available; a hit may load the file into memory as
     * a side effect.
     */
    override fun isAppListAvailableInCache(zcWorkSpace: ZCWorkSpace?): Boolean {
        return try {
            getAppListInfo(zcWorkSpace) != null
        } catch (e: ZCException) {
            false
        }
    }

    override fun saveApplication(zcApplication: ZCApplication?, expiryTime: Long): Boolean {
        // A null application or link name stores nothing and returns false; a later save for the
        // same link name replaces the earlier entry.
        val appLinkName = zcApplication?.appLinkName ?: return false
        // expiryTime is a duration in milliseconds from now; 0 keeps the entry until replaced.
        val expiresAt = if (expiryTime > 0) System.currentTimeMillis() + expiryTime else 0L
        applicationCache[appLinkName] = Pair(zcApplication, expiresAt)
        return true
    }

    /**
     * Expired entries are dropped when they are read, not on a schedule.
     */
    private fun getApplicationFromCache(appLinkName: String): ZCApplication? {
        val entry = applicationCache[appLinkName] ?: return null
        // The comparison is strict, so an entry is still returned at exactly its expiry time.
        if (entry.second > 0 && entry.second < System.currentTimeMillis()) {
            applicationCache.remove(appLinkName)
            return null
        }
        return entry.first
    }

    /**
     * Returns the first application whose link name matches; a list with no application list
     * yields null.
     */
    private fun findApplication(appListInfo: AppListInfo, appLinkName: String): ZCApplication? {
        val appList = appListInfo.appList ?: return null
        for (application in appList) {
            if (application.appLinkName == appLinkName) {
                return application
            }
        }
        return null
    }
}
