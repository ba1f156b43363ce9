/*
 * Holds the feedback form so it survives a recreated screen, and submits the form off the main
 * thread. init must run first: it reads the screen's intent once and sets the field flags for one
 * of three cases, which are sign-in error, no signed-in user, and signed-in user. sendFeedback
 * builds the message text from the fields and optional logs, starts the edit-access grant on its
 * own, and posts the outcome to submitStatus. appList loads the user's applications only when the
 * view first reads it.
 */
package com.bralatec.sell.feedback

import android.app.Activity
import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bralatec.sell.MobileUtil
import com.bralatec.sell.R
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.TaskStatusCallback
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZOHOCreator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * State of the feedback screen. The sender is a signed-in user's address or anonymous; after a
 * sign-in error there is no user, so an address is typed instead and the title is fixed. Anonymous
 * feedback carries neither the error log nor edit access.
 * submitStatus: 0 idle, 1 submitting, 2 submitted, 3 failed.
 */
class FeedbackViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Plain fields that the view writes as the user types; only sendFeedback and getSenderAddress
     * read them.
     */
    var title: String? = ""
    var message: String? = ""
    var email: String? = ""
    var allowEditAccess = false

    val sendFrom = MutableLiveData<String>()
    val hideSendFromLayout = MutableLiveData(false)
    val showEmailField = MutableLiveData(false)
    val includeErrorLog = MutableLiveData(false)
    val hideEditAccessField = MutableLiveData(false)
    val hideErrorLogsField = MutableLiveData(false)
    val disableTitleField = MutableLiveData(false)
    val editAccessApplication = MutableLiveData<ZCApplication?>()
    /**
     * Starts at 0, is set to 1 synchronously by sendFeedback, then becomes 2 or 3 through
     * postValue from the submit callback.
     */
    val submitStatus = MutableLiveData(0)

    /** The user's own applications, for edit access; null when they could not be loaded. Loaded on first use. */
    val appList: MutableLiveData<List<ZCApplication>?> by lazy {
        // Reading appList for the first time starts the load; later reads return the same LiveData
        // without fetching again.
        MutableLiveData<List<ZCApplication>?>().also { fetchApplicationList(it) }
    }

    private var isInitialized = false
    private var isSignInError = false
    private var isAnonymous = false
    private var logsToAppend: String? = null

    /** Reads the screen's extras once; later calls (a recreated view) keep the state. */
    fun init(activity: Activity) {
        if (isInitialized) {
            return
        }
        isInitialized = true
        val intent = activity.intent
        // A missing intent counts as no sign-in error.
        isSignInError = intent?.getBooleanExtra("IS_ERROR_OCCURRED_DURING_LOGIN", false) ?: false
        logsToAppend = intent?.getStringExtra("LOGS_TO_APPEND_DURING_SUBMIT")
        // A given title fills the field and locks it.
        intent?.getStringExtra("TITLE")?.let {
            title = it
            disableTitleField.value = true
        }
        // Addresses are not read after a sign-in error, because there is no user to read them
        // from.
        val emails = if (isSignInError) null else ZOHOCreator.getCurrentUser()?.getEmailAddresses()
        // For a sign-in error the sender is left non-anonymous with an empty sendFrom, so
        // getSenderAddress uses the typed email instead.
        if (isSignInError) {
            hideSendFromLayout.value = true
            showEmailField.value = true
            hideEditAccessField.value = true
            sendFrom.value = ""
        } else if (emails.isNullOrEmpty()) {
            // No signed-in user: only anonymous feedback is possible.
            hideSendFromLayout.value = true
            hideEditAccessField.value = true
            hideErrorLogsField.value = true
            setSendFrom(true, activity.getString(R.string.feedback_label_anonymous))
        } else {
            // Even for a signed-in user, the bookings service hides edit access.
            if (MobileUtil.isBookingsService()) {
                hideEditAccessField.value = true
            }
            // The first address is the default sender until setSendFrom is called again.
            setSendFrom(false, emails[0])
        }
    }

    fun isSignInError() = isSignInError

    fun isAnonymous() = isAnonymous

    /** The typed address of a sign-in error report: name@domain.tld, no spaces. */
    fun isValidEmail(): Boolean {
        // A null address is invalid. Leading and trailing spaces are trimmed before matching, just
        // as getSenderAddress trims before sending.
        val address = email?.trim() ?: return false
        return EMAIL_PATTERN.matches(address)
    }

    fun setSendFrom(isAnonymous: Boolean, sender: String) {
        this.isAnonymous = isAnonymous
        sendFrom.value = sender
    }

    fun toggleIncludeErrorLog() {
        // A null value counts as off, so the first toggle turns the log on.
        includeErrorLog.value = includeErrorLog.value != true
    }

    /** The address the feedback is sent from, or null when anonymous. */
    fun getSenderAddress(): String? = when {
        // The order matters: anonymous wins over everything, and a sign-in error uses the typed
        // field rather than sendFrom.
        isAnonymous -> null
        isSignInError -> email?.trim()
        else -> sendFrom.value
    }

    fun sendFeedback(activity: Activity) {
        submitStatus.value = 1
        // Anonymous feedback never carries the error log or edit access, whatever the switches
        // say.
        val withLog = !isAnonymous && includeErrorLog.value == true
        val application = if (!isAnonymous && allowEditAccess) editAccessApplication.value else null
        val builder = StringBuilder()
        // Body order is: title and message, then the appended logs, then device details when the
        // log is included, then the edit-access line.
        builder.append("Title: ").append(title ?: "").append("\nMessage: ").append(message ?: "")
        if (!logsToAppend.isNullOrEmpty()) {
            builder.append("\n\n").append(logsToAppend)
        }
        if (withLog) {
            builder.append("\n\n").append(MobileUtil.getAppDeviceDetails(activity.applicationContext))
        }
        if (application != null) {
            builder.append("\n\n Edit Access Application: ${application.appOwner} / ${application.appLinkName}")
            // The grant runs separately from the submission, and its failure is not reported to
            // submitStatus.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    ZOHOCreator.enableEditAccessToTheApplication(application.appOwner ?: "", application.appLinkName ?: "")
                } catch (e: ZCException) {
                    // The feedback is sent even when edit access could not be granted.
                }
            }
        }
        // Called possibly off the main thread, so both outcomes use postValue.
        val callback = object : TaskStatusCallback {
            override fun onSuccess() {
                submitStatus.postValue(2)
            }

            override fun onFailure() {
                submitStatus.postValue(3)
            }
        }
        val context = activity.applicationContext
        // Sender and anonymity are read now, so edits made while the submit is running do not
        // change what is sent.
        val sender = getSenderAddress()
        val anonymous = isAnonymous
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val attachments = ArrayList<Uri>()
                // The accessed-information file is attached only with the log and only when a path
                // exists.
                if (withLog) {
                    ZCAPI.getFilePathOfUserAccessedInformations()?.let { attachments.add(Uri.fromFile(File(it))) }
                }
                ZOHOCreator.submitFeedback(context, builder.toString(), sender, anonymous, withLog, attachments, callback)
            }
        }
    }

    private fun fetchApplicationList(liveData: MutableLiveData<List<ZCApplication>?>) {
        // The result is set back on the main thread. A ZCException yields null, which the view
        // sees as a failed load, not an empty list.
        viewModelScope.launch {
            val apps = withContext(Dispatchers.IO) {
                try {
                    // Only applications with appCategory 1 are offered for edit access.
                    ZOHOCreator.getApplicationList(null, false).filter { it.appCategory == 1 }
                } catch (e: ZCException) {
                    null
                }
            }
            liveData.value = apps
        }
    }

    companion object {
        /**
         * The pattern requires a local part, "@", one or more domain labels, and a final label of
         * at least two letters, with no spaces anywhere; a final label of one letter fails.
         */
        private val EMAIL_PATTERN = Regex("^[A-Za-z0-9._%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$")
    }
}
