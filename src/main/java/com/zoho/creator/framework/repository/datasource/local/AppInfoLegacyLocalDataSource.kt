/*
 * Declares storage and lookup of application details, section lists and components in a legacy
 * local database. Lookups are keyed by a ZCApplication, a component id or a link name, and each
 * returns a nullable result. SectionListFileBasedLocalDataSourceImpl forwards its legacy writes
 * and its fallback lookups here.
 */
package com.zoho.creator.framework.repository.datasource.local

import com.zoho.creator.framework.model.AppDetailsWithoutSections
import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent

interface AppInfoLegacyLocalDataSource {

    /**
     * There are two overloads: one stores a full section list and the other stores only app
     * details without sections.
     */
    fun storeInfoInLegacyDB(zcApplication: ZCApplication, sectionListInfo: SectionListInfo)

    fun storeInfoInLegacyDB(zcApplication: ZCApplication, appDetailsWithoutSections: AppDetailsWithoutSections)

    fun storeComponentsIfNotExistsInLegacyDb(zcApplication: ZCApplication, componentList: List<ZCComponent>)

    fun getAppDetailsInfo(zcApplication: ZCApplication): AppDetailsWithoutSections?

    fun getHiddenComponentsFromLegacyDb(zcApplication: ZCApplication): List<ZCComponent>?

    fun getComponentUsingIdFromLegacyDBIfAvailable(compId: String): ZCComponent?

    fun getComponentUsingIdFromLegacyDBIfAvailable(zcApplication: ZCApplication, compId: String): ZCComponent?

    fun getComponentFromLegacyDBIfAvailable(zcApplication: ZCApplication, compLinkName: String): ZCComponent?
}
