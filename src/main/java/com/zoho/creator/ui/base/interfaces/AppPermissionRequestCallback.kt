/*
 * Told whether a requested runtime permission was granted or denied.
 */
package com.zoho.creator.ui.base.interfaces

interface AppPermissionRequestCallback {
    fun onPermissionGranted()
    fun onPermissionRequestDenied()
}
