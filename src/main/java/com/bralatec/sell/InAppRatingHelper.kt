package com.bralatec.sell

import android.app.Activity

/**
 * Asks the user for a store rating when the app's own conditions for it are met.
 */
interface InAppRatingHelper {
    fun checkAndShowRatingDialog(activity: Activity)
}
