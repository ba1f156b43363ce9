package com.zoho.creator.framework.utils.parser.components.report.model

/**
 * A pivot report's data is only the URL of the rendered pivot.
 */
class PivotReportDataParsedModel(val urlString: String) : ReportDataParsedModel()
