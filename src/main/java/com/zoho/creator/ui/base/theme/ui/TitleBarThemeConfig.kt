package com.zoho.creator.ui.base.theme.ui

/**
 * Title bar settings read by CustomToolBarUtil. Colours are "#RRGGBB" strings; an empty string
 * means "not set" wherever the reader checks for "#" first. Sizes are in dp.
 * Positions: title 0 centre, 1 start, 2 end; cancel/done 0 none, 1 start, 2 end, 3 before cancel,
 * 6 before done.
 */
class TitleBarThemeConfig {
    var titleBarColor = ""
    var titleBarTintColor: String? = null
    var titleBarHeight = 56
    var statusBarBGColor = ""
    /** 4 asks for dark status bar icons. */
    var statusBarStyle = 0
    var isLineDrawnAtBottom = false
    var hideShadowInToolbar = false
    var isDashBoardTheme = false

    var titleTextPosition = 1
    var titleTextColor = "#FFFFFF"
    var titleTextSize = 18
    /** 0 normal, 1 bold, 2 italic. */
    var titleTextStyle = 0

    var isDefaultBackButton = true
    var defaultBackButtonColor = "#FFFFFF"
    var cancelButtonPosition = 1
    var cancelButtonColor = "#FFFFFF"
    var doneButtonPosition = 2
    var doneButtonColor = "#FFFFFF"
    var cancelAndDoneButtonSize = 14
    var menuIconColor = "#FFFFFF"

    var offlineModeTitleTextColor = "#FFFFFF"
    var offlineModeCancelButtonColor = "#FFFFFF"
    var offlineModeDoneButtonColor = "#FFFFFF"

    var recordListingHeaderItemBorderWidth = 1
    var recordListingHeaderItemBorderColor = "#DDDDDD"
    var recordListingHeaderItemBorderColorForBlack = "#444444"
}
