/*
 * Sends a string request body to a Creator URL by POST or PATCH, or fetches one by GET, from
 * suspending callers. Each method hands NetworkConnectionManager.postUrl the URL pair and action,
 * plus a lambda that takes a service and the resolved action URL and issues the chosen verb
 * through apiMethod.
 */
package com.zoho.creator.framework.network

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.network.retrofit.NetworkConnectionManager
import com.zoho.creator.framework.network.retrofit.extensions.apiMethod
import com.zoho.creator.framework.utils.URLPair

object NetworkUtilRetroFit {
    @Throws(ZCException::class)
    suspend fun postUrlUsingPOSTMethod(urlPair: URLPair, action: String, request: String): PostURLResponse {
        val postURLResponse: PostURLResponse = NetworkConnectionManager.postUrl(urlPair, action) { service, actionURL ->
            service.apiMethod().post(actionURL, request)
        }
        return postURLResponse
    }

    @Throws(ZCException::class)
    suspend fun postUrlUsingPATCHMethod(urlPair: URLPair, action: String, request: String) : PostURLResponse {
        return  NetworkConnectionManager.postUrl(urlPair, action) { service, actionURL ->
            service.apiMethod().patch(actionURL, request)
        }
    }

    @Throws(ZCException::class)
    suspend fun postUrlUsingGETMethod(urlPair: URLPair, action: String): String {
        val getURLResponse = NetworkConnectionManager.postUrl(urlPair, action) { service, actionURL ->
            service.apiMethod().get(actionURL)
        }
        // GET returns only the body text, so the status code and headers in PostURLResponse are
        // dropped here.
        return getURLResponse.response
    }

}
