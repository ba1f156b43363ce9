package com.bralatec.sell

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.AdapterView
import android.widget.GridView

/** The app grid; a tap on the empty space between or below the apps is passed to the dashboard. */
class TouchyGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    GridView(context, attrs, defStyleAttr) {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP
            && pointToPosition(event.x.toInt(), event.y.toInt()) == AdapterView.INVALID_POSITION
        ) {
            (context as? ZohoCreatorDashBoardActivity)?.touchEventEmptyOnSpaceGridView()
        }
        return super.onTouchEvent(event)
    }
}
