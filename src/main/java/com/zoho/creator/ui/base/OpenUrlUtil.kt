/*
 * Turns requests to open URLs into one URL to open now plus a queue of the rest, and gives the
 * chosen URL to DefaultOpenUrlHandler. Every public openUrl overload funnels into the
 * callback-taking overload: it expands hash URLs, picks one URL, lets the
 * OpenUrlInterceptorDelegate consume some, and returns an OpenUrlActionResult status.
 * internalOpenUrl packs the per-call state into an OpenUrlClientHelper before handing off. The
 * object also holds the parsed-URL model types. Its helpers build Creator URLs for applications,
 * components and records, and turn loose strings into absolute Uri values.
 */
package com.zoho.creator.ui.base

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.ZCOpenUrl.WindowType
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptorDelegate

object OpenUrlUtil {
    /**
     * Per-call state that internalOpenUrl fills in and passes to DefaultOpenUrlHandler as its
     * client: the fragment, the request code, the URLs still waiting after the current one, the
     * callback, and whether the previously loaded form stores offline.
     */
    class OpenUrlClientHelper(
        val activity: AppCompatActivity,
    ) {
        var fragment: Fragment? = null
        var requestCode = -1
        /**
         * Starts empty and is replaced by internalOpenUrl with the leftover list of a batch, or
         * with a new empty list for a single URL.
         */
        var remainingOpenUrlList: List<ZCOpenUrl> = ArrayList()
        var isPreviousFormIsOfflineCapable = false
        val isReloadFormAfterPrint = false
        var callback: Callback? = null
        val zohoUser: ZOHOUser?
            get() = null
    }

    object QueryParams

    enum class ComponentAction {
        NONE, RECORD_SUMMARY, REPORT_PDF, REPORT_PRINT, EXPORT
    }

    abstract class BaseUrlInfo(
        val openUrlString: String, var windowType: WindowType
    )

    open class UnHandledUrl(openUrlString: String, windowType: WindowType) :
        BaseUrlInfo(openUrlString, windowType)

    class MobileImageDownloadUrl(openUrlString: String, windowType: WindowType) :
        BaseUrlInfo(openUrlString, windowType)

    class ImageDownloadUrl(
        openUrlString: String, windowType: WindowType, val fileName: String,
        val headers: Map<String, String>?,
    ) : BaseUrlInfo(openUrlString, windowType)

    /**
     * Holds the fields parsed out of one URL. Fields that parsing does not set keep their
     * defaults, such as PRODUCTION, UNKNOWN and ComponentAction.NONE.
     */
    class OpenUrlInfo(openUrlString: String, windowType: WindowType) :
        BaseUrlInfo(openUrlString, windowType) {
        var scheme: String? = null
        var host: String? = null
        var appOwnerName: String = ""
        var environment: ZCEnvironment = ZCEnvironment.PRODUCTION
        var appLinkName: String = ""
        var componentLinkName: String? = ""
        var componentType: ZCComponentType = ZCComponentType.UNKNOWN
        var componentLoadingType: Int = 1
        var componentAction: ComponentAction = ComponentAction.NONE
        var queryString: String? = ""

        /**
         * It indicates whether the parsed url contains section params or not
         */
        var isSectionUrl: Boolean = false

        /**
         * It indicates whether the parsed url is a form url used for record edit or not
         */
        var isRecordEditUrl: Boolean = false

        /**
         * It holds the zcNext url info
         */
        var zcNextUrlInfo: String? = ""

        /**
         * If this open url is scheduled to open, it will give the html tag
         */
        var htmlTag: ZCHtmlTag? = null

        /**
         * It holds the sripting action such as back, close, dialog close etc
         */
        var scriptAction: ScriptAction? = null

        /**
         * It holds the sripting action open url
         */
        var scriptActionURL: ZCOpenUrl? = null

        /**
         * It holds the Pdf size in the url
         */
        var pdfSize: String? = null

        var exportAction: String? = null

        /**
         * It holds the Pdf orientation in the url
         */
        var pdfOrientation: String? = null

        var fileName: String? = null
        /**
         * Built on first access from appOwnerName, appLinkName and environment as they are at that
         * moment. Later changes to those fields do not reach the cached ZCApplication.
         */
        val zcApp: ZCApplication by lazy { getZCApplicationFromOpenUrlInfo(this) }
    }

