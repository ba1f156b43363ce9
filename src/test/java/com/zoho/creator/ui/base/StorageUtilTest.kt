/*
 * Checks that after StorageUtil.init, the share file path lies in a share_dummy folder under the
 * app's files directory and that this folder exists.
 */
package com.zoho.creator.ui.base

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StorageUtilTest {

    @Test
    fun fileToShareGoesIntoTheFolderInitCreates() {
        val context = RuntimeEnvironment.getApplication()
        // init runs before the path is asked for, and the folder is then expected to exist as a
        // directory.
        StorageUtil.init(context)
        val file = File(StorageUtil.getShareImageDummyStorageFolder(context, "a.png"))
        assertEquals(File(context.filesDir, "share_dummy"), file.parentFile)
        assertTrue(file.parentFile!!.isDirectory)
    }
}
