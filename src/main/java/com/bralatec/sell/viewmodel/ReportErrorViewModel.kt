/*
 * Gathers an error report from the user and sends it. init builds a hidden log block from the
 * exception and records the component and the application that may be shared. The screen flips the
 * two option flags, then calls submitError. That method assembles the report text, optionally
 * attaches a log file, and sends it on an IO thread. submitStatus moves from 1 to 2 or 3 through
 * the callback. init must run first; otherwise the log block stays empty and the title prints
 * "null" for the component and app names.
 */
package com.bralatec.sell.viewmodel

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bralatec.sell.MobileUtil
import com.bralatec.sell.R
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.TaskStatusCallback
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZOHOCreator
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReportErrorViewModel(applicationInstance: Application) :
    AndroidViewModel(applicationInstance) {
    // 0 = idle, 1 = in progress, 2 = success, 3 = failure
    val submitStatus = MutableLiveData(0)
    val emailAddress = MutableLiveData<String?>(null)
    private var feedbackMessage = ""
    val editAccessApplication = MutableLiveData<ZCApplication?>()
    val includeErrorLog = MutableLiveData(false)
    val allowEditAccess = MutableLiveData(false)
    val hideEditAccessField = MutableLiveData(false)
    private var zcComponent: ZCComponent? = null

    /**
     * The email is the current user's first address. An application is kept for edit access only
     * when appCategory is 1. API details come from the exception's own API first, then from the
     * passed zcapi, and otherwise are empty.
     */
    fun init(exception: ZCException, application: ZCApplication?, zcComponent: ZCComponent?, zcapi: ZCAPI?) {
        emailAddress.value = ZOHOCreator.getCurrentUser()?.emailAddresses?.get(0)
        editAccessApplication.value = application.takeIf { it?.appCategory == 1 }
        if (MobileUtil.isBookingsService()) {
            hideEditAccessField.value = true
        }
        this.zcComponent = zcComponent
        val apiDetails = exception.getZcApi()?.getZCAPIDetails(false) ?: zcapi?.getZCAPIDetails(false) ?: ""
        // The whole log block depends on getLogMessage being non-null, so without it the device,
        // API and stack details are dropped as well.
        feedbackMessage = if (exception.getLogMessage() != null) {
            "\n\n------- Log Details -------\n${exception.getLogMessage()}\n\n${MobileUtil.getAppDeviceDetails(getApplication<Application>())}\n\n$apiDetails\n\n${exception.stackTraceToString()}"
        } else ""
    }

    fun toggleAllowEditAccess() {
        // The !! cannot fail here because both flags start as false and are only ever flipped.
        allowEditAccess.value = allowEditAccess.value!!.not()
    }

    fun toggleIncludeErrorLog() {
        includeErrorLog.value = includeErrorLog.value!!.not()
    }

    fun submitError(context: Context) {
        submitStatus.value = 1
        // A report is sent only for apps that are not code-signed, or for the Bookings service.
        if (!ZOHOCreator.isCodeSignedApp() || ZOHOCreator.isBookingsService()) {
            val callback = object : TaskStatusCallback {
                override fun onSuccess() {
                    // postValue is used because the callback may run off the main thread.
                    submitStatus.postValue(2)
                }
                override fun onFailure() {
                    submitStatus.postValue(3)
                }
            }
            val uriList = ArrayList<Uri>()
            if (includeErrorLog.value!!) {
                // The attachment is added only when the flag is on and a file path exists.
                ZCAPI.getFilePathOfUserAccessedInformations()?.let {
                    uriList.add(Uri.fromFile(File(it)))
                }
            }
            var reportMessage = feedbackMessage
            if (allowEditAccess.value!!) {
                reportMessage += "\n\n Edit Access Application: ${editAccessApplication.value?.appOwner} / ${editAccessApplication.value?.appLinkName}"
                editAccessApplication.value?.let { application ->
                    if (application.appCategory == 1) {
                        // The grant runs in its own scope and is not awaited, so it may finish
                        // before or after the report is sent.
                        CoroutineScope(Dispatchers.IO).launch {
                            try {
                                ZOHOCreator.enableEditAccessToTheApplication(application.appOwner ?: "", application.appLinkName ?: "")
                            } catch (e: ZCException) {
                                // Failure to grant edit access is ignored
                            }
                        }
                    }
                }
            }

            // For example, service name "ZohoMCreator" gives "Service: AppCreator\n". Any other
            // service that is not Bookings gives "Service: \n".
            val extraInfo = "Service: ${if (ZOHOCreator.getServiceName() == "ZohoMCreator") "AppCreator"
                else if (ZOHOCreator.isBookingsService()) "Bookings"
                else ""}\n"
            // An owner app (appCategory 1) gets the "[owner] " prefix ahead of the localized error
            // text, component name and app name.
            val title = "Title: ${if (editAccessApplication.value?.appCategory == 1) "[owner] " else ""}${getApplication<Application>().resources.getString(R.string.form_feedback_erroroccurred)} - ${zcComponent?.componentName} - ${zcComponent?.zcApp?.appName}\n"
            val message = "Message: $reportMessage"

            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    try {
                        // The body is ordered as Service, Platform, Title, then Message. A
                        // ZCException is routed to onFailure, so the status becomes 3.
                        ZOHOCreator.reportError(context, extraInfo + "Platform: Android\n" + title + message, includeErrorLog.value ?: false, uriList, callback)
                    } catch (exception: ZCException) {
                        exception.printStackTrace()
                        callback.onFailure()
                    }
                }
            }
        } else {
            // Nothing is sent here, so the spinner ends as a failed send.
            submitStatus.value = 3
        }
    }
}
