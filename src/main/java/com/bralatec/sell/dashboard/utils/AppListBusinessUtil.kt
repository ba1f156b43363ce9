package com.bralatec.sell.dashboard.utils

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.utils.ZOHOCreator

object AppListBusinessUtil {

    /** The workspace shows the newer UI (no "my apps"/"shared with groups" split); false without one. */
    @JvmStatic
    fun isC6UI(workSpace: ZCWorkSpace?): Boolean {
        return workSpace?.isC6WorkSpace ?: false
    }

    /**
     * The gallery applications this user started installing that are not in the list yet, each
     * marked with its installation task id so the grid shows it as installing.
     */
    @JvmStatic
    fun getGalleryApplicationList(loginName: String, applicationList: List<ZCApplication>): List<ZCApplication> {
        val helper = ZOHOCreator.getRecordDBHelper() ?: return emptyList()
        val pendingList = ArrayList<ZCApplication>()
        for (pending in helper.getPendingGalleryAppInstallationInfo(loginName)) {
            val taskId = pending["TASK_ID"] ?: continue
            val appName = pending["APP_DISP_NAME"]
            if (applicationList.any { it.appName == appName && it.installationTaskId == null }) {
                helper.removePendingGalleryAppInstallationInfo(taskId)
                continue
            }
            val zcApp = ZCApplication(loginName, appName, pending["APP_INSTALLATION_LINK_NAME"], false, null)
            zcApp.setInstallationTaskId(taskId)
            zcApp.appCategory = 1
            zcApp.appIconType = 1
            zcApp.appIconText = pending["APP_ICON_TEXT"]
            zcApp.themeColor = pending["APP_THEME_COLOR"]?.toIntOrNull() ?: 1
            pendingList.add(zcApp)
        }
        return pendingList
    }
}
