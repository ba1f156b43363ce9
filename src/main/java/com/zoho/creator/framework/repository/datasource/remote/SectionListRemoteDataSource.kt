/*
 * Declares the single suspend network call that fetches an application's section list, wrapped in
 * a NetworkResponse.
 */
package com.zoho.creator.framework.repository.datasource.remote

import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.NetworkResponse

interface SectionListRemoteDataSource {
    suspend fun getSectionList(zcApp: ZCApplication): NetworkResponse<SectionListInfo>
}
