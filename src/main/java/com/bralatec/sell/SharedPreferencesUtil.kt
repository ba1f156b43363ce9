package com.bralatec.sell

import android.content.Context
import android.content.SharedPreferences

/**
 * Utility class provided for fetching SharedPreference object
 */
object SharedPreferencesUtil {
    private var userZuid:String? = null
    private val USER_PREF_LIST = arrayListOf("LoginPreferences",
            "FileDownloadService",
            "TranslationPrefs",
            "Translation")
    /**
     * Taken once, when this object is first used, from the application delegate.
     */
    private val context: Context = ZCreatorApplication.delegate

    /**
     * True only when userZuid is set and the name is in USER_PREF_LIST.
     */
    private fun isUserBasedSharedPreference(prefName: String):Boolean{
        userZuid.let {
            if (it != null){
                return USER_PREF_LIST.contains(prefName)
            }
            return false
        }
    }

    /**
     * Method used to get shared preference object based on name which is provided
     * @param sharedPrefName: Shared preference name for which object needs to be fetched
     * @return SharedPreferences: Shared preference object for the name provided
     */
    fun getSharedPreferencesObj(sharedPrefName: String): SharedPreferences {
        // Per-user names get a "__" and zuid suffix, e.g. "LoginPreferences" with zuid 123 becomes
        // file "LoginPreferences__123"; any other name is used as is.
        val prefFileName = if (isUserBasedSharedPreference(sharedPrefName)) {
            "${sharedPrefName}__${userZuid}"
        } else{
            sharedPrefName
        }
        return context.getSharedPreferences(prefFileName,
                Context.MODE_PRIVATE)
    }
}
