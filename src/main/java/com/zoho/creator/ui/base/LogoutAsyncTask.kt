/*
 * Runs a sign-out routine on a background thread behind a non-cancelable progress dialog.
 * onPreExecute reuses the caller's dialog or inflates its own, doInBackground blocks until the
 * callback's work finishes, and onPostExecute decides whether the dialog stays open.
 */
package com.zoho.creator.ui.base

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.runBlocking

internal class LogoutAsyncTask(private val activity: Activity, private val loaderDialog: AlertDialog?, private val retainProgressBar: Boolean,
                               private val callback: SignOutUtil.Callback) : AsyncTask<Any?, Any?, Any?>() {

    private var dialog: AlertDialog? = null

    override fun onPreExecute() {
        super.onPreExecute()
        // A supplied loaderDialog is reused as is, and its cancelable settings are left unchanged.
        if(loaderDialog == null) {
            val dialogBuilder = AlertDialog.Builder(activity)
            val li = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            dialogBuilder.setView(li.inflate(R.layout.signing_out_progress_dialog_layout, null))
            dialog = dialogBuilder.show()
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setCancelable(false)
        } else {
            dialog = loaderDialog
        }
    }

    override fun doInBackground(vararg args: Any?): Any? {
        runBlocking {
            callback.doInBack()
        }
        return null
    }

    override fun onPostExecute(o: Any?) {
        // When retained, the dialog stays open and is passed to the callback; otherwise the
        // callback gets null and the dialog is dismissed after the callback returns.
        if (retainProgressBar) {
            callback.onPostExecute(dialog)
        } else {
            callback.onPostExecute(null)
            dialog?.dismiss()
        }
    }
}
