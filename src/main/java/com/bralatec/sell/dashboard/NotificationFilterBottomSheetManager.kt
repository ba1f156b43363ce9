/*
 * Builds and shows a bottom sheet of notification filters and reports the user's pick through a
 * callback. showBottomSheet inflates one row per option, with a null "all" option first, and
 * getFilterDisplayName supplies each row's text. bottomSheetDialog holds the open sheet, so a
 * second call closes it first.
 */
package com.bralatec.sell.dashboard

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bralatec.sell.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.creator.framework.model.notification.NotificationAppFilter
import com.zoho.creator.framework.model.notification.NotificationFilter
import com.zoho.creator.framework.model.notification.UnreadNotificationFilter
import com.zoho.creator.ui.base.ZCBaseActivity

/**
 * Bottom sheet to choose the notification filter: all notifications (null), unread ones, or those
 * of one application. The current choice is ticked; picking one closes the sheet and calls back,
 * unless it is the current one.
 */
class NotificationFilterBottomSheetManager(private val mActivity: ZCBaseActivity) {

    private var bottomSheetDialog: BottomSheetDialog? = null

    fun getFilterDisplayName(filter: NotificationFilter?): String {
        // Unread and app filters have their own labels; any other filter type shows its raw
        // filterValue.
        return when (filter) {
            null -> mActivity.getString(R.string.notificationscreen_label_filter_all)
            is UnreadNotificationFilter -> mActivity.getString(R.string.notificationscreen_label_filter_unread)
            is NotificationAppFilter -> filter.displayName
            else -> filter.filterValue
        }
    }

    fun showBottomSheet(filters: List<NotificationFilter>?, selectedFilter: NotificationFilter?, callback: (NotificationFilter?) -> Unit) {
        // Only one sheet at a time: an open one is dismissed before the new one is built.
        bottomSheetDialog?.dismiss()
        val dialog = BottomSheetDialog(mActivity, R.style.BottomSheetDialogTheme)
        dialog.setContentView(R.layout.notification_filter_bottom_sheet_layout)
        val container = dialog.findViewById<LinearLayout>(R.id.notification_filter_list_container)!!
        dialog.findViewById<View>(R.id.notification_filter_close_view)?.setOnClickListener { dialog.dismiss() }
        val options = ArrayList<NotificationFilter?>()
        options.add(null)
        filters?.let { options.addAll(it) }
        val inflater = LayoutInflater.from(mActivity)
        for (option in options) {
            val row = inflater.inflate(R.layout.notification_filter_item_layout, container, false)
            row.findViewById<TextView>(R.id.notification_filter_item_textview).text = getFilterDisplayName(option)
            // Compared with ==, so the ticked row depends on the filter classes' equals. A null
            // selectedFilter ticks the "all" row.
            val isSelected = option == selectedFilter
            row.findViewById<View>(R.id.notification_filter_item_tick).visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            row.isSelected = isSelected
            row.setOnClickListener {
                dialog.dismiss()
                // Picking the ticked option only closes the sheet. Picking "all" when it is not
                // ticked calls back with null.
                if (!isSelected) {
                    callback(option)
                }
            }
            container.addView(row)
        }
        // The reference is cleared on every dismissal: by the close view, a row click or Back.
        dialog.setOnDismissListener { bottomSheetDialog = null }
        dialog.show()
        bottomSheetDialog = dialog
    }
}
