package com.zoho.creator.framework.utils.parser.components.report.model

/**
 * Parsed data of a list, map, calendar or kanban report: the submeta, the records model and the
 * request state it answers. The total number of records defaults to the submeta's record count;
 * it is null when that count is unknown.
 */
class CreatorReportDataParsedModel(
    val subMetaInfo: SubMetaInfo?,
    val recordsModel: CreatorReportRecordsParsedModel?,
    val dataState: DataState,
    val totalNoOfRecords: Int? = subMetaInfo?.totalRecordsCount?.takeIf { it >= 0 }
) : ReportDataParsedModel()
