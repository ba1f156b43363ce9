/*
 * Holds the count of new notifications, fetched from the V2 count call and parsed by
 * JSONParserNew. The count is raised locally when an unread notification is pushed. A push only
 * counts after a fetch has stored a count with data; earlier pushes are ignored.
 */
package com.bralatec.sell.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.utils.APIVersion
import com.zoho.creator.framework.utils.CreatorNetworkUtil
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/**
 * The user's count of new notifications, shared by the whole app through
 * ZCreatorApplication.getNotificationCountViewModel.
 */
class NotificationCountViewModel(application: Application) : BaseViewModel(application) {

    val notificationCountLiveData = MutableLiveData<Resource<Int>>()

    fun fetchNotificationCount(asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            val count = executeAsync(getApplication(), asyncProperties, notificationCountLiveData) {
                JSONParserNew.parseNotificationCountResponse(CreatorNetworkUtil.getNotificationCountResponse(APIVersion.V2, null))
            }
            // Only a non-null count is posted as success.
            if (count != null) {
                notificationCountLiveData.postValue(Resource.success(count, asyncProperties))
            }
        }
    }

    /** A pushed, unread notification adds one to a count that was already loaded. */
    fun postOnNotificationReceived(notification: ZCNotification) {
        // Returns when nothing has loaded yet or the stored resource has no data, for example
        // while the first fetch is still loading.
        val current = notificationCountLiveData.value ?: return
        val count = current.data ?: return
        if (!notification.isRead) {
            // For example, a count of 3 and an unread push give 4, and a read push leaves it at 3.
            // The properties of the last stored resource are reused, and postValue lets this run
            // from any thread.
            notificationCountLiveData.postValue(Resource.success(count + 1, current.asyncProperties))
        }
    }
}
