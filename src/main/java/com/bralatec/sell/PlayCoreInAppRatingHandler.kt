package com.bralatec.sell

import androidx.appcompat.app.AppCompatActivity

import com.zoho.creator.ui.base.TaskListener

/**
 * Holds the host activity and the flag for opening the Play Store when a review request fails.
 */
class PlayCoreInAppRatingHandler(
    private val activity: AppCompatActivity,
    private val isNavigateToPlayStoreOnFailure: Boolean
) {

    fun requestReviewFlow(listener: TaskListener) {
    }
}
