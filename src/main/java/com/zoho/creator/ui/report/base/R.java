package com.zoho.creator.ui.report.base;

public final class R {
    private R() {}

    /**
     * Animation ids, not animations. Load them first, e.g. with AnimationUtils.loadAnimation. The ids
     * are not consecutive (2130772042, then 2130772046), so one can never be derived from another.
     */
    public static final class anim {
       public static final int refreshbar_slide_down = 2130772042;
       public static final int shake_animation = 2130772046;
       public static final int slide_in_from_right = 2130772049;
       public static final int slide_out_to_right = 2130772053;
    }

    public static final class attr {
       /**
        * This identifies an attribute, not its value. Resolve it through a theme, or put it in an
        * int[] drawable state set.
        */
       public static final int state_highlighted = 2130969837;
    }

    /**
     * Colour ids must be resolved, e.g. with ContextCompat.getColor, before reaching setTextColor or
     * setBackgroundColor. Passed raw, the id itself is read as an ARGB colour.
     */
    public static final class color {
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

    /**
     * Dimension ids. Resolve them with getDimension or getDimensionPixelSize before using them as
     * sizes. Used raw, a value above two billion would size a view absurdly.
     */
    public static final class dimen {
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

    /**
     * Drawable ids, for setImageResource, setBackgroundResource or ContextCompat.getDrawable.
     * Drawables loaded from one id can share state, so call mutate() before tinting a single copy.
     */
    public static final class drawable {
       public static final int action_menu_popup_default_bg = 2131230843;
       public static final int add_comment_layout_bg = 2131230847;
       public static final int bg_calender_selected_color_black_ovel = 2131230957;
       public static final int bg_single_line_edittext_round_corner = 2131231018;
       public static final int blueprint_container_bg = 2131231031;
       public static final int datablock_single_item_parent_layout_bg = 2131231224;
       public static final int dividerfortable = 2131231248;
       public static final int footer_light_shadow = 2131231282;
       public static final int ic_imageplaceholder = 2131231332;
       public static final int imagedrawable = 2131231355;
       /**
        * Field names must match the resource names character for character. Renaming a field here
        * alone leaves every reference to that resource unresolved.
        */
       public static final int media_field_outline_strok = 2131231431;
       public static final int media_field_retry_outline_stroke = 2131231433;
       public static final int media_field_retry_outline_stroke_rnd = 2131231434;
       public static final int profile_pic = 2131231526;
       public static final int profile_view_bg = 2131231527;
       public static final int reg_lft = 2131231543;
       public static final int round_corner_4dp = 2131231581;
       public static final int search_history_field_name_layout_bg = 2131231680;
       public static final int tab_indicator_printexport = 2131231720;
       public static final int tooltip_popup = 2131231735;
       public static final int transparent_foreground_ripple = 2131231741;
       public static final int zia_search_button_bg = 2131231753;
    }

