/*
 * Wraps a lazily built SSLSocketFactory and passes every socket it creates through
 * enableTLSOnSocket, which applies a protocol list computed once and kept in the companion object
 * for all instances. The delegate and its trust manager come from getSSLSocketFactoryInstance,
 * which chooses between consent-based bypass, host-specific trust managers and a default TLS
 * context. reInitalizeDefaultSSLSocketFactory can later swap the delegate for one built without a
 * host. The companion object also offers helpers that open SSLSecurityConsentActivity when a
 * certificate error has been recorded.
 */
package com.zoho.creator.framework.network

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.network.ssl.CustomHostNameVerifier
import com.zoho.creator.framework.network.ssl.SSLCertificateHolder
import com.zoho.creator.framework.network.ssl.SSLUtil
import com.zoho.creator.framework.network.ssl.TrustManagerUtil
import com.zoho.creator.framework.network.ssl.ZCCertificateException
import com.zoho.creator.framework.network.ssl.activities.SSLSecurityConsentActivity
import com.zoho.creator.framework.utils.ZOHOCreator

import java.net.InetAddress
import java.net.Socket
import java.util.ArrayList

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

class CustomSocketFactory @JvmOverloads constructor(private val hostNameFromConstructor: String? = null) : SSLSocketFactory() {
    /**
     * Volatile so that the double-checked locking in internalSSLSocketFactory publishes the
     * delegate safely to other threads.
     */
    @Volatile
    private var _mSocketFactoryInstance: SSLSocketFactory? = null
    /**
     * Reading this first forces the lazy build, so the value is already filled in; it stays null
     * when the default TLS context branch was used.
     */
    var trustManager: TrustManager? = null
        get() {
            if (_mSocketFactoryInstance == null) {
                internalSSLSocketFactory
            }
            return field
        }
        private set

    private val internalSSLSocketFactory: SSLSocketFactory
        private get() {
            if (_mSocketFactoryInstance == null) {
                // Double-checked locking builds the delegate at most once per instance;
                // trustManager is written before the volatile field, so a thread that sees the
                // delegate also sees its trust manager.
                synchronized(this) {
                    if (_mSocketFactoryInstance == null) {
                        val pair = getSSLSocketFactoryInstance(hostNameFromConstructor)
                        trustManager = pair.second
                        _mSocketFactoryInstance = pair.first
                    }
                }
            }
            return _mSocketFactoryInstance!!
        }

    // Chooses the protocols once (best of TLSv1.2/1.1/1, plus TLSv1.3) and applies them to every SSL socket.
    private fun enableTLSOnSocket(socket: Socket?): Socket? {
        // Null or non-SSL sockets are returned unchanged.
        if (socket != null && socket is SSLSocket) {
            val supportedProtocol = socket.supportedProtocols
            // At most two entries are ever added: one of TLSv1.2/1.1/1 and possibly TLSv1.3.
            var enabledProtocols : MutableList<String?> = ArrayList(3)
            if(CustomSocketFactory.enabledProtocols == null) {
                var hasTLS13 : Boolean = false
                var hasTLS12 : Boolean = false
                var hasTLS11 : Boolean = false
                var hasTLS1 : Boolean = false

                for(protocol in supportedProtocol) {
                    when(protocol){
                        "TLSv1" -> hasTLS1 = true
                        "TLSv1.1" -> hasTLS11 = true
                        "TLSv1.2" -> hasTLS12 = true
                        "TLSv1.3" -> hasTLS13 = true
                    }
                }

                // Example: supported [TLSv1, TLSv1.1, TLSv1.2, TLSv1.3] gives [TLSv1.2, TLSv1.3];
                // supported [TLSv1, TLSv1.1] gives only [TLSv1.1].
                if(hasTLS12) {
                    enabledProtocols.add("TLSv1.2")
                } else if(hasTLS11) {
                    enabledProtocols.add("TLSv1.1")
                } else if(hasTLS1) {
                    enabledProtocols.add("TLSv1")
                }

                if(hasTLS13) {
                    enabledProtocols.add("TLSv1.3")
                }

                // Both reports go through the mobile interface and are skipped when it is null.
                if(hasTLS12.not()) {
                    ZOHOCreator.getMobileInterface()?.addNonFatelExceptionOnlyOnceForSSLVersion(supportedProtocol)
                } else {
                    ZOHOCreator.getMobileInterface()?.changePreferenceIfSSLVersionUpgraded(hasTLS12)
                }

                // Stored in the companion object, so every later socket from any instance reuses
                // this array without checking its own supported protocols.
                CustomSocketFactory.enabledProtocols = enabledProtocols.toTypedArray()
            }

            // When none of the four names is supported, the array is empty and the socket keeps
            // its own default protocols.
            if(CustomSocketFactory.enabledProtocols!!.isNotEmpty() == true) {
                socket.enabledProtocols = CustomSocketFactory.enabledProtocols
            }
        }
        return socket
    }

    /**
     * Plain assignment with no lock; the volatile field still makes the new delegate visible to
     * other threads.
     */
    private fun setInternalSSLSocketFactory(inSSLSocketFactory: SSLSocketFactory?) {
        _mSocketFactoryInstance = inSSLSocketFactory
    }

