/*
 * Shows a single fixed-height text row between the header and footer items that
 * AbstractBaseAdapter supplies. setNoRecordsText stores the message and redraws the whole list.
 * onBindViewHolder copies the stored text into the row every time it is bound, so text set before
 * the row exists still appears once it is created.
 */
package com.zoho.creator.ui.report.calendarreport

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.ui.base.ZCCustomTextView

/**
 * The record list under the month grid when the chosen day has no records: the helper's header
 * (the month grid), one row of itemsHeight pixels with the no-records text, then the footers.
 */
class NoRecordsAvailableAdapterKt(private val context: Context, private val itemsHeight: Float) :
    AbstractBaseAdapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setNoRecordsText is called, and the row then shows no text.
     */
    private var noRecordsText: String? = null

    fun setNoRecordsText(text: String?) {
        noRecordsText = text
        notifyDataSetChanged()
    }

    /**
     * Exactly one item of this adapter's own sits between the headers and the footers, whatever
     * the text is. For example, with 1 header and 2 footers, position 0 is the header, 1 is the
     * text row, and 2 and 3 are footers.
     */
    override fun getItemCount(): Int = headerCount + 1 + footerCount

    override fun getItemViewType(position: Int): Int {
        // The 1 passed here is the same own-item count used in getItemCount, so header and footer
        // positions are worked out around that single row.
        return if (isHeaderPosition(position) || isFooterPosition(position, 1)) {
            getHeaderFooterViewType(position, 1)
        } else {
            NO_RECORDS_VIEW_TYPE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (isHeaderFooterViewType(viewType)) {
            return createHeaderFooterViewHolder(parent, viewType)
        }
        val textView = ZCCustomTextView(context, null)
        // itemsHeight is cut down to whole pixels, so 120.7 becomes 120.
        textView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemsHeight.toInt())
        textView.gravity = Gravity.CENTER
        textView.setTextColor(ContextCompat.getColor(context, R.color.calendar_norecords_textcolor))
        return TextHolder(textView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any holder that is not the text row is handed to the header and footer binding.
        if (holder is TextHolder) {
            holder.textView.text = noRecordsText
        } else {
            bindHeaderFooterViewHolder(holder)
        }
    }

    private class TextHolder(val textView: ZCCustomTextView) : CustomBaseViewHolderWithoutSwipe(textView)

    companion object {
        private const val NO_RECORDS_VIEW_TYPE = 9101
    }
}
