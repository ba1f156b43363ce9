/*
 * Wraps the fragment's banner check in a no-argument function object, so it can be passed as a
 * callback and run later against the same banner layout and text view.
 */
package com.bralatec.sell.dashboard

import android.widget.LinearLayout

import com.zoho.creator.ui.base.ZCCustomTextView

internal class CheckAndConfigureNotificationBannerAction(
    private val fragment: NotificationListFragment,
    private val notificationBannerLayout: LinearLayout,
    private val notificationBannerTextView: ZCCustomTextView
) : () -> Unit {
    override fun invoke() {
        fragment.checkAndConfigureNotificationBannerView(notificationBannerLayout, notificationBannerTextView)
    }
}
