/*
 * Loads the approval tasks of one status page by page and publishes the merged list through
 * approvalTasksListViewModel. All three public load calls go through loadPage, which asks for
 * PAGE_SIZE tasks from a 1-based index. mergePage then either starts over or appends to lastModel.
 * loadedCount and lastModel carry state between pages, and without init every load returns at
 * once.
 */
package com.bralatec.sell.approval

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCApprovalTaskList
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZCApprovalTaskPage
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/**
 * The pending or completed approval tasks of an application, page by page, of all forms or of
 * currentFormLinkName.
 */
class ApprovalTasksViewModel(application: Application) : BaseViewModel(application) {

    /**
     * One published state: the day groups loaded so far, whether the last page was reached, and
     * the form names the latest page reported.
     */
    class ApprovalTaskListModel(
        var isLastReached: Boolean,
        var approvalTaskList: List<ZCApprovalTaskList>?,
        var formDisplayNames: List<String>?,
        var formLinkNames: List<String>?
    )

    private var zcApp: ZCApplication? = null
    private var zcComponent: ZCComponent? = null

    /** zc_pending or zc_completed; null until init. */
    var status: String? = null
        private set
    var initCompletedLoad = false
    var singleFormCase = false
    var currentFormFilter = 0
    var currentFormLinkName: String? = null

    private var loadedCount = 0
    private var lastModel: ApprovalTaskListModel? = null

    val approvalTasksListViewModel = MutableLiveData<Resource<ApprovalTaskListModel>>()

    fun init(zcApp: ZCApplication, zcComponent: ZCComponent, status: String) {
        this.zcApp = zcApp
        this.zcComponent = zcComponent
        this.status = status
    }

    fun fetchApprovalTasksList(asyncProperties: AsyncProperties) {
        loadPage(asyncProperties, false)
    }

    fun loadApprovalTaskListForForm(asyncProperties: AsyncProperties) {
        loadPage(asyncProperties, false)
    }

    fun loadMoreApprovalTaskList(asyncProperties: AsyncProperties) {
        loadPage(asyncProperties, true)
    }

    private fun loadPage(asyncProperties: AsyncProperties, append: Boolean) {
        val app = zcApp ?: return
        val status = status ?: return
        // Read when the load is called, so a filter change during the request does not alter it.
        val formLinkName = currentFormLinkName
        // The index is 1-based. After 20 loaded tasks the next page starts at 21, and a fresh load
        // always starts at 1.
        val fromIndex = if (append) loadedCount + 1 else 1
        viewModelScope.launch {
            val model = executeAsync(getApplication(), asyncProperties, approvalTasksListViewModel) {
                mergePage(ZOHOCreator.getApprovalTasks(app, status, formLinkName, fromIndex, PAGE_SIZE), append)
            } ?: return@launch
            // Kept only on success, so a failed load leaves the last good list as the base for the
            // next append.
            lastModel = model
            approvalTasksListViewModel.value = Resource.success(model, asyncProperties)
        }
    }

    private fun mergePage(page: ZCApprovalTaskPage, append: Boolean): ApprovalTaskListModel {
        val previous = lastModel
        val lists = ArrayList<ZCApprovalTaskList>()
        // An append with no earlier list acts like a fresh load and resets the count.
        if (append && previous?.approvalTaskList != null) {
            lists.addAll(previous.approvalTaskList!!)
        } else {
            loadedCount = 0
        }
        for (day in page.taskLists) {
            loadedCount += day.tasks.size
            val last = lists.lastOrNull()
            // A day can be split across pages. A day with the last group's timestamp is joined
            // into that group, so 3 tasks followed by 2 more on the same day give one group of 5.
            if (last != null && last.timeStamp == day.timeStamp) {
                lists[lists.size - 1] = ZCApprovalTaskList(last.timeStamp, ArrayList(last.tasks + day.tasks))
            } else {
                lists.add(day)
            }
        }
        return ApprovalTaskListModel(page.isLastReached, lists, page.formDisplayNames, page.formLinkNames)
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
