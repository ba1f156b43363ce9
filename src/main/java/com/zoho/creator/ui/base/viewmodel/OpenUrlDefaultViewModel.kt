package com.zoho.creator.ui.base.viewmodel

import android.app.Application

/**
 * Used by OpenUrlAsyncCallHandling when the caller brings no view model of its own.
 */
class OpenUrlDefaultViewModel(application: Application) : BaseViewModel(application)
