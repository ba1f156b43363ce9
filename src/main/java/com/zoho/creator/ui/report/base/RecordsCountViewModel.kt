package com.zoho.creator.ui.report.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zoho.creator.ui.base.common.Resource

/**
 * The records count of the report shown in an activity, shared by the screens of that activity.
 */
class RecordsCountViewModel : ViewModel() {
    val mutableRecordCountLiveData = MutableLiveData<Resource<Int>>()
    val recordCountLiveData: LiveData<Resource<Int>>
        get() = mutableRecordCountLiveData
}
