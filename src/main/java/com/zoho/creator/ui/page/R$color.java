package com.zoho.creator.ui.page;

/**
 * Color ids, not ARGB values. Resolve them through Resources before use.
 */
public final class R$color {
    public static final int embed_page_titlebar_bgcolor = 2131100236;
    public static final int embed_page_titlebar_textcolor = 2131100237;
    public static final int inlineview_error_textcolor = 2131100326;
    public static final int page_swiperefresh_bgcolor = 2131101073;
}
