/*
 * Draws the focus ring at a touch point. setHaveTouch sets the point and inner size and resets the
 * outer ring to its starting radius. setOutterCircleRadius can then step that radius, for example
 * toward finalRadiusOuterCircle. Neither setter invalidates the view, so the caller has to request
 * the redraw.
 */
package com.zoho.creator.ui.camera.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The focus ring drawn where the preview was tapped: an inner circle and a growing outer one. */
class AutoFocusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val density = context.resources.displayMetrics.density
    /**
     * Radii scale with screen density. For example, at density 2.0 the ring grows from 80 px to
     * 100 px.
     */
    val initialRadiusOuterCircle: Float = 40 * density
    val finalRadiusOuterCircle: Float = 50 * density
    private var haveTouch = false
    private var centerX = 0f
    private var centerY = 0f
    private var innerRadius = 0f
    private var outerRadius = initialRadiusOuterCircle
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
    }

    fun setHaveTouch(haveTouch: Boolean, x: Float, y: Float, innerRadius: Float) {
        this.haveTouch = haveTouch
        centerX = x
        centerY = y
        this.innerRadius = innerRadius
        outerRadius = initialRadiusOuterCircle
    }

    fun setOutterCircleRadius(radius: Float) {
        outerRadius = radius
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (haveTouch) {
            val location = IntArray(2)
            getLocationOnScreen(location)
            // The touch point is taken as screen coordinates and moved into view space. For
            // example, a tap at (500, 900) on a view at (0, 200) draws at (500, 700).
            val x = centerX - location[0]
            val y = centerY - location[1]
            // This draws with radius innerRadius / 2, so the innerRadius argument works as a
            // diameter.
            canvas.drawCircle(x, y, innerRadius / 2, paint)
            canvas.drawCircle(x, y, outerRadius, paint)
        }
    }
}
