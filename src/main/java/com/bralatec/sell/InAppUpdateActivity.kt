package com.bralatec.sell

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.bralatec.sell.zcmodelsession.DashboardContainerActivity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * Asks the store once whether a newer version exists; an available update is kept pending and
 * offered in an alert when the subclass calls showPendingAppUpdateAlert and the helper allows it.
 */
abstract class InAppUpdateActivity : DashboardContainerActivity() {

    private var appUpdateManager: AppUpdateManager? = null
    private var pendingUpdateInfo: AppUpdateInfo? = null
    private var alertShowHelper: InAppUpdateAlertShowHelper? = null

    fun checkForAppUpdate(helper: InAppUpdateAlertShowHelper) {
        alertShowHelper = helper
        val manager = AppUpdateManagerFactory.create(this)
        appUpdateManager = manager
        manager.appUpdateInfo.addOnSuccessListener { info ->
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            ) {
                pendingUpdateInfo = info
            }
        }
    }

    fun showPendingAppUpdateAlert() {
        val info = pendingUpdateInfo ?: return
        if (isFinishing || alertShowHelper?.canShowAlert(this) == false) {
            return
        }
        pendingUpdateInfo = null
        AlertDialog.Builder(this)
            .setMessage(R.string.inappupdate_message_updateavailable)
            .setPositiveButton(R.string.ui_label_update_app, DialogInterface.OnClickListener { _, _ ->
                appUpdateManager?.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, this, APP_UPDATE_REQUEST_CODE)
            })
            .setNegativeButton(R.string.inappupdate_label_later, null)
            .show()
    }

    companion object {
        private const val APP_UPDATE_REQUEST_CODE = 2010
    }
}
