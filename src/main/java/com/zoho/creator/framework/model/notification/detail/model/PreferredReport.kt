/*
 * One report a notification may open, given by link name and display name.
 */
package com.zoho.creator.framework.model.notification.detail.model

class PreferredReport(val linkName: String, val displayName: String)
