package com.zoho.creator.ui.base

import com.zoho.creator.framework.exception.ZCException

/**
 * Told of each state of a view model's screen resource, after the default screen handling.
 */
interface ZCCommonCoroutineCallbackHandling {
    fun onLoading(asyncProperties: AsyncProperties)
    fun onSuccess(asyncProperties: AsyncProperties)
    fun onError(asyncProperties: AsyncProperties, exception: ZCException?)
}
