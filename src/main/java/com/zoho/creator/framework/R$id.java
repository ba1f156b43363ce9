package com.zoho.creator.framework;

/**
 * View ids for the SSL consent screen. The values come from the static block, so they are not
 * constants and cannot appear in switch case labels.
 */
public final class R$id {
    public static final int ssl_security_consent_layout_confirm_checkbox;
    public static final int ssl_security_consent_layout_continue_action_btn;
    public static final int ssl_security_consent_layout_learn_more_message;
    public static final int ssl_security_consent_layout_message;
    public static final int ssl_security_consent_layout_secondary_action_btn;

    static {
        ssl_security_consent_layout_confirm_checkbox = 2131364749;
        ssl_security_consent_layout_continue_action_btn = 2131364750;
        ssl_security_consent_layout_learn_more_message = 2131364751;
        ssl_security_consent_layout_message = 2131364752;
        ssl_security_consent_layout_secondary_action_btn = 2131364754;
    }
}
