package com.zoho.creator.ar;

public final class R {
    private R() {}

    /**
     * Set in a static block, so this is not a compile-time constant and cannot be a switch case label.
     */
    public static final class drawable {
        public static final int sceneform_plane;

        static {
            sceneform_plane = 2131231676;
        }
    }

    /**
     * Assigned at class load, so callers read this id at run time and never inline it.
     */
    public static final class id {
        public static final int sceneform_ar_scene_view;

        static {
            sceneform_ar_scene_view = 2131364425;
        }
    }

    /**
     * Layout ids set in the static block below, so none is a compile-time constant.
     */
    public static final class layout {
        public static final int annotation_tag_label_layout;
        public static final int sceneform_plane_discovery_layout;
        public static final int sceneform_ux_fragment_layout;

        static {
            annotation_tag_label_layout = 2131558562;
            sceneform_plane_discovery_layout = 2131559085;
            sceneform_ux_fragment_layout = 2131559086;
        }
    }

    /**
     * Raw resource ids for the material and footprint files. Each is set in the static block rather
     * than in its declaration, so none is a compile-time constant. Callers read the value when the
     * class loads, and these ids cannot serve as switch case labels.
     */
    public static final class raw {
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

    /**
     * String resource ids for the AR messages. They are set at class load, so they are not constants
     * usable as switch labels.
     */
    public static final class string {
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
}
