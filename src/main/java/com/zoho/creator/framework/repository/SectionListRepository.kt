package com.zoho.creator.framework.repository

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppDetailsWithoutSections
import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.repository.datasource.local.SectionListLocalDataSource
import com.zoho.creator.framework.repository.datasource.remote.SectionListRemoteDataSource
import com.zoho.creator.framework.utils.ZOHOCreator
import javax.inject.Inject

/**
 * Section lists of applications, from the server or the local cache. Every list obtained also
 * copies the application's info (id, theme, layout, translation, offline support) onto the
 * ZCApplication it was asked for.
 */
class SectionListRepository @Inject constructor(
    private val remoteDataSource: SectionListRemoteDataSource,
    private val localDataSource: SectionListLocalDataSource
) {

    /**
     * Without fetchFromServer, the cached list when there is one; otherwise the list is fetched and
     * cached. isLoadAllComponents marks a load for another application than the current one, which
     * then does not replace the current application's list in memory.
     */
    @Throws(ZCException::class)
    suspend fun getSectionListInfo(zcApp: ZCApplication, fetchFromServer: Boolean, isLoadAllComponents: Boolean = false): SectionListInfo {
        if (!fetchFromServer) {
            val cachedInfo = localDataSource.getSectionList(zcApp)
            if (cachedInfo != null) {
                setAppInfo(zcApp, cachedInfo.appInfoWithoutSections)
                return cachedInfo
            }
        }
        val networkResponse = remoteDataSource.getSectionList(zcApp)
        val sectionListInfo = networkResponse.getValueOrThrow()
        localDataSource.saveSectionListInfo(zcApp, networkResponse, isLoadAllComponents)
        if (zcApp.isCachingAllowed) {
            localDataSource.storeInfoInLegacyDB(zcApp, sectionListInfo)
        }
        setAppInfo(zcApp, sectionListInfo.appInfoWithoutSections)
        return sectionListInfo
    }

    @Throws(ZCException::class)
    suspend fun getSectionList(zcApp: ZCApplication, fetchFromServer: Boolean): List<ZCSection>? {
        return getSectionListInfo(zcApp, fetchFromServer).sectionList
    }

    /**
     * For a section list opened from another place (open URL, embed): it is not kept as the
     * current application's list in memory.
     */
    @Throws(ZCException::class)
    suspend fun getSectionListForEmbed(zcApp: ZCApplication, fetchFromServer: Boolean): List<ZCSection>? {
        return getSectionListInfo(zcApp, fetchFromServer, true).sectionList
    }

    fun isSectionListAvailableInCache(zcApp: ZCApplication): Boolean {
        return localDataSource.isSectionListAvailableInCache(zcApp)
    }

    /**
     * A component of the application already known locally; null without asking the server.
     */
    fun getComponentInfoUsingLinkName(zcApp: ZCApplication, compLinkName: String): ZCComponent? {
        return localDataSource.getComponentUsingLinkName(zcApp, compLinkName)
    }

    fun getComponentSearchInfoUsingLinkName(zcApp: ZCApplication, compLinkName: String, retrieveRefComponent: Boolean): ZOHOCreator.ZCComponentSearchInfo? {
        return localDataSource.getComponentSearchInfoUsingLinkName(zcApp, compLinkName, retrieveRefComponent)
    }

    fun getComponent(zcApp: ZCApplication, compId: String): ZCComponent? {
        return localDataSource.getComponent(zcApp, compId)
    }

    fun getComponent(compId: String): ZCComponent? {
        return localDataSource.getComponent(compId)
    }

    fun getAppDetailsInfo(zcApp: ZCApplication): AppDetailsWithoutSections? {
        return localDataSource.getAppDetailsInfo(zcApp)
    }

    fun getSectionListFromStaticCache(): List<ZCSection>? {
        return localDataSource.getSectionListFromStaticCache()
    }

    /**
     * Keeps components fetched apart from the section list (hidden ones), so they are found again
     * with a cached list.
     */
    fun storeComponentsIfNotExists(zcApp: ZCApplication, componentList: List<ZCComponent>) {
        localDataSource.storeComponentsIfNotExistsInLegacyDb(zcApp, componentList)
    }

    fun storeAppDetails(zcApp: ZCApplication, appDetailsWithoutSections: AppDetailsWithoutSections) {
        localDataSource.storeInfoInLegacyDB(zcApp, appDetailsWithoutSections)
    }

    private fun setAppInfo(zcApp: ZCApplication, appDetails: AppDetailsWithoutSections?) {
        val appInfo = appDetails?.appInfo
        if (appInfo != null) {
            zcApp.applicationID = appInfo.appDetails.appId
            zcApp.themeColor = appInfo.themeColor
            zcApp.sectionListLayoutType = appInfo.layoutType
            zcApp.themeConfig = appInfo.themeConfig
            zcApp.translation = appInfo.translation
        }
        val appFeatures = appDetails?.appFeatures
        if (appFeatures != null) {
            zcApp.isOfflineSupported = appFeatures.isOfflineSupported
        }
    }
}
