/*
 * Builds and publishes the dashboard's application list. fetchApplicationList resolves the Zoho
 * user, loads workspace info and the app list (from cache or network), marks offline-capable apps,
 * puts gallery apps first and stores the result in internalApplicationList. loadApplicationList
 * then keeps only offline-supported apps when there is no network, and
 * updateNewApplicationListAsync rebuilds the searchable helper and posts the list, filters and a
 * change event. setFilter and performSearch work on that helper's state afterwards. Gallery
 * installs get a placeholder app and a task id, and the AppInstallationMonitor callback set in
 * init and cleared in onCleared refreshes the list when installs finish.
 */
package com.bralatec.sell.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bralatec.sell.AppInstallationMonitor
import com.bralatec.sell.CompanyLogoDownloadManager
import com.bralatec.sell.R
import com.bralatec.sell.dashboard.utils.AppListBusinessUtil
import com.bralatec.sell.dashboard.utils.SearchableAppListImpl
import com.zoho.creator.framework.apiutil.ZCAPIUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCGalleryApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Most LiveData here is written with postValue from IO or background blocks, so observers receive
 * values asynchronously; updateDashboardAppList instead assigns value and relies on viewModelScope
 * running on the main thread.
 */
class DashboardViewModel(private val applicationInstance: Application) : BaseViewModel(applicationInstance) {

    /**
     * Lets processWorkSpaceInfo run on the main looper even though it is triggered from inside the
     * background executeAsync block.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Backing store for zohoUser; reading it through the zohoUser getter can start a fetch,
     * reading this field cannot.
     */
    private val zohoUserData = MutableLiveData<ZOHOUser>()
    val workSpaceListLiveData = MutableLiveData<List<ZCWorkSpace>>()
    val dashboardAppList = MutableLiveData<List<ZCApplication>>()
    val zcApplicationFilters = MutableLiveData<List<Int>>()
    /**
     * Replaced only when new workspace info carries a default, so an empty or failed load keeps
     * the previous value.
     */
    var defaultWorkspace: ZCWorkSpace? = null
        private set
    /**
     * Passed to the search helper on every reload, so it decides which workspace the posted list
     * is filtered against.
     */
    var currentWorkSpace: ZCWorkSpace? = null
    var isInitialLoadingDone = false
        set(value) { field = value }
    var isNotificationAccessed = false
        private set
    /**
     * Guards against parallel user fetches; fetchApplicationList also raises it while it resolves
     * the user itself.
     */
    private var isZohoUserFetchInitated = false
    private var currentSectionList: List<ZCSection> = ArrayList()
    val toastMessage = MutableLiveData<ViewModelEvent<String>>()
    val appFilterModifiedEvent = MutableLiveData<ViewModelEvent<Boolean>>()
    val installAppLiveData: MutableLiveData<ViewModelEvent<Resource<ZCGalleryApplication>>> = MutableLiveData()
    val isActionsAreDisabled = MutableLiveData<Boolean>(false)
    var isInitialAppListRefreshed = false
        set(value) { field = value }
    /**
     * Full unfiltered list, gallery apps first, from which every offline or online view is
     * rebuilt; replaced wholesale on fetch or install callback.
     */
    private var internalApplicationList = mutableListOf<ZCApplication>()
    /**
     * Records whether the last load kept only offline-supported apps; compared in
     * toggleOnlineAndOfflineAppListIfRequired and reused after an install.
     */
    private var isOfflineApplicationLoaded = false
    private val searchableAppListHelper = SearchableAppListImpl(applicationInstance)
    private val companyLogoDownloadManager = CompanyLogoDownloadManager.getInstance(applicationInstance)

    init {
        setListenerForApplicationInstallationMonitor()
    }

    /**
     * Starts fetchUserInfo only when no user is known and no fetch is running, then returns the
     * LiveData at once; the value arrives later through postValue.
     */
    val zohoUser: MutableLiveData<ZOHOUser> get() {
        if (zohoUserData.value == null && !isZohoUserFetchInitated) {
            fetchUserInfo()
        }
        return zohoUserData
    }

    /**
     * These getters read the helper's current state, so they reflect the last filter, workspace
     * and search applied through it.
     */
    val currentAppsFilterId: Int
        get() = searchableAppListHelper.currentState.currentFilter

    val currentAppsFilteredWorkSpaceId: String?
        get() = searchableAppListHelper.currentState.workspaceId

    val searchString: String?
        get() = searchableAppListHelper.currentState.searchStr

    val listOfWorkSpaceMapInApplications: LinkedHashMap<String, String>?
        get() = searchableAppListHelper.valuesHolder.workspaceListMap

