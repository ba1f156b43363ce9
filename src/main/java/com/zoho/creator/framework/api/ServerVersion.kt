package com.zoho.creator.framework.api

/**
 * Build version of an on-premise server, e.g. "5.2.1". Versions compare part by part as numbers;
 * a non-numeric part counts as 0.
 */
class ServerVersion(val version: String) : Comparable<ServerVersion> {

    val versionParts: List<Int> = version.trim().split(".").map { it.trim().toIntOrNull() ?: 0 }

    override fun compareTo(other: ServerVersion): Int {
        val size = maxOf(versionParts.size, other.versionParts.size)
        for (i in 0 until size) {
            val diff = versionParts.getOrElse(i) { 0 } - other.versionParts.getOrElse(i) { 0 }
            if (diff != 0) return diff
        }
        return 0
    }

    fun isAtLeast(otherVersion: String): Boolean = this >= ServerVersion(otherVersion)

    override fun equals(other: Any?): Boolean = other is ServerVersion && compareTo(other) == 0

    override fun hashCode(): Int = versionParts.dropLastWhile { it == 0 }.hashCode()

    override fun toString(): String = version
}
