@file:JvmName("ZCBaseUtilExtensions")

package com.zoho.creator.ui.base

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.Spanned
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.network.CustomSocketFactory
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection

/**
 * Kotlin helpers of the UI modules (Java reaches them through INSTANCE): the default screen
 * handling of async calls, dark-mode aware colours and drawables, menu icon views and lookups in
 * section lists.
 */
object ZCBaseUtilKt {

    // Async call states on screen

    /**
     * Shows the state of an async call on the screen: LOADING shows the loader its properties ask
     * for, SUCCESS hides it, ERROR hides it and shows the error (reload page or alert). The callback
     * is told afterwards.
     */
    fun doDefaultScreenHandlingForResource(activity: Activity?, fragment: Fragment?, view: View?, resource: Resource<*>?,
                                           callback: ZCCommonCoroutineCallbackHandling? = null) {
        val asyncProperties = resource?.asyncProperties ?: return
        if (fragment != null && !fragment.isAdded) {
            return
        }
        val screen = activity ?: asyncProperties.activity ?: fragment?.activity
        when (resource.status) {
            ResourceStatus.LOADING -> {
                ZCBaseUtil.showLoader(screen, view, asyncProperties)
                callback?.onLoading(asyncProperties)
            }
            ResourceStatus.SUCCESS -> {
                ZCBaseUtil.hideLoader(screen, view, asyncProperties)
                callback?.onSuccess(asyncProperties)
            }
            ResourceStatus.ERROR -> {
                ZCBaseUtil.hideLoader(screen, view, asyncProperties)
                val exception = resource.zcException
                if (exception != null && !asyncProperties.isDismissLoading) {
                    val errorLayout = ZCBaseUtil.findScreenView(screen, view, asyncProperties, asyncProperties.networkErrorId)
                    doDefaultHandlingForError(screen, fragment, view, exception, errorLayout as? RelativeLayout, asyncProperties)
                }
                callback?.onError(asyncProperties, exception)
            }
        }
    }

    /**
     * Shows an error: as an alert when the properties ask for one or the screen has no error
     * layout (reportable errors can be reported from it), otherwise as the reload page in the
     * error layout; a crouton (toast) too when asked.
     */
    fun doDefaultHandlingForError(activity: Activity?, fragment: Fragment?, view: View?, exception: ZCException,
                                  networkErrorLayout: RelativeLayout?, asyncProperties: AsyncProperties?) {
        val screen = activity ?: asyncProperties?.activity ?: fragment?.activity ?: return
        if (screen.isFinishing || (fragment != null && !fragment.isAdded)) {
            return
        }
        ZCBaseUtil.hideLoader(screen, view, asyncProperties)
        if (asyncProperties?.isShowAlertDialogForErrorOccurredCase == true || networkErrorLayout == null) {
            showErrorAlert(screen, fragment, exception, asyncProperties)
        } else {
            ZCBaseUtil.showReloadPageForKotlinCoroutine(screen, fragment, networkErrorLayout, exception, asyncProperties)
        }
        if (asyncProperties?.isShowCrouton == true) {
            ZCToast.makeText(screen, getErrorMessage(screen, exception)).show()
        }
    }

