/*
 * Sets async options that hide the loading indicator and turn off screen-resource fallback,
 * leaving all other fields untouched.
 */
package com.bralatec.sell.dashboard

import com.zoho.creator.ui.base.AsyncProperties

internal object InitiateLoadMoreAsyncProperties : (AsyncProperties) -> Unit {
    override fun invoke(p: AsyncProperties) {
        p.showLoading = false
        p.fallbackToScreenResource = false
    }
}
