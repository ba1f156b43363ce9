/*
 * Configures AsyncProperties for updating the notification count with no loading indicator, errors
 * shown in an alert dialog, and fallbackToScreenResource enabled.
 */
package com.bralatec.sell.dashboard

import com.zoho.creator.ui.base.AsyncProperties

internal object UpdateNotificationCountAsyncProperties: Function1<AsyncProperties, Unit> {
    override fun invoke(asyncProperties: AsyncProperties) {
        asyncProperties.showLoading = false
        asyncProperties.showAlertDialogForErrorOccurredCase = true
        asyncProperties.fallbackToScreenResource = true
    }
}
