/*
 * Fetches zcApp's section list with the true flag. Cancellation is rethrown so coroutine
 * cancellation propagates, and any other Throwable is swallowed.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.ZCApplication
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun setAppInfoFromSectionList(zcApp: ZCApplication) {
    try {
        ZOHOCreator.sectionListRepository.getSectionList(
            zcApp,
            true
        )
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        "Exception while fetching app info ::: ${e.message}"
    }
}
