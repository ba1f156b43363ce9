/*
 * Holds a value whose status is successful only without exception and with non-null value.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException

class ZCResult<T>(val value : T?, exception: ZCException?) {

    private var status = ZCStatus(exception, (exception == null && value != null))

}
