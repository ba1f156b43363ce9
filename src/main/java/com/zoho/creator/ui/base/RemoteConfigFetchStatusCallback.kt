/*
 * Told whether a remote configuration fetch succeeded or failed; neither call carries any data.
 */
package com.zoho.creator.ui.base

interface RemoteConfigFetchStatusCallback {
    fun onSuccess()
    fun onFailure()
}
