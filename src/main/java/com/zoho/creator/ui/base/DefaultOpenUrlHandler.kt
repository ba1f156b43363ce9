/*
 * Turns one ZCOpenUrl into an action. parse calls parseUrl to classify the url, then does one of
 * these: hands an image to the callback, sends the url to the system, runs a script action, or
 * opens a component screen (directly for approvals, through OpenUrlAsyncCallHandling otherwise).
 * The image, external, script and approvals paths end in openRemainingUrls, except page refresh
 * and reload; it passes the client's queued urls back to OpenUrlUtil.openUrl, so a list is opened
 * one url at a time. parseUrl fills the extras bundle and openComponentScreen reads it, so both
 * must run on the same handler.
 */
package com.zoho.creator.ui.base

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.ZCOpenUrl.WindowType
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.OpenUrlUtil.OpenUrlInfo
import com.zoho.creator.ui.base.OpenUrlUtil.ScriptAction
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptorDelegate
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement

/**
 * Opens one url for OpenUrlUtil. A url of this server names an application and maybe a component
 * ("<owner>[/environment/<env>]/<app>/#Form:<link>", ".../form/<link>", ".../record-summary/<report>/<id>",
 * or "#Report:<link>" alone for the loaded application); it is resolved and the component's screen
 * is started. "#Script:page.back" and the like act on the current screen. An image file of the server
 * goes to the callback's image download when there is one. Any other url is handed to the system.
 * Once done, the client's remaining urls are opened in turn.
 */
