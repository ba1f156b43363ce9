/*
 * Holds the state of the offline setup screens. fetchApplicationList loads the applications, using
 * the cache when there is no network, and derives offlineApplicationList through
 * readOfflineApplications. fetchSectionList loads one application's sections and remembers that
 * application. Components being stored are tracked as string keys built by
 * getUniqueKeyForComponent. markAsCompleted and markAsCancelled remove those keys. markAsCompleted
 * also records unsupported components and errors, updates the stored flag in the loaded sections,
 * and re-reads which applications are offline.
 */
package com.bralatec.sell.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bralatec.sell.offlinecomponents.OfflineSetupComponentListFragment.SearchableSectionList
import com.bralatec.sell.utils.ApplicationDashboardUtil
import com.bralatec.sell.utils.OfflineSyncingUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date

/**
 * State of the offline setup screens: the user's applications, those with components stored
 * offline, the sections of the chosen application, and the components being stored (by key).
 */
class OfflineSetupViewModel(private val applicationInstance: Application) : BaseViewModel(applicationInstance) {

    /**
     * errorCode is one of the two companion error constants.
     */
    class ErrorInfo(val componentDisplayName: String?, val errorCode: Int?)

    /** Its loading and error states go to screenResource. */
    val applicationList = MutableLiveData<Resource<List<ZCApplication>>>()
    /**
     * A plain list, not a Resource; readOfflineApplications and removeFromOffline keep it up to
     * date.
     */
    val offlineApplicationList = MutableLiveData<MutableList<ZCApplication>>()
    val offlineInProgressList = MutableLiveData<List<String>>()
    val sectionList = MutableLiveData<Resource<List<ZCSection>>>()
    val unSupportedComponentList = MutableLiveData<List<String>>()
    val errorInfo = MutableLiveData<ErrorInfo?>()

    var componentListSearchString = ""
    /**
     * The application that sectionList belongs to; updateStoredFlag edits sections only when the
     * application matches.
     */
    private var sectionListApplication: ZCApplication? = null

