package com.zoho.creator.ui.report.listreport;

/**
 * Colour resource IDs for the list and table reports. Each number must match the packaged colour.
 * Declaration order is not numeric order, so position means nothing. Names that differ only by
 * embed_ or tablet_ are separate resources with their own IDs.
 */
public final class R$color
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
