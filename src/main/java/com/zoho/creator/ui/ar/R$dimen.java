package com.zoho.creator.ui.ar;

/**
 * Android resource IDs for dimensions. Values must match the packaged resources.
 */
public final class R$dimen {
    public static final int ar_markeronly_scan_button_cornerradius = 2131165281;
    public static final int ar_viewer_default_bg_radius = 2131165285;
    public static final int ar_viewer_topbar_bg_radius = 2131165287;
}
