/*
 * Handles a workspace picked from the filter popup. It builds async settings whose retry reloads
 * that workspace, hides the grid and the no-apps text, sets the filter, and asks the view model to
 * load the workspace's apps from cache if available. It then marks the workspace as current in the
 * adapter, retitles the action bar and closes the popup.
 */
package com.bralatec.sell

import android.view.View
import android.widget.PopupWindow
import com.bralatec.sell.dashboard.adapters.WorkSpaceListAdapter
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.ui.base.asyncProperties

class FilterWorkSpaceClickListener(
    private val fragment: CreatorDashboardFragment,
    private val adapter: WorkSpaceListAdapter,
    private val popupWindow: PopupWindow
) : WorkSpaceListAdapter.OnItemClickListener {

    override fun onItemClick(workSpace: ZCWorkSpace) {
        val asyncProperties = fragment.viewModel.asyncProperties {
            this.progressbarId = R.id.relativelayout_progressbar
            this.networkErrorId = R.id.networkerrorlayout
            this.actionID = 3
            // The retry is bound to the clicked workspace and passes true for the cache flag,
            // unlike retries that read the fragment's current state.
            this.retryFun = {
                this@FilterWorkSpaceClickListener.fragment.retryAppListLoad(
                    workSpace,
                    true
                )
            }
        }
        // Hides the previous results while the new list loads.
        fragment.gridView.visibility = View.GONE
        fragment.noAppsTextView.visibility = View.GONE
        fragment.viewModel.setCurrentFilter(1)
        fragment.viewModel.fetchApplicationListFromCacheIfAvailable(workSpace, asyncProperties)
        adapter.currentWorkSpace = workSpace
        // Redraws every row so the list reflects the new current workspace.
        adapter.notifyDataSetChanged()
        fragment.actionBarTitleTextView!!.text = workSpace.name
        popupWindow.dismiss()
    }
}
