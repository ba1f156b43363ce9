/*
 * Holds the identifiers of one approval task and runs its two server calls on viewModelScope.
 * fetchApprovalDetails publishes the record through detailsLiveData. executeApprovalAction keeps
 * the server's answer in response and marks its progress through asyncStatus. init must be called
 * first, because both calls read the identifiers it sets; without it they send empty strings and a
 * null application.
 */
package com.bralatec.sell.approval

import android.app.Activity
import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.ZCApprovalActionResponse
import com.zoho.creator.framework.utils.ZCApprovalRecordDetails
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.bralatec.sell.R
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.showActionProgressBar
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One approval task of the summary screen: its record and history, and the approve / reject /
 * recall request of the review screen. asyncStatus is 1 while the action runs and 2 once it ended;
 * response is the server's answer, null when the action failed.
 */
class ApprovalDetailsViewModel(application: Application) : BaseViewModel(application) {

    var zcApp: ZCApplication? = null
    var appOwnerName = ""
    var appLinkName = ""
    var formLinkName = ""
    var recordId = ""
    var approvalId = ""

    val detailsLiveData = MutableLiveData<Resource<ZCApprovalRecordDetails>>()

    /**
     * Observers should read response only after seeing 2 here, since response is assigned just
     * before 2 is posted, in the same coroutine step.
     */
    val asyncStatus = MutableLiveData<Int>()
    var state = 0
    var response: ZCApprovalActionResponse? = null

    fun init(zcApp: ZCApplication?, appOwnerName: String, appLinkName: String, formLinkName: String, recordId: String, approvalId: String) {
        this.zcApp = zcApp
        this.appOwnerName = appOwnerName
        this.appLinkName = appLinkName
        this.formLinkName = formLinkName
        this.recordId = recordId
        this.approvalId = approvalId
    }

    fun fetchApprovalDetails(asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            // When executeAsync yields null, the coroutine ends here and no success is posted.
            val details = executeAsync(getApplication(), asyncProperties, detailsLiveData) {
                ZOHOCreator.getApprovalRecordDetails(zcApp, appOwnerName, appLinkName, formLinkName, approvalId, recordId)
            } ?: return@launch
            detailsLiveData.value = Resource.success(details, asyncProperties)
        }
    }

    fun executeApprovalAction(activity: Activity, asyncProperties: AsyncProperties, action: String, comment: String?) {
        // Cleared first, so an observer never reads the answer of an earlier action while this one
        // runs.
        response = null
        asyncStatus.value = 1
        // The dialog progress bar appears only when loading is enabled with the dialog loader
        // type. It is dismissed after the call in every case, whether or not it was shown.
        if (asyncProperties.showLoading && asyncProperties.loaderType == AsyncProperties.LOADER_TYPE_DIALOG) {
            showActionProgressBar(activity, activity.getString(R.string.ui_label_loading))
        }
        viewModelScope.launch {
            response = try {
                withContext(Dispatchers.IO) {
                    ZOHOCreator.executeApprovalAction(zcApp, appOwnerName, appLinkName, formLinkName, approvalId, recordId, action, comment)
                }
            } catch (e: ZCException) {
                null
            }
            ZCBaseUtil.dismissActionProgressBar()
            asyncStatus.value = 2
        }
    }
}
