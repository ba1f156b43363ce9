/*
 * Parcelable carrying the recording settings to AudioRecordActivity as the
 * "AUDIO_RECORD_PROPERTIES" intent extra. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order: an int, two strings, an int, then three strings.
 */
package com.zoho.creator.ui.form.audio

import android.os.Parcel
import android.os.Parcelable

class AudioRequest() : Parcelable {

    var duration: Int = 0
    var audioTitle: String = ""
    var audioFieldId: String = ""
    var tooltipType = 0
    var tooltipMessage = ""
    var targetFilePath = ""
    var audioFileName = ""

    /**
     * Null strings read from the parcel become empty strings, so every property stays non-null.
     */
    constructor(parcel: Parcel) : this() {
        duration = parcel.readInt()
        audioTitle = parcel.readString() ?: ""
        audioFieldId = parcel.readString() ?: ""
        tooltipType = parcel.readInt()
        tooltipMessage = parcel.readString() ?: ""
        targetFilePath = parcel.readString() ?: ""
        audioFileName = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(duration)
        parcel.writeString(audioTitle)
        parcel.writeString(audioFieldId)
        parcel.writeInt(tooltipType)
        parcel.writeString(tooltipMessage)
        parcel.writeString(targetFilePath)
        parcel.writeString(audioFileName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object is named CREATOR so that Android can rebuild the request from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<AudioRequest> {
        override fun createFromParcel(parcel: Parcel): AudioRequest {
            return AudioRequest(parcel)
        }

        override fun newArray(size: Int): Array<AudioRequest?> {
            return arrayOfNulls(size)
        }
    }
}
