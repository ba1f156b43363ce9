package com.zoho.creator.ui.report.base

import android.text.InputFilter
import android.text.Spanned

/**
 * Accepts an edit only when the resulting text could still be typed into a number from min to max
 * (an empty or unfinished number such as "0." or "-" is let through).
 */
class MinMaxInputFilter private constructor(private val min: Double, private val max: Double, private val isDecimal: Boolean) : InputFilter {

    constructor(min: Int, max: Int) : this(min.toDouble(), max.toDouble(), false)

    constructor(min: Float, max: Float) : this(min.toDouble(), max.toDouble(), true)

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
        if (result.isEmpty() || (result == "-" && min < 0) || (isDecimal && (result == "." || result.endsWith(".")) && result.count { it == '.' } == 1)) {
            return null
        }
        val value = (if (isDecimal) result.toDoubleOrNull() else result.toIntOrNull()?.toDouble()) ?: return ""
        return if (value in minOf(min, 0.0)..maxOf(max, 0.0)) null else ""
    }
}
