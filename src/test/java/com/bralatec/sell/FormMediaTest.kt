/*
 * Drives the form screens under Robolectric against the local server held by SignedIn, and reads
 * back the server's live JSON to check what was stored. The long test must run in order, because
 * the form's state builds up step by step: a lookup picked through advanced search, a draft saved
 * and reloaded, a file and an image attached, the image replaced by a camera capture, two subform
 * rows added, and then a submit. The other tests call single parts directly: FileUploadTask naming
 * and the size limit, image reads that fail, FileUploader.postFile naming, paged lookup choices,
 * search field ordering, draft row splitting, the AudioRequest parcel, and subform row deletion.
 */
package com.bralatec.sell

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.zoho.creator.framework.model.components.form.*
import com.zoho.creator.framework.model.components.form.model.*
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.form.*
import com.zoho.creator.ui.form.R as FormR
import com.zoho.creator.ui.camera.R as CameraR
import com.zoho.creator.ui.camera.activity.CameraXActivity
import com.zoho.creator.ui.form.audio.AudioRequest
import com.zoho.creator.ui.form.subform.SubFormActivity
import com.zoho.creator.ui.form.subform.model.SubformRecordListingViewModel
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Form fields with files, lookups and subform rows; the rules of uploads, advanced search, drafts and subform rows. */
@RunWith(RobolectricTestRunner::class)
class FormMediaTest {

    /**
     * Result code handed to every receiveResult call, so each screen that was opened for a result
     * reports success.
     */
    private val OK = Activity.RESULT_OK

    /**
     * Set only by the tests that start a server, so stop() can shut that server down; tests that
     * stay local leave it null.
     */
    private var signedIn: SignedIn? = null

    @After
    fun stop() {
        // The safe call means a test that never created a session skips the shutdown.
        signedIn?.server?.stop()
    }

