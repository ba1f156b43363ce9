package com.zoho.creator.ui.report.listreport;

/**
 * Drawable resource ID. It must match the packaged drawable.
 */
public final class R$drawable
{
  public static final int add_comment_layout_bg = 2131230847;
}
