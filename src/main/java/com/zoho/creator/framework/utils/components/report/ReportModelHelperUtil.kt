/*
 * Copies freshly parsed report data onto an existing report model object, changing it in place.
 * setDataFromDataModel is the single entry point. Pivot reports take only the URL string. Other
 * ZCReport types first pick up the grouping flag from subMetaInfo, then are sent by concrete type
 * to a kanban, calendar, map or list handler. Each handler first uses the request's dataState to
 * decide whether to clear the report's cached objects, so a fresh load replaces old content and a
 * later page is appended; calendar, map and list then share setRecordsFromDataModel to merge
 * parsed groups into the report's groups.
 */
package com.zoho.creator.framework.utils.components.report

import com.zoho.creator.framework.model.components.report.InternalGroupingSupportedReport
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.model.components.report.type.ZCMapReport
import com.zoho.creator.framework.model.components.report.type.ZCPivotReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ListReportQuery
import com.zoho.creator.framework.utils.parser.components.report.ReportParserUtil
import com.zoho.creator.framework.utils.parser.components.report.model.CreatorReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.KanbanReportRecordsParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.KanbanRequestQueryDataState
import com.zoho.creator.framework.utils.parser.components.report.model.NormalReportRecordsParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.PivotReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.RequestQueryState

/**
 * Holds no state of its own; everything it changes lives in the report objects passed in.
 */
object ReportModelHelperUtil {

    /**
     * Returns nothing and mutates zcReport. The pivot branch casts without checking, so a pivot
     * report paired with any other model type throws ClassCastException. For other ZCReport types,
     * a model that is not a CreatorReportDataParsedModel is ignored silently. A ZCBaseReport that
     * is neither pivot nor ZCReport is left unchanged.
     */
    fun setDataFromDataModel(
        zcReport: ZCBaseReport,
        dataParsedModel: ReportDataParsedModel
    ) {
        if (zcReport is ZCPivotReport) {
            val updateString = (dataParsedModel as PivotReportDataParsedModel)
                .urlString

            zcReport.urlString = updateString
        } else if (zcReport is ZCReport) {
            if (dataParsedModel !is CreatorReportDataParsedModel) {
                return
            }

            val creatorReportRecordsParsedModel = dataParsedModel
            // When subMetaInfo is absent, the grouping flag keeps whatever value the report
            // already had.
            if (creatorReportRecordsParsedModel.subMetaInfo != null
                && zcReport is InternalGroupingSupportedReport
            ) {
                zcReport.setIsGrouped(
                    creatorReportRecordsParsedModel.subMetaInfo!!.isGrouped
                )
            }

            // There is no else branch, so a ZCReport type outside these four only gets the
            // grouping flag set above.
            when (zcReport) {
                is ZCKanbanReport -> handleForKanbanReport(
                    zcReport,
                    dataParsedModel
                )

                is ZCCalendarReport -> handleForCalendarReport(
                    zcReport,
                    dataParsedModel
                )

                is ZCMapReport -> handleForMapReport(
                    zcReport,
                    dataParsedModel
                )

                is ZCListReport -> handleForListReport(
                    zcReport,
                    dataParsedModel
                )
            }
        }
    }

