package com.zoho.creator.ui.report.base;

/**
 * Style ids for setTheme or dialog constructors. setTheme must run before setContentView, or views
 * already inflated keep the old theme.
 */
public final class R$style {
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
