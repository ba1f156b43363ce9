/*
 * Retry callback that asks the fragment's view model to fetch the notification list again, with
 * options built from RetryAsyncTaskProperties.
 */
package com.bralatec.sell.dashboard

import com.zoho.creator.ui.base.asyncProperties

internal class OnViewCreatedRetryAction(private val fragment: NotificationListFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.fetchNotificationList(fragment.viewModel.asyncProperties(RetryAsyncTaskProperties))
    }
}
