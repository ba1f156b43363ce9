package com.zoho.creator.ui.report.kanban;

/**
 * Drawable resource IDs. Each value must equal the packaged drawable's ID for that drawable to
 * load.
 */
public final class R$drawable
{
  public static final int kanban_view_drag_disabled_layer_drawable = 2131231364;
  public static final int kanban_drag_highlight_drawable = 2131231359;
  public static final int kanban_view_drag_layer_drawable = 2131231365;
  public static final int kanban_header_hover_drawable = 2131231360;
  public static final int kanban_tab_layout_ripple_selector = 2131231362;
}
