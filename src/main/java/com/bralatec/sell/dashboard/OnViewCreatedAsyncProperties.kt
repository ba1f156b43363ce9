/*
 * Sets async options with the shared network-error and progress-bar layouts, loader type 1000 and
 * action ID 101, unlike the action ID 100 that RetryAsyncTaskProperties sets.
 */
package com.bralatec.sell.dashboard

import com.bralatec.sell.R
import com.zoho.creator.ui.base.AsyncProperties

internal object OnViewCreatedAsyncProperties : (AsyncProperties) -> Unit {
    override fun invoke(p: AsyncProperties) {
        with(p) {
            networkErrorId = R.id.networkerrorlayout
            progressbarId = R.id.relativelayout_progressbar
            loaderType = 1000
            actionID = 101
        }
    }
}
