/*
 * Told once a task completes or fails; neither call carries a result.
 */
package com.zoho.creator.ui.base

interface TaskListener {
    fun onTaskCompleted()
    fun onTaskFailed()
}
