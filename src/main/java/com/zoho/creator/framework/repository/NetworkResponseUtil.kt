/*
 * Turns NetworkResponse results into plain values or into ZCExceptions with localized messages.
 */
package com.zoho.creator.framework.repository

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.ZOHOCreator

/**
 * The value of a successful response; a failure throws its exception.
 */
@Throws(ZCException::class)
internal fun <T> NetworkResponse<T>.getValueOrThrow(): T {
    if (!isSuccess) {
        // A failure that carries no exception of its own becomes a generic error with code 2,
        // while getNoNetworkException uses code 1.
        throw exception ?: ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "")
    }
    // The cast is unchecked, so the stored value comes back as it is, null included.
    @Suppress("UNCHECKED_CAST")
    return value as T
}

internal fun getNoNetworkException(): ZCException {
    return ZCException(ZOHOCreator.getResourceString().getString("no_network_connection_msg"), 1, "")
}
