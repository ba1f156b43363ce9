/*
 * Keeps the state behind an application dashboard: the current app, its section list, and which
 * component to open first. Callers hand in the app through initWithDetails and then call
 * loadInitialSectionList, which either reuses a cached section list or downloads one on a
 * coroutine. Both paths reach processSectionListAndSendToUI, unless an override of
 * interceptSectionListFetch skips the download. That method resolves a pending UNKNOWN-typed
 * initial component against the sections and posts the list to sectionList. Load success or
 * failure is reported as a Resource in a LiveData, and offline entry and notification counts are
 * exposed separately.
 */
package com.bralatec.sell.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bralatec.sell.R
import com.bralatec.sell.sectionlist.ErrorData
import com.bralatec.sell.utils.ApplicationDashboardUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class ApplicationDashboardViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Receives the success or failure Resource of loadInitialSectionList when no caller-supplied
     * LiveData is used.
     */
    val initialLoadLiveData = MutableLiveData<Resource<Boolean>>()
    val sectionList = MutableLiveData<List<ZCSection>?>()
    val offlineDataModelLiveData = MutableLiveData<OfflineEntryDataModel>()

    var isInitiallyLoaded = false
    var isSectionListFetchedFromOffline = false
    /**
     * Becomes true only inside initWithDetails, when it accepts an app.
     */
    var isViewModelInitialized = false
        private set
    var zcApp: ZCApplication? = null
    var zohoUser: ZOHOUser? = null
    var searchString: String? = null
    var loadedComponentReference: ZCComponent? = null
    /**
     * A cached section list; while non-null, loadInitialSectionList uses it instead of
     * downloading.
     */
    private var initialSectionList: List<ZCSection>? = null
    open val disableOfflineToggle = false
    /**
     * May start with an UNKNOWN type; processSectionListAndSendToUI replaces it with the matching
     * component from the sections, or with null if none matches.
     */
    var toLoadInitialComponent: ZCComponent? = null
        private set
    var isOtherSectionAdded = false
        private set
    var shouldNavigateToFirstComponentBeforeExit : Boolean = false
    var isInitialComponentLoaded : Boolean = false
    var isSingleCreatorWorkApp : Boolean = false
    var pendingErrorCall : ErrorData? = null
    var pendingLoadComponentCall : ZCComponent? = null
    var notificationCountViewModel : NotificationCountViewModel? = null

    init {
        initZohoUser()
    }

    /**
     * A failure here is swallowed, so zohoUser simply stays null.
     */
    private fun initZohoUser() {
        try {
            zohoUser = com.zoho.creator.framework.utils.ZOHOCreator.getZohoUser(false)
        } catch (e: Exception) {
            e.message
        }
    }

    fun initWithDetails(zcApp: ZCApplication?, initialSectionList: List<ZCSection>?, toLoadInitialComponent: ZCComponent?) {
        // A repeat call with the same non-null app changes nothing, and a null section list never
        // clears one already cached.
        if (this.zcApp == null || zcApp != this.zcApp) {
            this.zcApp = zcApp
            this.toLoadInitialComponent = toLoadInitialComponent
            if (null != initialSectionList) {
                this.initialSectionList = initialSectionList
            }
            isViewModelInitialized = true
        }
    }

    open fun loadInitialSectionList(isOnline: Boolean, loadProgress: Boolean) {
        val properties = asyncProperties {}
        val initialList: List<ZCSection>? = initialSectionList
        // With a cached list, success is posted before the list is processed, and the offline flag
        // keeps its previous value.
        if (initialList != null) {
            initialLoadLiveData.postValue(Resource.success(true, properties))
            processSectionListAndSendToUI(initialList, isSectionListFetchedFromOffline)
        } else {
            downloadSectionListFromNetwork(isOnline, loadProgress, initialLoadLiveData, properties)
        }
    }

    /**
     * Passing null clears the cache, which forces the network path on the next load.
     */
    fun reLoadInitialSectionList(initialSectionList : List<ZCSection>?) {
        this.initialSectionList = initialSectionList
        loadInitialSectionList(ZCBaseUtil.isNetworkAvailable(getApplication()), true)
    }


    private fun processSectionListAndSendToUI(initialSectionList: List<ZCSection>,isOfflineList: Boolean): List<ZCSection> {
        this@ApplicationDashboardViewModel.initialSectionList = initialSectionList
        // For example, an UNKNOWN component is looked up by its link name and query string; if the
        // lookup still yields UNKNOWN, no initial component is opened.
        if (toLoadInitialComponent?.type == ZCComponentType.UNKNOWN) {
            toLoadInitialComponent = ApplicationDashboardUtil.getComponentFromLinkName(initialSectionList,toLoadInitialComponent!!.componentLinkName,toLoadInitialComponent!!.queryString)
            if (toLoadInitialComponent?.type == ZCComponentType.UNKNOWN) {
                toLoadInitialComponent = null
            }
        }
        // When the settings section is present, the list is posted unfiltered and the offline flag
        // is left unchanged.
        isOtherSectionAdded = ApplicationDashboardUtil.isSettingsSectionAdded(initialSectionList)
        if (isOtherSectionAdded) {
            sectionList.postValue(initialSectionList)
        } else {
            // Empty sections are removed from a copy, so the stored initialSectionList still keeps
            // them.
            val tempSectionList = initialSectionList.toMutableList()
            ApplicationDashboardUtil.removeEmptySection(tempSectionList)
            isSectionListFetchedFromOffline = isOfflineList
            sectionList.postValue(tempSectionList)
        }
        return initialSectionList
    }

    /**
     * Returns the LiveData it writes to, reusing the caller's one if given, so the caller can
     * observe the result.
     */
    fun fetchSectionList(isOnline: Boolean, loadProgress: Boolean,properties: AsyncProperties? = null,LiveData : MutableLiveData<Resource<Boolean>>? = null): MutableLiveData<Resource<Boolean>> {
        val asyncProperties = properties ?: asyncProperties {}
        val liveData = LiveData ?: MutableLiveData<Resource<Boolean>>()
        downloadSectionListFromNetwork(isOnline, loadProgress, liveData, asyncProperties)
        return liveData
    }

    private fun downloadSectionListFromNetwork(isOnline : Boolean,loadProgress : Boolean,
            liveData : MutableLiveData<Resource<Boolean>>,properties : AsyncProperties) {
        // Without an app, no coroutine is launched: the failure is a ZCException with code 2, and
        // a non-fatal exception is logged.
        if (zcApp == null) {
            val errorMessage = getApplication<Application>().getString(R.string.commonerror_erroroccured)
            val exception = ZCException(errorMessage, 2)
            com.zoho.creator.framework.utils.ZOHOCreator.addJAnalyticsNonFatalException("ZC App is null", NullPointerException("ZC App is null"))
            liveData.postValue(Resource.failure(exception, properties))
            return
        }
        viewModelScope.launch {
            val isFetch = executeAsync(getApplication(), properties, liveData) {
                // Prefers the pending initial component and falls back to the last component
                // opened with a screen trace.
                var component = toLoadInitialComponent ?: loadedComponentReference
                fetchSectionListSync(isOnline, loadProgress, component)
                true
            }
            // The success Resource is posted here only when the block's result is true.
            if (isFetch == true) {
                liveData.postValue(Resource.success(isFetch, properties))
            }
        }
    }

    internal suspend fun fetchSectionListSync(
        isOnline: Boolean,
        loadProgress: Boolean,
        component: ZCComponent?
    ): List<ZCSection>? {
        // Runs on the Default dispatcher; the results reach the UI through postValue, which may be
        // called from a background thread.
        return withContext(Dispatchers.Default) {
            if (interceptSectionListFetch()) {
                return@withContext null
            }
            val tempSectionList = ApplicationDashboardUtil.getSectionListForUser(getApplication(), zcApp!!, isOnline, loadProgress)
            if (component?.type == ZCComponentType.UNKNOWN) {
                // An UNKNOWN component may be missing from the sections, so the app's components
                // are checked against its link name before processing.
                ZCBaseUtilKt.checkAndAddComponentsIfRequired(zcApp!!, tempSectionList, component.componentLinkName)
            }
            // A list fetched while offline is marked as an offline list.
            processSectionListAndSendToUI(tempSectionList, !isOnline)
        }
    }

    // Returning true skips the section list fetch; subclasses may override.
    protected open suspend fun interceptSectionListFetch(): Boolean {
        return false
    }

    /**
     * Only a traced opening becomes the fallback component for later fetches, but every opening is
     * recorded as accessed.
     */
    fun onOpeningComponent(zcComponent: ZCComponent, addScreenTrace: Boolean) {
        if (addScreenTrace) {
            loadedComponentReference = zcComponent
        }
        ApplicationDashboardUtil.insertAccessedComponents(getApplication(), zcComponent)
    }

    fun updateOfflineEntry() {
        val properties = asyncProperties { }
        viewModelScope.launch {
            val offlineEntriesDetails = com.zoho.creator.ui.base.executeAsync(getApplication(), properties) {
                ApplicationDashboardUtil.getOfflineEntriesDetails(getApplication())
            }
            // Assigned directly with value, because viewModelScope resumes on the main thread.
            offlineDataModelLiveData.value = offlineEntriesDetails

        }
    }

    /**
     * Returns null when there is no notification view model, no value yet, or the data is not an
     * Int.
     */
    fun getNotificationCount(): Int? {
        val liveData = notificationCountViewModel?.notificationCountLiveData
        val resource = liveData?.value as? Resource<*>
        return resource?.data as? Int
    }
    /**
     * Holds the pending offline record count, whether those entries failed, and optionally the
     * single component they belong to.
     */
    class OfflineEntryDataModel(val recordsCount: Int,val isFailedEntries : Boolean) {
        var singleComponentReference: ZCComponent? = null
    }

    companion object

}
