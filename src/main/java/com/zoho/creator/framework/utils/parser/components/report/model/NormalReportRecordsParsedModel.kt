package com.zoho.creator.framework.utils.parser.components.report.model

import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord

/**
 * Records of a list, map or calendar report page. Records of grouped data are listed both in
 * their groups and in records. isEmptyGrouped is true when the page held no group entry, and
 * groupedListLinkNames are the group-by field link names in header order.
 */
class NormalReportRecordsParsedModel(
    val zcGroups: MutableList<ZCGroup>,
    val records: List<ZCRecord>,
    val isGrouped: Boolean,
    val isEmptyGrouped: Boolean,
    val groupedListLinkNames: List<String>,
    val isLastReached: Boolean
) : CreatorReportRecordsParsedModel()
