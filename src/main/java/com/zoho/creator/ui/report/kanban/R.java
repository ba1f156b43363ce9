package com.zoho.creator.ui.report.kanban;

public final class R {
    private R() {}

    /**
     * Colour resource IDs used in resource lookups. Each number must match the packaged resources, or
     * the lookup gets another colour or none.
     */
    public static final class color
    {
      public static final int kanban_pager_fallback_background_color = 2131100343;
      public static final int embed_component_titlebar_bgcolor = 2131100228;
      public static final int embed_kanban_unselected_tab_count_bgcolor = 2131100234;
      public static final int embed_kanban_selected_tab_count_bgcolor = 2131100232;
      public static final int embed_kanban_unselected_tab_titlecolor = 2131100235;
      public static final int embed_kanban_selected_tab_titlecolor = 2131100233;
      public static final int kanban_tab_background_color = 2131100345;
      public static final int kanban_cancel_text_default_color = 2131100331;
      public static final int kanban_pager_background_color = 2131100342;
      public static final int kanban_drag_cardview_bgcolor_for_elevation = 2131100333;
    }

    /**
     * Dimension resource IDs. Changing a number makes the lookup return a different dimension or fail.
     */
    public static final class dimen
    {
      public static final int recordlist_cardview_firstitem_extra_top_padding = 2131166173;
      public static final int recordlist_cardview_left_margin = 2131166174;
      public static final int recordlist_cardview_top_margin = 2131166176;
      public static final int recordlist_cardview_bottom_margin = 2131166172;
    }

    /**
     * Drawable resource IDs. Each value must equal the packaged drawable's ID for that drawable to
     * load.
     */
    public static final class drawable
    {
      public static final int kanban_view_drag_disabled_layer_drawable = 2131231364;
      public static final int kanban_drag_highlight_drawable = 2131231359;
      public static final int kanban_view_drag_layer_drawable = 2131231365;
      public static final int kanban_header_hover_drawable = 2131231360;
      public static final int kanban_tab_layout_ripple_selector = 2131231362;
    }

    /**
     * View IDs for findViewById. footer_menu_layout, footer_menu_shadow_view, networkerrorlayout,
     * relativelayout_progressbar and reportcache_refreshnow_layout have the same numbers as in the
     * listreport R$id, so a change here must match there.
     */
    public static final class id
    {
      public static final int reportcache_refreshnow_layout = 2131364366;
      public static final int swipemenu_parent = 2131364827;
      public static final int toolBarStartScreen = 2131365013;
      public static final int drag_cancel_layout = 2131362811;
      public static final int drag_cancel_textview = 2131362812;
      public static final int drop_here_text = 2131362826;
      public static final int footer_menu_layout = 2131363119;
      public static final int footer_menu_shadow_view = 2131363121;
      public static final int kanban_column_progressbar = 2131363423;
      public static final int kanban_column_recyclerview = 2131363424;
      public static final int kanban_list_container = 2131363425;
      public static final int kanban_tabLayout = 2131363426;
      public static final int kanban_tabLayout_container = 2131363427;
      public static final int kanban_tab_container = 2131363428;
      public static final int kanban_tab_record_count_textview = 2131363429;
      public static final int kanban_tab_title_textview = 2131363430;
      public static final int kanbanview_drag_layer = 2131363431;
      public static final int kanbanviewpager = 2131363433;
      public static final int networkerrorlayout = 2131363882;
      public static final int no_categories_available = 2131363907;
      public static final int no_records_view = 2131363920;
      public static final int relativelayout_progressbar = 2131364340;
    }

    /**
     * Layout resource IDs used for inflation. Each must match a packaged layout.
     */
    public static final class layout
    {
      public static final int kanban_column_fragment_layout = 2131558807;
      public static final int kanban_tab_layout = 2131558808;
      public static final int kanban_view_layout = 2131558809;
    }

    /**
     * String resource IDs. commonerror_nonetwork and commonerror_norecords share their numbers with
     * the listreport R$string.
     */
    public static final class string
    {
      public static final int icon_close = 2131952266;
      public static final int commonerror_nonetwork = 2131951825;
      public static final int commonerror_norecords = 2131951826;
      public static final int form_submit_invalidentries = 2131952172;
      public static final int form_label_updating = 2131952112;
      public static final int kanban_drop_recordupdate_failed = 2131952447;
    }
}
