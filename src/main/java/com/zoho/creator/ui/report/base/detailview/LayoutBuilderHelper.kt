package com.zoho.creator.ui.report.base.detailview

import android.content.Intent

/**
 * What the detail view's builders ask of their screen: starting a screen of the same component
 * session for a result.
 */
interface LayoutBuilderHelper {
    fun startActivityForResultForSameComponent(intent: Intent, requestCode: Int)
}
