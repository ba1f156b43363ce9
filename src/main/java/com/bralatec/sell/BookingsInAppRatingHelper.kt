package com.bralatec.sell

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.ui.base.TaskListener

/**
 * The Bookings service asks once for a rating; the request is marked in the "Login" preferences
 * only when the review flow completed, so a failed one is tried again later.
 */
object BookingsInAppRatingHelper : InAppRatingHelper {

    private const val IS_RATING_REQUESTED_KEY = "IS_BOOKINGS_IN_APP_RATING_REQUESTED"

    override fun checkAndShowRatingDialog(activity: Activity) {
        if (activity !is AppCompatActivity || activity.isFinishing) {
            return
        }
        val loginPrefs = activity.getSharedPreferences("Login", Context.MODE_PRIVATE)
        if (loginPrefs.getBoolean(IS_RATING_REQUESTED_KEY, false)) {
            return
        }
        PlayCoreInAppRatingHandler(activity, false).requestReviewFlow(object : TaskListener {
            override fun onTaskCompleted() {
                loginPrefs.edit().putBoolean(IS_RATING_REQUESTED_KEY, true).apply()
            }

            override fun onTaskFailed() {
            }
        })
    }
}