class DefaultOpenUrlHandler(
    private val loadedApplication: ZCApplication?,
    private val client: OpenUrlUtil.OpenUrlClientHelper,
    private val interceptor: OpenUrlInterceptorDelegate,
    private val htmlTag: ZCHtmlTag?
) {
    private val activity = client.activity

    /** Extras for the component screen; filled while parsing. */
    private val extras = Bundle()

    fun parse(openUrl: ZCOpenUrl) {
        val urlInfo = parseUrl(openUrl.openUrlValue, openUrl.openUrlWindowType)
        val imageCallback = client.callback?.imageCallback
        // An image goes to download only when the callback offers an image callback; otherwise the
        // later branches handle it.
        when {
            urlInfo is OpenUrlUtil.ImageDownloadUrl && imageCallback != null -> {
                imageCallback.downloadImage(urlInfo.openUrlString, urlInfo.fileName, urlInfo.headers)
                openRemainingUrls()
            }
            // Any result that is not an OpenUrlInfo is opened with a view intent, and the later
            // branches use urlInfo as an OpenUrlInfo.
            urlInfo !is OpenUrlInfo -> {
                openExternalUrl(urlInfo)
                openRemainingUrls()
            }
            // performScriptAction continues the queue itself.
            urlInfo.scriptAction != null -> performScriptAction(urlInfo.scriptAction!!)
            // Approvals need no lookup: the component is built here from the fixed link name set
            // by parseUrl, used for both name arguments, and opened at once.
            urlInfo.componentType == ZCComponentType.APPROVALS_PENDING || urlInfo.componentType == ZCComponentType.APPROVALS_COMPLETED -> {
                val component = ZCComponent(urlInfo.zcApp, urlInfo.componentType, urlInfo.componentLinkName,
                        urlInfo.componentLinkName, -1, urlInfo.queryString)
                openComponentScreen(urlInfo, component, null)
            }
            else -> OpenUrlAsyncCallHandling(activity, client.fragment, client.callback?.asyncCallback, urlInfo, this,
                    loadedApplication ?: interceptor.loadedComponent?.zCApp).startExecute()
        }
    }

    /**
     * Classifies in stages. Urls that are not http(s) or not on this server leave at once. A
     * Script fragment wins over any path, and an image file name comes next. Then the path gives
     * the owner, an optional environment and the application, and the fragment or the next path
     * segments give the component. Any shape it does not know returns UnHandledUrl with the fixed
     * url string.
     */
    internal fun parseUrl(urlString: String, windowType: WindowType): OpenUrlUtil.BaseUrlInfo {
        val resolvedUrl = OpenUrlUtil.resolveUrl(urlString.trim())
        val scheme = resolvedUrl.scheme?.lowercase()
        if ((scheme != "http" && scheme != "https") || !isServerUrl(resolvedUrl)) {
            // Other sites' urls go out as given, without moving a query out of the fragment.
            return OpenUrlUtil.UnHandledUrl(resolvedUrl.toString(), windowType)
        }
        // The server url is parsed again from the raw trimmed string, so everything below uses its
        // fixed form rather than resolvedUrl.
        val url = OpenUrlUtil.fixAndParseUrl(urlString.trim())
        val info = OpenUrlInfo(url.toString(), windowType)
        info.scheme = scheme
        info.host = url.host
        val hash = url.fragment ?: ""
        if (hash.startsWith("Script:", true)) {
            info.scriptAction = getScriptAction(hash.substring("Script:".length))
            // An unknown script name makes the whole url unhandled rather than a no-op, so it goes
            // to the system.
            return info.takeIf { it.scriptAction != null } ?: OpenUrlUtil.UnHandledUrl(url.toString(), windowType)
        }

        // Empty segments are dropped, so doubled or trailing slashes do not shift the positions of
        // the owner, application and component.
        val segments = url.pathSegments.filter { it.isNotEmpty() }
        val fileName = segments.lastOrNull()
        // Example: a last segment "photo.png" gives extension "png"; a last segment with no dot
        // has an empty extension and is not treated as an image.
        if (fileName != null && ZCBaseUtil.supportedImageFormats.contains(fileName.substringAfterLast('.', ""))) {
            return OpenUrlUtil.ImageDownloadUrl(url.toString(), windowType, fileName, null)
        }
        var index = 0
        if (segments.isEmpty()) {
            // A url with only a fragment refers to the loaded application.
            val application = loadedApplication ?: interceptor.loadedComponent?.zCApp
                    ?: return OpenUrlUtil.UnHandledUrl(url.toString(), windowType)
            info.appOwnerName = application.appOwner
            info.appLinkName = application.appLinkName
            info.environment = application.currentEnvironment
        } else {
            info.appOwnerName = segments[index++]
            // A segment must follow "environment": "/owner1/environment" alone makes "environment"
            // the application name.
            if (segments.size > index + 1 && segments[index] == "environment") {
                info.environment = OpenUrlUtil.getEnvironmentEnumFromStringInUrl(segments[index + 1])
                index += 2
            }
            // An owner with no application after it is unhandled.
            if (index >= segments.size) {
                return OpenUrlUtil.UnHandledUrl(url.toString(), windowType)
            }
            info.appLinkName = segments[index++]
        }

        setQuery(info, url.encodedQuery)
        val typeAndLinkName = hash.split(":", limit = 2)
        // Example: "#Report:All_Orders" splits into "Report" and "All_Orders". A fragment with no
        // colon skips this branch and goes to the path branches.
        if (hash.isNotEmpty() && typeAndLinkName.size == 2) {
            val linkName = typeAndLinkName[1].trim()
            // Type names match in any case; the link name keeps its case.
            when (typeAndLinkName[0].lowercase()) {
                "form" -> info.componentType = ZCComponentType.FORM
                "report", "view" -> info.componentType = ZCComponentType.REPORT
                "page" -> info.componentType = ZCComponentType.PAGE
                "approvals" -> info.componentType = if (linkName.equals("Completed", true)) ZCComponentType.APPROVALS_COMPLETED else ZCComponentType.APPROVALS_PENDING
                else -> return OpenUrlUtil.UnHandledUrl(url.toString(), windowType)
            }
            // For approvals, the link text only chooses completed over pending; fixed link names
            // are used instead.
            info.componentLinkName = if (info.componentType == ZCComponentType.APPROVALS_COMPLETED) "zc_completed"
                    else if (info.componentType == ZCComponentType.APPROVALS_PENDING) "zc_pending" else linkName
        } else if (index + 1 < segments.size) {
            val action = segments[index]
            info.componentLinkName = segments[index + 1]
            when (action) {
                "form" -> info.componentType = ZCComponentType.FORM
                "report" -> info.componentType = ZCComponentType.REPORT
                "page" -> info.componentType = ZCComponentType.PAGE
                "record-summary", "record-edit" -> {
                    // Record urls need a third segment, the record id, as in
                    // "/owner1/app1/record-summary/All_Orders/12345".
                    if (index + 2 >= segments.size) {
                        return OpenUrlUtil.UnHandledUrl(url.toString(), windowType)
                    }
                    // Both record actions carry the id in extras as RECORD_ID; a summary url opens
                    // as a report in record-summary mode.
                    extras.putString("RECORD_ID", segments[index + 2])
                    if (action == "record-edit") {
                        info.isRecordEditUrl = true
                        extras.putBoolean("IS_RECORD_EDIT", true)
                    } else {
                        info.componentType = ZCComponentType.REPORT
                        info.componentAction = OpenUrlUtil.ComponentAction.RECORD_SUMMARY
                    }
                }
                else -> return OpenUrlUtil.UnHandledUrl(url.toString(), windowType)
            }
        } else if (index == segments.size && hash.isEmpty()) {
            // The application itself: its first component opens.
            info.isSectionUrl = true
            info.componentLinkName = null
        } else {
            // Reached when a single segment follows the application, or when a fragment with no
            // colon comes with no component path.
            return OpenUrlUtil.UnHandledUrl(url.toString(), windowType)
        }
        info.htmlTag = htmlTag
        return info
    }

    private fun isServerUrl(url: Uri): Boolean {
        val domain = ZOHOCreator.getCreatorServerDomain()
        // Compared in any case against both the authority, which may include a port, and the bare
        // host, so either form of the configured domain matches.
        return domain.equals(url.encodedAuthority, true) || domain.equals(url.host, true)
    }

    /** zc_NextUrl is taken out of the query; the rest is passed to the component. */
    private fun setQuery(info: OpenUrlInfo, encodedQuery: String?) {
        // With no query, the query string becomes empty and any next url already on info stays as
        // it is.
        if (encodedQuery.isNullOrEmpty()) {
            info.queryString = ""
            return
        }
        val params = encodedQuery.split("&").filter { it.isNotEmpty() }
        // Only the first zc_NextUrl parameter, matched by name in any case, is taken, and its
        // value is url-decoded. Example: "a=1&zc_NextUrl=%23Report%3AX&b=2" gives next url
        // "#Report:X" and query "a=1&b=2".
        val nextUrl = params.firstOrNull { it.substringBefore("=").equals("zc_NextUrl", true) }
        info.zcNextUrlInfo = nextUrl?.substringAfter("=", "")?.let { Uri.decode(it) } ?: ""
        // The reference comparison drops exactly that first entry; a later parameter with the same
        // text stays in the query.
        info.queryString = params.filter { it !== nextUrl }.joinToString("&")
    }

    /**
     * The name is trimmed and lowercased first, so " Dialog.CloseAll " matches; unknown names give
     * null.
     */
    private fun getScriptAction(script: String): ScriptAction? = when (script.trim().lowercase()) {
        "page.back" -> ScriptAction.PAGE_BACK
        "page.close" -> ScriptAction.PAGE_CLOSE
        "page.refresh" -> ScriptAction.PAGE_REFRESH
        "page.reload" -> ScriptAction.PAGE_RELOAD
        "dialog.close" -> ScriptAction.DIALOG_CLOSE
        "dialog.closeall" -> ScriptAction.DIALOG_CLOSE_ALL
        "page.parent.back" -> ScriptAction.PAGE_PARENT_BACK
        "page.parent.close" -> ScriptAction.PAGE_PARENT_CLOSE
        "page.parent.refresh" -> ScriptAction.PAGE_PARENT_REFRESH
        "page.parent.reload" -> ScriptAction.PAGE_PARENT_RELOAD
        else -> null
    }

    private fun performScriptAction(action: ScriptAction) {
        // openComponentScreen sets this extra when it starts a screen as a popup window.
        val isPopup = activity.intent.getBooleanExtra("openAsPopup", false)
        when (action) {
            // The interceptor may handle back or close itself; the activity is acted on only when
            // it declines.
            ScriptAction.PAGE_BACK -> if (!interceptor.handleScriptCloseAction(true)) {
                activity.onBackPressed()
            }
            ScriptAction.PAGE_CLOSE -> if (!interceptor.handleScriptCloseAction(true)) {
                activity.finish()
            }
            ScriptAction.PAGE_REFRESH, ScriptAction.PAGE_RELOAD -> {
                // The reload takes over the urls still to be opened.
                interceptor.performReloadAction(client.remainingOpenUrlList)
                return
            }
            // Outside a popup, dialog close does nothing and the queue moves on.
            ScriptAction.DIALOG_CLOSE, ScriptAction.DIALOG_CLOSE_ALL -> if (isPopup) {
                activity.finish()
            }
            ScriptAction.PAGE_PARENT_BACK, ScriptAction.PAGE_PARENT_CLOSE, ScriptAction.PAGE_PARENT_REFRESH,
            ScriptAction.PAGE_PARENT_RELOAD -> {
                // The screen that started this one receives RESULT_OK, whichever parent action was
                // asked for.
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            ScriptAction.PAGE_OPEN_URL -> {}
        }
        // After finish() the activity is finishing, so openRemainingUrls opens nothing and the
        // queue stays in the client.
        openRemainingUrls()
    }

    /**
     * Puts the next url and the html tag on the component and lets the interceptor reuse or load
     * the component. Otherwise it starts the activity chosen for the component type. Every outcome
     * goes on to openRemainingUrls, either directly or through handleComponentNotExistsCase.
     */
    fun openComponentScreen(openUrlInfo: OpenUrlInfo, component: ZCComponent, sectionList: List<ZCSection>?) {
        val windowType = openUrlInfo.windowType
        val nextUrl = openUrlInfo.zcNextUrlInfo
        if (!nextUrl.isNullOrEmpty()) {
            component.formZCNextUrl = nextUrl
            extras.putString("zc_NextUrl", nextUrl)
        }
        if (openUrlInfo.htmlTag != null) {
            component.zcHtmlTag = openUrlInfo.htmlTag
        }
        // A true result from either interceptor hook means the interceptor dealt with the
        // component, so no activity starts; the second hook is skipped when the first returns
        // true.
        if (interceptor.handleSameComponentLoadingIfSame(component, openUrlInfo.componentLoadingType) ||
                interceptor.handleOpenURLComponentLoading(component, windowType, extras, sectionList)) {
            openRemainingUrls()
            return
        }
        // A type with no activity is reported the same way as a missing component.
        val activityClass = ZCBaseUtil.chooseActivity(component.type)
        if (activityClass == null) {
            handleComponentNotExistsCase()
            return
        }
        val intent = Intent(activity, activityClass)
        intent.putExtras(extras)
        // The component is registered in a session, and only the session id goes in the intent.
        intent.putExtra("ZC_COMPONENT_SESSION_ID", ZCAppSessionManagement.createZCComponentSession(component).objSessionId)
        intent.putExtra("OpenUrl window type", windowType)
        // performScriptAction later reads this flag to let dialog close finish the screen.
        if (windowType == WindowType.POPUP_WINDOW) {
            intent.putExtra("openAsPopup", true)
        }
        // The interceptor may run the intent itself; only when it returns false is the screen
        // started here.
        if (!interceptor.handleOpenURLIntentExecution(intent, windowType, client.requestCode)) {
            startActivity(intent)
        }
        openRemainingUrls()
    }

    fun handleComponentNotExistsCase() {
        handleUnableToOpenUrl()
        openRemainingUrls()
    }

    private fun openExternalUrl(urlInfo: OpenUrlUtil.BaseUrlInfo) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlInfo.openUrlString))
        // BROWSABLE limits the match to activities that accept links from a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        if (interceptor.handleOpenURLIntentExecution(intent, urlInfo.windowType, client.requestCode)) {
            return
        }
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            handleUnableToOpenUrl()
        }
    }

    private fun startActivity(intent: Intent) {
        val fragment = client.fragment
        // -1 means no result is wanted. Otherwise an attached fragment starts the screen so that
        // its own onActivityResult gets the result, and the activity starts it when the fragment
        // is absent or detached.
        if (client.requestCode == -1) {
            activity.startActivity(intent)
        } else if (fragment != null && fragment.isAdded) {
            fragment.startActivityForResult(intent, client.requestCode)
        } else {
            activity.startActivityForResult(intent, client.requestCode)
        }
    }

    /** The callback, when given, decides what the user sees; without one an alert tells it. */
    private fun handleUnableToOpenUrl() {
        val callback = client.callback
        if (callback != null) {
            // A true return means the callback dealt with the case; on false, the callback's
            // fallback action runs.
            if (!callback.handleUnableToOpenUrl()) {
                callback.performActionIfUnableToOpenUrl()
            }
        } else if (!activity.isFinishing) {
            AlertDialog.Builder(activity)
                    .setMessage(R.string.commonerror_message_unabletoopenthespecifiedscreen)
                    .setPositiveButton(R.string.ui_label_ok, null)
                    .show()
        }
    }

    private fun openRemainingUrls() {
        val remaining = client.remainingOpenUrlList
        // Nothing runs when the queue is empty or the activity is finishing; in that case the
        // queue is left in the client.
        if (remaining.isEmpty() || activity.isFinishing) {
            return
        }
        // The client's list is replaced before a copy is handed on, so the urls being reopened are
        // no longer queued in it.
        client.remainingOpenUrlList = ArrayList()
        OpenUrlUtil.openUrl(activity, client.fragment, interceptor, null, remaining.toMutableList(),
                client.requestCode, htmlTag, client.callback)
    }
}
