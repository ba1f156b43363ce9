package com.bralatec.sell

import android.content.Intent
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bralatec.sell.feedback.FeedbackActivity
import com.bralatec.sell.feedback.FeedbackViewModel
import com.bralatec.sell.viewmodel.ReportErrorViewModel
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.BuildConfiguration
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/** Feedback after a sign-in error: the address check, sending to the server, and the sender rules of the view model. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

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
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()
        val fragment: Fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)
        type(R.id.email_edittext, "ana at example")
        type(R.id.title_edittext, "Sync")
        type(R.id.message_edittext, "The list does not refresh")
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_done))
        val refused = ShadowDialog.getLatestDialog()
        assertTrue(refused.isShowing)
        assertTrue(session.server.data.objects("feedback").isEmpty())
        refused.dismiss()

        type(R.id.email_edittext, " ana@example.com ")
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_done))
        val model = ViewModelProvider(activity)[FeedbackViewModel::class.java]
        session.waitFor { model.submitStatus.value == 2 }
        val sent = session.server.data.objects("feedback").single()
        assertEquals("ana@example.com", sent["email"].asString)
        assertTrue(sent["description"].asString.contains("The list does not refresh"))
    }

    @Test
    fun emailValidationAndTheSenderOfAnonymousFeedback() {
        val model = FeedbackViewModel(RuntimeEnvironment.getApplication())
        val valid = listOf("a@b.co", " o'neil+x@mail.example.org ")
        val invalid = listOf(null, "", "a@b", "a b@c.com", "a@b.c", "@b.com", "a@@b.com")
        assertEquals(valid.map { true } + invalid.map { false }, (valid + invalid).map { model.email = it; model.isValidEmail() })

        model.setSendFrom(false, "anna@example.com")
        assertEquals("anna@example.com", model.getSenderAddress())
        model.setSendFrom(true, "Anonymous")
        assertTrue(model.isAnonymous())
        assertNull(model.getSenderAddress())
        assertFalse(model.isSignInError())
    }

}
