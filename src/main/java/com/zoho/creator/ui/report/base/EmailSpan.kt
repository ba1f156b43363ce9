package com.zoho.creator.ui.report.base

import android.view.View
import com.zoho.creator.ui.report.base.utils.URLSpanNoUnderline

/**
 * An email link; a tap goes to the listener set (choose mail or copy) instead of opening the url.
 */
class EmailSpan(url: String?, isUnderlined: Boolean) : URLSpanNoUnderline(url, isUnderlined) {

    private var onClickListener: ((View) -> Unit)? = null

    fun setOnClickListener(listener: (View) -> Unit) {
        onClickListener = listener
    }

    override fun onClick(widget: View) {
        val listener = onClickListener
        if (listener != null) {
            listener(widget)
        } else {
            super.onClick(widget)
        }
    }
}
