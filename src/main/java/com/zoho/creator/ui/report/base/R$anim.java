package com.zoho.creator.ui.report.base;

/**
 * Animation ids, not animations. Load them first, e.g. with AnimationUtils.loadAnimation. The ids
 * are not consecutive (2130772042, then 2130772046), so one can never be derived from another.
 */
public final class R$anim {
   public static final int refreshbar_slide_down = 2130772042;
   public static final int shake_animation = 2130772046;
   public static final int slide_in_from_right = 2130772049;
   public static final int slide_out_to_right = 2130772053;
}
