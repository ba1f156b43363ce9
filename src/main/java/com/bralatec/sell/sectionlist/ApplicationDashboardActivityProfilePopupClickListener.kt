/*
 * Keeps one relative layout and three linear layouts from construction, and on each click passes
 * them with the clicked view to the static onLayoutClicked on ApplicationDashboardActivityKt.
 */
package com.bralatec.sell.sectionlist

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

// Forwards the click to the activity together with the captured layouts
class ApplicationDashboardActivityProfilePopupClickListener(
    val activity: ApplicationDashboardActivityKt,
    val relativeLayout: RelativeLayout,
    val firstLinearLayout: LinearLayout,
    val secondLinearLayout: LinearLayout,
    val thirdLinearLayout: LinearLayout
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The layouts are fixed when the listener is built, so every click passes the same layouts
        // together with whichever view was clicked.
        ApplicationDashboardActivityKt.onLayoutClicked(activity, relativeLayout, firstLinearLayout, secondLinearLayout, thirdLinearLayout, view)
    }
}
