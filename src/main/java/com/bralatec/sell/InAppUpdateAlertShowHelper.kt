package com.bralatec.sell

import android.app.Activity

/**
 * Lets the screen that asked for the update check hold back the "update available" alert, e.g.
 * while its first load or a consent dialog is still on screen.
 */
interface InAppUpdateAlertShowHelper {
    fun canShowAlert(activity: Activity): Boolean = true
}
