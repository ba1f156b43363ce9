package com.zoho.creator.framework.model

/**
 * The application information that comes with its section list. layoutType is the section list
 * layout (1, 3, 5, 6 or 100); themeColor is a preset colour 1..9, 10 for bookings, 11 for a
 * custom colour config and 1000 for a portal owner's portal app.
 */
class AppInfoInSectionList(
    @JvmField val appDetails: AppDetailsInSection,
    val prodAppDetails: ProductionAppDetails?,
    val isConnectionReferenced: Boolean,
    val layoutType: Int,
    var themeColor: Int,
    val themeConfig: ZCAppThemeConfig?,
    val translation: ZCTranslation?
) {
    fun getAppDetails(): AppDetailsInSection = appDetails
}
