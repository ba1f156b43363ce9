/*
 * Drives the notification screen. fetchNotificationList loads the first page and, on the first
 * call only, the filter list. loadMoreNotificationList loads further pages. The per-notification
 * actions go through runForResult, and each returns a LiveData of its own. listInfo is the shared
 * state: a successful first-page fetch replaces it, paging appends to it, and clear and mark-all
 * edit it in place. Mention photos are cached per user id, one LiveData each.
 */
package com.bralatec.sell.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.notification.NotificationFilter
import com.zoho.creator.framework.model.notification.UnreadNotificationFilter
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationListInfo
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.repository.NotificationRepository
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream

/**
 * The notification list of the user, of one application when the screen was given one
 * (ZC_APP_SESSION_ID in its arguments), else of every application. Read state and removals are
 * kept in the loaded list so paging and redraws see them.
 */
class NotificationViewModel(application: Application, savedStateHandle: SavedStateHandle) : BaseViewModel(application) {

    /**
     * Looked up from the dagger component on each access, not stored.
     */
    private val repository: NotificationRepository
        get() = ZOHOCreator.daggerAppComponent.getNotificationRepository()

    /**
     * Null when no session id was given or the session holds no object; requests then pass empty
     * owner and link names.
     */
    val zcApp: ZCApplication? = savedStateHandle.get<String>(ZCAppSessionManagement.ZC_APP_SESSION_ID)?.let {
        ZCAppSessionManagement.getZCAppSessionInfo(it)?.storedObj
    }

    val notificationListLiveData = MutableLiveData<Resource<ZCNotificationListInfo>>()

    /** The unread filter, then one filter per application that has notifications. */
    val notificationFilterListLiveData = MutableLiveData<List<NotificationFilter>?>()

    var selectedFilter: NotificationFilter? = null

    /**
     * Replaced only by a successful first-page fetch; the other actions change it in place.
     */
    private var listInfo: ZCNotificationListInfo? = null

    /** The list loaded so far (every page), or null before the first load. */
    val notificationListFromLiveData: ZCNotificationListInfo?
        get() = listInfo

    /**
     * Keyed by the mentioning user's id, so each photo is requested at most once for the life of
     * this view model.
     */
    private val commentImages = HashMap<Long, MutableLiveData<Bitmap?>>()

    fun fetchNotificationList(asyncProperties: AsyncProperties) {
        // The filter is read before launching, so the request uses the filter that was selected at
        // call time even if selectedFilter changes meanwhile.
        val filter = selectedFilter
        viewModelScope.launch {
            val info = executeAsync(getApplication(), asyncProperties, notificationListLiveData) {
                // The empty third argument sits where loadMoreNotificationList passes the last
                // notification id.
                val page = repository.getNotificationList(zcApp?.appOwner ?: "", zcApp?.appLinkName ?: "", "", filter)
                // Filters are built only while none are stored, so later refreshes keep the first
                // list.
                if (notificationFilterListLiveData.value == null) {
                    val filters = ArrayList<NotificationFilter>()
                    filters.add(UnreadNotificationFilter())
                    // Per-application filters are added only when no application was given. If
                    // they fail to load, only the unread filter is shown.
                    if (zcApp == null) {
                        try {
                            filters.addAll(repository.getNotificationFilters())
                        } catch (e: ZCException) {
                            // The list is shown without application filters.
                        }
                    }
                    notificationFilterListLiveData.postValue(filters)
                }
                page
            }
            if (info != null) {
                listInfo = info
                // viewModelScope runs on the main dispatcher, so value is set directly and
                // observers see the new list at once.
                notificationListLiveData.value = Resource.success(info, asyncProperties)
            }
        }
    }

    /** The next page after [lastNotificationId]; its notifications are added to the loaded list. */
    fun loadMoreNotificationList(asyncProperties: AsyncProperties, lastNotificationId: String, filter: NotificationFilter?): LiveData<Resource<ZCNotificationListInfo>> {
        // A fresh LiveData for each page request, so each caller observes only its own page.
        val liveData = MutableLiveData<Resource<ZCNotificationListInfo>>()
        viewModelScope.launch {
            val page = executeAsync(getApplication(), asyncProperties, liveData) {
                repository.getNotificationList(zcApp?.appOwner ?: "", zcApp?.appLinkName ?: "", lastNotificationId, filter)
            }
            if (page != null) {
                // The page is appended to the loaded list, and isLastReached is taken from the
                // newest page. With no first page loaded, the page is only reported to the caller.
                listInfo?.let {
                    it.notifications.addAll(page.notifications)
                    it.isLastReached = page.isLastReached
                }
                liveData.value = Resource.success(page, asyncProperties)
            }
        }
        return liveData
    }

    fun updateNotificationCount(asyncProperties: AsyncProperties): LiveData<Resource<Boolean>> {
        // The application is passed only when it has a workspace id; otherwise null is passed.
        return runForResult(asyncProperties) { repository.updateNotificationCount(zcApp?.takeIf { it.workspaceId != null }) }
    }

