package com.zoho.creator.ui.camera;

/**
 * Compile-time constants, so callers inline these values and need recompiling after any change.
 */
public final class R$color {
    public static final int black = 2131099826;
    public static final int red = 2131101111;
}
