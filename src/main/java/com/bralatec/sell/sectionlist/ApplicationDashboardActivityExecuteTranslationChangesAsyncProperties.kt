/*
 * Configures the async call that applies translation changes to use loader type 999.
 */
package com.bralatec.sell.sectionlist

import com.zoho.creator.ui.base.AsyncProperties

internal object ApplicationDashboardActivityExecuteTranslationChangesAsyncProperties : Function1<AsyncProperties, Unit> {
    override fun invoke(asyncProperties: AsyncProperties) {
        asyncProperties.setLoaderType(999)
    }
}
