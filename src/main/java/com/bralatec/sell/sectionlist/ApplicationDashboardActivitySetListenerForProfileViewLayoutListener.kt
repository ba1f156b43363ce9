/*
 * Waits for the profile layout to change layout, then asks the activity to animate it, using the
 * widths of both layouts measured at that moment.
 */
package com.bralatec.sell.sectionlist

import android.view.View
import android.widget.LinearLayout

class ApplicationDashboardActivitySetListenerForProfileViewLayoutListener internal constructor(
    internal val profileView: LinearLayout,
    internal val activity: ApplicationDashboardActivityKt,
    internal val profileImageViewLayout: LinearLayout
) : View.OnLayoutChangeListener {

    // Runs once: starts the profile animation after the first layout pass
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // The listener removes itself first, so later layout passes do not start the animation
        // again.
        profileView.removeOnLayoutChangeListener(this)
        // The widths are read after layout, so they are the measured sizes and not the zero a view
        // reports before its first layout pass.
        activity.startProfileLayoutAnimate(profileView, profileImageViewLayout, profileView.width, profileImageViewLayout.width)
    }
}
