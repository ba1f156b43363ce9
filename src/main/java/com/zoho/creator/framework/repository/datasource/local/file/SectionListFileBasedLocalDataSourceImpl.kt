/*
 * Caches an application's section list in two tiers: a single in-memory pair of application and
 * parsed SectionListInfo, and a JSON file of the raw network response. The file is written only
 * for PRODUCTION apps that allow caching. Reads check the in-memory pair first, matched by
 * ZCApplication equality, and then the file. The file is parsed and merged with hidden components
 * from the legacy database. Component lookups search the in-memory sections and fall back to the
 * AppInfoLegacyLocalDataSource, which also receives every legacy store call unchanged. Only one
 * application's list is held in memory, so a save for another app can evict it.
 */
package com.zoho.creator.framework.repository.datasource.local.file

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppDetailsWithoutSections
import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.repository.datasource.local.AppInfoLegacyLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.SectionListLocalDataSource
import com.zoho.creator.framework.utils.APIVersion
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.NetworkResponseParserUtil
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator

class SectionListFileBasedLocalDataSourceImpl(private val legacyDbHelper: AppInfoLegacyLocalDataSource) : SectionListLocalDataSource {

    /**
     * This is a single-slot memory cache. The second element is null when the network response
     * carried no value, and then reads for that app fall through to the file or the legacy
     * database.
     */
    private var sectionListPair: Pair<ZCApplication, SectionListInfo?>? = null

    override fun isSectionListAvailableInCache(zcApplication: ZCApplication): Boolean {
        // Only PRODUCTION apps ever get a file, so the other environments report no cache without
        // touching disk.
        if (zcApplication.currentEnvironment != ZCEnvironment.PRODUCTION) {
            return false
        }
        // appOwner and appLinkName must be non-null because !! throws otherwise, and together they
        // locate the file.
        val zcContexUserName = zcApplication.appOwner!!
        val applinkName = zcApplication.appLinkName!!
        return ZCFileUtil.getSectionListMetaJSONFile(zcContexUserName, applinkName).exists()
    }

    override fun saveSectionListInfo(zcApplication: ZCApplication, networkResInfo: NetworkResponse<SectionListInfo>, isLoadAllComponents: Boolean): Boolean {
        val memoryItem = sectionListPair
        // Example: the slot holds app A; a load-all save for app B leaves A in place, while a
        // normal save for B, or any save for A, replaces the slot.
        val isSameCurrentApp = if (memoryItem != null) memoryItem.first == zcApplication else false
        if (!isLoadAllComponents || isSameCurrentApp) {
            sectionListPair = Pair(zcApplication, networkResInfo.value)
        }
        // Memory is updated before this check, so an app that disallows caching is still served
        // from memory but never from disk.
        if (!zcApplication.isCachingAllowed) {
            return false
        }
        var stored = false
        if (zcApplication.currentEnvironment == ZCEnvironment.PRODUCTION) {
            val zcContexUserName = zcApplication.appOwner!!
            val applinkName = zcApplication.appLinkName!!
            val sectionListMetaJSONFile = ZCFileUtil.getSectionListMetaJSONFile(zcContexUserName, applinkName)
            val oldSectionListMetaFile = ZCFileUtil.getSectionListMetaFile(zcContexUserName, applinkName)
            // Both the older meta file and the JSON file are removed before writing, so no file in
            // the older format stays beside the new one.
            if (oldSectionListMetaFile.exists()) {
                oldSectionListMetaFile.delete()
            }
            if (sectionListMetaJSONFile.exists()) {
                sectionListMetaJSONFile.delete()
            }
            // stored becomes true before the write and does not depend on its outcome.
            stored = true
            val response = networkResInfo.response
            ZOHOCreator.writeResponseToFile(response, sectionListMetaJSONFile)
        }
        if (zcApplication.currentEnvironment == ZCEnvironment.PRODUCTION) {
            stored = true
        }
        // Returns false for non-PRODUCTION apps or apps that disallow caching, even when memory
        // was updated.
        return stored
    }

    override fun storeInfoInLegacyDB(zcApplication: ZCApplication, sectionListInfo: SectionListInfo) {
        legacyDbHelper.storeInfoInLegacyDB(zcApplication, sectionListInfo)
    }

    override fun storeInfoInLegacyDB(zcApplication: ZCApplication, appDetailsWithoutSections: AppDetailsWithoutSections) {
        legacyDbHelper.storeInfoInLegacyDB(zcApplication, appDetailsWithoutSections)
    }

    override fun storeComponentsIfNotExistsInLegacyDb(zcApplication: ZCApplication, componentList: List<ZCComponent>) {
        legacyDbHelper.storeComponentsIfNotExistsInLegacyDb(zcApplication, componentList)
    }

