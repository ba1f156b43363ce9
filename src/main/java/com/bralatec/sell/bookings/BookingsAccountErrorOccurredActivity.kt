/*
 * Shows a bookings error page. onCreate applies the theme, locks phones to portrait and inflates
 * the layout. showBookingsErrorPageUI then takes the exception stored under the key passed in the
 * "ExceptionToHandle" extra, removes it from the shared store and passes the error container and
 * that exception to MobileUtil.
 */
package com.bralatec.sell.bookings

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View

import com.bralatec.sell.MobileUtil
import com.bralatec.sell.R
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil

class BookingsAccountErrorOccurredActivity : ZCBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZCBaseUtil.setTheme(10,this)
        if(!ZOHOCreator.isTablet(this)){
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.bookings_appdetails_error_layout)
        showBookingsErrorPageUI()
    }

    private fun showBookingsErrorPageUI() {
        val errorlayout = findViewById<View>(R.id.bookings_error_layout_container)
        val errorKey = intent.getStringExtra("ExceptionToHandle")
        var exception: ZCException? = null
        // The stored object is used only if it is a ZCException; otherwise exception stays null
        // and the entry is not removed.
        if (errorKey != null && ZCBaseUtil.getUserObject(errorKey) is ZCException) {
            val userObject = ZCBaseUtil.getUserObject(errorKey) as ZCException
            exception = userObject
            ZCBaseUtil.removeUserObject(errorKey)
        }
        MobileUtil.updateErrorPageUIForBookings(errorlayout,this,exception)
    }

}
