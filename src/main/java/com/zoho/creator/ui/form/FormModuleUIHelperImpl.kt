package com.zoho.creator.ui.form

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper

class FormModuleUIHelperImpl : FormModuleUIHelper {

    /** The form screen is the form module's FormActivity (named, as ZCBaseUtil.chooseActivity does). */
    override fun isFormScreen(activity: AppCompatActivity, fragment: Fragment?): Boolean {
        return activity.javaClass.name == "com.zoho.creator.ui.form.FormActivity"
    }
}
