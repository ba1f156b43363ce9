package com.zoho.creator.ui.base.ar

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ar.model.ARAvailablity

object ARUtil {

    private var arAvailability = ARAvailablity.UNKNOWN

    /**
     * The device conditions AR needs: Android 7.0 or later and OpenGL ES 3.0.
     */
    fun isDeviceSupportsPrimaryARCoreCondition(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false
        }
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        return (activityManager?.deviceConfigurationInfo?.reqGlEsVersion ?: 0) >= 0x30000
    }

    fun getARAvailability(context: Context): ARAvailablity {
        if (arAvailability == ARAvailablity.UNKNOWN) {
            arAvailability = if (isDeviceSupportsPrimaryARCoreCondition(context)) ARAvailablity.SUPPORTED else ARAvailablity.NOT_SUPPORTED
        }
        return arAvailability
    }

    /**
     * Calls back with whether AR can be used on this device; when it cannot, the user is told so.
     */
    fun isDeviceSupportAR(activity: AppCompatActivity, callback: (Boolean) -> Unit) {
        val isSupported = getARAvailability(activity.applicationContext) == ARAvailablity.SUPPORTED
        if (!isSupported && !activity.isFinishing) {
            Toast.makeText(activity, R.string.ar_message_unsupported, Toast.LENGTH_LONG).show()
        }
        callback(isSupported)
    }
}
