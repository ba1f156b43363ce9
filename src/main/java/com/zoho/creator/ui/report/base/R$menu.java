package com.zoho.creator.ui.report.base;

/**
 * Menu ids for MenuInflater.inflate. The items inside a menu carry their own view-style ids, which
 * are distinct from these menu ids.
 */
public final class R$menu {
   public static final int download_share = 2131689496;
   public static final int main = 2131689509;
   public static final int navigation_menu = 2131689513;
   public static final int navigation_menu_summary = 2131689514;
   public static final int select_and_cancel_menu = 2131689529;
}
