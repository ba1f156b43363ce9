package com.zoho.creator.framework.utils.parser.components.report.model

import com.zoho.creator.framework.model.components.report.ZCKanbanColumn

/**
 * Kanban data: the columns when they were requested, and the records of each column returned.
 */
class KanbanReportRecordsParsedModel(
    val categories: List<ZCKanbanColumn>?,
    val columnInfoList: List<KanbanColumnParsedRecordInfo>?
) : CreatorReportRecordsParsedModel()
