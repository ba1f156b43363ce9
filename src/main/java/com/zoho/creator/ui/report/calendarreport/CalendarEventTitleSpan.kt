/*
 * Paints a rounded background behind calendar event title text, sized to each line's measured text
 * plus the configured paddings.
 */
package com.zoho.creator.ui.report.calendarreport

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.SpannedString
import android.text.TextPaint
import android.text.style.LineBackgroundSpan
import android.text.style.MetricAffectingSpan

class CalendarEventTitleSpan(private var bgColor: Int, private var leftPadding: Int,
                          private var topPadding: Int, private var rightPadding: Int,
                          private var bottomPadding: Int, private var cornerRadius: Int) :
    LineBackgroundSpan {

    private val rectF = RectF()

    private var bgPaint: TextPaint? = null

    override fun drawBackground(c: Canvas, p: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence, start: Int, end: Int, lineNumber: Int) {
        if (bgColor == 0) return // No background color

        // The rectangle starts at the line's left edge, not at the text, and its width comes from
        // measuring only the characters from start to end, so 100 px of text with 8 px side
        // paddings spans 116 px.
        rectF.left = (left - leftPadding).toFloat()
        rectF.right = left + p.measureText(text, start, end) + rightPadding
        rectF.top = (top - topPadding).toFloat()
        rectF.bottom = (bottom + bottomPadding).toFloat()

        c.drawRoundRect(rectF, cornerRadius.toFloat(), cornerRadius.toFloat(), getTextPaint(p, text, start, end))
    }

    /**
     * Builds the fill paint from a copy of the line's paint, so the line's own paint keeps its
     * colour; metric-affecting spans over the range are applied to the copy as well.
     */
    private fun getTextPaint(oldPaint: Paint, text: CharSequence?, start: Int, end: Int): TextPaint {
        if (bgPaint != null) return bgPaint!!

        // Get paint values
        val paint = TextPaint(oldPaint)
        paint.color = bgColor

        // Get true runtime style values
        if (text is SpannedString) {
            val spans = text.getSpans(start, end, MetricAffectingSpan::class.java)
            if (spans.isNotEmpty()) {
                for (span in spans) {
                    span.updateMeasureState(paint)
                }
            }
        }
        return paint
    }

}
