/*
 * Builds a Retrofit instance whose OkHttp client adds default and caller headers to every request,
 * can use a custom TLS socket factory, and waits up to five minutes to connect, write and read.
 * Callers fill a Builder and then call build. build wraps the configured client in a
 * RetrofitConnection and returns its Retrofit, which has a scalars converter and the Creator
 * server base URL.
 */
package com.zoho.creator.framework.network.retrofit

import com.zoho.creator.framework.network.CustomSocketFactory
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.ZCURLNew
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import okhttp3.OkHttpClient
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.X509TrustManager

class RetrofitConnection private constructor(private val interceptorOkHttpClient : OkHttpClient) {

    class Builder() {
        private val headers = HashMap<String, String>()
        private var sslSocketFactory: CustomSocketFactory? = null
        private var trustManager: X509TrustManager? = null
        private var hostnameVerifier: HostnameVerifier?  = null
        private val interceptorOkHttpClientBuilder = OkHttpClient.Builder()

        init {
            // Defaults go in first, so a later addHeader with the same key overwrites a default.
            headers.addDefaultHeader()
        }

        fun addHeader(key: String, value: String) {
            headers[key] = value
        }

        fun setSSLSocketFactory(sslSocketFactory: CustomSocketFactory) {
            this.sslSocketFactory = sslSocketFactory
            // The cast throws ClassCastException if the factory's trust manager is not an
            // X509TrustManager.
            this.trustManager = sslSocketFactory.trustManager as X509TrustManager
        }

        fun build(): Retrofit {
            if (headers.size > 0) {
                // The interceptor keeps this same map rather than a copy, so headers added after
                // build still reach later requests.
                interceptorOkHttpClientBuilder.addInterceptor(HeaderInterceptor(headers))
            }
            hostnameVerifier?.let {
                interceptorOkHttpClientBuilder.hostnameVerifier(it)
            }
            sslSocketFactory?.run {
                // OkHttp takes the socket factory and trust manager together, so the TLS setup is
                // skipped unless both are set.
                this@Builder.trustManager?.let { interceptorOkHttpClientBuilder.sslSocketFactory(sslSocketFactory!!, it) }
            }
            interceptorOkHttpClientBuilder.connectTimeout(5, TimeUnit.MINUTES)
            interceptorOkHttpClientBuilder.writeTimeout(5, TimeUnit.MINUTES)
            interceptorOkHttpClientBuilder.readTimeout(5, TimeUnit.MINUTES)
            return  RetrofitConnection(interceptorOkHttpClientBuilder.build()).retrofit
        }
        
        private fun HashMap<String, String>.addDefaultHeader():HashMap<String, String> {
            putAll(NetworkUtil.getDefaultHeaders())
            return this
        }
    }

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .addConverterFactory(ScalarsConverterFactory.create())
            .client(interceptorOkHttpClient)
            .baseUrl(ZCURLNew.getCreatorServerURL())
            .build()
    }

    companion object
}
