/*
 * Treats the device as an emulator only when Build.MODEL contains one of two SDK-image model
 * strings. Any Throwable raised during the check yields false.
 */
package com.bralatec.sell.utils

import android.os.Build

object EmulatorUtils {
    fun isEmulator(): Boolean {
        try {
            return isEmulatorInternal()
        } catch (th: Throwable) {
            return false
        }
    }

    private fun isEmulatorInternal(): Boolean {
        var value = false
        val model: String = Build.MODEL
        return if (!model.contains("Android SDK built for x86") && !model.contains("Android SDK built for arm64")) {
            value
        } else true
    }

}