    enum class ScriptAction {
        PAGE_BACK, PAGE_CLOSE, PAGE_REFRESH, PAGE_RELOAD, DIALOG_CLOSE, DIALOG_CLOSE_ALL, PAGE_PARENT_BACK, PAGE_PARENT_CLOSE, PAGE_PARENT_REFRESH, PAGE_PARENT_RELOAD, PAGE_OPEN_URL
    }

    /**
     * Wraps a raw string into a ZCOpenUrl. A null or empty string becomes null, so the call can
     * still run a non-empty openUrlList or else return NOT_FOUND.
     */
    fun openUrl(
        activity: AppCompatActivity,
        fragment: Fragment?,
        urlString: String?,
        windowType: WindowType?,
        windowName: String?,
        openUrlList: MutableList<ZCOpenUrl>?,
        requestCode: Int,
        htmlTag: ZCHtmlTag? = null,
        useDefaultCallback: Boolean = false
    ): OpenUrlActionResult {
        val interceptorDelegate = OpenUrlInterceptorDelegate(activity, fragment)
        return openUrl(
            activity, fragment, interceptorDelegate,
            if (!urlString.isNullOrEmpty()) {
                // A missing window type defaults to NEW_WINDOW, and the window name is only passed
                // when it is non-empty.
                val type = windowType ?: ZCOpenUrl.WindowType.NEW_WINDOW
                val newOpenUrl = if (!windowName.isNullOrEmpty()) {
                    ZCOpenUrl(urlString, type, windowName)
                } else {
                    ZCOpenUrl(urlString, type)
                }
                // The URL is expanded here with the delegate's loaded component. The main overload
                // expands it again together with the batch.
                ZCBaseUtil.updateHashURLToFullURL(interceptorDelegate.loadedComponent, newOpenUrl)
                newOpenUrl
            } else {
                null
            },
            openUrlList, requestCode, htmlTag, useDefaultCallback
        )
    }

    /**
     * Creates a new OpenUrlInterceptorDelegate for each call, so no interceptor state carries over
     * between calls.
     */
    fun openUrl(
        activity: AppCompatActivity,
        fragment: Fragment?,
        openUrlInfo: ZCOpenUrl?,
        openUrlList: MutableList<ZCOpenUrl>?,
        requestCode: Int,
        htmlTag: ZCHtmlTag? = null,
        useDefaultCallback: Boolean = false
    ): OpenUrlActionResult = openUrl(
        activity, fragment,
        OpenUrlInterceptorDelegate(activity, fragment),
        openUrlInfo, openUrlList, requestCode, htmlTag, useDefaultCallback
    )

    /**
     * Resolves the Callback through ZCBaseUtil.getDefaultCallbackImpl, using useDefaultCallback to
     * choose it, then delegates to the main overload.
     */
    fun openUrl(
        activity: AppCompatActivity,
        fragment: Fragment?,
        interceptorDelegate: OpenUrlInterceptorDelegate,
        openUrlInfo: ZCOpenUrl?,
        openUrlList: MutableList<ZCOpenUrl>?,
        requestCode: Int,
        htmlTag: ZCHtmlTag? = null,
        useDefaultCallback: Boolean = false
    ) = openUrl(
        activity, fragment, interceptorDelegate, openUrlInfo,
        openUrlList, requestCode, htmlTag,
        ZCBaseUtil.getDefaultCallbackImpl(
            activity,
            fragment,
            useDefaultCallback
        )
    )

