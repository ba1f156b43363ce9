package com.zoho.creator.ui.base

interface CustomActivityCallbackListener {
    /** Returns true when the back press was consumed. */
    fun onBackPressed(): Boolean
}
