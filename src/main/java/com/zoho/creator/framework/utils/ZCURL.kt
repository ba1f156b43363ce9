package com.zoho.creator.framework.utils

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Base URLs of the servers (built from the prefix and domains set on [ZOHOCreator]) and the
 * helpers that turn a [URLPair] into a request URL. Base URLs carry no trailing "/".
 */
object ZCURL {

    private const val AUTH_TOKEN_PARAM = "authtoken"

    /** e.g. "https://host[:port]" from the prefix and the creator server domain. */
    @JvmStatic
    val creatorServerURL: String
        get() = ZOHOCreator.getPrefix() + "://" + ZOHOCreator.getCreatorServerDomain()

    @JvmStatic
    val accountsServerURL: String
        get() = ZOHOCreator.getPrefix() + "://" + ZOHOCreator.getAccountsServerDomain()

    /** Domain of the file export server, without the "<prefix>://" part. */
    @JvmStatic
    fun getCreatorExportServerURLWithoutPrefix(): String {
        return ZOHOCreator.getCreatorExportServerDomain()
    }

    @JvmStatic
    fun getCreatorExportServerURL(): String {
        return ZOHOCreator.getPrefix() + "://" + getCreatorExportServerURLWithoutPrefix()
    }

    /**
     * V1 user details: POST, answered with an XML document (`<response><result>…`).
     */
    @JvmStatic
    fun userPersonalInfoURL(): URLPair {
        return URLPair(creatorServerURL + "/api/xml/user/info", ArrayList(), HashMap(), "api/xml/user/info")
    }

    /**
     * V1 application list: POST, answered with JSON.
     */
    @JvmStatic
    fun appListURL(): URLPair {
        return URLPair(creatorServerURL + "/api/json/applications", ArrayList(), HashMap(), "api/json/applications")
    }

    /**
     * POST (form params grant_type=password&username&password, or
     * grant_type=refresh_token&refresh_token): OAuth tokens from the accounts server.
     */
    @JvmStatic
    fun getOAuthTokenURL(): URLPair {
        return URLPair(accountsServerURL + "/oauth/token", ArrayList(), HashMap(), "oauth/token")
    }

    /**
     * A copy of the list without the legacy "authtoken" parameter (OAuth requests send the token
     * as a header instead).
     */
    @JvmStatic
    fun removeAuthToken(nvPair: List<BasicNameValuePair>?): MutableList<BasicNameValuePair> {
        val params = ArrayList<BasicNameValuePair>()
        if (nvPair != null) {
            for (pair in nvPair) {
                if (!AUTH_TOKEN_PARAM.equals(pair.name, ignoreCase = true)) {
                    params.add(pair)
                }
            }
        }
        return params
    }

    /** "a=1&b=x%20y": names and values URL-encoded as UTF-8; a null value gives "name=". */
    @JvmStatic
    fun getEncodedParamString(nvPair: List<BasicNameValuePair>?): String {
        val builder = StringBuilder()
        if (nvPair != null) {
            for (pair in nvPair) {
                if (builder.isNotEmpty()) {
                    builder.append('&')
                }
                builder.append(encode(pair.name)).append('=').append(encode(pair.value))
            }
        }
        return builder.toString()
    }

    /** The pair's URL with its parameters appended as an encoded query string. */
    @JvmStatic
    fun getEncodedURLString(urlPair: URLPair): String {
        val url = urlPair.url
        val query = getEncodedParamString(urlPair.nvPair)
        if (query.isEmpty()) {
            return url
        }
        return when {
            url.endsWith("?") || url.endsWith("&") -> url + query
            url.contains("?") -> "$url&$query"
            else -> "$url?$query"
        }
    }

    @JvmStatic
    fun encode(value: String?): String {
        if (value == null) {
            return ""
        }
        return try {
            URLEncoder.encode(value, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            value
        }
    }

    /** Encodes one path segment (spaces as %20, "/" escaped). */
    @JvmStatic
    fun encodePathSegment(value: String?): String {
        return encode(value).replace("+", "%20")
    }
}
