/*
 * Parcelable carrying a video field's recording limit, written and read back as a single int.
 */
package com.zoho.creator.ui.camera.utils

import android.os.Parcel
import android.os.Parcelable

/** What the video-record screen needs of a video field; recordDuration in seconds (0 = no limit). */
class VideoFieldProperties() : Parcelable {
    /**
     * The default 0 means VideoRecordActivity adds no duration limit; only values above 0 are
     * sent.
     */
    var recordDuration: Int = 0

    constructor(parcel: Parcel) : this() {
        recordDuration = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(recordDuration)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<VideoFieldProperties> {
        override fun createFromParcel(parcel: Parcel): VideoFieldProperties = VideoFieldProperties(parcel)
        override fun newArray(size: Int): Array<VideoFieldProperties?> = arrayOfNulls(size)
    }
}
