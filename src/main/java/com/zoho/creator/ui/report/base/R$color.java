package com.zoho.creator.ui.report.base;

/**
 * Colour ids must be resolved, e.g. with ContextCompat.getColor, before reaching setTextColor or
 * setBackgroundColor. Passed raw, the id itself is read as an ARGB colour.
 */
public final class R$color {
   /**
    * Every field is a static final int constant, so Java copies its value into each class that
    * reads it. Callers compiled against an older value keep that value until they are rebuilt.
    */
   public static final int aggregate_summary_item_card_bg_color = 2131099707;
   public static final int aggregate_summary_item_header_text_color = 2131099708;
   public static final int aggregate_summary_item_label_text_color = 2131099709;
   public static final int aggregate_summary_item_value_text_color = 2131099710;
   public static final int black = 2131099826;
   public static final int black_ripple_color = 2131099827;
   public static final int calendar_leftpanel_alldayOrTimeColor = 2131099877;
   public static final int calendar_leftpanel_dayOrTimeColor = 2131099878;
   public static final int cardview_bulkselection_color = 2131099899;
   public static final int comment_action_popup_background_color = 2131099938;
   public static final int comment_default_ripple_color = 2131099941;
   public static final int comment_delete_redcolor = 2131099942;
   public static final int comment_divider_color = 2131099943;
   public static final int comment_onboarding_tooltip_color = 2131099951;
   public static final int comment_reply_selection_color = 2131099954;
   public static final int comment_suggestions_list_divider = 2131099956;
   public static final int detail_view_ar_field_value_layout_ripplecolor = 2131100170;
   public static final int detail_view_card_bg_color = 2131100173;
   public static final int detail_view_print_header_bg_color = 2131100177;
   public static final int detail_view_related_records_item_bg_color = 2131100178;
   public static final int detail_view_related_records_list_divider_color = 2131100179;
   public static final int detail_view_related_records_load_more_bg_color = 2131100180;
   public static final int detail_view_signature_field_value_color = 2131100182;
   public static final int detail_view_table_layout_action_btn_bg = 2131100183;
   /**
    * This is a separate id from detail_view_table_layout_action_btn_bg (2131100184 against
    * 2131100183). The _1 suffix does not make it a variant that is picked automatically.
    */
   public static final int detail_view_table_layout_action_btn_bg_1 = 2131100184;
   public static final int detail_view_table_layout_action_btn_stroke_color = 2131100185;
   public static final int detail_view_table_layout_action_disabled_btn_stroke_color = 2131100186;
   public static final int detail_view_table_layout_field_value_text_color = 2131100187;
   public static final int embed_component_titlebar_iconcolor = 2131100229;
   public static final int embed_component_titlebar_textcolor = 2131100230;
   /**
    * The percentage lives in the colour resource. This constant carries only the id, so nothing
    * here keeps the name and the real alpha in step.
    */
   public static final int fifteen_percent_white = 2131100257;
   public static final int list_popup_selector = 2131100364;
   public static final int material_text_link_color = 2131100967;
   public static final int multi_search_condition_dialog_condition_text_color = 2131101033;
   public static final int multi_search_condition_dialog_title_text_color = 2131101034;
   public static final int multi_search_condition_dialog_value_text_color = 2131101035;
   public static final int multi_search_header_text_color = 2131101040;
   public static final int nine_percent_white = 2131101050;
   public static final int opacity_dark = 2131101066;
   public static final int opacity_light = 2131101067;
   public static final int opacity_medium = 2131101068;
   public static final int rec_summary_bg_color = 2131101092;
   public static final int rec_summary_lft_col_txt_color_like_crm = 2131101095;
   public static final int record_listing_group_header_bgcolor = 2131101099;
   public static final int record_listing_group_header_textcolor = 2131101100;
   public static final int record_listing_plain_list_group_header_bgcolor = 2131101101;
   public static final int recordlisting_item_background_color = 2131101106;
   public static final int recordsummary_disabled_button_color = 2131101109;
   public static final int report_bottom_options_icon_text_color = 2131101114;
   public static final int report_default_ripple_color = 2131101118;
   public static final int report_divider = 2131101119;
   public static final int report_export_error = 2131101122;
   public static final int report_export_page_header_value_color = 2131101130;
   public static final int report_export_report_type_text_color = 2131101131;
   public static final int report_popup_window_text_color = 2131101133;
   public static final int screen_bg = 2131101155;
   public static final int search_condition_textcolor = 2131101158;
   public static final int search_history_bg_color = 2131101161;
   public static final int search_history_detail_field_name_text_color = 2131101164;
   public static final int search_history_detail_field_value_bg_color = 2131101165;
   public static final int search_history_detail_field_value_text_color = 2131101166;
   public static final int search_history_history_item_card_bg_color = 2131101169;
   public static final int sub_form_divider_color = 2131101273;
   public static final int tablet_actions_dialog_floating_button_bg = 2131101318;
   public static final int theme_color_two = 2131101340;
   public static final int thirteen_percent_white = 2131101363;
   public static final int tooltip_default_color = 2131101372;
   public static final int tooltip_shadow_color = 2131101375;
   public static final int twelve_percent_white = 2131101378;
   public static final int white = 2131101385;
   public static final int white_ripple_color = 2131101386;
   public static final int zia_search_button_ripple = 2131101392;
}
