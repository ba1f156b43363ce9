package com.bralatec.sell

import com.bralatec.sell.interfaces.AppAnalyticsProvider

object AnalyticsProviderHelper {

    /**
     * No analytics SDK is bundled with this build, so there is no provider and CreatorJAnalyticsUtil
     * keeps its no-provider behaviour.
     */
    fun getAnalyticsProvider(): AppAnalyticsProvider? = null
}
