/*
 * Exercises feedback and error reporting against the server held by SignedIn. It covers the
 * feedback screen's validation, the sent record and its log attachment, and the error-report
 * bottom sheet, including a failed send and a retry. It also covers rotation while the thank-you
 * or the sheet is shown, and the report a code-signed app builds as a form. Separate tests check
 * the view model's email and sender rules and the rotation of access-log files. Framework statics
 * are reset before every test, and any started server is stopped after it.
 */
package com.bralatec.sell

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bralatec.sell.feedback.FeedbackActivity
import com.bralatec.sell.feedback.FeedbackViewModel
import com.bralatec.sell.sectionlist.ApplicationDashboardActivityKt
import com.bralatec.sell.viewmodel.ReportErrorViewModel
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.form.FormActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking

/** Feedback with the error log and after a sign-in error, error reports from the bottom sheet, the sender rules and the access-log rotation. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    /**
     * Set only by a test that signs in, so stop() can shut its server.
     */
    private var signedIn: SignedIn? = null

    @After
    fun stop() {
        signedIn?.server?.stop()
    }

    @Test
    fun invalidAddressIsRefusedAndValidFeedbackReachesTheServer() {
        val session = SignedIn().also { signedIn = it }
        val intent = Intent(RuntimeEnvironment.getApplication(), FeedbackActivity::class.java)
            .putExtra("IS_ERROR_OCCURRED_DURING_LOGIN", true)
        val controller = Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup()
        val activity = controller.get()
        val fragment: Fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        // Text is set straight on the EditTexts, and the done item goes through the fragment,
        // which handles the menu.
        fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)
        type(R.id.email_edittext, "ana at example")
        type(R.id.title_edittext, "Sync")
        type(R.id.message_edittext, "The list does not refresh")
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_done))
        // An address without @ is refused with a shown dialog, and the server stores no feedback.
        val refused = ShadowDialog.getLatestDialog()
        assertTrue(refused.isShowing)
        assertTrue(session.server.data.objects("feedback").isEmpty())
        refused.dismiss()

        // Spaces around a valid address are accepted and trimmed, as the stored email shows.
        type(R.id.email_edittext, " ana@example.com ")
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_done))
        val model = ViewModelProvider(activity)[FeedbackViewModel::class.java]
        // submitStatus is 2 after a successful send and 3 after a failed one; the server record is
        // read only once it is 2.
        session.waitFor { model.submitStatus.value == 2 }
        val sent = session.server.data.objects("feedback").single()
        assertEquals("ana@example.com", sent["email"].asString)
        assertTrue(sent["description"].asString.contains("The list does not refresh"))

        // the phone is turned while the thank-you shows: the screen still closes after it, and
        // nothing crashes (the app's crash handler would swallow a background crash here)
        var crash: Throwable? = null
        // The default uncaught-exception handler is swapped for one that records the crash and is
        // restored in finally, so a crash on another thread fails the test.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        try {
            controller.recreate()
            session.waitFor { controller.get().isFinishing }
            // The short sleep gives delayed background work time to throw after the screen
            // finishes.
            Thread.sleep(200)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        // Using the stack trace as the checked value puts it in the failure message.
        assertNull(crash?.stackTraceToString(), crash)
    }

    @Test
    fun emailValidationAndTheSenderOfAnonymousFeedback() {
        val model = FeedbackViewModel(RuntimeEnvironment.getApplication())
        val valid = listOf("a@b.co", " o'neil+x@mail.example.org ")
        // Refused cases: null, empty, no dot in the domain, a space, a one-letter top-level
        // domain, no local part, and a doubled @. A quote and a plus in the local part, and spaces
        // around the address, are accepted.
        val invalid = listOf(null, "", "a@b", "a b@c.com", "a@b.c", "@b.com", "a@@b.com")
        assertEquals(valid.map { true } + invalid.map { false }, (valid + invalid).map { model.email = it; model.isValidEmail() })

        model.setSendFrom(false, "anna@example.com")
        assertEquals("anna@example.com", model.getSenderAddress())
        // Sending as Anonymous makes the model anonymous and leaves it with no sender address.
        model.setSendFrom(true, "Anonymous")
        assertTrue(model.isAnonymous())
        assertNull(model.getSenderAddress())
        // A model built directly like this carries no sign-in error flag.
        assertFalse(model.isSignInError())
    }

    /** Another test's files directory, switches and logs outlive it in the framework's statics. */
    @Before
    fun resetLogs() {
        // The files directory is pointed at this app's, so log files land in the folder the
        // rotation test reads.
        ZCFileUtil.setUserPrivateDirectory(RuntimeEnvironment.getApplication().filesDir)
        ZOHOCreator.appConfig = null
        ZCreatorApplication.isCodeSignedApp = false
        ZCAPI.deleteAllUserAccessedInfoFiles()
    }

    @Test
    fun emptyMessageIsRefusedAndFeedbackWithTheErrorLogReachesTheServer() {
        val session = SignedIn().also { signedIn = it }
        // Loads the signed-in user, whose address the feedback is then sent from.
        ZOHOCreator.getZohoUser(true)
        // This access-log line must come back inside the single attachment.
        ZCAPI.writeUserAccessedInfoInFile(StringBuilder("GET /api/v2/orders 200"))
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val fragment: Fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        activity.findViewById<EditText>(R.id.title_edittext).setText("Sync")
        // A title without a message is refused with the enter-a-valid-message text.
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_done))
        val refused = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.form_buttonclick_message_enteravalidmessage), refused.findViewById<TextView>(android.R.id.message)!!.text.toString())
        refused.dismiss()

        activity.findViewById<EditText>(R.id.message_edittext).setText("The list does not refresh")
        // Clicking the layout switches on including the error log, sent as include_log true with
        // one attachment.
        activity.findViewById<View>(R.id.include_errorlog_layout).performClick()
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_done))
        session.waitFor { ViewModelProvider(activity)[FeedbackViewModel::class.java].submitStatus.value == 2 }
        val sent = session.server.data.objects("feedback").single()
        assertEquals(listOf("feedback", "anna@example.com", "true"), listOf(sent["type"].asString, sent["email"].asString, sent["include_log"].asString))
        assertTrue(sent["attachments"].asJsonArray.single().asJsonObject["content"].asString.contains("GET /api/v2/orders 200"))
    }

    @Test
    fun errorReportFromTheBottomSheetCanBeRetriedAfterAFailedSend() {
        val session = SignedIn().also { signedIn = it }
        // opened within an application the user owns, so the sheet offers edit access to it
        val app = runBlocking { ZOHOCreator.getApplicationList(null, false) }.first { it.appLinkName == "sales-tracker" }
        val intent = Intent(RuntimeEnvironment.getApplication(), FeedbackActivity::class.java)
            .putExtra(ZCAppSessionManagement.ZC_APP_SESSION_ID, ZCAppSessionManagement.createZCAppSession(app).objSessionId)
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()
        // reportError shows the sheet as a fragment tagged reportErrorFrag; idling the looper runs
        // that transaction.
        MobileUtil.reportError(activity, null, null, ZCException("Boom", 2, "trace at line 7"), null, null)
        ShadowLooper.idleMainLooper()
        val sheet = activity.supportFragmentManager.findFragmentByTag("reportErrorFrag")!!
        val model = ViewModelProvider(activity)[ReportErrorViewModel::class.java]
        val submit = sheet.requireView().findViewById<View>(R.id.error_submit_button)
        // Allowing edit access asks for confirmation in a dialog, and its positive button grants
        // it.
        sheet.requireView().findViewById<View>(R.id.allow_editaccess_layout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The port is shared with other test runs, so a stopped server is replaced by one that hangs up.
        session.server.stop()
        var hangUp: java.net.ServerSocket? = null
        // Binding is retried every half second until the stopped server frees the port; this
        // socket listens on loopback only.
        while (hangUp == null) try { hangUp = java.net.ServerSocket(8085, 50, java.net.InetAddress.getLoopbackAddress()) } catch (e: java.net.BindException) { Thread.sleep(500) }
        hangUp!!.use { socket ->
            Thread { try { while (true) socket.accept().close() } catch (e: java.io.IOException) { } }.start()
            submit.performClick()
            session.waitFor({ model.submitStatus.value }) { model.submitStatus.value == 3 }
            assertEquals(activity.getString(R.string.feedback_label_submitfailed), sheet.requireView().findViewById<TextView>(R.id.error_reported_textview).text.toString())
            // One simulated second passes before the submit button is checked, so it is visible
            // again for a retry.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            assertEquals(View.VISIBLE, submit.visibility)
        }
        // The server starts again on the port once the hang-up socket is closed, so the retry can
        // succeed.
        session.start()
        submit.performClick()
        session.waitFor { model.submitStatus.value == 2 }
        val sent = session.server.data.objects("feedback").single()
        assertEquals("error", sent["type"].asString)
        assertTrue(sent["description"].asString.contains("trace at line 7"))
        // the log once, then the stack trace; the edit-access line once although sent twice
        val description = sent["description"].asString
        // Splitting on a text gives one more part than its occurrences, so a count of 1 means it
        // appears exactly once, although edit access was set before both sends.
        assertEquals(listOf(1, 1), listOf("trace at line 7", "Edit Access Application").map { description.split(it).size - 1 })
        // The exception's own stack trace follows, starting with its class and message.
        assertTrue(description.contains("ZCException: Boom\n\tat "))
    }

    @Test
    fun errorReportSheetClosesWhenTheActivityIsRecreated() {
        signedIn = SignedIn()
        val controller = Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        MobileUtil.reportError(controller.get(), null, null, ZCException("Boom", 2, "trace"), null, null)
        ShadowLooper.idleMainLooper()
        // The sheet's log switch is changed so it has state to lose before the activity is
        // recreated.
        controller.get().supportFragmentManager.findFragmentByTag("reportErrorFrag")!!.requireView().findViewById<View>(R.id.include_errorlog_layout).performClick()
        controller.recreate()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // After a simulated second the sheet is gone rather than restored.
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("reportErrorFrag"))
    }

    @Test
    fun errorReportOfTheCodeSignedAppCarriesTheErrorAppAndDeviceDetails() {
        val session = SignedIn().also { signedIn = it }
        // The dashboard opens with the intent the launcher sign-in returns.
        val dashboard = Robolectric.buildActivity(ApplicationDashboardActivityKt::class.java, session.signInFromLauncher()).setup().get()
        // The app's start makes this app code-signed (a customized portal app); resetLogs cleared that.
        ZCreatorApplication.isCodeSignedApp = true
        // API details on the exception put the API name into the report.
        ZCBaseUtilKt.doDefaultHandlingForError(dashboard, null, null, ZCException("Boom", 2, "trace").setApiDetails("Fetch orders", null), null, null)
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(dashboard.getString(R.string.commonerror_reportthisissue), alert.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Started activities are drained until the form screen's intent; any started before it are
        // skipped.
        val report = generateSequence { shadowOf(dashboard).nextStartedActivity }.first { it.component?.className == FormActivity::class.java.name }
        val form = Robolectric.buildActivity(FormActivity::class.java, report).setup().get()
        session.waitFor({ "no feedback form" }) { form.findViewById<View?>(R.id.buttonSubmit)?.visibility == View.VISIBLE }
        form.findViewById<View>(R.id.buttonSubmit).performClick()
        // Submitting starts an intent that wraps another in EXTRA_INTENT, and the wrapped one
        // carries the report text.
        val sent = shadowOf(form).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The portal line must end right after the portal path, hence the trailing newline in that
        // check.
        for (detail in listOf("API: Fetch orders", "App Details", "Portal URL: http://localhost:8085/sales\n", "Package name: com.bralatec.sell", "Device details", "OS version: ")) {
            assertTrue(sent, sent.contains(detail))
        }
    }

    @Test
    fun accessLogsRotateAtTwentyFilesAndTheReportKeepsTheNewest() {
        val folder = File(RuntimeEnvironment.getApplication().filesDir, "zcUserAccessedInfo").apply { mkdirs() }
        (1..19).forEach { File(folder, "zcuseraccesslog_$it.txt").writeText("old $it") }
        File(folder, "Error_Logs.txt").writeText("")
        ZCAPI.writeUserAccessedInfoInFile(StringBuilder("newest"))
        val names = folder.list()!!.toSet()
        assertFalse("zcuseraccesslog_1.txt" in names)
        assertTrue("zcuseraccesslog_2.txt" in names && "Error_Logs.txt" in names)
        // 20 files remain: logs 2 to 19, the new log and Error_Logs.txt, so only log 1 was
        // removed.
        assertEquals(20, names.size)
        val report = File(ZCAPI.getFilePathOfUserAccessedInformations()!!).readText()
        // The combined report keeps the surviving old logs and the newest entry. Matching old 1
        // with a newline stops old 10 to old 19 from counting as log 1.
        assertTrue(report.contains("old 2") && report.contains("newest") && !report.contains("old 1\n"))
    }
}
