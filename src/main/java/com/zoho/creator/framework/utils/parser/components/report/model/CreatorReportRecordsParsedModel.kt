package com.zoho.creator.framework.utils.parser.components.report.model

/**
 * Records part of a CreatorReportDataParsedModel.
 */
abstract class CreatorReportRecordsParsedModel
