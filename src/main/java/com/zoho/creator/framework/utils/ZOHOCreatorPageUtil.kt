/*
 * Fetches the server-side content behind page components: HTML frames, ZML markup, refreshed ZML
 * for chosen elements, function results, external display data and AR set details. It also relays
 * JS widget network requests. Each fetch builds a URL pair through PageAPI or ZCURLNew, sends it
 * with NetworkUtil, then returns the raw text or hands it to a parser. For the "medilog" app
 * owner, several fetches add a zc_deviceinfo=Android query parameter unless
 * isDeviceInfoAddedToPageUrl finds one already there. Some helpers only build and return a URL
 * pair without any network call.
 */
package com.zoho.creator.framework.utils

import android.util.Base64
import android.util.Base64OutputStream
import com.zoho.creator.framework.api.PageAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.page.ZCCustomFunctionResponse
import com.zoho.creator.framework.model.components.page.ZCHtmlView
import com.zoho.creator.framework.model.components.page.jswidget.ZCJSWidgetRequestTask
import com.zoho.creator.framework.model.components.page.jswidget.ZCJSWidgetResponse
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.network.PostURLResponse
import com.zoho.creator.framework.network.URLConnectionListener
import com.zoho.creator.framework.utils.constants.APIHeaderConstants
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.util.Arrays

object ZOHOCreatorPageUtil {

    @Throws(ZCException::class)
    suspend fun getHtmlView(component: ZCComponent): ZCHtmlView? {
        // Non-page components are rejected with code 2 before any URL is built or request sent.
        if (component.type != ZCComponentType.PAGE) {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2,
                ZOHOCreator.getResourceString().getString("trying_to_fetch_view_details_but_not_a_view")
            )
        }

        val items = ZOHOCreator.getQueryStringParams(component.queryString)
        // The device-info parameter is added only for this owner, and only when the list has no
        // zc_deviceinfo entry yet, so it appears at most once.
        if (component.appOwner == "medilog" && !isDeviceInfoAddedToPageUrl(items)) {
            items!!.add(BasicNameValuePair("zc_deviceinfo", "Android"))
        }

        val urlPair = PageAPI.V2.getPageURL(component, items)
        val pageResponse = NetworkUtil.postURLUsingGETMethod(urlPair!!, "Html Page content fetch api")
        val htmlFrame = XMLParserKt.getHTMLContentForPage(pageResponse)

