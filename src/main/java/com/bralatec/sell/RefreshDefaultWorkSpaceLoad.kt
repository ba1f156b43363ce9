/*
 * Reload action bound to a workspace given at construction, which may be null, and always passing
 * true as the cache flag.
 */
package com.bralatec.sell

import com.zoho.creator.framework.model.ZCWorkSpace

class RefreshDefaultWorkSpaceLoad(private val fragment: CreatorDashboardFragment, private val defaultWorkSpace: ZCWorkSpace?) : () -> Unit {

	override fun invoke() {
		fragment.retryAppListLoad(defaultWorkSpace, true)
	}
}
