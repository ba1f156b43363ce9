package com.zoho.creator.ui.form.base.android

import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerFragment

/**
 * A screen opened from a form (drafts, search conditions …): it works on the form the form
 * screen has loaded.
 */
abstract class FormSubScreenContainerFragment : ZCComponentBasedUIContainerFragment() {

    val zcForm: ZCForm?
        get() = ZCBaseUtil.getUserObject(LOADED_FORM_KEY) as? ZCForm

    override fun reloadComponent() {
    }

    companion object {
        /** User-object key under which the form screen keeps its loaded form. */
        const val LOADED_FORM_KEY = "FORM_SCREEN_LOADED_FORM"
    }
}
