/*
 * Acts as the base for response parsers: parse delegates to the subclass's parseResponseInternal
 * and turns any JSONException into a ZCException with code 2, a localized generic message and the
 * parser's error text as detail.
 */
package com.zoho.creator.framework.utils.parser

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.ZOHOCreator
import org.json.JSONException

abstract class AbstractParser<T> {

    suspend fun parse(response: String): T {
        try {
            return parseResponseInternal(response)
        } catch (e: JSONException) {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2,
                "Error in parser: ${e.message}"
            )
        }
    }

    protected abstract suspend fun parseResponseInternal(response: String): T

}
