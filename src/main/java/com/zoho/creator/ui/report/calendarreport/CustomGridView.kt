package com.zoho.creator.ui.report.calendarreport

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * The month grid: as tall as all its rows (it sits in a scrolling parent) and able to lay its
 * cells out again on demand.
 */
class CustomGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    GridView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val expandedHeight = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandedHeight)
    }

    fun reLayoutChildren() {
        layoutChildren()
    }
}
