/*
 * Keeps a dashboard list of applications filtered by category, ownership or workspace and searched
 * by words, and saves the chosen filter across launches. The constructor reads the saved filter
 * and workspace id into currentState, and initialize must run next with the application list: it
 * records the list, groups cached components from the database by filter id and works out which
 * filters the list can offer. performFilter then builds the filtered list, and performSearch
 * narrows that list by name, owner or cached component names. performCriteria runs both in turn
 * from the stored state.
 */
package com.bralatec.sell.dashboard.utils

import android.content.Context

import com.bralatec.sell.CachedComponent
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchableAppListImpl(private val context: Context) {

    // Filter ids: 1 all apps, 2 apps of category 1, 3 category 2 without shared group (or any in C6 UI) and category 3,
    // 4 category 2 with shared group, 5 apps of one workspace, 6 apps owned by the user.
    class CriteriaState(var currentFilter: Int, var searchStr: String?) {
        /**
         * Only read by filter 5, where it picks the workspace whose applications are shown; it is
         * saved to preferences only for that filter.
         */
        var workspaceId: String? = null
    }

    /**
     * Result of analysing an application list: the filter ids it can offer, in display order, and
     * the workspace ids with their names.
     */
    class CriteriaValuesHolder(
        val filters: List<Int>,
        val workspaceListMap: LinkedHashMap<String, String>?
    )

    companion object {
        private fun createCriteriaValuesHolder(
            currentWorkSpace: ZCWorkSpace?,
            applicationList: List<ZCApplication>,
            currentState: CriteriaState
        ): CriteriaValuesHolder {
            // The workspace map is built first because filterFiltersBasedOnState needs it to
            // decide whether filter 5 can stay selected.
            val workspaceListMap = populateWorkSpaceListFromApplications(currentWorkSpace, applicationList)
            val filters = populateFilters(currentWorkSpace, applicationList)
            filterFiltersBasedOnState(workspaceListMap, currentState, filters)
            return CriteriaValuesHolder(filters, workspaceListMap)
        }

        /**
         * Scans the list once for the kinds of applications present and turns them into filter
         * ids: 6 (C6 UI) or 2 (otherwise), then 3, then 4 (not C6 UI), with 1 in front unless
         * exactly one id results. For example, my-apps and private apps outside C6 UI give [1, 2,
         * 3], only private apps give [3], and an empty list gives [1], so the result is never
         * empty.
         */
        private fun populateFilters(
            currentWorkSpace: ZCWorkSpace?,
            applicationList: List<ZCApplication>
        ): ArrayList<Int> {

            val localFilters = ArrayList<Int>()
            var hasMyApps = false
            var hasPrivateApps = false
            var hasSharedApps = false
            var hasOwnedApps = false

            val size = applicationList.size
            for (i in 0 until size) {
                val application = applicationList[i]
                if (application.appCategory == 1) {
                    hasMyApps = true
                } else if (application.appCategory == 2 && (application.appSharedGroupName == null || AppListBusinessUtil.isC6UI(currentWorkSpace)) || application.appCategory == 3) {
                    hasPrivateApps = true
                } else if (application.appSharedGroupName != null) {
                    hasSharedApps = true
                }
                if (application.isAppOwner) {
                    hasOwnedApps = true
                }

                // Stops early once all four kinds have been seen, since later applications cannot
                // change the result.
                if (hasMyApps && hasPrivateApps && hasSharedApps && hasOwnedApps) {
                    break
                }
            }

            if (AppListBusinessUtil.isC6UI(currentWorkSpace)) {
                if (hasOwnedApps) {
                    localFilters.add(6)
                }
            } else {
                if (hasMyApps) {
                    localFilters.add(2)
                }
            }

            if (hasPrivateApps) {
                localFilters.add(3)
            }
            if (hasSharedApps && !AppListBusinessUtil.isC6UI(currentWorkSpace)) {
                localFilters.add(4)
            }

            if (localFilters.size != 1) {
                localFilters.add(0, 1)
            }
            return localFilters
        }

        /**
         * Corrects the current filter in place when the new list cannot support it, falling back
         * to the first offered id. Filter 5 is never in the filter list, so it is judged only by
         * whether any workspace was found.
         */
        private fun filterFiltersBasedOnState(
            workspaceListMap: LinkedHashMap<String, String>?,
            currentState: CriteriaState,
            filters: ArrayList<Int>
        ) {
            if (currentState.currentFilter == 5) {
                if (workspaceListMap == null || workspaceListMap.isEmpty()) {
                    currentState.currentFilter = filters[0]
                }
            } else if (!filters.contains(currentState.currentFilter)) {
                currentState.currentFilter = filters[0]
            }
        }

        private fun populateWorkSpaceListFromApplications(
            currentWorkSpace: ZCWorkSpace?,
            applicationList: List<ZCApplication>
        ): LinkedHashMap<String, String>? {
            // Workspace id to name (an application's owner is its workspace), in list order.
            val workSpaceListMap = LinkedHashMap<String, String>()
            for (application in applicationList) {
                val workspaceId = application.workspaceId
                val workspaceName = application.appOwner
                // Entries with an empty id, the id "-1" or no owner name are left out; getOrPut
                // keeps the name from the first application seen for each id.
                if (!workspaceId.isNullOrEmpty() && workspaceId != "-1" && !workspaceName.isNullOrEmpty()) {
                    workSpaceListMap.getOrPut(workspaceId) { workspaceName }
                }
            }
            return workSpaceListMap
        }

        private fun storeCriteriaSettingsInPreference(
            context: Context,
            filter: Int,
            workSpaceId: String?
        ) {
            // Uses the same preference file and keys that init reads, so a filter chosen here is
            // restored by the next instance.
            val pref =
                context.getSharedPreferences("FilterForZCApplicationsInDashBoard", Context.MODE_PRIVATE)
            val editor = pref.edit()
            editor.putInt("currentAppsFilterId", filter)
            // The workspace id is removed for every other filter, so a later instance starts with
            // a null workspace unless filter 5 is restored.
            if (filter == 5)
                editor.putString("currentAppsWorkSpaceIdForWorkSpaceFilter", workSpaceId)
            else
                editor.remove("currentAppsWorkSpaceIdForWorkSpaceFilter")

            // apply() writes in the background and does not report failure.
            editor.apply()
        }

        /**
         * Builds a new list of the applications that pass one filter id, keeping input order. With
         * no network, only offline-supported applications are looked at for any filter, and an
         * unknown filter id gives an empty list.
         */
        private suspend fun getFilteredApplicationList(
            context: Context,
            currentWorkSpace: ZCWorkSpace?,
            applicationList: List<ZCApplication>,
            filter: Int,
            workspaceId: String?
        ): MutableList<ZCApplication> {
            return withContext(Dispatchers.IO) {
                val isConnected = ZCBaseUtil.isNetworkAvailable(context)
                val filterList = ArrayList<ZCApplication>()

                val size = applicationList.size
                for (i in 0 until size) {
                    val application = applicationList[i]
                    if (isConnected || application.isOfflineSupported)
                        // Filter 1 keeps one entry per application id, except ids of "-1", which
                        // are always added. When a category 3 copy arrives after a category 2 copy
                        // of the same id, it is inserted before it, so both remain and the
                        // category 3 one comes first; other repeats are dropped.
                        if (filter == 1) {
                            val silzied = filterList.size
                            var isAdded = false
                            for (j in 0 until silzied) {
                                val application1 = filterList[j]
                                val isSame =
                                    application.applicationID == application1.applicationID && application1.applicationID != "-1"
                                if (isSame) {
                                    if (application1.appCategory == 2 && application.appCategory == 3) {
                                        filterList.add(j, application)
                                    }
                                    isAdded = true
                                    break
                                }
                            }
                            if (!isAdded)
                                filterList.add(application)
                        } else if (filter == 2 && application.appCategory == 1) {
                            filterList.add(application)
                        } else if (filter == 3) {
                            // Same split as populateFilters: category 3 always, and category 2
                            // only without a shared group or under C6 UI.
                            if (application.appCategory == 2 && (application.appSharedGroupName == null || AppListBusinessUtil.isC6UI(
                                    currentWorkSpace
                                ))
                            )
                                filterList.add(application)
                            else if (application.appCategory == 3)
                                filterList.add(application)
                        } else if (filter == 4 && application.appCategory == 2 && application.appSharedGroupName != null) {
                            filterList.add(application)
                        } else if (filter == 5 && application.workspaceId == workspaceId) {
                            filterList.add(application)
                        } else if (filter == 6 && application.isAppOwner) {
                            filterList.add(application)
                        }
                }
                return@withContext filterList
            }
        }

        /**
         * Adds an application from notSearchedApplicationList to the result when one of its cached
         * components has a name or link name that contains every search word, ignoring case. A
         * null component list adds nothing.
         */
        private fun searchAndAddFromCachedComponentsInfo(
            zcApplicationListSearched: MutableList<ZCApplication>,
            tempArrayForSeparatedSearchStrings: Array<String>,
            notSearchedApplicationList: ArrayList<ZCApplication>,
            cachedComponentList: MutableList<CachedComponent>?
        ) {

            if (cachedComponentList == null) return

            for (j in notSearchedApplicationList.indices) {
                val application1 = notSearchedApplicationList[j]
                for (k in cachedComponentList.indices) {
                    val cachedComponent = cachedComponentList[k]
                    //Add entire application if atleast one component inside the application has been added.
                    if (application1.applicationID == cachedComponent.getApplicationID()) {
                        // Counts down for each matched word and stops at the first miss, so the
                        // count is zero only when all words matched. For words ["sales", "form"],
                        // a component named "Sales Entry Form" takes it from 2 to 0.
                        var noOfWordsInSearch = tempArrayForSeparatedSearchStrings.size
                        for (l in tempArrayForSeparatedSearchStrings.indices) {
                            if (cachedComponent.getComponentName().contains(tempArrayForSeparatedSearchStrings[l], true)
                                || cachedComponent.getComponentLinkName().contains(tempArrayForSeparatedSearchStrings[l], true)
                            ) {
                                //matched words count will be decremented in each loop till it reaches zero. This would indiacte that all words entered in searchstr has been contained and its safe to show the componentinfo
                                noOfWordsInSearch--
                            } else {
                                break
                            }
                        }

                        if (noOfWordsInSearch == 0) {
                            zcApplicationListSearched.add(application1)
                            // One matching component is enough, so the remaining components are
                            // skipped for this application.
                            break
                        }
                    }
                }
            }
        }

    }

    /**
     * Reused by each search and returned as its result, so a new search clears the list handed out
     * by the previous one.
     */
    private var tempSearchedApplicationList = ArrayList<ZCApplication>()
    private var filteredApplicationList: MutableList<ZCApplication> = ArrayList()
    private var originalAppList: List<ZCApplication>? = null
    private var currentWorkSpace : ZCWorkSpace? = null
    /**
     * Cached components keyed by filter id (2, 3, 4 or 6), so a search can look only at components
     * of applications the current filter would show.
     */
    private val cachedComponentsHashMap = HashMap<Int, MutableList<CachedComponent>>()

    /**
     * Holds only filter 1 with no workspaces until initialize replaces it.
     */
    var valuesHolder: CriteriaValuesHolder
        private set

    val currentState : CriteriaState

    /**
     * Restores the saved filter, defaulting to 1, and the saved workspace id. The search string
     * always starts as null.
     */
    init {
        val preference = context.getSharedPreferences("FilterForZCApplicationsInDashBoard", Context.MODE_PRIVATE)
        val filter = preference.getInt("currentAppsFilterId", 1)
        val stringVal : String? = preference.getString("currentAppsWorkSpaceIdForWorkSpaceFilter", null)
        currentState = CriteriaState(filter,null)
        currentState.workspaceId=stringVal
        val initialFilters = ArrayList<Int>().apply { add(1) }
        valuesHolder = CriteriaValuesHolder(initialFilters, null)
    }

    /**
     * Must be called before performFilter or performCriteria, which read originalAppList with !!.
     * Clearing the lists first means results from an earlier application list do not carry over.
     * createCriteriaValuesHolder may change currentState.currentFilter when the saved filter no
     * longer fits.
     */
    fun initialize(
        currentWorkSpace: ZCWorkSpace?,
        newAppList: List<ZCApplication>
    ) {
        filteredApplicationList.clear()
        tempSearchedApplicationList.clear()
        cachedComponentsHashMap.clear()
        initializeCachedComponentsHashMapFromDB(currentWorkSpace, newAppList)
        originalAppList = newAppList
        this.currentWorkSpace = currentWorkSpace
        valuesHolder = createCriteriaValuesHolder(currentWorkSpace, newAppList, currentState)
    }

    /**
     * Gives each cached component from the database the filter id of the first application with
     * the same id. Components whose id matches no application are dropped, and so are those of
     * non-owned category 1 applications under C6 UI.
     */
    private fun initializeCachedComponentsHashMapFromDB(
        currentWorkSpace: ZCWorkSpace?,
        applicationList: List<ZCApplication>
    ) {
        val helper: ZCRecordsDBHelper? = ZOHOCreator.getRecordDBHelper()
        if (helper != null) {
            cachedComponentsHashMap.clear()
            val list: MutableList<*> = helper.componentsInfoListFromComponetsTable
            for (i in list.indices) {
                // The database helper returns an untyped list, so each item is cast.
                val cachedComponent = list[i] as CachedComponent
                val size = applicationList.size
                for (j in 0 until size) {
                    val application = applicationList[j]
                    if (application.applicationID == cachedComponent.getApplicationID()) {
                        var cachedFilterKey = -1
                        if (application.appCategory == 1) {
                            if (AppListBusinessUtil.isC6UI(currentWorkSpace)) {
                                cachedFilterKey =
                                    if (application.isAppOwner) 6 else -1
                            } else {
                                cachedFilterKey = 2
                            }
                        } else if (application.appCategory == 2 || application.appCategory == 3) {
                            // Mirrors the category 2 and 3 split used for filters 3 and 4, so the
                            // components stored under a key belong to the applications that filter
                            // shows.
                            if (AppListBusinessUtil.isC6UI(currentWorkSpace) || application.appSharedGroupName == null || application.appCategory == 3) {
                                cachedFilterKey = 3
                            } else if (application.appSharedGroupName != null) {
                                cachedFilterKey = 4
                            }
                        }
                        if (cachedFilterKey != -1) {
                            var cachedComponentList = cachedComponentsHashMap.get(cachedFilterKey)
                            if (cachedComponentList == null) {
                                cachedComponentList = ArrayList<CachedComponent>()
                                cachedComponentList.add(cachedComponent)
                                cachedComponentsHashMap[cachedFilterKey] = cachedComponentList
                            } else {
                                cachedComponentList.add(cachedComponent)
                            }
                        }
                        // Stops at the first application with this id, even when no key was found,
                        // so each component is stored at most once.
                        break
                    }
                }
            }
        }
    }

    /**
     * Saves the filter, records it in currentState and rebuilds the filtered list that later
     * searches narrow. It does not search itself, so until performSearch runs, the last search
     * result still reflects the old filter.
     */
    suspend fun performFilter(filter: Int, workSpaceId: String?): List<ZCApplication> {
        return withContext(Dispatchers.IO) {
            storeCriteriaSettingsInPreference(context, filter, workSpaceId)
            currentState.currentFilter = filter
            currentState.workspaceId = workSpaceId
            filteredApplicationList = getFilteredApplicationList(
                context,
                currentWorkSpace,
                originalAppList!!,
                filter,
                workSpaceId
            )
            return@withContext filteredApplicationList
        }
    }

    /**
     * Filters by the stored filter and workspace first because performSearch works on the list
     * that performFilter leaves in filteredApplicationList.
     */
    suspend fun performCriteria() : List<ZCApplication> {
        val filter = currentState.currentFilter
        val workspaceId = currentState.workspaceId
        performFilter(filter, workspaceId)
        val searchStr = currentState.searchStr
        return performSearch(searchStr)
    }

    suspend fun performSearch(searchStr: String?): List<ZCApplication> {
        return withContext(Dispatchers.IO) {
            // Stored so that performCriteria can repeat this search after the list or filter
            // changes.
            currentState.searchStr = searchStr
            val filter = currentState.currentFilter
            return@withContext performSearchAndGetApplicationList(
                filter,
                filteredApplicationList,
                searchStr
            )
        }
    }

    /**
     * An application matches when every space-separated word appears in its name or its owner,
     * ignoring case. Applications that fail are then checked through their cached components.
     * Empty or null input returns the filtered list itself, not a copy.
     */
    private suspend fun performSearchAndGetApplicationList(
        filter: Int,
        filteredApplicationList: List<ZCApplication>,
        searchStr: String?
    ): List<ZCApplication> {
        return withContext(Dispatchers.IO) {
            tempSearchedApplicationList.clear()
            if (searchStr.isNullOrEmpty()) {
                return@withContext filteredApplicationList
            }
            val zcApplicationListSearched = tempSearchedApplicationList
            val notSearchedApplicationList = ArrayList<ZCApplication>()
            // Splitting on single spaces gives empty words for repeated spaces, and contains("")
            // is always true, so those words match every application.
            val tempArrayForSeparatedSearchStrings = searchStr.split(" ").toTypedArray()

            for (application in filteredApplicationList) {
                var indexInsearchString = -1
                var i = 0
                var k = 0
                while (i < tempArrayForSeparatedSearchStrings.size) {
                    // Both appName and appOwner are read with !!, so an application without either
                    // one throws here.
                    if (application.appName!!.contains(
                            tempArrayForSeparatedSearchStrings[i],
                            ignoreCase = true
                        )
                    ) {
                        k++
                    } else if (application.appOwner!!.contains(
                            tempArrayForSeparatedSearchStrings[i],
                            ignoreCase = true
                        )
                    ) {
                        k++
                    } else {
                        break
                    }
                    i++
                }
                // k equals the word count only when the loop ran through every word without a
                // break, so indexInsearchString is set only for full matches.
                if (k == tempArrayForSeparatedSearchStrings.size) {
                    indexInsearchString = i
                }
                if (indexInsearchString != -1) {
                    zcApplicationListSearched.add(application)
                    continue
                } else {
                    notSearchedApplicationList.add(application)
                    continue
                }
            }
            // Filter 1 shows every kind of application, so components under every key are
            // searched. Other filters look only at their own key, and filters with no key, such as
            // 5, add nothing from components.
            if (filter == 1) {
                for (key in cachedComponentsHashMap.keys) {
                    searchAndAddFromCachedComponentsInfo(
                        zcApplicationListSearched,
                        tempArrayForSeparatedSearchStrings,
                        notSearchedApplicationList,
                        cachedComponentsHashMap.get(key)
                    )
                }
            } else {
                searchAndAddFromCachedComponentsInfo(
                    zcApplicationListSearched,
                    tempArrayForSeparatedSearchStrings,
                    notSearchedApplicationList,
                    cachedComponentsHashMap.get(filter)
                )
            }

            // Direct matches come first in filtered order, followed by the component matches.
            return@withContext zcApplicationListSearched
        }
    }
}
