/*
 * Runs kanban column work through run: each operation reads the report in reportLiveData, makes
 * its calls on the IO dispatcher and returns the columns it changed. run first publishes a loading
 * event. It then publishes a success event carrying those columns, or a failure event for a
 * ZCException, on columnsLiveData. A move PATCHes the record's group field to the target column's
 * key and then refreshes both columns.
 */
package com.zoho.creator.ui.report.kanban

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * A kanban report: its columns load page by page, reload around the shown column, and a record
 * moves to another column by changing its group field (then both columns are fetched again).
 * columnsLiveData tells which columns changed.
 */
class KanbanReportViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    ReportBaseViewModel<ZCKanbanReport>(application, savedStateHandle) {

    /**
     * Each update is wrapped in a ViewModelEvent and carries the call's asyncProperties, which the
     * fragment uses to tell a move from a page load.
     */
    val columnsLiveData = MutableLiveData<ViewModelEvent<Resource<List<ZCKanbanColumn>>>>()

    fun loadMoreRecords(column: ZCKanbanColumn, hasNetwork: Boolean, asyncProperties: AsyncProperties) {
        // The same network flag is passed for both boolean parameters.
        run(asyncProperties) { report ->
            report.loadMoreKanbanColumnRecords(zcComponent!!, column, hasNetwork, hasNetwork)
            listOf(column)
        }
    }

    /** The shown column and its neighbours are fetched again. */
    fun reloadColumns(column: ZCKanbanColumn, asyncProperties: AsyncProperties) {
        run(asyncProperties) { report ->
            report.currentKanbanColumn = column
            report.reloadRecords(true, zcComponent!!, column)
            report.kanbanColumns
        }
    }

    fun moveRecord(record: ZCRecord, from: ZCKanbanColumn, to: ZCKanbanColumn, asyncProperties: AsyncProperties) {
        run(asyncProperties) { report ->
            val body = JSONObject().put("data", JSONObject().put(report.kanbanGroupFieldLinkName, to.kanbanColumnKey)).toString()
            val urlPair = FormAPI.V2.updateRecordURL(report.appOwner, report.appLinkName, report.componentLinkName, record.recordId,
                listOf(BasicNameValuePair("formAccessType", "2")), report.zcApp)
            val result = JSONParserNew.parseForZCActionResultV2(NetworkUtil.postURLUsingPatchMethod(urlPair, "Edit Record", body))
            // A result that is null or marked as an error fails the move. The server's main
            // message is used when it is not empty, otherwise the local update-failed string.
            if (result == null || result.isError) {
                throw ZCException(result?.mainErrorMessage?.takeIf { it.isNotEmpty() }
                    ?: getApplication<Application>().getString(R.string.kanban_drop_recordupdate_failed), 2, "")
            }
            // Columns are refreshed only after the update has succeeded.
            report.refreshKanbanColumnRecordsAfterDragAndDrop(from, to, true, zcComponent!!)
            listOf(from, to)
        }
    }

    private fun run(asyncProperties: AsyncProperties, task: suspend (ZCKanbanReport) -> List<ZCKanbanColumn>) {
        // Without a loaded report or a component, nothing is published and nothing is launched.
        val report = reportFromLiveData ?: return
        if (zcComponent == null) {
            return
        }
        // Loading is set synchronously before the launch, so observers see it before any result.
        columnsLiveData.value = ViewModelEvent(Resource.loading(asyncProperties))
        viewModelScope.launch {
            try {
                // withContext returns to viewModelScope's main dispatcher, so LiveData can be set
                // directly afterwards.
                val columns = withContext(Dispatchers.IO) { task(report) }
                columnsLiveData.value = ViewModelEvent(Resource.success(columns, asyncProperties))
            } catch (e: ZCException) {
                columnsLiveData.value = ViewModelEvent(Resource.failure(e, asyncProperties))
            }
        }
    }
}
