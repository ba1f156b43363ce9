package com.zoho.creator.framework.model

/**
 * The section list information of an application without the sections themselves.
 */
class AppDetailsWithoutSections(val appInfo: AppInfoInSectionList?, val appFeatures: ZCAppFeatures?) {

    /** The application id from the app info, or null without one. */
    val appId: String?
        get() = appInfo?.appDetails?.appId
}
