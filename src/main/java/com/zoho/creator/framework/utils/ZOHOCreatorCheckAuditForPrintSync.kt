/*
 * Blocks the calling thread with runBlocking until checkAuditForPrint returns its Boolean.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.components.report.type.ZCReport
import kotlinx.coroutines.runBlocking

fun checkAuditForPrintSync(report: ZCReport, recordsCount: Int): Boolean = runBlocking {
    ZOHOCreator.checkAuditForPrint(report, recordsCount)
}