    /**
     * View ids. findViewById returns the first match under the view it is called on, so an id used in
     * more than one inflated layout must be looked up from the right parent.
     */
    public static final class id {
       /**
        * Values rise strictly in the order listed (2131361823, 2131361824, ...), so no two ids in this
        * class are equal. Because they are constants, each can serve as a switch case label.
        */
       public static final int TooltipArrow_Down = 2131361823;
       public static final int TooltipArrow_Up = 2131361824;
       public static final int actionBarSecondaryTitleView = 2131361873;
       public static final int actionBarTitle = 2131361874;
       public static final int action_cancel = 2131361903;
       public static final int action_download = 2131361917;
       public static final int action_drag_icon = 2131361918;
       public static final int action_icon = 2131361922;
       public static final int action_icon_container = 2131361923;
       public static final int action_icon_layout = 2131361924;
       public static final int action_more_popup_window = 2131361936;
       public static final int action_more_textview = 2131361937;
       public static final int action_more_titleView = 2131361938;
       public static final int action_select = 2131361954;
       public static final int action_share = 2131361956;
       public static final int actionbar_menu_image = 2131361961;
       public static final int actionbar_notifcation_textview = 2131361963;
       /**
        * This is a different id from toolBar and toolBarStartScreen. Looking up the wrong one gives
        * null or another view, never a fallback to a similar toolbar.
        */
       public static final int activityToolBar = 2131361966;
       public static final int add_comment_btn = 2131361990;
       public static final int add_comment_btn_container = 2131361991;
       public static final int add_comment_loader = 2131361992;
       public static final int add_record_icon = 2131361994;
       public static final int aggrSummaryContainer = 2131362009;
       public static final int aggregate_fragment_place = 2131362010;
       public static final int alert_listview = 2131362019;
       public static final int allday_or_time_textview = 2131362027;
       public static final int ar_model_annotated_icon = 2131362131;
       public static final int ar_model_name_textview = 2131362132;
       public static final int ar_model_thumbnail_imageview = 2131362133;
       public static final int backCancelActionIcon = 2131362163;
       public static final int backCancelActionLayout = 2131362164;
       public static final int backCancelActionTextView = 2131362165;
       public static final int blueprint_container_layout = 2131362186;
       public static final int blueprint_error_textview = 2131362187;
       public static final int blueprint_fragment_container = 2131362188;
       public static final int blueprint_layout = 2131362189;
       public static final int blueprint_stage_panel_layout = 2131362190;
       public static final int blueprint_stage_textview = 2131362191;
       public static final int blueprint_title_textview = 2131362192;
       public static final int bulkActionTriangle = 2131362245;
       public static final int cancel_text_view = 2131362315;
       public static final int cardview_bulkselect_checkbox = 2131362319;
       public static final int cardview_bulkselect_checkbox_container = 2131362320;
       /**
        * Names are case-sensitive. checkBox, checkbox_multi_select, choice_checkbox and field_checkbox
        * are four unrelated ids.
        */
       public static final int checkBox = 2131362334;
       public static final int checkbox_multi_select = 2131362345;
       public static final int choice_checkbox = 2131362362;
       public static final int choice_date = 2131362364;
       public static final int choice_pagenumber = 2131362367;
       public static final int choice_title = 2131362368;
       public static final int chooserNameFormProp = 2131362376;
       public static final int chooserRadioButton = 2131362377;
       public static final int clearpassword_textview = 2131362389;
       public static final int column_selection_layout = 2131362415;
       public static final int column_selection_text = 2131362416;
       public static final int column_width_radiogroup = 2131362418;
       public static final int comment = 2131362419;
       public static final int comment_count_shadow_view = 2131362420;
       public static final int comment_count_view = 2131362421;
       public static final int comment_date = 2131362422;
       public static final int comment_input_container = 2131362424;
       public static final int comment_input_edittext = 2131362425;
       public static final int comment_input_layout = 2131362426;
       public static final int comment_layout = 2131362427;
       /**
        * Keep this name exactly as spelled. It must match the id in the layout resources, and
        * correcting it here alone breaks the lookup.
        */
       public static final int comments_layout_continer = 2131362429;
       public static final int comments_recyclerview = 2131362430;
       public static final int confirm_border_bottom = 2131362451;
       public static final int confirm_border_top = 2131362452;
       public static final int confirmpassword_edittext = 2131362454;
       public static final int container_layout = 2131362507;
       public static final int copy_link_menu = 2131362535;
       public static final int count_label = 2131362538;
       public static final int count_view = 2131362539;
       public static final int custom_field_select_recycler = 2131362583;
       /**
        * This id can be a key for View.setTag(int, Object). That method accepts only application
        * resource ids and throws IllegalArgumentException for other ints.
        */
       public static final int customscreen_view_tag = 2131362608;
       public static final int datablock_single_item_parent_layout = 2131362632;
       public static final int datablock_table_layout = 2131362633;
       public static final int datablock_title = 2131362634;
       public static final int datablocks_linear_layout = 2131362635;
       public static final int date_textview = 2131362646;
       public static final int date_value_layout = 2131362648;
       public static final int date_value_textview = 2131362649;
       public static final int day_or_time_textview = 2131362665;
       public static final int delete_Icon = 2131362689;
       public static final int delete_icon_container = 2131362692;
       public static final int design_bottom_sheet = 2131362720;
       public static final int dialogMessageNegativeBtnTxt = 2131362727;
       public static final int dialog_list_textview = 2131362730;
       public static final int displayname = 2131362749;
       public static final int divider = 2131362750;
       public static final int doneActionLayout = 2131362770;
       public static final int doneActionTextView = 2131362771;
       public static final int done_text_view = 2131362777;
       public static final int drag_icon_container = 2131362813;
       public static final int dropdown = 2131362827;
       public static final int dropdownIconTextView = 2131362830;
       public static final int dropdown_icon = 2131362831;
       public static final int dummy_anchor_view = 2131362840;
       public static final int dummyview_for_popup_location = 2131362844;
       public static final int edittext_bottom = 2131362885;
       public static final int edittext_left = 2131362886;
       public static final int edittext_right = 2131362887;
       public static final int edittext_top = 2131362888;
       public static final int environment_configure_layout = 2131362933;
       public static final int error_textview = 2131362951;
       public static final int errortext_minlength = 2131362954;
       public static final int errortext_mismatch = 2131362955;
       public static final int fieldName_textview = 2131363000;
       public static final int field_checkbox = 2131363025;
       public static final int field_name = 2131363027;
       /**
        * The key rule above applies here too. Each key id keeps its own value on a view, so
        * field_names_list_tag and field_names_tag never overwrite each other.
        */
       public static final int field_names_list_tag = 2131363028;
       public static final int field_names_tag = 2131363030;
       public static final int field_search_edittext = 2131363032;
       public static final int field_title_layout = 2131363034;
       public static final int fieldname_label_textview = 2131363036;
       public static final int fieldname_textview = 2131363037;
       public static final int fileIcon = 2131363038;
       public static final int fileIcon_Container = 2131363039;
       public static final int fileUploadFieldContainer = 2131363045;
       public static final int file_name_edit_text = 2131363054;
       public static final int file_type_edit_text = 2131363057;
       public static final int file_type_layout = 2131363058;
       public static final int file_upload_audio_video_container_layout = 2131363060;
       public static final int filetype_radiogroup = 2131363062;
       public static final int filter_choice_recyclerview = 2131363071;
       public static final int filter_select_recyclerview = 2131363073;
       public static final int floating_btn = 2131363105;
       public static final int footer_center_choice_text = 2131363111;
       public static final int footer_center_layout = 2131363112;
       public static final int footer_checkbox = 2131363113;
       public static final int footer_checkbox_layout = 2131363114;
       public static final int footer_left_choice_text = 2131363117;
       public static final int footer_left_layout = 2131363118;
       public static final int footer_options_layout = 2131363122;
       public static final int footer_right_choice_text = 2131363126;
       public static final int footer_right_layout = 2131363127;
       public static final int fragment_place = 2131363158;
       public static final int fragment_title_container = 2131363160;
       public static final int header_center_choice_text = 2131363239;
       public static final int header_center_layout = 2131363240;
       public static final int header_checkbox = 2131363241;
       public static final int header_checkbox_layout = 2131363242;
       public static final int header_choice_radiogroup = 2131363243;
       public static final int header_left_choice_text = 2131363245;
       public static final int header_left_layout = 2131363246;
       public static final int header_options_layout = 2131363249;
       public static final int header_right_choice_text = 2131363252;
       public static final int header_right_layout = 2131363253;
       public static final int holder_id = 2131363277;
       public static final int imageFieldContainer = 2131363306;
       public static final int imageViewReloadForNetwork = 2131363321;
       public static final int image_custom_target = 2131363325;
       public static final int image_view = 2131363330;
       public static final int imgviewProgressBar = 2131363346;
       public static final int individual_view_title_layout = 2131363363;
       public static final int individual_view_title_textview = 2131363364;
       public static final int inlineview_first_action_icon = 2131363374;
       public static final int inlineview_moreicon = 2131363376;
       public static final int inner_containter_layout = 2131363388;
       public static final int item_for_button_border = 2131363414;
       public static final int item_for_divider = 2131363415;
       public static final int layout1 = 2131363453;
       public static final int layoutScroll = 2131363494;
       public static final int leftpanel_layout = 2131363521;
       public static final int listViewChooser = 2131363597;
       public static final int list_header_title_grpby = 2131363611;
       public static final int list_header_title_sectionlist = 2131363613;
       public static final int list_view_downloadsCriteria = 2131363644;
       public static final int listview = 2131363646;
       public static final int listview_bulkselect_checkbox_container = 2131363649;
       public static final int loadmore_layout = 2131363664;
       public static final int loadmore_text_view = 2131363666;
       public static final int mainLayout1 = 2131363697;
       public static final int marker_progress = 2131363748;
       public static final int maxcount_error_textview = 2131363776;
       public static final int mediaFieldDetailsLayout = 2131363778;
       public static final int mediaFieldLine1 = 2131363781;
       public static final int mediaFieldLine2 = 2131363782;
       public static final int more_options_button = 2131363831;
       public static final int multi_search_checkbox = 2131363861;
       public static final int multi_search_field_select = 2131363862;
       public static final int multisearch_listview = 2131363865;
       public static final int networkerrorlayout = 2131363882;
       public static final int networkerrormessage = 2131363884;
       public static final int no_columns_textview = 2131363910;
       public static final int no_comments_view = 2131363911;
       public static final int no_data_available_view = 2131363912;
       public static final int no_items_selected_error_textview = 2131363916;
       public static final int no_options_textview = 2131363918;
       public static final int operator_container = 2131364032;
       public static final int operator_value_textview = 2131364034;
       /**
        * RadioGroup.getCheckedRadioButtonId returns one of the button ids, or -1 when nothing is
        * checked. Compare against both orientations and handle -1 as well.
        */
       public static final int orientation_landscape = 2131364036;
       public static final int orientation_portrait = 2131364037;
       public static final int page_orientation_radigroup = 2131364059;
       public static final int page_size_layout = 2131364060;
       public static final int page_size_spinner = 2131364061;
       public static final int page_value_layout = 2131364063;
       public static final int pagenumbrtxt = 2131364064;
       public static final int pagesettings_layout = 2131364068;
       public static final int pagesettings_textview = 2131364069;
       public static final int password_confirm_title = 2131364100;
       public static final int password_edittext = 2131364101;
       public static final int password_title = 2131364102;
       public static final int passwordsettings_completedicon = 2131364104;
       public static final int passwordsettings_infoicon = 2131364105;
       public static final int passwordsettings_layout = 2131364106;
       public static final int passwordsettings_textview = 2131364107;
       public static final int placeHolderImage = 2131364160;
       public static final int primaryTextView = 2131364210;
       public static final int profile_image = 2131364233;
       public static final int progressBarDownloader = 2131364237;
       public static final int progressBarLBE = 2131364243;
       public static final int progressBarLayout = 2131364244;
       public static final int progressbar_relativelayout_in_summary = 2131364254;
       public static final int radioButton = 2131364261;
       public static final int recText = 2131364265;
       public static final int record_listing_item_layout = 2131364280;
       public static final int record_menu_dropdownlayout = 2131364282;
       public static final int relLayoutActionLoader = 2131364319;
       public static final int related_records_recyclerView = 2131364333;
       public static final int relativelayout_progressbar = 2131364340;
       public static final int reply_btn = 2131364357;
       public static final int reply_fetch_bottom_btn = 2131364359;
       public static final int reply_notification = 2131364360;
       public static final int reply_notification_close_icon = 2131364361;
       public static final int reply_notification_container = 2131364362;
       public static final int report_activity_parent_layout = 2131364365;
       public static final int retryLayout = 2131364371;
       public static final int retryLinLayout = 2131364372;
       public static final int retryRelLayout = 2131364373;
       public static final int retryTextView = 2131364374;
       public static final int scaling_edittext = 2131364413;
       public static final int scaling_edittext_layout = 2131364414;
       public static final int searchValuesList = 2131364467;
       public static final int search_alert_txt = 2131364468;
       public static final int search_condition_delete_icon = 2131364477;
       public static final int search_condition_layout_container = 2131364478;
       public static final int search_condition_textview = 2131364479;
       public static final int search_value_container = 2131364497;
       public static final int searchvalue_edittext = 2131364515;
       public static final int searchvalue_label_textview = 2131364517;
       public static final int secondary_search_value_container = 2131364527;
       public static final int secondary_search_value_textview = 2131364528;
       /**
        * As with the other ids, the spelling must match the layout resource exactly. This also applies
        * to seperatorView and pagenumbrtxt.
        */
       public static final int secondayTextView = 2131364529;
       public static final int selectedColumn = 2131364557;
       public static final int selected_bg_oval = 2131364560;
       public static final int selected_values_count = 2131364566;
       public static final int selection_allfields = 2131364567;
       public static final int selection_detail = 2131364568;
       public static final int selection_quick = 2131364569;
       public static final int selection_type_radiogroup = 2131364571;
       public static final int seperatorView = 2131364581;
       public static final int subfields_condition_list_container = 2131364782;
       public static final int suggestions_container = 2131364803;
       public static final int suggestions_loader = 2131364806;
       public static final int suggestions_recyclerview = 2131364808;
       public static final int suggestions_user_item_layout = 2131364809;
       /**
        * Mixed-case names are kept as they are. Resource names and these fields must agree including
        * case, or the lookup finds nothing.
        */
       public static final int summary_Image_Preview_Fragment_No_Image_Found_TextView = 2131364812;
       public static final int summary_Image_Preview_Fragment_PreviewActivityProgressBar = 2131364813;
       public static final int summary_Image_Preview_Fragment_PreviewImageview = 2131364814;
       public static final int summary_Image_Preview_ViewPager = 2131364815;
       public static final int swipemenu_parent = 2131364827;
       public static final int tabLayout = 2131364834;
       public static final int table_divider = 2131364841;
       public static final int table_layout_selection_card = 2131364845;
       public static final int tablelayoutInRelatedDataBlock = 2131364852;
       public static final int tablelayoutSearchHistory = 2131364853;
       public static final int tablet_actions_negative_btn = 2131364854;
       public static final int tablet_actions_positive_btn = 2131364855;
       public static final int tablet_actions_primary_parent = 2131364856;
       public static final int tablet_actions_title = 2131364857;
       public static final int tag_textview = 2131364875;
       public static final int textViewLoadingProgressBar = 2131364919;
       public static final int textViewSortFieldName = 2131364929;
       public static final int textViewSubtitleSort = 2131364932;
       public static final int text_container = 2131364938;
       public static final int textview_notification = 2131364957;
       public static final int textview_to_display_no_components_available = 2131364959;
       public static final int textview_to_display_no_history_available = 2131364960;
       public static final int textview_to_display_no_records_available = 2131364961;
       public static final int title_edittext = 2131364996;
       public static final int title_edittext_layout = 2131364997;
       /**
        * title_text_view and title_textview are two distinct ids (2131365003 and 2131365004). Swapping
        * them makes findViewById return null or the wrong view.
        */
       public static final int title_text_view = 2131365003;
       public static final int title_textview = 2131365004;
       public static final int toolBar = 2131365009;
       public static final int toolBarStartScreen = 2131365013;
       public static final int toolTip_Text_message = 2131365021;
       public static final int tool_bar_custom_layout = 2131365022;
       public static final int transition_icon = 2131365046;
       public static final int transition_name = 2131365048;
       public static final int transitions_list = 2131365052;
       public static final int userName = 2131365093;
       public static final int userProfileImage = 2131365095;
       /**
        * Same setTag key rule as customscreen_view_tag. A plain int literal in its place would be
        * rejected at runtime.
        */
       public static final int view_holder_map_tag = 2131365118;
       public static final int view_reply_btn = 2131365120;
       public static final int view_type_layout = 2131365126;
       public static final int viewpager = 2131365129;
       /**
        * When compared with a RadioGroup's checked id, -1 matches none of these three width options.
        */
       public static final int width_actual = 2131365145;
       public static final int width_contentbased = 2131365146;
       public static final int width_scaling = 2131365147;
       public static final int zmlLayout = 2131365199;
    }

