/*
 * Sends one HTTP request through a caller-supplied Retrofit call and turns the outcome into either
 * a PostURLResponse or a ZCException. postUrl records the API as last accessed and encodes the
 * URL. It then gets a Retrofit instance from retroFitConnection, which applies a host-bound socket
 * factory, the pair's headers and, for a signed-in user, an OAuth header. That instance and the
 * encoded URL go to the getResponse lambda, and the returned status and body are checked.
 * Transport failures are mapped to numeric ZCException codes, while coroutine cancellation passes
 * through unchanged.
 */
package com.zoho.creator.framework.network.retrofit

import android.net.Uri
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.network.CustomSocketFactory
import com.zoho.creator.framework.network.PostURLResponse
import com.zoho.creator.framework.network.ssl.ZCCertificateException
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator
import java.io.IOException
import java.io.InterruptedIOException
import java.net.UnknownHostException
import java.security.cert.CertificateException
import javax.net.ssl.SSLException
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Response
import retrofit2.Retrofit

object NetworkConnectionManager {

    /**
     * requestName, when given, replaces zcApi as the recorded API name and also selects the
     * special cases below. getResponse performs the actual call, so the HTTP method and parameters
     * are decided by the caller.
     */
    suspend fun postUrl(urlPairObj: URLPair, requestName: String?, getResponse: suspend (Retrofit, String) -> Response<String>): PostURLResponse {

        var requestResult: String = ""
        // Stays -1 if the call fails before any response arrives, and that -1 then appears in the
        // timeout error text.
        var statusCode: Int = -1

        try {
            ZOHOCreator.setLastAccessedZCAPI(ZCAPI(requestName ?: urlPairObj.zcApi, null, null, null, null, urlPairObj.zcApi))
            val urlOfPost = ZCURL.getEncodedURLString(urlPairObj)
            val retrofit = retroFitConnection(urlOfPost, urlPairObj)
            val response = getResponse(retrofit, urlOfPost)
            requestResult = response.body() ?: ""
            statusCode = response.code()
            // For a non-2xx response, Retrofit's body() is null, so the error body text replaces
            // the result and the common error parser below sees the server's message.
            if (!response.isSuccessful) {
                response.errorBody()?.let {
                    requestResult = it.string()
                }
            }
            // A 500 or 502 status throws straight away with a localized message, before the body
            // is parsed.
            if(statusCode == 500) {
                val errorMessage = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                throw ZCException(errorMessage,500)
            }else if (statusCode == 502) {
                val errorMessage = ZOHOCreator.getResourceString().getString("service_down_msg")
                throw ZCException(errorMessage, 502)
            } else if(statusCode == 204){
                // An empty "No Content" lookup response is treated as an empty JSON object
                if(requestName != null) {
                    if(requestName == "CRM V2 Lookup") {
                        if(requestResult.isEmpty()){
                            requestResult = "{}"
                        }
                    }
                }
            }
            // Every result except JS widget requests goes through the common API error parser,
            // which may throw for an error payload even when the status code is 2xx.
            if(requestName != "Js widget request api") {
                JSONParserKt.parseCommonAPIErrorResponseAndThrowException(requestResult)
            }
        } catch (e: InterruptedIOException) {
            e.printStackTrace()
            val errorMessage = ZOHOCreator.getResourceString().getString("an_error_has_occured")
            val errorUrl = ZOHOCreator.getURLStringForException(urlPairObj.url, urlPairObj.nvPair) +
                    "\n Exception Class:" + e.javaClass + "  Occured time responseObtainedTime \n Status Code:" + statusCode
            throw ZCException(errorMessage, 13, errorUrl)

        } catch (e: UnknownHostException) {
            e.printStackTrace()
            val errorMessage =
                ZOHOCreator.getResourceString().getString("no_network_connection_msg")
            throw ZCException(errorMessage, 1)

        } catch (e: java.net.ConnectException) {
            e.printStackTrace()
            val errorMessage = ZOHOCreator.getResourceString().getString("no_network_connection_msg")

            throw ZCException(errorMessage, 1)

        } catch (e: ZCCertificateException) {
            val errorMessage = ZOHOCreator.getResourceString().getString("network_error")
            val ex = ZCException(errorMessage, 15)
            ex.initCause(e)
            throw ex

        } catch (e: SSLException) {
            e.printStackTrace()
            val cause = e.cause
            // Only certificate-related causes map to code 15. Just the ZCCertificateException case
            // keeps the SSL exception as its cause. Any other SSL failure becomes code 1.
            if (cause is ZCCertificateException) {
                val errorMessage = ZOHOCreator.getResourceString().getString("network_error")
                val ex = ZCException(errorMessage, 15)
                ex.initCause(e)
                throw ex
            } else if (cause is CertificateException) {
                val errorMessage = ZOHOCreator.getResourceString().getString("network_error")
                throw ZCException(
                    errorMessage, 15
                )
            } else {
                val errorMessage = ZOHOCreator.getResourceString().getString("network_error")
                throw ZCException(errorMessage, 1)
            }

        } catch (e: IOException) {
            e.printStackTrace()
            // For EU-hosted URLs, the failure is also written to the API log and reported to
            // analytics before the generic network error is thrown.
            if (urlPairObj.url.contains(".zoho.eu/")) {
                ZCAPI.writeLogMessage("PostURL Get method", e.message ?: "")
                ZOHOCreator.addJAnalyticsNonFatelException("Post URL Get method", e)
            }
            val errorMessage = ZOHOCreator.getResourceString().getString("network_error")
            throw ZCException(errorMessage, 1)

        } catch (e: CancellationException) {
            throw e

        } catch (e: RuntimeException) {
            e.printStackTrace()
            val errorMessage = ZOHOCreator.getResourceString().getString("an_error_has_occured")
            val errorUrl = ZOHOCreator.getURLStringForException(urlPairObj.url, urlPairObj.nvPair) +
                    "\n Exception Class:" + e.javaClass + "  Occured time responseObtainedTime"
            throw ZCException(errorMessage, 2, errorUrl)
        }
        // Reached only when no exception was thrown, and the third argument is always null here.
        return PostURLResponse(requestResult, statusCode , null)
    }

    /**
     * The socket factory is created for the parsed URL's host. The caller's headers are added
     * first, and an Authorization header follows only when the user is signed in and a non-null
     * access token is returned.
     */
    private suspend fun retroFitConnection(url: String, urlPairObj: URLPair): Retrofit {
        val retrofitConnectionBuilder = RetrofitConnection.Builder()
        val uri: Uri = Uri.parse(url)
        val sslSocketFactory = CustomSocketFactory(uri.host)
        retrofitConnectionBuilder.setSSLSocketFactory(sslSocketFactory)
        urlPairObj.headers?.forEach {
            retrofitConnectionBuilder.addHeader(it.key,it.value)
        }
        val zcoAuthHelper = ZOHOCreator.getZCOAuthHelper()
        if (!zcoAuthHelper!!.isUserSignedIn()) {
            return retrofitConnectionBuilder.build()
        }
        val accessToken = ZOHOCreator.getZCOAuthHelper()!!.getAccessToken()
        accessToken?.let {
            retrofitConnectionBuilder.addHeader("Authorization","Zoho-oauthtoken " + it)
        }
        return retrofitConnectionBuilder.build()
    }
}