    private fun setListenerForApplicationInstallationMonitor() {
        // On the success and error cases without apps, the list is refetched for a null workspace;
        // the success case with apps shows the supplied list directly.
        AppInstallationMonitor.getAppInstallationMonitorInstance(true).setAppInstallationCallback(object : AppInstallationMonitor.AppInstallationCallback {
            override fun onSuccess(taskIdList: List<String>) {
                refreshAppList(false)
            }

            override fun onSuccess(taskIdList: List<String>, zcApplicationList: MutableList<ZCApplication>) {
                toastMessage.postValue(
                    ViewModelEvent(
                        applicationInstance.resources.getString(R.string.creatordashboard_galleryinstall_message_installedsuccessfully)
                    )
                )
                // Offline flags are set before the list is stored; updateNewApplicationList skips
                // the offline filtering of loadApplicationList, so the whole supplied list is
                // shown.
                updateOfflineVariables(zcApplicationList)
                internalApplicationList = zcApplicationList
                updateNewApplicationList(currentWorkSpace, zcApplicationList)
            }

            override fun onErrorOccurred() {
                refreshAppList(false)
            }

            override fun onNetworkFailed() {
                toastMessage.postValue(
                    ViewModelEvent(
                        applicationInstance.resources.getString(R.string.commonerror_nonetwork)
                    )
                )
            }

            // The argument is forwarded as isFetchFromCache, so false here forces a network fetch.
            private fun refreshAppList(doNotShowProgress: Boolean) {
                val asyncProperties = asyncProperties(this@DashboardViewModel) {
                }
                fetchApplicationList(null, asyncProperties, doNotShowProgress)
            }
        })
    }

    private fun fetchUserInfo() {
        if (isZohoUserFetchInitated) {
            return
        }
        // Set before launching so a second call during the fetch returns early.
        isZohoUserFetchInitated = true
        viewModelScope.launch {
            val asyncProperties = asyncProperties(this@DashboardViewModel) {
            }
            val zohoUser = executeAsync(applicationInstance, asyncProperties) {
                ZCAPIUtil.getZohoUser().value
            }
            this@DashboardViewModel.zohoUser.postValue(zohoUser)
            // Reset after posting, so if the fetched user is null a later zohoUser read can start
            // another fetch.
            isZohoUserFetchInitated = false
        }
    }

    fun isAppListEmpty(): Boolean {
        return internalApplicationList.isEmpty()
    }

    fun fetchApplicationListFromCacheIfAvailable(zcWorkSpace: ZCWorkSpace?, asyncProperties: AsyncProperties) {
        fetchApplicationList(zcWorkSpace, asyncProperties, true)
    }

    fun fetchApplicationListFromNetwork(zcWorkSpace: ZCWorkSpace?, asyncProperties: AsyncProperties) {
        fetchApplicationList(zcWorkSpace, asyncProperties, false)
    }

    /**
     * workspace is a local copy because a workspace with id "-1" may be swapped for the one found
     * by name.
     */
    private fun fetchApplicationList(zcWorkspace: ZCWorkSpace?, asyncProperties: AsyncProperties, isFetchFromCache: Boolean) {
        var workspace = zcWorkspace
        viewModelScope.launch {
            var workSpaceInfo: WorkSpaceInfo? = null
            val applicationList = executeAsync(applicationInstance, asyncProperties) {
                // Raising the flag here keeps the zohoUser getter on the next line from starting
                // its own fetch; the finally block resets it even if getZohoUser throws.
                isZohoUserFetchInitated = true
                var zohoUser = this@DashboardViewModel.zohoUser.value
                try {
                    if (zohoUser == null) {
                        zohoUser = ZCAPIUtil.getZohoUser().value
                        this@DashboardViewModel.zohoUser.postValue(zohoUser)
                    }
                } finally {
                    isZohoUserFetchInitated = false
                }
                // zohoUser!! throws if the user still could not be resolved, and that ends the
                // block without a list.
                workSpaceInfo = getWorkSpaceInfo(zohoUser!!, isFetchFromCache)
                // A workspace with id "-1" is resolved again through its name
                if (zcWorkspace != null && workspace?.workSpaceId == "-1") {
                    workspace = ZOHOCreator.getWorkSpaceRepository().getWorkSpaceUsingName(zcWorkspace.name)
                }
                // Posted rather than called so defaultWorkspace, currentWorkSpace and the
                // workspace LiveData are written on the main thread.
                mainHandler.post {
                    processWorkSpaceInfo(workSpaceInfo, workspace)
                }
                val applicationList = ZOHOCreator.getApplicationList(workspace, isFetchFromCache)
                updateOfflineVariables(applicationList)

                // A missing login name becomes an empty string; the gallery apps it yields are
                // inserted at index 0, ahead of the regular apps.
                val loginName = zohoUser.loginName ?: ""
                val galleryList = AppListBusinessUtil.getGalleryApplicationList(loginName, applicationList)
                applicationList.addAll(0, galleryList)
                applicationList
            }
            // A null result leaves the previous list and workspace-dependent state untouched.
            if (applicationList != null) {
                // The logo download runs only when workspace info was obtained.
                if (workSpaceInfo != null) {
                    companyLogoDownloadManager.startForAllOrg()
                }
                internalApplicationList = applicationList
                // Connectivity picks the mode: with no network only offline-supported apps are
                // shown.
                loadApplicationList(!ZCBaseUtil.isNetworkAvailable(applicationInstance))
            }
        }
    }

