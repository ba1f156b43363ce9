package com.zoho.creator.framework.utils.parser.components.report.model

/**
 * Kanban data fetched on first load, on a refresh of some columns, or as the next page of a
 * column. Only a first load replaces the report's columns and cached objects.
 */
class KanbanRequestQueryDataState(
    val isFirstLoad: Boolean,
    val isRefresh: Boolean,
    val isLoadMoreRequest: Boolean
) : DataState() {

    val reloadKanbanColumns: Boolean
        get() = isFirstLoad
}
