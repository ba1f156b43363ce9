package com.bralatec.sell.sectionlist

import android.content.Intent

/**
 * What a section list layout asks of the screen that hosts it.
 */
interface LayoutConstructorContainerHelper {
    /** Starts a screen for the shown application (the intent gets its session id). */
    fun startActivityForApp(intent: Intent)
}
