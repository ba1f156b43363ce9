/*
 * Makes a notification Parcelable so it can pass between Android components. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, or every field after a
 * mismatch is read wrongly.
 */
package com.zoho.creator.framework.model.notification

import android.os.Parcel
import android.os.Parcelable
import android.text.Spanned
import android.text.TextUtils
import com.zoho.creator.framework.model.ZCEnvironment

/**
 * One entry of the notification list. rfId identifies it on the server; receivedTime is in
 * milliseconds, -1 when unknown; an actionType of 0 means there is nothing to open.
 */
class ZCNotification(
    val title: Spanned?,
    val message: Spanned?,
    val rfId: String,
    val category: ZCNotificationCategory,
    val receivedTime: Long,
    val actionType: Int,
    var isRead: Boolean,
    val environment: ZCEnvironment,
    val notifiedBy: Long?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        TextUtils.writeToParcel(title, dest, flags)
        TextUtils.writeToParcel(message, dest, flags)
        dest.writeString(rfId)
        dest.writeString(category.name)
        dest.writeLong(receivedTime)
        dest.writeInt(actionType)
        // The boolean is written as an int, 1 for true, and is read back by comparing with 1.
        dest.writeInt(if (isRead) 1 else 0)
        // Category and environment travel by name and come back through valueOf, which throws if
        // the name matches no constant.
        dest.writeString(environment.name)
        // writeValue keeps a null notifiedBy distinct from a number, so readValue returns either
        // null or a Long.
        dest.writeValue(notifiedBy)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ZCNotification> {
            override fun createFromParcel(source: Parcel): ZCNotification {
                // Reads the fields in exactly the order they were written; a null rfId becomes "".
                return ZCNotification(
                    readSpanned(source),
                    readSpanned(source),
                    source.readString() ?: "",
                    ZCNotificationCategory.valueOf(source.readString()!!),
                    source.readLong(),
                    source.readInt(),
                    source.readInt() == 1,
                    ZCEnvironment.valueOf(source.readString()!!),
                    source.readValue(Long::class.java.classLoader) as Long?
                )
            }

            override fun newArray(size: Int): Array<ZCNotification?> = arrayOfNulls(size)
        }

        // A Spanned is written with its spans and read back as a SpannedString.
        private fun readSpanned(source: Parcel): Spanned? {
            return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source) as Spanned?
        }
    }
}
