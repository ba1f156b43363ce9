package com.zoho.creator.ui.form

import com.zoho.creator.framework.model.components.form.ZCField

/**
 * Outcome of the required-field check: on failure, the first field that failed and its message.
 */
class MandatoryCheckResult(val isSuccess: Boolean, val zcField: ZCField?, val errorMessage: String?)
