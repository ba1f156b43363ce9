package com.zoho.creator.ui.report.listreport;

public final class R {
    private R() {}

    /**
     * Colour resource IDs for the list and table reports. Each number must match the packaged colour.
     * Declaration order is not numeric order, so position means nothing. Names that differ only by
     * embed_ or tablet_ are separate resources with their own IDs.
     */
    public static final class color
    {
      public static final int report_bottom_bar_bg_color = 2131101113;
      public static final int five_percent_white = 2131100272;
      public static final int nine_percent_white = 2131101050;
      public static final int list_report_card_type_bg_color = 2131100365;
      public static final int list_report_normal_type_bg_color = 2131100367;
      public static final int embed_table_report_header_textcolor = 2131100239;
      public static final int table_report_aggregate_item_label_color = 2131101297;
      public static final int table_report_aggregate_item_value_color = 2131101298;
      public static final int embed_table_report_header_background_color = 2131100238;
      public static final int table_report_content_background_color = 2131101303;
      public static final int table_report_header_background_color = 2131101306;
      public static final int table_report_record_value_default_textcolor = 2131101309;
      public static final int table_report_record_divider_color = 2131101307;
      public static final int table_report_section_header_textcolor = 2131101311;
      public static final int table_report_section_header_color = 2131101310;
      public static final int table_report_swiperefresh_bgcolor = 2131101314;
      public static final int table_report_selected_record_defaultcolor = 2131101312;
      public static final int table_report_signature_bgcolor = 2131101313;
      public static final int tablet_actions_dialog_topbar_iconcolor = 2131101320;
    }

    /**
     * Dimension resource IDs. Each must equal the packaged dimension's ID.
     */
    public static final class dimen
    {
      public static final int footer_height = 2131165466;
      public static final int tableview_checkbox_width = 2131166228;
    }

    /**
     * Drawable resource ID. It must match the packaged drawable.
     */
    public static final class drawable
    {
      public static final int add_comment_layout_bg = 2131230847;
    }

    /**
     * View IDs for findViewById, all distinct within this class. Entries ending in viewstub name
     * ViewStub placeholders. footer_menu_layout, footer_menu_shadow_view, networkerrorlayout,
     * relativelayout_progressbar and reportcache_refreshnow_layout share their numbers with the kanban
     * R$id and must stay equal there. The list is not sorted by value, so inserting or reordering
     * entries changes nothing.
     */
    public static final class id
    {
      public static final int table_horizontal_scrollview = 2131364844;
      public static final int table_recycler_view = 2131364846;
      public static final int table_report_bulkaction_checkbox = 2131364847;
      public static final int table_report_bulkaction_select_all_checkbox = 2131364848;
      public static final int tablet_actions_negative_btn = 2131364854;
      public static final int tablet_actions_positive_btn = 2131364855;
      public static final int tablet_actions_primary_parent = 2131364856;
      public static final int tablet_actions_title = 2131364857;
      public static final int tablet_dialog_container = 2131364859;
      public static final int tablet_record_menu_view = 2131364860;
      public static final int tablet_view_swiperefresh_layout = 2131364861;
      public static final int textview_to_display_no_records_available = 2131364961;
      public static final int zia_search_button = 2131365198;
      public static final int aggregate_summary_container = 2131362011;
      public static final int back_to_top_layout = 2131362167;
      public static final int back_to_top_layout_img = 2131362168;
      public static final int bottom_sheet_right_drag_icon_layout = 2131362208;
      public static final int bottom_summary_viewstub = 2131362210;
      public static final int bulk_selection_count_view = 2131362251;
      public static final int bulk_selection_info_layout = 2131362252;
      public static final int bulk_selection_select_all_button = 2131362253;
      public static final int bulk_selection_select_all_button_layout = 2131362254;
      public static final int bulk_selection_select_all_button_text = 2131362255;
      public static final int checkbox_container = 2131362343;
      public static final int close_summary_bottom_sheet = 2131362399;
      public static final int dragicon_summary_bottom_sheet = 2131362814;
      public static final int fontScaleHelper = 2131363107;
      public static final int footer_menu_layout = 2131363119;
      public static final int footer_menu_parent_layout = 2131363120;
      public static final int footer_menu_shadow_view = 2131363121;
      public static final int fragment_container_parent_layout = 2131363154;
      public static final int fragment_container_view = 2131363155;
      public static final int groupby_header_title = 2131363225;
      public static final int inlineview_title_layout_viewstub = 2131363377;
      public static final int list_report_recyclerview = 2131363638;
      public static final int networkerrorlayout = 2131363882;
      public static final int no_records_msg_container = 2131363919;
      public static final int overflow_summary_bottom_sheet = 2131364052;
      public static final int parentlinLayout = 2131364093;
      public static final int relativelayout_progressbar = 2131364340;
      public static final int reportcache_refreshnow_layout = 2131364366;
      public static final int scroll_view_container = 2131364437;
      public static final int summary_bottom_sheet_container = 2131364816;
      public static final int summary_first_reveal_action_icon = 2131364818;
      public static final int summary_fragment_container = 2131364819;
      public static final int swiperefreshview = 2131364829;
      public static final int table_header_parent_layout = 2131364842;
      public static final int table_header_scrollview = 2131364843;
    }

    /**
     * Layout resource IDs for the list and table report screens. fragment_listreport_layout,
     * fragment_listreport_table_layout and fragment_abstract_listreport_layout are three separate
     * layouts with separate IDs.
     */
    public static final class layout
    {
      public static final int fragment_listreport_layout = 2131558767;
      public static final int fragment_listreport_table_layout = 2131558768;
      public static final int fragment_abstract_listreport_layout = 2131558760;
      public static final int group_by_title_layout = 2131558781;
      public static final int tablet_actions_layout = 2131559148;
      public static final int detailview_ar_field_value_layout = 2131558728;
      public static final int layout_for_table_report_header = 2131558869;
      public static final int record_item_table_report = 2131559068;
    }

    /**
     * String resource IDs. Retry keeps its capitalised name as it stands. commonerror_nonetwork and
     * commonerror_norecords have the same numbers as in the kanban R$string, so both classes resolve
     * to the same text.
     */
    public static final class string
    {
      public static final int recordlisting_label_filter = 2131952931;
      public static final int recordlisting_label_group = 2131952932;
      public static final int recordlisting_label_sort = 2131952933;
      public static final int Retry = 2131951618;
      public static final int recordlisting_bulkselection_selection_limit_reached_error = 2131952968;
      public static final int commonerror_nonetwork = 2131951825;
      public static final int commonerror_norecords = 2131951826;
      public static final int recordlisting_aggrsummary_label_total = 2131952854;
      public static final int recordlisting_aggrsummary_label_average = 2131952848;
      public static final int recordlisting_aggrsummary_label_max = 2131952849;
      public static final int recordlisting_aggrsummary_label_min = 2131952851;
      public static final int ziasearch_searchacrossapps = 2131955511;
      public static final int ui_label_search = 2131953200;
    }

    /**
     * Style resource ID. It must match the packaged style.
     */
    public static final class style
    {
      public static final int TabletDialogTheme = 2132017601;
    }
}