    /**
     * Layout ids for LayoutInflater.inflate or setContentView. Inflating with a parent and
     * attachToRoot false keeps the root's layout params without adding the view to that parent.
     */
    public static final class layout {
       public static final int action_more_popup = 2131558429;
       public static final int action_more_popup_row = 2131558430;
       public static final int activity_mcrecord = 2131558477;
       public static final int activity_record_comment = 2131558486;
       public static final int activity_related_records_list = 2131558487;
       public static final int activity_report = 2131558488;
       public static final int activity_report_action_container = 2131558489;
       public static final int activity_report_aggregate_summary = 2131558490;
       public static final int activity_search_filter_history_new = 2131558493;
       public static final int activity_search_history = 2131558494;
       public static final int apply_criteria_layout = 2131558571;
       /**
        * This is a separate layout from apply_criteria_layout. The _2 suffix does not choose between
        * them; the caller names the one it wants.
        */
       public static final int apply_criteria_layout_2 = 2131558572;
       public static final int blueprint_fragment_layout = 2131558608;
       public static final int blueprint_transition_listitem = 2131558609;
       public static final int choice_item_layout = 2131558635;
       public static final int chooser_list_view = 2131558645;
       public static final int comment_layout = 2131558669;
       public static final int comment_reply_fetch_btn_viewswitcher = 2131558670;
       public static final int comments_fragment_layout = 2131558671;
       public static final int comments_layout = 2131558673;
       public static final int datablock_single_item_layout = 2131558702;
       public static final int datablock_single_record_layout = 2131558703;
       public static final int datevaluelist_singleitem = 2131558704;
       public static final int detailview_ar_field_value_layout = 2131558728;
       public static final int dialog_textview = 2131558732;
       public static final int export_filetypeselect_layout = 2131558744;
       public static final int filter_choiceselect_item = 2131558750;
       public static final int filter_field_layout = 2131558751;
       public static final int footer = 2131558756;
       public static final int footer_loadmore_viewswitcher = 2131558758;
       public static final int fragment_records_detail_new = 2131558772;
       public static final int fragment_report_aggregate_summary = 2131558773;
       public static final int layout_action_loader = 2131558812;
       public static final int layout_dialog_with_chooser = 2131558819;
       public static final int layout_for_menu_icon = 2131558843;
       public static final int layout_for_summary_image_preview_fragment = 2131558868;
       public static final int layout_records_count = 2131558877;
       public static final int list_header_groupby = 2131558891;
       public static final int list_header_sortsectionlist = 2131558895;
       public static final int list_options_fragment_layout = 2131558918;
       public static final int list_popup_textview = 2131558919;
       public static final int mention_suggestions_layout = 2131558951;
       public static final int multi_search_select = 2131558987;
       public static final int multisearch_listview_withheader = 2131558991;
       public static final int multisearch_singleitem_layout = 2131558992;
       public static final int multisearch_value_inputlayout = 2131558993;
       public static final int myfragmentsummary_layout = 2131558997;
       public static final int networkerror_retry_customlayout = 2131559001;
       public static final int networkerror_retry_layout = 2131559002;
       public static final int printexport_bottomsheet_container_layout = 2131559050;
       public static final int printexport_exportsettings_layout = 2131559051;
       public static final int printexport_fieldselect_header = 2131559052;
       public static final int printexport_fieldselect_item = 2131559053;
       public static final int printexport_fieldselect_layout = 2131559054;
       public static final int printexport_headersettings_layout = 2131559055;
       public static final int printexport_pagesettings_layout = 2131559057;
       public static final int printexport_passwordsettings_layout = 2131559058;
       /**
        * The name must match the layout file's name exactly, spelling included.
        */
       public static final int progressar_for_pager = 2131559063;
       public static final int record_list_adapter_layout = 2131559069;
       public static final int search_condition_select_layout = 2131559087;
       public static final int search_filter_history_view_card = 2131559089;
       public static final int section_fetch_layout = 2131559098;
       public static final int summary_fileupload_audio_video = 2131559143;
       public static final int summary_image_preview = 2131559145;
       public static final int tablet_actions_listing_layout = 2131559149;
       public static final int tooltip_popup = 2131559173;
       public static final int user_profile_item_layout = 2131559180;
       public static final int zia_search_button_layout = 2131559190;
    }

