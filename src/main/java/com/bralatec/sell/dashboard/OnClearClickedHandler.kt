/*
 * Reacts to each resource emitted by a clear request for one notification row. Default screen
 * handling runs first, the swipe menu closes once the status leaves LOADING, and the row is
 * removed only when data is true.
 */
package com.bralatec.sell.dashboard

import com.bralatec.sell.dashboard.adapters.NotificationListAdapter
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus

import kotlin.jvm.internal.Ref

internal class OnClearClickedHandler(
    private val fragment: NotificationListFragment,
    private val adapter: Ref.ObjectRef<NotificationListAdapter>,
    private val position: Int,
    private val sectionInfo: Int,
    private val notification: ZCNotification
) : (Resource<Boolean>) -> Unit {
    override fun invoke(it: Resource<Boolean>) {
        ZCBaseUtilKt.doDefaultScreenHandlingForResource(fragment.mActivity, fragment, fragment.requireView(), it, null)
        if(it.status != ResourceStatus.LOADING) {
            adapter.element.smoothCloseSwipeMenu()
        }
        // A null or false result leaves the row in place and relies on the default handling alone.
        if(it.data == true) {
            fragment.removeNotificationFromAdapter(position, sectionInfo, notification)
        }
    }
}
