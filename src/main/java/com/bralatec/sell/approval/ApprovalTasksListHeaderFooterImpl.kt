/*
 * Supplies a loading footer for the approval task list: it adds no headers and one footer while
 * the list model has not reached its last page. The footer is a single centered progress bar view,
 * built once and returned on every footer request.
 */
package com.bralatec.sell.approval

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerViewHeaderFooterHelper

class ApprovalTasksListHeaderFooterImpl
    (context: Context, var approvalTaskListModel: ApprovalTasksViewModel.ApprovalTaskListModel)
    :
    CustomRecyclerViewHeaderFooterHelper {
    private var reloadLayout: View

    init {
        this.reloadLayout = getReloadFooter(context)
    }

    override fun getHeaderCount(): Int {
        return 0
    }

    override fun getFooterCount(): Int {
        // The count is read from isLastReached on each call, so the footer disappears once the
        // model marks the end.
        return if (!approvalTaskListModel.isLastReached) 1 else 0
    }

    override fun getView(type: CustomRecyclerViewHeaderFooterHelper.ItemType, viewIndex: Int): View {
        // Headers are never counted, so a header request reaching here throws.
        if (type == CustomRecyclerViewHeaderFooterHelper.ItemType.FOOTER) {
            return reloadLayout
        } else throw IllegalStateException("Unsupported Header/Footer")
    }

    override fun getViewType(type: CustomRecyclerViewHeaderFooterHelper.ItemType, viewIndex: Int): Int {
        // Every header and footer item shares this single view type value.
        return 6000
    }

    override fun onBindView(view: View, viewIndex: Int) {

    }

    companion object {
        fun getReloadFooter(context: Context): View {
            val density = context.resources.displayMetrics.density
            val reloadLayout = LinearLayout(context)
            reloadLayout.layoutParams = AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Padding is 16dp and the bar is 15dp square, scaled by density. For example, density
            // 2.0 gives 32px padding and a 30x30px bar, with toInt truncating fractions.
            var hPadding = (16 * density).toInt()
            reloadLayout.setPadding(hPadding, hPadding, hPadding, hPadding)
            hPadding = (15 * density).toInt()
            val progressBar = ProgressBar(context)
            progressBar.layoutParams = LinearLayout.LayoutParams(hPadding, hPadding)
            reloadLayout.addView(progressBar)
            reloadLayout.gravity = Gravity.CENTER
            return reloadLayout
        }
    }
}
