/*
 * Shows a numbered list of steps for removing app sign-in sessions. Proceed loads the accounts
 * domain's app-logins page in an embedded WebView, and Done finishes with RESULT_OK. onCreate
 * wires the views and listeners. SignInWebViewClient then reacts to page events by calling
 * hideProgressBar and revealing topLayout. showHelpUI opens an overlay that repeats the steps for
 * a user already on the web page. Every view field is assigned in onCreate before any listener or
 * callback can read it.
 */
package com.bralatec.sell

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Html
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

public class OAuthTokenExceedHandleActivity : ZCBaseActivity() {

    private val appName:String = "Zoho Creator"
    private val appLoginsUrlFragment:String = "#sessions/userapplogins"
    /**
     * Built once per instance from the default accounts domain. It ends with appLoginsUrlFragment,
     * which onPageFinished matches to reveal topLayout.
     */
    private val mobileSignedInDevicesUrl:String = "https://${ZOHOCreator.getDefaultAccountsDomain()}/u/h${appLoginsUrlFragment}"

    /**
     * Made visible only by onPageFinished, when a finished URL contains the app-logins fragment.
     * Nothing here hides it again.
     */
    private lateinit var topLayout:RelativeLayout
    private lateinit var webViewLoginLayout:RelativeLayout
    private lateinit var webViewProgressBar:View
    private lateinit var webView:WebView
    private lateinit var networkErrorLayout:RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oauth_token_exceed_handle)

        webViewLoginLayout = findViewById(R.id.layoutForWebViewLogin)
        webView = findViewById(R.id.webview)
        webViewProgressBar = findViewById(R.id.progressBarForWebViewLoad)
        networkErrorLayout = findViewById(R.id.networkerrorlayoutlogin)

        val infoLayout: LinearLayout = findViewById(R.id.maxauthexceedinfolayout)
        val proceedButton: Button = findViewById(R.id.proceedButton)
        val doneTextView: TextView = findViewById(R.id.donetextview)
        topLayout = findViewById(R.id.maxauthexceedtoplayout)
        val topMessageImageView: ZCCustomTextView = findViewById(R.id.topmessageimageview)
        val reloadImageView: View = findViewById(R.id.imageViewReloadForNetworklogin)
        val settings: WebSettings = webView!!.settings
        // The accounts page runs with JavaScript and DOM storage enabled, while file and content
        // URLs are blocked.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.mixedContentMode
        settings.setAllowFileAccess(false)
        settings.allowContentAccess = false
        webView?.requestFocus(8)
        webView?.webViewClient = SignInWebViewClient()
        webView?.webChromeClient = WebChromeClient()
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        configureStepsScreen()

        proceedButton.setOnClickListener {

            webView?.stopLoading()
            // A placeholder page is loaded first and then replaced by the real URL. The progress
            // bar is shown last and stays until onPageFinished calls hideProgressBar.
            webView?.loadDataWithBaseURL("", "<html><body><p style=font-size: 50%/>Loading... Please wait</p></body></html>", "text/html", "utf-8", "")

            webView?.loadUrl(mobileSignedInDevicesUrl)

            webView?.visibility = View.VISIBLE
            infoLayout.visibility = View.GONE
            showProgressBar()
        }

        doneTextView.setOnClickListener {
            // RESULT_OK is returned whether or not any session was actually removed, because
            // nothing here checks the page.
            setResult(Activity.RESULT_OK)
            finish()
        }

        // Used from the network-error layout. It shows progress again, which hides that layout,
        // and reloads the same page.
        reloadImageView.setOnClickListener {
            showProgressBar()
            webView?.loadUrl(mobileSignedInDevicesUrl)
        }

        topMessageImageView.setOnClickListener {
            showHelpUI()
        }
    }

    private fun showProgressBar(){
        webViewProgressBar.visibility = View.VISIBLE
        networkErrorLayout.visibility = View.GONE
    }

    /**
     * Decides between the web layout and the error layout by checking network availability at the
     * moment the page finishes, not by the page's own load outcome. For example, a page that
     * finishes while offline shows the error layout.
     */
    private fun hideProgressBar(){
        webViewProgressBar.visibility = View.GONE
        if (ZCBaseUtil.isNetworkAvailable(this)) {
            webViewLoginLayout.visibility = View.VISIBLE
            networkErrorLayout.visibility = View.GONE
        } else {
            webViewLoginLayout.visibility = View.GONE
            networkErrorLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Fills the four-step guide shown before the WebView opens. Html.fromHtml renders the bold
     * names and line breaks.
     */
    private fun configureStepsScreen(){

        val step1Text: TextView = findViewById(R.id.descriptionstobedone_pt1)
        val step2TextA: TextView = findViewById(R.id.descriptionstobedone_pt2)
        val step2ContentTextA: TextView = findViewById(R.id.descriptionstobedone_pt2_content)
        val step3TextA: TextView = findViewById(R.id.descriptionstobedone_pt3)
        val step3ContentTextA: TextView = findViewById(R.id.descriptionstobedone_pt3_content)
        val step4TextA: TextView = findViewById(R.id.descriptionstobedone_pt4)

        step1Text.text = Html.fromHtml("1. Go to <b>Zoho Accounts</b><br>")
        step2TextA.text = Html.fromHtml("2. ")
        step2ContentTextA.text = Html.fromHtml("Search for <b>\"${appName}\"</b> under App Sign-In<br>")
        step3TextA.text = Html.fromHtml("3. ")
        step3ContentTextA.text = Html.fromHtml("Remove unused sessions<br>")
        step4TextA.text = Html.fromHtml("4. Tap <b>Done</b> ")

    }

    /**
     * The overlay lists the same steps without "Go to Accounts", since the user is already on that
     * page. The dismiss listener is attached again on each call, and it only hides the overlay.
     */
    private fun showHelpUI(){
        val frameLayout: FrameLayout = findViewById(R.id.authremovalframelayout)
        frameLayout.visibility = View.VISIBLE

        val step1TextB: TextView = findViewById(R.id.descriptionsonframelayout_pt1)
        val step1ContentTextB: TextView = findViewById(R.id.descriptionsonframelayout_pt1_content)
        val step2TextB: TextView = findViewById(R.id.descriptionsonframelayout_pt2)
        val step2ContentTextB: TextView = findViewById(R.id.descriptionsonframelayout_pt2_content)
        val step3TextB: TextView = findViewById(R.id.descriptionsonframelayout_pt3)

        step1TextB.text = Html.fromHtml("1. ")
        step1ContentTextB.text = Html.fromHtml("Search for <b>\"${appName}\"</b> under App Sign-In<br>")
        step2TextB.text = Html.fromHtml("2. ")
        step2ContentTextB.text = Html.fromHtml("Remove unused sessions<br>")
        step3TextB.text = Html.fromHtml("3. Tap <b>Done</b> ")

        val dismissButton: Button = findViewById(R.id.authremovalbutton)
        dismissButton.setOnClickListener {
            frameLayout.visibility = View.GONE
        }
    }

    private inner class SignInWebViewClient : WebViewClient() {
        public override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            // Callbacks that arrive while the activity is finishing are ignored, so views are not
            // changed on a closing screen.
            if (isFinishing) {
                return
            }

            // Pages on the login host get a wide viewport, overview mode and pinch zoom without
            // on-screen zoom buttons. These settings stay on the WebView for later pages.
            if (url.startsWith("https://login.zodoor.com/")) {
                view.settings.useWideViewPort = true
                view.settings.loadWithOverviewMode = true
                view.settings.builtInZoomControls = true
                view.settings.displayZoomControls = false
            }
        }

        public override fun onPageFinished(view: WebView, url: String) {
            if (isFinishing) {
                return
            }
            // Show the top layout only on the app logins page.
            if(url.contains(appLoginsUrlFragment)){
                topLayout.visibility = View.VISIBLE
            }
            // Empty and about:blank URLs do not end the progress state, so only a real page
            // finishing calls hideProgressBar.
            if (url != "" && !url.equals("about:blank")) {
                hideProgressBar()
            }
        }
    }

}