    /**
     * Example: with null info and a null workspace, defaultWorkspace stays as it was,
     * currentWorkSpace becomes null and a null workspace list is posted.
     */
    private fun processWorkSpaceInfo(workSpaceInfo: WorkSpaceInfo?, zcWorkspace: ZCWorkSpace?) {
        defaultWorkspace = workSpaceInfo?.defaultWorkSpace ?: defaultWorkspace
        currentWorkSpace = zcWorkspace ?: workSpaceInfo?.defaultWorkSpace
        workSpaceListLiveData.postValue(workSpaceInfo?.workSpaceList)
    }

    private suspend fun getWorkSpaceInfo(zohoUser: ZOHOUser, isFetchFromCache: Boolean): WorkSpaceInfo? {
        // The repository's cached info is used only when cache is requested and a workspace list
        // has already been published; otherwise getWorkSpaceList is called with the same flag.
        if (isFetchFromCache && workSpaceListLiveData.value != null) {
            return ZOHOCreator.getWorkSpaceRepository().getWorkSpaceInfo(isFetchFromCache)
        }
        return ZOHOCreator.getWorkSpaceList(zohoUser,isFetchFromCache)
    }

    /**
     * Matches each app against the offline list by owner + "_SPLIT_" + link name, so owner "a" and
     * link "b" must appear as "a_SPLIT_b"; flags are only ever set to true here.
     */
    private fun updateOfflineVariables(appList: List<ZCApplication>) {
        val offlineAppList = ZOHOCreator.getRecordDBHelper()!!.offlinedApplicationList
        for (application in appList) {
            val appBuilderString = application.appOwner + "_SPLIT_" + application.appLinkName
            for (i in 0 until offlineAppList.size) {
                if (offlineAppList[i] == appBuilderString) {
                    application.isOfflineSupported = true
                    break
                }
            }
        }
    }

    private fun updateNewApplicationList(zcWorkspace: ZCWorkSpace?, applicationList: List<ZCApplication>) {
        viewModelScope.launch {
            updateNewApplicationListAsync(zcWorkspace, applicationList)
        }
    }

    /**
     * Runs on the IO dispatcher and rebuilds the helper from the given list before applying its
     * criteria, so every reload goes through this path.
     */
    private suspend fun updateNewApplicationListAsync(zcWorkspace: ZCWorkSpace?, applicationList: List<ZCApplication>) = withContext(Dispatchers.IO) {
        searchableAppListHelper.initialize(zcWorkspace, applicationList)
        val filterList = searchableAppListHelper.valuesHolder.filters
        val filteredAppList = searchableAppListHelper.performCriteria()
        dashboardAppList.postValue(filteredAppList)
        // Posted after the list so observers are told the filter set changed along with the new
        // list and filters.
        appFilterModifiedEvent.postValue(ViewModelEvent(true))
        zcApplicationFilters.postValue(filterList)
    }

    private fun updateDashboardAppList(appList: List<ZCApplication>) {
        dashboardAppList.value = appList
    }

    private fun loadApplicationList(loadOfflineApp: Boolean) {
        // Set synchronously before launching, so a toggle call arriving right after sees the new
        // mode.
        isOfflineApplicationLoaded = loadOfflineApp
        viewModelScope.launch {
            loadApplicationListAsync(loadOfflineApp)
        }
    }

    private suspend fun loadApplicationListAsync(loadOfflineApp: Boolean) = withContext(Dispatchers.IO) {
        val finalList = mutableListOf<ZCApplication>()
        for (application in internalApplicationList) {
            // With loadOfflineApp false every app is kept; with true only apps whose
            // isOfflineSupported flag is set.
            if (!loadOfflineApp || application.isOfflineSupported) {
                finalList.add(application)
            }
        }
        updateNewApplicationListAsync(currentWorkSpace, finalList)
    }

    fun toggleOnlineAndOfflineAppListIfRequired(isNetworkDisconnectedEvent: Boolean) {
        // Nothing happens when the requested mode is already loaded, or when no list has been
        // shown yet.
        if (isOfflineApplicationLoaded == isNetworkDisconnectedEvent) {
            return
        }
        if (dashboardAppList.value != null) {
            loadApplicationList(isNetworkDisconnectedEvent)
        }
    }