    /**
     * Main entry point. With a non-empty list it picks the URL to open and passes the filtered
     * remainder along as the pending queue. With no list it opens openUrlInfo alone. It returns
     * SCHEDULED once a URL is handed on, URLS_EXECUTED_IN_IFRAME when the interceptor consumed
     * everything, and NOT_FOUND otherwise.
     */
    fun openUrl(
        activity: AppCompatActivity,
        fragment: Fragment?,
        interceptorDelegate: OpenUrlInterceptorDelegate,
        openUrlInfo: ZCOpenUrl?,
        openUrlList: MutableList<ZCOpenUrl>?,
        requestCode: Int,
        htmlTag: ZCHtmlTag? = null,
        callback: Callback?
    ): OpenUrlActionResult {
        val component = interceptorDelegate.loadedComponent
        if (!openUrlList.isNullOrEmpty()) {
            // The check uses ZCOpenUrl equality, so an equal entry already in the list is not
            // added twice. A new entry goes to the front, ahead of the queued ones.
            if (openUrlInfo != null && !openUrlList.contains(openUrlInfo)) {
                openUrlList.add(0, openUrlInfo)
            }
            // The caller's list is copied and then cleared, so the caller sees it as consumed.
            // Only the local copy is worked on from here.
            val internalOpenUrlList = openUrlList.toMutableList()
            openUrlList.clear()
            val isInitialListEmpty = internalOpenUrlList.isEmpty()
            for (openUrl in internalOpenUrlList) {
                ZCBaseUtil.updateHashURLToFullURL(component, openUrl)
            }
            var openUrlFromList: ZCOpenUrl? = null
            // Scans from the end for the last SAME_WINDOW or PARENT_WINDOW entry and takes it out
            // of the list. For example, [N1 NEW, S1 SAME, I1 IFRAME, S2 SAME] picks S2 and leaves
            // [N1, S1, I1].
            var index = internalOpenUrlList.size - 1
            loop@ while (index >= 0) {
                val openUrl = internalOpenUrlList[index]
                when (openUrl.openUrlWindowType) {
                    WindowType.SAME_WINDOW -> {
                        openUrlFromList = openUrl
                        internalOpenUrlList.removeAt(index)
                        break@loop
                    }

                    WindowType.PARENT_WINDOW -> {
                        openUrlFromList = openUrl
                        internalOpenUrlList.removeAt(index)
                        break@loop
                    }

                    else -> {

                    }
                }
                index--
            }

            // The interceptor gets the remaining URLs first, and only what it returns goes on to
            // the de-duplication below.
            val filteredList = interceptorDelegate.handleOpenUrlList(internalOpenUrlList).toMutableList()
            if (filteredList.isNotEmpty()) {
                val iFrameHashMap = linkedSetOf<String>()
                var newWindowOpenUrl: ZCOpenUrl? = null
                // The list is walked through its reversed view, so later entries are seen first
                // and win. Every SAME and PARENT entry is dropped. Successive NEW_WINDOW entries
                // are kept, but only the last non-successive one survives. Only the last IFRAME
                // entry per window name survives. For example, [N1, Ia(x), N2, Ib(x)] becomes [N2,
                // Ib(x)].
                filteredList.asReversed().removeAll {
                    when (it.openUrlWindowType) {
                        WindowType.SAME_WINDOW -> {
                            true
                        }

                        WindowType.PARENT_WINDOW -> {
                            true
                        }

                        WindowType.NEW_WINDOW -> {
                            if (it.isSuccessive) {
                                false
                            } else if (newWindowOpenUrl == null) {
                                newWindowOpenUrl = it
                                false
                            } else {
                                true
                            }
                        }

                        WindowType.IFRAME -> {
                            if (iFrameHashMap.contains(it.openUrlWindowName)) {
                                true
                            } else {
                                iFrameHashMap.add(it.openUrlWindowName)
                                false
                            }
                        }

                        else -> {
                            false
                        }
                    }
                }
            }

            // The SAME or PARENT URL found by the backward scan takes priority. Otherwise the
            // first surviving entry is opened and the rest stay queued.
            val openUrl = if (openUrlFromList == null) {
                if (!filteredList.isEmpty()) {
                    filteredList.removeFirst()
                } else {
                    null
                }
            } else {
                openUrlFromList
            }

            if (openUrl == null) {
                // This path is taken only when nothing at all is left to open.
                return if (filteredList.isEmpty() && !isInitialListEmpty) {
                    OpenUrlActionResult(OpenUrlActionResult.Status.URLS_EXECUTED_IN_IFRAME)
                } else {
                    OpenUrlActionResult(OpenUrlActionResult.Status.NOT_FOUND)
                }
            }

            // The surviving list becomes the helper's remainingOpenUrlList, so the handler can
            // continue with those URLs after the current one.
            internalOpenUrl(
                activity,
                fragment,
                interceptorDelegate,
                openUrl,
                filteredList,
                requestCode,
                htmlTag,
                callback
            )
            return OpenUrlActionResult(OpenUrlActionResult.Status.SCHEDULED)

        } else {
            // Single-URL path. The URL is expanded first, then offered to the interceptor, and
            // only opened here if the interceptor does not handle it.
            if (openUrlInfo != null) {
                ZCBaseUtil.updateHashURLToFullURL(component, openUrlInfo)
                return if (interceptorDelegate.handleOpenUrl(openUrlInfo)) {
                    OpenUrlActionResult(OpenUrlActionResult.Status.URLS_EXECUTED_IN_IFRAME)
                } else {
                    internalOpenUrl(
                        activity,
                        fragment,
                        interceptorDelegate,
                        openUrlInfo,
                        null,
                        requestCode,
                        htmlTag,
                        callback
                    )
                    OpenUrlActionResult(OpenUrlActionResult.Status.SCHEDULED)
                }
            } else {
                return OpenUrlActionResult(OpenUrlActionResult.Status.NOT_FOUND)
            }
        }
    }

