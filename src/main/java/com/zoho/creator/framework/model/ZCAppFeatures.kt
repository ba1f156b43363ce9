package com.zoho.creator.framework.model

/**
 * Features the server enables for an application.
 */
data class ZCAppFeatures(var isOfflineSupported: Boolean)
