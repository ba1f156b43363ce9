/*
 * When invoked, runs the dashboard fragment's follow-up checks in order: TLS alert,
 * save-offline-resume dialog, offline or failed entries layout, then rating prompt.
 */
package com.bralatec.sell

class ConsentDialogCallback(private val fragment: CreatorDashboardFragment) : () -> Unit {

	override fun invoke() {
		fragment.showAlertDialogForTLSVersionIfRequired()
		CreatorDashboardFragment.showDialogForSaveOfflineResumeIfRequired(fragment.mActivity)
		fragment.showLayoutForOfflineOrFailedEntriesIfEntryExists()
		// The safe call skips the rating check when no helper is returned.
		MobileUtilNew.getInAppRatingHelper()?.checkAndShowRatingDialog(fragment.mActivity!!)
	}
}
