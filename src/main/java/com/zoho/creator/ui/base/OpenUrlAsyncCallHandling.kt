/*
 * Resolves the component an open-URL request points to and opens it, or reports that none exists.
 * startExecute picks the target application, then runs a lookup inside executeAsync on the view
 * model's scope. The lookup tries, in order: the component link name directly, the embed section
 * list, a server fetch of component details, and a section with a matching name. For section URLs
 * it falls back to the first section's first component. The first match is copied into a new
 * ZCComponent and passed to the handler along with any fetched section list.
 */
package com.zoho.creator.ui.base

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import com.zoho.creator.ui.base.viewmodel.OpenUrlDefaultViewModel
import kotlinx.coroutines.launch

class OpenUrlAsyncCallHandling(internal val activity: AppCompatActivity, private val fragment: Fragment?, private val callback: Callback?,
                               internal val openUrlInfo: OpenUrlUtil.OpenUrlInfo, private val openUrlHandler: DefaultOpenUrlHandler,
                               private val currentApplication: ZCApplication?) {

    fun startExecute() {
        // Without a callback, a default view model is built from the application context, its
        // async properties are used, and loader type 999 is set.
        val viewModel = callback?.getViewModel() ?: OpenUrlDefaultViewModel(activity.applicationContext as Application)
        ZCBaseUtilKt.initViewModel(activity, fragment, viewModel, activity.window.decorView, null)
        val asyncProperties = callback?.getAsyncProperties() ?: viewModel.asyncProperties { }
        if (callback == null) {
            asyncProperties.loaderType = 999
        }
        val isOtherAppOpenUrl: Boolean
        // Example: if the current app is owner A with link x and the URL names owner A with link
        // y, isOtherAppOpenUrl becomes true and the app is built from the URL info; a null current
        // app is also built from the URL info, but it does not count as another app.
        val currentApplication = if (currentApplication == null || currentApplication.appOwner != openUrlInfo.appOwnerName ||
                currentApplication.appLinkName != openUrlInfo.appLinkName) {
            isOtherAppOpenUrl = currentApplication != null
            OpenUrlUtil.getZCApplicationFromOpenUrlInfo(openUrlInfo)
        } else {
            isOtherAppOpenUrl = false
            currentApplication
        }

        viewModel.viewModelScope.launch {
            // This is captured so the section list fetched inside the block can reach the handler;
            // it stays null when the first direct lookup succeeds.
            var otherAppSectionList: List<ZCSection>? = null
            val dataFetchedComponent = activity.executeAsync(asyncProperties) {
                // An empty link name is treated as absent, so only the section-URL default below
                // can then yield a component.
                val componentLinkName = openUrlInfo.componentLinkName?.ifEmpty { null }
                var sectionToDefaultComponent: ZCComponent? = null
                if (componentLinkName != null) {
                    val component = ZOHOCreator.getSectionListRepository().getComponentInfoUsingLinkName(currentApplication, componentLinkName)
                    if (component != null) {
                        return@executeAsync component
                    }
                }
                var componentsWithSameInstance: List<ZCComponent>?
                val fetchFromServer = (!isOtherAppOpenUrl || ZCBaseUtil.isNetworkAvailable(activity))
                var sectionList: List<ZCSection>?
                sectionList = ZOHOCreator.getSectionListRepository().getSectionListForEmbed(currentApplication, fetchFromServer)!!
                otherAppSectionList = sectionList
                if (componentLinkName != null) {
                    val sectionComponent = ZCBaseUtilKt.getComponentMatchingLinkName(sectionList, componentLinkName, true)
                    val component = sectionComponent?.component
                    if (component != null) {
                        return@executeAsync component
                    }
                    val fetchedComponent = ZOHOCreator.getComponentDetails(currentApplication, componentLinkName)
                    if (fetchedComponent != null) {
                        // A component that is missing from the section list but returned by the
                        // details fetch is added to that list, so the list handed to the handler
                        // includes it.
                        ZOHOCreator.addFetchedHiddenComponentToSection(currentApplication, sectionList, fetchedComponent)
                        return@executeAsync fetchedComponent
                    }
                    val section = ZCBaseUtilKt.findSectionUsingLinkName(sectionList, componentLinkName)
                    if (section != null) {
                        val components = section.componentsWithSameInstance
                        // A section whose link name matches yields its first component, or null if
                        // it has none; either way the search ends here.
                        return@executeAsync if (components.isNotEmpty()) components[0] else null
                    }
                }
                componentsWithSameInstance = null
                if (openUrlInfo.isSectionUrl) {
                    // This applies only to section URLs with no component link name; any other
                    // case that reaches here returns null.
                    if (componentLinkName.isNullOrEmpty() && sectionList.isNotEmpty()) {
                        componentsWithSameInstance = sectionList[0].componentsWithSameInstance
                        sectionToDefaultComponent = if (componentsWithSameInstance.isNotEmpty()) componentsWithSameInstance[0] else null
                    }
                }
                return@executeAsync sectionToDefaultComponent
            }
            if (dataFetchedComponent != null) {
                // A new component is built with the target application and the URL's query string,
                // and the titles and ID of the resolved component are copied onto it.
                val component = ZCComponent(currentApplication, dataFetchedComponent.type, dataFetchedComponent.componentName,
                        dataFetchedComponent.componentLinkName, -1, openUrlInfo.queryString)
                component.addRecordTitle = dataFetchedComponent.addRecordTitle
                component.editRecordTitle = dataFetchedComponent.editRecordTitle
                component.componentID = dataFetchedComponent.componentID
                openUrlHandler.openComponentScreen(openUrlInfo, component, otherAppSectionList)
            } else {
                openUrlHandler.handleComponentNotExistsCase()
            }
        }
    }

    /**
     * Lets the caller supply its own view model and async properties; a null from either falls
     * back to the defaults in startExecute.
     */
    interface Callback {
        fun getAsyncProperties(): AsyncProperties?
        fun getViewModel(): BaseViewModel?
    }
}
