package com.zoho.creator.ui.report.base

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

/**
 * A horizontal scroll view that lets a listener draw over its content after it is drawn (the
 * day view's fixed time column) and leaves the touch to its child while the day view is choosing
 * a range for a new event.
 */
class CustomHorizontalScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    HorizontalScrollView(context, attrs, defStyleAttr) {

    interface HorizontalScrollDispatchDrawListner {
        fun onHorizontalScrollDispatchDraw(canvas: Canvas)
    }

    private var dispatchDrawListener: HorizontalScrollDispatchDrawListner? = null
    private var dayviewAddEventListener: CustomScrollView.DayviewAddEventListener? = null

    fun setHorizontalScrollDispatchDrawListener(listener: HorizontalScrollDispatchDrawListner?) {
        dispatchDrawListener = listener
    }

    fun setDayviewAddEventListener(listener: CustomScrollView.DayviewAddEventListener?) {
        dayviewAddEventListener = listener
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        dispatchDrawListener?.onHorizontalScrollDispatchDraw(canvas)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (dayviewAddEventListener?.isAddEventMode() == true) {
            return false
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        invalidate()
    }
}
