/*
 * Drives CustomSocketFactory's protocol choice through fake sockets whose supported protocols each
 * test sets. A fake SSLSocketFactory is put into the factory's private delegate field, so every
 * socket the factory creates comes from that fake and its enabled protocols can be read back. The
 * chosen protocols live in a static field shared across factories, so it is cleared before and
 * after each test. The last test shows that the first socket's choice is reused for later sockets,
 * even when they support newer protocols.
 */
package com.zoho.creator.framework.network

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.HandshakeCompletedListener
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomSocketFactoryTest {

    /**
     * Keeps only the supported and enabled protocol lists as real state; every other SSLSocket
     * method returns a fixed value or does nothing, so no connection or handshake takes place.
     */
    private class FakeSocket(private val supported: Array<String>) : SSLSocket() {
        private var enabled = emptyArray<String>()
        override fun getSupportedProtocols() = supported
        override fun getEnabledProtocols() = enabled
        /**
         * Records what the factory under test enables, read back through getEnabledProtocols.
         */
        override fun setEnabledProtocols(protocols: Array<String>) { enabled = protocols }
        override fun getSupportedCipherSuites() = emptyArray<String>()
        override fun getEnabledCipherSuites() = emptyArray<String>()
        override fun setEnabledCipherSuites(suites: Array<String>) {}
        override fun getSession(): SSLSession? = null
        override fun addHandshakeCompletedListener(listener: HandshakeCompletedListener) {}
        override fun removeHandshakeCompletedListener(listener: HandshakeCompletedListener) {}
        override fun startHandshake() {}
        override fun setUseClientMode(mode: Boolean) {}
        override fun getUseClientMode() = true
        override fun setNeedClientAuth(need: Boolean) {}
        override fun getNeedClientAuth() = false
        override fun setWantClientAuth(want: Boolean) {}
        override fun getWantClientAuth() = false
        override fun setEnableSessionCreation(flag: Boolean) {}
        override fun getEnableSessionCreation() = true
    }

    /** Hands out sockets that support the given protocols, in turn. */
    private class FakeFactory(vararg supported: Array<String>) : SSLSocketFactory() {
        /**
         * Each created socket takes the next array in vararg order; asking for more sockets than
         * arrays given throws NoSuchElementException.
         */
        private val next = supported.iterator()
        override fun createSocket(): Socket = FakeSocket(next.next())
        /**
         * Every overload, including the one wrapping an existing socket, ends in the no-argument
         * createSocket, so host, port and the wrapped socket are ignored.
         */
        override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean) = createSocket()
        override fun createSocket(host: String, port: Int) = createSocket()
        override fun createSocket(host: String, port: Int, local: InetAddress, localPort: Int) = createSocket()
        override fun createSocket(host: InetAddress, port: Int) = createSocket()
        override fun createSocket(host: InetAddress, port: Int, local: InetAddress, localPort: Int) = createSocket()
        override fun getDefaultCipherSuites() = emptyArray<String>()
        override fun getSupportedCipherSuites() = emptyArray<String>()
    }

    // No public way leads to sockets of chosen protocols, nor resets the choice kept for the process.
    @Before
    @After
    fun forgetChosenProtocols() {
        // The field is static, so it is set on a null receiver; after this the next socket created
        // makes the choice afresh.
        CustomSocketFactory::class.java.getDeclaredField("enabledProtocols").apply { isAccessible = true }.set(null, null)
    }

    private fun factoryOver(vararg supported: Array<String>) = CustomSocketFactory().also {
        // Replaces the factory's private delegate, so every createSocket call on the factory under
        // test reaches the fake.
        CustomSocketFactory::class.java.getDeclaredField("_mSocketFactoryInstance").apply { isAccessible = true }
            .set(it, FakeFactory(*supported))
    }

    /**
     * The cast expects the factory to return an SSLSocket; a plain Socket fails the test with
     * ClassCastException.
     */
    private fun enabledOn(socket: Socket?) = (socket as SSLSocket).enabledProtocols

    @Test
    fun tls12IsPreferredAndTls13Added() {
        val factory = factoryOver(arrayOf("SSLv3", "TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3"))
        // From five supported versions, only TLSv1.2 and TLSv1.3 are enabled, in that order.
        assertArrayEquals(arrayOf("TLSv1.2", "TLSv1.3"), enabledOn(factory.createSocket("h", 443)))
    }

    @Test
    fun newestOlderVersionIsTakenWithoutTls12() {
        // With neither TLSv1.2 nor TLSv1.3 supported, only the newest of the rest, TLSv1.1, is
        // enabled.
        assertArrayEquals(arrayOf("TLSv1.1"), enabledOn(factoryOver(arrayOf("TLSv1", "TLSv1.1")).createSocket()))
    }

    @Test
    fun choiceMadeForTheFirstSocketIsKeptForLaterOnes() {
        // The first socket supports only TLSv1; the second supports TLSv1.2 and TLSv1.3.
        val factory = factoryOver(arrayOf("TLSv1"), arrayOf("TLSv1.2", "TLSv1.3"))
        assertArrayEquals(arrayOf("TLSv1"), enabledOn(factory.createSocket()))
        // The second socket still gets TLSv1, the choice stored when the first socket was made.
        assertArrayEquals(arrayOf("TLSv1"), enabledOn(factory.createSocket()))
    }
}
