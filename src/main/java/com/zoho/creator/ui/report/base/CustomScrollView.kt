package com.zoho.creator.ui.report.base

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * A vertical scroll view that leaves the touch to its child while the calendar day view is
 * choosing a range for a new event.
 */
class CustomScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ScrollView(context, attrs, defStyleAttr) {

    interface DayviewAddEventListener {
        fun isAddEventMode(): Boolean
    }

    private var dayviewAddEventListener: DayviewAddEventListener? = null

    fun setDayviewAddEventListener(listener: DayviewAddEventListener?) {
        dayviewAddEventListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (dayviewAddEventListener?.isAddEventMode() == true) {
            return false
        }
        return super.onInterceptTouchEvent(ev)
    }
}
