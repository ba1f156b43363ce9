/*
 * Says whether the given activity and optional fragment show a form screen.
 */
package com.zoho.creator.ui.base.interfaces

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

interface FormModuleUIHelper {
    fun isFormScreen(activity: AppCompatActivity, fragment: Fragment?): Boolean
}
