package com.bralatec.sell.sectionlist

import com.zoho.creator.ui.base.AsyncProperties

/**
 * Leaves the error-page async properties as they are, because invoke changes nothing.
 */
internal object ApplicationDashboardActivityShowErrorPageIfRequiredAsyncProperties : Function1<AsyncProperties, Unit> {
    override fun invoke(asyncProperties: AsyncProperties) {
    }
}
