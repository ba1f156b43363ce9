package com.zoho.creator.framework.utils

/**
 * Server API versions. V1 is the older XML/JSON API, V2 the REST API every current call uses.
 */
enum class APIVersion {
    V1,
    V2
}
