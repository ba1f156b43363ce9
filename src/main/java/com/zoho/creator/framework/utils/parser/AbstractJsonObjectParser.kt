/*
 * Turns a JSON response string into a result of type T, first screening the object for error
 * shapes that the server's responses share. parseResponseInternal parses the text, runs the error
 * checks, and only then hands the object to the subclass's parseObject, so a recognised error
 * throws ZCException before any subclass code runs. The companion checks are public so other code
 * can apply the same status-code and error-list rules.
 */
package com.zoho.creator.framework.utils.parser

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.ZOHOCreator
import org.json.JSONArray
import org.json.JSONObject

abstract class AbstractJsonObjectParser<T> : AbstractParser<T>() {

    protected final override suspend fun parseResponseInternal(response: String): T {
        val resObj = JSONObject(response)
        // This must run before parseObject so that recognised error payloads throw instead of
        // being read as data. Objects without message, description or errorlist pass straight
        // through.
        checkForCommonErrorResponse(resObj)
        return parseObject(resObj)
    }

    private fun checkForCommonErrorResponse(resObj: JSONObject) {
        // Message or description takes precedence, and errorlist is only examined when neither key
        // is present.
        if (resObj.has("message") || resObj.has("description")) {
            checkAndThrowJsonErrorResponse(resObj)
        } else if (resObj.has("errorlist")) {
            checkAndThrowFromErrorListArray(resObj.getJSONArray("errorlist"))
        }
    }

    private fun checkAndThrowJsonErrorResponse(resObj: JSONObject) {
        val statusCode = JSONParserNew.parseCodeInResponse(resObj)
        val msg = parseMessageFromResObj(resObj)
        checkAndThrowErrorForResponse(statusCode, msg)
    }

    private fun parseMessageFromResObj(resObj: JSONObject): String {
        // If both keys are present, message wins over description.
        return if (resObj.has("message")) {
            resObj.getString("message")
        } else {
            resObj.getString("description")
        }
    }

    protected abstract suspend fun parseObject(resObj: JSONObject): T

    companion object {

        fun checkAndThrowErrorForResponse(statusCode: Int, message: String) {
            // Code 1080 throws with code 5 whatever the message is. Other codes fall through to
            // the token checks, and combinations that match neither return without throwing.
            if(statusCode == 1080){
                throw ZCException(message, 5)
            }
            if (statusCode == 1030 || message == "INVALID_TICKET" || message == "INVALID_OAUTHTOKEN") {
                val zcOAuthHelper = ZOHOCreator.getZCOAuthHelper()
                // Without an OAuth helper the session is treated as logged out
                if (zcOAuthHelper != null && !zcOAuthHelper.checkAndLogout()) {
                    // A helper whose checkAndLogout returns false yields a generic localized error
                    // that keeps the original message as detail. Otherwise, or with no helper, the
                    // raw message is thrown with code 10.
                    throw ZCException(
                        ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                        2,
                        message
                    )
                }
                throw ZCException(message, 10)
            }
        }

        fun checkAndThrowFromErrorListArray(errorListArray: JSONArray){
            if (errorListArray.length() > 0) {
                // Only the first entry's error array is read, and it must hold at least a code and
                // a message.
                val statusJsonArray = errorListArray.getJSONObject(0).optJSONArray("error")
                if (statusJsonArray != null && statusJsonArray.length() >= 2) {
                    val statusCode: Int = statusJsonArray.getInt(0)
                    // A single-entry list always throws. With several entries only code 3002
                    // throws, so two entries whose first code is 4000 return silently.
                    if (statusCode == 3002 || errorListArray.length() == 1) {
                        val statusMsg: String = statusJsonArray.getString(1)
                        throw ZCException(
                            statusMsg,
                            5,
                            "Error code: $statusCode"
                        )
                    }
                }
            }
        }
    }


}
