package com.bralatec.sell.deeplinking

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.bralatec.sell.R
import com.bralatec.sell.ZGGlobalProperties
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.OpenUrlActionResult
import com.zoho.creator.ui.base.OpenUrlUtil

/**
 * Handles a link that started the app (the DeepLinkingActivity aliases, app shortcuts): a portal's
 * confirm/reset password link goes to the [Listener]; any other link is opened through the open
 * url machinery once a user is signed in, and kept in the activity's intent until then.
 */
class DeepLinkingUrlHandler(
    private val activity: AppCompatActivity,
    private val zcApp: ZCApplication?,
    private val finishAfterOpen: Boolean,
    private val asyncProperties: AsyncProperties
) {

    interface Listener {
        /** True when the link was taken care of. */
        fun openConfirmOrResetPasswordScreen(urlInfo: ConfirmOrResetPasswordUrlInfo): Boolean
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun handle(uri: Uri): Boolean {
        val passwordUrlInfo = getConfirmOrResetPasswordUrlInfo(uri)
        if (passwordUrlInfo != null && listener?.openConfirmOrResetPasswordScreen(passwordUrlInfo) == true) {
            return true
        }
        if (!ZOHOUser.isUserLoggedIn()) {
            activity.intent.putExtra(DEEPLINKING_URL, uri.toString())
            return false
        }
        return openLink(uri.toString())
    }

    /** Opens the link kept in the intent by [handle] (after sign-in). */
    fun handle(intent: Intent): Boolean {
        val url = intent.getStringExtra(DEEPLINKING_URL) ?: return false
        intent.removeExtra(DEEPLINKING_URL)
        return openLink(url)
    }

    private fun openLink(link: String): Boolean {
        val privateScheme = activity.getString(R.string.deeplinking_private_url_scheme)
        val url = if (link.startsWith(privateScheme)) {
            ZOHOCreator.getPrefix() + "://" + link.substring(privateScheme.length)
        } else {
            link
        }
        val systemProperties = asyncProperties.get(ZGGlobalProperties.systemPropertiesForDeepLinking)
        if (systemProperties?.isOffline == true && zcApp == null) {
            return false
        }
        val result = OpenUrlUtil.openUrl(activity, null, url, ZCOpenUrl.WindowType.NEW_WINDOW, null, null, REQUEST_CODE)
        if (result.status == OpenUrlActionResult.Status.NOT_FOUND) {
            return false
        }
        if (finishAfterOpen) {
            activity.finish()
        }
        return true
    }

    companion object {
        const val DEEPLINKING_URL = "DEEPLINKING_URL"
        private const val REQUEST_CODE = 1001

        @JvmStatic
        fun isDeepLinkingBundleExists(intent: Intent?): Boolean = !intent?.getStringExtra(DEEPLINKING_URL).isNullOrEmpty()

        /**
         * "<portal>/<app>/…/confirm…" or "…/reset…" links of a portal's sign-in mails; null for
         * any other link.
         */
        @JvmStatic
        fun getConfirmOrResetPasswordUrlInfo(uri: Uri): ConfirmOrResetPasswordUrlInfo? {
            val domain = uri.authority ?: return null
            val segments = uri.pathSegments.map { it.lowercase() }
            val appLinkName = uri.pathSegments.firstOrNull()?.takeIf { it != "accounts" }
            return when {
                segments.any { it.startsWith("confirm") } -> ConfirmPasswordUrlInfo(domain, appLinkName, uri.toString())
                segments.any { it.startsWith("reset") } -> ResetPasswordUrlInfo(domain, appLinkName, uri.toString())
                else -> null
            }
        }
    }
}
