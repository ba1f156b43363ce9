/*
 * Fetches the user details response through the V2 API and wraps the parsed ZOHOUser in a
 * NetworkResponse. Parsing comes first, and a null parse is turned into a ZCException so the same
 * catch makes it a failure response. Only after a user is parsed is the raw response turned into a
 * string for the success response. A string passes through as is, while an XML Document is
 * serialized only when it has the expected result element.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.repository.datasource.remote.UserRemoteDataSource
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.APIVersion
import com.zoho.creator.framework.utils.CreatorNetworkUtil
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.NetworkResponseParserUtil
import com.zoho.creator.framework.utils.ZOHOCreator

import org.w3c.dom.Document

class UserRemoteDataSourceImpl : UserRemoteDataSource {


    override suspend fun getZohoUser(): NetworkResponse<ZOHOUser> {
        val apiVersion = APIVersion.V2
        val startTime = System.currentTimeMillis()
        try {
            val userDetailsResponse = CreatorNetworkUtil.getUserDetailsResponse(apiVersion)
            // The parser is called with true as its third argument; when it returns null, the
            // thrown ZCException carries the API name "Fetch Zoho User".
            val zohoUser = NetworkResponseParserUtil.parseUserDetailsResponse(
                apiVersion,
                userDetailsResponse,
                true
            ) ?: throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2,
                ""
            ).setApiDetails("Fetch Zoho User", null)
            // A null string here still produces a success response, since the user was already
            // parsed.
            val response = validateResponseAndGetAsString(userDetailsResponse)
            return NetworkResponse.success(
                zohoUser,
                response,
                startTime
            )
        } catch (exp : ZCException) {
            return NetworkResponse.failure(exp, startTime)
        }
    }

    // A Document is only converted when a "response" node holds a "result" node
    private fun validateResponseAndGetAsString(response: Any?): String? {
        var responseString: String? = null

        // Any other type, null included, matches no branch and the method returns null.
        when (response) {
            is String -> {
                responseString = response
            }

            is Document -> {

                var resultAvailable = false
                val documentResponse = response
                val documentResponseList = documentResponse.childNodes
                // Only the Document's direct children are checked, so a response element nested
                // deeper is missed; the break leaves just the inner loop, and the outer loop keeps
                // scanning.
                for (j1 in 0 until documentResponseList.length) {
                    val node = documentResponseList.item(j1)
                    if (node.nodeName == "response") {
                        val responseNodeList = node.childNodes
                        for (k1 in 0 until responseNodeList.length) {
                            if (responseNodeList.item(k1).nodeName == "result") {
                                resultAvailable = true
                                break
                            }
                        }
                    }
                }

                if (resultAvailable) {
                    responseString = ZOHOCreator.convertDocumentToString(
                        documentResponse
                    )
                }
            }
        }

        return responseString
    }
}
