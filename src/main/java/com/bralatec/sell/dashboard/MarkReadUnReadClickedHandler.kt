/*
 * Reacts to each resource emitted by a mark-read or mark-unread request for one notification row.
 * The shared default screen handling sees every emission first, then the swipe menu closes once
 * loading ends and the row redraws on success. The row is dropped when the notification reads as
 * read while the unread filter is selected.
 */
package com.bralatec.sell.dashboard

import com.bralatec.sell.dashboard.adapters.NotificationListAdapter
import com.zoho.creator.framework.model.notification.UnreadNotificationFilter
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus

import kotlin.jvm.internal.Ref

internal class MarkReadUnReadClickedHandler(
    private val fragment: NotificationListFragment,
    private val adapter: Ref.ObjectRef<NotificationListAdapter>,
    private val position: Int,
    private val notification: ZCNotification,
    private val sectionInfo: Int
) : (Resource<Boolean>) -> Unit {
    override fun invoke(it: Resource<Boolean>) {
        ZCBaseUtilKt.doDefaultScreenHandlingForResource(fragment.mActivity, fragment, fragment.requireView(), it, null)
        if(it.status != ResourceStatus.LOADING) {
            adapter.element.smoothCloseSwipeMenu()
        }
        // Null data is not equal to true, so loading and error emissions never redraw the row.
        if(it.data == true) {
            adapter.element.notifyItemChanged(position)
        }
        // This check ignores status and data, so it runs on every emission, including LOADING,
        // whenever the notification already reports read.
        if(notification.isRead && fragment.viewModel.selectedFilter is UnreadNotificationFilter) {
            fragment.removeNotificationFromAdapter(position, sectionInfo, notification)
        }
    }
}
