/*
 * Loads a form's drafts and deletes one draft or all of them. Each call runs in viewModelScope,
 * and executeAsync posts the loading and error states to the LiveData it is given. A load fills
 * listOfDrafts with a copy of the fetched list before it posts success. Both deletes go through
 * one private path that differs only in the draft id and the LiveData it reports to. setZcForm
 * should run first, since every request passes the stored form, which is null until set.
 */
package com.zoho.creator.ui.form.model

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.model.components.form.DraftForPreview
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/** The drafts screen's data: the form's saved drafts, deleting one or all of them. */
class PreviewDraftsViewModel(private val applicationInstance: Application) : BaseViewModel(applicationInstance) {
    val previewDraftsLiveData: MutableLiveData<Resource<List<DraftForPreview>?>> = MutableLiveData()
    val deleteDraftLiveData: MutableLiveData<Resource<Boolean>> = MutableLiveData()
    val deleteAllDraftsLiveData: MutableLiveData<Resource<Boolean>> = MutableLiveData()
    var listOfDrafts: MutableList<DraftForPreview> = ArrayList()
        private set
    private var zcForm: ZCForm? = null

    fun setZcForm(form: ZCForm?) {
        zcForm = form
    }

    fun getDraftsForPreview(appOwner: String, appLinkName: String, formName: String, asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            // A null result, whatever its cause, posts nothing further here and leaves
            // listOfDrafts as it was.
            val drafts = applicationInstance.executeAsync(asyncProperties, previewDraftsLiveData) {
                ZOHOCreatorFormUtil.getDraftsForPreview(appOwner, appLinkName, formName, zcForm)
            }
            if (drafts != null) {
                // Copied into a new ArrayList, so later changes to listOfDrafts do not alter the
                // posted list.
                listOfDrafts = ArrayList(drafts)
                previewDraftsLiveData.postValue(Resource.success(drafts, asyncProperties))
            }
        }
    }

    fun deleteDraft(draftId: String, appOwner: String, appLinkName: String, formName: String, asyncProperties: AsyncProperties) {
        delete(draftId, appOwner, appLinkName, formName, asyncProperties, deleteDraftLiveData)
    }

    fun deleteAllDrafts(appOwner: String, appLinkName: String, formName: String, asyncProperties: AsyncProperties) {
        // Passes null as the draft id; apart from the LiveData, this is the only difference from
        // deleteDraft.
        delete(null, appOwner, appLinkName, formName, asyncProperties, deleteAllDraftsLiveData)
    }

    private fun delete(draftId: String?, appOwner: String, appLinkName: String, formName: String, asyncProperties: AsyncProperties,
                       liveData: MutableLiveData<Resource<Boolean>>) {
        // Changes the caller's asyncProperties, so every delete shows a dialog loader whatever
        // loader type the caller set.
        asyncProperties.loaderType = AsyncProperties.LOADER_TYPE_DIALOG
        viewModelScope.launch {
            val deleted = applicationInstance.executeAsync(asyncProperties, liveData) {
                ZOHOCreatorFormUtil.deleteDraft(appOwner, appLinkName, formName, draftId, zcForm)
            }
            if (deleted != null) {
                liveData.postValue(Resource.success(deleted, asyncProperties))
            }
        }
    }
}
