/*
 * Shows the permission explanation dialog and wires its buttons, back key and dismissal to an
 * InAppPermissionDialogCallback. showDialog takes the title and message from the client handler
 * and labels the positive button by canContinue. It marks the request code on a ZCBaseActivity
 * while the dialog is visible, and the dismiss listener clears it again.
 */
package com.zoho.creator.ui.base.permissions

import android.app.Activity
import android.content.DialogInterface
import android.view.KeyEvent

import androidx.appcompat.app.AlertDialog

import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt

object InAppPermissionDialogUtil {
    fun showDialog(paramActivity: Activity, clientHandler: GenericAppPermissionClientHandler, permissionListInSettings: Set<String>, canContinue: Boolean,
                   permissionRequestCode: Int, callback: InAppPermissionDialogCallback){
        val negativeText = paramActivity.resources.getString(R.string.permissions_message_notnow)
        val postiveText:String
        // The positive label matches the message: without canContinue the body ends with a
        // settings hint, so the button says go to settings.
        if(canContinue != true){
            postiveText = paramActivity.resources.getString(R.string.permissions_message_gotosettings)
        }
        else{
            postiveText = paramActivity.resources.getString(R.string.permissions_message_continue)
        }
        val dialog = createAlertDialog(paramActivity,clientHandler.getTitleString(), clientHandler.getMessageString(permissionListInSettings, canContinue), postiveText, negativeText, callback)
        // The dialog is built first but not shown if the activity is finishing, and the request
        // code is then left unchanged.
        if (paramActivity.isFinishing)
            return
        dialog.show()
        // Buttons are styled after show because AlertDialog.getButton returns null until the
        // dialog is shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ZCBaseUtilKt.getThemeTextColor(paramActivity))
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ZCBaseUtilKt.getThemeTextColor(paramActivity))
        if(paramActivity is ZCBaseActivity){
            paramActivity.setCurrentCustomDialogPermissionRequestCode(permissionRequestCode)
        }
        ZCBaseUtil.customizeTextInAlertDialog(dialog, paramActivity)
    }

    private fun createAlertDialog(activity: Activity, title: String?, message: String?, postiveText: String,
                                  negativeText: String, callback: InAppPermissionDialogCallback
    ): AlertDialog {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(title)
        builder.setMessage(message)
        // The positive handler does not dismiss; AlertDialog closes itself after a button click,
        // which then fires postScreenDismissed.
        builder.setPositiveButton(postiveText) { dialog, which -> callback.onProceedBtnClick() }
        builder.setNegativeButton(negativeText) {dialog, which ->
            callback.onNegativeBtnClick()
            dialog.dismiss()
        }
        // Not cancelable, so back and outside touches never cancel the dialog; back reaches the
        // deny path through the key listener.
        builder.setCancelable(false)
        builder.setOnKeyListener (PermissionDialogKeyListener(callback))
        builder.setOnDismissListener {
            callback.postScreenDismissed()
        }

        return builder.create()
    }
}

private class PermissionDialogKeyListener(val callback: InAppPermissionDialogCallback) : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Search is consumed and ignored; back is consumed on both key-down and key-up so default
        // handling never runs; other keys fall through.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Takes the deny path once, on key-up, and closes the dialog.
            if (event.action == KeyEvent.ACTION_UP) {
                callback.onBackPressed()
                dialog.dismiss()
            }
            return true
        } else {
            return false
        }
    }
}
