package com.bralatec.sell

import com.zoho.creator.ui.base.AsyncProperties

/**
 * Async properties for deep link handling: errors are shown as an alert dialog
 * and a crouton, cancelling the error report finishes the activity, and no
 * loading view is shown.
 */
object DeepLinkingAsyncPropertiesConfig : Function1<AsyncProperties, Unit> {
    /**
     * Implements Function1 so the object can be passed wherever an AsyncProperties configuration
     * lambda is expected.
     */
    override fun invoke(asyncOp: AsyncProperties) {
        asyncOp.apply {
            isShowAlertDialogForErrorOccurredCase = true
            isFinishActivityWhileCancelingErrorReporting = true
            isShowCrouton = true
            // No loading view; errors still surface through the dialog and crouton.
            showLoading = false
        }
    }

}
