package com.zoho.creator.framework.network.ssl

import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession

/**
 * Accepts what the default verifier accepts, and also a host whose certificate the user trusted
 * on the consent screen.
 */
class CustomHostNameVerifier(private val defaultHostnameVerifier: HostnameVerifier) : HostnameVerifier {

    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        if (defaultHostnameVerifier.verify(hostname, session)) {
            return true
        }
        if (hostname == null || session == null) {
            return false
        }
        return try {
            val certificate = session.peerCertificates.firstOrNull() as? X509Certificate
            certificate != null && TrustManagerUtil.isCertificateTrustedByUser(hostname, certificate)
        } catch (e: SSLPeerUnverifiedException) {
            false
        }
    }
}
