package com.zoho.creator.ui.base.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource

/**
 * Base of the UI view models. screenResource carries the state of calls that have no LiveData of
 * their own; the screen observes it through ZCBaseUtilKt.initViewModel.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    val screenResource = MutableLiveData<Resource<String>>()

    fun asyncProperties(init: AsyncProperties.() -> Unit): AsyncProperties {
        return AsyncProperties(this).apply(init)
    }
}
