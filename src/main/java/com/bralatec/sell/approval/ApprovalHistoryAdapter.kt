/*
 * Builds the rows of an approval history list, one card per ZCRecordApprovalHistory entry. getView
 * inflates or reuses a row and picks its card background and divider from the row's place in the
 * list. It then fills in the day, a 12-hour time from get12Hours, the action label, a status icon
 * and colour, the approver and the comment. The comment row is hidden when the comment has no
 * character above code 32, but the text shown is the untrimmed comment.
 */
package com.bralatec.sell.approval

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import com.bralatec.sell.R
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalHistory
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView

/**
 * The list is asserted non-null with !!, so a null list throws when the adapter is built. getView
 * reads the same list again by index.
 */
class ApprovalHistoryAdapter(private val mContext: Context, private var recordApprovalHistoryList: List<ZCRecordApprovalHistory>?) : ArrayAdapter<ZCRecordApprovalHistory>(mContext, 0, recordApprovalHistoryList!!) {

    /**
     * Screen density, read once in init and used in getView to turn dp into pixels.
     */
    private var dip: Float = 0.toFloat()
    private var inflator: LayoutInflater

    init {
        dip = mContext.resources.displayMetrics.density
        inflator = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * Declares four view types, which matches the 0 to 3 range returned by getItemViewType, so
     * recycled rows are pooled by type.
     */
    override fun getViewTypeCount(): Int {
        return 4
    }

    /**
     * Returns 0 when there is at most one row. Otherwise it returns 1 for position 1, 2 for the
     * last position and 3 for any other. With 4 rows, positions 0..3 map to 3, 1, 3, 2.
     */
    override fun getItemViewType(position: Int): Int {
        return if (count > 1) if (position == 1) 1 else if (position == count - 1) 2 else 3 else 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var linearLayout: LinearLayout? = null

        var myView = convertView

        // A row is inflated only when there is no recycled view. A recycled view keeps its earlier
        // background, divider and texts until they are overwritten below.
        if (null == myView) {
            linearLayout = inflator.inflate(R.layout.list_item_approver_history, null, false) as LinearLayout
            myView = linearLayout
        }
        // Applies 16 dp on every side; at density 2.0 that is (16 * 2.0).toInt() = 32 px. It is
        // set on reused views too, so every row gets the same padding.
        myView!!.setPadding((16 * dip).toInt(), (16 * dip).toInt(), (16 * dip).toInt(), (16 * dip).toInt())
        val divider = myView.findViewById<View>(R.id.divider)
        // The card shape follows position. With 3 rows, position 0 gets the first-item background
        // with a divider, 1 gets the centre one with a divider, and 2 gets the last one without. A
        // lone row gets its own background and no divider.
        if (count == 1) {
            divider.visibility = View.GONE
            myView.background = ZCBaseUtilKt.getDrawableWithDarkModeSupport(context, R.drawable.approval_history_card_item_bg_for_single_item, R.color.nine_percent_white)
        } else if (position == 0) {
            myView.background = ZCBaseUtilKt.getDrawableWithDarkModeSupport(context, R.drawable.approval_history_card_item_bg_for_first_item, R.color.nine_percent_white)
            divider.visibility = View.VISIBLE
        } else if (position == count - 1) {
            myView.background = ZCBaseUtilKt.getDrawableWithDarkModeSupport(context, R.drawable.approval_history_card_item_bg_for_last_item, R.color.nine_percent_white)
            divider.visibility = View.GONE
        } else {
            myView.background = ZCBaseUtilKt.getDrawableWithDarkModeSupport(context, R.drawable.approval_history_card_item_bg_for_center_item, R.color.nine_percent_white)
            divider.visibility = View.VISIBLE
        }

        val actionDateDayTV = myView.findViewById<View>(R.id.approvalHistoryDay) as ZCCustomTextView
        val actionDateTimeTV = myView.findViewById<View>(R.id.approvalHistoryTime) as ZCCustomTextView
        val approverMailIdTV = myView.findViewById<View>(R.id.approvalHistoryMailId) as ZCCustomTextView
        val comment = myView.findViewById<View>(R.id.approvalHistoryComment) as ZCCustomTextView
        val actionTextTV = myView.findViewById<View>(R.id.approved_by_string) as ZCCustomTextView
        val actionStatus = myView.findViewById<View>(R.id.approval_status_indicator) as ZCCustomTextView

        // position lies in 0 until count, and count is the size of this same list.
        val approvalHist = recordApprovalHistoryList!![position]

        actionDateDayTV.text = approvalHist.displayPeriod
        actionDateTimeTV.text = get12Hours(approvalHist.displayTime)

        // The action is matched case-insensitively against three values. Each match sets the
        // label, the icon string and the icon colour together.
        if (approvalHist.action.equals("approved", ignoreCase = true)) {
            actionTextTV.text = mContext.getString(R.string.approval_message_approvedby)
            actionStatus.text = mContext.getString(R.string.icon_completed)
            actionStatus.setTextColor(-0xb3269c)
        } else if (approvalHist.action.equals("rejected", ignoreCase = true)) {
            actionTextTV.text = mContext.getString(R.string.approval_message_rejectedby)
            actionStatus.text = mContext.getString(R.string.icon_denied)
            actionStatus.setTextColor(-0xc4d0)
        } else if (approvalHist.action.equals("recalled", ignoreCase = true)) {
            actionTextTV.text = mContext.getString(R.string.approval_message_recalledby)
            actionStatus.text = mContext.getString(R.string.icon_recall)
            actionStatus.setTextColor(-0x837d70)
        }

        // Trim whitespace and control characters from both ends of the comment
        val str = approvalHist.comments!!
        // Scans inward from both ends until a char above code 32 is found. For "  ok \n" the start
        // stops at index 2 and the end at 3, giving "ok". For an empty or all-blank comment the
        // range ends up empty, so the row is hidden.
        var startPadding = 0
        var lastPadding = str.length - 1
        var endPaddingReached = false
        while (startPadding <= lastPadding) {
            val index = if (!endPaddingReached) startPadding else lastPadding

            val match = str[index].toInt() <= 32

            if (!endPaddingReached) {
                if (!match)
                    endPaddingReached = true
                else
                    startPadding++
            } else {
                if (!match)
                    break

                lastPadding--
            }
        }
        val padding = str.subSequence(startPadding, lastPadding + 1).toString()
        comment.visibility = if (padding == "") View.GONE else View.VISIBLE

        // Shows the original comment, not the trimmed copy; the trimmed copy only decides
        // visibility.
        comment.text = approvalHist.comments
        approverMailIdTV.text = approvalHist.approvedBy

        return myView
    }

    /**
     * Expects at least five characters in HH:MM form. If the first two characters are not an
     * integer, parseInt throws NumberFormatException.
     */
    private fun get12Hours(hours: String?): String {
        val time: String
        val extension: String
        val hoursInt = Integer.parseInt(hours!!.substring(0, 2))
        // "14:30" gives "2:30" plus the PM label, and "00:15" gives "12:15" with AM. "12:05" stays
        // "12:05" with PM, and "09:45" keeps its leading zero as "09:45" with AM.
        extension = if (hoursInt > 12) {
            val time_12hrs = hoursInt - 12
            time = hours.substring(2, 5)
            "" + time_12hrs + time + " " + mContext.getString(R.string.calendar_label_pm)
        } else if (hoursInt == 0) {
            time = hours.substring(2, 5)
            "" + 12 + time + " " + mContext.getString(R.string.calendar_label_am)
        } else if (hoursInt == 12) {
            time = hours.substring(2, 5)
            "" + 12 + time + " " + mContext.getString(R.string.calendar_label_pm)
        } else {
            time = hours.substring(0, 5)
            "$time ${mContext.getString(R.string.calendar_label_am)}"
        }

        return extension
    }
}
