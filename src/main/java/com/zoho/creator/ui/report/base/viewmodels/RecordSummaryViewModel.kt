package com.zoho.creator.ui.report.base.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.report.base.detailview.ListViewModelHelper
import com.zoho.creator.ui.report.base.detailview.ListViewModelHelperImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The record-detail pager's report (the component session's report, shared with the list it was
 * opened from), paging through its records with a ListViewModelHelper, and the related records
 * of datablocks.
 */
class RecordSummaryViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    ReportBaseViewModel<ZCReport>(application, savedStateHandle) {

    val recordsUpdated = MutableLiveData<ViewModelEvent<Resource<ReportDataParsedModel>>>()

    var listViewModelHelper: ListViewModelHelper = ListViewModelHelperImpl()
        set(value) {
            field = value
            value.attachToViewModelReport(this)
        }

    private var commentId: String? = null

    init {
        listViewModelHelper.attachToViewModelReport(this)
    }

    /**
     * Takes the session's report; false when there is none (the app's objects were cleared).
     */
    fun initialize(asyncProperties: AsyncProperties): Boolean {
        if (reportLiveData.value != null) {
            return true
        }
        val report = componentUIModelHolder?.report ?: return false
        zcComponent = getZCComponent()
        zcApp = getZCApplication()
        reportLiveData.value = Resource.success(ReportObjectHolder(report, false), asyncProperties)
        return true
    }

    val isAllRecordsLoaded: Boolean
        get() = listViewModelHelper.isAllRecordsLoaded()

    fun getTotalRecordsCount(): Int = listViewModelHelper.getTotalRecordsCount()

    fun getRecords(): List<ZCRecord> = listViewModelHelper.getRecords()

    fun setCommentId(commentId: String?) {
        this.commentId = commentId
    }

    fun getAndResetCommentId(): String? {
        val id = commentId
        commentId = null
        return id
    }

    fun loadMoreRecords(hasNetwork: Boolean, asyncProperties: AsyncProperties) {
        recordsUpdated.value = ViewModelEvent(Resource.loading(asyncProperties))
        viewModelScope.launch {
            try {
                val model = withContext(Dispatchers.IO) { listViewModelHelper.loadMoreRecords(false, false) }
                listViewModelHelper.updateLoadMoreRecords(model)
                recordsUpdated.value = ViewModelEvent(Resource.success(model, asyncProperties))
            } catch (e: ZCException) {
                recordsUpdated.value = ViewModelEvent(Resource.failure(e, asyncProperties))
            }
        }
    }

    @Throws(ZCException::class)
    suspend fun fetchRelatedDatablockSync(datablock: ZCDatablock, record: ZCRecord): ZCRelatedReport {
        return requireReportFromLiveData().fetchRecordForRelatedDatablock(datablock, record.recordId, false)
    }
}
