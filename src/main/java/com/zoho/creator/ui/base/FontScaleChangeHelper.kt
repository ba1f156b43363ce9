package com.zoho.creator.ui.base

import android.view.View

/**
 * Set as the R.id.fontScaleHelper tag of a view; told when the activity's font scale changes.
 */
interface FontScaleChangeHelper {
    fun onFontScaleChanged(view: View, oldFontScale: Float, newFontScale: Float)
}
