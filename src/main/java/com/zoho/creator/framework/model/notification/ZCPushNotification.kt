/*
 * Makes a push message Parcelable. Title and message go through TextUtils, rfId and category go as
 * strings, and the optional full notification is nested as its own parcelable.
 */
package com.zoho.creator.framework.model.notification

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/**
 * A received push message. notification is set when the payload carried the full notification.
 */
class ZCPushNotification(
    val title: CharSequence?,
    val message: CharSequence?,
    val rfId: String,
    val category: ZCNotificationCategory,
    val notification: ZCNotification?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        TextUtils.writeToParcel(title, dest, flags)
        TextUtils.writeToParcel(message, dest, flags)
        dest.writeString(rfId)
        dest.writeString(category.name)
        // writeParcelable records a null when no full notification came, and readParcelable then
        // gives null back.
        dest.writeParcelable(notification, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ZCPushNotification> {
            override fun createFromParcel(source: Parcel): ZCPushNotification {
                // Reads the fields in write order. The category name goes through valueOf, which
                // throws for an unknown name, while a missing rfId becomes "".
                return ZCPushNotification(
                    TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source),
                    TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source),
                    source.readString() ?: "",
                    ZCNotificationCategory.valueOf(source.readString()!!),
                    source.readParcelable(ZCNotification::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<ZCPushNotification?> = arrayOfNulls(size)
        }
    }
}
