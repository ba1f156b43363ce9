package com.zoho.creator.ui.base

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun Fragment.asyncProperties(viewModel: BaseViewModel, init: AsyncProperties.() -> Unit = {}): AsyncProperties {
    return AsyncProperties(this, viewModel).apply(init)
}

fun Activity.asyncProperties(viewModel: BaseViewModel, init: (AsyncProperties) -> Unit = {}): AsyncProperties {
    return AsyncProperties(this, viewModel).also(init)
}

fun asyncProperties(viewModel: BaseViewModel, init: AsyncProperties.() -> Unit = {}): AsyncProperties {
    return AsyncProperties(viewModel).apply(init)
}

/**
 * Runs doInBack on the IO dispatcher and returns its result, or null when it throws a ZCException.
 * LOADING and ERROR go to liveData; without one they go, with SUCCESS too, to the view model's
 * screenResource when the properties allow falling back to it. With a liveData the caller posts
 * the success itself.
 */
suspend fun <T> executeAsync(
    context: Context,
    asyncProperties: AsyncProperties,
    liveData: MutableLiveData<Resource<T>>? = null,
    doInBack: suspend () -> T
): T? {
    val screenResource = if (liveData == null && asyncProperties.fallbackToScreenResource) {
        asyncProperties.viewModel?.screenResource
    } else {
        null
    }
    val post: (Resource<T>) -> Unit = { resource ->
        if (liveData != null) {
            liveData.postValue(resource)
        } else if (screenResource != null) {
            @Suppress("UNCHECKED_CAST")
            (screenResource as MutableLiveData<Resource<T>>).postValue(resource)
        }
    }
    post(Resource.loading(asyncProperties))
    return try {
        val result = withContext(Dispatchers.IO) { doInBack() }
        if (liveData == null) {
            post(Resource.success(null, asyncProperties))
        }
        result
    } catch (e: ZCException) {
        post(Resource.failure(e, asyncProperties))
        null
    }
}

@JvmName("executeAsyncWithContext")
suspend fun <T> Context.executeAsync(
    asyncProperties: AsyncProperties,
    liveData: MutableLiveData<Resource<T>>? = null,
    doInBack: suspend () -> T
): T? {
    return executeAsync(this, asyncProperties, liveData, doInBack)
}
