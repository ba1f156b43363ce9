/*
 * A serializable pair of a host and the certificate chain it presented, in which the first entry
 * counts as the server's own certificate.
 */
package com.zoho.creator.framework.network.ssl;

import java.io.Serializable;
import java.security.cert.X509Certificate;

/**
 * A host and the certificate chain it presented; passed to the consent screen.
 */
public class SSLCertificateHolder implements Serializable {

    private final String host;
    private final X509Certificate[] certificates;

    public SSLCertificateHolder(String host, X509Certificate[] certificates) {
        this.host = host;
        this.certificates = certificates;
    }

    public String getHost() {
        return host;
    }

    public X509Certificate[] getCertificates() {
        return certificates;
    }

    /**
     * Returns null for a null or empty chain, so callers must check the result before they use the
     * certificate.
     */
    public X509Certificate getServerCertificate() {
        return certificates != null && certificates.length > 0 ? certificates[0] : null;
    }
}
