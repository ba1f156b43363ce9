package com.zoho.creator.ui.base

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs the sign-out work off the main thread, with the "signing out" loader while the screen can
 * show one.
 */
object SignOutUtil {

    interface Callback {
        /** The sign-out work, run on a worker thread. */
        suspend fun doInBack()

        /** On the main thread afterwards; gets the loader when it is retained, and must close it. */
        fun onPostExecute(dialog: AlertDialog?)
    }

    /**
     * progressDialog, when given, is used as the loader. With isShowDialog false (the screen is
     * gone or wants no loader) the work runs without one.
     */
    fun signOut(activity: Activity, confirmAlertMsg: String?, isShowDialog: Boolean, progressDialog: AlertDialog?,
                retainProgressBar: Boolean, callback: Callback) {
        if (isShowDialog && !activity.isFinishing) {
            @Suppress("DEPRECATION")
            LogoutAsyncTask(activity, progressDialog, retainProgressBar, callback).execute()
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                callback.doInBack()
            }
            if (retainProgressBar) {
                callback.onPostExecute(progressDialog)
            } else {
                callback.onPostExecute(null)
                progressDialog?.dismiss()
            }
        }
    }

    /**
     * Asks the user to confirm signing out (with the given message, or the default one); the
     * listener runs on confirmation, or at once when isShowDialog is false.
     */
    fun showSignOutDialog(activity: Activity, message: String?, isShowDialog: Boolean, onSignOutClickListener: View.OnClickListener) {
        if (!isShowDialog) {
            onSignOutClickListener.onClick(null)
            return
        }
        val signOutLabel = activity.getString(R.string.appsettings_label_signout)
        val dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, signOutLabel,
                if (message.isNullOrEmpty()) activity.getString(R.string.appsettings_logout_conformation) else message, signOutLabel)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
            dialog.dismiss()
            onSignOutClickListener.onClick(it)
        }
    }
}
