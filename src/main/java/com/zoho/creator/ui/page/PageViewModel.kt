package com.zoho.creator.ui.page

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.page.ZCCustomFunctionResponse
import com.zoho.creator.framework.model.components.page.jswidget.ZCJSWidgetRequestTask
import com.zoho.creator.framework.model.components.page.jswidget.ZCJSWidgetResponse
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.EventLiveData
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads a page's content (HTML or ZML) and runs what the page asks for: page functions, updated
 * elements, external data and JS-widget requests.
 */
class PageViewModel(application: Application) : BaseViewModel(application) {

    /** The page content: HTML for an HTML page, the ZML text for a ZML page. */
    val pageContent = MutableLiveData<Resource<String>>()

    /** (task id, reply) of each JS-widget request, delivered once. */
    val widgetResponse = EventLiveData<Pair<String, ZCJSWidgetResponse>>()

    /** The reply of a page function together with the element that ran it. */
    val functionResponse = EventLiveData<Resource<Pair<String?, ZCCustomFunctionResponse?>>>()

    /** ZML of the elements refreshed after a function, delivered once. */
    val updatedElements = EventLiveData<String>()

    /** External display data (JSON text) of a ZML page, delivered once. */
    val externalData = EventLiveData<String>()

    fun loadHtmlPage(component: ZCComponent, asyncProperties: AsyncProperties) {
        load(asyncProperties) { ZOHOCreatorPageUtil.getHtmlView(component)?.htmlContent ?: "" }
    }

    /**
     * The ZML of the page, kept in the page cache file; without network the cached copy is shown
     * when there is one.
     */
    fun loadZMLPage(component: ZCComponent, asyncProperties: AsyncProperties) {
        load(asyncProperties) {
            try {
                ZOHOCreatorPageUtil.getZMLStringForPage(component, true)
            } catch (e: ZCException) {
                val cacheFile = ZOHOCreator.getFileToCachePage(component)
                val cached = if (e.type == 1 && cacheFile.exists()) ZOHOCreator.readResponseFromFile(cacheFile) else null
                cached ?: throw e
            }
        }
    }

    private fun load(asyncProperties: AsyncProperties, fetch: suspend () -> String) {
        pageContent.value = Resource.loading(asyncProperties)
        screenResource.value = Resource.loading(asyncProperties)
        viewModelScope.launch {
            try {
                val content = withContext(Dispatchers.IO) { fetch() }
                screenResource.value = Resource.success("", asyncProperties)
                pageContent.value = Resource.success(content, asyncProperties)
            } catch (e: ZCException) {
                screenResource.value = Resource.failure(e, asyncProperties)
                pageContent.value = Resource.failure(e, asyncProperties)
            }
        }
    }

    fun executeFunction(component: ZCComponent, functionName: String?, elementId: String?, paramValue: String?, asyncProperties: AsyncProperties) {
        functionResponse.setValue(Resource.loading(asyncProperties))
        screenResource.value = Resource.loading(asyncProperties)
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    ZOHOCreatorPageUtil.executePageFunction(component, functionName, elementId, paramValue)
                }
                screenResource.value = Resource.success("", asyncProperties)
                functionResponse.setValue(Resource.success(Pair(elementId, response), asyncProperties))
            } catch (e: ZCException) {
                screenResource.value = Resource.failure(e, asyncProperties)
                functionResponse.setValue(Resource.failure(e, asyncProperties))
            }
        }
    }

    fun refreshElements(component: ZCComponent, elementIds: Array<String>) {
        viewModelScope.launch {
            try {
                val zml = withContext(Dispatchers.IO) { ZOHOCreatorPageUtil.getUpdatedZMLForElements(component, elementIds) }
                if (zml.isNotEmpty()) {
                    updatedElements.setValue(zml)
                }
            } catch (e: ZCException) {
                screenResource.value = Resource.failure(e, asyncProperties { showAlertDialogForErrorOccurredCase = true })
            }
        }
    }

    fun loadExternalData(component: ZCComponent, ids: List<String>) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { ZOHOCreatorPageUtil.getDisplayDataForPage(component, ids) }?.let { externalData.setValue(it) }
            } catch (e: ZCException) {
                externalData.setValue("")
            }
        }
    }

    fun runWidgetRequest(component: ZCComponent, task: ZCJSWidgetRequestTask) {
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) { ZOHOCreatorPageUtil.getResponseForJsWidgetRequest(component, task) }
                ?: ZCJSWidgetResponse("", 0)
            widgetResponse.setValue(Pair(task.taskId, response))
        }
    }
}
