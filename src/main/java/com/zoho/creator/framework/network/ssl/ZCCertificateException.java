package com.zoho.creator.framework.network.ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * A server certificate chain that neither the system nor the user trusts. It carries the host and
 * the chain so that the user can be asked for consent.
 */
public class ZCCertificateException extends CertificateException {

    private final String hostName;
    private final X509Certificate[] certificateChain;

    public ZCCertificateException(String hostName, X509Certificate[] certificateChain, Throwable cause) {
        super("Certificate of " + hostName + " is not trusted", cause);
        this.hostName = hostName;
        this.certificateChain = certificateChain;
    }

    public String getHostName() {
        return hostName;
    }

    public X509Certificate[] getCertificateChain() {
        return certificateChain;
    }

    public SSLCertificateHolder getCertificateHolder() {
        return new SSLCertificateHolder(hostName, certificateChain);
    }
}
