/*
 * Fills an AsyncProperties with the dashboard's progress and network-error views and a retry
 * action that reloads the app list.
 */
package com.bralatec.sell

import com.zoho.creator.ui.base.AsyncProperties

class DialogShownAsyncProperties(private val fragment: CreatorDashboardFragment) : (AsyncProperties) -> Unit {

	override fun invoke(asyncProperties: AsyncProperties) {
		asyncProperties.apply {
			progressbarId = R.id.relativelayout_progressbar
			networkErrorId = R.id.networkerrorlayout
			actionID = 3
			// The retry reads the current workspace and cache flag when it runs, not when these
			// properties are set up.
			retryFun = { this@DialogShownAsyncProperties.fragment.let { it.retryAppListLoad(it.viewModel.currentWorkSpace, it.isLoadAppsListFromCache) } }
		}
	}
}
