package com.zoho.creator.framework.interfaces;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.util.Map;

/**
 * Hooks of the embedding app: analytics reporting and the SSL consent decisions.
 */
public interface MobileInterface {

    void addJAnalyticsEvent(int eventId, Map<String, String> properties);

    void addJAnalyticsNonFatelException(String message, Throwable throwable);

    void addJAnalyticsNonFatalException(String message, Throwable throwable, JSONObject data);

    /** Reports once that the device supports only the given (older) TLS versions. */
    void addNonFatelExceptionOnlyOnceForSSLVersion(String[] supportedProtocols);

    /** Remembers whether TLS 1.2 is now available, so an earlier report can be reset. */
    void changePreferenceIfSSLVersionUpgraded(boolean hasTLS12);

    /** Whether the user may be asked to trust an invalid certificate; null leaves it to the framework. */
    Boolean isConsentShouldShownToUserForSSLError(AppCompatActivity activity);

    /** Whether the user signed in through the China data centre. */
    boolean isBaihuiLogin();
}
