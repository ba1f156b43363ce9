package com.zoho.creator.ui.ar;

public final class R {
    private R() {}

    /**
     * Android resource IDs for colours. Each value must match the resource table packaged with the
     * app, so a value edited on its own no longer resolves to its colour.
     */
    public static final class color {
        public static final int ar_viewer_annotation_delete_menu_color = 2131099772;
        public static final int ar_viewer_default_ripple_color = 2131099785;
        public static final int ar_viewer_error_message_text_color = 2131099786;
        public static final int ar_viewer_tag_input_bottomsheet_action_iconcolor = 2131099796;
        public static final int ar_viewer_topbar_close_icon_color = 2131099797;
        public static final int ar_viewer_topbar_icon_ripple_color = 2131099798;
        public static final int ar_viewer_topbar_selected_tabcolor = 2131099799;
        public static final int ar_viewer_topbar_tab_text_color = 2131099801;
    }

    /**
     * Android resource IDs for dimensions. Values must match the packaged resources.
     */
    public static final class dimen {
        public static final int ar_markeronly_scan_button_cornerradius = 2131165281;
        public static final int ar_viewer_default_bg_radius = 2131165285;
        public static final int ar_viewer_topbar_bg_radius = 2131165287;
    }

    /**
     * Android resource ID for a drawable. The value must match the packaged resources.
     */
    public static final class drawable {
        public static final int ar_viewer_tag_description_popup_bg = 2131230913;
    }

    /**
     * View IDs for findViewById lookups. Each field name must match the ID name used in the layouts,
     * and each value must stay unique in this class. If two IDs shared a value, lookups for either
     * could return the wrong view. Renaming a field without renaming the layout ID breaks the link
     * between them.
     */
    public static final class id {
        public static final int action_btn = 2131361900;
        public static final int action_btn2 = 2131361901;
        public static final int action_button = 2131361902;
        public static final int action_icon = 2131361922;
        public static final int ar_content_layout = 2131362128;
        public static final int ar_fragment_place = 2131362130;
        public static final int ar_viewer_bottom_bar_layout = 2131362138;
        public static final int ar_viewer_topbar_layout = 2131362140;
        public static final int arcore_status_viewstub = 2131362142;
        public static final int bottom_sheet_transparent_view = 2131362209;
        public static final int camera_icon = 2131362297;
        public static final int cancel_btn = 2131362305;
        public static final int content_overlay_layout = 2131362528;
        public static final int content_view = 2131362530;
        public static final int description_textview = 2131362706;
        public static final int description_view = 2131362707;
        public static final int fragment_container = 2131363151;
        public static final int help_tips_viewstub = 2131363263;
        public static final int helptext_textview = 2131363264;
        public static final int helptip_icon = 2131363265;
        public static final int icon_seperator = 2131363297;
        public static final int icon_textview = 2131363298;
        public static final int keyboard_space = 2131363438;
        public static final int label_textview = 2131363441;
        public static final int menu_icon_textview = 2131363793;
        public static final int menu_item_recyclerview = 2131363795;
        public static final int menu_label_textview = 2131363796;
        public static final int menu_title_textview = 2131363802;
        public static final int menu_viewstub = 2131363803;
        public static final int model_name_textview = 2131363813;
        public static final int model_scene_viewstub = 2131363815;
        public static final int recenter_icon = 2131364271;
        public static final int redo_icon = 2131364314;
        public static final int rescan_button = 2131364367;
        public static final int scan_btn = 2131364420;
        public static final int status_textview = 2131364767;
        public static final int tab_layout = 2131364838;
        public static final int tab_layout_container = 2131364839;
        public static final int tag_description_edittext = 2131364866;
        public static final int tag_description_lettercount_textview = 2131364867;
        public static final int tag_label_edittext = 2131364868;
        public static final int tag_label_lettercount_textview = 2131364869;
        public static final int target_fragment_place = 2131364882;
        public static final int undo_icon = 2131365082;
    }

    /**
     * Android resource IDs for layouts used by inflate calls. Values must match the packaged layout
     * resources, or inflation loads the wrong file.
     */
    public static final class layout {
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

    /**
     * Android resource IDs for strings. Field order does not follow value order
     * (ar_message_unsupported has the lowest value). Only each value matters, not the sequence.
     */
    public static final class string {
        public static final int ar_annotation_titlecannotbeempty = 2131951714;
        public static final int ar_help_annotatemodel = 2131951718;
        public static final int ar_help_moveannotation = 2131951719;
        public static final int ar_help_movemodel = 2131951720;
        public static final int ar_help_rotatemodel = 2131951721;
        public static final int ar_help_zoommodel = 2131951723;
        public static final int ar_info_imageinsuficientqualityerror = 2131951724;
        public static final int ar_label_scan = 2131951730;
        public static final int ar_message_allowcamera = 2131951732;
        public static final int ar_message_downloadingmodel = 2131951734;
        public static final int ar_message_preparingmarkers = 2131951735;
        public static final int ar_message_unsupported = 2131951713;
        public static final int commonerror_erroroccured = 2131951821;
    }

    /**
     * Android resource IDs for styles. Values must match the packaged resources.
     */
    public static final class style {
        public static final int ARViewerBottomSheetDialogStyle = 2132017153;
        public static final int ARViewerFullScreenDialogFragmentStyle = 2132017154;
    }
}
