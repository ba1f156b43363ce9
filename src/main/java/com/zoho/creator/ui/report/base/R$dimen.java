package com.zoho.creator.ui.report.base;

/**
 * Dimension ids. Resolve them with getDimension or getDimensionPixelSize before using them as
 * sizes. Used raw, a value above two billion would size a view absurdly.
 */
public final class R$dimen {
   public static final int comment_item_left_margin = 2131165329;
   public static final int comment_item_profile_right_margin = 2131165330;
   public static final int comment_item_profile_size = 2131165331;
   public static final int detailview_ar_field_layout_corner_radius = 2131165419;
   /**
    * setTextSize(float) takes sp. A pixel value from getDimension therefore needs
    * TypedValue.COMPLEX_UNIT_PX, or the text is scaled a second time.
    */
   public static final int fifteen_font_size = 2131165444;
   public static final int fourteen_font_size = 2131165479;
   public static final int popup_max_width = 2131166165;
   public static final int popup_min_width = 2131166166;
   public static final int record_navigation_menu_text_size = 2131166169;
   public static final int recordlist_cardview_bottom_margin = 2131166172;
   public static final int recordlist_cardview_firstitem_extra_top_padding = 2131166173;
   public static final int recordlist_cardview_left_margin = 2131166174;
   public static final int recordlist_cardview_right_margin = 2131166175;
   public static final int recordlist_cardview_top_margin = 2131166176;
   public static final int recordlisting_bulkselect_checkbox_width = 2131166177;
   public static final int report_custom_action_button_corner_radius = 2131166179;
   public static final int report_custom_action_button_stroke_width = 2131166180;
   public static final int seventeen_font_size = 2131166200;
   public static final int sixteen_font_size = 2131166205;
   public static final int thirteen_font_size = 2131166237;
   public static final int twelve_font_size = 2131166260;
   public static final int zia_search_button_corner_radius = 2131166266;
}
