/*
 * Fills the app's files directory with cache-like and ordinary files, runs deleteStoredFiles, and
 * compares what is left against the expected survivors.
 */
package com.zoho.creator.framework.utils

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ZCFileUtilTest {

    @Test
    fun logoutDeletesCachedFilesAndKeepsTheRest() {
        val context = RuntimeEnvironment.getApplication()
        // Records the files already there before the test, because they are expected to survive as
        // well.
        val madeAtStart = context.filesDir.list()!!.toSet()
        // Names expected to be removed versus kept. report_ followed only by digits is removed,
        // while report_12.json, report_abc and a bare report_ stay.
        val deleted = listOf("userInfo.json", "sections_app_ownerList.json", "f_meta.json", "zcViewCache_a_o_c.json", "report_12345")
        val kept = listOf("report_12.json", "report_abc", "report_", "sections_app.json", "zcViewCache_a.txt", "notes.txt")
        (deleted + kept).forEach { File(context.filesDir, it).writeText("x") }
        // The page-cache directory and its file must also be gone, since neither appears in the
        // expected listing.
        File(context.filesDir, "page-cache/p").apply { parentFile!!.mkdirs(); writeText("x") }
        ZCFileUtil.deleteStoredFiles(context)
        assertEquals(kept.toSet() + madeAtStart, context.filesDir.list()!!.toSet())
    }
}
