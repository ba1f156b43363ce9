package com.zoho.creator.ui.form

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper

class FormModuleUIHelperImpl : FormModuleUIHelper {

    /** The form screen is the form module's FormActivity, or a FormFragment hosted elsewhere. */
    override fun isFormScreen(activity: AppCompatActivity, fragment: Fragment?): Boolean {
        return activity is FormActivity || fragment is FormFragment
    }
}
