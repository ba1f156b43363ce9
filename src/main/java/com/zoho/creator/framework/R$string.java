package com.zoho.creator.framework;

/**
 * String ids assigned in the static block, so neither is a constant.
 */
public final class R$string {
    public static final int framework_ui_label_signout;
    public static final int network_ssl_security_consent_message;

    static {
        framework_ui_label_signout = 2131952182;
        network_ssl_security_consent_message = 2131952626;
    }
}
