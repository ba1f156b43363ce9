package com.zoho.creator.ar;

/**
 * Raw resource ids for the material and footprint files. Each is set in the static block rather
 * than in its declaration, so none is a compile-time constant. Callers read the value when the
 * class loads, and these ids cannot serve as switch case labels.
 */
public final class R$raw {
    public static final int ar_environment_material_depth;
    public static final int ar_environment_material_flat;
    public static final int sceneform_footprint;
    public static final int sceneform_opaque_colored_material;
    public static final int sceneform_opaque_textured_material;
    public static final int sceneform_plane_material;
    public static final int sceneform_plane_shadow_material;
    public static final int sceneform_transparent_colored_material;
    public static final int sceneform_transparent_textured_material;
    public static final int sceneform_view_material;
    public static final int sceneform_view_occlussion_material;

    static {
        ar_environment_material_depth = 2131886080;
        ar_environment_material_flat = 2131886081;
        sceneform_footprint = 2131886097;
        sceneform_opaque_colored_material = 2131886098;
        sceneform_opaque_textured_material = 2131886099;
        sceneform_plane_material = 2131886100;
        sceneform_plane_shadow_material = 2131886101;
        sceneform_transparent_colored_material = 2131886102;
        sceneform_transparent_textured_material = 2131886103;
        sceneform_view_material = 2131886104;
        sceneform_view_occlussion_material = 2131886105;
    }
}
