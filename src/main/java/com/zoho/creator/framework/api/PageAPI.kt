package com.zoho.creator.framework.api

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.page.jswidget.ZCJSWidgetRequestTask
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZCURLNew
import org.json.JSONArray
import java.net.URLDecoder

object PageAPI {

    private fun getPageBaseURL(component: ZCComponent): String {
        return ZCURLNew.getComponentBaseURL(component.appOwner, component.appLinkName, "page", component.componentLinkName)
    }

    private fun pageURLPair(component: ZCComponent, path: String, params: List<BasicNameValuePair>?): URLPair {
        val nvPair = ArrayList<BasicNameValuePair>()
        if (params != null) {
            nvPair.addAll(params)
        }
        return ZCURLNew.urlPair(getPageBaseURL(component) + path, nvPair, ZCURLNew.getHeadersForComponent(component))
    }

    /**
     * A request a JS widget of the page makes: the widget's base URL (the creator server when
     * empty) plus its path, its "a=1&b=2" parameters split into pairs, and the page's headers.
     * The HTTP method is the task's own.
     */
    @JvmStatic
    fun getURLForJSWidgetRequest(pageComponent: ZCComponent, task: ZCJSWidgetRequestTask): URLPair {
        val baseUrl = if (task.baseUrl.isNullOrEmpty()) ZCURL.creatorServerURL else task.baseUrl
        val path = task.requestPath ?: ""
        val params = ArrayList<BasicNameValuePair>()
        val urlParams = task.urlParams
        if (!urlParams.isNullOrEmpty()) {
            for (param in urlParams.split("&")) {
                if (param.isEmpty()) continue
                val index = param.indexOf('=')
                if (index < 0) {
                    params.add(BasicNameValuePair(decode(param), ""))
                } else {
                    params.add(BasicNameValuePair(decode(param.substring(0, index)), decode(param.substring(index + 1))))
                }
            }
        }
        return ZCURLNew.urlPair(baseUrl + path, params, ZCURLNew.getHeadersForComponent(pageComponent))
    }

    private fun decode(value: String): String {
        return try {
            URLDecoder.decode(value, "UTF-8")
        } catch (e: IllegalArgumentException) {
            value
        }
    }

    object V2 {

        /** GET: the page's content, HTML or ZML, with the page's query parameters. */
        @JvmStatic
        fun getPageURL(component: ZCComponent, params: List<BasicNameValuePair>?): URLPair {
            return pageURLPair(component, "", params)
        }

        /** GET (param elementIds "[a, b]"): the ZML of the given elements of a page. */
        @JvmStatic
        fun getUpdatedZMLFetchURL(component: ZCComponent, params: List<BasicNameValuePair>?): URLPair {
            return pageURLPair(component, "/zml", params)
        }

        /** POST (form params function_name, param_bean_id, param_value): runs a page function. */
        @JvmStatic
        fun getExecuteFunctionURLForZMLPage(component: ZCComponent, functionName: String?, paramBeanId: String?, paramValue: String?): URLPair {
            val params = ArrayList<BasicNameValuePair>()
            params.add(BasicNameValuePair("function_name", functionName ?: ""))
            if (paramBeanId != null) {
                params.add(BasicNameValuePair("param_bean_id", paramBeanId))
            }
            if (paramValue != null) {
                params.add(BasicNameValuePair("param_value", paramValue))
            }
            return pageURLPair(component, "/function", params)
        }

        /** GET: an image of the application's library that the page shows. */
        @JvmStatic
        fun getMyLibraryImageSourceDownloadUrlForPage(component: ZCComponent, fileName: String): URLPair {
            return pageURLPair(component, "/library/" + ZCURL.encodePathSegment(fileName), null)
        }

        /** GET (param listOfIds, a JSON array): display data of external elements of a page. */
        @JvmStatic
        fun getExternalDataURLForZMLPage(component: ZCComponent, params: List<BasicNameValuePair>?): URLPair {
            return pageURLPair(component, "/externaldata", params)
        }

        /** GET: an AR model file of the page. */
        @JvmStatic
        fun getARModelDownloadURL(component: ZCComponent, modelFileKey: String): URLPair {
            return pageURLPair(component, "/ar/model/" + ZCURL.encodePathSegment(modelFileKey), null)
        }

        /** GET (param arset_ids, a JSON array): the marker images of AR sets. */
        @JvmStatic
        fun getARMarkersDownloadUrl(component: ZCComponent, arSetIds: List<String>?): URLPair {
            return pageURLPair(component, "/ar/markers", arSetIdParams(arSetIds))
        }

        /** GET (param arset_ids, a JSON array): details of AR sets (JSONParserNew.parseARSets). */
        @JvmStatic
        fun getARSetsDetailUrl(component: ZCComponent, arSetIds: List<String>?): URLPair {
            return pageURLPair(component, "/ar/sets", arSetIdParams(arSetIds))
        }

        private fun arSetIdParams(arSetIds: List<String>?): List<BasicNameValuePair> {
            val array = JSONArray()
            arSetIds?.forEach { array.put(it) }
            return listOf(BasicNameValuePair("arset_ids", array.toString()))
        }
    }
}