    private fun internalOpenUrl(
        activity: AppCompatActivity, fragment: Fragment?,
        interceptorDelegate: OpenUrlInterceptorDelegate,
        openUrl: ZCOpenUrl, openUrlList: MutableList<ZCOpenUrl>?,
        requestCode: Int, htmlTag: ZCHtmlTag? = null, callback: Callback?
    ) {
        // A URL with an empty value is dropped without creating a handler.
        if (openUrl.openUrlValue.isEmpty()) {
            return
        }

        val helper = OpenUrlClientHelper(activity)
        helper.fragment = fragment
        helper.requestCode = requestCode
        helper.remainingOpenUrlList = openUrlList ?: ArrayList()
        helper.callback = callback

        val existingComponent = interceptorDelegate.loadedComponent
        // The offline flag is copied only when the loaded component is a FORM; in every other case
        // it stays false.
        if (existingComponent != null && existingComponent.type == ZCComponentType.FORM) {
            helper.isPreviousFormIsOfflineCapable =
                existingComponent.shouldStoredInOffline
        }

        // The handler gets the delegate's loaded application and the delegate itself as
        // interceptor, so it parses against the same context used for the hash expansion.
        val handler = DefaultOpenUrlHandler(
            loadedApplication = interceptorDelegate.loadedApplication,
            client = helper,
            interceptor = interceptorDelegate,
            htmlTag = htmlTag
        )

        handler.parse(openUrl)
    }

    /**
     * The display name is derived from the link name. The environment is set after construction
     * because the constructor does not take it.
     */
    fun getZCApplicationFromOpenUrlInfo(openUrlInfo: OpenUrlInfo): ZCApplication {
        val zcApp = ZCApplication(
            openUrlInfo.appOwnerName,
            ZCBaseUtil.getDisplayNameFromLinkName(openUrlInfo.appLinkName),
            openUrlInfo.appLinkName, false, null
        )
        zcApp.currentEnvironment = openUrlInfo.environment
        return zcApp
    }

    /**
     * Matches exact, case-sensitive strings. Any other value, including "Stage", maps to
     * PRODUCTION.
     */
    fun getEnvironmentEnumFromStringInUrl(envStr: String): ZCEnvironment = when {
        (envStr == "stage") -> ZCEnvironment.STAGE
        (envStr == "development") -> ZCEnvironment.DEVELOPMENT
        else -> ZCEnvironment.PRODUCTION
    }

    /**
     * Always uses the https scheme, unlike resolveUrlString, which uses ZOHOCreator.getPrefix().
     */
    fun constructURLForApplication(application: ZCApplication): String {
        return "https://" + constructURLWithoutPrefixForApplication(application)
    }

    fun constructURLForComponent(zcComp: ZCComponent): String? {
        val optUrlWithoutPrefix = constructURLWithoutPrefixForComponent(zcComp) ?: return null
        return "https://$optUrlWithoutPrefix"
    }

    fun constructURLWithoutPrefixForApplication(application: ZCApplication): String {
        return ZOHOCreator.getCreatorServerDomain() + "/" + constructURLWithoutDomainForApplication(
            application
        )
    }

    fun constructURLWithoutPrefixForComponent(zcComp: ZCComponent): String? {
        val optUrlWithoutDomain = constructURLWithoutDomainForComponent(zcComp) ?: return null
        return ZOHOCreator.getCreatorServerDomain() + "/" + optUrlWithoutDomain
    }

    fun constructURLWithoutDomainForComponent(zcComp: ZCComponent): String? {
        // FORM is tested before the report and page checks. Any type not listed makes the whole
        // chain return null, and that null propagates through the WithoutPrefix and full-URL
        // builders.
        val componentRem: String = if (zcComp.type == ZCComponentType.FORM) {
            "#Form:" + zcComp.componentLinkName
        } else if (zcComp.isReportComponent) {
            "#Report:" + zcComp.componentLinkName
        } else if (zcComp.isPageComponent) {
            "#Page:" + zcComp.componentLinkName
        } else if (zcComp.type == ZCComponentType.APPROVALS_PENDING) {
            "#Approvals:Pending"
        } else if (zcComp.type == ZCComponentType.APPROVALS_COMPLETED) {
            "#Approvals:Completed"
        } else {
            return null
        }
        return constructURLWithoutDomainForApplication(zcComp.zCApp) + "/" + componentRem
    }

