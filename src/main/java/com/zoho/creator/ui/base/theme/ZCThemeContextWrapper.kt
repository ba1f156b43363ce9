/*
 * Wraps a context with an Android style and carries a ZCAndroidTheme beside it. wrapContext takes
 * the style from an underlying ZCThemeSupportActivity when one is found. It either builds the
 * theme from the given application or leaves it null for onApplyThemeResource to fill with a
 * default.
 */
package com.zoho.creator.ui.base.theme

import android.content.Context
import android.content.res.Resources
import androidx.appcompat.view.ContextThemeWrapper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.unwrapContextForActivity

open class ZCThemeContextWrapper : ContextThemeWrapper {


    var zcTheme: ZCAndroidTheme? = null

    constructor(base: Context, themeResId: Int) : super(base, themeResId)

    constructor(base: Context, zcTheme: ZCAndroidTheme, themeResId: Int) : this(base, themeResId) {
        this.zcTheme = zcTheme
    }

    /**
     * When a non-zero style is applied and no theme was passed in, a default theme with no
     * application is built for this wrapper. A theme given to the constructor is never replaced
     * here.
     */
    override fun onApplyThemeResource(theme: Resources.Theme?, resid: Int, first: Boolean) {
        super.onApplyThemeResource(theme, resid, first)
        if (this.zcTheme == null && themeResId != 0) {
            ZCThemeSupportActivity.setZCAndroidTheme(this,null)
        }
    }


    companion object{
        public fun wrapContext(wrapContext: Context, application: ZCApplication?): Context{
            val zcTheme = ZCAndroidTheme(wrapContext, application)
            val findThemeResId = findThemeResId(wrapContext)
            return ZCThemeContextWrapper(wrapContext, zcTheme, findThemeResId)
        }

        public fun wrapContext(wrapContext: Context): Context{
           return ZCThemeContextWrapper(wrapContext, findThemeResId(wrapContext))
        }


        /**
         * Reuses the style the activity last passed to setTheme, otherwise falls back to
         * ZohoCreatorNewTheme.
         */
        private fun findThemeResId(context: Context): Int{
            val unwrapContextForActivity = unwrapContextForActivity(context)
            val themeResourceId = if(unwrapContextForActivity is ZCThemeSupportActivity){
                unwrapContextForActivity.themeResourceId
            }else{
                R.style.ZohoCreatorNewTheme
            }
            return themeResourceId
        }

    }
}
