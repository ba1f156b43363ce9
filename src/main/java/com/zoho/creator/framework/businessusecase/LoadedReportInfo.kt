package com.zoho.creator.framework.businessusecase

/**
 * Where a linked-view JSON leads: from the base report's record (baseRecordId) through the lookup
 * field baseFieldLinkName and the intermediate levels to the destination report, and optionally
 * to a related datablock of the final record. baseFieldLinkName is null when the JSON carries
 * only related block info.
 */
data class LoadedReportInfo(
    val baseFieldLinkName: String?,
    val baseRecordId: String,
    val linkedReportInfoList: List<LinkedReportLevelInfo>?,
    val relatedDatablockInfo: RelatedDatablockInfo?,
    val destination: DestinationReportInfo?
)
