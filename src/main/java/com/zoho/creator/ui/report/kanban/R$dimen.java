package com.zoho.creator.ui.report.kanban;

/**
 * Dimension resource IDs. Changing a number makes the lookup return a different dimension or fail.
 */
public final class R$dimen
{
  public static final int recordlist_cardview_firstitem_extra_top_padding = 2131166173;
  public static final int recordlist_cardview_left_margin = 2131166174;
  public static final int recordlist_cardview_top_margin = 2131166176;
  public static final int recordlist_cardview_bottom_margin = 2131166172;
}
