package com.zoho.creator.framework.model.components.report;

/**
 * What a record gesture (tap, long press, swipe, menu) does with its actions.
 */
public enum ZCRecordActionType {
    DO_NOTHING,
    PERFORM_ACTION,
    SHOW_MENU,
    SHOW_HEADER_OR_PERFORM_ACTION
}
