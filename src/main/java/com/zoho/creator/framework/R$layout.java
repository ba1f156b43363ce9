package com.zoho.creator.framework;

/**
 * Layout id set at class load, so it is not a compile-time constant.
 */
public final class R$layout {
    public static final int activity_ssl_security_consent_layout;

    static {
        activity_ssl_security_consent_layout = 2131558503;
    }
}
