package com.zoho.creator.ui.report.base.utils

import android.text.TextPaint
import android.text.style.URLSpan

/** A link span drawn without underline; with isUnderlined it keeps the underline. */
open class URLSpanNoUnderline(url: String?, private val isUnderlined: Boolean) : URLSpan(url) {
    override fun updateDrawState(textPaint: TextPaint) {
        super.updateDrawState(textPaint)
        textPaint.isUnderlineText = isUnderlined
    }
}
