package com.zoho.creator.ui.ar;

/**
 * Android resource ID for a drawable. The value must match the packaged resources.
 */
public final class R$drawable {
    public static final int ar_viewer_tag_description_popup_bg = 2131230913;
}
