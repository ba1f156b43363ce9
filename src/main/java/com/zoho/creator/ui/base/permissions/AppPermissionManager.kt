/*
 * Gathers runtime permissions that are still denied and asks the system for them through the
 * fragment when it is attached, or else through the activity. It also judges whether asking again
 * can still show a prompt. The set can only grow until canRequestPermission is first called, which
 * freezes it and fills a set of user-facing labels for the permissions. Those labels are the keys
 * recorded in private shared preferences after a request. A later check treats a recorded key with
 * no rationale as a reason to report that the app cannot request at runtime.
 */
package com.zoho.creator.ui.base.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.Fragment

class AppPermissionManager(private val activity: Activity,private val fragment:Fragment?) {
    /**
     * Holds only permissions found denied when added, in insertion order, which is the order that
     * requests and deny results report.
     */
    private val stringForAppPermissions = mutableSetOf<String>()
    /**
     * User-facing labels such as "CAMERA" or "LOCATION", filled only by the runtime check; several
     * permissions can share one label.
     */
    private val mutablePermissionListInSettings = mutableSetOf<String>()
    val permissionListInSettings: Set<String>
        get() = mutablePermissionListInSettings
        
    /**
     * Set once canRequestPermission runs, after which adding permissions throws.
     */
    private var isPermissionSetFreezed : Boolean = false
    companion object {
        /**
         * Builds the intent for this app's system details settings page, identified by a package:
         * URI holding the activity's package name.
         */
        fun getAppSettingsIntent(activity: Activity): Intent {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
            return intent
        }
    }
        
    /**
     * Records the permission and returns true only when it is currently denied; a granted one
     * returns false and is not requested. Adding the same denied permission twice keeps one entry
     * but still returns true.
     */
    fun addPermissionIfRequired(permission: String): Boolean {
        if (isPermissionSetFreezed) {
            throw IllegalStateException("Permission denied to add permission once build")
        }       
        return if (PermissionChecker.checkSelfPermission(activity, permission) == PermissionChecker.PERMISSION_DENIED) {
            stringForAppPermissions.add(permission)
            true
        } else {
            false
        }
    }

    fun isPermissionListEmpty(): Boolean {
        return stringForAppPermissions.isEmpty()
    }

    /**
     * Delivers a result as if the user denied every collected permission, without showing a
     * prompt, to the same target that requestPermission would use.
     */
    fun notifyDenyRequest(requestCode: Int){
        val grantManager = IntArray(stringForAppPermissions.size)
        for(i in 0 until stringForAppPermissions.size){
            grantManager[i]= PermissionChecker.PERMISSION_DENIED
        }
        // A fragment that is not added gets no results, so the activity receives them instead.
        if(fragment == null || fragment.isAdded == false){
            activity.onRequestPermissionsResult(requestCode, stringForAppPermissions.toTypedArray(), grantManager)
        }else{
            fragment.onRequestPermissionsResult(requestCode, stringForAppPermissions.toTypedArray(), grantManager)
        }
    }

    fun requestPermission(requestCode: Int){
        if(fragment == null || fragment.isAdded == false){
            ActivityCompat.requestPermissions(activity, stringForAppPermissions.toTypedArray(), requestCode)
        }else{
            fragment.requestPermissions(stringForAppPermissions.toTypedArray(), requestCode)
        }
    }

    /**
     * Throws for any permission not listed, so collecting such a permission makes
     * canRequestPermission fail.
     */
    private fun getPermissionForClientMapping(permission: String): String {
        return when (permission) {

            Manifest.permission.ACCESS_FINE_LOCATION -> {
                // Above API level R, fine location gets its own label so it is tracked apart from
                // coarse location.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    "LOCATION_PRECISE"
                }else{
                    "LOCATION"
                }
            }
            Manifest.permission.ACCESS_COARSE_LOCATION -> {
                "LOCATION"
            }

            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                "STORAGE"
            }

            Manifest.permission.CAMERA -> {
                "CAMERA"
            }

            Manifest.permission.READ_CONTACTS -> {
                "CONTACTS"
            }

            Manifest.permission.RECORD_AUDIO ->{
                "MICROPHONE"
            }

            Manifest.permission.POST_NOTIFICATIONS -> {
                "NOTIFICATIONS"
            }

            Manifest.permission.READ_MEDIA_IMAGES -> {
                "IMAGES"
            }

            Manifest.permission.READ_MEDIA_VIDEO -> {
                "VIDEOS"
            }

