/*
 * Serves report metadata and records from on-device storage, either an auto-cache built from an
 * online response or a copy explicitly saved for offline use. Each store pairs a "<table>.json"
 * file in the user's private directory with a database table tracked by
 * ZOHOCreator.recordDBHelper, and the availability checks look at these before anything is read.
 * getReport parses the JSON with its "data" object removed to build the report shell, then
 * getRecords restores filters and group-by columns and reads rows from the database.
 * saveReportInCache and storeRecordsInOffline write the other way, and each returns false when it
 * stores nothing.
 */
package com.zoho.creator.framework.repository.datasource.local.file

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.repository.datasource.local.report.ZCReportLocalDataSource
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ReportRequestQuery
import com.zoho.creator.framework.utils.APIVersion
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.NetworkResponseParserUtil
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.framework.utils.components.report.ReportOfflineUtilNew
import com.zoho.creator.framework.utils.parser.components.report.model.CreatorReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.KanbanRequestQueryDataState
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.RequestQueryState

import java.io.File
import java.util.Locale

class ZCReportFileLocalDataSourceImpl : ZCReportLocalDataSource {

    /**
     * The database helper maps app link name, owner and component link name to a table name, and
     * the cache counts as present only if "<table>.json" exists; a missing helper or an unmapped
     * table gives false.
     */
    fun isReportAutoCacheAvailable(comp: ZCComponent): Boolean {
        val recordDBHelper = ZOHOCreator.recordDBHelper ?: return false

        val tableName = recordDBHelper.getSavedViewTableNameForCache(
            comp.appLinkName,
            comp.appOwner,
            comp.componentLinkName
        ) ?: return false

        val file = File(ZCFileUtil.getUserPrivateDirectory(), "${tableName}.json")
        return file.exists()
    }

    /**
     * True only when all three hold: the component is flagged as stored offline, its JSON file
     * exists and the database still has the table; without a record helper it is false.
     */
    fun isReportSavedOffline(comp: ZCComponent): Boolean {
        val recordDBHelper = ZOHOCreator.recordDBHelper ?: return false

        val offlineStoredTableName = comp.offlineStoredTableName
        val file = File(ZCFileUtil.getUserPrivateDirectory(), "${offlineStoredTableName}.json")
        return comp.isStoredInOffline && file.exists() && recordDBHelper.isTableAvailable(offlineStoredTableName)

    }

    /**
     * isOffline picks which store is checked, and the two stores are checked independently, so
     * true for one says nothing about the other.
     */
    override fun isAvailableInCache(isOffline: Boolean, comp: ZCComponent): Boolean {
        return if (isOffline) {
            isReportSavedOffline(comp)
        } else {
            isReportAutoCacheAvailable(comp)
        }
    }

