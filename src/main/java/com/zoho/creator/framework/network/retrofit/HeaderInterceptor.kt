/*
 * Copies every entry of a header map onto each outgoing request before the request proceeds.
 */
package com.zoho.creator.framework.network.retrofit

import okhttp3.Interceptor
import okhttp3.Response
import java.util.HashMap

class HeaderInterceptor(private val headers: HashMap<String, String>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain):Response {
        val applicationNameNewRequest = chain.request().newBuilder()
        for (header in headers.keys){
            // addHeader appends, so a name already on the request ends up with two values.
            applicationNameNewRequest.addHeader(header, headers[header]!!)
        }
        return chain.proceed(applicationNameNewRequest.build())
    }
}
