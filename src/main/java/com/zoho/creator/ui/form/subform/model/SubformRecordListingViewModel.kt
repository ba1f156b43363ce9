/*
 * Deletes a subform row and re-runs subform formulas off the calling thread. Each operation
 * reports loading, then success or failure, on its own LiveData. Both act on baseSubformField,
 * which must be set first. If the field is null, the work is skipped but success is still posted.
 */
package com.zoho.creator.ui.form.subform.model

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.model.ZCRecord
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import com.zoho.creator.ui.base.executeAsync

import kotlinx.coroutines.launch

class SubformRecordListingViewModel(private val applicationInstance: Application) :
    BaseViewModel(applicationInstance) {
    /**
     * Observers get loading first, then either success(true) or the ZCException that stopped the
     * delete.
     */
    val deleteActionEvent: MutableLiveData<Resource<Boolean>> = MutableLiveData()
    val formulaActionEvent: MutableLiveData<Resource<Boolean>> = MutableLiveData()
    var baseSubformField: ZCField? = null
    var subFormRecords: MutableList<ZCRecord>? = null

    fun executeOnDeleteRowAction(asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            // postValue works from any thread, so the same LiveData can be updated inside the
            // executeAsync block.
            deleteActionEvent.postValue(Resource.loading(asyncProperties))
            applicationInstance.executeAsync(asyncProperties) {
                try {
                    baseSubformField?.run {
                        val baseForm = baseForm!!
                        // The form hook receives the field before the entry is removed from it.
                        baseForm.onDeleteRowForSubFormNew(this)
                        // subFormEntryPosition is read from the field, so the row to delete must
                        // be recorded there before this call.
                        removeSubFormEntry(subFormEntryPosition)
                        // Formulas re-run only for fields flagged for on-user-input formulas,
                        // since removing a row can change the values they depend on.
                        if (isHasOnUserInputForFormula) {
                            checkAndExecuteFieldActions()
                        }
                    }
                    deleteActionEvent.postValue(Resource.success(true, asyncProperties))
                } catch (e: ZCException) {
                    deleteActionEvent.postValue(Resource.failure(e, asyncProperties))
                }
            }
        }
    }

    fun executeSubformFormula(asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            formulaActionEvent.postValue(Resource.loading(asyncProperties))
            applicationInstance.executeAsync(asyncProperties) {
                try {
                    // Same flow as delete but nothing is removed. Without the formula flag,
                    // success is posted without running anything.
                    baseSubformField?.run {
                        if (isHasOnUserInputForFormula) {
                            checkAndExecuteFieldActions()
                        }
                    }
                    formulaActionEvent.postValue(Resource.success(true, asyncProperties))
                } catch (e: ZCException) {
                    formulaActionEvent.postValue(Resource.failure(e, asyncProperties))
                }
            }
        }
    }

}
