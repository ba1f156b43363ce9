package com.zoho.creator.ui.page;

public final class R {
    private R() {}

    /**
     * Color ids, not ARGB values. Resolve them through Resources before use.
     */
    public static final class color {
        public static final int embed_page_titlebar_bgcolor = 2131100236;
        public static final int embed_page_titlebar_textcolor = 2131100237;
        public static final int inlineview_error_textcolor = 2131100326;
        public static final int page_swiperefresh_bgcolor = 2131101073;
    }

    /**
     * View ids for page layouts. Values must match the packaged resource table.
     */
    public static final class id {
        public static final int actionBarTitle = 2131361874;
        public static final int backCancelActionLayout = 2131362164;
        public static final int back_to_top_layout = 2131362167;
        /**
         * Values ascend in string order of the names, so _10 through _15 sit between _1 (2131362900)
         * and _2 (2131362907). An id computed as base plus suffix is wrong. Map each suffix by name
         * instead.
         */
        public static final int embed_component_1 = 2131362900;
        public static final int embed_component_10 = 2131362901;
        public static final int embed_component_11 = 2131362902;
        public static final int embed_component_12 = 2131362903;
        public static final int embed_component_13 = 2131362904;
        public static final int embed_component_14 = 2131362905;
        public static final int embed_component_15 = 2131362906;
        public static final int embed_component_2 = 2131362907;
        public static final int embed_component_3 = 2131362908;
        public static final int embed_component_4 = 2131362909;
        public static final int embed_component_5 = 2131362910;
        public static final int embed_component_6 = 2131362911;
        public static final int embed_component_7 = 2131362912;
        public static final int embed_component_8 = 2131362913;
        public static final int embed_component_9 = 2131362914;
        public static final int embed_container_id = 2131362915;
        public static final int environment_configure_layout = 2131362933;
        public static final int error_textview = 2131362951;
        public static final int fontScaleHelper = 2131363107;
        /**
         * fragment_container, fragment_id and fragment_place are three separate ids. Swapping one for
         * another makes lookups miss or hit a different view.
         */
        public static final int fragment_container = 2131363151;
        public static final int fragment_id = 2131363157;
        public static final int fragment_place = 2131363158;
        public static final int individual_view_title_layout = 2131363363;
        public static final int individual_view_title_textview = 2131363364;
        public static final int inline_linearlayout = 2131363372;
        public static final int inline_scrollview = 2131363373;
        public static final int loader_textview = 2131363661;
        public static final int networkerrorlayout = 2131363882;
        public static final int pageRootView = 2131364056;
        public static final int page_activity_container = 2131364057;
        public static final int relativelayout_progressbar = 2131364340;
        public static final int relativelayoutformessagedisplay = 2131364343;
        public static final int swipeRefreshLayout = 2131364824;
        public static final int toolBarStartScreen = 2131365013;
        public static final int webview = 2131365135;
        public static final int zmlLayoutContainer = 2131365200;
        public static final int zml_page_pdf = 2131365201;
        public static final int zml_page_print = 2131365202;
    }

    /**
     * Layout ids for inflation. Values are inlined, so recompile callers after regeneration.
     */
    public static final class layout {
        public static final int activity_page = 2131558479;
        public static final int layout_htmlpage_fragment = 2131558874;
        public static final int layout_zmlpage_fragment = 2131558881;
        public static final int section_fetch_layout = 2131559098;
    }

    /**
     * String resource ids, not text. Resolve them through getString. Converting one with
     * String.valueOf would display the number instead of the label.
     */
    public static final class string {
        public static final int ar_message_unsupported = 2131951713;
        public static final int commonerror_erroroccured = 2131951821;
        public static final int customfunction_defaultconfirmmsg = 2131951918;
        public static final int permissions_errormessage_pdfnotsupported = 2131952766;
        public static final int permissions_errormessage_printnotsupported = 2131952767;
        public static final int permissions_message_contactappowner = 2131952789;
        public static final int permissions_message_youarenotallowedtoaccess = 2131952802;
        public static final int photo_preview_message_downloading = 2131952817;
        public static final int recordlisting_action_chooserdialog_label_shareusing = 2131952838;
        public static final int ui_label_learnmore = 2131953171;
        public static final int ui_label_no = 2131953181;
        public static final int ui_label_pdf = 2131953190;
        public static final int ui_label_print = 2131953194;
        public static final int ui_label_yes = 2131953220;
    }
}