    /**
     * Menu ids for MenuInflater.inflate. The items inside a menu carry their own view-style ids, which
     * are distinct from these menu ids.
     */
    public static final class menu {
       public static final int download_share = 2131689496;
       public static final int main = 2131689509;
       public static final int navigation_menu = 2131689513;
       public static final int navigation_menu_summary = 2131689514;
       public static final int select_and_cancel_menu = 2131689529;
    }

    /**
     * String ids. Resolve them with getString or getText. Concatenated into text directly, an id
     * prints as digits instead of the label.
     */
    public static final class string {
       public static final int calendar_label_allday = 2131951760;
       public static final int calendar_label_day = 2131951762;
       public static final int common_clipboardcopy_toastmsg = 2131951793;
       public static final int commonerror_erroroccured = 2131951821;
       public static final int commonerror_nonetwork = 2131951825;
       public static final int commonerror_norecords = 2131951826;
       public static final int commonerror_norecordsfound = 2131951827;
       public static final int downloadsoffline_label_gooffline = 2131951937;
       public static final int downloadsoffline_label_goonline = 2131951938;
       public static final int downloadsoffline_label_oldviewdownloadsactionnegativebutton = 2131951939;
       public static final int downloadsoffline_label_oldviewdownloadsactionpositivebutton = 2131951940;
       public static final int downloadsoffline_label_preparing = 2131951941;
       public static final int downloadsoffline_label_removeoffline = 2131951942;
       public static final int downloadsoffline_label_saveoffline = 2131951943;
       public static final int downloadsoffline_message_oldviewdownloadsaction = 2131951949;
       public static final int downloadsoffline_message_removeofflineconfirmation = 2131951950;
       public static final int downloadsoffline_message_removeofflinesuccess = 2131951951;
       public static final int downloadsoffline_message_saveofflineactiondialog = 2131951953;
       public static final int downloadsoffline_message_saveofflineactionmorethanonerecorddialog = 2131951954;
       public static final int generalinfo_choosermessage_choosetocompleteaction = 2131952186;
       public static final int icon_View = 2131952229;
       public static final int icon_add = 2131952231;
       /**
        * This is a separate id from icon_backarrow. Nothing here switches to it for right-to-left
        * layouts, so the caller must pick one.
        */
       public static final int icon_backarrow = 2131952253;
       public static final int icon_backarrow_rtl = 2131952254;
       public static final int icon_close = 2131952266;
       public static final int icon_customaction = 2131952273;
       public static final int icon_default_download = 2131952279;
       public static final int icon_delete = 2131952281;
       public static final int icon_done = 2131952284;
       public static final int icon_done_thin_black = 2131952285;
       public static final int icon_dropdown = 2131952292;
       public static final int icon_duplicate = 2131952295;
       public static final int icon_edit = 2131952296;
       public static final int icon_export = 2131952298;
       public static final int icon_filter = 2131952305;
       public static final int icon_groupby = 2131952320;
       public static final int icon_info = 2131952324;
       public static final int icon_location = 2131952328;
       public static final int icon_more = 2131952336;
       public static final int icon_play = 2131952363;
       public static final int icon_print = 2131952366;
       public static final int icon_recently_visited = 2131952374;
       public static final int icon_report_searchby = 2131952381;
       public static final int icon_save_to_device = 2131952385;
       public static final int icon_search = 2131952391;
       public static final int icon_share = 2131952403;
       public static final int icon_show_hide_column = 2131952406;
       public static final int icon_sort = 2131952409;
       /**
        * icon_summary_file_unknown is the only generic entry in this group. A file kind without its
        * own id has only that one to fall back to.
        */
       public static final int icon_summary_file_docx = 2131952418;
       public static final int icon_summary_file_mp3 = 2131952419;
       public static final int icon_summary_file_pdf = 2131952420;
       public static final int icon_summary_file_pptx = 2131952421;
       public static final int icon_summary_file_unknown = 2131952422;
       public static final int icon_summary_file_video = 2131952423;
       public static final int icon_summary_file_xlsx = 2131952424;
       public static final int icon_summary_file_zip = 2131952425;
       public static final int icon_summary_mp3_field = 2131952427;
       public static final int icon_summary_video_field = 2131952432;
       public static final int kanban_drop_recordupdate_failed = 2131952447;
       public static final int mapview_label_share = 2131952506;
       public static final int mapview_message_networkunavailable = 2131952510;
       public static final int multisearch_alreadyadded = 2131952611;
       public static final int multisearch_hint_addvalue = 2131952612;
       public static final int multisearch_label_chooseafield = 2131952614;
       public static final int multisearch_label_from = 2131952616;
       public static final int multisearch_label_operator = 2131952617;
       public static final int multisearch_label_to = 2131952620;
       public static final int multisearch_label_value = 2131952621;
       public static final int multisearch_maxcountreacherror = 2131952623;
       public static final int offline_report_files_download_message_image_not_found = 2131952683;
       public static final int recordlisting_action_chooserdialog_label_sendmail = 2131952837;
       public static final int recordlisting_action_export_label_exportallrecords = 2131952840;
       public static final int recordlisting_action_export_label_exportselectedrecords = 2131952841;
       public static final int recordlisting_action_print_label_settingstitle = 2131952843;
       public static final int recordlisting_action_print_settings_showrecordnumber = 2131952844;
       public static final int recordlisting_aggrsummary_guideinfo = 2131952847;
       public static final int recordlisting_aggrsummary_label_average = 2131952848;
       public static final int recordlisting_aggrsummary_label_maximum = 2131952850;
       public static final int recordlisting_aggrsummary_label_minimum = 2131952852;
       public static final int recordlisting_aggrsummary_label_title = 2131952853;
       public static final int recordlisting_aggrsummary_label_total = 2131952854;
       public static final int recordlisting_alert_groupdelete = 2131952855;
       public static final int recordlisting_alert_groupdeleteall = 2131952856;
       public static final int recordlisting_alert_sortdelete = 2131952857;
       public static final int recordlisting_alert_sortdeleteall = 2131952858;
       public static final int recordlisting_bulkdelete_successmessage = 2131952859;
       public static final int recordlisting_bulkduplicate_successmessage = 2131952860;
       /**
        * Together with recordselected and recordsselected, three ids cover zero, one and many.
        * Choosing among them by count is left to the caller.
        */
       public static final int recordlisting_bulkselection_norecords = 2131952862;
       public static final int recordlisting_bulkselection_recordselected = 2131952863;
       public static final int recordlisting_bulkselection_recordsselected = 2131952864;
       public static final int recordlisting_customsearch_compositefield_choosesubfield = 2131952866;
       public static final int recordlisting_customsearch_compositefield_label_subfield = 2131952867;
       public static final int recordlisting_customsearch_compositefield_searchoption_alertmsg = 2131952868;
       public static final int recordlisting_customsearch_compositefield_searchoption_regularsearch = 2131952869;
       public static final int recordlisting_customsearch_compositefield_searchoption_subfieldsearch = 2131952870;
       public static final int recordlisting_customsearch_label_after = 2131952871;
       public static final int recordlisting_customsearch_label_before = 2131952872;
       public static final int recordlisting_customsearch_label_between = 2131952873;
       public static final int recordlisting_customsearch_label_contains = 2131952874;
       public static final int recordlisting_customsearch_label_currentandnextmonth = 2131952875;
       public static final int recordlisting_customsearch_label_currentandnextweek = 2131952876;
       public static final int recordlisting_customsearch_label_currentandnextyear = 2131952877;
       public static final int recordlisting_customsearch_label_currentandpreviousmonth = 2131952878;
       public static final int recordlisting_customsearch_label_currentandpreviousweek = 2131952879;
       public static final int recordlisting_customsearch_label_currentandpreviousyear = 2131952880;
       public static final int recordlisting_customsearch_label_endswith = 2131952881;
       public static final int recordlisting_customsearch_label_false = 2131952882;
       public static final int recordlisting_customsearch_label_greaterthan = 2131952883;
       public static final int recordlisting_customsearch_label_greaterthanorequal = 2131952884;
       public static final int recordlisting_customsearch_label_is = 2131952885;
       public static final int recordlisting_customsearch_label_isempty = 2131952886;
       public static final int recordlisting_customsearch_label_isnot = 2131952887;
       public static final int recordlisting_customsearch_label_isnotempty = 2131952888;
       public static final int recordlisting_customsearch_label_last120days = 2131952889;
       public static final int recordlisting_customsearch_label_last2years = 2131952890;
       public static final int recordlisting_customsearch_label_last30days = 2131952891;
       public static final int recordlisting_customsearch_label_last60days = 2131952892;
       public static final int recordlisting_customsearch_label_last7days = 2131952893;
       public static final int recordlisting_customsearch_label_last90days = 2131952894;
       public static final int recordlisting_customsearch_label_lastNdays = 2131952895;
       public static final int recordlisting_customsearch_label_lastNmonth = 2131952896;
       public static final int recordlisting_customsearch_label_lastNweeks = 2131952897;
       public static final int recordlisting_customsearch_label_lastNyears = 2131952898;
       public static final int recordlisting_customsearch_label_lastmonth = 2131952899;
       public static final int recordlisting_customsearch_label_lastweek = 2131952900;
       public static final int recordlisting_customsearch_label_lastyear = 2131952901;
       public static final int recordlisting_customsearch_label_lessthan = 2131952902;
       public static final int recordlisting_customsearch_label_lessthanorequal = 2131952903;
       public static final int recordlisting_customsearch_label_like = 2131952904;
       public static final int recordlisting_customsearch_label_next120days = 2131952905;
       public static final int recordlisting_customsearch_label_next2years = 2131952906;
       public static final int recordlisting_customsearch_label_next30days = 2131952907;
       public static final int recordlisting_customsearch_label_next60days = 2131952908;
       public static final int recordlisting_customsearch_label_next7days = 2131952909;
       public static final int recordlisting_customsearch_label_next90days = 2131952910;
       public static final int recordlisting_customsearch_label_nextNdays = 2131952911;
       public static final int recordlisting_customsearch_label_nextNmonth = 2131952912;
       public static final int recordlisting_customsearch_label_nextNweeks = 2131952913;
       public static final int recordlisting_customsearch_label_nextNyears = 2131952914;
       public static final int recordlisting_customsearch_label_nextmonth = 2131952915;
       public static final int recordlisting_customsearch_label_nextweek = 2131952916;
       public static final int recordlisting_customsearch_label_nextyear = 2131952917;
       public static final int recordlisting_customsearch_label_notcontains = 2131952918;
       public static final int recordlisting_customsearch_label_startswith = 2131952919;
       public static final int recordlisting_customsearch_label_thismonth = 2131952920;
       public static final int recordlisting_customsearch_label_thisweek = 2131952921;
       public static final int recordlisting_customsearch_label_thisyear = 2131952922;
       public static final int recordlisting_customsearch_label_today = 2131952923;
       public static final int recordlisting_customsearch_label_tomorrow = 2131952924;
       public static final int recordlisting_customsearch_label_true = 2131952925;
       public static final int recordlisting_customsearch_label_yesterday = 2131952926;
       public static final int recordlisting_customsearch_subfieldsearch_walkthroughinfo = 2131952927;
       public static final int recordlisting_htmlinline_footer_label_loadmorerecords = 2131952928;
       public static final int recordlisting_label_ascending = 2131952929;
       public static final int recordlisting_label_descending = 2131952930;
       public static final int recordlisting_label_filter = 2131952931;
       public static final int recordlisting_label_group = 2131952932;
       public static final int recordlisting_label_sort = 2131952933;
       /**
        * The one-record and many-record confirmations are separate ids, not a plurals resource. The
        * caller selects by count.
        */
       public static final int recordlisting_message_confirmation_deleteselectedonerecord = 2131952938;
       public static final int recordlisting_message_confirmation_deleteselectedrecords = 2131952939;
       public static final int recordlisting_message_confirmation_duplicateselectedonerecord = 2131952940;
       public static final int recordlisting_message_confirmation_duplicateselectedrecords = 2131952941;
       /**
        * These two follow name order but carry 2131952969 and 2131952970, above the push-notification
        * ids listed after them. Values in this class do not rise with position.
        */
       public static final int recordlisting_message_record_count = 2131952969;
       public static final int recordlisting_message_record_count_many = 2131952970;
       public static final int recordlisting_pushnotification_alert_cannotbedisabled = 2131952942;
       public static final int recordlisting_pushnotification_alert_cannotbeenabled = 2131952943;
       public static final int recordlisting_pushnotification_label_disablepushnotification = 2131952944;
       public static final int recordlisting_pushnotification_label_enablepushnotification = 2131952945;
       public static final int recordlisting_pushnotification_message_disabled = 2131952946;
       public static final int recordlisting_pushnotification_message_disableforthisreport = 2131952947;
       public static final int recordlisting_pushnotification_message_enabled = 2131952948;
       public static final int recordlisting_pushnotification_message_enableforthisreport = 2131952949;
       public static final int recordsummary_comment_addcomment = 2131952971;
       public static final int recordsummary_comment_commentlabel = 2131952972;
       public static final int recordsummary_comment_commentslabel = 2131952973;
       public static final int recordsummary_comment_copiedmsg = 2131952975;
       public static final int recordsummary_comment_deletecomment_confirmmsg = 2131952976;
       public static final int recordsummary_comment_deletecommentandreply_confirmmsg = 2131952977;
       public static final int recordsummary_comment_deletereply_confirmmsg = 2131952978;
       public static final int recordsummary_comment_mention_onboardingmsg = 2131952979;
       public static final int recordsummary_comment_replieslabel = 2131952981;
       public static final int recordsummary_comment_replyingto = 2131952982;
       public static final int recordsummary_comment_replylabel = 2131952983;
       public static final int recordsummary_comment_viewmorereplies = 2131952984;
       public static final int recordsummary_comment_viewpreviousreplies = 2131952985;
       public static final int recordsummary_delete_successmessage = 2131952987;
       public static final int recordsummary_deleteconfirmation = 2131952988;
       public static final int recordsummary_duplicate_confirmation = 2131952989;
       public static final int recordsummary_duplicate_successmessage = 2131952990;
       public static final int recordsummary_label_deleting = 2131952991;
       public static final int recordsummary_label_duplicating = 2131952992;
       public static final int recordsummary_label_many = 2131952993;
       public static final int recordsummary_label_of = 2131952994;
       public static final int recordsummary_photopreview_errormessage_share = 2131952996;
       public static final int recordsummary_viewmorerecords = 2131952997;
       public static final int report_export_settings_label_columnsselection = 2131952999;
       public static final int report_export_settings_label_columnsselection_allfields = 2131953000;
       public static final int report_export_settings_label_columnsselection_custom_selected = 2131953002;
       public static final int report_export_settings_label_columnsselection_detailfields = 2131953003;
       public static final int report_export_settings_label_columnsselection_quickfields = 2131953004;
       public static final int report_export_settings_label_filetype = 2131953006;
       public static final int report_export_settings_label_header_pagevalue = 2131953007;
       public static final int report_export_settings_label_pagesettings_title = 2131953014;
       public static final int report_export_settings_label_password_title = 2131953020;
       public static final int report_export_settings_password_tooltip = 2131953021;
       public static final int report_export_settings_title = 2131953022;
       public static final int report_export_settings_toast_exportinitiated = 2131953023;
       public static final int report_print_audit_failmessage = 2131953024;
       public static final int report_print_settings_label_center = 2131953028;
       public static final int report_print_settings_label_date = 2131953034;
       public static final int report_print_settings_label_footer = 2131953036;
       public static final int report_print_settings_label_header = 2131953037;
       public static final int report_print_settings_label_left = 2131953039;
       public static final int report_print_settings_label_pagenumber = 2131953045;
       public static final int report_print_settings_label_right = 2131953048;
       public static final int searchfilterhistory_alert_cancelallsearchonlycriteria = 2131953061;
       public static final int searchfilterhistory_alert_cancelfilteronlycriteria = 2131953063;
       public static final int searchfilterhistory_alert_cancelsearchonlycriteria = 2131953064;
       public static final int searchfilterhistory_label_apply = 2131953065;
       public static final int sectionsettings_label_share = 2131953084;
       public static final int selection_count_message = 2131953097;
       public static final int ui_label_add = 2131953138;
       public static final int ui_label_addrecord = 2131953139;
       public static final int ui_label_addtocontacts = 2131953140;
       public static final int ui_label_appname = 2131953141;
       public static final int ui_label_cancel = 2131953146;
       public static final int ui_label_clear = 2131953147;
       public static final int ui_label_close = 2131953148;
       public static final int ui_label_copy = 2131953149;
       public static final int ui_label_copylink = 2131953150;
       public static final int ui_label_delete = 2131953151;
       public static final int ui_label_done = 2131953152;
       public static final int ui_label_download = 2131953155;
       public static final int ui_label_duplicate = 2131953159;
       public static final int ui_label_edit = 2131953160;
       public static final int ui_label_export = 2131953163;
       public static final int ui_label_history = 2131953166;
       public static final int ui_label_linkcopied = 2131953173;
       public static final int ui_label_loading = 2131953174;
       public static final int ui_label_next = 2131953180;
       public static final int ui_label_none = 2131953182;
       public static final int ui_label_ok = 2131953186;
       public static final int ui_label_open = 2131953187;
       /**
        * ui_label_open_file, play_audio, play_video and save_to_device jump to 2131953238 and above,
        * while their neighbours sit near 2131953187. Never take a neighbour's id plus one.
        */
       public static final int ui_label_open_file = 2131953238;
       public static final int ui_label_play = 2131953191;
       public static final int ui_label_play_audio = 2131953239;
       public static final int ui_label_play_video = 2131953240;
       public static final int ui_label_print = 2131953194;
       public static final int ui_label_remove = 2131953197;
       public static final int ui_label_save_to_device = 2131953243;
       public static final int ui_label_search = 2131953200;
       public static final int ui_label_select = 2131953206;
       public static final int ui_label_set = 2131953208;
       public static final int ui_label_totalrecords = 2131953214;
       public static final int ziasearch_searchacrossapps = 2131955511;
    }

    /**
     * Style ids for setTheme or dialog constructors. setTheme must run before setContentView, or views
     * already inflated keep the old theme.
     */
    public static final class style {
       public static final int DialogThemeForDateTimePicker = 2132017464;
       public static final int ErrorReportingBottomSheetDialogTheme = 2132017467;
       public static final int ListPopupAnimation = 2132017477;
       public static final int ZohoCreatorTheme = 2132018353;
       public static final int popup_fade_animation = 2132018362;
       public static final int popup_overflow_animation = 2132018363;
       /**
        * The _rtl style is a separate id. Choosing it by layout direction is up to the caller.
        */
       public static final int popup_overflow_animation_rtl = 2132018364;
    }
}
