package com.zoho.creator.ui.base.dynamicfeature

import android.app.Dialog
import android.view.View

/**
 * How FeatureModuleUtil shows install progress: loaderType 998 uses progressLayout and
 * errorLayout, 999 a progress dialog (kept in dialog while it is shown).
 */
class FeatureModuleInstallUIProperties(
    var loaderType: Int,
    var downloadText: String,
    var installText: String
) {
    var progressLayout: View? = null
    var errorLayout: View? = null
    var dialog: Dialog? = null
}
