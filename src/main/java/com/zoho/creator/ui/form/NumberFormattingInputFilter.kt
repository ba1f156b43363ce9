package com.zoho.creator.ui.form

import android.text.InputFilter
import android.text.Spanned
import com.zoho.creator.framework.utils.NumberFormattingUtil

/**
 * As DecimalDigitsInputFilter, for a field shown in a number format: the format's thousand
 * separators are allowed anywhere and its decimal separator takes the place of the point.
 */
class NumberFormattingInputFilter(maxDigits: Int, decimalDigits: Int, private val numberFormat: Int) : InputFilter {

    private val digitsFilter = DecimalDigitsInputFilter(maxDigits, decimalDigits)

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        val decimalSeparator = NumberFormattingUtil.getDecimalSeparatorForFormat(numberFormat).firstOrNull() ?: '.'
        val groupSeparator = NumberFormattingUtil.getThousandSeparatorForFormat(numberFormat)
        return if (digitsFilter.isAllowed(result, decimalSeparator, groupSeparator)) null else ""
    }
}
