/*
 * Pull-to-refresh action that reloads the current workspace's app list, passing network
 * availability at refresh time as the cache flag.
 */
package com.bralatec.sell

import com.zoho.creator.ui.base.ZCBaseUtil

class PullToRefreshAppListLoad(private val fragment: CreatorDashboardFragment) : () -> Unit {

	override fun invoke() {
		fragment.retryAppListLoad(fragment.viewModel.currentWorkSpace, ZCBaseUtil.isNetworkAvailable(fragment.context))
	}
}
