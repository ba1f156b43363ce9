package com.zoho.creator.framework.utils.parser.components.report.model

/**
 * Result of parsing a report's data response. Pivot reports give a PivotReportDataParsedModel;
 * every other report gives a CreatorReportDataParsedModel.
 */
abstract class ReportDataParsedModel
