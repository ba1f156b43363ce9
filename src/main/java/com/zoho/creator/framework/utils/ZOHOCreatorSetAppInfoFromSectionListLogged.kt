/*
 * Fetches zcApp's section list with the true flag. It rethrows cancellation so coroutines still
 * cancel, and logs any other Throwable's message with Log.e instead of rethrowing it.
 */
package com.zoho.creator.framework.utils

import android.util.Log
import com.zoho.creator.framework.model.ZCApplication
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun setAppInfoFromSectionListLogged(zcApp: ZCApplication) {
    try {
        ZOHOCreator.sectionListRepository.getSectionList(
            zcApp,
            true
        )
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Log.e("ZOHO Creator", "Exception while fetching app info ::: ${e.message}")
    }
}
