package com.bralatec.sell

/** Settings of a screen's system behaviour that travel with its AsyncProperties. */
class SystemProperties {
    var isOffline: Boolean = false
}

/** Keys of the extra properties an AsyncProperties carries: each makes its default value. */
object ZGGlobalProperties {
    @JvmField
    val systemPropertiesForDeepLinking: () -> SystemProperties = { SystemProperties() }
}
