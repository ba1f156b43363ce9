package com.bralatec.sell

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.sell.approval.ApprovalDetailsViewModel
import com.bralatec.sell.approval.ApprovalTasksActivity
import com.bralatec.sell.approval.adapters.ApprovalTasksListAdapter
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Approvals: anna's pending tasks on screen, approving one, and the time and value rules of the task rows. */
@RunWith(RobolectricTestRunner::class)
class ApprovalsTest {

    private var signedIn: SignedIn? = null

    @After
    fun stop() {
        signedIn?.server?.stop()
    }

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.takeIf { it.isShown }?.text?.toString())

    @Test
    fun pendingTasksAreListedAndAnApprovedOneMovesToCompleted() {
        val session = SignedIn().also { signedIn = it }
        val app = runBlocking { ZOHOCreator.getApplicationList(null, false) }.first { it.appLinkName == "sales-tracker" }
        val pending = runBlocking { ZOHOCreator.getSectionListRepository().getSectionListInfo(app, true, false) }
            .sectionList!!.flatMap { section -> section.components.toList() }.first { it.componentLinkName == "zc_pending" }
        val intent = Intent(RuntimeEnvironment.getApplication(), ApprovalTasksActivity::class.java)
            .putExtra(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID, ZCAppSessionManagement.createZCComponentSession(pending).objSessionId)
        val activity = Robolectric.buildActivity(ApprovalTasksActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        session.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        assertTrue(texts(list).toString(), texts(list).any { it.contains("bruno@example.com") })

        val review = ViewModelProvider(activity)[ApprovalDetailsViewModel::class.java]
        review.init(app, app.appOwner, app.appLinkName, "Add_Order", "3000001", "7001")
        review.executeApprovalAction(activity, AsyncProperties(activity).apply { showLoading = false }, "approved", "Looks right")
        session.waitFor { review.asyncStatus.value == 2 }
        assertNotNull(review.response)
        val task = session.server.data.objects("approvals").first { it["approval_id"].asString == "7001" }
        assertEquals("approved", task["status"].asString)
        val completed = runBlocking { ZOHOCreator.getApprovalTasks(app, "zc_completed", null, 1, 20) }
        assertTrue(completed.taskLists.flatMap { it.tasks }.any { it.recordId == "3000001" })
    }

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
