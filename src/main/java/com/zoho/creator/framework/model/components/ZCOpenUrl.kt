package com.zoho.creator.framework.model.components

/**
 * A url to open after an action, the window to open it in and, for IFRAME, the frame's name.
 * A scriptTag such as "#Script:page.back" stands in for the url of a script action.
 */
class ZCOpenUrl(scriptTag: String, windowType: WindowType, windowName: String = "") {

    var openUrlValue: String = scriptTag
    var openUrlWindowType: WindowType = windowType
    var openUrlWindowName: String = windowName

    /** Set for one of several NEW_WINDOW urls that must all be opened in turn. */
    var isSuccessive = false

    enum class WindowType {
        SAME_WINDOW, NEW_WINDOW, POPUP_WINDOW, PARENT_WINDOW, IFRAME
    }
}
