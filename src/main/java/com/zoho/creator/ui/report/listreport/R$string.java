package com.zoho.creator.ui.report.listreport;

/**
 * String resource IDs. Retry keeps its capitalised name as it stands. commonerror_nonetwork and
 * commonerror_norecords have the same numbers as in the kanban R$string, so both classes resolve
 * to the same text.
 */
public final class R$string
{
  public static final int recordlisting_label_filter = 2131952931;
  public static final int recordlisting_label_group = 2131952932;
  public static final int recordlisting_label_sort = 2131952933;
  public static final int Retry = 2131951618;
  public static final int recordlisting_bulkselection_selection_limit_reached_error = 2131952968;
  public static final int commonerror_nonetwork = 2131951825;
  public static final int commonerror_norecords = 2131951826;
  public static final int recordlisting_aggrsummary_label_total = 2131952854;
  public static final int recordlisting_aggrsummary_label_average = 2131952848;
  public static final int recordlisting_aggrsummary_label_max = 2131952849;
  public static final int recordlisting_aggrsummary_label_min = 2131952851;
  public static final int ziasearch_searchacrossapps = 2131955511;
  public static final int ui_label_search = 2131953200;
}
