/*
 * Covers several separate screens and checks: the booking-service error page with and without a
 * stored exception, the AR host fragment switching between object view and marker scan, and
 * installing every feature module through the module manager. It also covers how the code-sign
 * helper is chosen and cached, and the interval rules of the rooted-device check. Each test builds
 * its own activity or object. The user set by the root check is cleared after every test, and
 * process-wide flags it changes are restored in a finally block.
 */
package com.bralatec.sell

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bralatec.sell.bookings.BookingsAccountErrorOccurredActivity
import com.bralatec.sell.codesign.creatorservice.CreatorServiceCreatorAppCodeSignHelperImpl
import com.bralatec.sell.dynamicfeature.DynamicFeatureModuleManager
import com.bralatec.sell.utils.CodeSignUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.ui.ar.ARViewerFragment
import com.zoho.creator.ui.ar.interfaces.ARViewerFragmentContainerHelper
import com.zoho.creator.ui.ar.widget.ARMarkerAndDirectInputFragment
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.dynamicfeature.FeatureModule
import com.zoho.creator.ui.base.dynamicfeature.FeatureModuleInstallStateListener
import com.zoho.creator.ui.base.dynamicfeature.FeatureModuleState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

/** The booking-service error page, the AR viewer's modes, feature-module installs, code signing and the root check. */
@RunWith(RobolectricTestRunner::class)
class FeatureModulesAndChecksTest {

    /**
     * Runs after each test so a user signed in by one test does not carry into the next.
     */
    @After
    fun signOut() = ZOHOUser.setUserCredentialNull()

    /**
     * The exception is handed over through the shared user-object store under a key, and the
     * intent carries only that key. With null, nothing is stored, so the page has no exception to
     * show.
     */
    private fun bookingsPage(exception: ZCException?): View {
        exception?.let { ZCBaseUtil.setUserObject("bookingsError", it) }
        val intent = Intent(RuntimeEnvironment.getApplication(), BookingsAccountErrorOccurredActivity::class.java)
            .putExtra("ExceptionToHandle", "bookingsError")
        return Robolectric.buildActivity(BookingsAccountErrorOccurredActivity::class.java, intent).setup().get()
            .findViewById(R.id.bookings_error_layout_container)
    }

    @Test
    fun bookingsErrorPageOffersTheReportOnlyWithAnError() {
        val withError = bookingsPage(ZCException("account not set up", 1))
        assertEquals(View.VISIBLE, withError.findViewById<View>(R.id.bookings_report_issue_btn).visibility)
        assertTrue(withError.findViewById<View>(R.id.bookings_signout_btn).hasOnClickListeners())
        // Without an exception the report button is gone entirely, not just hidden.
        assertEquals(View.GONE, bookingsPage(null).findViewById<View>(R.id.bookings_report_issue_btn).visibility)
    }

    @Test
    fun arViewerSwitchesFromObjectToMarkerScanAndBack() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = ARMarkerAndDirectInputFragment()
        // The viewer's scan-open and scan-close callbacks are routed back to the host's own switch
        // methods.
        val containerHelper = object : ARViewerFragmentContainerHelper {
            override fun onMarkerScanRequested(fragment: ARViewerFragment) = host.startMarkerScanFragment()
            override fun onMarkerScanClosed(fragment: ARViewerFragment) = host.switchToDirectInput()
        }
        // The host gets its fragments from this helper: a plain viewer for object mode, and one
        // flagged isMarkerScan for scanning.
        host.fragmentConatainerHelper = object : ARMarkerAndDirectInputFragment.FragmentContainerHelper {
            override fun getMarkerlessFragment() = ARViewerFragment()
            override fun getMarkerScanFragment() = ARViewerFragment().apply { isMarkerScan = true }
            override fun getARFragmentContainerHelper() = containerHelper
            override fun updateExpandedCollapsedState(currentFragment: ARViewerFragment?) {}
        }
        // commitNow plus an idle main looper lets the host add its first, object-mode fragment
        // before it is read.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        ShadowLooper.idleMainLooper()
        val objectMode = host.getCurrentARFragment() as ARViewerFragment
        assertFalse(objectMode.isMarkerScan)
        assertFalse(host.isBeingInteracted())