    fun setFilter(filterValue: Int, workSpaceId: String?) {
        viewModelScope.launch {
            val filteredAppList = searchableAppListHelper.performFilter(filterValue, workSpaceId)
            updateDashboardAppList(filteredAppList)
        }
    }

    /**
     * Only records the filter; the shown list is not recomputed until the next filter, search or
     * reload.
     */
    fun setCurrentFilter(filterValue: Int) {
        searchableAppListHelper.currentState.currentFilter = filterValue
    }

    fun performSearch(searchString: String?) {
        val currentSearchString = this.searchString
        // Skips work when both strings are null or empty, treating null and "" alike, or when the
        // string is unchanged.
        if ((currentSearchString.isNullOrEmpty() && searchString.isNullOrEmpty()) || searchString == this.searchString) {
            return
        }
        viewModelScope.launch {
            val searchedAppList = searchableAppListHelper.performSearch(searchString)
            updateDashboardAppList(searchedAppList)
        }
    }

    fun installGalleryApp(toInstallZCApp: ZCGalleryApplication, asyncProperties: AsyncProperties) {
        // Reads the field without waiting, so an unloaded user gives an empty login name.
        val zohoUser = this.zohoUser.value
        val loginName = zohoUser?.loginName ?: ""
        viewModelScope.launch {
            executeAsync(applicationInstance, asyncProperties) {
                val resultMap = ZOHOCreator.installGalleryApp(loginName, toInstallZCApp.appLinkName!!)
                // A non-empty ERROR entry is kept on the gallery app and ends the block without a
                // task id, which leads to the failure path below.
                if (resultMap["ERROR"] != null && resultMap["ERROR"]!!.isNotEmpty()) {
                    toInstallZCApp.errorMessage = resultMap["ERROR"]
                    return@executeAsync
                }
                if (resultMap["TASK_ID"] != null) {
                    toInstallZCApp.installationTaskId = resultMap["TASK_ID"]
                    ZOHOCreator.getRecordDBHelper()!!.insertPendingGalleryAppInstallationInfo(toInstallZCApp.installationTaskId!!, loginName, toInstallZCApp.appLinkName!!, toInstallZCApp.appName, toInstallZCApp.themeColor, toInstallZCApp.appIconText)
                }
            }
            // No task id means either an error or an unusable response; a failure resource
            // carrying the server message, or the generic error text, is posted.
            if (toInstallZCApp.installationTaskId == null) {
                val errorMessage = toInstallZCApp.errorMessage ?: applicationInstance.resources.getString(R.string.commonerror_erroroccured)
                val exception = ZCException(errorMessage, 2)
                val resource: Resource<ZCGalleryApplication> = Resource.failure(exception, asyncProperties)
                installAppLiveData.postValue(ViewModelEvent(resource))
                return@launch
            }
            // A placeholder app with the task id is put at the front of the full list and
            // registered with the monitor, whose callback later refreshes the list.
            val zcApp = ZCApplication(loginName, toInstallZCApp.appName, toInstallZCApp.appLinkName, false, null)
            zcApp.setInstallationTaskId(toInstallZCApp.installationTaskId)
            zcApp.appCategory = 1
            zcApp.appIconType = 1
            zcApp.appIconText = toInstallZCApp.appIconText
            zcApp.appIconBgColor = toInstallZCApp.appIconBgColor
            zcApp.appIconForegroundColor = toInstallZCApp.appIconForegroundColor
            zcApp.themeColor = toInstallZCApp.themeColor
            internalApplicationList.add(0, zcApp)
            addZCApplicationToAppInstallationMontior(zcApp)
            // Called directly because this is already a coroutine; it reapplies the last offline
            // or online mode so the placeholder shows up at once.
            loadApplicationListAsync(isOfflineApplicationLoaded)
            val resource: Resource<ZCGalleryApplication> = Resource.success(toInstallZCApp, asyncProperties)
            installAppLiveData.postValue(ViewModelEvent(resource))
        }
    }

    private fun addZCApplicationToAppInstallationMontior(zcApp: ZCApplication) {
        AppInstallationMonitor.getAppInstallationMonitorInstance(false).addZCApplicationIfTaskIdNotExists(zcApp)
    }

    override fun onCleared() {
        super.onCleared()
        // Clears the callback so the monitor stops calling into this view model after it is
        // cleared.
        AppInstallationMonitor.getAppInstallationMonitorInstance(false).setAppInstallationCallback(null)
    }

    /**
     * Reads the repository on each access, unlike defaultWorkspace, which keeps the value from the
     * last processed workspace info.
     */
    val defaultWorkSpace: ZCWorkSpace?
        get() = ZOHOCreator.getWorkSpaceRepository().defaultWorkSpace

    companion object
}
