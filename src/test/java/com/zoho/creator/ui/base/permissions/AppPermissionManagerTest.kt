/*
 * Checks how the paired media permissions interact. Code 215 is requestable at first. After code
 * 216 asks for READ_MEDIA_VIDEO and it is not granted, 215 reports that it can no longer be
 * requested, and it becomes requestable again once the video permission is granted.
 */
package com.zoho.creator.ui.base.permissions

import android.Manifest
import android.app.Activity
import com.zoho.creator.ui.base.AppPermissionsUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Codes 215 (photos) and 216 (videos) ask for the two media permissions that API 33+ pairs. */
@RunWith(RobolectricTestRunner::class)
class AppPermissionManagerTest {

    /**
     * A plain activity, taken to resumed, is the target of the permission requests.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun mediaSiblingAskedAndRefusedLeavesOnlyTheSettings() {
        assertTrue(AppPermissionsUtil.canRequestPermission(activity, 215))
        // The permission is not granted, so checkAppPermission returns false and issues a request
        // for READ_MEDIA_VIDEO alone.
        assertFalse(AppPermissionsUtil.checkAppPermission(activity, null, 216, 7, false, false, null, null))
        assertArrayEquals(arrayOf(Manifest.permission.READ_MEDIA_VIDEO), shadowOf(activity).lastRequestedPermission.requestedPermissions)
        // Asking for the sibling video permission is enough to stop 215 from being requested
        // again.
        assertFalse(AppPermissionsUtil.canRequestPermission(activity, 215))
        // Granting the video permission restores 215 as requestable.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        assertTrue(AppPermissionsUtil.canRequestPermission(activity, 215))
    }
}
