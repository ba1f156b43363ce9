/*
 * Exposes two methods that page JavaScript in a WebView can call through the bridge; both post
 * their work to the UI thread with runOnUiThread, because bridge calls do not arrive on the main
 * thread. openURL passes the link to the app's own URL handling in a new window bound to the
 * fragment, while handleClickToOptions hands it to any installed app that can view it.
 */
package com.zoho.creator.ui.page

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCFragment

internal class JavaScriptInterface(private val mActivity: ZCBaseActivity, private val zcFragment: ZCFragment) {
    @JavascriptInterface
    @Throws(ZCException::class)
    fun openURL(url: String?) {
        mActivity.runOnUiThread {
            ZCBaseUtil.openUrl(
                url,
                mActivity,
                null,
                ZCOpenUrl.WindowType.NEW_WINDOW,
                "",
                27,
                false,
                null,
                false,
                zcFragment,
                null,
                false
            )
        }
    }

    @JavascriptInterface
    fun handleClickToOptions(url:String?){
        mActivity.runOnUiThread {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                // A null url ends the runnable before any intent is started.
                intent.data = Uri.parse(url ?: return@runOnUiThread)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // With component and selector cleared, the target is chosen only from the action,
                // the data and the BROWSABLE category.
                intent.component = null
                intent.selector = null
                mActivity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // No application can handle the link; ignored
            }
        }
    }
}
