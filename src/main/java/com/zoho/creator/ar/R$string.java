package com.zoho.creator.ar;

/**
 * String resource ids for the AR messages. They are set at class load, so they are not constants
 * usable as switch labels.
 */
public final class R$string {
    public static final int ar_install_arcore;
    public static final int ar_session_failure_msg;
    public static final int ar_unsupported_device_msg;
    public static final int ar_update_app_msg;
    public static final int ar_update_arcore;

    static {
        ar_install_arcore = 2131951725;
        ar_session_failure_msg = 2131951736;
        ar_unsupported_device_msg = 2131951737;
        ar_update_app_msg = 2131951738;
        ar_update_arcore = 2131951739;
    }
}
