/*
 * Blocks the calling thread with runBlocking until getComponentDetails suspends no longer, then
 * returns that component.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import kotlinx.coroutines.runBlocking

fun getComponentDetailsSync(
    zcApp: ZCApplication,
    componentLinkName: String,
): ZCComponent = runBlocking {
    ZOHOCreator.getComponentDetails(zcApp, componentLinkName)
}
