/*
 * Caches the on-premise server version in the "CreatorOnPremise" preferences, together with the
 * URL it was stored for. It returns the version only when asked about that same URL.
 */
package com.bralatec.sell.utils

import android.content.Context
import com.zoho.creator.framework.api.ServerVersion
import com.zoho.creator.framework.utils.JSONParserKt

object OnPremiseUtil{

    fun storeServerVersion(context: Context, serverUrl : String, serverVersion : ServerVersion) {
        val onpremisePref = context.getSharedPreferences("CreatorOnPremise", Context.MODE_PRIVATE)
        val editor = onpremisePref.edit()
        editor.putString("Server_Version", serverVersion.version)
        editor.putString("Creator_URL", serverUrl)
        editor.apply()
    }

    fun getServerVersion(context: Context, serverUrl : String) : ServerVersion? {
        val onpremisePref = context.getSharedPreferences("CreatorOnPremise", Context.MODE_PRIVATE)

        var version = onpremisePref.getString("Server_Version", null)
        var url = onpremisePref.getString("Creator_URL", null)
        // Returns null if no version is stored or if it was stored for a different URL. Otherwise
        // the stored string is parsed back into a ServerVersion.
        if(version != null && serverUrl == url) {
            return JSONParserKt.parseOnPremiseWebBuildVersionString(version)
        }
        return null
    }

}
