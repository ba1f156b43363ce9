package com.zoho.creator.ui.report.map

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.zoho.creator.ui.base.ZCBaseUtil
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min

/**
 * Stand-in map renderer: the search circle around the centre and one marker per location,
 * placed by distance from the centre (no map tiles). A tap on a marker reports its location.
 */
class MapPointsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var onLocationTapped: ((Double, Double) -> Unit)? = null

    private var centre = Pair(0.0, 0.0)
    private var radiusKm = 1.0
    private var locations: List<Pair<Double, Double>> = emptyList()
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#90A4AE")
        strokeWidth = ZCBaseUtil.dp2px(1, context).toFloat()
    }
    private val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E53935") }
    private val centrePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#1E88E5") }
    private val markerRadius = ZCBaseUtil.dp2px(7, context).toFloat()

    init {
        setBackgroundColor(Color.parseColor("#E8F0E8"))
    }

    fun setData(latitude: Double, longitude: Double, radiusKm: Double, locations: List<Pair<Double, Double>>) {
        centre = Pair(latitude, longitude)
        this.radiusKm = if (radiusKm > 0) radiusKm else 1.0
        this.locations = locations
        invalidate()
    }

    private fun scale(): Float = (min(width, height) / 2f - markerRadius * 2) / radiusKm.toFloat()

    private fun position(location: Pair<Double, Double>): Pair<Float, Float> {
        val dxKm = (location.second - centre.second) * 111.32 * cos(Math.toRadians(centre.first))
        val dyKm = (location.first - centre.first) * 110.57
        return Pair(width / 2f + (dxKm * scale()).toFloat(), height / 2f - (dyKm * scale()).toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(width / 2f, height / 2f, radiusKm.toFloat() * scale(), circlePaint)
        canvas.drawCircle(width / 2f, height / 2f, markerRadius / 2, centrePaint)
        for (location in locations) {
            val (x, y) = position(location)
            canvas.drawCircle(x, y, markerRadius, markerPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            return true
        }
        if (event.action == MotionEvent.ACTION_UP) {
            val nearest = locations.minByOrNull { val (x, y) = position(it); hypot(x - event.x, y - event.y) }
            if (nearest != null) {
                val (x, y) = position(nearest)
                if (hypot(x - event.x, y - event.y) <= markerRadius * 3) {
                    onLocationTapped?.invoke(nearest.first, nearest.second)
                    performClick()
                }
            }
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()
}
