package com.zoho.creator.ar;

/**
 * Layout ids set in the static block below, so none is a compile-time constant.
 */
public final class R$layout {
    public static final int annotation_tag_label_layout;
    public static final int sceneform_plane_discovery_layout;
    public static final int sceneform_ux_fragment_layout;

    static {
        annotation_tag_label_layout = 2131558562;
        sceneform_plane_discovery_layout = 2131559085;
        sceneform_ux_fragment_layout = 2131559086;
    }
}