    @Throws(ZCException::class)
    override fun getSectionList(zcApplication: ZCApplication): SectionListInfo? {
        // Memory wins over disk. A matching app whose in-memory list is null falls through to the
        // file.
        val sectionListInfoFromStaticCache = getSectionListInfoFromStaticCache(zcApplication)
        if (sectionListInfoFromStaticCache != null) {
            return sectionListInfoFromStaticCache
        }
        if (!isSectionListAvailableInCache(zcApplication)) {
            return null
        }
        val zcContexUserName = zcApplication.appOwner!!
        val applinkName = zcApplication.appLinkName!!
        val sectionListMetaJsonFile = ZCFileUtil.getSectionListMetaJSONFile(zcContexUserName, applinkName)
        val readResponseFromFile = ZOHOCreator.readResponseFromFile(sectionListMetaJsonFile)
        if (readResponseFromFile == null) {
            return null
        }
        // The stored response is always parsed as V2 and may throw ZCException.
        val sectionListInfo = NetworkResponseParserUtil.parseSectionListResponse(APIVersion.V2, zcApplication, readResponseFromFile)
        val hiddenComponentsFromLegacyDb = legacyDbHelper.getHiddenComponentsFromLegacyDb(zcApplication)
        // Hidden components live in the legacy database rather than in the JSON file, so they are
        // merged into the parsed sections. The merge is skipped when there are none or when the
        // parse produced no section list.
        if (hiddenComponentsFromLegacyDb != null && hiddenComponentsFromLegacyDb.isNotEmpty() && sectionListInfo.sectionList != null) {
            ZOHOCreator.addFetchedHiddenComponentToSection(zcApplication, sectionListInfo.sectionList!!, hiddenComponentsFromLegacyDb)
        }
        return sectionListInfo
    }

    /**
     * Searches whichever app's list is in memory without checking which app it is. The legacy
     * database is asked only when a list is present but lacks the id; an empty memory slot yields
     * null.
     */
    override fun getComponent(compId: String): ZCComponent? {
        val ZCSectionList: List<ZCSection>?
        val pair = sectionListPair
        var sectionListInfo: SectionListInfo? = null
        if (pair != null) {
            sectionListInfo = pair.second
        }
        if (sectionListInfo != null) {
            ZCSectionList = sectionListInfo.sectionList
        } else {
            ZCSectionList = null
        }
        if (ZCSectionList != null) {
            val component = ZOHOCreator.getComponentMatchingId(ZCSectionList, compId)
            if (component != null) {
                return component
            }
            return legacyDbHelper.getComponentUsingIdFromLegacyDBIfAvailable(compId)
        }
        return null
    }

    override fun getComponent(zcApplication: ZCApplication, compId: String): ZCComponent? {
        val sectionListInfoFromStaticCache = getSectionListInfoFromStaticCache(zcApplication)
        if (sectionListInfoFromStaticCache != null) {
            val zcSectionList = sectionListInfoFromStaticCache.sectionList
            // An empty in-memory list for this app returns null without the legacy fallback. A
            // missing list or a miss on the id does fall back.
            if (zcSectionList == null || zcSectionList.isEmpty()) {
                return null
            }
            val component = ZOHOCreator.getComponentMatchingId(sectionListInfoFromStaticCache.sectionList, compId)
            if (component != null) {
                return component
            }
        }
        return legacyDbHelper.getComponentUsingIdFromLegacyDBIfAvailable(zcApplication, compId)
    }

    override fun getComponentUsingLinkName(zcApplication: ZCApplication, compLinkName: String): ZCComponent? {
        // Always asks for reference components to be resolved and keeps only the component from
        // the search result.
        val getComponentSearchInfoUsingLinkName = getComponentSearchInfoUsingLinkName(zcApplication, compLinkName, true)
        if (getComponentSearchInfoUsingLinkName != null) {
            return getComponentSearchInfoUsingLinkName.component
        }
        return null
    }

    override fun getComponentSearchInfoUsingLinkName(zcApplication: ZCApplication, compLinkName: String, retrieveRefComponent: Boolean): ZOHOCreator.ZCComponentSearchInfo? {
        val sectionListInfoFromStaticCache = getSectionListInfoFromStaticCache(zcApplication)
        // A memory hit for this app is final: a null section list or no match returns null without
        // asking the legacy database.
        if (sectionListInfoFromStaticCache != null) {
            return if (sectionListInfoFromStaticCache.sectionList != null) {
                ZOHOCreator.getComponentMatchingLinkName(sectionListInfoFromStaticCache.sectionList, compLinkName, retrieveRefComponent)
            } else {
                null
            }
        }
        val componentFromLegacyDBIfAvailable = legacyDbHelper.getComponentFromLegacyDBIfAvailable(zcApplication, compLinkName) ?: return null
        // A legacy result is wrapped with a null second field.
        return ZOHOCreator.ZCComponentSearchInfo(componentFromLegacyDBIfAvailable, null)
    }

    override fun getAppDetailsInfo(zcApplication: ZCApplication): AppDetailsWithoutSections? {
        return legacyDbHelper.getAppDetailsInfo(zcApplication)
    }

    /**
     * Returns the held list regardless of which application it belongs to.
     */
    override fun getSectionListFromStaticCache(): List<ZCSection>? {
        val pair = sectionListPair
        return if (pair != null) {
            pair.second?.sectionList
        } else null
    }

    private fun getSectionListInfoFromStaticCache(application: ZCApplication): SectionListInfo? {
        val memoryItem = sectionListPair
        return if (memoryItem != null) {
            val first = memoryItem.first
            if (isTwoApplicationAreSame(first, application)) {
                return memoryItem.second
            }
            return null
        } else null
    }

    companion object {
        /**
         * Sameness relies on ZCApplication's equals, so two distinct instances match only if that
         * class treats them as equal.
         */
        private fun isTwoApplicationAreSame(application: ZCApplication?, application2: ZCApplication?): Boolean {
            return application == application2
        }
    }
}
