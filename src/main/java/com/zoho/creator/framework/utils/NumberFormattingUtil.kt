package com.zoho.creator.framework.utils

import java.math.BigDecimal

/**
 * Number formats of number, decimal and currency fields ("number_format"):
 * 0 none ("1234567.89"), 1 "1,234,567.89", 2 "1.234.567,89", 3 "1 234 567.89", 4 "1 234 567,89",
 * 5 "12,34,567.89" (lakh grouping), 6 "1'234'567.89". Unknown formats behave as 0.
 */
object NumberFormattingUtil {

    private class Format(val thousandSeparator: String, val decimalSeparator: String, val lakhGrouping: Boolean = false)

    private val formats = mapOf(
        1 to Format(",", "."),
        2 to Format(".", ","),
        3 to Format(" ", "."),
        4 to Format(" ", ","),
        5 to Format(",", ".", true),
        6 to Format("'", ".")
    )

    private val RAW_NUMBER_REGEX = Regex("^-?\\d+(\\.\\d+)?$")
    private val NUMBER_IN_TEXT_REGEX = Regex("-?\\d+(\\.\\d+)?")

    /** The thousand separator of a format; "" for none. */
    @JvmStatic
    fun getThousandSeparatorForFormat(numberFormat: Int): String {
        return formats[numberFormat]?.thousandSeparator ?: ""
    }

    @JvmStatic
    fun getDecimalSeparatorForFormat(numberFormat: Int): String {
        return formats[numberFormat]?.decimalSeparator ?: "."
    }

    /**
     * Text in the given format (or already raw) as a raw number: thousand separators dropped and
     * "." as decimal point. "1.234.567,89" with format 2 gives "1234567.89".
     */
    @JvmStatic
    fun anyFormatToRawData(value: String, numberFormat: Int): String {
        val format = formats[numberFormat] ?: return value
        var raw = value.trim()
        if (RAW_NUMBER_REGEX.matches(raw)) {
            return raw
        }
        raw = raw.replace(format.thousandSeparator, "")
        if (format.decimalSeparator != ".") {
            raw = raw.replace(format.decimalSeparator, ".")
        }
        return raw
    }

    /**
     * A raw number in the given format; text that is not a plain number is returned unchanged.
     * "1234567.5" with format 1 gives "1,234,567.5".
     */
    @JvmStatic
    fun rawDataToGivenFormatForReport(value: String, numberFormat: Int): String {
        val format = formats[numberFormat] ?: return value
        val raw = value.trim()
        if (!RAW_NUMBER_REGEX.matches(raw)) {
            return value
        }
        return formatRawNumber(raw, format)
    }

    /**
     * A currency value in the given format. Only the number is formatted, so a symbol or code
     * around it is kept: "USD 1234.50" with format 2 gives "USD 1.234,50".
     */
    @JvmStatic
    fun getFormattedCurrencyValue(value: String, numberFormat: Int): String {
        val format = formats[numberFormat] ?: return value
        val match = NUMBER_IN_TEXT_REGEX.find(value) ?: return value
        return value.substring(0, match.range.first) + formatRawNumber(match.value, format) + value.substring(match.range.last + 1)
    }

    /**
     * The typed text as a valid number shown in the given format, or null when it is no number.
     */
    @JvmStatic
    fun validateCurrencyValue(value: String, numberFormat: Int): String? {
        if (value.isEmpty()) {
            return null
        }
        val raw = anyFormatToRawData(value, numberFormat)
        if (!RAW_NUMBER_REGEX.matches(raw)) {
            return null
        }
        val format = formats[numberFormat] ?: return raw
        return formatRawNumber(raw, format)
    }

    private fun formatRawNumber(raw: String, format: Format): String {
        val negative = raw.startsWith("-")
        val unsigned = if (negative) raw.substring(1) else raw
        val pointIndex = unsigned.indexOf('.')
        val integerPart = BigDecimal(if (pointIndex >= 0) unsigned.substring(0, pointIndex) else unsigned).toPlainString()
        val fraction = if (pointIndex >= 0) unsigned.substring(pointIndex + 1) else null
        val grouped = StringBuilder()
        var position = 0
        for (i in integerPart.length - 1 downTo 0) {
            val atBoundary = if (format.lakhGrouping && position > 3) (position - 3) % 2 == 0 else position > 0 && position % 3 == 0
            if (atBoundary) {
                grouped.insert(0, format.thousandSeparator)
            }
            grouped.insert(0, integerPart[i])
            position++
        }
        val result = StringBuilder()
        if (negative) {
            result.append('-')
        }
        result.append(grouped)
        if (fraction != null) {
            result.append(format.decimalSeparator).append(fraction)
        }
        return result.toString()
    }
}