    @Throws(CloneNotSupportedException::class)
    override fun getRecords(
        isOffline: Boolean,
        zcComp: ZCComponent,
        zcReport: ZCReport,
        query: ReportRequestQuery?
    ): ReportDataParsedModel? {
        // Keeps only filters whose link name matches some column's field name. For example,
        // filters on "Status" and "Owner" with only a "Status" column leave one filter.
        val filters = zcReport.filters
        if (!filters.isNullOrEmpty()) {
            val columns = zcReport.columns
            val filterList = mutableListOf<ZCFilter>()
            for (index in filters.indices) {
                val fltr = filters[index]
                val filterFieldName = fltr.filterLinkName
                var found = false
                for (column in columns) {
                    if (column.fieldName == filterFieldName) {
                        found = true
                        break
                    }
                }
                if (found) {
                    filterList.add(fltr)
                }
            }
            zcReport.setFiltersAddedBoolean(false)
            zcReport.addFilters(filterList)
        }

        val zohoCreator = ZOHOCreator
        val recordDBHelper = zohoCreator.recordDBHelper ?: return null
        // Offline reads need the report flagged as stored offline and use the component's offline
        // table. An offline request for a report not stored offline returns null. Online reads use
        // the report's cached table name, or the name ZCOfflineUtil derives when that is null or
        // empty.
        val tableName = when {
            (zcReport.isStoredInOffline && isOffline) -> {
                val offlineStoredTableName = zcComp.offlineStoredTableName
                offlineStoredTableName
            }

            isOffline -> {
                return null
            }

            else -> {
                var cachedTableName = zcReport.cachedTableName
                if (cachedTableName.isNullOrEmpty()) {
                    cachedTableName = ZCOfflineUtil.getSavedViewTableNameForCache(zcReport)
                }
                cachedTableName
            }
        }
        // A null name is logged as a non-fatal analytics event that records whether it was the
        // offline case, and no records are returned.
        if (tableName == null) {
            val isOfflineCase = zcReport.isStoredInOffline && isOffline
            zohoCreator.addJAnalyticsNonFatalException(
                "Table name is null ::: isOfflineCase: $isOfflineCase",
                ZCException("", 5)
            )
            return null
        }
        // Group-by settings saved with the stored view are read from the view details of the
        // chosen table.
        val groupByColumnsString = recordDBHelper.getValueOfColumnFromViewDetails(
            "GROUP_BY_COLUMNS",
            tableName
        )
        val columns = zcReport.columns
        val groupByColumns = zcReport.groupByColumns
        // Restore group-by columns (with sort order) saved along with the stored view
        if (groupByColumns?.isEmpty() == true && !groupByColumnsString.isNullOrEmpty()) {
            val offlineGroupByColumns =
                groupByColumnsString.split("@@zcgrpSep@@".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            val groupByColumns = mutableListOf<ZCColumn>()
            for (groupByItem in offlineGroupByColumns) {
                val groupByColumnWithOrder =
                    groupByItem.split("@@zcGrpVal@@".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                val fieldName = groupByColumnWithOrder[0]
                for (cIndex in columns.indices) {
                    if (columns[cIndex].fieldName != fieldName) continue

                    // Each item must carry an order part after the field name. Any order other
                    // than "DESC" leaves the column's ascending flag as it was.
                    val sortOrder = groupByColumnWithOrder[1]
                    if (sortOrder == "DESC") {
                        columns[cIndex].sortOrderForGroupByAscending = false
                    }
                    groupByColumns.add(columns[cIndex])
                    break
                }
            }
            zcReport.offlineGroupByColumns = groupByColumns
        }

        // Kanban reports load only their first three kanban columns on this read, with refresh and
        // load-more both false. Other reports pass true as the third argument for online cache
        // reads and false for offline reads.
        val creatorReportRecordsParsedModel = if (zcReport is ZCKanbanReport) {
            ReportOfflineUtilNew.readAndSetKanbanRecordsFromDb(zcReport,
                zcReport.kanbanColumns.take(3), false, false)
        } else {
            ReportOfflineUtilNew.readAndSetRecordsFormDB(
                zcComp,
                zcReport,
                !isOffline
            )
        } ?: return null
        // Wraps the rows with the request query state and the report's total record count; the
        // first argument is always null here.
        return CreatorReportDataParsedModel(null, creatorReportRecordsParsedModel, RequestQueryState(query), zcReport.totalNoOfRecords)
    }

    @Throws(CloneNotSupportedException::class)
    override fun loadMoreKanbanInfo(
        zcComponent: ZCComponent,
        report: ZCKanbanReport,
        zcKanbanColumns: List<ZCKanbanColumn>,
        isFirstLoad: Boolean,
        isRefresh: Boolean,
        isLoadMoreRequest: Boolean
    ): ReportDataParsedModel? {
        // Reads the given kanban columns from the database with the refresh and load-more flags
        // passed through. Those flags and isFirstLoad go into the result state, so the caller can
        // tell which kind of load this answers.
        val creatorReportRecordsParsedModel =
            ReportOfflineUtilNew.readAndSetKanbanRecordsFromDb(
                report,
                zcKanbanColumns,
                isRefresh,
                isLoadMoreRequest
            ) ?: return null
        return CreatorReportDataParsedModel(
            null,
            creatorReportRecordsParsedModel,
            KanbanRequestQueryDataState(
                isFirstLoad,
                isRefresh,
                isLoadMoreRequest
            )
        )
    }

    @Throws(CloneNotSupportedException::class)
    private fun getAutoCachedReport(component: ZCComponent): ZCBaseReport? {
        // Metadata comes from the JSON with "data" stripped, while records come from the database
        // instead.
        if (!isReportAutoCacheAvailable(component)) return null

        val recordDBHelper = ZOHOCreator.recordDBHelper ?: return null

        val tableName = recordDBHelper.getSavedViewTableNameForCache(
            component.appLinkName,
            component.appOwner,
            component.componentLinkName
        )

        val file = File(ZCFileUtil.getUserPrivateDirectory(), "${tableName}.json")
        val responseFromFile = ZOHOCreator.readResponseFromFile(file)
        val metaDataResponse =
            ZOHOCreatorReportUtil.removeObjectFromViewJSONString(responseFromFile, "data")

        val report = NetworkResponseParserUtil.parseZCReportNetworkResponseWithoutData(
            apiVersion = APIVersion.V2,
            zcComp = component,
            response = metaDataResponse,
            2
        )
        // Marking the report as cached before reading records also makes saveReportInCache refuse
        // to write it back. Only ZCReport results get records; other report types return metadata
        // alone. A null records model leaves the report without records rather than failing.
        if (report is ZCReport) {
            report.isCachedReport = true
            val recordsModel = getRecords(
                false,
                component,
                report,
                null
            )
            recordsModel?.let {
                report.addRecords(it)
            }
        }
        return report
    }

    @Throws(CloneNotSupportedException::class)
    private fun getOfflineReport(component: ZCComponent): ZCBaseReport? {
        // Mirrors the auto-cache read but uses the component's offline table file and calls
        // getRecords in offline mode. The report is not marked as cached.
        if (!isReportSavedOffline(component)) return null

        val offlineStoredTableName = component.offlineStoredTableName
        val file = File(ZCFileUtil.getUserPrivateDirectory(), "${offlineStoredTableName}.json")
        val responseFromFile = ZOHOCreator.readResponseFromFile(file)
        val metaDataResponse =
            ZOHOCreatorReportUtil.removeObjectFromViewJSONString(responseFromFile, "data")

        val report = NetworkResponseParserUtil.parseZCReportNetworkResponseWithoutData(
            apiVersion = APIVersion.V2,
            zcComp = component,
            response = metaDataResponse,
            3
        )
        if (report is ZCReport) {
            val recordsModel = getRecords(
                true,
                component,
                report,
                null
            )
            recordsModel?.let {
                report.addRecords(it)
            }

        }
        return report
    }

    @Throws(CloneNotSupportedException::class)
    override fun getReport(isOffline: Boolean, comp: ZCComponent): ZCBaseReport? {
        return if (isOffline) {
            getOfflineReport(comp)
        } else {
            getAutoCachedReport(comp)
        }
    }

    override fun saveReportInCache(
        comp: ZCComponent,
        networkRes: NetworkResponse<ZCBaseReport>
    ): Boolean {
        val report = networkRes.value
        val resString = networkRes.response
        // Nothing is written when the response body is missing, the report is not a ZCReport, the
        // app disallows caching, or the report was itself loaded from the cache.
        if (resString == null || report !is ZCReport || !report.zcApp.isCachingAllowed || report.isCachedReport) {
            return false
        }

        val uniqueViewColumns = mutableSetOf<String>()
        for (zcColumn in report.columns) {
            // A null field name throws here.
            uniqueViewColumns.add(zcColumn.fieldName!!.lowercase(Locale.getDefault()))
        }
        // Field names must be unique ignoring case. For example, "Name" and "name" collide, leave
        // the set one short, and abort caching.
        if (uniqueViewColumns.size != report.columns.size) return false

        val criteriaParams = mutableListOf<BasicNameValuePair>()
        ZOHOCreatorReportUtil.addCriteriaParamsForRecordsFetch(report, false, criteriaParams)
        val offlineUtil = ZCOfflineUtil
        // Any criteria params mean the fetched records are a filtered subset. In that case an
        // existing cache table for the report is deleted and false is returned, so filtered rows
        // are not stored as the cache.
        if (criteriaParams.isNotEmpty()) {
            if (offlineUtil.getSavedViewTableNameForCache(report) != null && offlineUtil.getSavedViewTableNameForCache(
                    report
                )!!.isNotEmpty()
            ) {
                offlineUtil.deleteReportFromCache(
                    comp, report,
                    offlineUtil.getSavedViewTableNameForCache(report)!!
                )
            }
        } else {
            // Without criteria, any previous cache is dropped, a fresh table is created and the
            // response is stored as a first fetch with its records. For example, app "app", owner
            // "owner" and component "report" give zcViewCache_app_owner_report.
            val savedTableName = offlineUtil.getSavedViewTableNameForCache(report)
            if (!savedTableName.isNullOrEmpty()) {
                offlineUtil.deleteReportFromCache(comp, report, savedTableName)
            }
            val tableName = "zcViewCache_${comp.appLinkName}_" +
                    "${comp.appOwner}_${comp.componentLinkName}"
            offlineUtil.createTableForCache(comp, report, tableName)
            offlineUtil.storeReportForCache(
                networkRes.response,
                comp,
                isFirstFetch = true,
                isStoreRecords = true,
                tableName, report
            )
            return true
        }
        return false
    }

    override fun storeRecordsInOffline(
        comp: ZCComponent,
        report: ZCReport,
        networkRes: NetworkResponse<ReportDataParsedModel>
    ): Boolean {
        val isCachingAllowed = report.zcApp.isCachingAllowed

        // Stores only when the report has a non-empty cached table name, the app allows caching,
        // the response body is present and the report is not a map.
        val cachedTableName = report.cachedTableName ?: return false
        if (!isCachingAllowed ||
            networkRes.response == null ||
            ZCComponentType.MAP == report.type ||
            cachedTableName.isEmpty()
        ) {
            return false
        }
        // Load-more pages are stored as a non-first fetch with the store-records flag false,
        // whatever filters or sorting are set. The component's load-more flag is then cleared, so
        // the next fetch is not treated as load-more.
        if (comp.isFetchForLoadMore) {
            ZCOfflineUtil.storeReportForCache(
                networkRes.response,
                comp,
                isFirstFetch = false,
                isStoreRecords = false,
                cachedTableName = cachedTableName,
                report
            )
            comp.isFetchForLoadMore = false
            return true
        }
        // Other fetches are stored only for the plain view: no custom filter, a null or empty
        // group-by list and no sort columns. The table's report details are updated before the
        // response is stored; any other view returns false.
        if (report.selectedCustomFilter == null && (report.groupByColumns
                ?: mutableListOf<ZCColumn>()).isEmpty() && report.sortByColumns.isNullOrEmpty()
        ) {
            ZCOfflineUtil.updateReportForCache(comp, report, cachedTableName)
            ZCOfflineUtil.storeReportForCache(
                networkRes.response,
                comp,
                isFirstFetch = false,
                isStoreRecords = true,
                cachedTableName = cachedTableName,
                report
            )
            return true
        }
        return false
    }

}
