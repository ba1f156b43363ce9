/*
 * Sets async options with the shared network-error and progress-bar layouts and action ID 100,
 * leaving the loader type and error flags unchanged.
 */
package com.bralatec.sell.dashboard

import com.bralatec.sell.R
import com.zoho.creator.ui.base.AsyncProperties

internal object RetryAsyncTaskProperties : (AsyncProperties) -> Unit {
    override fun invoke(p: AsyncProperties) {
        with(p) {
            networkErrorId = R.id.networkerrorlayout
            progressbarId = R.id.relativelayout_progressbar
            actionID = 100
        }
    }
}
