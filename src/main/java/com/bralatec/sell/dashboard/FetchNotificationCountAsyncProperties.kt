/*
 * Sets async request options that hide the loading indicator, show an alert dialog on error and
 * fall back to the screen resource.
 */
package com.bralatec.sell.dashboard

import com.zoho.creator.ui.base.AsyncProperties

internal object FetchNotificationCountAsyncProperties : (AsyncProperties) -> Unit {
    override fun invoke(p: AsyncProperties) {
        p.showLoading = false
        p.showAlertDialogForErrorOccurredCase = true
        p.fallbackToScreenResource = true
    }
}
