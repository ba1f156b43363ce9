/*
 * Tints every progress bar inside a screen's loading layout with the theme colour of the
 * component's application. customizeLoadingUIForComponent finds that layout by
 * asyncProperties.progressbarId and hands it to tintProgressBars, which walks the view tree.
 */
package com.zoho.creator.ui.base

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper

object ZCComponentUtil {

    /**
     * Gives the progress bars of the screen's loading layout the component's application theme
     * colour, unless the app keeps the default colour.
     */
    @JvmStatic
    fun customizeLoadingUIForComponent(fragmentView: View?, zcComponent: ZCComponent?, asyncProperties: AsyncProperties) {
        val context = fragmentView?.context ?: return
        val zcApp = zcComponent?.getZCApp() ?: return
        // The helper's availability is checked first, so getHelper is only called when an
        // ApplicationUIHelper is registered. Its default-colour answer skips the tint.
        if (ZCBaseDelegate.isHelperAvailable(ApplicationUIHelper::class.java) &&
                ZCBaseDelegate.getHelper(ApplicationUIHelper::class.java).isDefaultColorForProgressbar(context)) {
            return
        }
        val loadingLayout = fragmentView.findViewById<View>(asyncProperties.progressbarId) ?: return
        tintProgressBars(loadingLayout, ColorStateList.valueOf(ZCBaseUtil.getThemeColor(zcApp.themeColor, context)))
    }

    /**
     * Depth-first: a ProgressBar gets both its indeterminate and progress tint, a ViewGroup
     * recurses into each child at any depth, and any other view is left unchanged.
     */
    private fun tintProgressBars(view: View, color: ColorStateList) {
        if (view is ProgressBar) {
            view.indeterminateTintList = color
            view.progressTintList = color
        } else if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                tintProgressBars(view.getChildAt(index), color)
            }
        }
    }
}