    /** Flips the notification's read state; true when the server did. */
    fun markReadOrUnReadNotification(notification: ZCNotification, asyncProperties: AsyncProperties): LiveData<Resource<Boolean>> {
        return runForResult(asyncProperties) { repository.markNotificationReadOrUnRead(zcApp, notification) }
    }

    fun clearNotification(notification: ZCNotification, asyncProperties: AsyncProperties): LiveData<Resource<Boolean>> {
        return runForResult(asyncProperties) {
            repository.clearNotification(zcApp, notification).also {
                if (it) {
                    // The notification is removed from the loaded list only when the server
                    // answers true.
                    listInfo?.notifications?.remove(notification)
                }
            }
        }
    }

    /** On success every loaded notification is read (and gone under the unread filter), and the list is posted again. */
    fun markAllNotificationAsRead(asyncProperties: AsyncProperties): LiveData<Resource<Boolean>> {
        val liveData = runForResult(asyncProperties) { repository.markAllNotificationAsRead(zcApp) }
        // observeForever is used so the list update runs without a lifecycle owner. The observer
        // removes itself after the first value that is not LOADING, so it acts once.
        liveData.observeForever(object : androidx.lifecycle.Observer<Resource<Boolean>> {
            override fun onChanged(value: Resource<Boolean>) {
                if (value.status == com.zoho.creator.ui.base.common.ResourceStatus.LOADING) {
                    return
                }
                liveData.removeObserver(this)
                val info = listInfo
                // An error, or a false answer, leaves the loaded list unchanged.
                if (value.data == true && info != null) {
                    info.notifications.forEach { it.isRead = true }
                    if (selectedFilter is UnreadNotificationFilter) {
                        // Under the unread filter, none of the loaded notifications qualifies any
                        // longer, so the list is emptied.
                        info.notifications.clear()
                    }
                    notificationListLiveData.value = Resource.success(info, asyncProperties)
                }
            }
        })
        return liveData
    }

    /** Where the notification leads; the server marks it read, and so is the notification here. */
    @Suppress("UNCHECKED_CAST")
    fun fetchNotificationRecordDetails(notification: ZCNotification, asyncProperties: AsyncProperties): LiveData<Resource<ZCAbstractNotificationDetail>> {
        // The block's type is nullable, and the cast to a non-null type is unchecked, so observers
        // can get success with null data when actionType is 0.
        return runForResult<ZCAbstractNotificationDetail?>(asyncProperties) {
            val detail = try {
                repository.getNotificationDetails(zcApp, notification.rfId, notification.category)
            } catch (e: ZCException) {
                // A failed call is tolerated only for actionType 0. For example, actionType 0 with
                // a failing call gives success with null, and actionType 1 rethrows.
                if (notification.actionType != 0) throw e
                null
            }
            // The notification is marked read before the null check, so a type-2 error still
            // leaves it read here.
            notification.isRead = true
            if (detail == null && notification.actionType != 0) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2)
            }
            detail
        } as LiveData<Resource<ZCAbstractNotificationDetail>>
    }

    /** The photo of the user who mentioned (by id); stays null when there is none. */
    fun getCommentMentionImage(notifiedBy: Long): LiveData<Bitmap?> {
        // Repeated calls for the same id share one LiveData and one download.
        commentImages[notifiedBy]?.let { return it }
        val liveData = MutableLiveData<Bitmap?>()
        commentImages[notifiedBy] = liveData
        viewModelScope.launch {
            // Runs without a loading indicator and with fallbackToScreenResource off.
            val bitmap = executeAsync(getApplication(), asyncProperties { showLoading = false; fallbackToScreenResource = false }) {
                val params = arrayListOf(BasicNameValuePair("zuid", notifiedBy.toString()))
                val output = ByteArrayOutputStream()
                val response = NetworkUtil.downloadFile(URLPair(ZOHOCreator.getUserProfileImageURL(), params, HashMap()), output, null)
                val bytes = output.toByteArray()
                // Only status 200 with a non-empty body is decoded; decodeByteArray itself returns
                // null for bytes it cannot decode.
                if (response.statusCode == 200 && bytes.isNotEmpty()) BitmapFactory.decodeByteArray(bytes, 0, bytes.size) else null
            }
            // Any null result, from a failure or from no photo, is stored as null.
            liveData.value = bitmap
        }
        return liveData
    }

    private fun <T> runForResult(asyncProperties: AsyncProperties, doInBack: suspend () -> T): LiveData<Resource<T>> {
        val liveData = MutableLiveData<Resource<T>>()
        viewModelScope.launch {
            // The flag tells a failed block from one that legitimately returned null, as
            // fetchNotificationRecordDetails can. Success is posted for null results too. The flag
            // clears only when doInBack returns.
            var failed = true
            val result = executeAsync(getApplication(), asyncProperties, liveData) {
                doInBack().also { failed = false }
            }
            if (!failed) {
                liveData.value = Resource.success(result, asyncProperties)
            }
        }
        return liveData
    }
}
