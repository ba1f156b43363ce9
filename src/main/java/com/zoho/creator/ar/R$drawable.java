package com.zoho.creator.ar;

/**
 * Set in a static block, so this is not a compile-time constant and cannot be a switch case label.
 */
public final class R$drawable {
    public static final int sceneform_plane;

    static {
        sceneform_plane = 2131231676;
    }
}
