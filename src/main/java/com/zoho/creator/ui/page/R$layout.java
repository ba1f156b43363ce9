package com.zoho.creator.ui.page;

/**
 * Layout ids for inflation. Values are inlined, so recompile callers after regeneration.
 */
public final class R$layout {
    public static final int activity_page = 2131558479;
    public static final int layout_htmlpage_fragment = 2131558874;
    public static final int layout_zmlpage_fragment = 2131558881;
    public static final int section_fetch_layout = 2131559098;
}
