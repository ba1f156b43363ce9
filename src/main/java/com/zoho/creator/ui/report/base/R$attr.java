package com.zoho.creator.ui.report.base;

public final class R$attr {
   /**
    * This identifies an attribute, not its value. Resolve it through a theme, or put it in an
    * int[] drawable state set.
    */
   public static final int state_highlighted = 2130969837;
}
