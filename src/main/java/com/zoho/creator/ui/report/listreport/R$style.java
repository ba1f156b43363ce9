package com.zoho.creator.ui.report.listreport;

/**
 * Style resource ID. It must match the packaged style.
 */
public final class R$style
{
  public static final int TabletDialogTheme = 2132017601;
}
