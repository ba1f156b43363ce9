package com.zoho.creator.framework.model

/**
 * A parsed section list: the application information, its features and its sections. Any part
 * may be missing when the response lacked it.
 */
class SectionListInfo(appInfo: AppInfoInSectionList?, appFeatures: ZCAppFeatures?, val sectionList: List<ZCSection>?) {

    val appInfoWithoutSections: AppDetailsWithoutSections? =
        if (appInfo != null || appFeatures != null) AppDetailsWithoutSections(appInfo, appFeatures) else null
}
