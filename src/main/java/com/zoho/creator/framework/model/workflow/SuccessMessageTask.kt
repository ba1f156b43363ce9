/*
 * A workflow task holding one message string; it is a separate type from ActionCancelTask.
 */
package com.zoho.creator.framework.model.workflow

class SuccessMessageTask(val message: String) : Task
