/*
 * Sets async options with the shared network-error and progress-bar layouts, loader type 999, an
 * error alert dialog and no screen-resource fallback, matching OnClearClickedAsyncProperties.
 */
package com.bralatec.sell.dashboard

import com.bralatec.sell.R
import com.zoho.creator.ui.base.AsyncProperties

internal object MarkReadUnReadClickedAsyncProperties : (AsyncProperties) -> Unit {
    override fun invoke(p: AsyncProperties) {
        p.networkErrorId = R.id.networkerrorlayout
        p.progressbarId = R.id.relativelayout_progressbar
        p.loaderType = 999
        p.showAlertDialogForErrorOccurredCase = true
        p.fallbackToScreenResource = false
    }
}
