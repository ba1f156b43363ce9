package com.zoho.creator.framework;

public final class R {
    private R() {}

    /**
     * View ids for the SSL consent screen. The values come from the static block, so they are not
     * constants and cannot appear in switch case labels.
     */
    public static final class id {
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

    /**
     * Layout id set at class load, so it is not a compile-time constant.
     */
    public static final class layout {
        public static final int activity_ssl_security_consent_layout;

        static {
            activity_ssl_security_consent_layout = 2131558503;
        }
    }

    /**
     * String ids assigned in the static block, so neither is a constant.
     */
    public static final class string {
        public static final int framework_ui_label_signout;
        public static final int network_ssl_security_consent_message;

        static {
            framework_ui_label_signout = 2131952182;
            network_ssl_security_consent_message = 2131952626;
        }
    }
}
