/*
 * Reacts to the buttons of the permission explanation dialog. Both the proceed and deny paths
 * first register the callback with a ZCBaseActivity and record that the code was asked
 * contextually. Proceed then either issues the runtime request through AppPermissionManager or
 * opens the app's system settings page, while deny forwards to notifyDenyRequest.
 * postScreenDismissed clears the request code the dialog set when shown.
 */
package com.zoho.creator.ui.base.permissions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper

class InAppPermissionDialogCallback(private val paramActivity: Activity, private val fragment: Fragment?, private val permissionCode: Int,
                                    private val callback: AppPermissionRequestCallback?, private val requestCode: Int, private val permissionManager: AppPermissionManager) {

    fun onProceedBtnClick() {
        // The callback is registered before any request so the activity can route the later result
        // to it.
        if(paramActivity is ZCBaseActivity){
            paramActivity.setAppPermissionRequestCallback(callback, permissionCode)
        }
        AppPermissionsUtil.storeContextuallyAskedInfoAskedForPermissionCodeInPref(paramActivity, permissionCode)
        // The request is made only when the manager allows it and still has permissions listed;
        // otherwise the app details settings page is opened instead.
        if (permissionManager.canRequestPermission() && !permissionManager.isPermissionListEmpty()) {
            permissionManager.storePermissionAskedCheckInSharedPreferences(paramActivity)
            permissionManager.requestPermission(requestCode)
        } else {
            if (fragment != null && fragment.isAdded) {
                val In = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + paramActivity.packageName))
                // paramActivity must be an AppCompatActivity on this path or the cast throws. On a
                // form screen, requestCode 211 returns with 9341, while other codes clear the
                // activity callback and return with their own requestCode, so only the fragment
                // handles that result.
                if (ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java).isFormScreen(paramActivity as AppCompatActivity, fragment)) {
                    if (requestCode == 211) {
                        fragment.startActivityForResult(In, 9341)
                    } else {
                        if(paramActivity is ZCBaseActivity){
                            paramActivity.setAppPermissionRequestCallback(null, -1)
                        }
                        fragment.startActivityForResult(In, requestCode)
                    }
                } else {
                    // A result is requested only when a callback exists to receive it; without
                    // one, settings opens without a result.
                    if (callback != null) {
                        fragment.startActivityForResult(In, 9341)
                    } else {
                        fragment.startActivity(In)
                    }
                }
            } else {
                if (callback != null) {
                    val In = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + paramActivity.packageName))
                    paramActivity.startActivityForResult(In, 9341)
                } else {
                    val In = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + paramActivity.packageName))
                    paramActivity.startActivity(In)
                }
            }
        }
    }

    fun onNegativeBtnClick() {
        if(paramActivity is ZCBaseActivity){
            paramActivity.setAppPermissionRequestCallback(callback, permissionCode)
        }
        AppPermissionsUtil.storeContextuallyAskedInfoAskedForPermissionCodeInPref(paramActivity, permissionCode)
        permissionManager.notifyDenyRequest(requestCode)
    }

    fun onBackPressed(){
        onNegativeBtnClick()
    }

    fun postScreenDismissed(){
        if(paramActivity is ZCBaseActivity){
            paramActivity.setCurrentCustomDialogPermissionRequestCode(-1)
        }
    }
}
