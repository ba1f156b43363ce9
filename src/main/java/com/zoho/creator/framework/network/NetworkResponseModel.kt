package com.zoho.creator.framework.network

/**
 * Status line and headers of an HTTP response, handed to the body reader.
 */
class NetworkResponseModel(
    val statusCode: Int,
    val responseHeaders: Map<String, List<String>>?
) {
    val isSuccessful: Boolean
        get() = statusCode in 200..299
}
