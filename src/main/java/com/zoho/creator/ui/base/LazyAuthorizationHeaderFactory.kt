/*
 * Builds the OAuth authorization header value for Glide image requests, fetching the access token
 * synchronously each time Glide asks for the header.
 */
package com.zoho.creator.ui.base

import com.bumptech.glide.load.model.LazyHeaderFactory
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.ZOHOCreator
import kotlinx.coroutines.runBlocking

object LazyAuthorizationHeaderFactory : LazyHeaderFactory {

    override fun buildHeader(): String? {
        ZOHOCreator.setCustomSocketFactoryIfRequired()
        // The token lookup runs inside runBlocking, which blocks the calling thread until it
        // finishes; a ZCException yields a null header instead of propagating.
        return try {
            runBlocking {
                val builder = StringBuilder()
                builder.append("Zoho-oauthtoken ")
                builder.append(ZOHOCreator.getZCOAuthHelper()?.getAccessToken())
                builder.toString()
            }
        } catch (e: ZCException) {
            e.toString()
            null
        }
    }
}
