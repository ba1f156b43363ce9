package com.zoho.creator.ui.base

import android.content.Context
import android.widget.Toast
import java.lang.ref.WeakReference

/**
 * A Toast wrapper; show(true) first cancels the toast shown last, so repeated messages replace
 * each other instead of queueing.
 */
class ZCToast private constructor(private val toast: Toast) {

    fun show() {
        show(false)
    }

    fun show(cancelPrevious: Boolean) {
        if (cancelPrevious) {
            lastShownToast?.get()?.cancel()
        }
        lastShownToast = WeakReference(toast)
        toast.show()
    }

    fun cancel() {
        toast.cancel()
    }

    companion object {
        private var lastShownToast: WeakReference<Toast>? = null

        @JvmStatic
        @JvmOverloads
        fun makeText(context: Context, text: CharSequence?, duration: Int = Toast.LENGTH_SHORT): ZCToast {
            return ZCToast(Toast.makeText(context.applicationContext, text ?: "", duration))
        }
    }
}
