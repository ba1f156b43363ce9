package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException

/**
 * Result of one remote call: the parsed value and raw body on success, the exception on failure,
 * and the time the call took.
 */
class NetworkResponse<T> private constructor(
    val value: T?,
    val response: String?,
    val exception: ZCException?,
    val startTime: Long
) {
    val endTime: Long = System.currentTimeMillis()

    val isSuccess: Boolean
        get() = exception == null

    val timeTaken: Long
        get() = endTime - startTime

    companion object {
        @JvmStatic
        fun <T> success(value: T, response: String?, startTime: Long): NetworkResponse<T> {
            return NetworkResponse(value, response, null, startTime)
        }

        @JvmStatic
        fun <T> failure(exception: ZCException, startTime: Long): NetworkResponse<T> {
            return NetworkResponse(null, null, exception, startTime)
        }
    }
}
