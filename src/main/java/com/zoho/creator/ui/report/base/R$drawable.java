package com.zoho.creator.ui.report.base;

/**
 * Drawable ids, for setImageResource, setBackgroundResource or ContextCompat.getDrawable.
 * Drawables loaded from one id can share state, so call mutate() before tinting a single copy.
 */
public final class R$drawable {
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
