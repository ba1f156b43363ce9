package com.zoho.creator.ui.report.base.interfaces

import android.content.Intent

/**
 * The container a report screen is embedded in; it sees activity results first.
 */
interface ReportFragmentContainer {
    fun interceptOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
