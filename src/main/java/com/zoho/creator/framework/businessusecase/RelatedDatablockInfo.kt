package com.zoho.creator.framework.businessusecase

/**
 * A related-records datablock to open: the related record, the block identifier sent as a
 * parameter and the one inside "relatedblockinfo" (matched against ZCDatablock.baseIdentifier),
 * and the related report's view id.
 */
data class RelatedDatablockInfo(
    val relatedRecordId: String,
    val blockIdentifierFromParam: String,
    val blockIdentifier: String,
    val relatedViewId: String
)
