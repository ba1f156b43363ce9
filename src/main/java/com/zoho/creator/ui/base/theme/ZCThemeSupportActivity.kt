/*
 * Records the style passed to setTheme and keeps a matching ZCAndroidTheme. Each setTheme call
 * rebuilds a default theme, while setZCAndroidTheme(zcApp) replaces it with one built from an
 * application.
 */
package com.zoho.creator.ui.base.theme

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.model.ZCApplication

abstract class ZCThemeSupportActivity : AppCompatActivity() {

    @get:StyleRes
    var themeResourceId = 0
        private set
    var zcTheme: ZCAndroidTheme? = null
        private set

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The default theme is built after super.setTheme, so the AppThemeStyle colours come from the
     * new style.
     */
    override fun setTheme(@StyleRes resId: Int) {
        themeResourceId = resId
        super.setTheme(resId)
        this.themeResourceId = resId
        setZCAndroidTheme(this, null)
    }


    fun setZCAndroidTheme(zcApp:ZCApplication){
        setZCAndroidTheme(this,zcApp)
    }

    companion object{
        /**
         * Walks down ContextWrapper base contexts until it reaches this activity type or a
         * ZCThemeContextWrapper, then stores the new theme there. A context that is neither is
         * left untouched.
         */
        fun setZCAndroidTheme(context: Context, application: ZCApplication?){
            // This check must come before the ContextWrapper branch, since both the activity and
            // the wrapper are ContextWrappers themselves.
            if(context is ZCThemeSupportActivity){
                context.zcTheme = ZCAndroidTheme(context, application)
            }else if(context is ZCThemeContextWrapper){
                context.zcTheme = ZCAndroidTheme(context, application)
            }else if(context is ContextWrapper){
                val baseContext = context.baseContext
                setZCAndroidTheme(baseContext,application)
            }
        }
    }
}