    /**
     * Columns are cleared only when a KanbanRequestQueryDataState asks for a column reload.
     * Otherwise new records are appended to the columns already held, so successive pages of a
     * column accumulate.
     */
    private fun handleForKanbanReport(
        zcKanbanReport: ZCKanbanReport,
        reportDataParsedModel: CreatorReportDataParsedModel
    ) {

        val dataState = reportDataParsedModel.dataState
        if (dataState is KanbanRequestQueryDataState) {
            val kanbanDataState = dataState
            if (kanbanDataState.reloadKanbanColumns) {
                zcKanbanReport.internalObjectCacheClear()
            }
        }
        // Any other records model, including null, leaves the columns exactly as they were, even
        // after a reload cleared the cache.
        when (val model = reportDataParsedModel.recordsModel) {
            is KanbanReportRecordsParsedModel -> {
                val kanbanModel: KanbanReportRecordsParsedModel = model

                val kanbanColumns = kanbanModel.categories
                // A missing or empty categories list keeps the current columns instead of wiping
                // them.
                if (!kanbanColumns.isNullOrEmpty()) {
                    zcKanbanReport.kanbanColumns = kanbanColumns
                }
                val columnInfoList = kanbanModel.columnInfoList
                if (!columnInfoList.isNullOrEmpty()) {
                    // Each columnInfo is matched to a column by columnKey; records whose key has
                    // no matching column are dropped without error.
                    for (columnInfo in columnInfoList) {
                        val kanbanColoumn: ZCKanbanColumn? =
                            zcKanbanReport.getKanbanColumnWithKey(columnInfo.columnKey)

                        if (kanbanColoumn == null) {
                            continue
                        }

                        // Records are appended, while the total count and last-reached flag are
                        // overwritten with this response's values.
                        kanbanColoumn.addRecords(columnInfo.records)

                        kanbanColoumn.setKanbanColumnTotalRecordsCount(
                            columnInfo.totalRecordsCount
                        )

                        kanbanColoumn.setLastReached(columnInfo.isLastReached)

                        // Columns that received data here are moved to fetch state 7012, which
                        // keeps them out of the removal pass below, since that pass only looks at
                        // state 7011.
                        kanbanColoumn.setColumnFetchState(7012)
                    }
                }

                // The copy is filtered and then assigned back, so the report's own list is never
                // edited while it is being scanned.
                val availableKanbanColumns = zcKanbanReport.kanbanColumns.toMutableList()
                var index = 0

                // Drop columns still in fetch state 7011 whose value type is negative
                while (index < availableKanbanColumns.size) {
                    val availableColumn = availableKanbanColumns[index]
                    if (availableColumn.getColumnFetchState() != 7011) {
                        index++
                        continue
                    }
                    if (availableColumn.getValueType() < 0) {
                        // remove shifts later elements left, so index is not advanced and the
                        // element that moved into this slot is checked next. Example: [A(7011,
                        // -1), B(7011, 2)] removes A at index 0, then checks B at index 0 and
                        // keeps it.
                        availableKanbanColumns.remove(availableColumn)
                        continue
                    }
                    index++
                }
                zcKanbanReport.kanbanColumns = availableKanbanColumns
            }
        }
    }

    /**
     * Any RequestQueryState clears the cache here, with no check of the query's start index,
     * unlike the list handler.
     */
    private fun handleForCalendarReport(
        zcCalendarReport: ZCCalendarReport,
        reportDataParsedModel: CreatorReportDataParsedModel
    ) {
        val dataState = reportDataParsedModel.dataState
        if (dataState is RequestQueryState) {
            zcCalendarReport.internalObjectCacheClear()
        }
        if (reportDataParsedModel.recordsModel != null) {
            setRecordsFromDataModel(zcCalendarReport, reportDataParsedModel)
        }
        // The placeholder group below is added to the list returned by getGroups, which is the
        // same list that setRecordsFromDataModel extends.
        val groupedList = zcCalendarReport.getGroups()
        if (zcCalendarReport.getRecords().size == 0) {
            // A grouped calendar that ends up with no records and no groups gets exactly one empty
            // ZCGroup instead of none.
            if (zcCalendarReport.isCalendarGrouped() && groupedList.size == 0) {
                groupedList.add(ZCGroup(ArrayList()))
            }
        }

        // Sorting runs after the merge, over every group, including groups kept from earlier
        // pages.
        for (group in groupedList) {
            group.sortRecordsForCalendar(group.getGroupRecords())
        }

        val calendarModel = reportDataParsedModel.recordsModel

        // The flat records and the last-reached flag come only from a
        // NormalReportRecordsParsedModel; any other model stops here, with the groups already
        // updated.
        if (calendarModel !is NormalReportRecordsParsedModel) {
            return
        }

        // These are appended after the sort above, so the flat list keeps the order in which
        // records were parsed.
        zcCalendarReport.getRecords().addAll(calendarModel.records)

        zcCalendarReport.setLastReached(calendarModel.isLastReached)
    }

    /**
     * Uses the same clearing rule as the calendar handler. Groups are merged first, then flat
     * records and the last-reached flag are taken, but only from a NormalReportRecordsParsedModel.
     */
    private fun handleForMapReport(
        zcMapReport: ZCMapReport,
        reportDataParsedModel: CreatorReportDataParsedModel
    ) {
        val dataState = reportDataParsedModel.dataState
        if (dataState is RequestQueryState) {
            zcMapReport.internalObjectCacheClear()
        }

        if (reportDataParsedModel.recordsModel != null) {
            setRecordsFromDataModel(zcMapReport, reportDataParsedModel)

            val mapModel = reportDataParsedModel.recordsModel
            if (mapModel !is NormalReportRecordsParsedModel) {
                return
            }

            // Appended, so after a request that does not clear, this page follows the records
            // already held.
            zcMapReport.records.addAll(mapModel.records)

            zcMapReport.isLastReached = mapModel.isLastReached
        }
    }

