/*
 * Sets async request options that use the shared network-error and progress-bar layouts with
 * loader type 999, show both an alert dialog and a crouton on error, and skip screen-resource
 * fallback.
 */
package com.bralatec.sell.dashboard

import com.bralatec.sell.R
import com.zoho.creator.ui.base.AsyncProperties

internal object HandleNotificationOnClickAsyncProperties : (AsyncProperties) -> Unit {
    override fun invoke(p: AsyncProperties) {
        p.networkErrorId = R.id.networkerrorlayout
        p.progressbarId = R.id.relativelayout_progressbar
        p.loaderType = 999
        p.showAlertDialogForErrorOccurredCase = true
        p.showCrouton = true
        p.fallbackToScreenResource = false
    }
}
