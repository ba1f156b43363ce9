/*
 * Drives the approval screens against the server held by SignedIn. The pending list is filtered by
 * form, then two tasks are opened in the summary screen, one approved and one rejected with a
 * comment. Afterwards the server's stored tasks and the completed list are checked. Helpers
 * flatten a view tree into its shown texts, so rows are matched by their leading order number. A
 * reflective accessor reaches the task adapter's companion methods for the time and value
 * formatting checks. The session is kept in a field so the server is stopped after each test.
 */
package com.bralatec.sell

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.sell.approval.ApprovalSummaryActivity
import com.bralatec.sell.approval.ApprovalTasksActivity
import com.bralatec.sell.approval.adapters.ApprovalTasksListAdapter
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Approvals: anna's pending tasks filtered, opened, approved or rejected on screen, and the time and value rules of the task rows. */
@RunWith(RobolectricTestRunner::class)
class ApprovalsTest {

    /**
     * Set only by a test that signs in; while it stays null, stop() has no server to stop.
     */
    private var signedIn: SignedIn? = null

    @After
    fun stop() {
        signedIn?.server?.stop()
    }

    /**
     * Depth-first walk returning the text of every shown TextView in child order. Hidden views are
     * skipped, so collapsed or gone parts never match. Buttons and EditTexts are TextViews too, so
     * their text counts.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.takeIf { it.isShown }?.text?.toString())

    /**
     * Pre-order list of the view and every descendant, used to find the radio buttons inside a
     * dialog's decor view.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun rows(list: RecyclerView): List<String> {
        // Measuring with an unspecified spec and laying out at a tall fixed size makes the
        // RecyclerView bind child rows for its current data, so rows reflect the latest load
        // before they are read.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        return texts(list)
    }

    @Test
    fun pendingTasksFilteredByFormOpenedApprovedWithACommentMoveToCompletedAndAnotherIsRejected() {
        val session = SignedIn().also { signedIn = it }
        ZCBaseUtil.setAppStarted(true)
        ZOHOCreator.isAppMemoryNotCleared = true // as the splash screen sets it
        // The app list and its section components are fetched synchronously once, so each screen
        // below is opened by a component link name.
        val app = runBlocking { ZOHOCreator.getApplicationList(null, false) }.first { it.appLinkName == "sales-tracker" }
        val components = runBlocking { ZOHOCreator.getSectionListRepository().getSectionListInfo(app, true, false) }
            .sectionList!!.flatMap { section -> section.components.toList() }
        // The intent carries only the id of a component session created for that component, not
        // the component itself.
        fun open(linkName: String): ApprovalTasksActivity {
            val intent = Intent(RuntimeEnvironment.getApplication(), ApprovalTasksActivity::class.java).putExtra(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID,
                ZCAppSessionManagement.createZCComponentSession(components.first { it.componentLinkName == linkName }).objSessionId)
            return Robolectric.buildActivity(ApprovalTasksActivity::class.java, intent).setup().get()
        }
        val pending = open("zc_pending")
        val list = pending.findViewById<RecyclerView>(R.id.recyclerView)
        // A row starting with order 1024 marks the first load of pending tasks as done.
        session.waitFor({ rows(list) }) { rows(list).any { it.startsWith("1024") } }

        // filter by form: the customer form's task alone, then the order form's
        fun filter(form: String) {
            // Clicking the secondary title opens a dialog of forms; the wanted form's radio button
            // is found by its label among the latest dialog's views.
            pending.findViewById<View>(R.id.actionBarSecondaryTitleView).performClick()
            views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<RadioButton>().first { it.text == form }.performClick()
        }
        filter("Add Customer")
        // Each filter is checked both ways: the other form's task must disappear, not only the
        // wanted one appear.
        session.waitFor({ rows(list) }) { rows(list).any { it.startsWith("Initech") } && rows(list).none { it.startsWith("1024") } }
        filter("Add Order")
        session.waitFor({ rows(list) }) { rows(list).any { it.startsWith("1024") } && rows(list).none { it.startsWith("Initech") } }

        // open a task, review it and approve or reject it with a comment
        fun review(orderNo: String, button: Int, comment: String) {
            // Only rows laid out as children of the layout manager can be clicked, so the row is
            // found among them by its leading order number.
            list.layoutManager!!.let { lm -> (0 until lm.childCount).map { lm.getChildAt(it)!! } }.first { texts(it).any { t -> t.startsWith(orderNo) } }.performClick()
            // The list starts the summary for a result. That intent is built into a separate
            // summary activity, and the summary's result is later handed back to the list by hand.
            val opened = shadowOf(pending).nextStartedActivityForResult
            val summary = Robolectric.buildActivity(ApprovalSummaryActivity::class.java, opened.intent).setup().get()
            session.waitFor({ texts(summary.window.decorView) }) { summary.findViewById<View?>(R.id.approval_action_button)?.isShown == true }
            summary.findViewById<View>(R.id.approval_action_button).performClick()
            // Runs the queued main-thread work so the comment field of the action panel is in
            // place before text is set.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            summary.findViewById<EditText>(R.id.comment_edit_text).setText(comment)
            summary.findViewById<View>(button).performClick()
            // Finds the neutral button of the latest dialog, but only once it is shown.
            val ok = { ShadowDialog.getLatestDialog()?.findViewById<View?>(android.R.id.button3)?.takeIf { it.isShown } }
            session.waitFor { ok() != null } // the message after the answer, not the loader
            ok()!!.performClick()
            // The summary must finish with RESULT_OK. That result is passed to the pending list,
            // after which the next wait expects the reviewed task to be gone.
            assertEquals(Activity.RESULT_OK, shadowOf(summary).resultCode)
            shadowOf(pending).receiveResult(opened.intent, Activity.RESULT_OK, null)
        }
        review("1024", R.id.action_approve_recall, "Looks right")
        session.waitFor({ rows(list) }) { rows(list).none { it.startsWith("1024") } }
        review("1017", R.id.action_reject, "Too late")
        session.waitFor({ rows(list) }) { rows(list).none { it.startsWith("1017") } }
        // Stored tasks by id: 7001 is the one approved above and 7002 the one rejected.
        val tasks = session.server.data.objects("approvals").associateBy { it["approval_id"].asString }
        assertEquals(listOf("approved", "rejected"), listOf(tasks["7001"]!!["status"].asString, tasks["7002"]!!["status"].asString))
        // The comment is read from the last history entry, so the approval must append to the
        // task's history.
        assertEquals("Looks right", tasks["7001"]!!.getAsJsonArray("history").last().asJsonObject["comments"].asString)

        // The approved order must then show in the completed list.
        val completed = open("zc_completed").findViewById<RecyclerView>(R.id.recyclerView)
        session.waitFor({ rows(completed) }) { rows(completed).any { it.startsWith("1024") } }
    }

    /**
     * The adapter's nested class named Companion supplies the method, made accessible, and the
     * static Companion field supplies the instance it is invoked on.
     */
    private fun companion(name: String, vararg types: Class<*>) =
        ApprovalTasksListAdapter::class.java.declaredClasses.first { it.simpleName == "Companion" }.let { c ->
            c.getDeclaredMethod(name, *types).apply { isAccessible = true } to
                ApprovalTasksListAdapter::class.java.getDeclaredField("Companion").get(null)
        }

    @Test
    fun get12HoursTurnsTheDayHoursIntoAmAndPm() {
        val context = RuntimeEnvironment.getApplication()
        val (method, target) = companion("get12Hours", android.content.Context::class.java, String::class.java)
        val am = context.getString(R.string.calendar_label_am)
        val pm = context.getString(R.string.calendar_label_pm)
        assertEquals(
            listOf("12:15 $am", "09:45 $am", "12:05 $pm", "2:30 $pm", "11:59 $pm"),
            listOf("00:15", "09:45:10", "12:05", "14:30", "23:59").map { method.invoke(target, context, it) }
        )
    }

    @Test
    fun getTextForValuesKeepsTheTextAfterTheFirstSeparator() {
        val (method, target) = companion("getTextForValues", String::class.java)
        assertEquals(
            listOf("Acme", "a\$\$zcsep\$\$b", "plain", ""),
            listOf("Customer\$\$zcsep\$\$Acme", "x\$\$zcsep\$\$a\$\$zcsep\$\$b", "plain", "Empty\$\$zcsep\$\$").map { method.invoke(target, it) }
        )
    }
}
