/*
 * Builds the title and body text for an in-app permission explanation dialog from a permission
 * code and a set of permission type names. getInitialFeatureString picks an opening sentence by
 * permissionCode. getExplanationStringForPermissions appends one phrase per recognised type, with
 * positional separators and a closing period. getExplanationString then adds a go-to-settings
 * sentence when the caller cannot continue, and that sentence takes each type's label from
 * getPermissionStringForPermission. All text is read from the activity's string resources on each
 * call.
 */
package com.zoho.creator.ui.base.permissions

import android.app.Activity
import android.content.Context

import com.zoho.creator.ui.base.R

import java.util.Locale

/**
 * customStringToAppendAtFirstWithComma is read only by getInitialFeatureString, for the camera and
 * video codes; null there falls back to a resource string.
 */
class GenericAppPermissionClientHandlerImpl(private val activity: Activity, private val permissionCode: Int, private val customStringToAppendAtFirstWithComma: String?) :
    GenericAppPermissionClientHandler {
    override fun getTitleString(): String? {
        // Only code 112 yields a title; every other code returns null, which the dialog builder
        // receives as its title.
        if(permissionCode == 112){
            return activity.resources.getString(R.string.permissions_message_allownotification_tile)
        }
        return null
    }

    override fun getMessageString(permissionListInSettings: Set<String>, canContinue: Boolean): String? {
        return getExplanationString(permissionListInSettings, canContinue)
    }

    /**
     * With an empty set, permissionCount is 0 and messageInSettings stays empty, so the result is
     * the feature sentence followed by a single space when canContinue is false.
     */
    private fun getExplanationString(permissionListInSettings: Set<String>, canContinue: Boolean): String?{
        var explanationString:String? = null
        val builder = StringBuilder()
        val permissionCount = permissionListInSettings.size
        var messageInSettings = ""
        if(permissionCount == 1){
            var permissionInSettings = getPermissionStringForPermission(activity, permissionListInSettings.iterator().next())
            messageInSettings = activity.resources.getString(R.string.permissions_gotosettings_single, permissionInSettings)
        }
        else if(permissionCount > 1){
            var index = 0

            for (permission in permissionListInSettings) {
                if(index == 0){
                    // The first label is kept and later passed as the second format argument; for
                    // {CAMERA, MICROPHONE} the resource receives the camera and microphone labels
                    // joined by a comma, then the camera label alone.
                    messageInSettings = getPermissionStringForPermission(activity, permission)
                }
                builder.append(getPermissionStringForPermission(activity, permission))
                if (index != permissionCount - 1) {
                    builder.append(", ")
                }
                index++
            }

            messageInSettings = activity.resources.getString(R.string.permissions_gotosettings_multiple, builder.toString(), messageInSettings)
        }

        explanationString = getExplanationStringForPermissions(permissionListInSettings)
        // canContinue is a non-null Boolean, so this is the not-continue case, matching the
        // go-to-settings button label chosen by the dialog.
        if(canContinue != true){
            explanationString = explanationString + " " + messageInSettings
        }

        return explanationString
    }


    private fun getExplanationStringForPermissions(permissions: Set<String>): String {
        var intermediatePermissionString: String? = null
        var baseStringToUse = getInitialFeatureString()
        val iter = permissions.iterator()
        var index = 0
        while (iter.hasNext()) {
            val permissionType = iter.next()
            // The separator depends on position in the whole set, not on how many phrases were
            // appended: index 0 gets a space, the last index gets the localized and-word, others
            // get a spaced comma. A one-element set hits the index 0 branch first, so it gets just
            // a space.
            val separator: String? = if (index == 0) {
                " "
            } else  if (index == permissions.size - 1) {
                " " + activity.resources.getString(R.string.permissions_message_and) + " "
            } else {
                " , "
            }
            // Types match ignoring case here; an unrecognised type gives null and is skipped, but
            // index still advances, so for {FOO, CAMERA} the camera phrase is preceded by the
            // and-word.
            intermediatePermissionString = if (permissionType.equals("CAMERA", ignoreCase = true))
            {
                activity.resources.getString(R.string.permissions_message_yourcamera)
            } else if (permissionType.equals("MICROPHONE", ignoreCase = true))
            {
                activity.resources.getString(R.string.permissions_message_yourmicrophone)
            } else if (permissionType.equals("LOCATION", ignoreCase = true))
            {
                activity.resources.getString(R.string.permissions_message_yourlocation)
            } else if (permissionType.equals("LOCATION_PRECISE", ignoreCase = true))
            {
                activity.resources.getString(R.string.permissions_message_yourlocation_precise)
            } else if (permissionType.equals("STORAGE", ignoreCase = true))
            {
                activity.resources.getString(R.string.permissions_message_storageaccess)
            } else if (permissionType.equals("TELEPHONE", ignoreCase = true))
            {
                activity.resources.getString(R.string.permissions_message_yourtelephone)
            } else if (permissionType.equals("CONTACTS", ignoreCase = true))
            {
                activity.resources.getString(R.string.permissions_message_yourcontacts)
            } else if (permissionType.equals("IMAGES", ignoreCase = true))
            {
                activity.resources.getString(R.string.permissions_message_imageaccess)
            } else if (permissionType.equals("VIDEOS", ignoreCase = true))
            {
                activity.resources.getString(R.string.permissions_message_videoaccess)
            } else
            {
                null
            }
            if (intermediatePermissionString != null) {
                baseStringToUse = baseStringToUse + separator + intermediatePermissionString
            }
            index++
        }
        // The period is added even when no phrase matched, giving the opening sentence plus a dot.
        baseStringToUse = "$baseStringToUse."
        return baseStringToUse
    }

    private fun getPermissionStringForPermission(context: Context, permissionString: String): String {
        val permissionStringInSettings: String
        // Unlike the explanation builder, this match is case-sensitive; any other string,
        // including a lowercase known type, comes back lowercased with the default locale. IMAGES
        // and VIDEOS share one label.
        permissionStringInSettings = when (permissionString) {
            "CAMERA" -> context.resources
                .getString(R.string.permissions_gotosettings_camera)
            "MICROPHONE" -> context.resources
                .getString(R.string.permissions_gotosettings_microphone)
            "CONTACTS" -> context.resources
                .getString(R.string.permissions_gotosettings_contacts)
            "TELEPHONE" -> context.resources
                .getString(R.string.permissions_gotosettings_telephone)
            "STORAGE" -> context.resources
                .getString(R.string.permissions_gotosettings_storage)
            "LOCATION" -> context.resources
                .getString(R.string.permissions_gotosettings_location)
            "LOCATION_PRECISE" -> context.resources
                .getString(R.string.permissions_gotosettings_location_precise)
            "IMAGES", "VIDEOS" -> context.resources
                .getString(R.string.permissions_gotosettings_photosandvideos)
            else -> permissionString.lowercase(Locale.getDefault())
        }
        return permissionStringInSettings
    }

    /**
     * Public, and the start of every body text. Codes 110, 111 and 217 also honour the custom
     * string but fall back to the video-camera resource; 103 and 108 share the storage message;
     * 112 takes no app name; any unlisted code yields an empty string, so the body then starts
     * with the first separator.
     */
    fun getInitialFeatureString(): String {
        val appName = activity.resources.getString(R.string.ui_label_appname)
        // For camera requests a given custom string replaces the default message
        val baseInitialString = when(permissionCode){
            100,
            106,
            109 ->     customStringToAppendAtFirstWithComma ?: activity.resources.getString(R.string.permissions_message_allowcamera, appName)

            110 ,
            111,
            217 ->
                customStringToAppendAtFirstWithComma ?: activity.resources.getString(R.string.permissions_message_video_allowcamera, appName)

            101 ,
            107 ->
                activity.resources.getString(R.string.permissions_message_allowaudio, appName)

            102 ->
                activity.resources.getString(R.string.permissions_message_allowlocation, appName)

            103 ->
                activity.resources.getString(R.string.permissions_message_allowstorage, appName)

            105 ->
                activity.resources.getString(R.string.permissions_message_allowcontacts, appName)

            108 ->
                activity.resources.getString(R.string.permissions_message_allowstorage, appName)

            215 ->
                activity.resources.getString(R.string.permissions_message_allowphotostorage, appName)

            216 ->
                activity.resources.getString(R.string.permissions_message_allowvideostorage, appName)

            112 ->
                activity.resources.getString(R.string.permissions_message_allownotification)

            else ->
                ""
        }

        return baseInitialString
    }
}
