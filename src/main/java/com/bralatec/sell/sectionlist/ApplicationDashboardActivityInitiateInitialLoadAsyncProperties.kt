package com.bralatec.sell.sectionlist

import com.zoho.creator.ui.base.AsyncProperties

/**
 * Configures the initial-load async call so it shows no loading indicator and does not fall back
 * to the screen resource.
 */
internal object ApplicationDashboardActivityInitiateInitialLoadAsyncProperties : Function1<AsyncProperties, Unit> {
    override fun invoke(asyncProperties: AsyncProperties) {
        asyncProperties.setShowLoading(false);
        asyncProperties.setFallbackToScreenResource(false);
    }
}
