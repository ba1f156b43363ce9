/*
 * Reload action whose workspace and cache flag are fixed at construction; each invocation forwards
 * them unchanged to the fragment's retryAppListLoad.
 */
package com.bralatec.sell

import com.zoho.creator.framework.model.ZCWorkSpace

class RetryAppListLoad(private val fragment: CreatorDashboardFragment, private val workSpace: ZCWorkSpace?, private val isLoadFromCache: Boolean) : () -> Unit {

	override fun invoke() {
		fragment.retryAppListLoad(workSpace, isLoadFromCache)
	}
}
