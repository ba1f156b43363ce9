/*
 * Room type converters in matching pairs; each one passes null through as null.
 */
package com.bralatec.sell.localstorage.impl.db.utils.converters

import androidx.room.TypeConverter
import com.zoho.creator.framework.model.ZCEnvironment
import java.util.Date
import java.util.Locale

/**
 * Environments are stored as their lower-case names ("production"), dates as epoch milliseconds.
 */
class CommonConverters {

    @TypeConverter
    fun zcEnvironmentToString(environment: ZCEnvironment?): String? {
        // Locale.ENGLISH keeps the case mapping the same on every device locale.
        return environment?.name?.lowercase(Locale.ENGLISH)
    }

    @TypeConverter
    fun stringToZCEnvironment(value: String?): ZCEnvironment? {
        // valueOf throws IllegalArgumentException when the upper-cased text names no constant.
        return value?.let { ZCEnvironment.valueOf(it.uppercase(Locale.ENGLISH)) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }
}
