package com.zoho.creator.ui.form

import com.zoho.creator.framework.model.components.form.ZCChoice

/**
 * What a field row asks of the form screen hosting it.
 */
interface ZCFormMethodsInterface {
    /** Keeps a copy of a choice field's selection while its picker is open. */
    fun setTempChoices(choices: List<ZCChoice>?)
}
