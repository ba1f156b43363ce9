/*
 * Keeps a list report's records and groups in memory and pages through them with 1-based
 * ListReportQuery offsets taken from the current record count. All fetches go through the report
 * repository. loadMore returns the parsed page to its caller, while reloadRecords clears all state
 * and then appends pages itself until the requested height is covered. addRecords detects the end
 * of the data from a short batch. internalObjectCacheClear resets that flag together with records
 * and groups, so every reload restarts from the first record.
 */
package com.zoho.creator.framework.model.components.report.type

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.InternalGroupingSupportedReport
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ListReportQuery
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel

open class ZCListReport(
        zcApp: ZCApplication,
        componentType: ZCComponentType,
        componentName: String,
        componentLinkName: String
) : ZCReport(zcApp, componentType, componentName, componentLinkName), InternalGroupingSupportedReport {

    private val groups = ArrayList<ZCGroup>()
    private var lastReached = false

    /**
     * This is used for ListReport and MapView
     */
    val records = ArrayList<ZCRecord>()

    /**
     * MAP-type reports always read as fully loaded, but the setter still stores the value, and
     * loadMore reads that stored field directly.
     */
    var isLastReached: Boolean
        get() = if (type == ZCComponentType.MAP) {
            true
        } else {
            lastReached
        }
        set(isLastReached) {
            this.lastReached = isLastReached
        }

    override fun getGroups(): ArrayList<ZCGroup> {
        return groups
    }

    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun loadMore(
            forceRefresh: Boolean,
            hasInternetConnection: Boolean,
            component: ZCComponent,
            recordsPerPage: Int = -1
    ): ReportDataParsedModel? {
        var recordsPerPage = recordsPerPage
        // Zero or negative sizes, including the default -1, fall back to pages of 50.
        if (recordsPerPage <= 0) {
            recordsPerPage = 50
        }
        // This checks the backing field, so a MAP-type report still fetches while lastReached is
        // false. The query starts one past the loaded count; for example, 120 loaded records gives
        // start 121. The page is returned to the caller, not appended here.
        if (!lastReached) {
            val recordCount = records.size
            component.isFetchForLoadMore = true
            val reportQuery = ListReportQuery(recordCount + 1, recordsPerPage)
            return ZOHOCreator.daggerAppComponent.reportRepository.getRecords(
                    component, this, reportQuery, forceRefresh, hasInternetConnection
            )
        }
        return null
    }

    suspend fun reloadRecords(
            forceRefresh: Boolean,
            hasInternetConnection: Boolean,
            component: ZCComponent,
            heightIs: Int
    ) {
        internalObjectCacheClear()
        // Round up to the next multiple of the page size above heightIs
        var optimizedHeightIs = 50 + heightIs
        // Worked example: heightIs 120 gives 170, quotient 3, so 150 records; heightIs 100 gives
        // exactly 150; heightIs 0 gives 50.
        val quotient = optimizedHeightIs / 50
        optimizedHeightIs = 50 * quotient
        var recordsToFetchMath2 = optimizedHeightIs
        // With heightIs 420 the target is 450, fetched as 200, then 200, then 50. The loop stops
        // early once more than heightIs records are held or the last page is reached.
        do {
            // Fetch in chunks of at most 200 records
            var recordsToFetch = recordsToFetchMath2
            recordsToFetchMath2 = 0
            if (recordsToFetch > 200) {
                recordsToFetchMath2 = recordsToFetch - 200
                recordsToFetch = 200
            }
            val reportQuery = ListReportQuery(records.size + 1, recordsToFetch)
            val reportDataParsedModel = ZOHOCreator.daggerAppComponent.reportRepository
                    .getRecords(component, this@ZCListReport, reportQuery, forceRefresh, hasInternetConnection)
            addRecords(reportDataParsedModel)
        } while (records.size <= heightIs && !isLastReached && recordsToFetchMath2 > 0)
    }

    /**
     * Defaults heightIs to 50, which rounds to a single request for 100 records.
     */
    override suspend fun reloadRecords(
            forceRefresh: Boolean, hasInternetConnection: Boolean, component: ZCComponent
    ) = reloadRecords(
            forceRefresh, hasInternetConnection, component, 50
    )

    open suspend fun getReloadRecords(
            forceRefresh: Boolean, hasInternetConnection: Boolean, component: ZCComponent
    ): ReportDataParsedModel {
        // Always requests records 1 to 50 and neither clears nor stores them.
        val reportQuery = ListReportQuery(1, 50)
        return ZOHOCreator.daggerAppComponent.reportRepository
                .getRecords(component, this@ZCListReport, reportQuery, forceRefresh, hasInternetConnection)

    }

    fun addRecords(records: List<ZCRecord>) {
        this.records.addAll(records)
        // Any batch smaller than 50, including an empty one, marks the end. A batch of 50 or more
        // leaves the flag as it was, so this method never sets it back to false.
        if (records.size < 50) {
            lastReached = true
        }
    }

    override fun getRecord(recordId: String): ZCRecord? {
        return ZCReport.getRecordFromList(records, recordId)
    }

    override fun getAllRecords(): List<ZCRecord>? {
        return records
    }

    override fun isLastReachedForReport(): Boolean {
        return isLastReached
    }

    override fun setIsLastReachedForReport(isLastReached: Boolean) {
        this.isLastReached = isLastReached
    }

    override fun clearRecords() {
        records.clear()
    }

    /**
     * Widens visibility to public; the behaviour stays the parent's.
     */
    public override fun setIsGrouped(isEnabled: Boolean, isInternal: Boolean, fieldLinkNames: List<String>?) {
        super.setIsGrouped(isEnabled, isInternal, fieldLinkNames)
    }

    public override fun setIsGrouped(isEnabled: Boolean) {
        super.setIsGrouped(isEnabled)
    }

    override fun internalObjectCacheClear() {
        super.internalObjectCacheClear()
        // Resetting lastReached here lets loadMore and reloadRecords fetch again from record 1.
        lastReached = false
        getGroups().clear()
        records.clear()
    }

}
