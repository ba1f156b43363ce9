package com.bralatec.sell

import androidx.appcompat.app.AppCompatActivity

import com.zoho.creator.ui.base.TaskListener
import com.zoho.creator.ui.base.ZCBaseUtilKt

/**
 * Holds the host activity and the flag for opening the Play Store when a review request fails.
 */
class PlayCoreInAppRatingHandler(
    private val activity: AppCompatActivity,
    private val isNavigateToPlayStoreOnFailure: Boolean
) {

    /**
     * Play's in-app review service is not part of this build, so no review flow can run: the request
     * fails, and the Play Store page is opened instead when the handler was asked to.
     */
    fun requestReviewFlow(listener: TaskListener) {
        if (isNavigateToPlayStoreOnFailure) {
            ZCBaseUtilKt.openAppInPlayStore(activity)
        }
        listener.onTaskFailed()
    }
}
