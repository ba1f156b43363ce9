package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException

/**
 * Outcome of a call: success flag plus the exception of a failure.
 */
class ZCStatus(val exception: ZCException?, val isSuccess: Boolean)
