/*
 * Builds alert and info tasks from lists of CharSequence, turning each item into a plain String,
 * which drops any styling.
 */
package com.zoho.creator.framework.model.workflow

object TaskFactory {

    @JvmStatic
    fun createAlertTask(messages: List<CharSequence>): AlertTask {
        return AlertTask(messages.mapTo(ArrayList()) { it.toString() })
    }

    @JvmStatic
    fun createInfoTask(messages: List<CharSequence>, headerMessage: String?): InfoTask {
        val infoTask = InfoTask(messages.map { it.toString() })
        infoTask.setHeaderMessage(headerMessage)
        return infoTask
    }
}
