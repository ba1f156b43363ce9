package com.zoho.creator.ui.camera;

public final class R$raw {
    /**
     * Static final, so this value is inlined into every caller at compile time.
     */
    public static final int camera_click = 2131886082;
}