    /**
     * For example, owner "owner1", app "app1" in STAGE gives "owner1/environment/stage/app1", and
     * in PRODUCTION gives "owner1/app1".
     */
    fun constructURLWithoutDomainForApplication(application: ZCApplication): String {
        val appendEnv = getEnvironmentAdditionString(application.currentEnvironment)
        return application.appOwner + appendEnv + "/" + application.appLinkName
    }

    fun getEnvironmentAdditionString(env: ZCEnvironment): String = when (env) {
        ZCEnvironment.DEVELOPMENT -> "/environment/development"
        ZCEnvironment.STAGE -> "/environment/stage"
        ZCEnvironment.PRODUCTION -> ""
    }

    /**
     * Makes a loose URL string absolute: hash or path strings are joined to the Creator domain,
     * http and https URLs are kept, and strings without a scheme get https prepended.
     */
    private fun resolveUrlString(urlString: String): String {
        var resolvedUrlString = urlString
        when {
            // No slash is inserted, so "#Form:f1" becomes "<prefix>://<domain>#Form:f1" and
            // "/owner1/app1" becomes "<prefix>://<domain>/owner1/app1".
            resolvedUrlString.startsWith("#") || resolvedUrlString.startsWith("/") -> {
                val prefix = ZOHOCreator.getPrefix()
                resolvedUrlString =
                    prefix + "://" + ZOHOCreator.getCreatorServerDomain() + resolvedUrlString
            }

            resolvedUrlString.startsWith("http://") || resolvedUrlString.startsWith("https://") -> {

            }

            else -> {
                // A ':' preceded by any of these characters is not a scheme separator
                val hasNoScheme = urlString.indexOf(":").let { column ->
                    column == -1 || urlString.indexOfAny(
                        chars = arrayOf('/', '#', '?', '@', '=', '&').toCharArray()
                    ).let { index ->
                        index != -1 && index < column
                    }
                }

                if (hasNoScheme && (resolvedUrlString.contains(".") || resolvedUrlString.contains("/"))) {
                    resolvedUrlString = "https://$resolvedUrlString"
                }
            }
        }

        return resolvedUrlString
    }

    fun resolveUrl(urlString: String): Uri = Uri.parse(resolveUrlString(urlString))

    fun fixAndParseUrl(urlString: String): Uri = resolveUrl(urlString = urlString).let { url ->
        url.buildUpon().also { builder ->
            val hash = url.encodedFragment
            if (!hash.isNullOrEmpty()) {
                if (hash.contains("?")) {
                    val index = hash.indexOf("?")
                    // When '?' is the last character of the fragment, the query is left as it was,
                    // but the fragment is still cut at the '?'.
                    if ((hash.length > index + 1)) {
                        val query = hash.substring(index + 1)
                        builder.encodedQuery(query)
                    }
                    val url1 = hash.substring(0, index)
                    builder.encodedFragment(url1)
                }
            }
        }.build()
    }

    fun constructURLForRecord(zcComp: ZCComponent, recordId: String): String =
        getAppUrlForComponent(zcComp) + "/record-summary/" + zcComp.componentLinkName + "/" + recordId

    /**
     * Owner and link name come from the component itself, while the environment comes from its
     * zCApp.
     */
    private fun getAppUrlForComponent(component: ZCComponent) =
        "https://" + ZOHOCreator.getCreatorServerDomain() + "/" + component.appOwner + getEnvironmentAdditionString(
            component.zCApp.currentEnvironment
        ) + "/" + component.appLinkName

    /**
     * Passed unchanged from openUrl into OpenUrlClientHelper.callback, where DefaultOpenUrlHandler
     * can reach it through the client.
     */
    interface Callback {
        fun performActionIfUnableToOpenUrl()
        fun handleUnableToOpenUrl() : Boolean
        val asyncCallback: OpenUrlAsyncCallHandling.Callback?
        val imageCallback: ZCBaseUtil.DownloadImageCallback?
    }
}
