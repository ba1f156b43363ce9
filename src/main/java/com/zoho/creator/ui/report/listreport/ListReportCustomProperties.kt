/*
 * Holds three display switches for a list report screen: pull-to-refresh, scroll-to-top and footer
 * shadow. Each one is read from the report's properties when the object is created. After that,
 * the setters change only this object, so a container such as the embed builder can turn switches
 * off before the fragment uses them.
 */
package com.zoho.creator.ui.report.listreport

import com.zoho.creator.framework.model.components.report.ReportProperties

/**
 * Display switches of a list report screen; a container may change them (an embedded report has
 * no pull-to-refresh, for example).
 */
open class ListReportCustomProperties(val reportProperties: ReportProperties) {

    /**
     * Each value is looked up once, by its key, with true passed as the second argument. Later
     * changes to reportProperties do not reach these fields.
     */
    private var pullToRefreshEnabled = reportProperties.getBooleanProperty("PULL_TO_REFRESH", true)
    private var scrollToTopActionEnabled = reportProperties.getBooleanProperty("SCROLL_TO_TOP", true)
    private var footerShadowEnabled = reportProperties.getBooleanProperty("FOOTER_SHADOW", true)

    fun isPullToRefreshEnabled(): Boolean = pullToRefreshEnabled

    fun setPullToRefreshEnabled(enabled: Boolean) {
        pullToRefreshEnabled = enabled
    }

    fun isScrollToTopActionEnabled(): Boolean = scrollToTopActionEnabled

    fun setScrollToTopActionEnabled(enabled: Boolean) {
        scrollToTopActionEnabled = enabled
    }

    fun isFooterShadowEnabled(): Boolean = footerShadowEnabled

    fun setFooterShadowEnabled(enabled: Boolean) {
        footerShadowEnabled = enabled
    }
}
