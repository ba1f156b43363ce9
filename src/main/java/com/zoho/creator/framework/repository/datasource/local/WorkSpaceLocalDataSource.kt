/*
 * Declares a cache for the workspace list and for each workspace's company logo file name, with
 * lookups by workspace name or for the default workspace.
 */
package com.zoho.creator.framework.repository.datasource.local

import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.WorkSpacePair
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.utils.NetworkResponse

interface WorkSpaceLocalDataSource {

    fun isWorkSpaceListAvailableInCache(): Boolean

    /**
     * Returns whether the network response was stored.
     */
    fun saveWorkSpaceInfo(networkResInfo: NetworkResponse<WorkSpaceInfo>): Boolean

    fun getWorkSpaceInfo(): WorkSpaceInfo?

    fun getCompanyLogoFileName(workSpaceId: String): String?

    fun saveCompanyLogoFileName(workSpaceId: String, postFix: String)

    fun getWorkSpaceInfoForFetchingCompanyLogo(): List<WorkSpacePair>?

    fun getWorkSpaceUsingName(workSpaceName: String?): ZCWorkSpace?

    fun getDefaultWorkSpace(): ZCWorkSpace?

    fun getWorkSpaceId(workSpaceName: String?): String?
}