    fun fetchApplicationList(asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            val list = executeAsync(applicationInstance, asyncProperties) {
                val isNetworkAvailable = ZCBaseUtil.isNetworkAvailable(applicationInstance)
                // The null argument stands for the workspace, and the cache is requested exactly
                // when there is no network.
                val applications = ZOHOCreator.getApplicationList(null, !isNetworkAvailable)
                // The offline list is posted from inside the block, before the application list's
                // success.
                offlineApplicationList.postValue(readOfflineApplications(applications))
                applications
            } ?: return@launch
            applicationList.postValue(Resource.success(list, asyncProperties))
        }
    }

    fun fetchSectionList(zcApplication: ZCApplication, asyncProperties: AsyncProperties) {
        sectionListApplication = zcApplication
        viewModelScope.launch {
            val list = executeAsync(applicationInstance, asyncProperties, sectionList) {
                ApplicationDashboardUtil.getSectionListForUser(applicationInstance, zcApplication, ZCBaseUtil.isNetworkAvailable(applicationInstance), false)
            } ?: return@launch
            sectionList.postValue(Resource.success(list, asyncProperties))
        }
    }

    /** Reads again which components of the fetched applications are stored offline. */
    private fun refreshOfflineApplications() {
        // Does nothing until the application list holds data.
        val applications = applicationList.value?.data ?: return
        // Runs on the IO dispatcher, and the result comes back through postValue.
        viewModelScope.launch(Dispatchers.IO) {
            offlineApplicationList.postValue(readOfflineApplications(applications))
        }
    }

    private suspend fun readOfflineApplications(applications: List<ZCApplication>): MutableList<ZCApplication> {
        val offlineApplications = ArrayList<ZCApplication>()
        // Without a record database, no application counts as offline.
        ZOHOCreator.getRecordDBHelper() ?: return offlineApplications
        val repository = ZOHOCreator.getSectionListRepository()
        for (application in applications) {
            val linkNames = ZCOfflineUtil.getOfflinedAppSectionLinkNames(application.appLinkName, application.appOwner, false)
            // Applications with nothing stored offline are skipped.
            if (linkNames.isEmpty()) {
                continue
            }
            val knownComponents = HashMap<String, ZCComponent>()
            // Sections are read only when cached. A failure leaves the map empty, so every link
            // name falls back to guessed types.
            try {
                if (repository.isSectionListAvailableInCache(application)) {
                    repository.getSectionList(application, false)?.forEach { section ->
                        section.components.forEach { knownComponents[it.componentLinkName] = it }
                    }
                }
            } catch (e: ZCException) {
            }
            val components = ArrayList<ZCComponent>()
            // distinct, so a link name listed twice adds one component.
            for (linkName in linkNames.distinct()) {
                val knownComponent = knownComponents[linkName]
                val offlineComponent = when {
                    // An unknown link name is tried first as a report, then as a form, with the
                    // link name as its display name. The first non-null result is used.
                    knownComponent == null -> OfflineSyncingUtil.getOfflineComponentForComponent(ZCComponent(application, ZCComponentType.REPORT, linkName, linkName, -1))
                        ?: OfflineSyncingUtil.getOfflineComponentForComponent(ZCComponent(application, ZCComponentType.FORM, linkName, linkName, -1))
                    // A known component that is neither a report nor a form is skipped.
                    knownComponent.isReportComponent || knownComponent.type == ZCComponentType.FORM -> OfflineSyncingUtil.getOfflineComponentForComponent(knownComponent)
                    else -> null
                } ?: continue
                // A known component passes its display name on to the offline copy.
                knownComponent?.let { offlineComponent.componentName = it.componentName }
                components.add(offlineComponent)
            }
            if (components.isNotEmpty()) {
                // The list is set on the application object itself, and removeFromOffline later
                // edits it there.
                application.offlineComponentList = components
                offlineApplications.add(application)
            }
        }
        return offlineApplications
    }

    fun addToInProgressList(zcComponent: ZCComponent) {
        addToInProgressList(listOf(zcComponent))
    }

    fun addToInProgressList(components: List<ZCComponent>) {
        val keys = ArrayList(offlineInProgressList.value ?: emptyList())
        // Keys already present are skipped, and the order is kept. For example, [k1] plus
        // components with keys k1 and k2 gives [k1, k2]. value is set directly, so this must be
        // called on the main thread.
        components.map { getUniqueKeyForComponent(it) }.filterNot { keys.contains(it) }.forEach { keys.add(it) }
        offlineInProgressList.value = keys
    }

    private fun removeFromInProgressList(key: String) {
        // Removes every occurrence of the key.
        offlineInProgressList.value = (offlineInProgressList.value ?: emptyList()).filter { it != key }
    }

    /** Called when the service has stored (or failed to store) a component. */
    fun markAsCompleted(zcApp: ZCApplication, componentLinkName: String, componentName: String?, type: ZCComponentType, e: Exception?) {
        val component = ZCComponent(zcApp, type, componentName ?: componentLinkName, componentLinkName, -1)
        removeFromInProgressList(getUniqueKeyForComponent(component))
        if (e != null) {
            // Only a ZCException of type 5001 counts as unsupported; any other exception is
            // reported with code 5003.
            val isUnsupported = e is ZCException && e.type == ERROR_CODE_OFFLINE_NOT_SUPPORTED
            if (isUnsupported) {
                val keys = ArrayList(unSupportedComponentList.value ?: emptyList())
                keys.add(getUniqueKeyForComponent(component))
                // Unlike the in-progress list, a key can appear here more than once.
                unSupportedComponentList.value = keys
            }
            errorInfo.value = ErrorInfo(componentName, if (isUnsupported) ERROR_CODE_OFFLINE_NOT_SUPPORTED else ERROR_CODE_DOWNLOAD_FAILED)
        } else {
            // On success, the component is marked stored in the loaded sections, with the sync
            // time set to now.
            updateStoredFlag(zcApp, componentLinkName, true)
        }
        // The offline applications are re-read after both success and failure.
        refreshOfflineApplications()
    }

    fun markAsCancelled(zcApp: ZCApplication, zcComp: ZCComponent) {
        removeFromInProgressList(getUniqueKeyForComponent(zcApp, zcComp))
    }

    fun removeFromOffline(zcApp: ZCApplication, zcComp: ZCComponent) {
        OfflineSyncingUtil.deleteStoredComponent(zcApp, zcComp)
        zcApp.offlineComponentList?.remove(zcComp)
        val offlineApplications = offlineApplicationList.value ?: ArrayList()
        // The application leaves the offline list when its last component goes. The same list is
        // then set again so observers redraw.
        if (zcApp.offlineComponentList.isNullOrEmpty()) {
            offlineApplications.remove(zcApp)
        }
        offlineApplicationList.value = offlineApplications
        updateStoredFlag(zcApp, zcComp.componentLinkName, false)
    }

    private fun updateStoredFlag(zcApp: ZCApplication, componentLinkName: String, isStored: Boolean) {
        // Only the application whose sections are loaded, matched by both link name and owner, is
        // updated.
        if (sectionListApplication?.appLinkName != zcApp.appLinkName || sectionListApplication?.appOwner != zcApp.appOwner) {
            return
        }
        val resource = sectionList.value ?: return
        resource.data?.forEach { section ->
            section.components.filter { it.componentLinkName == componentLinkName }.forEach {
                // Every component with that link name in any section is updated; the sync time
                // changes only when it becomes stored.
                it.isStoredInOffline = isStored
                if (isStored) {
                    it.lastSyncedTime = Date()
                }
            }
        }
        // The same resource is set again, so observers redraw the changed components.
        sectionList.value = resource
    }

    /** The sections' components whose name contains the text (all when empty), sections without any left out. */
    fun searchAndGetComponentList(searchString: String, list: List<ZCSection>?): List<SearchableSectionList>? {
        // The search string is stored even when the list is null, so the screen can restore it.
        componentListSearchString = searchString
        list ?: return null
        val text = searchString.trim().lowercase()
        // Hidden sections are left out, and only reports and forms are kept. Matching is
        // case-insensitive on trimmed text, so "  Ord " matches "Orders".
        return list.filter { !it.isHidden }.mapNotNull { section ->
            val components = section.components.filter {
                (it.isReportComponent || it.type == ZCComponentType.FORM) && (text.isEmpty() || it.componentName.lowercase().contains(text))
            }
            if (components.isEmpty()) null else SearchableSectionList(section, components)
        }
    }

    fun clearOldApplicationDetails() {
        componentListSearchString = ""
        sectionList.value = null
        // Clearing the application also stops updateStoredFlag from editing sections.
        sectionListApplication = null
    }

    fun clearUnSupportedComponents(zcApplication: ZCApplication) {
        val prefix = getKeyPrefix(zcApplication)
        // The prefix ends with an underscore, so clearing application "app1" keeps the keys of
        // "app12".
        unSupportedComponentList.value = (unSupportedComponentList.value ?: emptyList()).filterNot { it.startsWith(prefix) }
    }

    companion object {
        const val ERROR_CODE_OFFLINE_NOT_SUPPORTED = 5001
        const val ERROR_CODE_DOWNLOAD_FAILED = 5003

        /**
         * A null application gives "null_null_", because string templates print null as "null".
         */
        private fun getKeyPrefix(zcApp: ZCApplication?) = "${zcApp?.appOwner}_${zcApp?.appLinkName}_"

        @JvmStatic
        fun getUniqueKeyForComponent(zcComponent: ZCComponent): String {
            // For example, owner "owner1", application "app1" and component "list1" give
            // "owner1_app1_list1".
            return "${zcComponent.appOwner}_${zcComponent.appLinkName}_${zcComponent.componentLinkName}"
        }

        @JvmStatic
        fun getUniqueKeyForComponent(zcApp: ZCApplication, zcComponent: ZCComponent): String {
            // Matches the key from the single-argument overload when the component's owner and
            // link name equal the application's.
            return getKeyPrefix(zcApp) + zcComponent.componentLinkName
        }
    }
}
