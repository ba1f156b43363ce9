package com.zoho.creator.framework.repository.datasource.local

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.utils.NetworkResponse

/**
 * Cache of application lists per workspace, plus single applications by link name.
 */
interface ZCAppListLocalDataSource {

    /**
     * Stores the list under the given workspace, so getAppListInfo must be asked with the same
     * workspace.
     */
    fun saveApplicationList(zcWorkSpace: ZCWorkSpace, zcAppListInfo: NetworkResponse<AppListInfo>)

    /**
     *
     * this returns the appList Info for given workspace data
     */
    @Throws(ZCException::class)
    fun getAppListInfo(zcWorkSpace: ZCWorkSpace?): AppListInfo?

    /**
     *
     * this returns ZCApplication from ZCApp Cache for given appLinkName
     */
    fun getApplication(appLinkName: String?): ZCApplication?

    /**
     *
     * this returns ZCApplication from ZCApp Cache for given appLinkName and workspace name.
     *
     * @param appLinkName - linkName of the application
     * @param workSpaceName - workspace name of the application
     */
    fun getApplication(appLinkName: String?, workSpaceName: String?): ZCApplication?

    fun isAppListAvailableInCache(zcWorkSpace: ZCWorkSpace?): Boolean

    /**
     * add or replace ZCApplication to ZCAppCache for given credentials
     * @param zcApplication - ZCApplication
     * @param expiryTime - time after which cache entry should be removed.
     * expiryTime should be 0 if time is not specified
     * */
    fun saveApplication(zcApplication: ZCApplication?, expiryTime: Long): Boolean
}
