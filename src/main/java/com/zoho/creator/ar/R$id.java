package com.zoho.creator.ar;

/**
 * Assigned at class load, so callers read this id at run time and never inline it.
 */
public final class R$id {
    public static final int sceneform_ar_scene_view;

    static {
        sceneform_ar_scene_view = 2131364425;
    }
}
