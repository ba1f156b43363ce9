package com.zoho.creator.ui.report.kanban;

/**
 * Layout resource IDs used for inflation. Each must match a packaged layout.
 */
public final class R$layout
{
  public static final int kanban_column_fragment_layout = 2131558807;
  public static final int kanban_tab_layout = 2131558808;
  public static final int kanban_view_layout = 2131558809;
}