    @Test
    fun lookupDraftFilesAndSubformRowsAreStoredWithTheRecord() {
        val session = SignedIn().also { signedIn = it }
        ZCBaseUtil.setAppStarted(true)
        val app = RuntimeEnvironment.getApplication()
        val delivery = session.server.data.objects("forms").first { it["link_name"].asString == "Add_Delivery" }
        val records = delivery["records"].asJsonArray
        // One component session id serves both open() calls, so the form reopened after saving the
        // draft belongs to the same component.
        val session0 = ZCAppSessionManagement.createZCComponentSession(SignedIn.component("Add_Delivery")).objSessionId
        // Each open() waits until the submit button is visible, which marks that the field rows
        // are built; every later row() lookup depends on this wait.
        fun open() = Robolectric.buildActivity(FormActivity::class.java, Intent(app, FormActivity::class.java)
            .putExtra(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID, session0)).setup().get().also { form ->
            session.waitFor({ "no rows" }) { form.findViewById<View?>(R.id.buttonSubmit)?.visibility == View.VISIBLE }
        }
        // Declared as var because the form is replaced by a fresh one before the draft is loaded.
        var form = open()
        // Finds a field row inside the scroll container by its tag, which the form sets to the
        // field's link name.
        fun row(field: String): View = form.findViewById<LinearLayout>(R.id.linearlayout_scrollview).findViewWithTag(field)
        // nextStartedActivityForResult removes the intent it returns from the queue, so each call
        // gives the next launch.
        fun started() = shadowOf(form).nextStartedActivityForResult.intent
        // Finds the options menu item whose title matches the string resource and clicks it by its
        // id, so no menu ids are hard-coded here.
        fun menu(title: Int) = shadowOf(form).clickMenuItem(shadowOf(form).optionsMenu.run { (0 until size()).map { getItem(it) } }
            .first { it.title == form.getString(title) }.itemId)

        // Lookup through the advanced search screen, kept in a draft
        row("Order").findViewById<View>(FormR.id.fieldValueAfterSelect).performClick()
        // Kept so the search result can later be delivered to the form under this same request.
        val searchIntent = started()
        val search = Robolectric.buildActivity(AdvancedLookUpSearchActivity::class.java, searchIntent).setup().get()
        val screen = search.window.decorView
        val fields = screen.findViewsOf<RecyclerView>().single()
        session.waitFor({ "no display fields" }) { (fields.adapter?.itemCount ?: 0) > 0 }
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        fields.measure(0, 0); fields.layout(0, 0, 1000, 2000)
        val customer = (0 until fields.adapter!!.itemCount).first { (fields.adapter as AdvancedLookUpSearchAdapter).getItem(it)?.displayName == "Customer" }
        fields.findViewHolderForAdapterPosition(customer)!!.itemView.performClick()
        // Clicking a display field makes the search screen launch the condition screen for that
        // field.
        val conditionIntent = shadowOf(search).nextStartedActivityForResult.intent
        val condition = Robolectric.buildActivity(AdvancedLookUpSearchConditionSelectActivity::class.java, conditionIntent).setup().get()
        condition.findViewById<View>(FormR.id.search_value_container).performClick()
        // Tapping the value container opens a dialog with the text box for the search value.
        val input = ShadowDialog.getLatestDialog() as AlertDialog
        input.findViewById<EditText>(FormR.id.searchvalue_edittext)!!.setText("Globex")
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        condition.findViewById<View>(FormR.id.doneActionLayout).performClick()
        // The condition screen's OK is handed back with no data intent, which completes the
        // condition step on the search screen.
        shadowOf(search).receiveResult(conditionIntent, OK, null)
        // The search button is matched by its localized label, not by an id.
        screen.findViewsOf<Button>().first { it.text.toString() == search.getString(FormR.string.ui_label_search) }.performClick()
        val results = screen.findViewsOf<ListView>().single()
        session.waitFor({ "no results" }) { (results.adapter?.count ?: 0) > 0 }
        // Each result appears as the order number and the customer joined by " - "; only the two
        // matching orders come back.
        assertEquals(listOf("1025 - Globex", "1029 - Globex"), (0 until results.adapter.count).map { results.adapter.getItem(it) })
        results.performItemClick(null, 0, 0)
        // Clicking the first result fills the search screen's result intent, which is forwarded
        // here as the answer to the form's lookup request.
        shadowOf(form).receiveResult(searchIntent, OK, shadowOf(search).resultIntent)
        menu(FormR.string.ui_label_save_draft)
        // The wait ends only when the delivery JSON holds exactly one draft, so a second save
        // would make it time out.
        session.waitFor({ delivery }) { delivery.has("drafts") && delivery["drafts"].asJsonArray.size() == 1 }

        // A fresh form shows that the lookup value comes from the stored draft and not from the
        // screen's earlier state.
        form = open()
        menu(FormR.string.ui_label_drafts)
        val draftsIntent = started()
        val drafts = Robolectric.buildActivity(PreviewDraftsActivity::class.java, draftsIntent).setup().get()
        val list = drafts.findViewById<RecyclerView>(FormR.id.preview_drafts_listview)
        session.waitFor({ "no drafts" }) { (list.adapter?.itemCount ?: 0) == 1 }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(form).receiveResult(draftsIntent, OK, shadowOf(drafts).resultIntent)
        // The restored lookup row must show the customer text that was chosen before the draft was
        // saved.
        session.waitFor({ "draft not shown" }) { row("Order").findViewById<TextView>(FormR.id.fieldValueAfterSelect).text.contains("Globex") }

        // A file and an image picked from files
        val pdf = File(app.cacheDir, "receipt scan.pdf").apply { writeBytes("%PDF-1.4 receipt".toByteArray()) }
        // The Receipt row's empty-state view starts a picker, and its result carries a file Uri.
        row("Receipt").findViewById<View>(FormR.id.fieldValueBeforeSelect).performClick()
        shadowOf(form).receiveResult(started(), OK, Intent().setData(Uri.fromFile(pdf)))
        val png = File(app.cacheDir, "photo.png")
        // A real 8x8 PNG is written so the image path gets bytes it can decode.
        png.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Opens the Photo row's source dialog and clicks the option whose ValueAndIconPair label
        // matches the given string resource.
        fun photoFrom(option: Int) {
            row("Photo").findViewById<View>(FormR.id.fieldValueBeforeSelect).performClick()
            val options = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<ListView>(FormR.id.alertDialogListview)!!
            val at = (0 until options.adapter.count).first { (options.adapter.getItem(it) as ValueAndIconPair).value == form.getString(option) }
            options.performItemClick(null, at, 0)
        }
        photoFrom(FormR.string.form_label_uploadphoto)
        shadowOf(form).receiveResult(started(), OK, Intent().setData(Uri.fromFile(png)))
        // A field counts as filled when its preview layout is visible.
        fun shown(field: String) = row(field).findViewById<View>(FormR.id.previewLayoutAfterSelect).visibility == View.VISIBLE
        session.waitFor({ "no previews" }) { shown("Receipt") && shown("Photo") }

        // The picked photo removed and one taken with the camera stand-in instead
        val picked = (form.supportFragmentManager.findFragmentById(R.id.framelayout) as FormFragment).loadedForm.getZCFieldByLinkName("Photo")!!.recordValue!!.filePath
        assertTrue(File(picked).exists())
        // Tapping the preview asks whether to remove the file, and the positive button confirms
        // it.
        row("Photo").findViewById<View>(FormR.id.previewLayoutAfterSelect).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Removal must both hide the preview and delete the local copy of the picked file.
        assertFalse(shown("Photo") || File(picked).exists())
        // Granted before the option is picked, because the next step expects the camera activity
        // to be launched.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        photoFrom(FormR.string.form_label_takephoto)
        val cameraIntent = started()
        val camera = Robolectric.buildActivity(CameraXActivity::class.java, cameraIntent).setup().get()
        // Runs the queued main-thread work of the camera setup before the capture button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle()
        camera.findViewById<View>(CameraR.id.captureButton).performClick()
        // After a capture the camera activity finishes with its result intent, which is forwarded
        // to the form next.
        session.waitFor({ "no photo taken" }) { camera.isFinishing }
        shadowOf(form).receiveResult(cameraIntent, OK, shadowOf(camera).resultIntent)
        session.waitFor({ "no camera preview" }) { shown("Photo") }

        // Two subform rows
        row("Items").findViewById<View>(FormR.id.fieldValue).performClick()
        val rowsIntent = started()
        val rows = Robolectric.buildActivity(SubFormActivity::class.java, rowsIntent).setup().get()
        // Collected once; the "+" button opens a dialog for a new row and the Done button closes
        // the screen.
        val buttons = rows.window.decorView.findViewsOf<Button>()
        for ((item, qty) in listOf("Pallet" to "2", "Box" to "5")) {
            buttons.first { it.text.toString() == "+" }.performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // findViewsOf keeps tree order, so the first text box is the item and the second is
            // the quantity.
            val inputs = dialog.window!!.decorView.findViewsOf<EditText>()
            inputs[0].setText(item)
            inputs[1].setText(qty)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Lets the row be added before the next "+" click opens another dialog.
            shadowOf(Looper.getMainLooper()).idle()
        }
        buttons.first { it.text.toString() == rows.getString(FormR.string.ui_label_done) }.performClick()
        // The subform screen answers with no data intent; the rows are read from the form field's
        // own state.
        shadowOf(form).receiveResult(rowsIntent, OK, null)

        // Counted before submitting so the wait can detect exactly one new record.
        val before = records.size()
        form.findViewById<View>(R.id.buttonSubmit).performClick()
        session.waitFor({ records }) { records.size() == before + 1 }
        val added = records.last().asJsonObject
        // The lookup is stored as the chosen record's ID, not as the "1025 - Globex" text that was
        // shown.
        assertEquals("3000002", added["Order"].asString)
        val items = added["Items"].asJsonArray.map { it.asJsonObject }
        // Subform rows are stored in the order they were entered.
        assertEquals(listOf("Pallet" to "2", "Box" to "5"), items.map { it["Item"].asString to it["Qty"].asString })
        // The space in "receipt scan.pdf" is stored as an underscore, and a prefix comes before
        // the name.
        assertTrue(added["Receipt"].asString.endsWith("receipt_scan.pdf"))
        // A camera capture is named with _IMG_, then 8 digits, an underscore, 9 digits and .jpg.
        assertTrue(added["Photo"].asString.matches(Regex(".*_IMG_\\d{8}_\\d{9}\\.jpg")))
    }

