package com.zoho.creator.ui.report.listreport;

/**
 * Dimension resource IDs. Each must equal the packaged dimension's ID.
 */
public final class R$dimen
{
  public static final int footer_height = 2131165466;
  public static final int tableview_checkbox_width = 2131166228;
}