    /**
     * Querying cipher suites also triggers the lazy build of the delegate.
     */
    override fun getDefaultCipherSuites(): Array<String?> {
        return internalSSLSocketFactory.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String?> {
        return internalSSLSocketFactory.supportedCipherSuites
    }

    /**
     * Each createSocket overload forwards to the delegate with the same arguments, then applies
     * the shared protocol list.
     */
    override fun createSocket(): Socket? {
        val socketFactory = internalSSLSocketFactory
        val socket = socketFactory.createSocket()
        return enableTLSOnSocket(socket)
    }

    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket? {
        val socketFactory = internalSSLSocketFactory
        val socket = socketFactory.createSocket(s, host, port, autoClose)
        return enableTLSOnSocket(socket)
    }

    override fun createSocket(host: String, port: Int): Socket? {
        val socketFactory = internalSSLSocketFactory
        val socket = socketFactory.createSocket(host, port)
        return enableTLSOnSocket(socket)
    }

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket? {
        val socketFactory = internalSSLSocketFactory
        val socket = socketFactory.createSocket(host, port, localHost, localPort)
        return enableTLSOnSocket(socket)
    }

    override fun createSocket(host: InetAddress, port: Int): Socket? {
        val socketFactory = internalSSLSocketFactory
        val socket = socketFactory.createSocket(host, port)
        return enableTLSOnSocket(socket)
    }

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket? {
        val socketFactory = internalSSLSocketFactory
        val socket = socketFactory.createSocket(address, port, localAddress, localPort)
        return enableTLSOnSocket(socket)
    }

    /**
     * Builds directly through getSSLSocketFactory with a null host, so neither the bypass check
     * nor the default-context branch of getSSLSocketFactoryInstance runs.
     */
    internal fun reInitalizeDefaultSSLSocketFactory() {
        val pair = getSSLSocketFactory(null)
        setInternalSSLSocketFactory(pair.first)
        trustManager = pair.second
    }

    companion object {
        /**
         * Returns true only when a server certificate was recorded for the host, no consent screen
         * was shown for it yet, and the mobile interface is absent or does not answer false.
         */
        fun showConsentForInvalidSSLCertificateForDomain(activity: AppCompatActivity, fragment: Fragment?, hostName: String, requestCode: Int): Boolean {
            val certificate = TrustManagerUtil.getServerCertificateForDomain(hostName)
            if (certificate == null) {
                return false
            } else if (SSLUtil.isConsentScreenShown().get(hostName) != true && (ZOHOCreator.getMobileInterface() == null || ZOHOCreator.getMobileInterface()!!.isConsentShouldShownToUserForSSLError(activity) != false)) {
                val sslCertHolder = SSLCertificateHolder(hostName, arrayOf(certificate))
                val i = SSLSecurityConsentActivity.getIntentForCertificateHolder(activity, sslCertHolder)
                // Starting through the fragment makes the result arrive in the fragment's
                // onActivityResult instead of the activity's.
                if (fragment != null) {
                    fragment.startActivityForResult(i, requestCode)
                } else {
                    activity.startActivityForResult(i, requestCode)
                }
                return true
            } else {
                return false
            }
        }

        /**
         * Looks for a ZCCertificateException first as the cause's cause, then as the direct cause;
         * with neither present, nothing is started.
         */
        fun showConsentForInvalidSSLCertificateIfRequired(activity: AppCompatActivity, exception: ZCException, requestCode: Int) {
            var zcCertificateExcetion: ZCCertificateException? = null
            if (exception.cause != null && exception.cause!!.cause != null && exception.cause!!.cause is ZCCertificateException) {
                zcCertificateExcetion = exception.cause!!.cause as ZCCertificateException
            }
            if (zcCertificateExcetion == null && exception.cause is ZCCertificateException) {
                zcCertificateExcetion = exception.cause as ZCCertificateException
            }
            if (zcCertificateExcetion != null) {
                val i = SSLSecurityConsentActivity.getIntentForException(activity, zcCertificateExcetion)
                activity.startActivityForResult(i, requestCode)
            }
        }

        /**
         * Returns exactly what TrustManagerUtil.isCertificateTrustedByUser reports for the host.
         */
        fun isDomainHaveUnTrustedSSLCertificate(hostName: String): Boolean {
            return TrustManagerUtil.isCertificateTrustedByUser(hostName)
        }

        /**
         * Null until the first SSL socket is configured, then shared by all instances for the life
         * of the process.
         */
        private var enabledProtocols : Array<String?>? = null
        private fun getSSLSocketFactoryInstance(hostName: String?): Pair<SSLSocketFactory, TrustManager?> {
            val sslFactory: Pair<SSLSocketFactory, TrustManager?>
            // With the bypass flag set, the process-wide HttpsURLConnection default verifier is
            // replaced by a CustomHostNameVerifier wrapping the current one, and host-specific
            // trust managers are used even when the host is null.
            if (ZOHOCreator.getBuildConfiguration().getBypassSSLErrorWithConsent()) {
                val defaultHostNameVerifier: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
                val customHostnameVerifier = CustomHostNameVerifier(defaultHostNameVerifier)
                HttpsURLConnection.setDefaultHostnameVerifier(customHostnameVerifier)
                sslFactory = getSSLSocketFactory(hostName)
            } else if (hostName != null && hostName.length > 0) {
                sslFactory = getSSLSocketFactory(hostName)
            } else {
                // An empty or null host without bypass falls back to a TLS context with the
                // platform's default key managers, trust managers and random source, and exposes
                // no trust manager.
                val context = SSLContext.getInstance("TLS")
                context.init(null, null, null)
                sslFactory = Pair<SSLSocketFactory, TrustManager?>(context.socketFactory, null)
            }
            return sslFactory
        }

        private fun getSSLSocketFactory(hostName: String?): Pair<SSLSocketFactory, TrustManager?> {
            val trustManager = TrustManagerUtil.getTrustManagers(hostName)
            // Only the first trust manager is exposed; when getTrustManagers returns null, the
            // context uses the platform default trust managers and the exposed value is null.
            val trustManagerFactory = trustManager?.get(0)
            val context = SSLContext.getInstance("TLS")
            context.init(null, trustManager, null)
            return Pair<SSLSocketFactory, TrustManager?>(context.socketFactory, trustManagerFactory)
        }
    }
}