        host.startMarkerScanFragment()
        // Starting a scan hides the object fragment rather than removing it, and the host then
        // reports being interacted with.
        assertTrue(objectMode.isHidden)
        assertTrue(host.isBeingInteracted())
        host.resetToDefaultState()
        assertFalse(objectMode.isHidden)
        assertFalse(host.isBeingInteracted())
        // Exactly one child fragment remains after the reset, so the scan fragment is removed, not
        // only hidden.
        assertEquals(1, host.childFragmentManager.fragments.size)
    }

    @Test
    fun eachModuleInstallReportsOnlyItsOwnSession() {
        val context = RuntimeEnvironment.getApplication()
        // the stand-in keeps installed splits for the process; start from none installed
        (com.google.android.play.core.splitinstall.SplitInstallManagerFactory::class.java.getDeclaredField("INSTALLED")
            .apply { isAccessible = true }.get(null) as MutableSet<*>).clear()
        val manager = DynamicFeatureModuleManager.getInstance(context)
        val states = mutableListOf<Pair<FeatureModule, FeatureModuleState>>()
        val listener = object : FeatureModuleInstallStateListener {
            override fun onFeatureModuleStateUpdated(module: FeatureModule, state: FeatureModuleState) {
                states += module to state
            }
        }
        // All modules share one listener. Sorting by module ignores callback order, but any extra
        // call, such as one for another module's session, would change the list.
        FeatureModule.values().forEach { manager.installFeatureModule(it, listener) }
        assertEquals(listOf(FeatureModule.AR to FeatureModuleState.Installed, FeatureModule.MAP to FeatureModuleState.Installed)
            .sortedBy { it.first }, states.sortedBy { it.first })
        assertTrue(FeatureModule.values().all { manager.isModuleInstalled(it) })
    }

    @Test
    fun codeSignHelperIsChosenOnceAndUnknownTypesCacheNothing() {
        // serviceHelper is the cached helper; setting it to null lets this test observe the first
        // choice.
        val field = CodeSignUtil::class.java.getDeclaredField("serviceHelper").apply { isAccessible = true }
        field.set(CodeSignUtil, null)
        // Type 3 throws before anything is cached, so type 1 still picks the creator-service
        // helper and type 2 then returns that same cached instance.
        assertThrows(IllegalArgumentException::class.java) { CodeSignUtil.getCodeSignAppServiceHelper(3) }
        val helper = CodeSignUtil.getCodeSignAppServiceHelper(1)
        assertTrue(helper is CreatorServiceCreatorAppCodeSignHelperImpl)
        assertSame(helper, CodeSignUtil.getCodeSignAppServiceHelper(2))
        // The scopes are one comma-separated string that must include the data-read scope.
        assertTrue(helper.getOAuthScopes().split(",").contains("ZohoCreator.data.READ"))
    }

    @Test
    fun rootCheckRunsWeeklyForASignedInUserUntilTheWarningIsAccepted() {
        val context = RuntimeEnvironment.getApplication()
        val login = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        // With build tags set to test-keys, isDeviceRooted reports true.
        ShadowBuild.setTags("test-keys")
        assertTrue(ZCreatorApplication.isDeviceRooted())
        ZOHOUser.setZOHOUser(ZOHOUser("anna@example.com", null, listOf("anna@example.com"), "Anna", "1"))
        // isCodeSignedApp is process-wide, so its value is saved here and put back in finally.
        val codeSigned = ZCreatorApplication.isCodeSignedApp
        try {
            ZCreatorApplication.isCodeSignedApp = false
            // Check times count from local midnight. A stored time 6 days back is not due and
            // gives false. One 7 days back gives true and moves the stored time to today's
            // midnight.
            val midnight = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            val day = 24 * 60 * 60 * 1000L
            login.edit().putLong("DEVICE_ROOTED_CHECK_TIME", midnight - 6 * day).putBoolean("IS_DEVICE_ROOTED", false).commit()
            assertFalse(MobileUtil.checkDeviceRootedIfRequired(context))
            login.edit().putLong("DEVICE_ROOTED_CHECK_TIME", midnight - 7 * day).commit()
            assertTrue(MobileUtil.checkDeviceRootedIfRequired(context))
            assertEquals(midnight, login.getLong("DEVICE_ROOTED_CHECK_TIME", -1))
            // With the device found rooted, a call right after the new check still returns true
            // while the warning flag is unset.
            assertTrue(MobileUtil.checkDeviceRootedIfRequired(context))

            login.edit().putBoolean("IS_DIALOG_SHOWN_TO_USER_IN_ROOTED_DEVICE", true).commit()
            // Once the flag says the warning was shown, a weekly check no longer reports.
            assertFalse(MobileUtil.checkDeviceRootedIfRequired(context))
            // a code-signed app (this portal app) checks on every call, accepted or not
            ZCreatorApplication.isCodeSignedApp = true
            assertTrue(MobileUtil.checkDeviceRootedIfRequired(context))
        } finally {
            ZCreatorApplication.isCodeSignedApp = codeSigned
        }
    }
}
