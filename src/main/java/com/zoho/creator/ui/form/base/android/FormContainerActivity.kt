package com.zoho.creator.ui.form.base.android

import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerActivity

/**
 * Base of the form module's own screens: one form component (its session in the intent), whose
 * application gives the theme.
 */
abstract class FormContainerActivity : ZCComponentBasedUIContainerActivity() {

    abstract override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean)
}
