/*
 * Opens a delivery record's file values in the file preview screen and checks them page by page.
 * The photo is checked for its drawn bitmap, title and info sheet. The receipt is first answered
 * with 202 and only served after a delay, and finally a download request is checked. A private
 * helper opens the preview through the public open call from a plain caller activity and returns
 * the started preview activity. The test goes on with that same activity, reading state from its
 * view model's preview items and the paged fragments.
 */
package com.bralatec.sell

import android.app.DownloadManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.DownloadManagerDelegate
import com.zoho.creator.ui.base.FilePreviewActivity
import com.zoho.creator.ui.base.R as BaseR
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.viewmodel.FilePreviewActivityViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** File preview: a delivery's photo (drawn at its size under either graphics mode) and receipt paged from the record, the info sheet, a download, and a file the server still prepares. */
@RunWith(RobolectricTestRunner::class)
class FilePreviewTest {

    /**
     * Set by the test that signs in, so stop() can shut its server.
     */
    private var signedIn: SignedIn? = null

    @After
    fun stop() {
        signedIn?.server?.stop()
    }

    @Test
    fun recordFilesArePagedWithInfoAndDownloadAndAPreparedFileShowsAfterWaiting() {
        val session = SignedIn().also { signedIn = it }
        // The server keeps the receipt in preparation for 2 seconds, which the sleep below
        // outlasts.
        session.server.data.objects("stored_files").first { it["name"].asString == "receipt.pdf" }.addProperty("prepare_seconds", 2)
        // The download delegate is held in a static instance field; clearing it makes a new one be
        // created for this test.
        DownloadManagerDelegate::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val activity = openPhotoAndCheckItsSize()
        val items = ViewModelProvider(activity)[FilePreviewActivityViewModel::class.java].previewItems.value!!
        // ViewPager2 tags each page fragment with f followed by its item id, which here is the
        // position.
        fun page(position: Int) = activity.supportFragmentManager.findFragmentByTag("f$position")!!.requireView()
        val title = activity.findViewById<TextView>(BaseR.id.actionBarTitle)

        // The receipt is still being prepared (202): no file and no error until the 30 s retry finds it ready.
        activity.findViewById<ViewPager2>(BaseR.id.filePreviewPager).setCurrentItem(1, false)
        // A previewStatus of 202 means the server has not finished preparing the file.
        session.waitFor({ items[1].filePreviewInfo.value?.peekContent() }) { items[1].filePreviewInfo.value?.peekContent()?.data?.previewStatus == 202 }
        assertEquals("seed_delivery_3200001_receipt.pdf", title.text.toString())
        assertNull(items[1].filePath.value)
        assertTrue(page(1).findViewById<View>(BaseR.id.zc_file_preview_not_supported_layout).visibility != View.VISIBLE)
        // The real 2.1 s sleep outlasts the server's preparation time, then 30 s of simulated
        // main-looper time lets the retry run.
        Thread.sleep(2100)
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        session.waitFor({ items[1].filePath.value }) { items[1].filePath.value?.status == ResourceStatus.SUCCESS }
        ShadowLooper.idleMainLooper()
        assertTrue(page(1).findViewById<View>(BaseR.id.zc_file_preview_container_layout).visibility == View.VISIBLE)
        assertTrue(page(1).findViewById<View>(BaseR.id.zc_file_preview_not_supported_layout).visibility != View.VISIBLE)

        shadowOf(activity).clickMenuItem(BaseR.id.zc_preview_menu_download)
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        session.waitFor { downloads.requestCount == 1 }
        // Request ids are not exposed, so ids 0 to 100 are probed for the first stored request.
        val request = shadowOf((0L..100L).firstNotNullOf { downloads.getRequest(it) })
        assertTrue(request.uri.toString(), request.uri.toString().contains("/3200001/Receipt/download"))
        assertEquals("seed_delivery_3200001_receipt.pdf", request.title.toString())
        // The session's Authorization header must be copied onto the download request.
        assertNotNull(request.requestHeaders.firstOrNull { it.first == "Authorization" })
    }

    /** Opens delivery 3200001's photo from its record; checks the drawn bitmap, the loading state's end and the info sheet. */
    private fun openPhotoAndCheckItsSize(): FilePreviewActivity {
        // Relies on a session the calling test has already stored.
        val session = signedIn!!
        val app = runBlocking { ZOHOCreator.getApplicationList(null, false) }.first { it.appLinkName == "sales-tracker" }
        val component = runBlocking { ZOHOCreator.getSectionListRepository().getSectionListInfo(app, true, false) }
            .sectionList!!.flatMap { it.components.toList() }.first { it.componentLinkName == "All_Deliveries" }
        val report = runBlocking { ZOHOCreatorReportUtil.getReport(true, component) }
        // The photo value is picked out of the record by field name; the record's other file field
        // becomes the second page.
        val photo = report.getRecord("3200001")!!.values.first { it?.field?.fieldName == "Photo" }

        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // open only starts the preview from the caller, and the started intent is then built into
        // the activity under test.
        FilePreviewActivity.open(caller, report, null, null, "3200001", photo)
        val activity = Robolectric.buildActivity(FilePreviewActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val model = ViewModelProvider(activity)[FilePreviewActivityViewModel::class.java]
        val items = model.previewItems.value!!
        // Both file fields of the record become pages in record order, Photo first.
        assertEquals(listOf("Photo", "Receipt"), items.map { it.recordValue.field.fieldName })
        fun page(position: Int) = activity.supportFragmentManager.findFragmentByTag("f$position")!!.requireView()
        val title = activity.findViewById<TextView>(BaseR.id.actionBarTitle)
        session.waitFor({ items[0].filePath.value }) { items[0].filePath.value?.status == ResourceStatus.SUCCESS }
        val image = page(0).findViewById<ImageView>(BaseR.id.zc_file_preview_image_view)
        session.waitFor({ image.drawable }) { (image.drawable as? BitmapDrawable)?.bitmap != null }
        // The seeded photo is 64 by 48, and the drawn bitmap must keep that size.
        assertEquals(listOf(64, 48), (image.drawable as BitmapDrawable).bitmap.run { listOf(width, height) })
        assertTrue(page(0).findViewById<View>(BaseR.id.relativelayout_progressbar).visibility != View.VISIBLE)
        assertEquals("seed_delivery_3200001_photo.png", title.text.toString())

        // The info item is clicked as a view, and the sheet expands once the looper runs.
        activity.findViewById<View>(BaseR.id.file_info_menuitem).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(activity.findViewById<View>(BaseR.id.zc_file_preview_info_parent_layout)).state)
        fun info(id: Int) = activity.findViewById<TextView>(id).text.toString()
        // The sheet shows the name without its extension, the type PNG, and the dimensions as 64 x
        // 48.
        assertEquals(listOf("seed_delivery_3200001_photo", "PNG", "64 x 48"), listOf(info(BaseR.id.zc_file_preview_info_file_name_text_view),
            info(BaseR.id.zc_file_preview_info_file_type_text_view), info(BaseR.id.zc_file_preview_info_image_dimension_text_view)))
        return activity
    }
}
