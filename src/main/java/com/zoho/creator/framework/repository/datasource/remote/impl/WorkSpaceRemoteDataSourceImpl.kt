/*
 * Fetches the workspace list from the V2 workspace URL with the GET helper and parses it into
 * WorkSpaceInfo. A zero-length body is rejected with a ZCException before parsing. That and any
 * other ZCException come back as a failure response carrying the start time, while success also
 * carries the raw response.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.repository.datasource.remote.WorkSpaceRemoteDataSource
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.ZCURLNew
import com.zoho.creator.framework.utils.ZOHOCreator

class WorkSpaceRemoteDataSourceImpl : WorkSpaceRemoteDataSource {
    override suspend fun getWorkSpaceInfo(): NetworkResponse<WorkSpaceInfo> {
        val zcURL = ZCURLNew.getWorkSpaceListURLV2()
        val startTime = System.currentTimeMillis()
        try {
            // The helper's result is cast to String, and an empty second argument is passed to it.
            val workSpaceResponse = NetworkUtil.postURLUsingGETMethod(zcURL, "") as String
            var workSpaceInfo: WorkSpaceInfo?
            if (workSpaceResponse.isEmpty()) {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2,
                    "Response is empty"
                )
            }
            workSpaceInfo =
                JSONParserNew.parseWorkSpaceListV2(workSpaceResponse)
            return NetworkResponse.success(workSpaceInfo, workSpaceResponse, startTime)
        } catch (zcException: ZCException) {
            return NetworkResponse.failure(zcException, startTime)
        }
    }
}
