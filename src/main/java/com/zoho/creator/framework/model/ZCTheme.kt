package com.zoho.creator.framework.model

/**
 * Layout settings shared by the screens of the component being shown.
 */
object ZCTheme {

    private var layoutType = 1

    /** Padding in dp on each side of a record summary table. */
    @JvmStatic
    val recordSummaryLeftAndRightPaddingWidth = 16

    @JvmStatic
    fun getLayoutType(): Int = layoutType

    @JvmStatic
    fun setLayoutType(layoutType: Int) {
        this.layoutType = layoutType
    }

    /** Where the check boxes of a filter group screen go: 1 left, 2 right. */
    @JvmStatic
    fun getFilterGroupScreenCheckBoxPosition(): Int = 1
}
