/*
 * Carries a workflow task's info strings and an optional, settable header message.
 */
package com.zoho.creator.framework.model.workflow

class InfoTask(val infoValues: List<String> = ArrayList()) : Task {

    private var headerMessage: String? = null

    fun setHeaderMessage(headerMessage: String?) {
        this.headerMessage = headerMessage
    }

}
