/*
 * Holds the alert messages of a workflow task, built from one message or from a ready list.
 */
package com.zoho.creator.framework.model.workflow

import java.util.ArrayList

class AlertTask : Task {

    var messageList: MutableList<String> = ArrayList()
        private set


    constructor(message: String) {
        messageList.add(message);
    }

    constructor(messageList: MutableList<String>) {
        this.messageList = messageList
    }
}
