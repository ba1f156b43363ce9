package com.zoho.creator.framework.utils.parser.components.report.model

import com.zoho.creator.framework.model.components.report.ZCRecord

/**
 * Records returned for the kanban column with columnKey, its total record count on the server,
 * and whether this page was its last.
 */
class KanbanColumnParsedRecordInfo(
    val columnKey: String,
    val records: List<ZCRecord>?,
    val totalRecordsCount: Int,
    val isLastReached: Boolean
)
