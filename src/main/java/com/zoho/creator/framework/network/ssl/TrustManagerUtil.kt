package com.zoho.creator.framework.network.ssl

import com.zoho.creator.framework.utils.ZCFileUtil
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URI
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Trust decisions for server certificates: the system trust store first, then the certificates
 * the user accepted on the consent screen. Those are kept per host (alias = host name) in the
 * key store file certificate_trust_store.keystore of the user directory. Certificates that failed
 * are remembered per host for the consent screen.
 */
object TrustManagerUtil {

    private val KEY_STORE_PASSWORD = CharArray(0)

    private val untrustedServerCertificates = ConcurrentHashMap<String, X509Certificate>()

    private var userKeyStore: KeyStore? = null

    /**
     * One trust manager for [hostName]: system trust, else the user's consent for that host. A
     * chain trusted by neither is remembered for the host and rejected with
     * [ZCCertificateException].
     */
    @JvmStatic
    fun getTrustManagers(hostName: String?): Array<TrustManager>? {
        val defaultTrustManager = getDefaultTrustManager() ?: return null
        return arrayOf(UserConsentTrustManager(hostName?.let { normalizeHost(it) }, defaultTrustManager))
    }

    /** The certificate [hostName] presented when it last failed validation, or null. */
    @JvmStatic
    fun getServerCertificateForDomain(hostName: String): X509Certificate? {
        return untrustedServerCertificates[normalizeHost(hostName)]
    }

    /** Whether the user accepted a certificate for [hostName]. */
    @JvmStatic
    fun isCertificateTrustedByUser(hostName: String): Boolean {
        return getUserTrustedCertificate(normalizeHost(hostName)) != null
    }

    /** Whether [certificate] is the one the user accepted for [hostName]. */
    @JvmStatic
    fun isCertificateTrustedByUser(hostName: String, certificate: X509Certificate): Boolean {
        return getUserTrustedCertificate(normalizeHost(hostName)) == certificate
    }

    /** Stores the server certificate of [holder] as trusted for its host (user consent). */
    @JvmStatic
    @Throws(IOException::class)
    fun addCertificateToKeyStore(holder: SSLCertificateHolder) {
        val certificate = holder.serverCertificate ?: return
        val host = normalizeHost(holder.host)
        synchronized(this) {
            val keyStore = loadKeyStore()
            try {
                keyStore.setCertificateEntry(host, certificate)
            } catch (e: KeyStoreException) {
                throw IOException(e)
            }
            saveKeyStore(keyStore)
        }
        untrustedServerCertificates.remove(host)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun removeAllCertificateFromKeyStore() {
        synchronized(this) {
            userKeyStore = null
            val file = ZCFileUtil.getKeyStoreFile()
            if (file.exists() && !file.delete()) {
                throw IOException("Unable to delete " + file.name)
            }
        }
        untrustedServerCertificates.clear()
    }

    /** "https://Host:443/x" and "Host" both give "host". */
    @JvmStatic
    fun normalizeHost(hostOrUrl: String): String {
        var host = hostOrUrl.trim()
        if (host.contains("://")) {
            host = try {
                URI(host).host ?: host
            } catch (e: Exception) {
                host.substringAfter("://")
            }
        }
        host = host.substringBefore('/')
        if (host.count { it == ':' } == 1) {
            host = host.substringBefore(':')
        }
        return host.lowercase(Locale.ROOT)
    }

    private fun getUserTrustedCertificate(host: String): X509Certificate? {
        return try {
            synchronized(this) { loadKeyStore().getCertificate(host) as? X509Certificate }
        } catch (e: Exception) {
            null
        }
    }

    private fun getDefaultTrustManager(): X509TrustManager? {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        return factory.trustManagers.firstOrNull { it is X509TrustManager } as? X509TrustManager
    }

    private fun loadKeyStore(): KeyStore {
        userKeyStore?.let { return it }
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        val file = ZCFileUtil.getKeyStoreFile()
        if (file.exists()) {
            try {
                FileInputStream(file).use { keyStore.load(it, KEY_STORE_PASSWORD) }
            } catch (e: Exception) {
                keyStore.load(null, null)
            }
        } else {
            keyStore.load(null, null)
        }
        userKeyStore = keyStore
        return keyStore
    }

    private fun saveKeyStore(keyStore: KeyStore) {
        try {
            FileOutputStream(ZCFileUtil.getKeyStoreFile()).use { keyStore.store(it, KEY_STORE_PASSWORD) }
        } catch (e: IOException) {
            throw e
        } catch (e: Exception) {
            throw IOException(e)
        }
    }

    private class UserConsentTrustManager(
        private val hostName: String?,
        private val defaultTrustManager: X509TrustManager
    ) : X509TrustManager {

        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
            defaultTrustManager.checkClientTrusted(chain, authType)
        }

        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
            try {
                defaultTrustManager.checkServerTrusted(chain, authType)
            } catch (e: CertificateException) {
                if (hostName != null && chain.isNotEmpty()) {
                    if (isCertificateTrustedByUser(hostName, chain[0])) {
                        return
                    }
                    untrustedServerCertificates[hostName] = chain[0]
                }
                throw ZCCertificateException(hostName, chain, e)
            }
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return defaultTrustManager.acceptedIssuers
        }
    }
}
