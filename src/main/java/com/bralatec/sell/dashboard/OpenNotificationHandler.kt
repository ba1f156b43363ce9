/*
 * Takes a PreferredReport, stores its link name as the compLinkName of the notification detail,
 * and then has the fragment start the intent for that detail.
 */
package com.bralatec.sell.dashboard

import com.zoho.creator.framework.model.notification.detail.base.AbstractReportNotification
import com.zoho.creator.framework.model.notification.detail.model.PreferredReport
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail

internal class OpenNotificationHandler(
    private val detail: ZCAbstractNotificationDetail,
    private val fragment: NotificationListFragment
) : (PreferredReport) -> Unit {
    /**
     * The detail must be an AbstractReportNotification, because any other type throws
     * ClassCastException before the intent starts.
     */
    override fun invoke (it: PreferredReport) {
        (detail as AbstractReportNotification).compLinkName = it.linkName
        fragment.startIntentForNotification(detail)
    }
}
