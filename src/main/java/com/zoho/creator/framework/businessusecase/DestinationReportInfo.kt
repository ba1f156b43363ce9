package com.zoho.creator.framework.businessusecase

/**
 * The last report of a linked-view chain and the record shown in it.
 */
data class DestinationReportInfo(
    val appLinkName: String,
    val viewLinkName: String,
    val recordId: String
)
