/*
 * Checks that, on three screens, the toolbar's back arrow, action texts and icons are drawn in a
 * colour other than the bar's fill. The test signs in a SignedIn session and marks the app as
 * started and not code-signed. It then builds the report activity for a component session, the
 * settings activity and the dashboard in turn. On each it compares barColor with a back-arrow or
 * icon text colour. The fields keep the session and the original code-signed flag, so stop can
 * stop the server and restore the process-wide flags the test changed.
 */
package com.bralatec.sell

import android.Manifest
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.bralatec.sell.SignedIn.Companion.views
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.report.base.ReportActivity
import org.junit.After
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The back arrow and the bar's icons and action texts are drawn in another colour than the bar's. */
@RunWith(RobolectricTestRunner::class)
class ToolbarColorsTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Set only once the test creates a session, so stop has nothing to stop if the test failed
     * earlier.
     */
    private var signedIn: SignedIn? = null
    /**
     * Read at construction, before the test overrides it, so stop can put the original value back.
     */
    private val codeSigned = ZCreatorApplication.isCodeSignedApp

    @After
    fun stop() {
        signedIn?.server?.stop()
        // The started and code-signed flags are process-wide, so they are reset here to keep later
        // tests from inheriting them.
        ZCBaseUtil.setAppStarted(false)
        ZCreatorApplication.isCodeSignedApp = codeSigned
    }

    /** The colour the bar is filled with: its custom drawable's background layer, or a plain colour. */
    private fun barColor(bar: View): Int = when (val background = bar.background) {
        is LayerDrawable -> (background.findDrawableByLayerId(R.id.customToolBar_Background) as GradientDrawable).color!!.defaultColor
        else -> (background as ColorDrawable).color
    }

    /**
     * The back arrow is a text view, so its colour is its current text colour.
     */
    private fun backArrowColor(bar: View) = bar.findViewById<TextView>(R.id.backCancelActionIcon).currentTextColor

    @Test
    fun backArrowsActionTextsAndDashboardIconsDifferFromTheBar() {
        val session = SignedIn().also { signedIn = it }
        // Forced off for this test only; stop restores the value saved in codeSigned.
        ZCreatorApplication.isCodeSignedApp = false
        ZCBaseUtil.setAppStarted(true) // as after the launcher
        ZOHOCreator.isAppMemoryNotCleared = true
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

        // The report activity is given the All_Orders component through a session id passed as an
        // intent extra.
        val report = Robolectric.buildActivity(ReportActivity::class.java, Intent(context, ReportActivity::class.java)
            .putExtra(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID, ZCAppSessionManagement.createZCComponentSession(SignedIn.component("All_Orders")).objSessionId)).setup().get()
        val reportBar = report.findViewById<Toolbar>(R.id.toolBarStartScreen)
        // Polls because the Delete action appears only after looper work has run; on timeout the
        // message lists the texts the bar did show.
        session.waitFor({ SignedIn.texts(reportBar) }) { "Delete" in SignedIn.texts(reportBar) }
        assertNotEquals(barColor(reportBar), backArrowColor(reportBar))
        // single() fails the test unless exactly one Delete text is in the bar.
        val actionTexts = views(reportBar).filterIsInstance<TextView>().filter { it.text.toString() == "Delete" }
        assertNotEquals(barColor(reportBar), actionTexts.single().currentTextColor)

        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(context, SettingsActivity::class.java)).setup().get()
        val settingsBar = settings.findViewById<Toolbar>(R.id.activityToolbar)
        assertNotEquals(barColor(settingsBar), backArrowColor(settingsBar))

        val home = Robolectric.buildActivity(ZohoCreatorDashBoardActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
        val homeBar = home.findViewById<Toolbar>(R.id.activityToolBar)
        for (item in listOf(R.id.action_search_app_menu_item, R.id.action_application_filter_item)) {
            // Each menu item draws its icon in a text view inside its action view, so the icon's
            // colour is that view's text colour.
            val icon = views(homeBar.menu.findItem(item).actionView!!).filterIsInstance<TextView>().first()
            assertNotEquals(barColor(homeBar), icon.currentTextColor)
        }
    }
}