            else -> {
                throw UnsupportedOperationException("Permission `"+permission+"` is not supported")
            }

        }
    }

    // Cached to reduce the number of iterations needed to check the result for the user denial
    private var canRequestPermission: Boolean? = null
    /**
     * The first call freezes the permission set, and the answer then stays fixed for this manager
     * even if permissions change later.
     */
    fun canRequestPermission(): Boolean {
        if (canRequestPermission == null) {
            canRequestPermission = checkWhetherAppCanRequestPermissionRuntime(activity)
        }
        return canRequestPermission!!
    }

    /**
     * Walks the permissions in insertion order while the answer is still true. A permission that
     * should show a rationale keeps it true, one with no rationale whose label was recorded as
     * asked turns it false, and one never recorded keeps it true. Once the answer is false, the
     * loop only collects labels. Example: CAMERA with no rationale and a stored "CAMERA" key makes
     * the result false, and a later RECORD_AUDIO just adds "MICROPHONE".
     */
    private fun checkWhetherAppCanRequestPermissionRuntime(activity: Activity): Boolean {
        isPermissionSetFreezed = true
        val filteredPermissionSet = LinkedHashSet<String>(stringForAppPermissions)
        // Fine location is checked in place of coarse, but coarse's "LOCATION" label is still
        // kept, so storing marks both as asked.
        if(filteredPermissionSet.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            filteredPermissionSet.remove(Manifest.permission.ACCESS_COARSE_LOCATION)
            getPermissionForClientMapping(Manifest.permission.ACCESS_COARSE_LOCATION).also {
                mutablePermissionListInSettings.add(it)
            }
        }
        // Starts true, so an empty set reports that the app can request.
        var anyPermissionRequestedBefore = true
        for (permission in filteredPermissionSet) {
            val permissionForClientMapping = getPermissionForClientMapping(permission)
            mutablePermissionListInSettings.add(permissionForClientMapping)
            if (anyPermissionRequestedBefore) {
                anyPermissionRequestedBefore =
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        true
                    } else if (getPermissionAskedCheckFromSharedPreferences(activity, permissionForClientMapping)) {
                        false
                    } else {
                        true
                    }
                if (anyPermissionRequestedBefore) {
                    // The paired media permission is consulted only while the result is true, so
                    // it can keep it true or turn it false.
                    val groupPermissionResultFromRecursion = checkForGroupPermission(permission)
                    if (groupPermissionResultFromRecursion != null) {
                        anyPermissionRequestedBefore = groupPermissionResultFromRecursion
                    }
                }
            }
        }
        return anyPermissionRequestedBefore
    }

    /**
     * On API 33 and above, images and videos are checked as a pair. The result is true if the
     * partner is granted, should show a rationale or was never recorded as asked, and false if the
     * partner fails all three. It is null when the permission has no partner, which leaves the
     * caller's answer unchanged.
     */
    private fun checkForGroupPermission(
        permission: String
    ): Boolean? {
        val groupPermissionList = getGroupPermissionList(permission)
        if (groupPermissionList.isNullOrEmpty() == false) {
            for (groupPermission in groupPermissionList) {
                if (PermissionChecker.checkSelfPermission(activity, groupPermission) == PermissionChecker.PERMISSION_GRANTED) {
                    return true
                } else if(ActivityCompat.shouldShowRequestPermissionRationale(activity, groupPermission)) {
                    return true
                } else if (getPermissionAskedCheckFromSharedPreferences(activity, getPermissionForClientMapping(groupPermission)) == false) {
                    return true
                }
            }
            return false
        }
        return null
    }

    private fun getGroupPermissionList(permission: String): MutableList<String>? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            when (permission) {
                Manifest.permission.READ_MEDIA_IMAGES -> {
                    mutableListOf(Manifest.permission.READ_MEDIA_VIDEO)
                }
                Manifest.permission.READ_MEDIA_VIDEO -> {
                    mutableListOf(Manifest.permission.READ_MEDIA_IMAGES)
                }
                else -> {
                    null
                }
            }
        } else {
            null
        }
    }

    /**
     * Records every label in permissionListInSettings as asked; since only canRequestPermission
     * fills the labels, calling this before it records nothing.
     */
    fun storePermissionAskedCheckInSharedPreferences(paramActivity: Activity) {
        storePermissionAskedCheckInSharedPreferences(paramActivity, permissionListInSettings)
    }

    private fun storePermissionAskedCheckInSharedPreferences(activity: Activity, permissionSet: Set<String>) {
        val sharedPreferences = activity.getSharedPreferences("APP_PERMISSION", Context.MODE_PRIVATE).edit()
        for (permission in permissionSet) {
            sharedPreferences.putBoolean(permission, true)
        }
        sharedPreferences.apply()
    }

    /**
     * Only the presence of the key matters; the stored value is never read.
     */
    private fun getPermissionAskedCheckFromSharedPreferences(activity: Activity, permission: String): Boolean {
        val sharedPreferences = activity.getSharedPreferences("APP_PERMISSION", Context.MODE_PRIVATE)
        return sharedPreferences.contains(permission)
    }
}
