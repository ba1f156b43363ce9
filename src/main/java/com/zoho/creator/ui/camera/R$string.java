package com.zoho.creator.ui.camera;

/**
 * Only ids live here. The text comes from the packaged string resources, chosen by device
 * configuration.
 */
public final class R$string {
    public static final int form_error_cameraunavailable = 2131952052;
    public static final int form_error_failedtorecordvideo = 2131952056;
    public static final int form_error_failedtotakephoto = 2131952059;
    public static final int form_mediafield_message_maximumdurationlimitexceeded = 2131952127;
    public static final int form_mediafield_message_nocamera = 2131952128;
    public static final int form_mediafield_message_nofrontcamera = 2131952129;
    public static final int icon_flash_off = 2131952307;
    public static final int icon_flash_on = 2131952308;
    public static final int icon_pause = 2131952358;
    public static final int icon_recording = 2131952375;
}
