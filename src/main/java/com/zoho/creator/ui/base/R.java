package com.zoho.creator.ui.base;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}
    }

    public static final class animator {
        private animator() {}
    }

    public static final class array {
        private array() {}
    }

    public static final class attr {
        public static final int bottom_line = 2130968712;
        public static final int shadow = 2130969753;

        private attr() {}
    }

    public static final class bool {
        private bool() {}
    }

    public static final class color {
        public static final int alert_dialog_message_color = 2131099713;
        public static final int black_ripple_color = 2131099827;
        public static final int connections_item_error_textcolor = 2131099987;
        public static final int connections_item_ripple_color = 2131099989;
        public static final int connections_item_status_textcolor = 2131099993;
        public static final int connections_oauth_authrozation_titlebar_color = 2131099996;
        public static final int crm_summary_lft_col_txt_color = 2131100002;
        public static final int crm_summary_rgt_col_txt_color = 2131100003;
        public static final int crouton_bg_color = 2131100007;
        public static final int decision_box_thumb_color = 2131100117;
        public static final int decision_box_track_color = 2131100118;
        public static final int default_creator_theme_color = 2131100119;
        public static final int demousers_section_textcolor = 2131100127;
        public static final int fifteen_percent_white = 2131100257;
        public static final int file_preview_bg = 2131100265;
        public static final int material_edittext_unselected_state_color = 2131100886;
        public static final int print_page_number_text_color = 2131101085;
        public static final int ripple_effect_color = 2131101147;
        public static final int theme_color_custom = 2131101329;
        public static final int theme_color_eight = 2131101330;
        public static final int theme_color_five = 2131101331;
        public static final int theme_color_four = 2131101332;
        public static final int theme_color_nine = 2131101333;
        public static final int theme_color_one = 2131101334;
        public static final int theme_color_seven = 2131101336;
        public static final int theme_color_six = 2131101337;
        public static final int theme_color_ten = 2131101338;
        public static final int theme_color_three = 2131101339;
        public static final int theme_color_two = 2131101340;
        public static final int theme_text_color_eight = 2131101350;
        public static final int theme_text_color_five = 2131101351;
        public static final int theme_text_color_four = 2131101352;
        public static final int theme_text_color_nine = 2131101353;
        public static final int theme_text_color_one = 2131101354;
        public static final int theme_text_color_seven = 2131101355;
        public static final int theme_text_color_six = 2131101356;
        public static final int theme_text_color_ten = 2131101357;
        public static final int theme_text_color_three = 2131101358;
        public static final int theme_text_color_two = 2131101359;
        public static final int theme_two_app_icon_color = 2131101361;
        public static final int time_picker_separator_text_color = 2131101367;
        public static final int tooltip_fill_arrow_color = 2131101373;
        public static final int white_ripple_color = 2131101386;

        private color() {}
    }

    public static final class dimen {
        public static final int connections_auth_options_bottommargin = 2131165341;
        public static final int connections_auth_reusebtn_radius = 2131165343;
        public static final int connections_item_border_width = 2131165344;
        public static final int connections_item_components_bottommargin = 2131165345;
        public static final int connections_item_components_lrmargin = 2131165346;
        public static final int connections_item_components_topmargin = 2131165347;
        public static final int connections_item_corner_radius = 2131165348;
        public static final int connections_item_lrmargin = 2131165349;
        public static final int connections_item_tbmargin = 2131165350;
        public static final int connections_serviceinfo_loader_width = 2131165351;
        public static final int date_picker_view_animator_height = 2131165363;
        public static final int year_label_height = 2131166265;

        private dimen() {}
    }

    public static final class drawable {
        public static final int bg_alertdialog_action_loader = 2131230938;
        public static final int btn_round_crnr_reporterror = 2131231071;
        public static final int connection_authoptions_divider = 2131231188;
        public static final int connections_authparams_infocard_bg = 2131231193;
        public static final int connections_item_bg = 2131231196;
        public static final int crm_selected_summary_table_layout_bg = 2131231200;
        public static final int crm_summary_divider_for_tale = 2131231201;
        public static final int custom_toolbar_drawable = 2131231214;
        public static final int downloading_icon_with_animation = 2131231257;
        public static final int ic_arrow_back_black_24dp = 2131231307;
        public static final int ic_close_black_24dp = 2131231320;
        public static final int ic_imageplaceholder = 2131231332;
        public static final int popupwindow_bg = 2131231517;

        private drawable() {}
    }

    public static final class fraction {
        private fraction() {}
    }

    public static final class id {
        public static final int actionBarTitle = 2131361874;
        public static final int action_button = 2131361902;
        public static final int action_icon = 2131361922;
        public static final int actionbar_menu_image = 2131361961;
        public static final int actionbar_menu_vertical_guideline = 2131361962;
        public static final int actionbar_notifcation_textview = 2131361963;
        public static final int activityToolBar = 2131361966;
        public static final int am_label = 2131362037;
        public static final int ampm_Layout = 2131362038;
        public static final int ampm_label = 2131362039;
        public static final int ampm_label_spinner = 2131362040;
        public static final int auth_status_textview = 2131362149;
        public static final int authname_edittext = 2131362150;
        public static final int authorize_info_textview = 2131362153;
        public static final int autoCompleteselectArrowLay = 2131362162;
        public static final int backCancelActionIcon = 2131362163;
        public static final int backCancelActionLayout = 2131362164;
        public static final int backCancelActionTextView = 2131362165;
        public static final int bottom_bar = 2131362202;
        public static final int btnReportThisIssue = 2131362232;
        public static final int btnSubscribeProfessional = 2131362239;
        public static final int button_switch = 2131362279;
        public static final int cancel_btn = 2131362305;
        public static final int close_button = 2131362396;
        public static final int connection_auth_options_viewstub = 2131362455;
        public static final int connection_components_viewstub = 2131362456;
        public static final int connection_formfragment_container = 2131362457;
        public static final int connection_list_container = 2131362458;
        public static final int connections_service_info_components = 2131362459;
        public static final int content_loading_layout = 2131362527;
        public static final int crm_summary_root_layout = 2131362559;
        public static final int crmvaluetextview = 2131362560;
        public static final int customToolBar_Background = 2131362569;
        public static final int customToolBar_Layout_Selection = 2131362570;
        public static final int customToolbarParent = 2131362571;
        public static final int customToolbarTitleLayout = 2131362572;
        public static final int customToolbarTitleParentLayout = 2131362573;
        public static final int custom_Search_Layout_Back_ImageView = 2131362575;
        public static final int custom_Search_Layout_Search_EditText = 2131362579;
        public static final int datePicker = 2131362640;
        public static final int dateSwitcher = 2131362641;
        public static final int date_picker_month_and_day = 2131362644;
        public static final int date_picker_year = 2131362645;
        public static final int decreasingTimer = 2131362677;
        public static final int demo_user_switch_list_item_dot_view = 2131362695;
        public static final int demo_user_switch_list_item_myself_textview = 2131362696;
        public static final int demo_user_switch_list_item_name_textview = 2131362697;
        public static final int demo_user_switch_list_item_profile_details_layout = 2131362699;
        public static final int demo_user_switch_list_item_profile_textview = 2131362700;
        public static final int demo_user_switch_list_item_radioBtn = 2131362701;
        public static final int demo_user_switch_list_item_role_textview = 2131362702;
        public static final int demo_user_switch_list_item_selected_user_divider = 2131362703;
        public static final int deselecttextview = 2131362719;
        public static final int design_bottom_sheet = 2131362720;
        public static final int divider_view = 2131362765;
        public static final int doneActionLayout = 2131362770;
        public static final int doneActionTextView = 2131362771;
        public static final int done_btn = 2131362773;
        public static final int dropdown = 2131362827;
        public static final int env_configure_demo_user_switch_layout_close_view = 2131362931;
        public static final int env_configure_demo_user_switch_layout_recyclerview = 2131362932;
        public static final int environment_configure_layout_env_info = 2131362935;
        public static final int environment_configure_layout_user_fetch_loader = 2131362937;
        public static final int environment_configure_layout_user_info = 2131362938;
        public static final int error_layout = 2131362943;
        public static final int error_msg_textview = 2131362947;
        public static final int error_textview = 2131362951;
        public static final int exception_msgs = 2131362960;
        public static final int filePreviewPager = 2131363041;
        public static final int file_download_menuitem = 2131363048;
        public static final int file_info_menuitem = 2131363050;
        public static final int file_list_menuitem = 2131363052;
        public static final int file_name_text_view = 2131363055;
        public static final int file_share_menuitem = 2131363056;
        public static final int file_type_text_view = 2131363059;
        public static final int fontScaleHelper = 2131363107;
        public static final int hours = 2131363286;
        public static final int icon_for_error_screen = 2131363293;
        public static final int imageViewReloadForNetwork = 2131363321;
        public static final int image_selection_icon = 2131363328;
        public static final int increasingTimer = 2131363353;
        public static final int info_card = 2131363368;
        public static final int ios_Layout_ToolBar_Bottom_Line = 2131363402;
        public static final int ios_Layout_ToolBar_Bottom_Line_bg = 2131363403;
        public static final int itemTextView = 2131363412;
        public static final int keyboard_space = 2131363438;
        public static final int label = 2131363439;
        public static final int link_new_account_action_label = 2131363585;
        public static final int link_new_account_container = 2131363586;
        public static final int listview = 2131363646;
        public static final int listviewdivider = 2131363655;
        public static final int loader_layout = 2131363660;
        public static final int loader_textview = 2131363661;
        public static final int loading_bar = 2131363663;
        public static final int logo_imageview = 2131363676;
        public static final int message_textview = 2131363808;
        public static final int minutes = 2131363811;
        public static final int msg_container = 2131363834;
        public static final int msg_textview = 2131363835;
        public static final int name_textview = 2131363869;
        public static final int navigationLayout = 2131363872;
        public static final int networkerrorlayout = 2131363882;
        public static final int networkerrormessage = 2131363884;
        public static final int networkerrormessageLicenseError = 2131363885;
        public static final int parentContainer = 2131364075;
        public static final int pb1 = 2131364117;
        public static final int playBackSeekBar = 2131364163;
        public static final int playOrPauseButtonLayout = 2131364168;
        public static final int playOrPauseImageView = 2131364169;
        public static final int pm_label = 2131364171;
        public static final int progress_indicator = 2131364251;
        public static final int progress_switcher = 2131364252;
        public static final int progressbar = 2131364253;
        public static final int radio_button = 2131364262;
        public static final int recyclerview = 2131364309;
        public static final int relLayoutActionLoader = 2131364319;
        public static final int relativelayout_progressbar = 2131364340;
        public static final int relativelayoutformessagedisplay = 2131364343;
        public static final int reuse_button = 2131364375;
        public static final int root_parent_layout = 2131364386;
        public static final int seconds = 2131364530;
        public static final int section_add = 2131364535;
        public static final int separator = 2131364579;
        public static final int separator1 = 2131364580;
        public static final int service_info_item_title = 2131364583;
        public static final int service_info_item_value = 2131364584;
        public static final int service_info_layout = 2131364585;
        public static final int service_info_viewswitcher = 2131364586;
        public static final int service_logo_imageview = 2131364587;
        public static final int service_name_textview = 2131364588;
        public static final int servicename_header_layout = 2131364589;
        public static final int tablelayout = 2131364849;
        public static final int tag_textview = 2131364875;
        public static final int text1 = 2131364886;
        public static final int textViewLoadingProgressBar = 2131364919;
        public static final int textviewtodisplaymessage = 2131364963;
        public static final int thumbnail_icon = 2131364969;
        public static final int thumbnail_image = 2131364970;
        public static final int timeYearseperator = 2131364982;
        public static final int time_header_values = 2131364983;
        public static final int time_picker = 2131364984;
        public static final int title_container = 2131364995;
        public static final int title_textview = 2131365004;
        public static final int toolTipMessageDate = 2131365017;
        public static final int trialMesOver = 2131365055;
        public static final int webview = 2131365135;
        public static final int webview_Title_TextView = 2131365136;
        public static final int webview_container = 2131365137;
        public static final int yearPicker = 2131365163;
        public static final int year_element_container = 2131365164;
        public static final int year_textView = 2131365165;
        public static final int zc_file_preview_audio_view = 2131365168;
        public static final int zc_file_preview_container_layout = 2131365169;
        public static final int zc_file_preview_download_button = 2131365170;
        public static final int zc_file_preview_error_message_text_view = 2131365171;
        public static final int zc_file_preview_image_view = 2131365172;
        public static final int zc_file_preview_info_file_name_text_view = 2131365173;
        public static final int zc_file_preview_info_file_size_label_text_view = 2131365174;
        public static final int zc_file_preview_info_file_size_text_view = 2131365175;
        public static final int zc_file_preview_info_file_type_text_view = 2131365176;
        public static final int zc_file_preview_info_image_dimension_label_text_view = 2131365177;
        public static final int zc_file_preview_info_image_dimension_text_view = 2131365178;
        public static final int zc_file_preview_info_parent_layout = 2131365179;
        public static final int zc_file_preview_list_parent_layout = 2131365180;
        public static final int zc_file_preview_list_recyclerview = 2131365181;
        public static final int zc_file_preview_media_controller_decrease_time_text_view = 2131365182;
        public static final int zc_file_preview_media_controller_increase_time_text_view = 2131365183;
        public static final int zc_file_preview_media_controller_play_pause_btn = 2131365185;
        public static final int zc_file_preview_media_controller_seek_bar = 2131365186;
        public static final int zc_file_preview_media_view = 2131365187;
        public static final int zc_file_preview_not_supported_layout = 2131365188;
        public static final int zc_file_preview_text_file_view = 2131365190;
        public static final int zc_media_preview_layout = 2131365191;
        public static final int zc_preview_menu_download = 2131365193;
        public static final int zc_preview_menu_list = 2131365195;
        public static final int zc_preview_menu_share = 2131365196;

        private id() {}
    }

    public static final class integer {
        private integer() {}
    }

    public static final class interpolator {
        private interpolator() {}
    }

    public static final class layout {
        public static final int activity_dialog_summary = 2131558455;
        public static final int activity_load_webview = 2131558466;
        public static final int activity_sheet_loader = 2131558497;
        public static final int address_autocomplete_list_item = 2131558518;
        public static final int audioplayer_layout = 2131558605;
        public static final int connection_authoptions_section_header_layout = 2131558676;
        public static final int connection_authorization_option_layout = 2131558677;
        public static final int connection_authparams_bottomsheet_layout = 2131558678;
        public static final int connection_authparams_bottomsheet_titlelayout = 2131558679;
        public static final int connection_components_bottomsheet_layout = 2131558680;
        public static final int connection_option_layout = 2131558683;
        public static final int connections_authorize_info_card_layout = 2131558684;
        public static final int connections_bottomsheet_layout = 2131558685;
        public static final int connections_item_layout = 2131558687;
        public static final int connections_link_new_account_layout = 2131558688;
        public static final int connections_oauth_authorize_activity_layout = 2131558689;
        public static final int connections_service_info_item_layout = 2131558690;
        public static final int dialog_switch_datetime_picker = 2131558730;
        public static final int dialog_switch_datetime_picker_landscape = 2131558731;
        public static final int environment_configure_demo_user_switch_adapter_layout = 2131558740;
        public static final int environment_configure_demo_user_switch_layout = 2131558741;
        public static final int layout_action_loader = 2131558812;
        public static final int layout_for_menu_icon = 2131558843;
        public static final int layout_for_menu_icon_new = 2131558844;
        public static final int list_item_textview = 2131558912;
        public static final int options_dialog_list_item_layout = 2131559037;
        public static final int signing_out_progress_dialog_layout = 2131559113;
        public static final int spinner_ampm_dropdown_item = 2131559125;
        public static final int spinner_ampm_list_item = 2131559126;
        public static final int task_progress_ui_layout = 2131559151;
        public static final int time_header_label = 2131559161;
        public static final int time_header_label_time_field = 2131559162;
        public static final int year_text = 2131559183;
        public static final int year_text_indicator = 2131559184;
        public static final int zc_file_preview_activity_layout = 2131559185;
        public static final int zc_file_preview_fragment = 2131559186;
        public static final int zc_file_preview_list_item = 2131559188;

        private layout() {}
    }

    public static final class menu {
        public static final int navigation_menu = 2131689513;
        public static final int subform = 2131689532;
        public static final int zc_preview_activty_menu = 2131689539;

        private menu() {}
    }

    public static final class plurals {
        private plurals() {}
    }

    public static final class raw {
        private raw() {}
    }

    public static final class string {
        public static final int Retry = 2131951618;
        public static final int appsettings_label_signout = 2131951706;
        public static final int appsettings_logout_conformation = 2131951709;
        public static final int ar_feature_download_msg = 2131951716;
        public static final int ar_feature_install_msg = 2131951717;
        public static final int ar_message_unsupported = 2131951713;
        public static final int cannot_be_accessed = 2131951782;
        public static final int commonerror_erroroccured = 2131951821;
        public static final int commonerror_message_unabletoopenthespecifiedscreen = 2131951824;
        public static final int commonerror_nonetwork = 2131951825;
        public static final int commonerror_reportthisissue = 2131951828;
        public static final int connections_info_authorizationerrormsg = 2131951833;
        public static final int connections_info_authorizationerrortitle = 2131951834;
        public static final int connections_info_authorizeappconnections = 2131951835;
        public static final int connections_info_authorizingenvironmentinfo = 2131951836;
        public static final int connections_info_authorizingforallenv = 2131951837;
        public static final int connections_info_reuseauth_allenvironment = 2131951838;
        public static final int connections_info_reuseauth_devstageenv = 2131951839;
        public static final int connections_info_reuseauth_productionenvironment = 2131951840;
        public static final int connections_label_authorizations = 2131951841;
        public static final int connections_label_authorizeconnection = 2131951842;
        public static final int connections_label_authorizeconnections = 2131951843;
        public static final int connections_label_components = 2131951844;
        public static final int connections_label_connections = 2131951845;
        public static final int connections_message_nocomponents = 2131951849;
        public static final int connections_status_connected = 2131951850;
        public static final int customerportal_label_passwordreset = 2131951904;
        public static final int datetimepicker_description_hourpicker = 2131951920;
        public static final int datetimepicker_description_minutepicker = 2131951921;
        public static final int datetimepicker_label_selecthours = 2131951922;
        public static final int datetimepicker_label_selectminutes = 2131951923;
        public static final int datetimepicker_label_timeplaceholder = 2131951924;
        public static final int datetimepicker_message_deletedkey = 2131951926;
        public static final int downloadsoffline_label_preparing = 2131951941;
        public static final int feature_download_msg = 2131951982;
        public static final int feature_install_msg = 2131951983;
        public static final int feedback_message_reported = 2131952000;
        public static final int file_preview_error_not_available = 2131952006;
        public static final int file_preview_error_size_exceeded = 2131952007;
        public static final int filelocation_folder_label_audio = 2131952008;
        public static final int filelocation_folder_label_file = 2131952009;
        public static final int filelocation_folder_label_photo = 2131952010;
        public static final int filelocation_folder_label_profile = 2131952011;
        public static final int filelocation_folder_label_video = 2131952013;
        public static final int filelocation_folder_label_zohocreatorimages = 2131952015;
        public static final int form_submit_message_enableGPStosubmittheform = 2131952173;
        public static final int generalinfo_choosermessage_choosetocompleteaction = 2131952186;
        public static final int generalinfo_errormessage_linkname = 2131952189;
        public static final int generalinfo_errormessage_reportissue = 2131952190;
        public static final int icon_backarrow = 2131952253;
        public static final int icon_backarrow_rtl = 2131952254;
        public static final int icon_calendar_list = 2131952259;
        public static final int icon_card_scan = 2131952262;
        public static final int icon_close = 2131952266;
        public static final int icon_collapse = 2131952268;
        public static final int icon_default_download = 2131952279;
        public static final int icon_delete = 2131952281;
        public static final int icon_done = 2131952284;
        public static final int icon_dropdown_small = 2131952293;
        public static final int icon_edit = 2131952296;
        public static final int icon_expand = 2131952297;
        public static final int icon_file = 2131952302;
        public static final int icon_info = 2131952324;
        public static final int icon_longpress_to_annotate = 2131952329;
        public static final int icon_longpress_to_moveannotation = 2131952330;
        public static final int icon_music = 2131952338;
        public static final int icon_open_in_browser = 2131952353;
        public static final int icon_pan_to_rotate = 2131952355;
        public static final int icon_pause = 2131952358;
        public static final int icon_pinch_to_zoom = 2131952360;
        public static final int icon_play = 2131952363;
        public static final int icon_share = 2131952403;
        public static final int icon_two_finger_move = 2131952439;
        public static final int mapview_message_disablemocklocation_forcurrentlocation = 2131952508;
        public static final int mapview_message_networkunavailable = 2131952510;
        public static final int permissions_gotosettings_camera = 2131952768;
        public static final int permissions_gotosettings_contacts = 2131952769;
        public static final int permissions_gotosettings_location = 2131952770;
        public static final int permissions_gotosettings_location_precise = 2131952771;
        public static final int permissions_gotosettings_microphone = 2131952772;
        public static final int permissions_gotosettings_multiple = 2131952773;
        public static final int permissions_gotosettings_photosandvideos = 2131952774;
        public static final int permissions_gotosettings_single = 2131952775;
        public static final int permissions_gotosettings_storage = 2131952776;
        public static final int permissions_gotosettings_telephone = 2131952777;
        public static final int permissions_message_allowaudio = 2131952778;
        public static final int permissions_message_allowcamera = 2131952779;
        public static final int permissions_message_allowcontacts = 2131952781;
        public static final int permissions_message_allowlocation = 2131952782;
        public static final int permissions_message_allownotification = 2131952809;
        public static final int permissions_message_allownotification_tile = 2131952810;
        public static final int permissions_message_allowphotostorage = 2131952783;
        public static final int permissions_message_allowstorage = 2131952784;
        public static final int permissions_message_allowvideostorage = 2131952785;
        public static final int permissions_message_and = 2131952787;
        public static final int permissions_message_continue = 2131952790;
        public static final int permissions_message_gotosettings = 2131952794;
        public static final int permissions_message_imageaccess = 2131952795;
        public static final int permissions_message_notnow = 2131952796;
        public static final int permissions_message_storageaccess = 2131952798;
        public static final int permissions_message_video_allowcamera = 2131952800;
        public static final int permissions_message_videoaccess = 2131952801;
        public static final int permissions_message_yourcamera = 2131952803;
        public static final int permissions_message_yourcontacts = 2131952804;
        public static final int permissions_message_yourlocation = 2131952805;
        public static final int permissions_message_yourlocation_precise = 2131952806;
        public static final int permissions_message_yourmicrophone = 2131952807;
        public static final int permissions_message_yourtelephone = 2131952808;
        public static final int permissions_notification_denied_dialog_message = 2131952811;
        public static final int permissions_notification_denied_dialog_message_enable = 2131952812;
        public static final int permissions_notification_denied_dialog_title = 2131952813;
        public static final int photo_preview_message_downloading = 2131952817;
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
        public static final int ui_label_appname = 2131953141;
        public static final int ui_label_back = 2131953145;
        public static final int ui_label_cancel = 2131953146;
        public static final int ui_label_close = 2131953148;
        public static final int ui_label_done = 2131953152;
        public static final int ui_label_download_completed = 2131953226;
        public static final int ui_label_download_failed = 2131953227;
        public static final int ui_label_downloads = 2131953156;
        public static final int ui_label_edit = 2131953160;
        public static final int ui_label_environment_development = 2131953230;
        public static final int ui_label_environment_production = 2131953231;
        public static final int ui_label_environment_stage = 2131953232;
        public static final int ui_label_install = 2131953167;
        public static final int ui_label_learnmore = 2131953171;
        public static final int ui_label_less = 2131953172;
        public static final int ui_label_loading = 2131953174;
        public static final int ui_label_more = 2131953179;
        public static final int ui_label_next = 2131953180;
        public static final int ui_label_notes = 2131953184;
        public static final int ui_label_of = 2131953236;
        public static final int ui_label_ok = 2131953186;
        public static final int ui_label_open = 2131953187;
        public static final int ui_label_portaluser = 2131953241;
        public static final int ui_label_remove = 2131953197;
        public static final int ui_label_set = 2131953208;
        public static final int ui_label_update = 2131953216;
        public static final int ui_label_user = 2131953249;
        public static final int ui_message_file_saved_successfully = 2131953250;
        public static final int ui_message_file_saved_successfully_downloads_folder = 2131953251;

        private string() {}
    }

    public static final class style {
        public static final int BottomSheetDialogTheme = 2132017441;
        public static final int ConnectionsBottomSheetDarkThemeSupportedDialogTheme = 2132017452;
        public static final int ConnectionsBottomSheetDialogDefaultTheme = 2132017453;
        public static final int ExitOnlyWindowAnimationStyle = 2132017468;
        public static final int ThemeCustom = 2132017851;
        public static final int ThemeEight = 2132017852;
        public static final int ThemeFive = 2132017853;
        public static final int ThemeFour = 2132017854;
        public static final int ThemeNine = 2132017855;
        public static final int ThemeSeven = 2132017967;
        public static final int ThemeSix = 2132017968;
        public static final int ThemeTen = 2132017969;
        public static final int ThemeThree = 2132017970;
        public static final int ThemeTwo = 2132017971;
        public static final int Theme_SwitchDateTime = 2132017835;
        public static final int ZohoCreatorNewTheme = 2132018351;
        public static final int ZohoCreatorTheme = 2132018353;

        private style() {}
    }

    public static final class styleable {
        public static final int AppThemeStyle_appThemeColor = 0;
        public static final int AppThemeStyle_appThemeTextColor = 1;
        public static final int AppThemeStyle_colorOnAppTheme = 2;
        public static final int EnvironmentConfigureLayout_dark_mode_bg_tint_color = 0;
        public static final int ListPickerYearView_defaultYear = 0;
        public static final int ListPickerYearView_maxYear = 1;
        public static final int ListPickerYearView_minYear = 2;
        public static final int ShowMoreTextView_allowShowLessAction = 0;
        public static final int ShowMoreTextView_showLessActionLabel = 1;
        public static final int ShowMoreTextView_showMoreActionLabel = 2;
        public static final int ShowMoreTextView_showMoreLabelColor = 3;
        public static final int ShowMoreTextView_trimLineCount = 4;
        public static final int ShowMoreTextView_trimMode = 5;
        public static final int ShowMoreTextView_trimTextLength = 6;
        public static final int SwitchTimeAMPMColor_amPmBackgroundColor = 0;
        public static final int SwitchTimeAMPMColor_amPmSelectBackgroundColor = 1;
        public static final int SwitchTimeAMPMColor_amPmSelectTextColor = 2;
        public static final int SwitchTimeAMPMColor_amPmTextColor = 3;
        public static final int SwitchTimeCircleColor_timeCenterColor = 0;
        public static final int SwitchTimeCircleColor_timeCircleColor = 1;
        public static final int SwitchTimeCircularNumbersColor_timeCircularNumbersColor = 0;
        public static final int SwitchTimeSelectorColor_timeSelectorColor = 0;
        public static final int ViewBackgroundHelper_backgroundTint = 1;
        public static final int ViewBackgroundHelper_backgroundTintMode = 2;
        public static final int ViewHelper_android_background = 0;
        public static final int ViewHelper_android_fontFamily = 1;
        public static final int ZCCustomTextView_isFixedFontSize = 0;
        public static final int ZCCustomTextView_isFontIcon = 1;

        public static final int[] ActionBar = new int[] {
                2130968659, 2130968666, 2130968667, 2130968915,
                2130968916, 2130968917, 2130968918, 2130968919,
                2130968920, 2130968959, 2130968982, 2130968983,
                2130969026, 2130969196, 2130969204, 2130969210,
                2130969211, 2130969219, 2130969240, 2130969264,
                2130969419, 2130969627, 2130969683, 2130969690,
                2130969691, 2130969855, 2130969859, 2130970002,
                2130970016
        };

        public static final int[] ActionBarLayout = new int[] {16842931};

        public static final int[] ActionMenuItemView = new int[] {16843071};

        public static final int[] ActionMenuView = new int[0];

        public static final int[] ActionMode = new int[] {
                2130968659, 2130968666, 2130968826, 2130969196,
                2130969859, 2130970016
        };

        public static final int[] ActivityChooserView = new int[] {
                2130969069, 2130969246
        };

        public static final int[] AlertDialog = new int[] {
                16842994, 2130968733, 2130968736, 2130969407,
                2130969408, 2130969623, 2130969784, 2130969792
        };

        public static final int[] AnimatedStateListDrawableCompat = new int[] {
                16843036, 16843156, 16843157, 16843158,
                16843532, 16843533
        };

        public static final int[] AnimatedStateListDrawableItem = new int[] {
                16842960, 16843161
        };

        public static final int[] AnimatedStateListDrawableTransition = new int[] {
                16843161, 16843849, 16843850, 16843851
        };

        public static final int[] AppBarLayout = new int[] {
                16842964, 16843919, 16844096, 2130969026,
                2130969070, 2130969396, 2130969397, 2130969398,
                2130969843
        };

        public static final int[] AppBarLayoutStates = new int[] {
                2130969833, 2130969834, 2130969839, 2130969840
        };

        public static final int[] AppBarLayout_Layout = new int[] {
                2130969389, 2130969390, 2130969391
        };

        public static final int[] AppCompatEmojiHelper = new int[0];

        public static final int[] AppCompatImageView = new int[] {
                16843033, 2130969822, 2130969999, 2130970000
        };

        public static final int[] AppCompatSeekBar = new int[] {
                16843074, 2130969983, 2130969984, 2130969985
        };

        public static final int[] AppCompatTextHelper = new int[] {
                16842804, 16843117, 16843118, 16843119,
                16843120, 16843666, 16843667
        };

        public static final int[] AppCompatTextView = new int[] {
                16842804, 2130968653, 2130968654, 2130968655,
                2130968656, 2130968657, 2130969006, 2130969007,
                2130969008, 2130969009, 2130969011, 2130969012,
                2130969013, 2130969014, 2130969030, 2130969124,
                2130969166, 2130969175, 2130969296, 2130969400,
                2130969901, 2130969956
        };

        public static final int[] AppCompatTheme = new int[] {
                16842839, 16842926, 2130968578, 2130968579,
                2130968580, 2130968581, 2130968582, 2130968583,
                2130968584, 2130968585, 2130968586, 2130968587,
                2130968588, 2130968589, 2130968590, 2130968592,
                2130968593, 2130968594, 2130968595, 2130968596,
                2130968597, 2130968598, 2130968599, 2130968600,
                2130968601, 2130968602, 2130968603, 2130968604,
                2130968605, 2130968606, 2130968607, 2130968608,
                2130968609, 2130968610, 2130968614, 2130968620,
                2130968621, 2130968622, 2130968623, 2130968651,
                2130968705, 2130968725, 2130968726, 2130968727,
                2130968728, 2130968729, 2130968738, 2130968739,
                2130968772, 2130968783, 2130968840, 2130968841,
                2130968842, 2130968845, 2130968846, 2130968847,
                2130968848, 2130968874, 2130968876, 2130968898,
                2130968930, 2130968979, 2130968980, 2130968981,
                2130968988, 2130968993, 2130969018, 2130969020,
                2130969023, 2130969024, 2130969025, 2130969210,
                2130969233, 2130969403, 2130969404, 2130969405,
                2130969406, 2130969409, 2130969410, 2130969411,
                2130969412, 2130969413, 2130969414, 2130969415,
                2130969416, 2130969417, 2130969657, 2130969658,
                2130969659, 2130969682, 2130969684, 2130969709,
                2130969711, 2130969712, 2130969713, 2130969744,
                2130969745, 2130969746, 2130969747, 2130969814,
                2130969815, 2130969866, 2130969924, 2130969926,
                2130969927, 2130969928, 2130969930, 2130969931,
                2130969932, 2130969933, 2130969944, 2130969945,
                2130970021, 2130970022, 2130970024, 2130970025,
                2130970089, 2130970103, 2130970104, 2130970105,
                2130970106, 2130970107, 2130970108, 2130970109,
                2130970110, 2130970111, 2130970112
        };

        public static final int[] AppThemeStyle = new int[] {
                2130968643, 2130968644, 2130968850
        };

        public static final int[] Badge = new int[] {
                2130968660, 2130968670, 2130968671, 2130968672,
                2130968673, 2130968674, 2130968676, 2130968677,
                2130968678, 2130968679, 2130968680, 2130968681,
                2130968682, 2130968683, 2130968684, 2130969213,
                2130969214, 2130969493, 2130969636, 2130969638,
                2130970087, 2130970088
        };

        public static final int[] BaseProgressIndicator = new int[] {
                16843065, 2130969201, 2130969241, 2130969565,
                2130969767, 2130969769, 2130970033, 2130970036,
                2130970041
        };

        public static final int[] BottomAppBar = new int[] {
                2130968615, 2130968668, 2130969026, 2130969088,
                2130969089, 2130969090, 2130969091, 2130969092,
                2130969093, 2130969094, 2130969205, 2130969522,
                2130969626, 2130969650, 2130969652, 2130969653,
                2130969723
        };

        public static final int[] BottomNavigationView = new int[] {
                16843072, 2130968905, 2130969258
        };

        public static final int[] BottomSheetBehavior_Layout = new int[] {
                16843039, 16843040, 16843840, 2130968668,
                2130968691, 2130968692, 2130968693, 2130968694,
                2130968695, 2130968697, 2130968698, 2130968699,
                2130968700, 2130969184, 2130969442, 2130969443,
                2130969444, 2130969650, 2130969652, 2130969653,
                2130969656, 2130969754, 2130969762, 2130969766
        };

        public static final int[] ButtonBarLayout = new int[] {2130968628};

        public static final int[] Capability = new int[] {
                2130969708, 2130969765
        };

        public static final int[] CardView = new int[] {
                16843071, 16843072, 2130968749, 2130968750,
                2130968751, 2130968753, 2130968754, 2130968755,
                2130968921, 2130968922, 2130968924, 2130968925,
                2130968927
        };

        public static final int[] Carousel = new int[] {
                2130968757, 2130968758, 2130968759, 2130968760,
                2130968761, 2130968762, 2130968763, 2130968764,
                2130968765, 2130968766
        };

        public static final int[] CheckedTextView = new int[] {
                16843016, 2130968769, 2130968770, 2130968771
        };

        public static final int[] Chip = new int[] {
                16842804, 16842901, 16842904, 16842923,
                16843039, 16843087, 16843237, 2130968775,
                2130968776, 2130968780, 2130968781, 2130968784,
                2130968785, 2130968786, 2130968788, 2130968789,
                2130968790, 2130968791, 2130968792, 2130968793,
                2130968794, 2130968799, 2130968800, 2130968801,
                2130968803, 2130968819, 2130968820, 2130968821,
                2130968822, 2130968823, 2130968824, 2130968825,
                2130969042, 2130969202, 2130969220, 2130969224,
                2130969728, 2130969754, 2130969762, 2130969780,
                2130969946, 2130969962
        };

        public static final int[] ChipGroup = new int[] {
                2130968774, 2130968795, 2130968796, 2130968797,
                2130969749, 2130969793, 2130969794
        };

        public static final int[] CircularProgressIndicator = new int[] {
                2130969242, 2130969244, 2130969245
        };

        public static final int[] ClockFaceView = new int[] {
                2130968815, 2130968818
        };

        public static final int[] ClockHandView = new int[] {
                2130968816, 2130969473, 2130969750
        };

        public static final int[] CollapsingToolbarLayout = new int[] {
                2130968830, 2130968831, 2130968832, 2130968928,
                2130969072, 2130969073, 2130969074, 2130969075,
                2130969076, 2130969077, 2130969078, 2130969079,
                2130969087, 2130969177, 2130969498, 2130969736,
                2130969738, 2130969844, 2130970002, 2130970004,
                2130970005, 2130970012, 2130970015, 2130970020
        };

        public static final int[] CollapsingToolbarLayout_Layout = new int[] {
                2130969311, 2130969312
        };

        public static final int[] ColorStateListItem = new int[] {
                16843173, 16843551, 16844359, 2130968629,
                2130969292
        };

        public static final int[] CompoundButton = new int[] {
                16843015, 2130968730, 2130968740, 2130968741
        };

        public static final int[] Constraint = new int[] {
                16842948, 16842960, 16842972, 16842996,
                16842997, 16842999, 16843000, 16843001,
                16843002, 16843039, 16843040, 16843071,
                16843072, 16843551, 16843552, 16843553,
                16843554, 16843555, 16843556, 16843557,
                16843558, 16843559, 16843560, 16843701,
                16843702, 16843770, 16843840, 2130968637,
                2130968640, 2130968686, 2130968687, 2130968688,
                2130968768, 2130968910, 2130968911, 2130969005,
                2130969146, 2130969147, 2130969148, 2130969149,
                2130969150, 2130969151, 2130969152, 2130969153,
                2130969154, 2130969155, 2130969156, 2130969157,
                2130969158, 2130969160, 2130969161, 2130969162,
                2130969163, 2130969164, 2130969187, 2130969313,
                2130969314, 2130969315, 2130969316, 2130969317,
                2130969318, 2130969319, 2130969320, 2130969321,
                2130969322, 2130969323, 2130969324, 2130969325,
                2130969326, 2130969327, 2130969328, 2130969329,
                2130969330, 2130969331, 2130969332, 2130969333,
                2130969334, 2130969335, 2130969336, 2130969337,
                2130969338, 2130969339, 2130969340, 2130969341,
                2130969342, 2130969343, 2130969344, 2130969345,
                2130969346, 2130969347, 2130969348, 2130969349,
                2130969350, 2130969351, 2130969352, 2130969353,
                2130969354, 2130969355, 2130969356, 2130969357,
                2130969358, 2130969360, 2130969361, 2130969365,
                2130969366, 2130969367, 2130969368, 2130969369,
                2130969370, 2130969371, 2130969375, 2130969395,
                2130969617, 2130969618, 2130969667, 2130969674,
                2130969680, 2130969703, 2130969704, 2130969705,
                2130970045, 2130970047, 2130970049, 2130970094
        };

        public static final int[] ConstraintLayout_Layout = new int[] {
                16842948, 16842965, 16842966, 16842967,
                16842968, 16842969, 16842972, 16842996,
                16842997, 16842998, 16842999, 16843000,
                16843001, 16843002, 16843039, 16843040,
                16843071, 16843072, 16843699, 16843700,
                16843701, 16843702, 16843840, 16844091,
                16844092, 2130968686, 2130968687, 2130968688,
                2130968768, 2130968807, 2130968808, 2130968809,
                2130968810, 2130968811, 2130968907, 2130968910,
                2130968911, 2130969146, 2130969147, 2130969148,
                2130969149, 2130969150, 2130969151, 2130969152,
                2130969153, 2130969154, 2130969155, 2130969156,
                2130969157, 2130969158, 2130969160, 2130969161,
                2130969162, 2130969163, 2130969164, 2130969187,
                2130969303, 2130969313, 2130969314, 2130969315,
                2130969316, 2130969317, 2130969318, 2130969319,
                2130969320, 2130969321, 2130969322, 2130969323,
                2130969324, 2130969325, 2130969326, 2130969327,
                2130969328, 2130969329, 2130969330, 2130969331,
                2130969332, 2130969333, 2130969334, 2130969335,
                2130969336, 2130969337, 2130969338, 2130969339,
                2130969340, 2130969341, 2130969342, 2130969343,
                2130969344, 2130969345, 2130969346, 2130969347,
                2130969348, 2130969349, 2130969350, 2130969351,
                2130969352, 2130969353, 2130969354, 2130969355,
                2130969356, 2130969357, 2130969358, 2130969360,
                2130969361, 2130969365, 2130969366, 2130969367,
                2130969368, 2130969369, 2130969370, 2130969371,
                2130969375, 2130969387, 2130969395
        };

        public static final int[] ConstraintLayout_ReactiveGuide = new int[] {
                2130969714, 2130969715, 2130969716, 2130969717
        };

        public static final int[] ConstraintLayout_placeholder = new int[] {
                2130968913, 2130969679
        };

        public static final int[] ConstraintOverride = new int[] {
                16842948, 16842960, 16842972, 16842996,
                16842997, 16842999, 16843000, 16843001,
                16843002, 16843039, 16843040, 16843071,
                16843072, 16843551, 16843552, 16843553,
                16843554, 16843555, 16843556, 16843557,
                16843558, 16843559, 16843560, 16843701,
                16843702, 16843770, 16843840, 2130968637,
                2130968640, 2130968686, 2130968687, 2130968688,
                2130968768, 2130968910, 2130969005, 2130969146,
                2130969147, 2130969148, 2130969149, 2130969150,
                2130969151, 2130969152, 2130969153, 2130969154,
                2130969155, 2130969156, 2130969157, 2130969158,
                2130969160, 2130969161, 2130969162, 2130969163,
                2130969164, 2130969187, 2130969313, 2130969314,
                2130969315, 2130969319, 2130969323, 2130969324,
                2130969325, 2130969328, 2130969329, 2130969330,
                2130969331, 2130969332, 2130969333, 2130969334,
                2130969335, 2130969336, 2130969337, 2130969338,
                2130969339, 2130969342, 2130969347, 2130969348,
                2130969351, 2130969352, 2130969353, 2130969354,
                2130969355, 2130969356, 2130969357, 2130969358,
                2130969360, 2130969361, 2130969365, 2130969366,
                2130969367, 2130969368, 2130969369, 2130969370,
                2130969371, 2130969375, 2130969395, 2130969617,
                2130969618, 2130969619, 2130969667, 2130969674,
                2130969680, 2130969703, 2130969704, 2130969705,
                2130970045, 2130970047, 2130970049, 2130970094
        };

        public static final int[] ConstraintSet = new int[] {
                16842948, 16842960, 16842972, 16842996,
                16842997, 16842999, 16843000, 16843001,
                16843002, 16843039, 16843040, 16843071,
                16843072, 16843189, 16843190, 16843551,
                16843552, 16843553, 16843554, 16843555,
                16843556, 16843557, 16843558, 16843559,
                16843560, 16843701, 16843702, 16843770,
                16843840, 2130968637, 2130968640, 2130968686,
                2130968687, 2130968688, 2130968768, 2130968906,
                2130968910, 2130968911, 2130968978, 2130969005,
                2130969146, 2130969147, 2130969148, 2130969149,
                2130969150, 2130969151, 2130969152, 2130969153,
                2130969154, 2130969155, 2130969156, 2130969157,
                2130969158, 2130969160, 2130969161, 2130969162,
                2130969163, 2130969164, 2130969187, 2130969313,
                2130969314, 2130969315, 2130969316, 2130969317,
                2130969318, 2130969319, 2130969320, 2130969321,
                2130969322, 2130969323, 2130969324, 2130969325,
                2130969326, 2130969327, 2130969328, 2130969329,
                2130969330, 2130969332, 2130969333, 2130969334,
                2130969335, 2130969336, 2130969337, 2130969338,
                2130969339, 2130969340, 2130969341, 2130969342,
                2130969343, 2130969344, 2130969345, 2130969346,
                2130969347, 2130969348, 2130969349, 2130969350,
                2130969351, 2130969352, 2130969353, 2130969355,
                2130969356, 2130969357, 2130969358, 2130969360,
                2130969361, 2130969365, 2130969366, 2130969367,
                2130969368, 2130969369, 2130969370, 2130969371,
                2130969375, 2130969395, 2130969617, 2130969618,
                2130969667, 2130969674, 2130969680, 2130969705,
                2130970047, 2130970049
        };

        public static final int[] CoordinatorLayout = new int[] {
                2130969291, 2130969842
        };

        public static final int[] CoordinatorLayout_Layout = new int[] {
                16842931, 2130969307, 2130969308, 2130969310,
                2130969359, 2130969373, 2130969374
        };

        public static final int[] CustomAttribute = new int[] {
                2130968649, 2130968953, 2130968954, 2130968955,
                2130968956, 2130968957, 2130968958, 2130968960,
                2130968961, 2130968962, 2130969563
        };

        public static final int[] CustomSeekBar = new int[] {
                2130968996, 2130968997, 2130969748, 2130969751,
                2130970078
        };

        public static final int[] DragSortListView = new int[] {
                2130968814, 2130968833, 2130969001, 2130969002,
                2130969003, 2130969004, 2130969019, 2130969128,
                2130969129, 2130969130, 2130969502, 2130969724,
                2130969725, 2130969726, 2130969796, 2130969801,
                2130970044, 2130970084
        };

        public static final int[] DrawerArrowToggle = new int[] {
                2130968647, 2130968648, 2130968685, 2130968839,
                2130969010, 2130969183, 2130969813, 2130969968
        };

        public static final int[] DrawerLayout = new int[] {2130969026};

        public static final int[] EndAlignLayout = new int[] {
                16842948, 2130969123, 2130969186, 2130969230
        };

        public static final int[] EnvironmentConfigureLayout = new int[] {2130968963};

        public static final int[] ExtendedFloatingActionButton = new int[] {
                2130968829, 2130969026, 2130969080, 2130969081,
                2130969202, 2130969780, 2130969785
        };

        public static final int[] ExtendedFloatingActionButton_Behavior_Layout = new int[] {
                2130968689, 2130968690
        };

        public static final int[] FloatingActionButton = new int[] {
                16842766, 2130968668, 2130968669, 2130968704,
                2130969026, 2130969042, 2130969095, 2130969096,
                2130969097, 2130969098, 2130969099, 2130969100,
                2130969101, 2130969102, 2130969103, 2130969104,
                2130969105, 2130969106, 2130969107, 2130969108,
                2130969109, 2130969110, 2130969111, 2130969112,
                2130969113, 2130969114, 2130969115, 2130969116,
                2130969202, 2130969218, 2130969496, 2130969689,
                2130969728, 2130969754, 2130969762, 2130969780,
                2130970080
        };

        public static final int[] FloatingActionButton_Behavior_Layout = new int[] {
                2130968689
        };

        public static final int[] FlowLayout = new int[] {
                2130969275, 2130969401
        };

        public static final int[] FontFamily = new int[] {
                2130969167, 2130969168, 2130969169, 2130969170,
                2130969171, 2130969172, 2130969173
        };

        public static final int[] FontFamilyFont = new int[] {
                16844082, 16844083, 16844095, 16844143,
                16844144, 2130969165, 2130969174, 2130969175,
                2130969176, 2130970057
        };

        public static final int[] ForegroundLinearLayout = new int[] {
                16843017, 16843264, 2130969179
        };

        public static final int[] Fragment = new int[] {
                16842755, 16842960, 16842961
        };

        public static final int[] FragmentContainerView = new int[] {
                16842755, 16842961
        };

        public static final int[] GradientColor = new int[] {
                16843165, 16843166, 16843169, 16843170,
                16843171, 16843172, 16843265, 16843275,
                16844048, 16844049, 16844050, 16844051
        };

        public static final int[] GradientColorItem = new int[] {
                16843173, 16844052
        };

        public static final int[] ImageFilterView = new int[] {
                2130968631, 2130968701, 2130968724, 2130968929,
                2130968950, 2130969234, 2130969235, 2130969236,
                2130969237, 2130969648, 2130969730, 2130969731,
                2130969732, 2130970096
        };

        public static final int[] Insets = new int[] {
                2130969442, 2130969443, 2130969444, 2130969650,
                2130969652, 2130969653, 2130969656
        };

        public static final int[] KeyAttribute = new int[] {
                16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558,
                16843559, 16843560, 16843770, 16843840,
                2130968952, 2130969180, 2130969617, 2130969619,
                2130970045, 2130970047, 2130970049
        };

        public static final int[] KeyCycle = new int[] {
                16843551, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130968952, 2130969180,
                2130969617, 2130969619, 2130970047, 2130970049,
                2130970098, 2130970099, 2130970100, 2130970101,
                2130970102
        };

        public static final int[] KeyFrame = new int[0];

        public static final int[] KeyFramesAcceleration = new int[0];

        public static final int[] KeyFramesVelocity = new int[0];

        public static final int[] KeyPosition = new int[] {
                2130968952, 2130969005, 2130969180, 2130969289,
                2130969619, 2130969667, 2130969669, 2130969670,
                2130969671, 2130969672, 2130969795, 2130970047
        };

        public static final int[] KeyTimeCycle = new int[] {
                16843551, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130968952, 2130969180,
                2130969617, 2130969619, 2130970047, 2130970049,
                2130970097, 2130970098, 2130970099, 2130970100,
                2130970101
        };

        public static final int[] KeyTrigger = new int[] {
                2130969180, 2130969619, 2130969620, 2130969621,
                2130969639, 2130969641, 2130969642, 2130970051,
                2130970052, 2130970053, 2130970091, 2130970092,
                2130970093
        };

        public static final int[] Layout = new int[] {
                16842948, 16842996, 16842997, 16842999,
                16843000, 16843001, 16843002, 16843701,
                16843702, 2130968686, 2130968687, 2130968688,
                2130968768, 2130968910, 2130968911, 2130969187,
                2130969313, 2130969314, 2130969315, 2130969316,
                2130969317, 2130969318, 2130969319, 2130969320,
                2130969321, 2130969322, 2130969323, 2130969324,
                2130969325, 2130969326, 2130969327, 2130969328,
                2130969329, 2130969330, 2130969331, 2130969332,
                2130969333, 2130969334, 2130969335, 2130969336,
                2130969337, 2130969338, 2130969339, 2130969340,
                2130969341, 2130969342, 2130969343, 2130969344,
                2130969345, 2130969346, 2130969348, 2130969349,
                2130969350, 2130969351, 2130969352, 2130969353,
                2130969354, 2130969355, 2130969356, 2130969357,
                2130969358, 2130969360, 2130969361, 2130969365,
                2130969366, 2130969367, 2130969368, 2130969369,
                2130969370, 2130969371, 2130969375, 2130969395,
                2130969494, 2130969500, 2130969564, 2130969569
        };

        public static final int[] LinearLayoutCompat = new int[] {
                16842927, 16842948, 16843046, 16843047,
                16843048, 2130968983, 2130968991, 2130969520,
                2130969775
        };

        public static final int[] LinearLayoutCompat_Layout = new int[] {
                16842931, 16842996, 16842997, 16843137
        };

        public static final int[] LinearProgressIndicator = new int[] {
                2130969239, 2130969243
        };

        public static final int[] ListPickerYearView = new int[] {
                2130968975, 2130969501, 2130969570
        };

        public static final int[] ListPopupWindow = new int[] {
                16843436, 16843437
        };

        public static final int[] LoadingImageView = new int[] {
                2130968804, 2130969231, 2130969232
        };

        public static final int[] MapAttrs = new int[] {
                2130968636, 2130968660, 2130968742, 2130968743,
                2130968744, 2130968745, 2130968746, 2130968747,
                2130968748, 2130969298, 2130969299, 2130969300,
                2130969301, 2130969418, 2130969438, 2130969439,
                2130970058, 2130970059, 2130970060, 2130970061,
                2130970062, 2130970063, 2130970064, 2130970065,
                2130970083, 2130970119
        };

        public static final int[] MaterialAlertDialog = new int[] {
                2130968661, 2130968662, 2130968663, 2130968664
        };

        public static final int[] MaterialAlertDialogTheme = new int[] {
                2130969445, 2130969446, 2130969447, 2130969448,
                2130969449, 2130969450
        };

        public static final int[] MaterialAutoCompleteTextView = new int[] {
                16843296, 16843916, 2130969788, 2130969789,
                2130969790, 2130969791
        };

        public static final int[] MaterialButton = new int[] {
                16842964, 16843191, 16843192, 16843193,
                16843194, 16843237, 2130968668, 2130968669,
                2130968938, 2130969026, 2130969219, 2130969221,
                2130969222, 2130969223, 2130969225, 2130969226,
                2130969728, 2130969754, 2130969762, 2130969845,
                2130969846, 2130970019
        };

        public static final int[] MaterialButtonToggleGroup = new int[] {
                16842766, 2130968773, 2130969749, 2130969794
        };

        public static final int[] MaterialCalendar = new int[] {
                16843277, 2130968965, 2130968967, 2130968968,
                2130968969, 2130969632, 2130969710, 2130970116,
                2130970117, 2130970118
        };

        public static final int[] MaterialCalendarItem = new int[] {
                16843191, 16843192, 16843193, 16843194,
                2130969256, 2130969268, 2130969269, 2130969276,
                2130969277, 2130969281
        };

        public static final int[] MaterialCalendarView = new int[] {
                2130969503, 2130969504, 2130969505, 2130969506,
                2130969507, 2130969508, 2130969509, 2130969510,
                2130969511, 2130969512, 2130969513, 2130969514,
                2130969515, 2130969516, 2130969517, 2130969518,
                2130969519
        };

        public static final int[] MaterialCardView = new int[] {
                16843237, 2130968752, 2130968775, 2130968777,
                2130968778, 2130968779, 2130968780, 2130969728,
                2130969754, 2130969762, 2130969835, 2130969845,
                2130969846
        };

        public static final int[] MaterialCheckBox = new int[] {
                16843015, 2130968730, 2130968732, 2130968734,
                2130968735, 2130968740, 2130968767, 2130968782,
                2130969043, 2130969050, 2130970082
        };

        public static final int[] MaterialCheckBoxStates = new int[] {
                2130969836, 2130969838
        };

        public static final int[] MaterialDivider = new int[] {
                2130968984, 2130968989, 2130968990, 2130968992,
                2130969297
        };

        public static final int[] MaterialRadioButton = new int[] {
                2130968740, 2130970082
        };

        public static final int[] MaterialShape = new int[] {
                2130969754, 2130969762
        };

        public static final int[] MaterialSwitch = new int[] {
                2130969971, 2130969972, 2130969973, 2130970037,
                2130970038, 2130970039
        };

        public static final int[] MaterialTextAppearance = new int[] {
                16843958, 16844159, 2130969400
        };

        public static final int[] MaterialTextView = new int[] {
                16842804, 16844159, 2130969400
        };

        public static final int[] MaterialTimePicker = new int[] {
                2130968817, 2130969290
        };

        public static final int[] MaterialToolbar = new int[] {
                2130969420, 2130969422, 2130969626, 2130969856,
                2130970003
        };

        public static final int[] MenuGroup = new int[] {
                16842766, 16842960, 16843156, 16843230,
                16843231, 16843232
        };

        public static final int[] MenuItem = new int[] {
                16842754, 16842766, 16842960, 16843014,
                16843156, 16843230, 16843231, 16843233,
                16843234, 16843235, 16843236, 16843237,
                16843375, 2130968591, 2130968611, 2130968613,
                2130968630, 2130968914, 2130969225, 2130969226,
                2130969637, 2130969768, 2130970027
        };

        public static final int[] MenuView = new int[] {
                16842926, 16843052, 16843053, 16843054,
                16843055, 16843056, 16843057, 2130969688,
                2130969849
        };

        public static final int[] MockView = new int[] {
                2130969571, 2130969572, 2130969573, 2130969574,
                2130969575, 2130969576
        };

        public static final int[] Motion = new int[] {
                2130968637, 2130968640, 2130969005, 2130969616,
                2130969618, 2130969667, 2130969703, 2130969704,
                2130969705, 2130970047
        };

        public static final int[] MotionEffect = new int[] {
                2130969606, 2130969607, 2130969608, 2130969609,
                2130969610, 2130969611, 2130969612, 2130969613
        };

        public static final int[] MotionHelper = new int[] {
                2130969640, 2130969643
        };

        public static final int[] MotionLabel = new int[] {
                16842901, 16842902, 16842903, 16842904,
                16842927, 16843087, 16843108, 16843692,
                16844085, 2130968702, 2130968703, 2130969733,
                2130969939, 2130969940, 2130969941, 2130969942,
                2130969943, 2130969957, 2130969958, 2130969959,
                2130969960, 2130969963, 2130969964, 2130969965,
                2130969966
        };

        public static final int[] MotionLayout = new int[] {
                2130968645, 2130968951, 2130969303, 2130969577,
                2130969617, 2130969782
        };

        public static final int[] MotionScene = new int[] {
                2130968970, 2130969304
        };

        public static final int[] MotionTelltales = new int[] {
                2130969898, 2130969899, 2130969900
        };

        public static final int[] NavigationBarActiveIndicator = new int[] {
                16843093, 16843097, 16843173, 2130969441,
                2130969754
        };

        public static final int[] NavigationBarView = new int[] {
                2130968668, 2130969026, 2130969254, 2130969255,
                2130969260, 2130969261, 2130969265, 2130969266,
                2130969267, 2130969279, 2130969280, 2130969281,
                2130969295, 2130969521
        };

        public static final int[] NavigationRailView = new int[] {
                2130969193, 2130969263, 2130969523, 2130969650,
                2130969656
        };

        public static final int[] NavigationView = new int[] {
                16842931, 16842964, 16842973, 16843039,
                2130968707, 2130968989, 2130968990, 2130969016,
                2130969026, 2130969193, 2130969255, 2130969257,
                2130969259, 2130969260, 2130969261, 2130969262,
                2130969267, 2130969268, 2130969269, 2130969270,
                2130969271, 2130969272, 2130969273, 2130969274,
                2130969278, 2130969281, 2130969282, 2130969521,
                2130969754, 2130969762, 2130969850, 2130969851,
                2130969852, 2130969853, 2130970028
        };

        public static final int[] OnClick = new int[] {
                2130968813, 2130969897
        };

        public static final int[] OnSwipe = new int[] {
                2130968650, 2130968998, 2130968999, 2130969000,
                2130969399, 2130969490, 2130969499, 2130969622,
                2130969630, 2130969645, 2130969729, 2130969817,
                2130969818, 2130969819, 2130969820, 2130969821,
                2130970029, 2130970030, 2130970031
        };

        public static final int[] PopupWindow = new int[] {
                16843126, 16843465, 2130969646
        };

        public static final int[] PopupWindowBackgroundState = new int[] {
                2130969832
        };

        public static final int[] PropertySet = new int[] {
                16842972, 16843551, 2130969347, 2130969617,
                2130970094
        };

        public static final int[] RadialViewGroup = new int[] {
                2130969473
        };

        public static final int[] RangeSlider = new int[] {
                2130969567, 2130970085
        };

        public static final int[] RecycleListView = new int[] {
                2130969649, 2130969655
        };

        public static final int[] RecyclerView = new int[] {
                16842948, 16842987, 16842993, 2130969117,
                2130969118, 2130969119, 2130969120, 2130969121,
                2130969305, 2130969727, 2130969802, 2130969823
        };

        public static final int[] ScrimInsetsFrameLayout = new int[] {
                2130969247
        };

        public static final int[] ScrollingViewBehavior_Layout = new int[] {
                2130968696
        };

        public static final int[] SearchBar = new int[] {
                16842804, 16843087, 16843088, 2130968971,
                2130968973, 2130969026, 2130969178, 2130969203,
                2130969626, 2130969845, 2130969846, 2130970001
        };

        public static final int[] SearchView = new int[] {
                16842804, 16842970, 16843039, 16843087,
                16843088, 16843296, 16843364, 2130968638,
                2130968639, 2130968652, 2130968819, 2130968904,
                2130968972, 2130969185, 2130969193, 2130969203,
                2130969227, 2130969302, 2130969706, 2130969707,
                2130969741, 2130969742, 2130969743, 2130969854,
                2130969863, 2130970081, 2130970095
        };

        public static final int[] ShapeAppearance = new int[] {
                2130968933, 2130968934, 2130968935, 2130968936,
                2130968937, 2130968939, 2130968940, 2130968941,
                2130968942, 2130968943
        };

        public static final int[] ShapeableImageView = new int[] {
                2130968921, 2130968922, 2130968923, 2130968924,
                2130968925, 2130968926, 2130968927, 2130969754,
                2130969762, 2130969845, 2130969846
        };

        public static final int[] ShowMoreTextView = new int[] {
                2130968627, 2130969777, 2130969778, 2130969779,
                2130970054, 2130970055, 2130970056
        };

        public static final int[] SideSheetBehavior_Layout = new int[] {
                16843039, 16843040, 16843840, 2130968668,
                2130968691, 2130968932, 2130969754, 2130969762
        };

        public static final int[] SignInButton = new int[] {
                2130968737, 2130968882, 2130969735
        };

        public static final int[] Slider = new int[] {
                16842766, 16842788, 16843078, 16843486,
                16843487, 2130969188, 2130969189, 2130969293,
                2130969294, 2130969568, 2130969969, 2130969970,
                2130969974, 2130969975, 2130969976, 2130969980,
                2130969981, 2130969982, 2130969986, 2130969987,
                2130969988, 2130970033, 2130970034, 2130970035,
                2130970040
        };

        public static final int[] SlidingUpPanelLayout = new int[] {
                2130970066, 2130970067, 2130970068, 2130970069,
                2130970070, 2130970071, 2130970072, 2130970073,
                2130970074, 2130970075, 2130970076, 2130970077
        };

        public static final int[] Snackbar = new int[] {
                2130969798, 2130969799, 2130969800
        };

        public static final int[] SnackbarLayout = new int[] {
                16843039, 2130968612, 2130968641, 2130968665,
                2130968668, 2130968669, 2130969026, 2130969491,
                2130969754, 2130969762
        };

        public static final int[] Spinner = new int[] {
                16842930, 16843126, 16843131, 16843362,
                2130969683
        };

        public static final int[] State = new int[] {
                16842960, 2130968912
        };

        public static final int[] StateListDrawable = new int[] {
                16843036, 16843156, 16843157, 16843158,
                16843532, 16843533
        };

        public static final int[] StateListDrawableItem = new int[] {
                16843161
        };

        public static final int[] StateSet = new int[] {2130968974};

        public static final int[] SwipeMenuItemImpl = new int[] {
                2130969283, 2130969284, 2130969285, 2130969286,
                2130969287
        };

        public static final int[] SwipeMenuLayout_Layout = new int[] {
                2130969392
        };

        public static final int[] SwipeMenuViewImpl = new int[] {
                2130968983, 2130968994, 2130968995
        };

        public static final int[] SwitchCompat = new int[] {
                16843044, 16843045, 16843074, 2130969783,
                2130969816, 2130969864, 2130969865, 2130969867,
                2130969977, 2130969978, 2130969979, 2130970032,
                2130970042, 2130970043
        };

        public static final int[] SwitchMaterial = new int[] {2130970082};

        public static final int[] SwitchTimeAMPMColor = new int[] {
                2130968632, 2130968633, 2130968634, 2130968635
        };

        public static final int[] SwitchTimeCircleColor = new int[] {
                2130969993, 2130969994
        };

        public static final int[] SwitchTimeCircularNumbersColor = new int[] {
                2130969995, 2130969996
        };

        public static final int[] SwitchTimeSelectorColor = new int[] {2130969997};

        public static final int[] TabItem = new int[] {
                16842754, 16842994, 16843087
        };

        public static final int[] TabLayout = new int[] {
                2130969868, 2130969869, 2130969870, 2130969871,
                2130969872, 2130969873, 2130969874, 2130969875,
                2130969876, 2130969877, 2130969878, 2130969879,
                2130969880, 2130969881, 2130969882, 2130969883,
                2130969884, 2130969885, 2130969886, 2130969887,
                2130969888, 2130969889, 2130969891, 2130969892,
                2130969894, 2130969895, 2130969896
        };

        public static final int[] TextAppearance = new int[] {
                16842901, 16842902, 16842903, 16842904,
                16842906, 16842907, 16843105, 16843106,
                16843107, 16843108, 16843692, 16844165,
                2130969166, 2130969175, 2130969901, 2130969956
        };

        public static final int[] TextCircularIndicatorView = new int[] {
                2130968843
        };

        public static final int[] TextEffects = new int[] {
                16842901, 16842902, 16842903, 16843087,
                16843105, 16843106, 16843107, 16843108,
                16843692, 2130968702, 2130968703, 2130969947,
                2130969957, 2130969958
        };

        public static final int[] TextInputEditText = new int[] {
                2130969951
        };

        public static final int[] TextInputLayout = new int[] {
                16842766, 16842906, 16843039, 16843071,
                16843088, 16843095, 16843098, 2130968713,
                2130968714, 2130968715, 2130968716, 2130968717,
                2130968718, 2130968719, 2130968720, 2130968721,
                2130968722, 2130968723, 2130968944, 2130968945,
                2130968946, 2130968947, 2130968948, 2130968949,
                2130969032, 2130969033, 2130969034, 2130969035,
                2130969036, 2130969037, 2130969038, 2130969039,
                2130969044, 2130969045, 2130969046, 2130969047,
                2130969048, 2130969049, 2130969051, 2130969052,
                2130969071, 2130969197, 2130969198, 2130969199,
                2130969200, 2130969206, 2130969207, 2130969208,
                2130969209, 2130969660, 2130969661, 2130969662,
                2130969663, 2130969664, 2130969675, 2130969676,
                2130969677, 2130969685, 2130969686, 2130969687,
                2130969754, 2130969762, 2130969825, 2130969826,
                2130969827, 2130969828, 2130969829, 2130969830,
                2130969831, 2130969860, 2130969861, 2130969862
        };

        public static final int[] ThemeEnforcement = new int[] {
                16842804, 2130969040, 2130969041
        };

        public static final int[] Toolbar = new int[] {
                16842927, 16843072, 2130968731, 2130968827,
                2130968828, 2130968915, 2130968916, 2130968917,
                2130968918, 2130968919, 2130968920, 2130969419,
                2130969421, 2130969492, 2130969521, 2130969624,
                2130969625, 2130969683, 2130969855, 2130969857,
                2130969858, 2130970002, 2130970006, 2130970007,
                2130970008, 2130970009, 2130970010, 2130970011,
                2130970013, 2130970014
        };

        public static final int[] Tooltip = new int[] {
                16842804, 16842904, 16842965, 16842998,
                16843071, 16843072, 16843087, 2130968668
        };

        public static final int[] Transform = new int[] {
                16843552, 16843553, 16843554, 16843555,
                16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130970045
        };

        public static final int[] Transition = new int[] {
                16842960, 2130968658, 2130968908, 2130968909,
                2130969021, 2130969304, 2130969614, 2130969667,
                2130969824, 2130970046, 2130970048
        };

        public static final int[] Variant = new int[] {
                2130968912, 2130969719, 2130969720, 2130969721,
                2130969722
        };

        public static final int[] View = new int[] {
                16842752, 16842970, 2130969651, 2130969654,
                2130969967
        };

        public static final int[] ViewBackgroundHelper = new int[] {
                16842964, 2130968668, 2130968669
        };

        public static final int[] ViewHelper = new int[] {
                16842964, 16843692
        };

        public static final int[] ViewPager2 = new int[] {16842948};

        public static final int[] ViewStubCompat = new int[] {
                16842960, 16842994, 16842995
        };

        public static final int[] ViewTransition = new int[] {
                16842960, 2130968576, 2130968577, 2130968812,
                2130969021, 2130969228, 2130969229, 2130969614,
                2130969619, 2130969644, 2130969667, 2130969752,
                2130970046, 2130970079, 2130970090
        };

        public static final int[] WeekView = new int[] {
                2130968616, 2130968617, 2130968618, 2130968619,
                2130968626, 2130968903, 2130968938, 2130968964,
                2130968966, 2130969053, 2130969054, 2130969055,
                2130969056, 2130969057, 2130969058, 2130969059,
                2130969060, 2130969061, 2130969062, 2130969063,
                2130969064, 2130969065, 2130969066, 2130969067,
                2130969068, 2130969125, 2130969181, 2130969182,
                2130969190, 2130969191, 2130969192, 2130969194,
                2130969195, 2130969212, 2130969215, 2130969216,
                2130969217, 2130969437, 2130969440, 2130969495,
                2130969566, 2130969633, 2130969634, 2130969635,
                2130969647, 2130969665, 2130969666, 2130969739,
                2130969770, 2130969771, 2130969776, 2130969781,
                2130969961, 2130969998, 2130970017, 2130970018,
                2130970086, 2130970113
        };

        public static final int[] YearTextIndicator = new int[] {
                2130970114, 2130970115
        };

        public static final int[] ZCCustomTextView = new int[] {
                2130969248, 2130969249
        };

        public static final int[] customstates = new int[] {2130969837};

        public static final int[] include = new int[] {2130968907};

        public static final int[] toolbar = new int[] {2130968712, 2130969753};

        private styleable() {}
    }

    public static final class xml {
        private xml() {}
    }
}