    private fun showErrorAlert(activity: Activity, fragment: Fragment?, exception: ZCException, asyncProperties: AsyncProperties?) {
        val message = getErrorMessage(activity, exception)
        val finishOnCancel = asyncProperties?.isFinishActivityWhileCancelingErrorReporting == true
        val canReport = exception.isReportable && exception.type != 1 && ZCBaseDelegate.isHelperAvailable(UIProjectHelper::class.java)
        if (canReport) {
            val dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "", message,
                activity.getString(R.string.commonerror_reportthisissue))
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
                dialog.dismiss()
                ZCBaseDelegate.getHelper(UIProjectHelper::class.java).reportErrorForKotlinCoroutine(activity, fragment, exception)
            }
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setOnClickListener {
                dialog.dismiss()
                if (finishOnCancel) {
                    activity.finish()
                }
            }
        } else {
            val dialog = ZCBaseUtil.showAlertDialog(activity, message, "")
            if (finishOnCancel) {
                dialog.setOnDismissListener { activity.finish() }
            }
        }
    }

    private fun getErrorMessage(context: Context, exception: ZCException): String {
        val message = exception.message
        if (!message.isNullOrEmpty()) {
            return message
        }
        return context.getString(if (exception.type == 1) R.string.commonerror_nonetwork else R.string.commonerror_erroroccured)
    }

    /**
     * Shows the view model's screenResource states on the screen (see
     * doDefaultScreenHandlingForResource) for as long as the fragment's view, or the activity, lives.
     */
    fun initViewModel(activity: AppCompatActivity, fragment: Fragment?, viewModel: BaseViewModel, view: View,
                      callback: ZCCommonCoroutineCallbackHandling?) {
        val owner: LifecycleOwner = if (fragment != null) {
            try {
                fragment.viewLifecycleOwner
            } catch (e: IllegalStateException) {
                // no view yet: bound to the fragment itself
                fragment
            }
        } else {
            activity
        }
        viewModel.screenResource.observe(owner) { resource ->
            doDefaultScreenHandlingForResource(activity, fragment, view, resource, callback)
        }
    }

    /** The activity the call runs for: the one in its properties, else the one the context wraps. */
    fun getActivityFromParams(context: Context?, asyncProperties: AsyncProperties?): Activity? {
        return asyncProperties?.activity ?: unwrapContextForActivity(context)
    }

    // Theme colours

    /** The colour for text drawn in the theme colour on the screen background. */
    fun getThemeTextColor(context: Context): Int = ZCBaseUtil.getAndroidTheme(context).colorPrimaryForText

    /** The text colour of preset theme 1..10 (11: the context's theme). */
    fun getThemeTextColor(themeColor: Int, context: Context): Int = ZCBaseUtil.getThemeTextColor(themeColor, context)

    fun getAppThemeColorFromContext(context: Context?): Int = ZCBaseUtil.getThemeColor(context ?: ZCBaseUtil.getApplicationContext())

    /** The colour of text and icons drawn on the theme colour. */
    fun getColorOnAppThemeColor(context: Context): Int = ZCBaseUtil.getAndroidTheme(context).textColorOnPrimary

    /**
     * Menu icons are drawn on the title bar: in the theme's text colour on the dashboard's light
     * bar, otherwise in the colour on the theme colour.
     */
    fun getThemeColorForMenuIcon(context: Context?): Int {
        val ctx = context ?: ZCBaseUtil.getApplicationContext()
        return if (isDashBoardTitleBar(ctx)) getThemeTextColor(ctx) else getColorOnAppThemeColor(ctx)
    }

    fun getThemeColorForMenuIcon(context: Context, themeColor: Int): Int {
        return if (isDashBoardTitleBar(context)) getThemeTextColor(themeColor, context) else getColorOnAppThemeColor(context)
    }

    private fun isDashBoardTitleBar(context: Context): Boolean =
        getZCAndroidTheme(context)?.uiThemeConfig?.titleBarThemeConfig?.isDashBoardTheme == true

    /** "rgba(r, g, b, a)" for the colour, for use in CSS. */
    fun getCSSColorString(color: Int): String {
        return "rgba(${Color.red(color)}, ${Color.green(color)}, ${Color.blue(color)}, ${Color.alpha(color) / 255f})"
    }

    // Dark mode

    /** True when the context's resources are in night mode. */
    fun isDarkModeApplied(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    /** True when the app's night-mode setting (or, following the system, the system) is dark. */
    fun isDarkMode(context: Context): Boolean {
        return when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_YES -> true
            AppCompatDelegate.MODE_NIGHT_NO -> false
            else -> (Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES ||
                    isDarkModeApplied(context)
        }
    }

    /** In dark mode, draws the (translucent) tint colour over the drawable. */
    fun applyTintIfDarkMode(context: Context, drawable: Drawable?, tintColorRes: Int) {
        if (drawable != null && isDarkModeApplied(context)) {
            drawable.setTint(ContextCompat.getColor(context, tintColorRes))
            drawable.setTintMode(PorterDuff.Mode.SRC_OVER)
        }
    }

    fun getColorDrawableWithDarkModeSupport(context: Context, colorRes: Int, darkModeTintColorRes: Int): Drawable {
        val drawable = ColorDrawable(ContextCompat.getColor(context, colorRes))
        applyTintIfDarkMode(context, drawable, darkModeTintColorRes)
        return drawable
    }

    /** The drawable (or colour) resource, with the dark-mode tint drawn over it in dark mode. */
    fun getDrawableWithDarkModeSupport(context: Context, drawableRes: Int, darkModeTintColorRes: Int): Drawable {
        val drawable = ContextCompat.getDrawable(context, drawableRes)!!.mutate()
        applyTintIfDarkMode(context, drawable, darkModeTintColorRes)
        return drawable
    }

    // Views

    fun stringFromHtml(html: String?): Spanned? {
        return html?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
    }

    /**
     * Fills a menu icon view (layout_for_menu_icon): the font icon in iconColor, and the count
     * badge, shown for a count above 0 ("99+" beyond 99).
     */
    fun setPropertiesToMenuIconView(context: Context, view: View, icon: String, count: Int, iconColor: Int,
                                    countTextColor: Int, countBgColor: Int) {
        view.findViewById<TextView>(R.id.actionbar_menu_image)?.let { iconView ->
            if (iconView is ZCCustomTextView) {
                iconView.setFontIcon(true)
            }
            iconView.text = icon
            iconView.setTextColor(iconColor)
        }
        view.findViewById<TextView>(R.id.actionbar_notifcation_textview)?.let { countView ->
            if (count > 0) {
                countView.visibility = View.VISIBLE
                countView.text = if (count > 99) "99+" else count.toString()
                countView.setTextColor(countTextColor)
                countView.background = GradientDrawable().apply {
                    cornerRadius = ZCBaseUtil.dp2px(10, context).toFloat()
                    setColor(countBgColor)
                }
            } else {
                countView.visibility = View.GONE
            }
        }
    }

    /** Sets a menu icon view as the item's action view and returns it. */
    fun setNavigationMenuIconView(activity: Activity, menuItem: MenuItem, icon: String, count: Int, iconColor: Int,
                                  countTextColor: Int, countBgColor: Int): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_for_menu_icon, null)
        setPropertiesToMenuIconView(activity, view, icon, count, iconColor, countTextColor, countBgColor)
        view.setOnClickListener { activity.onOptionsItemSelected(menuItem) }
        menuItem.actionView = view
        return view
    }

    /** Mirrors the count badge of a menu icon view to the other side of the icon. */
    fun convertNotificationCountIconToLeft(view: View) {
        val countView = view.findViewById<View>(R.id.actionbar_notifcation_textview) ?: return
        val params = countView.layoutParams as? ConstraintLayout.LayoutParams ?: return
        val startToStart = params.startToStart
        val startToEnd = params.startToEnd
        params.startToStart = params.endToEnd
        params.startToEnd = params.endToStart
        params.endToEnd = startToStart
        params.endToStart = startToEnd
        val marginStart = params.marginStart
        params.marginStart = params.marginEnd
        params.marginEnd = marginStart
        params.horizontalBias = 1f - params.horizontalBias
        countView.layoutParams = params
    }

    /** Shows the layout in a focusable popup below the anchor, over the given background. */
    fun showDefaultPopupWindow(activity: Activity, layout: View, anchor: View, backgroundRes: Int, yOffset: Int): PopupWindow {
        val popupWindow = PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.setBackgroundDrawable(getDrawableWithDarkModeSupport(activity, backgroundRes, R.color.fifteen_percent_white))
        popupWindow.isOutsideTouchable = true
        popupWindow.elevation = ZCBaseUtil.dp2px(6, activity).toFloat()
        if (!activity.isFinishing) {
            popupWindow.showAsDropDown(anchor, 0, yOffset)
        }
        return popupWindow
    }

    fun Window.hideSystemUIForActivity(view: View) {
        WindowCompat.setDecorFitsSystemWindows(this, false)
        WindowInsetsControllerCompat(this, view).let {
            it.hide(WindowInsetsCompat.Type.systemBars())
            it.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    fun Window.showSystemUIForActivity(view: View) {
        WindowCompat.setDecorFitsSystemWindows(this, true)
        WindowInsetsControllerCompat(this, view).show(WindowInsetsCompat.Type.systemBars())
    }

    fun getDeviceFontScale(): Float = Resources.getSystem().configuration.fontScale

    fun openAppInPlayStore(activity: Activity) {
        val packageName = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
                ZCToast.makeText(activity, activity.getString(R.string.commonerror_message_unabletoopenthespecifiedscreen)).show()
            }
        }
    }

    /**
     * A WebView client that loads the page's GET requests to the app's server with the signed-in
     * user's token, so server images and files show; with openLinksExternally, tapped links open in
     * the browser.
     */
    fun getCustomWebViewClientToInterceptRequest(zcApp: ZCApplication?, openLinksExternally: Boolean): WebViewClient {
        return object : WebViewClient() {
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                val uri = request.url
                val host = uri.host ?: return null
                val serverHosts = setOf(ZOHOCreator.getCreatorServerDomain(), ZCBaseUtil.getCreatorServerDomainWithPrefix(),
                    ZOHOCreator.getCreatorExportServerDomain())
                if (request.method != "GET" || host !in serverHosts) {
                    return null
                }
                return try {
                    val connection = URL(uri.toString()).openConnection() as HttpURLConnection
                    if (connection is HttpsURLConnection) {
                        connection.sslSocketFactory = CustomSocketFactory(host)
                    }
                    NetworkUtil.addDefaultHeaders(connection)
                    val oAuthHelper = ZOHOCreator.getZCOAuthHelper()
                    if (oAuthHelper != null && oAuthHelper.isUserSignedIn()) {
                        oAuthHelper.getAccessTokenSync()?.let { connection.setRequestProperty("Authorization", "Zoho-oauthtoken $it") }
                    }
                    val contentType = connection.contentType ?: "application/octet-stream"
                    val mimeType = contentType.substringBefore(";").trim()
                    val encoding = contentType.substringAfter("charset=", "UTF-8").trim()
                    WebResourceResponse(mimeType, encoding, connection.inputStream)
                } catch (e: IOException) {
                    null
                } catch (e: ZCException) {
                    null
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                if (!openLinksExternally) {
                    return false
                }
                try {
                    view.context.startActivity(Intent(Intent.ACTION_VIEW, request.url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } catch (e: ActivityNotFoundException) {
                    return false
                }
                return true
            }
        }
    }

    // Sections and components

    fun getComponentMatchingLinkName(sectionList: List<ZCSection>?, componentLinkName: String,
                                     retrieveRefComponent: Boolean): ZOHOCreator.ZCComponentSearchInfo? {
        return ZOHOCreator.getComponentMatchingLinkName(sectionList, componentLinkName, retrieveRefComponent)
    }

    fun findSectionUsingLinkName(sectionList: List<ZCSection>?, sectionLinkName: String?): ZCSection? {
        return sectionList?.firstOrNull { it.sectionLinkName == sectionLinkName }
    }

    /**
     * A component (or section) link name not found in the section list is fetched from the server
     * and kept as a hidden component, so a link to a hidden component can open it.
     */
    suspend fun checkAndAddComponentsIfRequired(zcApp: ZCApplication, sectionList: List<ZCSection>?, componentLinkName: String?) {
        if (sectionList.isNullOrEmpty() || componentLinkName.isNullOrEmpty()) {
            return
        }
        if (getComponentMatchingLinkName(sectionList, componentLinkName, true) != null ||
            findSectionUsingLinkName(sectionList, componentLinkName) != null) {
            return
        }
        try {
            val component = ZOHOCreator.getComponentDetails(zcApp, componentLinkName)
            ZOHOCreator.addFetchedHiddenComponentToSection(zcApp, sectionList, component)
        } catch (e: ZCException) {
            e.printStackTrace()
        }
    }

    /** Whether the AR viewer loads its models through the file store API. */
    fun isStratusAPISupportedForAR(): Boolean = true

    fun getGlideRequestManager(context: Context): com.bumptech.glide.RequestManager = com.bumptech.glide.Glide.with(context)

    /** The url with the signed-in user's token header, read when Glide loads it. */
    fun getGlideUrl(url: String): com.bumptech.glide.load.model.GlideUrl {
        return com.bumptech.glide.load.model.GlideUrl(
            url, com.bumptech.glide.load.model.LazyHeaders.Builder().addHeader("Authorization", LazyAuthorizationHeaderFactory).build()
        )
    }
}

fun Context.isDarkModeApplied(): Boolean = ZCBaseUtilKt.isDarkModeApplied(this)

fun Context.getThemeTextColor(): Int = ZCBaseUtilKt.getThemeTextColor(this)

/** The activity a context is or wraps, or null. */
fun unwrapContextForActivity(context: Context?): Activity? {
    var current = context
    while (current is ContextWrapper) {
        if (current is Activity) {
            return current
        }
        current = current.baseContext
    }
    return null
}

/**
 * Shows the blocking loader dialog with the text and keeps it as ZCBaseUtil's async task progress
 * bar (a previous one is dismissed).
 */
fun showActionProgressBar(activity: Activity, text: String?): AlertDialog {
    ZCBaseUtil.dismissActionProgressBar()
    val view = LayoutInflater.from(activity).inflate(R.layout.layout_action_loader, null)
    view.findViewById<TextView>(R.id.textViewLoadingProgressBar)?.text = text ?: activity.getString(R.string.ui_label_loading)
    val dialog = AlertDialog.Builder(activity).setView(view).setCancelable(false).create()
    dialog.setCanceledOnTouchOutside(false)
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    if (!activity.isFinishing) {
        dialog.show()
    }
    ZCBaseUtil.asyncTaskProgressBar = dialog
    return dialog
}
