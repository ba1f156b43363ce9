package com.zoho.creator.ui.ar;

/**
 * Android resource IDs for layouts used by inflate calls. Values must match the packaged layout
 * resources, or inflation loads the wrong file.
 */
public final class R$layout {
    public static final int ar_activity_layout = 2131558580;
    public static final int ar_marker_scan_instruction_layout = 2131558584;
    public static final int ar_no_input_error_layout = 2131558587;
    public static final int ar_viewer_annotation_actions_menu_item_layout = 2131558589;
    public static final int ar_viewer_content_layout = 2131558592;
    public static final int ar_viewer_default_container_layout = 2131558593;
    public static final int ar_viewer_fullscreen_dialog_layout = 2131558594;
    public static final int ar_viewer_help_tip_item_layout = 2131558595;
    public static final int ar_viewer_marker_only_layout = 2131558597;
    public static final int ar_viewer_tag_annotation_input_layout = 2131558600;
    public static final int ar_viewer_tag_description_popup_layout = 2131558601;
}
