/*
 * Shows a list of strings in a focusable white popup. The Builder is read only in init, so
 * changing it later does not resize a popup already built.
 */
package com.zoho.creator.ui.report.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow

/**
 * A drop-down list of texts; the builder sets its width (wrap content by default).
 */
class ListPopUpWindow(context: Context, items: List<String>, builder: Builder) : PopupWindow(context) {

    class Builder {
        /**
         * Defaults to WRAP_CONTENT. setPopupWidth accepts pixels or a LayoutParams constant and
         * returns the builder for chaining.
         */
        var popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT
            private set

        fun setPopupWidth(width: Int): Builder {
            popupWidth = width
            return this
        }
    }

    private val listView = ListView(context)

    init {
        listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, items)
        contentView = listView
        width = builder.popupWidth
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable and outside-touchable, with a background set, so tapping outside dismisses the
        // popup.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        elevation = 8f
    }

    /**
     * The position passed to the listener indexes into items in their given order.
     */
    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener) {
        listView.onItemClickListener = listener
    }
}
