/*
 * A workflow task whose only content is a message string.
 */
package com.zoho.creator.framework.model.workflow

class ActionCancelTask(val message: String) : Task
