package com.bralatec.sell

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout

/**
 * Shows the privacy policy page and the agree/disagree buttons once the page has loaded; until
 * then only the progress bar shows.
 */
class PrivacyPolicyWebViewClient(
    private val webView: WebView,
    private val progressBar: RelativeLayout,
    private val layoutForButtons: LinearLayout
) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        progressBar.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        progressBar.visibility = View.GONE
        webView.visibility = View.VISIBLE
        layoutForButtons.visibility = View.VISIBLE
    }
}
