package com.zoho.creator.ui.report.listreport;

/**
 * Layout resource IDs for the list and table report screens. fragment_listreport_layout,
 * fragment_listreport_table_layout and fragment_abstract_listreport_layout are three separate
 * layouts with separate IDs.
 */
public final class R$layout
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
