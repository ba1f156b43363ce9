package com.zoho.creator.ui.base

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback
import com.zoho.creator.ui.base.permissions.AppPermissionManager
import com.zoho.creator.ui.base.permissions.GenericAppPermissionClientHandlerImpl
import com.zoho.creator.ui.base.permissions.InAppPermissionDialogCallback
import com.zoho.creator.ui.base.permissions.InAppPermissionDialogUtil

/**
 * Runtime permissions by the app's permission codes: 100/106/109 camera, 110/111/217 video (camera
 * and microphone), 101/107 microphone, 102 location, 103/108 storage, 105 contacts, 215 photos,
 * 216 videos, 112 notifications.
 */
object AppPermissionsUtil {

    private const val CONTEXTUAL_PREFERENCES = "APP_PERMISSION_CONTEXTUALLY_ASKED"

    /** The Android permissions a code needs on this API level; empty when none is needed. */
    @JvmStatic
    fun getPermissionsForPermissionCode(permissionCode: Int): List<String> {
        return when (permissionCode) {
            100, 106, 109 -> listOf(Manifest.permission.CAMERA)
            110, 111, 217 -> listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            101, 107 -> listOf(Manifest.permission.RECORD_AUDIO)
            102 -> listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            103, 108 -> getStoragePermissions()
            105 -> listOf(Manifest.permission.READ_CONTACTS)
            215 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) listOf(Manifest.permission.READ_MEDIA_IMAGES) else getStoragePermissions()
            216 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) listOf(Manifest.permission.READ_MEDIA_VIDEO) else getStoragePermissions()
            112 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) listOf(Manifest.permission.POST_NOTIFICATIONS) else emptyList()
            else -> emptyList()
        }
    }

    private fun getStoragePermissions(): List<String> = when {
        Build.VERSION.SDK_INT < Build.VERSION_CODES.Q -> listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU -> listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        else -> emptyList()
    }

    /** True when everything the code needs is granted (for notifications: also turned on for the app). */
    @JvmStatic
    fun checkAppPermission(context: Context, permissionCode: Int): Boolean {
        val isGranted = getPermissionsForPermissionCode(permissionCode).all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        if (isGranted && permissionCode == 112) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled()
        }
        return isGranted
    }

    /**
     * True when the permissions are held. Otherwise it asks for them and returns false; the callback
     * hears the answer. With isInAppDialogRequired an explaining dialog comes first – the first time
     * the code is asked in context, whenever the system can no longer ask (its button then leads to
     * the app's settings), or every time with isInAppDialogRequiredEveryTime.
     * customMessage replaces the dialog's opening sentence for the camera and video codes.
     */
    @JvmStatic
    fun checkAppPermission(activity: Activity, fragment: Fragment?, permissionCode: Int, requestCode: Int,
                           isInAppDialogRequired: Boolean, isInAppDialogRequiredEveryTime: Boolean,
                           customMessage: String?, callback: AppPermissionRequestCallback?): Boolean {
        if (checkAppPermission(activity, permissionCode)) {
            return true
        }
        val permissionManager = getPermissionManager(activity, fragment, permissionCode)
        if (permissionManager == null) {
            // Granted, but switched off in the system settings (notifications): nothing to ask.
            callback?.onPermissionRequestDenied()
            return false
        }
        val canRequest = permissionManager.canRequestPermission()
        val dialogCallback = InAppPermissionDialogCallback(activity, fragment, permissionCode, callback, requestCode, permissionManager)
        if (isInAppDialogRequired && (isInAppDialogRequiredEveryTime || !canRequest || !isContextuallyAskedForPermissionCode(activity, permissionCode))) {
            InAppPermissionDialogUtil.showDialog(activity, GenericAppPermissionClientHandlerImpl(activity, permissionCode, customMessage),
                    permissionManager.permissionListInSettings, canRequest, requestCode, dialogCallback)
        } else if (canRequest) {
            if (activity is ZCBaseActivity) {
                activity.setAppPermissionRequestCallback(callback, permissionCode)
            }
            permissionManager.storePermissionAskedCheckInSharedPreferences(activity)
            permissionManager.requestPermission(requestCode)
        } else {
            callback?.onPermissionRequestDenied()
        }
        return false
    }

    /** Whether the system can still show its permission dialog for the code (else only settings can grant it). */
    @JvmStatic
    fun canRequestPermission(activity: Activity, permissionCode: Int): Boolean {
        return getPermissionManager(activity, null, permissionCode)?.canRequestPermission() ?: false
    }

    private fun getPermissionManager(activity: Activity, fragment: Fragment?, permissionCode: Int): AppPermissionManager? {
        val permissionManager = AppPermissionManager(activity, fragment)
        getPermissionsForPermissionCode(permissionCode).forEach { permissionManager.addPermissionIfRequired(it) }
        return if (permissionManager.isPermissionListEmpty()) null else permissionManager
    }

    /** Records that the in-app dialog for the code has been answered. */
    @JvmStatic
    fun storeContextuallyAskedInfoAskedForPermissionCodeInPref(context: Context, permissionCode: Int) {
        context.getSharedPreferences(CONTEXTUAL_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(permissionCode.toString(), true).apply()
    }

    @JvmStatic
    fun isContextuallyAskedForPermissionCode(context: Context, permissionCode: Int): Boolean {
        return context.getSharedPreferences(CONTEXTUAL_PREFERENCES, Context.MODE_PRIVATE).getBoolean(permissionCode.toString(), false)
    }

    @JvmStatic
    fun removeContextuallyAskedInfoForPermissionCodeInPref(context: Context, permissionCode: Int) {
        context.getSharedPreferences(CONTEXTUAL_PREFERENCES, Context.MODE_PRIVATE).edit()
                .remove(permissionCode.toString()).apply()
    }
}
