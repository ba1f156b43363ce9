package com.zoho.creator.framework.model

/**
 * The production application a sandbox or environment copy belongs to.
 */
data class ProductionAppDetails(val appId: String, val appLinkName: String)
