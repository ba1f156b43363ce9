package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Intent
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.interfaces.UIProjectHelper

/**
 * The feedback form FormActivity shows with IS_FEEDBACK_FORM: one required message, starting
 * with the app project's details for feedback (the error's FEEDBACK_FORM_MESSAGE_TO_APPEND, app
 * and device), sent with TITLE as subject. It is built here, not fetched, and is sent through
 * the device's share sheet.
 */
object FeedbackFormBuilder {

    private const val MESSAGE_FIELD = "Feedback_Message"

    @JvmStatic
    fun buildFeedbackForm(activity: Activity): ZCForm {
        val messageText = ZCBaseDelegate.getHelper(UIProjectHelper::class.java).getAppDetailsForFeedbackForm(activity)
        val message = ZCField(MESSAGE_FIELD, ZCFieldType.MULTI_LINE, activity.getString(R.string.feedback_label_title))
        message.recordValue = ZCRecordValue(message, messageText)
        message.isRequired = true
        val section = ZCField("Feedback_Section", ZCFieldType.SECTION, "")
        section.sectionFieldsObject = listOf(message)
        val form = ZCForm("", "", activity.getString(R.string.feedback_label_title), "feedback", -1, false, false, "", "",
            false, "", "", false, "", false)
        form.addFields(listOf(section, message))
        form.setContainerFields(listOf(section))
        return form
    }

    @JvmStatic
    fun sendFeedback(activity: Activity, form: ZCForm) {
        val message = form.getZCFieldByLinkName(MESSAGE_FIELD)?.recordValue?.value ?: ""
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.intent.getStringExtra("TITLE") ?: activity.getString(R.string.feedback_label_title))
        intent.putExtra(Intent.EXTRA_TEXT, message)
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.feedback_label_title)))
    }
}
