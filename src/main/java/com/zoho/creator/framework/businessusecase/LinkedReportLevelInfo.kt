package com.zoho.creator.framework.businessusecase

/**
 * One intermediate lookup report of a linked-view chain, with the field that links onward and the
 * record it was opened for.
 */
data class LinkedReportLevelInfo(
    val appLinkName: String,
    val viewLinkName: String,
    val linkingFieldLinkName: String,
    val linkingRecordId: String
)
