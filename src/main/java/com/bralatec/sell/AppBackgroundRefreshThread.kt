package com.bralatec.sell

import com.zoho.creator.ui.base.asyncProperties

/**
 * Refreshes the app grid from the server after it was shown from the cache: the grid's "updating"
 * bar is shown, the list is fetched without a loader, and the thread counts as running until the
 * grid dismisses the bar (a new list arrived or the fetch failed) or it is interrupted.
 */
class AppBackgroundRefreshThread : Thread() {

    @Volatile
    var isAppBackgroundRefreshThreadRunning = false
        private set

    override fun run() {
        val fragment = CreatorDashboardFragment.fragmentInstance ?: return
        val activity = fragment.mActivity ?: return
        isAppBackgroundRefreshThreadRunning = true
        try {
            activity.runOnUiThread {
                if (!fragment.isAdded || isInterrupted) {
                    return@runOnUiThread
                }
                fragment.showLoadingBar()
                val viewModel = fragment.viewModel
                viewModel.isInitialAppListRefreshed = true
                val properties = asyncProperties(viewModel) {
                    showLoading = false
                    fallbackToScreenResource = false
                    actionID = 5
                }
                viewModel.fetchApplicationListFromNetwork(viewModel.currentWorkSpace, properties)
            }
            sleep(300)
            while (CreatorDashboardFragment.isBackgroundAppRefreshRunning && !isInterrupted) {
                sleep(200)
            }
        } catch (interrupted: InterruptedException) {
            // The refresh was stopped (pull to refresh or the grid went away).
        } finally {
            isAppBackgroundRefreshThreadRunning = false
        }
    }
}
