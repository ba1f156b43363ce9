package com.zoho.creator.framework.model.components.report;

/**
 * Kind of an action offered on a report or on its records.
 */
public enum ZCActionType {
    ADD,
    EDIT,
    DELETE,
    DUPLICATE,
    VIEW,
    PRINT,
    EXPORT,
    CUSTOM_ACTION,
    SAVE_OFFLINE,
    BULK_EDIT,
    SEARCH,
    SORT,
    FILTER,
    OPEN_URL,
    UNKNOWN
}
