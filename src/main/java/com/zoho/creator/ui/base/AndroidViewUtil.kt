package com.zoho.creator.ui.base

import android.view.View
import android.view.ViewGroup

object AndroidViewUtil {

    /** The same padding in dp on the left and right, and on the top and bottom. */
    @JvmStatic
    fun setPaddingInDp(view: View, horizontalDp: Int, verticalDp: Int) {
        val horizontal = ZCBaseUtil.dp2px(horizontalDp, view.context)
        val vertical = ZCBaseUtil.dp2px(verticalDp, view.context)
        view.setPaddingRelative(horizontal, vertical, horizontal, vertical)
    }

    /** Enables or disables the view and its children; a disabled view is drawn faded. */
    @JvmStatic
    fun setEnabledPropertyForView(view: View?, isEnabled: Boolean) {
        view ?: return
        view.isEnabled = isEnabled
        view.alpha = if (isEnabled) 1f else 0.4f
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                view.getChildAt(index).isEnabled = isEnabled
            }
        }
    }
}