    /**
     * Depth-first pre-order list of this view and every descendant, so parents come before their
     * children and siblings keep their order.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /**
     * Keeps the tree order of all(), which the callers rely on when they index the results.
     */
    private inline fun <reified T : View> View.findViewsOf(): List<T> = all().filterIsInstance<T>()

    /**
     * Feedback-form mode gives a FormActivity with an attached FormFragment, which tests use to
     * build field rows by hand.
     */
    private fun feedbackForm(): FormActivity = Robolectric.buildActivity(FormActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), FormActivity::class.java).putExtra("IS_FEEDBACK_FORM", true)).setup().get()

    @Test
    fun pickedFileNamesAndTheSizeLimit() {
        val activity = feedbackForm()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.framelayout) as FormFragment
        // A bare file-upload field; its record value is linked back so the upload task can fill
        // it.
        val field = ZCField("Doc", ZCFieldType.FILE_UPLOAD, "Doc").also { it.imageType = 1 }
        val value = ZCRecordValue(field, "").also { field.recordValue = it }
        // The row layout for the field is passed to FileUploadTask as the view it updates.
        val layout = LinearLayout(activity).apply { addView(ZCFieldlLayoutAndroid.getInstance(fragment, field, 1)) }
        // Clears the name and the selected flag first so one pick can't leak into the next, then
        // creates a file of the given length with setLength and returns the stored name, or null
        // when the pick is rejected.
        fun pick(name: String, size: Long = 10): String? {
            value.setFileName("")
            value.setFileSelected(false)
            val file = File(activity.cacheDir, name)
            RandomAccessFile(file, "rw").use { it.setLength(size) }
            // An Executor that runs each task on the calling thread makes the background work
            // finish before the looper is idled for the main-thread step.
            FileUploadTask(Uri.fromFile(file), value, activity, fragment, layout).executeOnExecutor(java.util.concurrent.Executor { it.run() })
            shadowOf(Looper.getMainLooper()).idle()
            file.delete()
            return if (value.isFileSelected()) value.fileName else null
        }
        assertEquals("my_file.txt", pick("my file.txt"))
        // Capped at 49 characters in all: the extension after the last dot is kept and the base is
        // cut to 45, so " v2.final" is lost.
        assertEquals("x".repeat(45) + ".pdf", pick("x".repeat(60) + " v2.final.pdf"))
        // With no extension the whole name is cut to 49 characters.
        assertEquals("y".repeat(49), pick("y".repeat(60)))
        // Four extension letters leave 44 for the base: 44 + ".xlsx" = 49 characters.
        assertEquals("a".repeat(44) + ".xlsx", pick("a".repeat(55) + ".xlsx"))
        // The limit lies between these two sizes: 50,999,999 bytes is accepted and 51,000,000
        // bytes is rejected with the size-exceeded alert.
        assertEquals("big.zip", pick("big.zip", 50_999_999))
        assertNull(pick("huge.zip", 51_000_000))
        assertEquals(activity.getString(FormR.string.form_label_filesizeexceeds),
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun anImageWhoseReadFailsPartwayIsNotStored() {
        val app = RuntimeEnvironment.getApplication()
        val uri = Uri.parse("content://media/external/images/media/7")
        // The stream yields 10 bytes and then throws, so the read fails partway instead of at the
        // start.
        shadowOf(app.contentResolver).registerInputStream(uri, object : InputStream() {
            var left = 10
            override fun read() = if (left-- > 0) 1 else throw IOException("read failed")
        })
        // A failed read returns null rather than a path to a partial image.
        assertNull(ZCFormUtil.storeImageFromURI(uri, app))
    }

    @Test
    fun uploadedNamesGetADefaultAndAreCut() {
        signedIn = SignedIn()
        // Loads the form definition from the session's server so the field and form carry real
        // metadata.
        val form = ZCFormUtil.loadForm(SignedIn.component("Add_Delivery"), null, null)!!
        val field = form.getZCFieldByLinkName("Receipt")!!
        fun upload(name: String): String {
            val value = ZCRecordValue(field, "").also { it.setFileName(name) }
            runBlocking { FileUploader.postFile(form, field, "data".byteInputStream(), value, null) }
            // Drops the text up to the second underscore of the returned id; substringAfter
            // returns the whole string when the separator is missing.
            return value.fileValueId.substringAfter('_').substringAfter('_')
        }
        // An empty name defaults to the field name, a dd-Mon-yyyy_hh:mm:ss timestamp and .jpg.
        assertTrue(upload("").matches(Regex("Receipt_\\d\\d-[A-Z][a-z]{2}-\\d{4}_\\d\\d:\\d\\d:\\d\\d\\.jpg")))
        // Names are capped at 154 characters: 150 + ".pdf" keeps the extension and cuts the base.
        assertEquals("n".repeat(150) + ".pdf", upload("n".repeat(200) + ".pdf"))
        // Without an extension 160 characters are cut to 154.
        assertEquals("m".repeat(154), upload("m".repeat(160)))
    }

    /**
     * The timeout turns endless page fetching into a failure instead of a hang.
     */
    @Test(timeout = 60000)
    fun lookupChoicesSpanningPagesLoadOnceEach() {
        val session = SignedIn().also { signedIn = it }
        val orders = session.server.data.objects("forms").first { it["link_name"].asString == "Add_Order" }["records"].asJsonArray
        // Fifty more orders with IDs 3100000 to 3100049 push the choices past a single page.
        repeat(50) { orders.add(JsonObject().apply { addProperty("ID", "${3100000 + it}"); addProperty("Order_No", "${2000 + it}") }) }
        val form = ZCFormUtil.loadForm(SignedIn.component("Add_Delivery"), null, null)!!
        val value = ZCRecordValue(form.getZCFieldByLinkName("Order")!!, "")
        value.choicesToAppend.add(ZCChoice("3100045", "2045")) // one the server gives on its second page
        // The sorted lists are equal only if every order ID appears once, so the appended choice,
        // which is also fetched from the server, must not be counted twice.
        assertEquals(orders.map { it.asJsonObject["ID"].asString }.sorted(), value.loadChoices(form, false, true).map { it.key }.sorted())
    }

    /**
     * Fields that have a condition come first in their given order, then a null entry as a
     * divider, then the rest; the divider is left out when every field has a condition and comes
     * first when none does.
     */
    @Test
    fun advancedSearchPutsConditionedFieldsFirst() {
        val adapter = AdvancedLookUpSearchAdapter(RuntimeEnvironment.getApplication(), ArrayList(), 1)
        fun order(vararg fields: DisplayFieldForSearch) = adapter.run {
            // setDisplayFields takes nullable entries, which is why the list is typed with
            // DisplayFieldForSearch?.
            setDisplayFields(fields.toMutableList<DisplayFieldForSearch?>())
            (0 until itemCount).map { getItem(it)?.displayName }
        }
        fun field(name: String, conditioned: Boolean = false) = DisplayFieldForSearch(name, name).also {
            if (conditioned) it.zcCondition = AdvancedLookUpSearchCondition.EQUAL
        }
        assertEquals(listOf("B", "D", null, "A", "C"), order(field("A"), field("B", true), field("C"), field("D", true)))
        assertEquals(listOf("A", "B"), order(field("A", true), field("B", true)))
        assertEquals(listOf(null, "A"), order(field("A")))
    }

    @Test
    fun draftRowsSplitNameAndValue() {
        // Each value gets the key f0, f1 and so on in order, so the map keeps the values in order.
        fun draft(vararg values: String) = DraftForPreview().also { d -> d.setDisplayValues(values.withIndex().associate { "f${it.index}" to it.value }) }
        val activity = feedbackForm()
        val adapter = PreviewDraftsAdapter(activity, listOf(draft("Order@zc-sep@1024", "Note", "A@zc-sep@b@zc-sep@c"), draft("Qty@zc-sep@5")))
        // One holder is bound again for each position; the second bind shows one row, so binding
        // rebuilds the table rather than adding to it.
        val holder = adapter.onCreateViewHolder(LinearLayout(activity), 0)
        fun rows(position: Int): List<Pair<String, String>> {
            adapter.onBindViewHolder(holder, position)
            val table = holder.itemView.findViewById<TableLayout>(FormR.id.tablelayoutInPreviewDraft)
            return (0 until table.childCount).map { table.getChildAt(it) }.map {
                it.findViewById<TextView>(FormR.id.fieldName).text.toString() to it.findViewById<TextView>(FormR.id.fieldValue).text.toString()
            }
        }
        // "Order@zc-sep@1024" splits into name and value; a value with no separator becomes a name
        // with an empty value; with two separators only the first part is kept, with an empty
        // value.
        assertEquals(listOf("Order" to "1024", "Note" to "", "A" to ""), rows(0))
        assertEquals(listOf("Qty" to "5"), rows(1))
    }

    @Test
    fun audioRequestSurvivesAParcel() {
        val request = AudioRequest().apply {
            duration = 90; audioTitle = "Voice note"; audioFieldId = "Memo"; tooltipType = 2
            tooltipMessage = "Speak"; targetFilePath = "/tmp/a.mp3"; audioFileName = "a.mp3"
        }
        val parcel = Parcel.obtain()
        request.writeToParcel(parcel, 0)
        // Rewinds to the start so the creator reads what writeToParcel wrote.
        parcel.setDataPosition(0)
        val read = AudioRequest.CREATOR.createFromParcel(parcel)
        assertEquals(listOf(90, "Voice note", "Memo", 2, "Speak", "/tmp/a.mp3", "a.mp3"),
            read.run { listOf(duration, audioTitle, audioFieldId, tooltipType, tooltipMessage, targetFilePath, audioFileName) })
        // No bytes left means the reader consumed exactly what the writer wrote.
        assertEquals(0, parcel.dataAvail())
    }

    @Test
    fun deletingASubformRowRenumbersTheRest() {
        // A bare form, only needed so the subform field has a base form.
        val form = ZCForm("", "", "F", "F", -1, false, false, "", "", false, "", "", false, "", false)
        val items = ZCField("Items", ZCFieldType.SUB_FORM, "Items").also { it.setBaseForm(form) }
        val item = ZCField("Item", ZCFieldType.SINGLE_LINE, "Item")
        // Three rows; only "Box" has the ID 42, the other two carry -1.
        listOf("-1" to "Pallet", "42" to "Box", "-1" to "Crate").forEach { (id, text) ->
            items.addSubFormEntry(ZCRecord(id, listOf(ZCRecordValue(item, text))))
        }
        val model = SubformRecordListingViewModel(RuntimeEnvironment.getApplication())
        model.baseSubformField = items
        model.subFormRecords = items.subFormEntries
        // Positions are 1-based here: 2 selects "Box", the second entry.
        items.subFormEntryPosition = 2
        // The delete runs asynchronously and reports through deleteActionEvent.
        model.executeOnDeleteRowAction(asyncProperties(model) {})
        // Polls up to 100 times, idling the main looper and sleeping 20 ms each time, so about two
        // seconds, until the delete reports SUCCESS.
        for (i in 0 until 100) {
            if (model.deleteActionEvent.value?.status == ResourceStatus.SUCCESS) break
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        assertEquals(ResourceStatus.SUCCESS, model.deleteActionEvent.value?.status)
        assertEquals(listOf("Pallet", "Crate"), items.subFormEntries.map { it.values[0].value })
        // The rows left are renumbered 1 and 2, with no gap where "Box" was.
        assertEquals(listOf(1, 2), items.subFormEntries.map { it.values[0].subFormRecordEntryPosition })
        // The removed row's ID is kept in deletedSubFormEntries.
        assertEquals(listOf("42"), items.deletedSubFormEntries.map { it.recordId })
    }
}
