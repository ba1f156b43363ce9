/*
 * Carries an image field's camera settings between screens as a Parcelable. The parcel constructor
 * reads values in exactly the order writeToParcel writes them: two strings, then six ints, with
 * booleans stored as 1 or 0. A new property must be added at the same position in both methods.
 */
package com.zoho.creator.ui.camera.utils

import android.os.Parcel
import android.os.Parcelable

/** What the camera screen needs of an image field (extra "CameraFieldProperty"). */
class ImageFieldProperties() : Parcelable {
    var fieldId: String = ""
    var compDisplayName: String = ""
    var isOnLoadCall: Boolean = false
    /** 0 = back lens, 1 = front lens. */
    var defaultCamera: Int = 0
    var isTimerEnabled: Boolean = false
    /** Self-timer length in seconds. */
    var timerDuration: Int = 0
    var isCameraSwitchEnabled: Boolean = true
    var isImageFromGalleryEnabled: Boolean = true

    constructor(parcel: Parcel) : this() {
        // A null string in the parcel becomes "".
        fieldId = parcel.readString() ?: ""
        compDisplayName = parcel.readString() ?: ""
        // Only 1 means true; any other int reads as false.
        isOnLoadCall = parcel.readInt() == 1
        defaultCamera = parcel.readInt()
        isTimerEnabled = parcel.readInt() == 1
        timerDuration = parcel.readInt()
        isCameraSwitchEnabled = parcel.readInt() == 1
        isImageFromGalleryEnabled = parcel.readInt() == 1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fieldId)
        parcel.writeString(compDisplayName)
        parcel.writeInt(if (isOnLoadCall) 1 else 0)
        parcel.writeInt(defaultCamera)
        parcel.writeInt(if (isTimerEnabled) 1 else 0)
        parcel.writeInt(timerDuration)
        parcel.writeInt(if (isCameraSwitchEnabled) 1 else 0)
        parcel.writeInt(if (isImageFromGalleryEnabled) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ImageFieldProperties> {
        override fun createFromParcel(parcel: Parcel): ImageFieldProperties = ImageFieldProperties(parcel)
        /**
         * Fills the array with nulls, as Parcelable.Creator expects.
         */
        override fun newArray(size: Int): Array<ImageFieldProperties?> = arrayOfNulls(size)
    }
}
