/*
 * Hosts a WebView page screen configured by intent extras. onCreate reads the extras into fields
 * and the title, progress and back views, then attaches a page client and a chrome client. The
 * page client updates the progress bar and the title, and the chrome client updates the progress.
 * It then either restores saved history or loads the URL. The menu, back handling and state saving
 * all use the webView field set in onCreate, and the menu reads the open-in flag stored there.
 */
package com.zoho.creator.ui.base

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Shows the page of the URL_STRING extra in a WebView. INTENT_CUSTOM_TITLE replaces the page
 * title, INTENT_SHOW_PROGRESS_BAR shows the load progress, INTENT_SHOW_OPEN_IN_MENU offers opening
 * the page in a browser. Back goes back in the page history first.
 */
class LoadWebViewActivity : ZCBaseActivity() {

    private lateinit var webView: WebView
    private var customTitle: String? = null
    private var isShowOpenInMenu = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_load_webview)
        // Without a URL and without saved state, nothing is loaded.
        val url = intent.getStringExtra(URL_STRING)
        val isShowProgressBar = intent.getBooleanExtra(INTENT_SHOW_PROGRESS_BAR, false)
        customTitle = intent.getStringExtra(INTENT_CUSTOM_TITLE)
        isShowOpenInMenu = intent.getBooleanExtra(INTENT_SHOW_OPEN_IN_MENU, false)

        val titleTextView = findViewById<TextView>(R.id.webview_Title_TextView)!!
        // The custom title, or empty until the first page finishes and supplies its own title.
        titleTextView.text = customTitle ?: ""
        // The back view goes through onBackPressed, so it also walks the page history first.
        findViewById<View>(R.id.backCancelActionLayout)!!.setOnClickListener { onBackPressed() }
        val progressBar = findViewById<ProgressBar>(R.id.progressbar)!!
        progressBar.visibility = if (isShowProgressBar) View.VISIBLE else View.GONE

        webView = findViewById(R.id.webview)!!
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                // The bar reappears on each new page only when the progress extra was set.
                if (isShowProgressBar) {
                    progressBar.visibility = View.VISIBLE
                }
            }

            override fun onPageFinished(view: WebView, url: String?) {
                // Hidden on every finish, even if it was never shown.
                progressBar.visibility = View.GONE
                if (customTitle == null) {
                    // The page's title is used only when no custom title was given.
                    titleTextView.text = view.title ?: ""
                }
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
            }
        }
        // After recreation the saved history is restored instead of loading the start URL again.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState)
        } else if (url != null) {
            webView.loadUrl(url)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the WebView's history into the same bundle that onCreate restores from.
        webView.saveState(outState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (isShowOpenInMenu) {
            // The browser item exists only when the extra asked for it.
            menu.add(Menu.NONE, MENU_OPEN_IN_BROWSER, Menu.NONE, R.string.ui_label_open)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_OPEN_IN_BROWSER) {
            // The page currently shown is preferred over the start URL. If both are null, the
            // press is consumed and nothing opens.
            val pageUrl = webView.url ?: intent.getStringExtra(URL_STRING) ?: return true
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl)))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back steps through the page history before leaving the screen.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val URL_STRING = "URL_STRING"
        const val INTENT_SHOW_PROGRESS_BAR = "INTENT_SHOW_PROGRESS_BAR"
        const val INTENT_CUSTOM_TITLE = "INTENT_CUSTOM_TITLE"
        const val INTENT_SHOW_OPEN_IN_MENU = "INTENT_SHOW_OPEN_IN_MENU"
        /**
         * Id of the only menu item this screen adds.
         */
        private const val MENU_OPEN_IN_BROWSER = 1
    }
}
