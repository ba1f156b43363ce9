/*
 * Drives sign-in under Robolectric against a StandInServer on its default port, and checks the
 * URL, suggestion and file helpers the launcher screen uses. Before each test, startServer clears
 * the statically held user and sign-in SDK instance and binds a new server, retrying while the
 * port is busy; stopServer releases it afterwards. The sign-in tests share signIn: it types a
 * portal address (or runs a given start action), fills the first two fields of the latest alert
 * dialog, and returns the next started activity. Every wait goes through waitFor, which pumps the
 * main looper until a value appears. The remaining tests call the helpers directly, reaching
 * private ones through reflection.
 */
package com.bralatec.sell

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.bralatec.sell.sectionlist.ApplicationDashboardActivityKt
import com.google.android.material.textfield.TextInputLayout
import com.zoho.accounts.clientframework.IAMClientSDK
import com.zoho.accounts.clientframework.IAMErrorCodes
import com.zoho.accounts.clientframework.IAMToken
import com.zoho.accounts.clientframework.IAMTokenCallback
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.bralatec.sell.utils.CustomerPortalUtil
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import server.StandInServer
import java.io.File

/** Sign-in from the launcher screen against the stand-in server on res/raw/zc's port, and the URL rules under it. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    /**
     * Created fresh in each startServer and stopped in stopServer, so no two tests share a running
     * server.
     */
    private lateinit var server: StandInServer

    @Before
    fun startServer() {
        // each test starts signed out: an earlier test's user and sign-in SDK (kept in statics) are forgotten
        ZOHOUser.setUserCredentialNull()
        // The field is private and static, so it is made accessible first and set with a null
        // receiver; a later getInstance then has no earlier object to return.
        IAMClientSDK::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        server = StandInServer()
        // other builds on the machine may hold res/raw/zc's port for a while
        for (attempt in 1..60) {
            try {
                server.start(StandInServer.DEFAULT_PORT)
                return
            } catch (busy: java.net.BindException) {
                // Up to 60 attempts two seconds apart, about two minutes in all, before the last
                // try below.
                Thread.sleep(2000)
            }
        }
        // This last try is outside any catch, so if the port is still held its BindException fails
        // the test rather than being swallowed.
        server.start(StandInServer.DEFAULT_PORT)
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Polls up to 300 rounds: each round runs main-looper tasks due within 50 ms, evaluates value,
     * then sleeps 50 ms. The first non-null result is returned, and null means not yet. After the
     * last round the AssertionError names what was awaited.
     */
    private fun <T : Any> waitFor(what: String, value: () -> T?): T {
        repeat(300) {
            // Work posted to the main looper runs only when the test idles it, so without this
            // step value could never change.
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * setup takes the activity through create, start and resume, so its views exist when this
     * returns.
     */
    private fun launcher() = Robolectric.buildActivity(SplashScreenForOnPremise::class.java).setup().get()

    /**
     * Depth-first in child order, so a dialog's fields come out in layout order; signIn's
     * destructuring relies on the login field coming before the password field.
     */
    private fun editTexts(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { editTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The default start types the address without a scheme and presses proceed. A caller can pass
     * another start that leads to the same dialog, as the domain-switcher test does. Returns the
     * next started activity's intent, which nextStartedActivity also removes from the shadow's
     * queue.
     */
    private fun signIn(splash: SplashScreenForOnPremise, start: () -> Unit = { splash.editText.setText("localhost:8085/sales"); splash.proceedBtn.performClick() }): Intent {
        start()
        val dialog = waitFor("the sign-in dialog") { ShadowAlertDialog.getLatestAlertDialog() }
        // Destructuring takes the first two EditTexts; fewer than two throws, and any extra ones
        // are ignored.
        val (login, password) = editTexts(dialog.window!!.decorView)
        login.setText("anna@example.com")
        password.setText("anna-pass")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Polled rather than read once, because the launch may come only after several looper
        // tasks have run.
        return waitFor("the next screen") { shadowOf(splash).nextStartedActivity }
    }

    @Test
    fun portalUrlSignsInAndOpensTheApplicationWithTheUsersData() {
        val splash = launcher()
        val next = signIn(splash)
        assertEquals(ApplicationDashboardActivityKt::class.java.name, next.component!!.className)
        // Reading a parcelable by key alone is deprecated on newer API levels; the user travels
        // under the ZOHOUSER key.
        @Suppress("DEPRECATION")
        val user = next.extras!!.getParcelable<ZOHOUser>("ZOHOUSER")!!
        assertEquals("Anna", user.displayName)
        assertEquals("anna@example.com", user.emailAddresses[0])
        assertTrue(next.getBooleanExtra("LOAD_SECTIONLIST_FROM_CACHE", false))
        assertNull(next.getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP"))
        // After sign-in, the app configuration is expected to name the sales-tracker application.
        assertEquals("sales-tracker", ZOHOCreator.getZCApplicationFromAppConfig(false)!!.appLinkName)
        assertTrue(CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(splash))

        // started again: the stored portal (kept without its scheme) is looked up again
        assertEquals("localhost:8085/sales", CustomerPortalUtil.getLastLoadedPortalUrlFromPref(splash))
        // A second launcher in the same process, with the stored portal and signed-in state, is
        // expected to go on to the dashboard without signIn being called again.
        val again = launcher()
        assertEquals(ApplicationDashboardActivityKt::class.java.name, waitFor("the next screen") { shadowOf(again).nextStartedActivity }.component!!.className)
    }

    @Test
    fun domainSwitcherWithTheServersDomainSignsInToTheAccountDashboard() {
        val splash = launcher()
        val next = signIn(splash) {
            // ten taps, two where the device counts as rooted or an emulator
            repeat(10) { if (ShadowDialog.getLatestDialog() == null) splash.findViewById<View>(R.id.bottomExtraViewForTesting).performClick() }
            // Cast to the AppCompat dialog class, unlike the framework AlertDialog that signIn
            // reads; the switcher is the first dialog the taps open.
            val switcher = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            // Idling lets the spinner fill in its first domains before the fields are typed into.
            ShadowLooper.idleMainLooper() // the spinner fills in its first domains
            // The scheme goes into its own prefix field, and the creator and accounts address
            // fields both get the server's host and port.
            mapOf(R.id.editTextPrefix to "http", R.id.editTextCreatorURL to "localhost:8085", R.id.editTextAccountsURL to "localhost:8085")
                .forEach { (id, text) -> switcher.findViewById<EditText>(id)!!.setText(text) }
            switcher.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        // Unlike the portal route, this route is expected to open the account-level dashboard
        // activity.
        assertEquals(ZohoCreatorDashBoardActivity::class.java.name, next.component!!.className)
        // Built from the returned intent, so the dashboard receives the same extras the launcher
        // put on it.
        val home = Robolectric.buildActivity(ZohoCreatorDashBoardActivity::class.java, next).setup().get()
        // On a code-signed build running on a device that counts as rooted, the dashboard is
        // expected to show the restriction message instead of the applications.
        if (ZCreatorApplication.isCodeSignedApp && ZCreatorApplication.isDeviceRooted()) {
            val refusal = splash.getString(R.string.common_rooteddevice_dialog_restrict_message)
            assertTrue(refusal in SignedIn.texts(ShadowDialog.getLatestDialog().window!!.decorView))
        } else {
            (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
            // takeIf turns a missing application name into null, so waitFor keeps polling until
            // the shown texts include it.
            waitFor("the user's applications") { "Sales Tracker".takeIf { it in SignedIn.texts(home.window.decorView) } }
        }
    }

    @Test
    fun signOutRevokesTheTokenAndReturnsToTheLauncher() {
        val splash = launcher()
        signIn(splash)
        var token: String? = null
        // Reads the access token stored by sign-in, so the server can be asked which login it was
        // issued to.
        IAMClientSDK.getInstance(splash).getToken(object : IAMTokenCallback {
            override fun onTokenFetchInitiated() {}
            override fun onTokenFetchComplete(iamToken: IAMToken?) { token = iamToken!!.token }
            override fun onTokenFetchFailed(code: IAMErrorCodes?) {}
        })
        assertEquals("anna@example.com", server.tokens.loginForAccessToken(token))

        MobileUtil.signOut(splash, false)
        // Other activities may start first, so intents are taken from the queue until one names
        // the launcher class; each intent read is removed from the queue.
        val next = waitFor("the launcher") {
            shadowOf(splash).nextStartedActivity?.takeIf { it.component!!.className == SplashScreenForOnPremise::class.java.name }
        }
        // A bitwise and is used because the intent may carry other flags as well.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(splash))
        // After sign-out the same token maps to no login on the server.
        assertNull(server.tokens.loginForAccessToken(token))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun emptyOrUnknownPortalUrlShowsTheCodesMessage() {
        val splash = launcher()
        val layout = splash.findViewById<TextInputLayout>(R.id.splash_onPremise_Input_EditText_Layout)
        // Text is set and then cleared so that the watcher sees an empty address; the proceed
        // button is expected to be disabled for empty input.
        splash.editText.setText("localhost:8085/sales")
        splash.editText.setText("")
        assertFalse(splash.proceedBtn.isEnabled)

        // An unknown portal path is expected to show as the input layout's error, with the button
        // enabled again and no sign-in dialog.
        splash.editText.setText("localhost:8085/no-such-portal")
        splash.proceedBtn.performClick()
        // takeIf rejects an empty error string, which counts as not yet shown.
        val message = waitFor("the error") { layout.error?.toString()?.takeIf { it.isNotEmpty() } }
        assertEquals(splash.getString(R.string.customerportal_errormessage_invalidportal), message)
        assertTrue(splash.proceedBtn.isEnabled)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun serverUrlForSslVerificationGetsHttpsUnlessItHasAScheme() {
        // A function reference to the companion method, so rule is called like a plain function.
        val rule = SplashScreenForOnPremise.Companion::getServerUrlForSSLVerification
        assertEquals("https://abc.example.com", rule("abc.example.com"))
        assertEquals("https://abc.example.com", rule("zohocreator_local:abc.example.com"))
        assertEquals("http://localhost:8085/sales", rule("http://localhost:8085/sales"))
        assertEquals("https://abc.example.com", rule("https://abc.example.com"))
    }

    @Test
    fun pickedSuggestionReplacesTheLongestOverlapWithTheTypedText() {
        // The method is private to the companion, so it is looked up on the companion's class and
        // invoked with the companion object as receiver.
        val method = SplashScreenForOnPremise.Companion::class.java
            .getDeclaredMethod("getValueToSetInEditText", String::class.java, String::class.java)
            .apply { isAccessible = true }
        val merge = { typed: String, picked: String -> method.invoke(SplashScreenForOnPremise.Companion, typed, picked) }
        assertEquals("https://abc.zohocreator.", merge("abc.zo", ".zohocreator."))
        assertEquals("https://abc.com", merge("abc", ".com"))
        // The whole typed text begins the pick, so the result is the pick itself, with its own
        // scheme.
        assertEquals("http://localhost:8085/sales", merge("http://loc", "http://localhost:8085/sales"))
        assertEquals("zohocreator_local:abc.zohocreatorportal.", merge("zohocreator_local:abc.zoho", ".zohocreatorportal."))
    }

    @Test
    fun suggestionsOfferDomainPatternsTopLevelsAndEarlierUrls() {
        // The records database helper is installed first so the accessed URL can be stored and
        // later offered as a suggestion.
        ZOHOCreator.setRecordsDBHelper(RecordsDBHelper(RuntimeEnvironment.getApplication()))
        ZOHOCreator.getRecordDBHelper()!!.addToAccessedServerURLs("http://localhost:8085/sales")
        // The activity is only created, not started or resumed, before its private filter is
        // called.
        val splash = Robolectric.buildActivity(SplashScreenForOnPremise::class.java).create().get()
        val filter = SplashScreenForOnPremise::class.java.getDeclaredMethod("filterTempSuggestionList", String::class.java)
            .apply { isAccessible = true }
        val found = SplashScreenForOnPremise::class.java.getDeclaredField("tempPortalURLSuggestions").apply { isAccessible = true }
        // Each call runs the filter for the typed text, then copies the private list so a later
        // call cannot change an earlier result.
        val suggest = { typed: String -> filter.invoke(splash, typed); (found.get(splash) as List<*>).toList() }
        assertEquals(listOf(".zohocreatorportal.", ".zohocreator."), suggest("abc.zo"))
        assertEquals(listOf(".com", ".cn"), suggest("abc.C"))
        assertEquals(emptyList<String>(), suggest("www.zo"))
        assertEquals(listOf(".zohocreator.in/portal/"), suggest("https://abc.zohocreator.in"))
        // an exact ".com" offers no longer endings (".com.cn", ".com.au")
        assertEquals(listOf(".zohocreator.com/portal/"), suggest("abc.zohocreator.com"))
        assertEquals(listOf(".com", ".com.cn", ".com.au"), suggest("abc.zohocreatorportal.co"))
        // Earlier URLs are matched by prefix regardless of case, and text equal to a stored URL
        // offers nothing.
        assertEquals(listOf("http://localhost:8085/sales"), suggest("http://LOCALHOST:8085/S"))
        assertEquals(emptyList<String>(), suggest("http://localhost:8085/sales"))
    }

    @Test
    fun otherCreatorDomainsAreTheRegionalOnes() {
        // Regional hosts count whether the region is a top-level ending (.eu, .com.au) or a host
        // prefix (eu-); the main .com host and a local server do not.
        assertTrue(MobileUtil.isOtherCreatorDomains("https://creator.zoho.eu"))
        assertTrue(MobileUtil.isOtherCreatorDomains("https://creator.zoho.com.au"))
        assertTrue(MobileUtil.isOtherCreatorDomains("https://eu-creator.zoho.com"))
        assertFalse(MobileUtil.isOtherCreatorDomains("https://creator.zoho.com"))
        assertFalse(MobileUtil.isOtherCreatorDomains("http://localhost:8085"))
    }

    @Test
    fun urlRequirementsAreWrittenAndReadOneValueALine() {
        val context = RuntimeEnvironment.getApplication()
        // Null while no portal requirements file exists yet.
        assertNull(ZCAppConfiguration.loadURLRequirementsForPortal(context))
        // Nine arguments give ten lines, one value per line. With a null sixth argument the sixth
        // line is false and the last four are empty, so x, y and z are not written.
        MobileUtil.saveURLRequirements(context, "http", "localhost:8085", "localhost:8085", "Sell", "scope", null, "x", "y", "z")
        assertEquals(listOf("http", "localhost:8085", "localhost:8085", "Sell", "scope", "false", "", "", "", ""),
            File(context.filesDir, "urlRequirements.txt").readLines())
        // Given an app link name, lines seven to ten hold it and the next three arguments in
        // order; drop(6) skips the scheme, both hosts, the name, the scope and the sixth line.
        MobileUtil.saveURLRequirements(context, "https", "c", "a", "Sell", "scope", "sales-tracker", "bralatec", "Sales Tracker", "sales")
        assertEquals(listOf("sales-tracker", "bralatec", "Sales Tracker", "sales"),
            File(context.filesDir, "urlRequirements.txt").readLines().drop(6))

        // An empty line is read back as an empty string, and the trailing newline adds no extra
        // value, so four lines give four values.
        File(context.filesDir, "urlRequirementsForPortal.txt").writeText("http\nlocalhost:8085\n\nsales\n")
        assertEquals(listOf("http", "localhost:8085", "", "sales"), ZCAppConfiguration.loadURLRequirementsForPortal(context))
    }
}
