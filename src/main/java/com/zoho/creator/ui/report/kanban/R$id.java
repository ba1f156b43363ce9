package com.zoho.creator.ui.report.kanban;

/**
 * View IDs for findViewById. footer_menu_layout, footer_menu_shadow_view, networkerrorlayout,
 * relativelayout_progressbar and reportcache_refreshnow_layout have the same numbers as in the
 * listreport R$id, so a change here must match there.
 */
public final class R$id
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
