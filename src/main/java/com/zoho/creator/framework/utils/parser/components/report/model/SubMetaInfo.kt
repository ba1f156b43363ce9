package com.zoho.creator.framework.utils.parser.components.report.model

/**
 * The "submeta" of a data response: the total record count (-1 when absent) and whether the data
 * is grouped.
 */
class SubMetaInfo(val totalRecordsCount: Int, val isGrouped: Boolean)
