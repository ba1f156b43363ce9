/*
 * Three concurrent maps share one key built from the application's owner and link name. The
 * section-list store replaces an application's component list, and its details when present.
 * storeComponentsIfNotExistsInLegacyDb instead grows a separate per-application list, skipping
 * link names it already holds. Lookups by id or link name search the section components before the
 * fetched ones. Each fetched list is a plain ArrayList, so every read and write of it locks on the
 * list itself.
 */
package com.zoho.creator.framework.repository.datasource.local.memory

import com.zoho.creator.framework.model.AppDetailsWithoutSections
import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.repository.datasource.local.AppInfoLegacyLocalDataSource
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the legacy database store, kept in memory per application (owner and link name).
 * It holds the app details and components of the last stored section list, plus the components
 * fetched separately (hidden ones), which are merged back into section lists read from file.
 */
class AppInfoLegacyMemoryLocalDataSourceImpl : AppInfoLegacyLocalDataSource {

    private val appDetailsMap = ConcurrentHashMap<String, AppDetailsWithoutSections>()
    private val sectionComponentsMap = ConcurrentHashMap<String, List<ZCComponent>>()
    private val fetchedComponentsMap = ConcurrentHashMap<String, MutableList<ZCComponent>>()

    /**
     * Example: owner "owner1" and link name "sales" give "owner1_sales".
     */
    private fun getKey(zcApplication: ZCApplication): String {
        return zcApplication.appOwner + "_" + zcApplication.appLinkName
    }

    override fun storeInfoInLegacyDB(zcApplication: ZCApplication, sectionListInfo: SectionListInfo) {
        val appDetails = sectionListInfo.appInfoWithoutSections
        // When the section list carries no details, the earlier details stay in place.
        if (appDetails != null) {
            appDetailsMap[getKey(zcApplication)] = appDetails
        }
        // Built fresh on each call, so it replaces the previous list, and a null section list
        // stores an empty one; each section adds its visible components before its hidden ones.
        val components = ArrayList<ZCComponent>()
        sectionListInfo.sectionList?.forEach { section ->
            components.addAll(section.componentsWithSameInstance)
            section.hiddenComponents?.let { components.addAll(it) }
        }
        sectionComponentsMap[getKey(zcApplication)] = components
    }

    override fun storeInfoInLegacyDB(zcApplication: ZCApplication, appDetailsWithoutSections: AppDetailsWithoutSections) {
        appDetailsMap[getKey(zcApplication)] = appDetailsWithoutSections
    }

    override fun storeComponentsIfNotExistsInLegacyDb(zcApplication: ZCApplication, componentList: List<ZCComponent>) {
        // Kotlin's getOrPut on a concurrent map uses putIfAbsent, so racing callers end up with
        // the same list.
        val fetchedComponents = fetchedComponentsMap.getOrPut(getKey(zcApplication)) { ArrayList() }
        synchronized(fetchedComponents) {
            for (component in componentList) {
                // Deduplicates by link name, and the first one stored wins, also within the input:
                // stored [a] plus [a, b, b] gives [a, b].
                if (fetchedComponents.none { it.componentLinkName == component.componentLinkName }) {
                    fetchedComponents.add(component)
                }
            }
        }
    }

    override fun getAppDetailsInfo(zcApplication: ZCApplication): AppDetailsWithoutSections? {
        return appDetailsMap[getKey(zcApplication)]
    }

    override fun getHiddenComponentsFromLegacyDb(zcApplication: ZCApplication): List<ZCComponent>? {
        // Null when nothing was ever fetched for the application; a copy is returned so callers
        // can iterate without the lock.
        val fetchedComponents = fetchedComponentsMap[getKey(zcApplication)] ?: return null
        synchronized(fetchedComponents) {
            return ArrayList(fetchedComponents)
        }
    }

    override fun getComponentUsingIdFromLegacyDBIfAvailable(compId: String): ZCComponent? {
        // Searches all applications; a key present in both maps is visited once, and the first
        // match wins in map order.
        for (key in sectionComponentsMap.keys + fetchedComponentsMap.keys) {
            val component = findComponent(key) { it.componentID == compId }
            if (component != null) {
                return component
            }
        }
        return null
    }

    override fun getComponentUsingIdFromLegacyDBIfAvailable(zcApplication: ZCApplication, compId: String): ZCComponent? {
        return findComponent(getKey(zcApplication)) { it.componentID == compId }
    }

    override fun getComponentFromLegacyDBIfAvailable(zcApplication: ZCApplication, compLinkName: String): ZCComponent? {
        return findComponent(getKey(zcApplication)) { it.componentLinkName == compLinkName }
    }

    private fun findComponent(key: String, predicate: (ZCComponent) -> Boolean): ZCComponent? {
        // The section list is searched first, so a component held in both maps is returned from
        // it.
        sectionComponentsMap[key]?.firstOrNull(predicate)?.let { return it }
        val fetchedComponents = fetchedComponentsMap[key] ?: return null
        synchronized(fetchedComponents) {
            return fetchedComponents.firstOrNull(predicate)
        }
    }
}
