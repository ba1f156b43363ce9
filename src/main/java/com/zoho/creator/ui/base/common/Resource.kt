package com.zoho.creator.ui.base.common

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.ui.base.AsyncProperties

/**
 * State of one async call: the status, its data or error, and the properties the call was started
 * with, so observers know how the screen should show it.
 */
data class Resource<out T>(
    val status: ResourceStatus,
    val data: T?,
    val zcException: ZCException?,
    val asyncProperties: AsyncProperties
) {
    companion object {
        @JvmStatic
        fun <T> success(data: T?, asyncProperties: AsyncProperties): Resource<T> {
            return Resource(ResourceStatus.SUCCESS, data, null, asyncProperties)
        }

        @JvmStatic
        fun <T> failure(zcException: ZCException?, asyncProperties: AsyncProperties): Resource<T> {
            return Resource(ResourceStatus.ERROR, null, zcException, asyncProperties)
        }

        @JvmStatic
        fun <T> loading(asyncProperties: AsyncProperties): Resource<T> {
            return Resource(ResourceStatus.LOADING, null, null, asyncProperties)
        }
    }
}
