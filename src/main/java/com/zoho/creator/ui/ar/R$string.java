package com.zoho.creator.ui.ar;

/**
 * Android resource IDs for strings. Field order does not follow value order
 * (ar_message_unsupported has the lowest value). Only each value matters, not the sequence.
 */
public final class R$string {
    public static final int ar_annotation_titlecannotbeempty = 2131951714;
    public static final int ar_help_annotatemodel = 2131951718;
    public static final int ar_help_moveannotation = 2131951719;
    public static final int ar_help_movemodel = 2131951720;
    public static final int ar_help_rotatemodel = 2131951721;
    public static final int ar_help_zoommodel = 2131951723;
    public static final int ar_info_imageinsuficientqualityerror = 2131951724;
    public static final int ar_label_scan = 2131951730;
    public static final int ar_message_allowcamera = 2131951732;
    public static final int ar_message_downloadingmodel = 2131951734;
    public static final int ar_message_preparingmarkers = 2131951735;
    public static final int ar_message_unsupported = 2131951713;
    public static final int commonerror_erroroccured = 2131951821;
}