        // A missing view is detected from this text in the extracted HTML, not from a status code,
        // and becomes a code 7 exception that carries the URL and parameters.
        if (htmlFrame.contains("There is no such view in")) {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                7,
                ZOHOCreator.getResourceString().getString("error_unable_to_get") + ZOHOCreator.getURLStringForException(urlPair.url, items)
            ).setApiDetails("Fetch html page", urlPair.zcApi)
        }

        // The type was compared to PAGE above, so it is non-null here.
        return ZCHtmlView(
            component.appOwner, component.appLinkName, component.type!!,
            component.componentName, component.componentLinkName, htmlFrame
        )
    }

    /**
     * Returns the raw ZML text; caching to the component's page file happens only after the
     * emptiness check, so an empty response is never written.
     */
    @Throws(ZCException::class)
    suspend fun getZMLStringForPage(component: ZCComponent, cacheToFile: Boolean): String {

        val items = ZOHOCreator.getQueryStringParams(component.queryString)
        if (component.appOwner == "medilog" && !isDeviceInfoAddedToPageUrl(items)) {
            items!!.add(BasicNameValuePair("zc_deviceinfo", "Android"))
        }

        val fetchUrlPair = PageAPI.V2.getPageURL(component, items)
        val resp = NetworkUtil.postURLUsingGETMethod(fetchUrlPair!!, "Page content fetch api")

        // An empty body is treated as a failure (code 2) rather than an empty page.
        if (resp.isEmpty()) {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2,
                "\nEmpty ZML response \n" + ZOHOCreator.getURLStringForException(fetchUrlPair.getUrl(), fetchUrlPair.nvPair)
            ).setApiDetails("Fetch ZML page", fetchUrlPair.zcApi)
        }

        if (cacheToFile) {
            val pageFile = ZOHOCreator.getFileToCachePage(component)
            ZOHOCreator.writeResponseToFile(resp, pageFile)
        }
        return resp
    }

    //  START :: Code related with ZMLView
    @Throws(ZCException::class)
    suspend fun getUpdatedZMLForElements(pageComponent: ZCComponent?, relatedElementsIds: Array<String>?): String {
        // A null component or null id array gives an empty string with no request made.
        val zmlData = ""
        if (pageComponent == null || relatedElementsIds == null) {
            return zmlData
        }

        val tempList = ZOHOCreator.getQueryStringParams(pageComponent.queryString)
        if (pageComponent.appOwner == "medilog" && !isDeviceInfoAddedToPageUrl(tempList)) {
            tempList!!.add(BasicNameValuePair("zc_deviceinfo", "Android"))
        }

        // Arrays.toString gives a bracketed, comma-separated form, e.g. ids a and b become "[a,
        // b]", sent as the elementIds parameter.
        val arrayString = Arrays.toString(relatedElementsIds)
        tempList!!.add(BasicNameValuePair("elementIds", arrayString))

        // URL Calling
        val pageUrlPair = PageAPI.V2.getUpdatedZMLFetchURL(pageComponent, tempList)
        val zmlDataResp = NetworkUtil.postURLUsingGETMethod(pageUrlPair!!, "Get updated XML for Page")
        if (zmlDataResp.isEmpty()) {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2,
                "\nError occurred while fetching updated ZML response for related elements\n" +
                        ZOHOCreator.getURLStringForException(pageUrlPair.getUrl(), pageUrlPair.nvPair)
            ).setApiDetails("Fetch updated ZML page", pageUrlPair.zcApi)
        }
        return zmlDataResp
    }
    //  END :: Code related with ZMLView

    @Throws(ZCException::class)
    suspend fun executePageFunction(pageComponent: ZCComponent, functionName: String?, paramBeanId: String?, paramValue: String?): ZCCustomFunctionResponse? {
        // Unlike the page fetches, this sends the pair's URL, name-value parameters and headers
        // through NetworkUtil.postURL, and the reply is parsed into function return values.
        val executeFunctionURLPair = PageAPI.V2.getExecuteFunctionURLForZMLPage(pageComponent, functionName, paramBeanId, paramValue)
        val ebResp = NetworkUtil.postURL(executeFunctionURLPair!!.url, executeFunctionURLPair.nvPair, executeFunctionURLPair.headers)
        return JSONParserKt.parseForZMLFunctionReturnValues(ebResp)
    }

    fun getMyLibraryImageSourceDownloadUrlPairForPage(zcComponent: ZCComponent, fileName: String): URLPair? {
        return PageAPI.V2.getMyLibraryImageSourceDownloadUrlForPage(zcComponent, fileName)
    }

    /**
     * Linear scan by parameter name; a null list counts as not added.
     */
    private fun isDeviceInfoAddedToPageUrl(items: List<BasicNameValuePair>?): Boolean {
        if (items == null) return false

        var i = 0
        val iSize = items.size
        while (i < iSize) {
            if (items[i].getName() == "zc_deviceinfo") return true
            i++
        }
        return false
    }

    /**
     * Picks one of three network paths by request type, then wraps the outcome in a
     * ZCJSWidgetResponse. With no response at all, the result is ("", 0).
     */
    suspend fun getResponseForJsWidgetRequest(pageComponent: ZCComponent, task: ZCJSWidgetRequestTask): ZCJSWidgetResponse? {
        var urlResponse: PostURLResponse? = null
        try {
            val urlPair = PageAPI.getURLForJSWidgetRequest(pageComponent, task)
            when (task.requestType) {
                ZCJSWidgetRequestTask.RequestType.DOWNLOAD -> {
                    // Downloaded bytes pass through the Base64 encoder into this buffer. The
                    // listener writes the data URI prefix straight into the buffer, bypassing the
                    // encoder, so the prefix stays plain text.
                    val outputStream = ByteArrayOutputStream()
                    val base64Outputstream = Base64OutputStream(outputStream, Base64.NO_WRAP)
                    urlResponse = NetworkUtil.downloadFile(urlPair!!,
                        base64Outputstream, URLConnectionListener { urlConnection ->
                            // Prefix the base64 payload with a data URI header built from the content type
                            val contentType = urlConnection.contentType
                            // The media type is the text before the first ';'. For example,
                            // "text/plain; charset=utf-8" gives the prefix
                            // "data:text/plain;base64,". With no ';', the whole content type is
                            // used. With ';' first, the media type is left empty: "data:;base64,".
                            val index = contentType?.indexOf(";") ?: -1
                            var mimiTypePart = ""
                            if (index > 0 && contentType != null) {
                                mimiTypePart = contentType.substring(0, index)
                            } else if (index < 0 && contentType != null) {
                                mimiTypePart = contentType
                            }
                            outputStream.write("data:$mimiTypePart;base64,".toByteArray())
                        })

                    // Only a 200 download replaces the response with the buffered data URI text;
                    // other statuses keep whatever NetworkUtil returned.
                    if (urlResponse!!.statusCode == 200) {
                        urlResponse!!.response = outputStream.toString()
                    }
                }
                ZCJSWidgetRequestTask.RequestType.UPLOAD -> {
                    val fileInputStream = task.fileInputStream
                    // Without an input stream no upload is attempted, urlResponse stays null and
                    // the caller gets ("", 0).
                    if (fileInputStream != null) {
                        urlResponse = NetworkUtil.uploadFile(urlPair, fileInputStream, task.fileName)
                    }
                }
                else -> urlResponse = NetworkUtil.postUrlHttpMethod(urlPair, "Js widget request api", task.method, task.requestBody, false)
            }
        } catch (e: ZCException) {
            // A type 1 exception becomes an empty response with status -1. Any other ZCException
            // is caught and not rethrown, leaving urlResponse as it was, possibly null.
            if (e.type == 1) {
                urlResponse = PostURLResponse("", -1, null)
            }
        }

        var jsWidgetResponse = ZCJSWidgetResponse("", 0)
        if (urlResponse != null) {
            var resp = urlResponse.response
            // Successful non-download bodies are base64 encoded here; download bodies are already
            // encoded, and non-200 bodies are passed on unchanged.
            if (urlResponse.statusCode == 200 && task.requestType != ZCJSWidgetRequestTask.RequestType.DOWNLOAD) {
                resp = ZOHOCreator.getBase64EncodedString(urlResponse.response, Base64.NO_WRAP)
            }
            jsWidgetResponse = ZCJSWidgetResponse(resp, urlResponse.statusCode)
        }
        return jsWidgetResponse
    }

    @Throws(ZCException::class)
    suspend fun getDisplayDataForPage(pageComponent: ZCComponent?, listOfIds: List<String>?): String? {
        var resp: String? = null
        // A null component or null or empty id list returns null without a request.
        if (pageComponent != null && listOfIds != null && !listOfIds.isEmpty()) {
            val items = ArrayList<BasicNameValuePair>()
            val array = JSONArray()
            for (id in listOfIds) {
                array.put(id)
            }

            // Ids are sent as one JSON array string, e.g. a and b become ["a","b"], under the
            // listOfIds parameter.
            items.add(BasicNameValuePair("listOfIds", array.toString()))
            val executeFunctionURLPair = PageAPI.V2.getExternalDataURLForZMLPage(pageComponent, items)
            resp = NetworkUtil.postURLUsingGETMethod(executeFunctionURLPair!!, "External page data fetch api")
        }
        return resp
    }

    //  START :: Code related with ZMLView
    fun getARModelDownloadUrl(zcComponent: ZCComponent, modelFileKey: String): URLPair? {
        return PageAPI.V2.getARModelDownloadURL(zcComponent, modelFileKey)
    }

    /**
     * All AR set ids go into a single URL pair; the list is handed to PageAPI unchanged.
     */
    fun getARMarkerDownloadUrl(zcComponent: ZCComponent, arSetIds: MutableList<String>): URLPair? {
        return PageAPI.V2.getARMarkersDownloadUrl(zcComponent, arSetIds)
    }

    @Throws(ZCException::class)
    suspend fun getARSetDetails(pageComponent: ZCComponent, arSetIds: MutableList<String>?): ArrayList<ARSet>? {
        // The reply is parsed by JSONParserNew.parseARSets into ARSet objects.
        val urlPair = PageAPI.V2.getARSetsDetailUrl(pageComponent, arSetIds)
        val resp = NetworkUtil.postURLUsingGETMethod(urlPair!!, "Get updated XML for Page")
        return JSONParserNew.parseARSets(resp)
    }
    //  END :: Code related with ZMLView

    fun getStratusDownloadUrlForARModel(zcComponent: ZCComponent, resourceId: String?): URLPair? {
        // A null, empty or whitespace-only resource id yields no URL pair.
        return if (resourceId.isNullOrBlank()) null
        else {
            // The header JSON describes the page context: module, owner, app and page link names,
            // plus the environment value mapped from the app's current environment. It is passed
            // to ZCURLNew as a string alongside the resource id.
            val headerObject = JSONObject()
            headerObject.put("module", "pages")
            headerObject.put("sharedBy", zcComponent.appOwner)
            headerObject.put("applinkname", zcComponent.appLinkName)
            headerObject.put("pagelinkname", zcComponent.componentLinkName)
            headerObject.put("environment", APIHeaderConstants.ZCEnvironmentValues.getValue(zcComponent.zcApp.currentEnvironment))
            ZCURLNew.getStratusDownloadUrlForARModel(resourceId, headerObject.toString())
        }
    }
}
