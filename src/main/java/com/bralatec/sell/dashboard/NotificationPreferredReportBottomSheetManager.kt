/*
 * Shows a bottom sheet that lists a notification's preferred reports, with a search box that
 * filters them as the user types. showBottomSheet builds and configures the dialog. initDialog
 * binds its views and hooks up search and close, and setItemToAdapter rebuilds the list from the
 * current searchStr. Tapping a report passes it to the stored callback and dismisses the sheet,
 * and the dismiss listener then resets searchStr and the dialog reference.
 */
package com.bralatec.sell.dashboard

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralatec.sell.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.notification.detail.base.AbstractReportNotification
import com.zoho.creator.framework.model.notification.detail.model.PreferredReport
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView

class NotificationPreferredReportBottomSheetManager (private val mActivity: ZCBaseActivity) {
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Current search text, where null or empty means no filtering. It is reset to null on dismiss
     * so a newly shown sheet starts unfiltered.
     */
    private var searchStr: String? = null
    private lateinit var notificationInfoLayoutCardView: CardView
    private lateinit var recyclerView: CustomRecyclerView
    private lateinit var noReportsTextView: ZCCustomTextView
    private var callback: ((item: PreferredReport) -> Unit)? = null
    companion object {
        /**
         * Case-sensitive filter that puts reports whose displayName contains s first, then those
         * matched only by linkName. For s = "ord", a report named "Orders" with linkName
         * "orders_list" misses on displayName but lands in the second group.
         */
        fun filterPreferredReportList(detail : AbstractReportNotification, s: String?): List<PreferredReport> {
            if (s == null || s.isEmpty()) {
                // With no search text the source list itself is returned; a null
                // preferredReportList throws here and in the loop below.
                return detail.preferredReportList!!
            }
            val results: MutableList<PreferredReport> = ArrayList()
            val reportPreferredReports = mutableListOf<PreferredReport>()
            val linkNamePreferredReports = mutableListOf<PreferredReport>()
            for (report in detail.preferredReportList!!) {
                when {
                    // The when stops at the first match, so a report matching both fields is added
                    // once, to the displayName group.
                    report.displayName.contains(s) -> reportPreferredReports.add(report)
                    report.linkName.contains(s) -> linkNamePreferredReports.add(report)
                }
            }
            results.addAll(reportPreferredReports)
            results.addAll(linkNamePreferredReports)
            return results
        }
    }

    /**
     * Every lookup is force-unwrapped, so the layout set in showBottomSheet must contain all five
     * ids, and the lateinit fields assigned here must exist before setItemToAdapter runs.
     */
    private fun initDialog(dialog: BottomSheetDialog, detail: AbstractReportNotification) {
        notificationInfoLayoutCardView = dialog.findViewById(R.id.notification_info_layout_card_view)!!
        val searchEditText = dialog.findViewById<EditText>(R.id.notification_bottom_sheet_edit_text)!!
        recyclerView = dialog.findViewById(R.id.notification_bottom_sheet_recyclerview)!!
        val closeTextView = dialog.findViewById<ZCCustomTextView?>(R.id.notification_bottom_sheet_close_view)!!
        noReportsTextView = dialog.findViewById(R.id.notification_bottom_sheet_no_results_textview)!!

        notificationInfoLayoutCardView.background = ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(mActivity, R.color.screen_bg, R.color.elevan_percent_white)
        recyclerView.layoutManager = LinearLayoutManager(mActivity, androidx.recyclerview.widget.RecyclerView.VERTICAL, false)

        searchEditText.setCompoundDrawablesWithIntrinsicBounds(FontIconDrawable(mActivity, mActivity.getString(R.string.icon_search), 16, ContextCompat.getColor(mActivity, R.color.dashboard_notification_item_search_icon_color)), null,null, null)
        searchEditText.compoundDrawablePadding = ZCBaseUtil.dp2px(10, mActivity)

        searchEditText.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each text change filters the full list again, not the previous result.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchStr = s.toString()
                setItemToAdapter(detail)
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        // Fills the list before any typing; on first show and after a dismiss searchStr is null,
        // so every report appears.
        setItemToAdapter(detail)
        closeTextView.setOnClickListener {
            dialog.dismiss()
        }
    }

    private fun setItemToAdapter(notification: AbstractReportNotification) {
        val filteredList = filterPreferredReportList(notification, searchStr)
        if (filteredList.isEmpty()) {
            noReportsTextView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            noReportsTextView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE

            // A fresh adapter is built on each call instead of reusing setItems on the existing
            // one.
            val adapter = NotificationPreferredReportListAdapter(recyclerView.context, filteredList)
            adapter.setOnItemClickedListener(object : NotificationPreferredReportListAdapter.OnItemClickedListener{
                override fun onItemClicked(item: PreferredReport) {
                    // The callback runs before dismissal, and dismissal then clears
                    // bottomSheetDialog and searchStr through the listener set in showBottomSheet.
                    callback?.invoke(item)
                    bottomSheetDialog?.dismiss()
                }
            })
            recyclerView.adapter = adapter
        }
    }

    fun showBottomSheet(detail: AbstractReportNotification, lambda: (item: PreferredReport) -> Unit) {
        val dialog = BottomSheetDialog(mActivity, R.style.BottomSheetDialogTheme)
        dialog.setContentView(R.layout.notification_bottom_sheet_layout)

        val behavior = dialog.behavior
        behavior.isHideable = true
        behavior.isDraggable = true
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        // The sheet opens collapsed with a 500dp peek height and can be dragged or swiped away.
        behavior.peekHeight = ZCBaseUtil.dp2px(500, mActivity)

        dialog.setOnDismissListener {
            searchStr = null
            bottomSheetDialog = null
        }
        initDialog(dialog, detail)
        dialog.show()
        val window = dialog.window
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // callback is not cleared on dismiss; the next showBottomSheet call replaces it.
        callback = lambda
        bottomSheetDialog = dialog
    }
}
