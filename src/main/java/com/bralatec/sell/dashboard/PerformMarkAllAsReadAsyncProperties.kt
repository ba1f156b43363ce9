/*
 * Configures AsyncProperties for the mark-all-as-read call by naming the network-error and
 * progress-bar views, setting a loader type, showing errors in an alert dialog and turning off
 * fallbackToScreenResource.
 */
package com.bralatec.sell.dashboard

import com.bralatec.sell.R
import com.zoho.creator.ui.base.AsyncProperties

internal object PerformMarkAllAsReadAsyncProperties: Function1<AsyncProperties, Unit> {
    override fun invoke(asyncProperties: AsyncProperties) {
        asyncProperties.networkErrorId = R.id.networkerrorlayout
        asyncProperties.progressbarId = R.id.relativelayout_progressbar
        asyncProperties.loaderType = 999
        asyncProperties.showAlertDialogForErrorOccurredCase = true
        asyncProperties.fallbackToScreenResource = false
    }
}
