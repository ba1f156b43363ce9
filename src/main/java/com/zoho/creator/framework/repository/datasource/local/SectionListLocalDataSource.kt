/*
 * Declares a per-application cache of section lists and the component lookups built on it. It also
 * repeats the legacy-database store methods, so callers need only this one source. Saving returns
 * whether the list was persisted. Reading may throw ZCException and returns null when nothing is
 * cached.
 */
package com.zoho.creator.framework.repository.datasource.local

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppDetailsWithoutSections
import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.ZOHOCreator

interface SectionListLocalDataSource {

    fun isSectionListAvailableInCache(zcApplication: ZCApplication): Boolean

    /**
     * In the file-based implementation, isLoadAllComponents decides whether the in-memory copy is
     * replaced, and the Boolean reports only whether the list was persisted.
     */
    fun saveSectionListInfo(zcApplication: ZCApplication, networkResInfo: NetworkResponse<SectionListInfo>, isLoadAllComponents: Boolean): Boolean

    @Throws(ZCException::class)
    fun getSectionList(zcApplication: ZCApplication): SectionListInfo?

    fun storeInfoInLegacyDB(zcApplication: ZCApplication, sectionListInfo: SectionListInfo)

    fun storeInfoInLegacyDB(zcApplication: ZCApplication, appDetailsWithoutSections: AppDetailsWithoutSections)

    fun storeComponentsIfNotExistsInLegacyDb(zcApplication: ZCApplication, componentList: List<ZCComponent>)

    /**
     * This overload scopes the search to one application; the id-only overload below searches
     * whatever section list is held in memory.
     */
    fun getComponent(zcApplication: ZCApplication, compId: String): ZCComponent?

    fun getComponent(compId: String): ZCComponent?

    fun getComponentSearchInfoUsingLinkName(zcApplication: ZCApplication, compLinkName: String, retrieveRefComponent: Boolean): ZOHOCreator.ZCComponentSearchInfo?

    fun getComponentUsingLinkName(zcApplication: ZCApplication, compLinkName: String): ZCComponent?

    fun getAppDetailsInfo(zcApplication: ZCApplication): AppDetailsWithoutSections?

    fun getSectionListFromStaticCache(): List<ZCSection>?
}
