/*
 * Writes a ZCAPI into an Android Parcel, reads it back through CREATOR, and checks the support
 * text built from the copy. That shows each field survives in its own slot, including nulls.
 */
package com.zoho.creator.framework.utils

import android.os.Parcel
import com.zoho.creator.framework.model.components.ZCComponentType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZCAPITest {

    /**
     * setDataPosition(0) rewinds to the start so createFromParcel reads from the first written
     * value. recycle sits in finally so the parcel goes back to the pool even if reading throws.
     */
    private fun roundTrip(api: ZCAPI): ZCAPI {
        val parcel = Parcel.obtain()
        try {
            api.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return ZCAPI.CREATOR.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun parcelKeepsEveryFieldInPlace() {
        val api = ZCAPI("Fetch", "app", "owner", ZCComponentType.MAP, "map1", "extra")
        // The full text has a header line and then one labelled line per field in a fixed order.
        // The extra information goes on the line after its label.
        assertEquals("-----SUPPORT INFORMATION-----\nAPI: Fetch\nAPP LINK NAME: app\nAPP OWNER: owner\n" +
                "COMPONENT TYPE: MAP\nCOMPONENT LINK NAME: map1\nEXTRA INFORMATION:\nextra",
            roundTrip(api).getZCAPIDetails(false))
    }

    @Test
    fun missingTypeComesBackAsUnknownAndOtherNullsStayOut() {
        // A null component type comes back as UNKNOWN. A null API still prints "API: null", but
        // the null app name, owner and extra lines are left out. Passing true gives only the
        // component link name, with a title-case label.
        val copy = roundTrip(ZCAPI(null, null, null, null, "c", null))
        assertEquals("-----SUPPORT INFORMATION-----\nAPI: null\nCOMPONENT TYPE: UNKNOWN\nCOMPONENT LINK NAME: c\n",
            copy.getZCAPIDetails(false))
        assertEquals("Component Link Name: c\n", copy.getZCAPIDetails(true))
    }
}
