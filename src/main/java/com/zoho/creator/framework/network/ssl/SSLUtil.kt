package com.zoho.creator.framework.network.ssl

import java.util.concurrent.ConcurrentHashMap

object SSLUtil {

    private val consentScreenShown: MutableMap<String, Boolean> = ConcurrentHashMap()

    /** Hosts whose consent screen was already shown in this process (host -> true). */
    @JvmStatic
    fun isConsentScreenShown(): MutableMap<String, Boolean> {
        return consentScreenShown
    }

    @JvmStatic
    fun setConsentScreenShown(host: String) {
        consentScreenShown[host] = true
    }
}
