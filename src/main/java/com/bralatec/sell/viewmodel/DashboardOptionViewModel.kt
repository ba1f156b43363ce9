/*
 * Loads the user's workspaces and saves one of them as the default. fetchWorkSpaceList fills
 * workSpaceList and takes the server's default as the pick only while nothing has been picked yet.
 * The screen changes the pick with setCurrentDefaultWorkSpace. setDefaultWorkSpace then sends that
 * pick to the server and reports the outcome through the change event. Until a workspace is
 * picked, a save does nothing and posts nothing.
 */
package com.bralatec.sell.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/** The default-workspace chooser: the user's workspaces, the one picked, and saving it on the server. */
class DashboardOptionViewModel(private val applicationInstance: Application) : BaseViewModel(applicationInstance) {

    private val workSpaceList = MutableLiveData<Resource<WorkSpaceInfo>>()
    private val defaultWorkSpaceChangeEvent = MutableLiveData<Resource<ZCWorkSpace>>()
    /**
     * The user's pick, which a reload of the list does not overwrite once it is set.
     */
    private var currentDefaultWorkSpace: ZCWorkSpace? = null

    fun getWorkSpaceList(): LiveData<Resource<WorkSpaceInfo>> = workSpaceList

    fun getDefaultWorkSpaceChangeLiveDataEvent(): LiveData<Resource<ZCWorkSpace>> = defaultWorkSpaceChangeEvent

    fun getCurrentDefaultWorkSpace(): ZCWorkSpace? = currentDefaultWorkSpace

    fun setCurrentDefaultWorkSpace(workSpace: ZCWorkSpace?) {
        currentDefaultWorkSpace = workSpace
    }

    fun fetchWorkSpaceList() {
        val properties = asyncProperties(this) {
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
            // Retry runs the whole fetch again, so each attempt builds fresh properties.
            retryFun = { fetchWorkSpaceList() }
        }
        viewModelScope.launch {
            val info = executeAsync(applicationInstance, properties, workSpaceList) {
                // A null answer from the repository is raised as a ZCException of type 5, so a
                // missing answer is handled as a failure and never reaches the list.
                ZOHOCreator.getWorkSpaceRepository().getWorkSpaceInfo(false)
                    ?: throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "No workspace information")
            } ?: return@launch
            // Keeps a pick the user already made, for example across a retry, instead of replacing
            // it with the server's default.
            if (currentDefaultWorkSpace == null) {
                currentDefaultWorkSpace = info.defaultWorkSpace
            }
            workSpaceList.postValue(Resource.success(info, properties))
        }
    }

    /** Saves the picked workspace as the user's default; the outcome goes to the change event. */
    fun setDefaultWorkSpace(asyncProperties: AsyncProperties) {
        // With no pick there is nothing to save, and no event is posted.
        val workSpace = currentDefaultWorkSpace ?: return
        viewModelScope.launch {
            val saved = executeAsync(applicationInstance, asyncProperties, defaultWorkSpaceChangeEvent) {
                ZOHOCreator.setDefaultWorkSpace(workSpace)
                // The block returns the workspace it saved, so the success event carries it.
                workSpace
            } ?: return@launch
            defaultWorkSpaceChangeEvent.postValue(Resource.success(saved, asyncProperties))
        }
    }
}
