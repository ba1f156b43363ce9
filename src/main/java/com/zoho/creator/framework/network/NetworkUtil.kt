package com.zoho.creator.framework.network

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.network.retrofit.NetworkConnectionManager
import com.zoho.creator.framework.network.retrofit.extensions.apiMethod
import com.zoho.creator.framework.network.ssl.ZCCertificateException
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator
import org.w3c.dom.Document
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.InterruptedIOException
import java.io.OutputStream
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.security.cert.CertificateException
import java.util.Locale
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLException
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.jvm.internal.Ref

/**
 * HTTP calls of the framework. GET, PATCH and JSON POST go through Retrofit
 * ([NetworkUtilRetroFit]); form posts, XML, downloads and uploads use HttpURLConnection. Every
 * request carries the default headers, the OAuth header "Zoho-oauthtoken <token>" of a signed-in
 * user and the request's own headers, and is sent through [CustomSocketFactory] for https.
 * Failures become [ZCException]: 1 no network, 2 unexpected, 13 timeout, 15 untrusted
 * certificate, 500 server error, 502 service down.
 */
object NetworkUtil {

    private const val TIMEOUT_MILLIS = 5 * 60 * 1000

    @JvmStatic
    fun getDefaultHeaders(): HashMap<String, String> {
        val headers = HashMap<String, String>()
        headers["Accept-Language"] = Locale.getDefault().toLanguageTag()
        headers["X-ZC-Client-Platform"] = "android"
        return headers
    }

    @JvmStatic
    fun addDefaultHeaders(connection: HttpURLConnection) {
        for ((name, value) in getDefaultHeaders()) {
            connection.setRequestProperty(name, value)
        }
    }

    /** GET of the pair's URL and parameters; the body, or the error body of a non-2xx status. */
    @Throws(ZCException::class)
    suspend fun postURLUsingGETMethod(urlPair: URLPair, action: String): String {
        return NetworkUtilRetroFit.postUrlUsingGETMethod(urlPair, action)
    }

    /** PATCH with a string (JSON) body; a null body is sent empty. */
    @Throws(ZCException::class)
    suspend fun postURLUsingPatchMethod(urlPair: URLPair, action: String, body: String?): String {
        return NetworkUtilRetroFit.postUrlUsingPATCHMethod(urlPair, action, body ?: "").response
    }

    /** POST with a string (JSON) body; a null body is sent empty. */
    @Throws(ZCException::class)
    suspend fun postURLUsingPostMethod(urlPair: URLPair, action: String, body: String?): String {
        return NetworkUtilRetroFit.postUrlUsingPOSTMethod(urlPair, action, body ?: "").response
    }

    /**
     * A request with any verb (GET when null or unknown). With [isFormData] the body is
     * "a=1&b=2" and is sent as parameters instead of a body. Non-2xx statuses other than 500/502
     * come back in the response rather than as exceptions.
     */
    @Throws(ZCException::class)
    suspend fun postUrlHttpMethod(urlPair: URLPair, action: String, method: String?, body: String?, isFormData: Boolean): PostURLResponse {
        var requestPair = urlPair
        var requestBody = body
        if (isFormData && !body.isNullOrEmpty()) {
            val params = ArrayList<BasicNameValuePair>()
            urlPair.nvPair?.let { params.addAll(it) }
            for (param in body.split("&")) {
                if (param.isNotEmpty()) {
                    params.add(BasicNameValuePair(param.substringBefore("="), param.substringAfter("=", "")))
                }
            }
            requestPair = URLPair(urlPair.url, params, urlPair.headers, urlPair.zcApi)
            requestBody = null
        }
        return NetworkConnectionManager.postUrl(requestPair, action) { service, actionURL ->
            val api = service.apiMethod()
            when (method?.uppercase(Locale.ROOT)) {
                "POST" -> api.post(actionURL, requestBody ?: "")
                "PATCH" -> api.patch(actionURL, requestBody ?: "")
                "PUT" -> api.put(actionURL, requestBody ?: "")
                "DELETE" -> api.delete(actionURL)
                else -> api.get(actionURL)
            }
        }
    }

    /**
     * POST of the parameters as an url-encoded form; returns the body (the error body for a
     * non-2xx status). [isWithoutAuth] leaves the OAuth header off.
     */
    @Throws(ZCException::class)
    suspend fun postURL(url: String, nvPair: List<BasicNameValuePair>?, headers: Map<String, String>? = null, isWithoutAuth: Boolean = false): String {
        val form = ZCURL.getEncodedParamString(nvPair).toByteArray(Charsets.UTF_8)
        return execute(url, nvPair, "POST", headers, isWithoutAuth, "application/x-www-form-urlencoded; charset=UTF-8",
            { it.write(form) }) { connection, model -> readBody(connection, model) }
    }

    /** Like [postURL], with the body parsed as XML; null when it is not XML. */
    @Throws(ZCException::class)
    suspend fun postURLXML(url: String, nvPair: List<BasicNameValuePair>?, headers: Map<String, String>? = null): Document? {
        val response = postURL(url, nvPair, headers)
        if (response.isEmpty()) {
            return null
        }
        return try {
            val factory = DocumentBuilderFactory.newInstance()
            factory.isNamespaceAware = false
            factory.newDocumentBuilder().parse(ByteArrayInputStream(response.toByteArray(Charsets.UTF_8)))
        } catch (e: Exception) {
            null
        }
    }

