package com.zoho.creator.ui.base.openurl

/**
 * Implemented by activities and fragments that take part in open url handling.
 */
interface OpenUrlInterceptorProvider {
    fun getOpenUrlInterceptor(): OpenUrlInterceptor
}
