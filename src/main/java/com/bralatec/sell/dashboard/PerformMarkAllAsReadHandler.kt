/*
 * Reacts to each resource from a mark-all-as-read request by running default screen handling and
 * then fetching the notification list again with the AsyncProperties given at construction.
 */
package com.bralatec.sell.dashboard

import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.common.Resource

internal class PerformMarkAllAsReadHandler(
    private val fragment: NotificationListFragment,
    private val asyncProperties: AsyncProperties
) : (Resource<Boolean>) -> Unit {
    override fun invoke(it: Resource<Boolean>) {
        ZCBaseUtilKt.doDefaultScreenHandlingForResource(fragment.mActivity, fragment, fragment.requireView(), it, null)
        // Loading, error, null or false data skip the refetch.
        if(it.data == true) {
            fragment.viewModel.fetchNotificationList(asyncProperties)
        }
    }
}