    /**
     * GET whose body is copied into [outputStream] (closed afterwards) when the status is 200;
     * [listener] is told before the copy. Any other status returns its error body as response.
     */
    @Throws(ZCException::class)
    suspend fun downloadFile(urlPair: URLPair, outputStream: OutputStream, listener: URLConnectionListener?): PostURLResponse {
        return execute(ZCURL.getEncodedURLString(urlPair), urlPair.nvPair, "GET", urlPair.headers, false, null, null) { connection, model ->
            if (model.statusCode == HttpURLConnection.HTTP_OK) {
                listener?.onConnectionEstablished(connection)
                outputStream.use { output -> connection.inputStream.use { it.copyTo(output) } }
                PostURLResponse("", model.statusCode, model.responseHeaders)
            } else {
                PostURLResponse(readBody(connection, model), model.statusCode, model.responseHeaders)
            }
        }
    }

    /** Multipart POST of one part named "file"; the pair's parameters go in the query string. */
    @Throws(ZCException::class)
    suspend fun uploadFile(urlPair: URLPair, inputStream: InputStream, fileName: String?): PostURLResponse {
        val boundary = "----ZCBoundary" + System.currentTimeMillis()
        val name = (fileName ?: "file").replace("\"", "")
        return execute(ZCURL.getEncodedURLString(urlPair), urlPair.nvPair, "POST", urlPair.headers, false, "multipart/form-data; boundary=$boundary", { output ->
            output.write(("--$boundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"$name\"\r\n" +
                    "Content-Type: application/octet-stream\r\n\r\n").toByteArray(Charsets.UTF_8))
            inputStream.use { it.copyTo(output) }
            output.write("\r\n--$boundary--\r\n".toByteArray(Charsets.UTF_8))
        }) { connection, model ->
            PostURLResponse(readBody(connection, model), model.statusCode, model.responseHeaders)
        }
    }

    private suspend fun <T> execute(
        url: String,
        params: List<BasicNameValuePair>?,
        method: String,
        headers: Map<String, String>?,
        isWithoutAuth: Boolean,
        contentType: String?,
        writeBody: ((OutputStream) -> Unit)?,
        handleResponse: (HttpURLConnection, NetworkResponseModel) -> T
    ): T {
        var connection: HttpURLConnection? = null
        var statusCode = -1
        try {
            connection = openConnection(url, method, headers, isWithoutAuth)
            if (writeBody != null) {
                connection.doOutput = true
                if (contentType != null) {
                    connection.setRequestProperty("Content-Type", contentType)
                }
                connection.outputStream.use { writeBody(it) }
            }
            statusCode = connection.responseCode
            if (statusCode == 500) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 500)
            } else if (statusCode == 502) {
                throw ZCException(ZOHOCreator.getResourceString().getString("service_down_msg"), 502)
            }
            return handleResponse(connection, NetworkResponseModel(statusCode, connection.headerFields))
        } catch (e: ZCException) {
            throw e
        } catch (e: Exception) {
            throw getExceptionForFailure(e, url, params, statusCode)
        } finally {
            connection?.disconnect()
        }
    }

    private suspend fun openConnection(url: String, method: String, headers: Map<String, String>?, isWithoutAuth: Boolean): HttpURLConnection {
        val connection = URL(url).openConnection() as HttpURLConnection
        if (connection is HttpsURLConnection) {
            connection.sslSocketFactory = CustomSocketFactory(connection.url.host)
        }
        connection.requestMethod = method
        connection.connectTimeout = TIMEOUT_MILLIS
        connection.readTimeout = TIMEOUT_MILLIS
        connection.useCaches = false
        connection.doInput = true
        addDefaultHeaders(connection)
        if (!isWithoutAuth) {
            val oAuthHelper = ZOHOCreator.getZCOAuthHelper()
            if (oAuthHelper != null && oAuthHelper.isUserSignedIn()) {
                oAuthHelper.getAccessToken()?.let { connection.setRequestProperty("Authorization", "Zoho-oauthtoken $it") }
            }
        }
        headers?.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        return connection
    }

    /** The whole body as text (lines joined without breaks); the error body below status 200 or from 400. */
    private fun readBody(connection: HttpURLConnection, model: NetworkResponseModel): String {
        val stream = (if (model.statusCode in 200..399) connection.inputStream else connection.errorStream) ?: return ""
        val receivedModel = Ref.ObjectRef<NetworkResponseModel>()
        val buffer = StringBuilder()
        InputStreamReader(stream, Charsets.UTF_8).use { NetworkUtilPostURLResponseReader(receivedModel, buffer).invoke(it, model) }
        return buffer.toString()
    }

    private fun getExceptionForFailure(e: Exception, url: String, params: List<BasicNameValuePair>?, statusCode: Int): ZCException {
        val resources = ZOHOCreator.getResourceString()
        return when (e) {
            is InterruptedIOException -> ZCException(
                resources.getString("an_error_has_occured"), 13,
                ZOHOCreator.getURLStringForException(url, params) + "\n Exception Class:" + e.javaClass + "\n Status Code:" + statusCode
            )
            is UnknownHostException, is ConnectException -> ZCException(resources.getString("no_network_connection_msg"), 1)
            is SSLException -> {
                var cause: Throwable? = e.cause
                while (cause != null && cause !is CertificateException) {
                    cause = cause.cause
                }
                if (cause != null) {
                    val exception = ZCException(resources.getString("network_error"), 15)
                    if (cause is ZCCertificateException) {
                        exception.initCause(cause)
                    }
                    exception
                } else {
                    ZCException(resources.getString("network_error"), 1)
                }
            }
            is IOException -> ZCException(resources.getString("network_error"), 1)
            else -> ZCException(
                resources.getString("an_error_has_occured"), 2,
                ZOHOCreator.getURLStringForException(url, params) + "\n Exception Class:" + e.javaClass
            )
        }
    }
}
