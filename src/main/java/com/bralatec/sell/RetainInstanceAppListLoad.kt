/*
 * Reload action that reads the fragment's current workspace and cache flag on each invocation.
 */
package com.bralatec.sell

class RetainInstanceAppListLoad(private val fragment: CreatorDashboardFragment) : () -> Unit {

	override fun invoke() {
		fragment.retryAppListLoad(fragment.viewModel.currentWorkSpace, fragment.isLoadAppsListFromCache)
	}
}
