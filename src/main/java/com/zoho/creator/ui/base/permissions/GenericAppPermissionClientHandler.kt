/*
 * Supplies title and message texts for permission labels, with a flag for denial.
 */
package com.zoho.creator.ui.base.permissions

interface GenericAppPermissionClientHandler {
    fun getTitleString(): String?
    fun getMessageString(permissionSet: Set<String>, denied: Boolean): String?
}
