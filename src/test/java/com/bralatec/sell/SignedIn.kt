package com.bralatec.sell

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.zoho.accounts.clientframework.IAMClientSDK
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.session.ObjectSessionManagement
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import server.StandInServer
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking

/** The stand-in server on the port res/raw/zc names, with [login] signed in to the app's framework. */
class SignedIn(login: String = "anna@example.com") {
    val server = StandInServer().also { start(it) }

    init {
        val token = server.issueToken(login)
        // Each test's database restarts the session ids at OBJ1, but the in-memory session cache
        // outlives the test; an earlier test's OBJ2 would otherwise answer for this one's.
        (1..50).forEach { ObjectSessionManagement.CACHE.removeObjectFromCache("OBJ$it") }
        ZCFileUtil.setUserPrivateDirectory(RuntimeEnvironment.getApplication().filesDir)
        ZOHOCreator.setOAuthHelper(object : ZCOauthHelper {
            override suspend fun getAccessToken() = token
            override fun isUserSignedIn() = true
            override fun getTransformedUrl(url: String) = url
            override fun checkAndLogout() = false
        })
    }

    /** Starts [server] on its default port, waiting while another test process still holds the port. */
    fun start(server: StandInServer = this.server) {
        repeat(120) {
            try {
                server.start(StandInServer.DEFAULT_PORT)
                return
            } catch (e: java.net.BindException) {
                Thread.sleep(1000)
            }
        }
        server.start(StandInServer.DEFAULT_PORT)
    }

    /** Idles the main looper until [done] holds (background work posts back to it). */
    fun waitFor(why: () -> Any? = { null }, done: () -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out ${why()}")
    }

    /** Signs in from the launcher as a user does (portal URL, then the sign-in dialog); the screen it opens next. */
    fun signInFromLauncher(login: String = "anna@example.com", password: String = "anna-pass"): Intent {
        // an earlier test's user and sign-in SDK (kept in statics) would skip the sign-in dialog
        ZOHOUser.setUserCredentialNull()
        IAMClientSDK::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val splash = Robolectric.buildActivity(SplashScreenForOnPremise::class.java).setup().get()
        splash.editText.setText("localhost:8085/sales")
        splash.proceedBtn.performClick()
        waitFor({ "no sign-in dialog" }) { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val (user, secret) = views(dialog.window!!.decorView).filterIsInstance<EditText>()
        user.setText(login)
        secret.setText(password)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor({ "no screen after sign-in" }) { shadowOf(splash).peekNextStartedActivity() != null }
        return shadowOf(splash).nextStartedActivity
    }

    companion object {
        /** The component [name] of sales-tracker's section list, as the signed-in user gets it. */
        fun component(name: String): ZCComponent {
            val app = runBlocking { ZOHOCreator.getApplicationList(null, false) }.first { it.appLinkName == "sales-tracker" }
            return runBlocking { ZOHOCreator.getSectionListRepository().getSectionListInfo(app, true, false) }
                .sectionList!!.flatMap { it.components.toList() }.first { it.componentLinkName == name }
        }

        fun views(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

        /** Lays [root] out when nothing has, then clicks the nearest clickable holder of the text [text]. */
        fun tap(root: View, text: String) {
            if (root.width == 0) root.apply { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST)); layout(0, 0, 1080, measuredHeight) }
            var view: View? = views(root).filterIsInstance<TextView>().firstOrNull { it.text.toString() == text } ?: throw AssertionError("no '$text' in ${views(root).filterIsInstance<TextView>().map { it.text }}")
            while (!view!!.hasOnClickListeners()) view = view.parent as View
            view.performClick()
        }

        /** The texts of the shown text views under [view]. */
        fun texts(view: View) = views(view).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

        /** Opens [toolbar]'s overflow menu and picks [items] in turn from the popups shown (a sub-menu's items follow it). */
        fun overflow(toolbar: Toolbar, vararg items: String) {
            toolbar.showOverflowMenu()
            for (item in items) {
                ShadowLooper.idleMainLooper()
                val list = views(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView).filterIsInstance<ListView>().single()
                shadowOf(list).performItemClick((0 until list.adapter.count).first { list.adapter.getItem(it)?.toString() == item })
            }
        }
    }
}
