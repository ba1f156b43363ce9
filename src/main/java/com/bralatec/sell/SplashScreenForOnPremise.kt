/*
 * Runs the first screen for a self-hosted server or portal. The user types an address and gets
 * live completion suggestions built from earlier successful addresses and from fixed domain
 * endings. On proceed, the address is normalised and looked up on a background dispatcher. A found
 * portal, or server client details fetched through the automation view, configures the shared
 * OAuth provider and the global domain state. After that the login screen opens or, for a
 * signed-in user, doInitialTasks loads app data and opens the dashboard or portal activity, unless
 * a deep-link bundle claims the launch. The accessed-URL set, the suggestion list and the popup
 * fields are shared by the text watcher, the layout and keyboard listeners and the popup.
 * serverUrlBeforeNextActivity and isConsentForClientDetails carry a certificate-consent retry
 * across onActivityResult.
 */
package com.bralatec.sell

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.bralatec.sell.deeplinking.ConfirmOrResetPasswordUrlInfo
import com.bralatec.sell.deeplinking.ConfirmPasswordUrlInfo
import com.bralatec.sell.deeplinking.DeepLinkingOpenUrlInterceptor
import com.bralatec.sell.deeplinking.DeepLinkingUrlHandler
import com.bralatec.sell.sectionlist.ApplicationDashboardActivityKt
import com.bralatec.sell.utils.AutomationUtil
import com.bralatec.sell.utils.CustomerPortalUtil
import com.bralatec.sell.viewmodel.SplashForAppWithServerUrlViewModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.network.CustomSocketFactory
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.CustomLinearLayout
import com.zoho.creator.ui.base.CustomProgressBar
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptor
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptorProvider
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Links opened from within this screen go through the DeepLinkingOpenUrlInterceptor returned by
 * getOpenUrlInterceptor.
 */
class SplashScreenForOnPremise : ZCBaseActivity(), OpenUrlInterceptorProvider {

    /**
     * Set from the display metrics in onCreate before any layout work; it converts dp values into
     * pixels for the logo height, the popup offsets and the icon hit areas, and stays 1 until
     * then.
     */
    private var deviceDensity: Float = 1.toFloat()
    private lateinit var screenProgressBar: RelativeLayout
    private lateinit var btnProgressBar: CustomProgressBar
    private lateinit var editTextLayout: TextInputLayout
    lateinit var proceedBtn: MaterialButton
    internal lateinit var editText: EditText
    private var popupWindowListView: ListView? = null
    private var currentPopupWindow: PopupWindow? = null
    lateinit var inputContainerLayout: SoftKeyboardHandledLinearLayout
    private lateinit var logoImageViewLayout: LinearLayout
    lateinit var viewModel: SplashForAppWithServerUrlViewModel
    /**
     * URL of the fetch that led to the consent screen; onActivityResult retries with it, and a
     * null value means there is nothing to retry.
     */
    private var serverUrlBeforeNextActivity: String? = null
    /**
     * Tells onActivityResult which fetch to retry: true for fetchOnPremiseClientDetails, false for
     * fetchPortalDetails; each catch block sets it just before calling showConsentAndRetry.
     */
    private var isConsentForClientDetails = false

