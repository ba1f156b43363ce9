package com.bralatec.sell.sectionlist

/**
 * Callback for the initial-load dialogs; invoking it does nothing.
 */
internal object ApplicationDashboardActivityShowInitialLoadScreenDialogs : Function0<Unit> {
    override fun invoke() {
    }
}
