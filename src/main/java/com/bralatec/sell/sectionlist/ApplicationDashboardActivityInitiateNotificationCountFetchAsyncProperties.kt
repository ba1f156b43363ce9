package com.bralatec.sell.sectionlist

import com.zoho.creator.ui.base.AsyncProperties

/**
 * Configures the notification-count fetch to run quietly, with no loading indicator and no
 * fallback to the screen resource.
 */
internal object ApplicationDashboardActivityInitiateNotificationCountFetchAsyncProperties : Function1<AsyncProperties, Unit> {
    override fun invoke(asyncProperties: AsyncProperties) {
        asyncProperties.setShowLoading(false);
        asyncProperties.setFallbackToScreenResource(false);
    }
}