    /**
     * Text color of the proceed button while the field is empty and the button is disabled.
     */
    private val proceedBtnDisableColor = Color.parseColor("#99FFFFFF")
    /**
     * Logo-area background and status-bar color of the input screen, restored by
     * changeViewBackToInputScreen.
     */
    private val onPremiseIconInitialColor = Color.parseColor("#F7F9FA")

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen_for_on_premise)
        // The view model supplies screenResource for the full-screen loader, plus the user and
        // error data passed to the portal activity.
        viewModel = ViewModelProvider(this).get(SplashForAppWithServerUrlViewModel::class.java)
        ZOHOCreator.isAppMemoryNotCleared = true
        ZCBaseUtil.setAppStarted(true)
        ZCreatorApplication.delegate.enableDeepLinkingIntentFilter()


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = ContextCompat.getColor(this, R.color.splash_screen_status_bar_color)
        }

        // A new RecordsDBHelper replaces the shared one when there is none or its tables were all
        // deleted, so the accessed-URL query below has a usable store.
        if (ZOHOCreator.getRecordDBHelper() == null || ZOHOCreator.getRecordDBHelper()!!.isAllTablesDeleted)
            ZOHOCreator.setRecordsDBHelper(RecordsDBHelper(this))
        deviceDensity = resources.displayMetrics.density

        // Loaded before any listener fires, so the first suggestion pass already sees saved
        // addresses; successful fetches later add to both the database and this set.
        ZOHOCreator.getRecordDBHelper()?.getAllAccessedServerUrls()?.let {
            previouslyAccessedUrlList.addAll(it)
        }

        editText = findViewById(R.id.splash_onPremise_Input_EditText)
        logoImageViewLayout = findViewById(R.id.splash_onPremise_Launcher_Icon_Layout)
        var logoImageView = findViewById<ImageView>(R.id.splash_OnPremise_Launcher_Icon)
        inputContainerLayout = findViewById(R.id.splash_onPremise_Input_Container_Layout)
        screenProgressBar = findViewById(R.id.splash_onPremise_Screen_ProgressBar)
        editTextLayout = findViewById(R.id.splash_onPremise_Input_EditText_Layout)
        proceedBtn = findViewById(R.id.splash_onPremise_Proceed_Btn)
        btnProgressBar = findViewById(R.id.splash_onPremise_Btn_ProgressBar)
        var scrollView = findViewById<ScrollView>(R.id.splash_onPremise_Parent_ScrollView)

        btnProgressBar.setZCAppSpecificProgressBar(false)
        btnProgressBar.indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        // Layout changes animate; the listener on the child layout below reacts when each
        // animation ends.
        scrollView.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        findViewById<LinearLayout>(R.id.splash_onPremise_Launcher_Icon_Layout).layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        var relativeLayout = findViewById<RelativeLayout>(R.id.splash_onPremise_ScrollView_ChildLayout)
        relativeLayout.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        relativeLayout.layoutTransition.addTransitionListener(object : LayoutTransition.TransitionListener {
            override fun startTransition(p0: LayoutTransition?, p1: ViewGroup?, view: View?, p3: Int) {
            }

            // The popup is placed from the field's on-screen location at the moment it is shown,
            // so it is reopened only after a layout animation has settled, and only while the
            // field is focused and the keyboard is up.
            override fun endTransition(p0: LayoutTransition?, p1: ViewGroup?, view: View?, p3: Int) {
                if (editText.hasFocus()) {
                    if (inputContainerLayout.isKeyboardShown)
                        showPopupWindowIfRequired(editText.text.toString())
                }
            }
        })

        var titleView = findViewById<ZCCustomTextView>(R.id.splash_OnPremise_Input_Label_TextView)

        // Hiding the keyboard closes the popup; showing it needs nothing here, because the
        // transition listener reopens the popup once the layout has moved.
        inputContainerLayout.setOnSoftKeyboardVisibilityChangeListener(object : SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener {
            override fun onSoftKeyboardHide() {
                currentPopupWindow?.dismiss()
            }

            override fun onSoftKeyboardShow() {
            }
        })
        // One empty state set matches every state, so the button keeps this tint whether enabled
        // or disabled; only its text color changes with the input.
        val colorStateList = ColorStateList(
            arrayOf(intArrayOf()),
            intArrayOf(Color.parseColor("#0879B8")))

        proceedBtn.setBackgroundTintList(colorStateList)
        val closeDrawable = FontIconDrawable(this, getString(R.string.icon_close), 16, ContextCompat.getColor(this, R.color.splash_screen_close_icon_text_color))
        val infoDrawable = FontIconDrawable(this, getString(R.string.icon_info), 18, ContextCompat.getColor(this,R.color.default_creator_theme_color))
        // Two-layer close and info icon, handed to the helpers that pick the right-hand icon in
        // the text watcher.
        val layerDrawable = LayerDrawable(arrayOf(closeDrawable, infoDrawable))

        layerDrawable.setId(0, R.id.close_icon)

        // The full-screen loader tracks only the LOADING status; every other status hides it.
        viewModel.screenResource.observe(this) {
            if (it.status == ResourceStatus.LOADING) {
                screenProgressBar.visibility = View.VISIBLE
            } else {
                screenProgressBar.visibility = View.GONE
            }
        }

        // Losing focus closes the popup; the editor action and background tap handlers rely on
        // this, since both clear focus.
        editText.setOnFocusChangeListener { view: android.view.View, b: Boolean ->
            if (!b) {
                currentPopupWindow?.dismiss()

            }
        }

        // Focus is cleared before the action check, so any IME action closes the popup; only GO
        // also presses proceed and consumes the event.
        editText.setOnEditorActionListener { v, actionId, _ ->
            v.clearFocus()

            if (actionId == EditorInfo.IME_ACTION_GO) {
                proceedBtn.callOnClick()

                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }

        // Handles taps on the right compound drawable; index 2 follows the left, top, right,
        // bottom order of compoundDrawables.
        editText.setOnTouchListener(object : View.OnTouchListener {
            private val DRAWABLE_RIGHT = 2

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val drawableRight = DRAWABLE_RIGHT
                val drawable: Drawable? = editText.compoundDrawables[drawableRight]
                if (event.action == MotionEvent.ACTION_UP) {
                    if (drawable != null) {
                        // Hit zones count back from the field's right edge: with right 1000 and a
                        // drawable 80 wide, taps at x 920 or more hit the clear zone. Only a
                        // LayerDrawable gets a separate info zone, measured as the info layer's
                        // width plus 7.5 dp from the right.
                        var clearIconStart: Int = editText.right - drawable.bounds.width() - 0
                        var infoIconEnd: Int = -1
                        if (drawable is LayerDrawable) {
                            infoIconEnd = editText.right - drawable.getDrawable(1).intrinsicWidth - (15 * deviceDensity / 2).toInt()
                        }


                        // Clearing acts only while no user is logged in, and it also wipes the
                        // stored portal data and resets the portal globals; the tap is consumed
                        // either way.
                        if (event.x >= clearIconStart && (infoIconEnd == -1 || event.x <= infoIconEnd)) {
                            if (!ZOHOUser.isUserLoggedIn()) {
                                editText.setText("")
                                CustomerPortalUtil.clearCustomerPortalStoredData(this@SplashScreenForOnPremise)
                                CustomerPortalUtil.resetPortalDetailsInZohoCreator()                               }
                            return true
                        } else if (infoIconEnd != -1 && event.x > infoIconEnd) {
                            OnPremiseDemoAccountInfoBottomSheetFragment().show(supportFragmentManager, null)
                            return true
                        }
                    }
                }

                return false
            }
        })
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Every change re-decides the right icon and the proceed button. Empty text clears the
            // right drawable, disables proceed and dims its label. Other text shows the close icon
            // and enables proceed. Suggestions are then recomputed on each keystroke.
            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                if (p0.isEmpty()) {
                    editText.setCompoundDrawables(null, null, getWithoutCloseIcon(layerDrawable), null)
                    proceedBtn.isEnabled = false
                    proceedBtn.setTextColor(proceedBtnDisableColor)
                } else {
                    // Intrinsic bounds give the icon a size, which the touch handler's width check
                    // needs.
                    editText.setCompoundDrawablesWithIntrinsicBounds(null, null, getWithCloseIcon(layerDrawable, closeDrawable, this@SplashScreenForOnPremise), null)
                    proceedBtn.isEnabled = true
                    proceedBtn.setTextColor(Color.WHITE)
                }
                showPopupWindowIfRequired(p0.toString())
            }
        })

        proceedBtn.setOnClickListener {
            performActionOnProceedBtnClick()
        }
        // Tapping the background hides the keyboard and clears focus, which in turn dismisses the
        // popup through the focus listener.
        relativeLayout.setOnClickListener {
            if (currentFocus != null) {
                val imm = application.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
                currentFocus?.clearFocus()
            }
        }

        // The layout is chosen from the screen height before first display, and again on each
        // configuration change.
        doLayoutModificationBasedOnDeviceHeight()
        // Launch routing works in three steps. A data URI goes to the deep-link handler. Otherwise
        // a logged-in user skips input and loads app data. Otherwise the field is pre-filled with
        // the stored address, or with the portal id of a restarted confirm-password launch, which
        // is submitted at once.
        if (intent?.data != null) {
            initializeDeeplinkingUtil(intent.data, intent)
        } else {
            if (ZOHOUser.isUserLoggedIn()) {
                // The default analytics provider is set only if none exists yet.
                if (!CreatorJAnalyticsUtil.appAnalyticsProviderExists) {
                    CreatorJAnalyticsUtil.setDefaultAppAnalyticsProviderImpl(application)
                }
                changeViewToLoaderScreenAndDoNormalTask()
            } else {
                val mobileAppId = intent?.getStringExtra("CUSTOMERPORTALMOBILEAPPID")
                val confirmPasswordUrl = intent?.getStringExtra("CONFIRM_PASSWORD_URL")
                if (mobileAppId.isNullOrEmpty()) {
                    editText.setText(getInitialServerValue())
                } else {
                    editText.setText(mobileAppId)
                    // Reached when initializeDeeplinkingUtil restarts this activity for a
                    // confirm-password link; the link travels through fetchPortalDetails to
                    // showLoginScreen.
                    performActionOnProceedBtnClick(confirmPasswordUrl)
                }
                // Places the cursor at the start, so a long prefilled address shows its beginning.
                editText.setSelection(0)
            }
        }

        // The automation view is always made visible. A successful configuration fetches client
        // details for the prefix and creator domain that the switcher set.
        findViewById<View>(R.id.bottomExtraViewForTesting).run {
            visibility = View.VISIBLE
            // The callback ignores the returned map and reads ZCURL.creatorServerURL, so that
            // global must already hold the chosen server when onConfiguredSuccessfully runs.
            setOnClickListener(AutomationUtil.getDomainSwitchViewClickListener(this@SplashScreenForOnPremise, object : AutomationUtil.Callback {
                override fun onConfiguredSuccessfully(map: HashMap<String, String>) {
                    fetchOnPremiseClientDetails(ZCURL.creatorServerURL)
                }

                override fun onCancel() {
                }
            }))
        }
    }

    /**
     * Used for launches with a user already logged in: the input UI is hidden and data loads with
     * isUserLoggingIn false.
     */
    private fun changeViewToLoaderScreenAndDoNormalTask() {
        changeViewToLoaderScreen()
        doInitialTasks(false)
    }

    /**
     * Turns the input screen into a loader: the logo area shrinks to its content and centres
     * vertically, the status bar changes color, and the full-screen loader shows.
     * changeViewBackToInputScreen undoes each step, so any step added here needs its counterpart
     * there.
     */
    internal fun changeViewToLoaderScreen() {
        inputContainerLayout.visibility = View.GONE
        val logoLayout = findViewById<LinearLayout>(R.id.splash_onPremise_Launcher_Icon_Layout)
        logoLayout.minimumHeight = 0
        logoLayout.background = null
        val layoutParams = logoLayout.layoutParams as RelativeLayout.LayoutParams
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor =
                ContextCompat.getColor(this, R.color.splash_screen_after_login_status_bar_color)
        }
        screenProgressBar.visibility = View.VISIBLE
    }

    internal fun changeViewBackToInputScreen() {
        inputContainerLayout.visibility = View.VISIBLE
        val logoLayout = findViewById<LinearLayout>(R.id.splash_onPremise_Launcher_Icon_Layout)
        // 160 dp minimum height; at density 2 that is 320 px.
        logoLayout.minimumHeight = (160 * deviceDensity).toInt()
        logoLayout.background = ColorDrawable(onPremiseIconInitialColor)
        val layoutParams = logoLayout.layoutParams as RelativeLayout.LayoutParams
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT
        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = onPremiseIconInitialColor
        }
        // Also resets the proceed button, since a fetch may have left its inline loader showing.
        showOrHideProceedBtnLoader(false)
    }

    /**
     * Picks between two layouts by screen height. If a quarter of the height is below 150 dp, the
     * input sits below the logo and the logo wraps its content. Otherwise the input is centred and
     * the logo fills the space above it. At density 2, a 1000 px screen gives 250 < 300, so the
     * stacked layout; 1600 px gives 400, so the centred one.
     */
    private fun doLayoutModificationBasedOnDeviceHeight() {
        val heightInPixel = resources.displayMetrics.heightPixels

        val inputLayoutParams = inputContainerLayout.layoutParams as RelativeLayout.LayoutParams
        val logoImageViewLayoutParams = logoImageViewLayout.layoutParams as RelativeLayout.LayoutParams

        if (heightInPixel / 4 < 150 * deviceDensity) {
            inputLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL)
            logoImageViewLayoutParams.removeRule(RelativeLayout.ABOVE)
            inputLayoutParams.addRule(RelativeLayout.BELOW, R.id.splash_onPremise_Launcher_Icon_Layout)
            logoImageViewLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT

        } else {
            inputLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            logoImageViewLayoutParams.addRule(RelativeLayout.ABOVE, R.id.splash_onPremise_Input_Container_Layout)
            inputLayoutParams.removeRule(RelativeLayout.BELOW)
            logoImageViewLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT
        }
        // The params are set again so the changed rules take effect in a new layout pass.
        logoImageViewLayout.layoutParams = logoImageViewLayoutParams
        inputContainerLayout.layoutParams = inputLayoutParams
    }

    /**
     * Normalises the typed address and starts the portal lookup. The trimmed text is written back
     * with the cursor at its end. An address without http, https or the local marker gets
     * ZOHOCreator.getPrefix() and "://". One trailing slash is dropped, so " acme.example.com/ "
     * becomes the prefix plus "://acme.example.com".
     */
    private fun performActionOnProceedBtnClick(passwordSetUrl: String? = null) {
        // Unlike onCreate, this sets the default analytics provider on every proceed without
        // checking for an existing one.
        CreatorJAnalyticsUtil.setDefaultAppAnalyticsProviderImpl(application)
        editTextLayout.run {
            // Clears any earlier error before the checks below may set a new one.
            setError("")
        }
        var mobilePortalUrl = editText.text.trim().toString()
        editText.setText(mobilePortalUrl)
        editText.setSelection(editText.text.length)
        // Empty input returns without a message.
        if (mobilePortalUrl.isEmpty())
            return
        else if (!ZCBaseUtil.isNetworkAvailable(this)) {
            editTextLayout.setError(getString(R.string.commonerror_nonetwork))
            return
        }
        if (!mobilePortalUrl.startsWith("http://") && !mobilePortalUrl.startsWith("https://") && !mobilePortalUrl.startsWith("zohocreator_local:")) {
            mobilePortalUrl = ZOHOCreator.getPrefix() + "://" + mobilePortalUrl

        }
        if (mobilePortalUrl.endsWith("/"))
            mobilePortalUrl = mobilePortalUrl.substring(0, mobilePortalUrl.length - 1)

        fetchPortalDetails(mobilePortalUrl, passwordSetUrl = passwordSetUrl)
    }

    private fun showConsentAndRetry(serverUrlBeforeNextActivity: String, e: ZCException) {
        ZOHOCreator.setCustomSocketFactoryIfRequired()
        // Kept on the activity because the retry runs later, in a separate onActivityResult
        // callback.
        this.serverUrlBeforeNextActivity = serverUrlBeforeNextActivity
        // Request code 1 must match the check in onActivityResult. There the saved URL is retried
        // through the fetch that raised the error, with isFromSecurityConsentPage set to true.
        CustomSocketFactory.showConsentForInvalidSSLCertificateIfRequired(this, e, 1)
    }

    /**
     * With a confirm-password URL and a ClientOAuthProviderHelper provider, the confirm-password
     * screen opens. Otherwise the account chooser opens with the current OAuth token. Both report
     * to LoginScreenCallback.
     */
    private fun showLoginScreen(passwordSetUrl: String? = null) {
        val oAuthTokenCallback = LoginScreenCallback(this)
        val oAuthProvider = CreatorOAuthUtil.getOAuthProvider()
        if (oAuthProvider is ClientOAuthProviderHelper && !passwordSetUrl.isNullOrEmpty()) {
            oAuthProvider.showConfirmPasswordScreen(this, oAuthTokenCallback, passwordSetUrl)
        } else {
            CreatorOAuthUtil.getOAuthProvider().presentAccountChooser(this, oAuthTokenCallback, ZOHOUser.getAuthTokenForOAuth())
        }
    }

    override fun onBackPressed() {

        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()


    }

    /**
     * Rotation changes heightPixels, so the layout choice is redone.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        doLayoutModificationBasedOnDeviceHeight()
    }

    /**
     * A logged-in user sees the loader at once while the handler works. The listener acts only on
     * confirm-password links: it restarts this activity with the mobile portal URL and the link as
     * extras. The new intent carries no data, so onCreate's non-deep-link path submits them. Other
     * link types return false to the handler.
     */
    private fun initializeDeeplinkingUtil(deepLinkingData: Uri?, intent: android.content.Intent) {
        if (ZOHOUser.isUserLoggedIn()) {
            changeViewToLoaderScreen()
        }
        if (deepLinkingData != null) {

            val handler = getDeepLinkingHandler()
            handler.setListener(object : DeepLinkingUrlHandler.Listener {
                override fun openConfirmOrResetPasswordScreen(urlInfo: ConfirmOrResetPasswordUrlInfo): Boolean {
                    if (urlInfo is ConfirmPasswordUrlInfo) {
                        val intent = Intent(this@SplashScreenForOnPremise, SplashScreenForOnPremise::class.java)
                        intent.putExtra("CUSTOMERPORTALMOBILEAPPID", CustomerPortalUtil.getMobilePortalUrl(urlInfo.urlDomain, urlInfo.appLinkName))
                        intent.putExtra("CONFIRM_PASSWORD_URL", urlInfo.openUrlString)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        // Finishing lets the restarted copy replace this one.
                        finish()
                        return true
                    }
                    return false
                }
            })
            handler.handle(deepLinkingData)
        }


    }

    /**
     * true shows the spinner inside the proceed button, disables the button and blanks its label
     * so the spinner is visible; false restores the label and enables the button whatever the
     * field holds.
     */
    internal fun showOrHideProceedBtnLoader(status: Boolean) {
        if (status) {
            btnProgressBar.visibility = View.VISIBLE
            proceedBtn.isEnabled = false
            proceedBtn.text = ""
        } else {
            btnProgressBar.visibility = View.GONE
            proceedBtn.isEnabled = true
            proceedBtn.text = resources.getString(R.string.loginscreen_label_proceed)
        }
    }

    /**
     * Looks up the portal on the IO dispatcher and decides the login path. A null result or
     * statusInt 2 shows the invalid-portal error, clears the Login preferences and removes AUTHGEN
     * from CUSTOMERPORTAL before returning.
     */
    private fun fetchPortalDetails(mobilePortalUrl: String, isFromSecurityConsentPage: Boolean = false, passwordSetUrl: String? = null) {
        lifecycleScope.launch {
            try {

                showOrHideProceedBtnLoader(true)

                val portalInfo = withContext(Dispatchers.IO) {
                    fetchZcPortal(isFromSecurityConsentPage, mobilePortalUrl)
                }

                if (portalInfo == null || portalInfo.statusInt == 2) {
                    editTextLayout.error = resources.getString(R.string.customerportal_errormessage_invalidportal)
                    showOrHideProceedBtnLoader(false)
                    getSharedPreferences("Login", Context.MODE_PRIVATE).edit().clear().apply()
                    getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE).edit().remove("AUTHGEN").apply()
                    return@launch
                }
                // With bypassSSLErrorWithConsent set, consentForSslBypass runs on IO for the
                // address before it is recorded.
                if (ZOHOCreator.getBuildConfiguration().bypassSSLErrorWithConsent) {
                    withContext(Dispatchers.IO) {
                        consentForSslBypass(mobilePortalUrl)
                    }
                }
                // The address is recorded only after a valid lookup, both in the database and in
                // the in-memory set, so suggestions offer only addresses that worked.
                ZOHOCreator.getRecordDBHelper()?.addToAccessedServerURLs(mobilePortalUrl)
                if (!previouslyAccessedUrlList.contains(mobilePortalUrl))
                    previouslyAccessedUrlList.add(mobilePortalUrl)


                // The portal is applied to the globals, stored in preferences and made the current
                // application; its prefix-less domain replaces the default creator domain only
                // when non-empty.
                CustomerPortalUtil.applyZCPortalToStaticVariables(portalInfo)
                CustomerPortalUtil.storeZCPortalDetailsInPref(this@SplashScreenForOnPremise, portalInfo)
                CustomerPortalUtil.setCurrentApplicationFromPortalInfo(portalInfo)
                portalInfo.portalDomainWithoutPrefix.takeIf { !it.isNullOrEmpty() }?.let {
                    ZOHOCreator.setDefaultCreatorDomain(it)
                }
                // Both automation extras must be present; they are stored through
                // setAutomationPref before the Login preference check below.
                intent?.extras?.let { extras ->
                    if (extras.containsKey("AUTOMATION_SERVER_URL") && extras.containsKey("AUTOMATION_USER_NAME")) {
                        val automationServerUrl = extras.getString("AUTOMATION_SERVER_URL")!!
                        val automationUserId = extras.getString("AUTOMATION_USER_NAME")!!
                        AutomationUtil.setAutomationPref(this@SplashScreenForOnPremise, automationServerUrl, automationUserId)
                    }
                }
                var sharedPreferences = getSharedPreferences("Login", Context.MODE_PRIVATE)
                // Is_Automation switches the default provider to 3 and initialises it; the branch
                // below then tests the provider's type, not the flag.
                if (sharedPreferences.getBoolean("Is_Automation", false)) {
                    CreatorOAuthUtil.setDefaultOAuthProvider(3)
                    CreatorOAuthUtil.getOAuthProvider().init(this@SplashScreenForOnPremise)
                }
                // An AutomationOAuthProvider signs the user in from stored user data and goes
                // straight to doInitialTasks with isUserLoggingIn true. Any other provider is
                // initialised, given the portal id if it is a ClientOAuthProviderHelper, and then
                // shows the login screen.
                if (CreatorOAuthUtil.getOAuthProvider() is AutomationOAuthProvider) {
                    changeViewToLoaderScreen()
                    CreatorOAuthUtil.getOAuthProvider().setZohoUserFromUserData(applicationContext)
                    doInitialTasks(true)
                    return@launch
                } else {
                    if (CreatorOAuthUtil.getOAuthProvider() is ClientOAuthProviderHelper) {
                        (CreatorOAuthUtil.getOAuthProvider() as ClientOAuthProviderHelper).setCurrentPortalId(ZOHOCreator.getPrefix() + "://" + portalInfo.portalDomainWithoutPrefix, portalInfo.portalID)
                    }
                    CreatorOAuthUtil.getOAuthProvider().init(this@SplashScreenForOnPremise)
                    showLoginScreen(passwordSetUrl)
                }
            } catch (e: Exception) {
                // Every failure resets the button first. Only ZCException types map to messages,
                // so other exceptions leave the field without a new error. Type 15 goes to the
                // consent flow only when bypassSSLErrorWithConsent is set.
                showOrHideProceedBtnLoader(false)

                if (e is ZCException)
                    when (e.type) {
                        5 -> editTextLayout.run {
                            error = e.message
                        }
                        15 -> {
                            if (ZOHOCreator.getBuildConfiguration().bypassSSLErrorWithConsent) {
                                isConsentForClientDetails = false
                                showConsentAndRetry(mobilePortalUrl, e)
                            } else {
                                editTextLayout.setError(resources.getString(R.string.customerportal_errormessage_invalidportal))
                            }
                        }
                        502 -> {
                            editTextLayout.run {
                                error = e.message
                            }
                        }
                        else -> {
                            editTextLayout.setError(resources.getString(R.string.customerportal_errormessage_invalidportal))
                        }
                    }
            }
        }
    }

    /**
     * Entry point once a user may be signed in. If the provider reports no signed-in user, the
     * login screen opens and nothing loads. Otherwise loadAppData runs on IO, followed by
     * postLoginSetup or the scope-enhancement prompt. The next activity is then chosen by whether
     * appConfig was a PortalAppConfig, read before the load.
     */
    internal fun doInitialTasks(isUserLoggingIn: Boolean) {
        screenProgressBar.visibility = View.VISIBLE
        if (!CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(this)) {
            showLoginScreen()
            return
        }

        lifecycleScope.launch {
            val isPortal = ZOHOCreator.appConfig is PortalAppConfig
            try {

                withContext(Dispatchers.IO) {
                    loadAppData(this@SplashScreenForOnPremise, isUserLoggingIn)
                }
                // postLoginSetup runs when the user is no longer signed in or no enhancement is
                // required. Otherwise the prompt is posted 1500 ms later on the main looper and
                // the coroutine returns without opening the next activity.
                if (!CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(this@SplashScreenForOnPremise) || !AppAPIScopeEnhanceUtil.isEnhancementRequired(this@SplashScreenForOnPremise)) {
                    withContext(Dispatchers.IO) {
                        com.bralatec.sell.postLoginSetup(this@SplashScreenForOnPremise, isUserLoggingIn)
                    }

                } else {
                    Handler(Looper.getMainLooper()).postDelayed({
                        showInfoAndEnhanceToken()
                    }, 1500)
                    return@launch
                }
                CreatorJAnalyticsUtil.setUserInstanceOnlyIfAlreadySet(this@SplashScreenForOnPremise, viewModel.zohoUser)
                if (isPortal) {
                    startNextActivityForPortal()
                } else {
                    startNextActivityForNormalApp()
                }
            } catch (e: ZCException) {
                e.message
                // Type 17 shows the message and signs out; type 10 signs out. Any other type still
                // opens the next activity with whatever state the view model holds.
                if (e.type == 17) {
                    MobileUtilNew.showMessageAndSignOut(this@SplashScreenForOnPremise, e.message ?: "")
                } else if (e.type == 10) {
                    MobileUtil.signOut(this@SplashScreenForOnPremise, true)
                } else {
                    if (isPortal) {
                        startNextActivityForPortal()
                    } else {
                        startNextActivityForNormalApp()
                    }
                }
            } finally {
                // Runs on every exit, including the early return for the enhancement prompt, so
                // the loader is gone before the dialog appears.
                screenProgressBar.visibility = View.GONE
            }
        }
    }

    /**
     * Re-authenticate dismisses the dialog and calls enhanceToken; close app finishes the
     * activity; the title is empty.
     */
    private fun showInfoAndEnhanceToken() {
        screenProgressBar.visibility = View.GONE
        val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
            this,
            "",
            resources.getString(R.string.splash_enhance_scope_info_to_user),
            resources.getString(R.string.ui_label_re_authenticate),
            resources.getString(R.string.ui_label_close_app)
        )
        ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            alertDialog.dismiss()
            enhanceToken()
        }
        ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEGATIVE).setOnClickListener {
            alertDialog.dismiss()
            finish()
        }
    }

    /**
     * On success the user is rebuilt from stored data and doInitialTasks(true) runs again, which
     * checks enhancement once more. SCOPE_ALREADY_ENHANCED is treated as success by calling
     * onTokenFetchComplete(null). A user cancel finishes the activity, and any other error shows
     * its iamErrorCode in a toast.
     */
    private fun enhanceToken() {
        CreatorOAuthUtil.getOAuthProvider().enhanceToken(this,
            object : CreatorOAuthProvider.OAuthTokenCallback {
                override fun onTokenFetchInitiated() {
                    changeViewToLoaderScreen()
                }

                override fun onTokenFetchComplete(bundle: Bundle?) {
                    CreatorOAuthUtil.getOAuthProvider()
                        .setZohoUserFromUserData(applicationContext)
                    doInitialTasks(
                        true
                    )
                }

                override fun onTokenFetchFailed(oAuthErrorCode: CreatorOAuthProvider.OAuthErrorCode) {
                    if (CreatorOAuthProvider.OAuthErrorCode.SCOPE_ALREADY_ENHANCED == oAuthErrorCode) {
                        onTokenFetchComplete(null)
                        return
                    }
                    screenProgressBar.visibility = View.GONE
                    if (CreatorOAuthProvider.OAuthErrorCode.USER_CANCELLED == oAuthErrorCode) {
                        finish()
                    } else {
                        Toast.makeText(
                            this@SplashScreenForOnPremise,
                            oAuthErrorCode.iamErrorCode,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            })
    }

    /**
     * Fetches client details for a server address on IO and configures OAuth from them. The result
     * counts as usable when it holds Portal_Info, or both Client_ID and Client_Secret; otherwise a
     * generic error is shown.
     */
    private fun fetchOnPremiseClientDetails(serverUrl: String, isFromSecurityConsentPage: Boolean = false) {

        lifecycleScope.launch {
            try {
                showOrHideProceedBtnLoader(true)
                val sslApiDetailsMap = withContext(Dispatchers.IO) {
                    fetchClientDetails(isFromSecurityConsentPage, serverUrl)
                }
                // Missing keys become empty strings, or a null portal.
                val accountsUrl = sslApiDetailsMap["Accounts_URL"] as String? ?: ""
                val clientId = sslApiDetailsMap["Client_ID"] as String? ?: ""
                val clientSecret = sslApiDetailsMap["Client_Secret"] as String? ?: ""
                val isPortal: ZCPortal? = sslApiDetailsMap["Portal_Info"] as ZCPortal?
                if (isPortal == null && (clientId.isEmpty() || clientSecret.isEmpty())) {
                    showOrHideProceedBtnLoader(false)

                    editTextLayout.error = resources.getString(R.string.commonerror_erroroccured)
                    return@launch
                }

                ZOHOCreator.getRecordDBHelper()?.addToAccessedServerURLs(serverUrl)
                if (!previouslyAccessedUrlList.contains(serverUrl))
                    previouslyAccessedUrlList.add(serverUrl)

                val creatorUri = Uri.parse(serverUrl)
                val creatorDomain = creatorUri.authority!!
                val accountsDomain = if (accountsUrl.contains("://")) accountsUrl.substring(0, accountsUrl.indexOf("://") + 3) else ""
                ZOHOCreator.setDefaultCreatorDomain(creatorDomain)

                ZOHOCreator.setDefaultAccountsDomain(accountsUrl.substring(accountsDomain.length))

                val sharedPref = getSharedPreferences("CreatorOnPremise", Context.MODE_PRIVATE)
                val editor = sharedPref.edit()
                if (accountsDomain.isNotEmpty() && accountsDomain != "https://")
                    editor.putString("Prefix", accountsDomain)
                editor.putString("Accounts_URL", accountsUrl)
                editor.putString("Creator_URL", serverUrl)
                // The portal branch stores Is_Portal true and the portal details, then uses
                // provider 2 with the portal id. The other branch stores the client id and secret
                // and initialises provider 1 with the accounts URL. The CreatorOnPremise editor is
                // applied inside each branch.
                if (isPortal != null) {
                    editor.putBoolean("Is_Portal", true)
                    editor.apply()
                    CustomerPortalUtil.applyZCPortalToStaticVariables(isPortal)
                    CustomerPortalUtil.storeZCPortalDetailsInPref(this@SplashScreenForOnPremise, isPortal)
                    CustomerPortalUtil.setCurrentApplicationFromPortalInfo(isPortal)
                    isPortal.portalDomainWithoutPrefix.takeIf { !it.isNullOrEmpty() }?.let {
                        ZOHOCreator.setDefaultCreatorDomain(it)
                    }
                    CreatorOAuthUtil.setDefaultOAuthProvider(2)
                    val presentProvider = CreatorOAuthUtil.getOAuthProvider() as ClientOAuthProviderHelper
                    presentProvider.setCurrentPortalId(ZOHOCreator.getPrefix() + "://" + isPortal.getMobilePortalURL(), isPortal.getPortalID())
                    CreatorOAuthUtil.getOAuthProvider().init(this@SplashScreenForOnPremise)
                } else {
                    editor.putString("Client_ID", clientId)
                    editor.putString("Client_Secret", clientSecret)
                    editor.putBoolean("Is_Portal", false)
                    editor.apply()
                    CreatorOAuthUtil.setDefaultOAuthProvider(1)
                    val oAuthInfo = CreatorOAuthInfo(accountsUrl, clientId, clientSecret)
                    CreatorOAuthUtil.getOAuthProvider().initWithBaseURL(this@SplashScreenForOnPremise, oAuthInfo)
                }
                // Same automation override as in fetchPortalDetails, but here the automation path
                // calls doInitialTasks with isUserLoggingIn false.
                var sharedPreferences = getSharedPreferences("Login", Context.MODE_PRIVATE)
                if (sharedPreferences.getBoolean("Is_Automation", false)) {
                    CreatorOAuthUtil.setDefaultOAuthProvider(3)
                    CreatorOAuthUtil.getOAuthProvider().init(this@SplashScreenForOnPremise)
                }
                if (CreatorOAuthUtil.getOAuthProvider() !is AutomationOAuthProvider) {
                    showLoginScreen()
                } else {
                    changeViewToLoaderScreen()
                    CreatorOAuthUtil.getOAuthProvider().setZohoUserFromUserData(applicationContext)
                    doInitialTasks(false)
                }

            } catch (e: Exception) {
                // Here type 15 always asks for consent, with no bypassSSLErrorWithConsent check;
                // unlisted types show the invalid-domain message, and the button resets after the
                // error is mapped.
                if (e is ZCException)
                    when (e.type) {
                        5 -> editTextLayout.run {
                            error = e.message
                        }
                        502 -> editTextLayout.run {
                            error = e.message
                        }
                        15 -> {
                            isConsentForClientDetails = true
                            showConsentAndRetry(serverUrl, e)
                        }
                        else -> {
                            editTextLayout.setError(resources.getString(R.string.splash_onpremise_error_message_invalid_domain))
                        }
                    }
                showOrHideProceedBtnLoader(false)
            }
        }

    }

    /**
     * Addresses that led to a successful fetch, kept in insertion order with no duplicates;
     * suggestions from history appear in this order.
     */
    private val previouslyAccessedUrlList: LinkedHashSet<String> = LinkedHashSet()

    /**
     * Fixed endings offered after a plain domain name.
     */
    private val generalTopLevelDomainUrlSuggestions = ArrayList<String>()
    /**
     * Domain patterns offered after the first dot of a plain name.
     */
    private val zohoCreatorDomainPatternSuggestions = ArrayList<String>()
    /**
     * Endings offered after one of the patterns above.
     */
    private val zohoCreatorTopLevelDomainSuggestions = ArrayList<String>()
    /**
     * The popup's ArrayAdapter wraps this very list. It must be cleared and refilled in place,
     * never replaced, or notifyDataSetChanged would show stale rows and item clicks would index
     * the wrong entries.
     */
    private val tempPortalURLSuggestions = ArrayList<String>()

    /**
     * Runs at construction, in declaration order after the lists above are created; moved above
     * those declarations it would touch uninitialised fields.
     */
    init {
        generalTopLevelDomainUrlSuggestions.add(".com")
        generalTopLevelDomainUrlSuggestions.add(".in")
        generalTopLevelDomainUrlSuggestions.add(".eu")
        generalTopLevelDomainUrlSuggestions.add(".cn")
        generalTopLevelDomainUrlSuggestions.add(".org")
        generalTopLevelDomainUrlSuggestions.add(".net")
        generalTopLevelDomainUrlSuggestions.add(".edu")
        generalTopLevelDomainUrlSuggestions.add(".gov")

        zohoCreatorTopLevelDomainSuggestions.add(".com")
        zohoCreatorTopLevelDomainSuggestions.add(".in")
        zohoCreatorTopLevelDomainSuggestions.add(".eu")
        zohoCreatorTopLevelDomainSuggestions.add(".com.cn")
        zohoCreatorTopLevelDomainSuggestions.add(".com.au")

        zohoCreatorDomainPatternSuggestions.add(".zohocreatorportal.")
        zohoCreatorDomainPatternSuggestions.add(".zohocreator.")
    }

    /**
     * Recomputes suggestions, then shows, refreshes or closes the popup. An unfocused field does
     * nothing, so text set from code while unfocused opens no popup. An empty result closes any
     * popup. An open popup is refreshed through its adapter; otherwise a new one is built.
     */
    private fun showPopupWindowIfRequired(currentText: String) {
        if (!editText.hasFocus()) {
            return
        }
        filterTempSuggestionList(currentText)
        if (tempPortalURLSuggestions.isEmpty()) {
            currentPopupWindow?.dismiss()
            return
        }

        val tempPopupWindow = currentPopupWindow
        if (tempPopupWindow == null || !tempPopupWindow.isShowing) {
            showPopupWindow(tempPortalURLSuggestions)
        } else {
            val adapter = popupWindowListView?.adapter
            if (adapter is ArrayAdapter<*>) {
                adapter.notifyDataSetChanged()
            } else {
                showPopupWindow(tempPortalURLSuggestions)
            }
        }

    }

    /**
     * Builds a new popup below the field. Its maximum height is height/3.5, so 571 px on a 2000 px
     * screen. Its width is the input layout plus 8 dp and x moves 4 dp left, so it overhangs 4 dp
     * on each side. y is the layout's top plus the edit text's height.
     */
    private fun showPopupWindow(data: List<String>) {
        currentPopupWindow?.dismiss()
        val popupWindow = PopupWindow(this)
        val layoutInflater = LayoutInflater.from(this)
        val linearLayout: CustomLinearLayout = layoutInflater.inflate(R.layout.portal_splash_server_suggestion_dropdown_layout, null, false) as CustomLinearLayout
        val heightInPixel = resources.displayMetrics.heightPixels
        linearLayout.maxHeight = (heightInPixel / 3.5).toInt()
        val listView = linearLayout.findViewById<ListView>(R.id.portal_splash_server_suggestion_dropdown_listview)
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, data)
        // A pick is merged into the text through getValueToSetInEditText and the cursor moves to
        // the end. Suggestions are then recomputed, so the next part, such as an ending after a
        // pattern, is offered at once.
        listView.setOnItemClickListener { adapterView, view, position: Int, _ ->
            val selectedItem = data[position]
            editText.setText(getValueToSetInEditText(editText.text.toString(), selectedItem))
            editText.setSelection(editText.text.length)
            showPopupWindowIfRequired(editText.text.toString())
        }
        // Above Lollipop the background has 2 dp corners, a light grey stroke, a dark-mode tint
        // and 6 dp elevation; otherwise a fixed drawable is used.
        if (ZCBaseUtil.IS_ABOVE_LOLLIPOP) {
            val cornerRadius = ZCBaseUtil.dp2px(2, this)
            val drawableBG = ZCBaseUtil.getGradientDrawable(ContextCompat.getColor(this, R.color.splash_screen_server_url_suggestion_popup_bg_color), 0, cornerRadius)
            drawableBG.setStroke(1, Color.LTGRAY)
            ZCBaseUtilKt.applyTintIfDarkMode(this, drawableBG, R.color.fifteen_percent_white)
            popupWindow.setBackgroundDrawable(drawableBG)
            popupWindow.elevation = ZCBaseUtil.dp2px(6, this).toFloat()
        } else {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.profile_view_bg))
        }


        popupWindow.contentView = linearLayout
        popupWindow.width = (editTextLayout.width + 8 * deviceDensity).toInt()
        popupWindow.animationStyle = R.style.BaseListPopupAnimation
        val location = intArrayOf(-1, -1)
        editTextLayout.getLocationOnScreen(location)
        val x: Int = (location[0] - (4 * deviceDensity)).toInt()
        val y: Int = location[1]
        popupWindow.showAtLocation(editTextLayout, Gravity.NO_GRAVITY, x, y + editText.height)
        // Both are stored so showPopupWindowIfRequired can refresh or dismiss this instance.
        popupWindowListView = listView
        currentPopupWindow = popupWindow

    }

    /**
     * Rebuilds tempPortalURLSuggestions from three sources: saved addresses, domain patterns and
     * endings. Text after the scheme drives pattern and ending matching. Text without a scheme is
     * searched whole, with an https form kept for the history check.
     */
    private fun filterTempSuggestionList(currentText: String) {
        var currentTextBeingSearched = currentText
        tempPortalURLSuggestions.clear()
        val beginIndex: Int
        if (currentText.startsWith("https://")) {
            beginIndex = "https://".length
        } else if (currentText.startsWith("http://")) {
            beginIndex = "http://".length
        } else if (currentText.startsWith("zohocreator_local:")) {
            beginIndex = "zohocreator_local:".length
        } else {
            currentTextBeingSearched = "https://$currentText"
            beginIndex = 0
        }
        val currentTextAfterPrefix = if (beginIndex < currentText.length) {
            currentText.substring(beginIndex)
        } else {
            ""
        }
        val startsWithWWW = currentTextAfterPrefix.startsWith("www.", true)

        previouslyAccessedUrlList.forEach {
            if (it.startsWith(currentTextAfterPrefix, true) && !currentTextAfterPrefix.startsWith(it, true) || it.startsWith(currentTextBeingSearched, true) && !currentTextBeingSearched.startsWith(it, true))
                tempPortalURLSuggestions.add(it)

        }
        // "acme.co" has no pattern: its first and last dot are both at 4, the tail ".co" matches
        // no pattern, and ".com" is offered as an ending. "acme.z" offers both patterns. Text with
        // a pattern matches its part from the second dot against the pattern endings, and a
        // complete ".com" stops ending suggestions.
        val containsZohoCreatorPattern = currentTextAfterPrefix.contains(".zohocreatorportal.") || currentTextAfterPrefix.contains(".zohocreator.")
        var currentTextIndex = currentTextAfterPrefix.indexOf(".")
        val topLvl: ArrayList<String>
        var patternIndexForTopLvl = -1

        if (containsZohoCreatorPattern) {
            currentTextIndex = currentTextAfterPrefix.indexOf(".", currentTextIndex + 1)
            val topLvlCurrent = currentTextAfterPrefix.substring(currentTextIndex)
            if (topLvlCurrent.equals(".com", true)) {
                currentTextIndex = -1
                patternIndexForTopLvl = -1
            } else {
                patternIndexForTopLvl = currentTextIndex
            }
            topLvl = zohoCreatorTopLevelDomainSuggestions
            // For the shorter pattern with a complete listed ending, a matching /portal/ path is
            // offered too.
            if (currentTextAfterPrefix.contains(".zohocreator.") && zohoCreatorTopLevelDomainSuggestions.contains(topLvlCurrent)) {
                tempPortalURLSuggestions.add(".zohocreator$topLvlCurrent/portal/")
            }
        } else {
            topLvl = generalTopLevelDomainUrlSuggestions
            if (currentTextIndex != -1) {
                patternIndexForTopLvl = currentTextAfterPrefix.lastIndexOf(".")
                if (!startsWithWWW) {
                    val pattern = currentTextAfterPrefix.substring(currentTextIndex)
                    zohoCreatorDomainPatternSuggestions.forEach {
                        if (it.startsWith(pattern, true) && !pattern.startsWith(it, true))
                            tempPortalURLSuggestions.add(it)
                    }
                }
            }
        }
        if (patternIndexForTopLvl != -1) {
            val topLvlCurrent = currentTextAfterPrefix.substring(patternIndexForTopLvl)
            topLvl.forEach {
                if (it.startsWith(topLvlCurrent, true) && !topLvlCurrent.startsWith(it, true))
                    tempPortalURLSuggestions.add(it)
            }
        }
    }

    /**
     * Returns the stored mobile app id from CUSTOMERPORTAL, or "" when none is stored. When the
     * stored server domain ends with the local suffix, the id gets the local marker, so
     * performActionOnProceedBtnClick adds no scheme to it.
     */
    internal fun getInitialServerValue(): String {

        val sharedPref: SharedPreferences = getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE)
        val storedMobileAppId = sharedPref.getString("MOBILEAPPID", "")
        val domain = sharedPref.getString("CREATOR_SERVER_DOMAIN", "")
        return if (storedMobileAppId.isNullOrEmpty()) {
            ""
        } else {
            if (!domain.isNullOrEmpty() && domain.endsWith(".localzoho.com")) {
                "zohocreator_local:$storedMobileAppId"
            } else storedMobileAppId
        }

    }

    /**
     * For non-empty text the right icon is the close glyph itself.
     */
    private fun getWithCloseIcon(drawable: LayerDrawable, closeDrawable: FontIconDrawable, onPremiseActivity: SplashScreenForOnPremise): Drawable {
        return closeDrawable
    }

    /**
     * A deep-link bundle on the launch intent takes over navigation; otherwise the dashboard opens
     * in a fresh cleared task and this activity finishes.
     */
    private fun startNextActivityForNormalApp() {
        if(handleForDeepLinkingAfterLogin()) {
            return
        }
        val intent = Intent(this, ZohoCreatorDashBoardActivity::class.java)

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * Returns the handler's result; false lets normal navigation go on.
     */
    private fun handleForDeepLinkingAfterLogin(): Boolean {
        if (DeepLinkingUrlHandler.isDeepLinkingBundleExists(intent)) {
            val handler = getDeepLinkingHandler()
            return handler.handle(intent)
        }
        return false
    }

    /**
     * The handler works on the application from app config, with systemPropertiesForDeepLinking
     * marked online through async properties tied to the view model.
     */
    private fun getDeepLinkingHandler(): DeepLinkingUrlHandler {
        val asyncProperties: AsyncProperties = asyncProperties(
            viewModel
        ) { properties: AsyncProperties ->
            properties.add(ZGGlobalProperties.systemPropertiesForDeepLinking) { systemProperties: SystemProperties? ->
                systemProperties!!.isOffline = false
            }
        }
        val handler = DeepLinkingUrlHandler(this, ZOHOCreator.getZCApplicationFromAppConfig(false), false, asyncProperties)
        return handler
    }

    /**
     * Opens the portal dashboard with the cached flag, the user and a new app session id.
     * LOAD_SECTIONLIST_FROM_CACHE is false after a network error in the section-list fetch, and
     * the per-app error message is passed along.
     */
    private fun startNextActivityForPortal() {
        if(handleForDeepLinkingAfterLogin()) {
            return
        }
        val intent = Intent(this, ApplicationDashboardActivityKt::class.java)

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("ISCACHED", true)
        val bundle = Bundle()
        bundle.putParcelable("ZOHOUSER", viewModel.zohoUser)
        val zcAppSession = ZCAppSessionManagement.createZCAppSession(
            ZOHOCreator.requireZCApplicationFromAppConfig()
        )
        bundle.putString("ZC_APP_SESSION_ID", zcAppSession.objSessionId)
        bundle.putBoolean("LOAD_SECTIONLIST_FROM_CACHE", !viewModel.isNetworkErrorOccurredInSectionListFetch)
        intent.putExtra("ERROR_MESSAGE_INDIVIDUAL_APP", viewModel.errorMessageForIndividualApp)
        intent.putExtras(bundle)

        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the SSL certificate consent screen; retry once the user accepts
        if (requestCode == 1) {
            // Without a saved URL nothing is retried; any result other than RESULT_OK leaves the
            // screen as the failed fetch left it.
            val serverUrl = serverUrlBeforeNextActivity ?: return
            if (resultCode == Activity.RESULT_OK) {
                if (isConsentForClientDetails) {
                    fetchOnPremiseClientDetails(serverUrl, true)
                } else {
                    fetchPortalDetails(serverUrl, true)
                }
            }
        }
    }



    /**
     * Fills in a fixed demo address and runs the same proceed path as a button press,
     * normalisation included.
     */
    fun openDemoAccount() {
        editText.setText("https://appcreatordemo.manageengine.com")
        proceedBtn.callOnClick()
    }

    override fun getOpenUrlInterceptor(): OpenUrlInterceptor {
        return DeepLinkingOpenUrlInterceptor(this)
    }

    companion object {

        /**
         * Returns null, so an empty field shows no right-hand icon.
         */
        private fun getWithoutCloseIcon(drawable: LayerDrawable): Drawable? {
            return null
        }

        private fun getValueToSetInEditText(currentText: String, selectedItem: String): String {
            var textBeingSearched = currentText
            if (!textBeingSearched.startsWith("https://") && !textBeingSearched.startsWith("http://") && !textBeingSearched.startsWith("zohocreator_local:") && !selectedItem.startsWith("zohocreator_local:")) {
                textBeingSearched = "https://$textBeingSearched"
            }
            var patternIndex = -1
            // The loop runs downward and keeps overwriting, so the smallest matching index, which
            // is the longest overlapping tail, wins.
            for (index in (textBeingSearched.length - 1) downTo 0) {
                val substring = textBeingSearched.substring(index)
                if (selectedItem.startsWith(substring)) {
                    patternIndex = index
                }
            }
            if (patternIndex != -1) {
                val substring = selectedItem.substring(textBeingSearched.length - patternIndex)
                return textBeingSearched + substring
            }
            return textBeingSearched + selectedItem
        }

        internal fun getServerUrlForSSLVerification(serverUrl: String): String {
            var url = serverUrl
            if (url.startsWith("zohocreator_local:")) {
                url = serverUrl.substring("zohocreator_local:".length)
            }


            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                url = "https://$url"
            }
            return url
        }
    }

    override fun onToggleOfflineAndOnlineMode(currentModeOffline: Boolean, designingOffline: Boolean) {
        //ignore
    }

}