    /**
     * The cache is cleared only for a fresh load: a RequestQueryState with a null query, or a
     * ListReportQuery with fromIndex 1. Example: fromIndex 1 clears and replaces the records,
     * while fromIndex 51 keeps them and appends the new page.
     */
    private fun handleForListReport(
        zcListReport: ZCListReport,
        reportDataParsedModel: CreatorReportDataParsedModel
    ) {

        var clearObject = false

        val dataState = reportDataParsedModel.dataState
        if (dataState is RequestQueryState) {
            val baseQuery = (dataState as RequestQueryState).getRequestQuery()
            if (baseQuery == null) {
                clearObject = true
            } else {
                // as? yields null for any other query type, and null == 1 is false, so those
                // queries never clear.
                val queryImpl = (baseQuery as? ListReportQuery)

                if (queryImpl?.fromIndex == 1) {
                    clearObject = true
                }
            }
        }
        if (clearObject) {
            zcListReport.internalObjectCacheClear()
        }

        if (reportDataParsedModel.recordsModel != null) {
            setRecordsFromDataModel(zcListReport, reportDataParsedModel)

            val normalModel = reportDataParsedModel.recordsModel
            if (normalModel !is NormalReportRecordsParsedModel) {
                return
            }

            zcListReport.records.addAll(normalModel.records)

            zcListReport.isLastReached = normalModel.isLastReached
        }

        // Reached only when recordsModel is null or a NormalReportRecordsParsedModel, because of
        // the early return above. A null total keeps the count already stored.
        val totalRecordCount = reportDataParsedModel.totalNoOfRecords

        if (totalRecordCount != null) {
            zcListReport.setTotalNoOfRecords(totalRecordCount)
        }
    }

    /**
     * Merges a page's parsed groups into the report's groups. It acts only for a
     * NormalReportRecordsParsedModel on a report that implements InternalGroupingSupportedReport;
     * every other combination is a no-op.
     */
    private fun setRecordsFromDataModel(
        zcReport: ZCReport,
        reportDataParsedModel: CreatorReportDataParsedModel
    ) {
        when (val normalModel = reportDataParsedModel.recordsModel) {
            is NormalReportRecordsParsedModel -> {
                if (zcReport is InternalGroupingSupportedReport) {
                    if (reportDataParsedModel.subMetaInfo != null) {
                        zcReport.setIsGrouped(reportDataParsedModel.subMetaInfo!!.isGrouped)
                    }

                    val newGroups = normalModel.zcGroups

                    val existingGroups = zcReport.getGroups()
                    val parsedGroups = newGroups

                    // If the first parsed group has the same header values as the last existing
                    // group, a page boundary split that group, so its records join the existing
                    // group. Example: existing [X, Y] and parsed [Y', Z], where Y' has Y's
                    // headers, gives [X, Y(+Y' records), Z].
                    if (existingGroups.size > 0) {
                        val lastGroup = existingGroups[existingGroups.size - 1]

                        if (!parsedGroups.isEmpty()) {
                            val group = parsedGroups[0]

                            if (group.getGroupHeaderValues() == lastGroup.getGroupHeaderValues()) {
                                val groupRecords = group.getGroupRecords()
                                for (zcRecord in groupRecords) {
                                    lastGroup.addRecord(zcRecord)
                                    // Each record is passed both to addRecord and to
                                    // ReportParserUtil.addRecordToGroupForCalendar, on the same
                                    // existing group.
                                    ReportParserUtil.addRecordToGroupForCalendar(
                                        lastGroup,
                                        zcRecord
                                    )
                                }

                                // The new part's aggregates replace the old ones only when
                                // present; a null or empty list keeps the previous aggregates.
                                if (!group.getAggregateDataList().isNullOrEmpty()) {
                                    lastGroup.setAggregateDataList(group.getAggregateDataList())
                                }
                                // parsedGroups is the model's own zcGroups list, so removing the
                                // merged group keeps it from being appended again below, and also
                                // changes the parsed model.
                                parsedGroups.remove(group)
                            }
                        }
                    }
                    existingGroups.addAll(parsedGroups)

                    // Runs after the subMetaInfo-based call above, so the records model's values
                    // decide the final grouping state.
                    zcReport.setIsGrouped(
                        normalModel.isGrouped, normalModel.isEmptyGrouped,
                        normalModel.groupedListLinkNames
                    )
                }
            }
        }
    }
}
