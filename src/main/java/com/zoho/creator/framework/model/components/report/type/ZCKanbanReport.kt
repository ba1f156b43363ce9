/*
 * Holds a kanban report's columns, tracks which column is current, and hands reloads, paging and
 * drag-and-drop refreshes to ZOHOCreatorReportUtil, which fetches records for the columns passed
 * to it. Records live inside each column, so record lookup and listing walk kanbanColumns in
 * order. The report-level last-page state is fixed rather than tracked. A reload clears cached
 * objects and then refreshes a window of at most four columns around currentKanbanColumn, so the
 * window follows whichever column is current when reloadRecords runs.
 */
package com.zoho.creator.framework.model.components.report.type

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import org.json.JSONException

class ZCKanbanReport(zcApp: ZCApplication, componentType: ZCComponentType, componentName: String, componentLinkName: String) : ZCReport(zcApp, componentType, componentName, componentLinkName) {

    var kanbanGroupFieldLinkName: String = ""
    /**
     * Centre of the reload window; when it is null, getKanbanColumnsToReload starts from the first
     * column instead.
     */
    var currentKanbanColumn: ZCKanbanColumn? = null
    var isKanbanColumnRecordCountEnabled: Boolean = false
    /**
     * Order matters: neighbours for a reload are chosen by position here, and lookups return the
     * first match in this order.
     */
    var kanbanColumns: List<ZCKanbanColumn> = ArrayList<ZCKanbanColumn>()

    @Throws(ZCException::class, CloneNotSupportedException::class, JSONException::class)
    suspend fun loadMoreKanbanColumnRecords(component: ZCComponent, kanbanColumn: ZCKanbanColumn, forceFetch: Boolean, hasInternetConnection: Boolean) {
        // A column already at its last page makes no request.
        if (kanbanColumn.isLastReached) {
            return
        }
        ZOHOCreatorReportUtil.loadMoreKanbanColumnRecords(component, this, kanbanColumn, forceFetch, hasInternetConnection)
    }

    /**
     * Returns the current column plus up to three neighbours, capped at four columns in total. At
     * each distance the next column comes before the previous one. With ten columns and the
     * current one at index 5, the result is columns 5, 6, 4 and 7. Every neighbour picked gets
     * fetch state 7011. The current column's state is left unchanged.
     */
    private fun getKanbanColumnsToReload(): List<ZCKanbanColumn> {
        // indexOf gives -1 when currentKanbanColumn is null or not in kanbanColumns; the list then
        // starts empty and only next indices 0, 1 and 2 are added, so up to three columns from the
        // start are reloaded.
        val currentKanbanColumnIndex = kanbanColumns.indexOf(currentKanbanColumn)
        val columns = ArrayList<ZCKanbanColumn>()
        currentKanbanColumn?.let {
            columns.add(it)
        }
        for (i in 1..3) {
            val previousIndex = currentKanbanColumnIndex - i
            val nextIndex = currentKanbanColumnIndex + i
            var previousKanbanColumn: ZCKanbanColumn? = null
            var nextKanbanColumn: ZCKanbanColumn? = null
            if(previousIndex >= 0) {
                previousKanbanColumn = kanbanColumns[previousIndex]
            }

            if(nextIndex < kanbanColumns.size) {
                nextKanbanColumn = kanbanColumns[nextIndex]
            }

            if(nextKanbanColumn != null) {
                // This break leaves the whole loop, so once four columns are chosen no farther
                // neighbour is examined.
                if(columns.size >= 4) {
                    break
                }
                nextKanbanColumn.columnFetchState = 7011
                columns.add(nextKanbanColumn)
            }

            if(previousKanbanColumn != null) {
                if(columns.size >= 4) {
                    break
                }
                previousKanbanColumn.columnFetchState = 7011
                columns.add(previousKanbanColumn)
            }
        }
        return columns
    }

    /**
     * Only the kanbanColumn argument is checked for null; the columns actually reloaded are chosen
     * around currentKanbanColumn. Setting isFetchForLoadMore to false marks a fresh load, unlike
     * ZCListReport.loadMore, which sets it to true.
     */
    suspend fun reloadRecords(forceRefresh: Boolean, component: ZCComponent, kanbanColumn: ZCKanbanColumn?) {
        internalObjectCacheClear()
        component.isFetchForLoadMore = false;
        if(kanbanColumn == null) {
            return
        } else {
            val columnsToReload = getKanbanColumnsToReload()
            ZOHOCreatorReportUtil.reloadKanbanColumns(component, this, columnsToReload, forceRefresh)
        }
    }

    fun setCurrentKanbanColumn(index: Int) {
        // An index outside kanbanColumns throws IndexOutOfBoundsException and leaves the current
        // column unchanged.
        this.currentKanbanColumn = this.kanbanColumns[index]
    }

    /**
     * Paging is tracked per column through ZCKanbanColumn.isLastReached, so this flag is ignored
     * and the getter below always answers true.
     */
    override fun setIsLastReachedForReport(isLastReached: Boolean) {

    }

    override fun isLastReachedForReport(): Boolean {
        return true
    }

    override fun internalObjectCacheClear() {
        super.internalObjectCacheClear()
    }

    override suspend fun reloadRecords(forceRefresh: Boolean, hasInternetConnection: Boolean, component: ZCComponent) {
        reloadRecords(forceRefresh, component, this.currentKanbanColumn)
    }

    /**
     * Returns the first column whose kanbanColumnKey equals key, or null for a null key or no
     * match.
     */
    fun getKanbanColumnWithKey(key: String?): ZCKanbanColumn? {
        var result: ZCKanbanColumn? = null
        if (key != null) {
            for (kanbanColumn in kanbanColumns) {
                if (kanbanColumn.kanbanColumnKey == key) {
                    result = kanbanColumn
                    break
                }
            }
        }
        return result
    }

    /**
     * Does nothing unless both columns are given. Each column is cleared with resetObjects and set
     * to state 7011 before refreshKanbanColumns runs. If from and to are the same column, it is
     * reset twice and appears twice in the list.
     */
    suspend fun refreshKanbanColumnRecordsAfterDragAndDrop(fromColumn: ZCKanbanColumn?, toColumn: ZCKanbanColumn?, forceFetch: Boolean, component: ZCComponent) {
        if (fromColumn != null && toColumn != null) {
            val columnsList = ArrayList<ZCKanbanColumn>()
            columnsList.add(fromColumn)
            columnsList.add(toColumn)
            for (i in columnsList.indices) {
                columnsList[i].resetObjects()
                columnsList[i].columnFetchState = 7011
            }
            ZOHOCreatorReportUtil.refreshKanbanColumns(component, this, columnsList, forceFetch)
        }
    }

    override fun clearRecords() {

    }

    /**
     * Columns are searched in order and the first one holding recordId wins; the result is null
     * when no column has it.
     */
    override fun getRecord(recordId: String): ZCRecord? {
        var record: ZCRecord? = null
        for (kanbanColumn in kanbanColumns) {
            record = ZCReport.getRecordFromList(kanbanColumn.records, recordId)
            if (record != null) {
                break
            }
        }
        return record
    }

    /**
     * Builds a new list on each call, with records grouped by column in kanbanColumns order; it is
     * empty when there are no columns.
     */
    override fun getAllRecords(): List<ZCRecord>? {
        val records = ArrayList<ZCRecord>()
        for (kanbanColumn in kanbanColumns) {
            records.addAll(kanbanColumn.records)
        }
        return records
    }

    companion object

}
