package com.zoho.creator.framework.interfaces;

/**
 * Build-time settings of the app that embeds the framework.
 */
public interface BuildConfiguration {

    String getAgentVersion();

    /** When true, an untrusted server certificate may be accepted after the user consents. */
    boolean getBypassSSLErrorWithConsent();

    /** When true, nothing is written to the support log files. */
    boolean getDisableWritingLogs();

    /** When true, no component may be stored for offline use. */
    boolean getRestrictOffline();
}
