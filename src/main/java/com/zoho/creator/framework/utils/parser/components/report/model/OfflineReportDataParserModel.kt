package com.zoho.creator.framework.utils.parser.components.report.model

import com.zoho.creator.framework.model.components.report.ZCKanbanColumn

/**
 * What the offline download takes from a report's data response besides the records: the submeta
 * and, for kanban reports, the columns.
 */
class OfflineReportDataParserModel(
    val subMetaInfo: SubMetaInfo?,
    val kanbanCategories: List<ZCKanbanColumn>? = null
)
