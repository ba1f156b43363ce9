/*
 * Spannable factory that returns text that is already Spannable as is, rather than copying it, and
 * wraps only other text.
 */
package com.zoho.creator.ui.base.common.android

import android.text.Spannable

class OriginalSpannableTextFactory : Spannable.Factory() {
    override fun newSpannable(source: CharSequence?): Spannable {
        return if (source is Spannable) {
            source
        } else {
            super.newSpannable(source)
        }
    }
}
