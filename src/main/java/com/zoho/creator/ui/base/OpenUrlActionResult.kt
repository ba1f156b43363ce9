package com.zoho.creator.ui.base

/**
 * What OpenUrlUtil.openUrl did with the urls it was given. SCHEDULED means a url was handed on to
 * be opened, not that it opened.
 */
class OpenUrlActionResult(val status: Status) {

    enum class Status {
        SCHEDULED, NOT_FOUND, URLS_EXECUTED_IN_IFRAME
    }
}
