package com.zoho.creator.ui.form

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps a number field's text to an optional minus sign, at most maxDigits digits before the
 * decimal point and at most decimalDigits after it (no point when decimalDigits is 0).
 */
class DecimalDigitsInputFilter(private val maxDigits: Int, private val decimalDigits: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        return if (isAllowed(result, '.', "")) null else ""
    }

    internal fun isAllowed(text: String, decimalSeparator: Char, groupSeparator: String): Boolean {
        var value = if (groupSeparator.isEmpty()) text else text.replace(groupSeparator, "")
        if (value.startsWith("-")) {
            value = value.substring(1)
        }
        val pointIndex = value.indexOf(decimalSeparator)
        val whole = if (pointIndex >= 0) value.substring(0, pointIndex) else value
        val fraction = if (pointIndex >= 0) value.substring(pointIndex + 1) else ""
        if (!whole.all { it.isDigit() } || !fraction.all { it.isDigit() }) {
            return false
        }
        if (pointIndex >= 0 && decimalDigits <= 0) {
            return false
        }
        return (maxDigits <= 0 || whole.length <= maxDigits) && fraction.length <= decimalDigits.coerceAtLeast(0)
    }
}
