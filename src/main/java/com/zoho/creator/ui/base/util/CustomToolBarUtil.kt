/*
 * Styles the app's custom toolbar and the window status bar from the active theme's title bar
 * configuration. setTitleBarFromTheme is the entry point. It decides whether the screen counts as
 * offline, then runs the status bar, background drawable, title text and button layout steps in
 * that order, and finally sets the back/cancel layout to call onBackPressed.
 * setCustomToolbarLayout ends by calling setCustomToolbarViewColorsFromTheme, because the text
 * appearance it applies to the buttons replaces their colors. changeToolbarDrawable repeats the
 * drawable, color and status bar steps later for a running ZCBaseActivity; most steps expect a
 * CustomSupportToolbar that holds the view ids they look up.
 */
package com.zoho.creator.ui.base.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.zoho.creator.ui.base.CustomRelativeLayout
import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.base.theme.ui.TitleBarThemeConfig

/**
 * Stateless holder of toolbar styling helpers; the toolbar views themselves and the activity
 * window carry all the state these methods change.
 */
object CustomToolBarUtil {

    //Gets values(Colors, Text size) from the active theme and applies the values for the given toolbar.
    fun setTitleBarFromTheme(
        paramActivity: Activity,
        paramToolBar: Toolbar,
        toolBarMode: Int,
        initialTitle: String?,
        androidVersionIfAny: Int
    ) {
        // Offline starts as "no network". The activity can still veto it below, so a screen that
        // cannot switch to offline mode keeps its normal colors even without a connection.
        var isOffline = false
        if(!ZCBaseUtil.isNetworkAvailable(paramActivity)) {
            isOffline = true
        }

        // The veto is checked only for ZCBaseActivity; any other Activity keeps the result of the
        // network check alone.
        if (paramActivity is ZCBaseActivity && !paramActivity.isActivityCanChangeToOfflineMode()) {
            isOffline = false
        }

        // Read once here and passed down to every helper, so all steps of one call style against
        // the same config instance.
        val themeConfig = getThemeConfigFromContext(paramActivity)

        // Precondition: the toolbar must be a CustomSupportToolbar, otherwise this cast throws
        // ClassCastException. After it, paramToolBar is smart-cast for the calls that follow.
        paramToolBar as CustomSupportToolbar
        // Zero insets let the custom parent layout fill the whole toolbar width instead of
        // starting after the default title inset.
        paramToolBar.setContentInsetsAbsolute(0, 0)

        // The mode stored here is what changeToolbarDrawable later reads back through toolbarMode
        // to pick the button colors.
        paramToolBar.setToolbarMode(toolBarMode)
        if(paramActivity is ZCBaseActivity) {
            // The second argument is the negation of the offline decision computed above, so the
            // activity's own offline flag matches what the toolbar is about to show.
            paramActivity.setIsOfflineMode(false, !isOffline)
        }
        val toolbar: CustomSupportToolbar = paramToolBar

        //parent relative layout
        val parentRelativeLayout =
            toolbar.findViewById<View>(R.id.customToolbarParent) as CustomRelativeLayout
        // Stretches the root custom layout over the whole toolbar so the title and action layouts
        // can be placed with RelativeLayout rules against its edges.
        val params = Toolbar.LayoutParams(
            Toolbar.LayoutParams.MATCH_PARENT,
            Toolbar.LayoutParams.MATCH_PARENT
        )
        parentRelativeLayout.layoutParams = params


        //Changing Status bar
        setStatusBarFromTheme(paramActivity, toolbar, isOffline, androidVersionIfAny, themeConfig)

        //changing custom toolbar drawable
        val isLineDrawnAtBottom: Boolean = themeConfig.isLineDrawnAtBottom
        // Both flags come from the theme here; changeToolbarDrawable is the path that lets a
        // caller pass its own values instead.
        val shouldShadowHide: Boolean = themeConfig.hideShadowInToolbar
        // No version color is passed, so the six-argument overload forwards -1 and the drawable
        // uses the theme or offline color.
        setCustomToolbarDrawable(
            paramActivity,
            toolbar,
            isLineDrawnAtBottom,
            shouldShadowHide,
            isOffline,
            androidVersionIfAny,
            themeConfig
        )

        //apply title view properties
        //title parent layout
        val titleParentLayout =
            toolbar.findViewById<View>(R.id.customToolbarTitleParentLayout) as CustomRelativeLayout
        // The existing layout params of the title layout are changed in place, so rules added on
        // an earlier call to this method stay on them alongside the new ones.
        val titleLayout =
            toolbar.findViewById<View>(R.id.customToolbarTitleLayout) as CustomRelativeLayout
        val layoutParams = titleLayout.layoutParams as RelativeLayout.LayoutParams
        // Title position mapping: 0 and 1 both align the title layout to the left/start edge, 2
        // aligns it to the right/end edge, and any other value adds no alignment rule. Only 0
        // marks the parent layout as the toolbar title parent.
        when (themeConfig.titleTextPosition) {
            // Position 0 is the only case that sets the flag to true; the flag's effect lives in
            // CustomRelativeLayout.
            0 -> {
                titleParentLayout.setIsThisLayoutIsToolbarTitleParentLayout(true)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            }
            // Same alignment as 0, but the parent layout is not flagged as the title parent.
            1 -> {
                titleParentLayout.setIsThisLayoutIsToolbarTitleParentLayout(false)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            }
            // Both RIGHT and END rules are added so the placement holds on right-to-left layouts
            // as well as on older API levels.
            2 -> {
                titleParentLayout.setIsThisLayoutIsToolbarTitleParentLayout(false)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            }
            else -> {
                // Unknown positions only clear the flag and leave the existing alignment rules
                // untouched.
                titleParentLayout.setIsThisLayoutIsToolbarTitleParentLayout(false)
            }
        }
        // Reassigning the params makes the layout request a new layout pass with the added rules.
        titleLayout.layoutParams = layoutParams


        //custom title text view
        val titleTextViewCustom =
            toolbar.findViewById<View>(R.id.actionBarTitle) as ZCCustomTextView
        // A fixed font size is set before the theme size is applied below, so the dip value set by
        // setTitleTextViewPropertiesFromTheme is what is shown.
        titleTextViewCustom.setIsFixedFontSize(true)
        titleTextViewCustom.text = initialTitle
        // Text size is allowed and no parent layout is passed, so only color, style and size of
        // the title are changed and no position rule is added here.
        setTitleTextViewPropertiesFromTheme(
            titleTextViewCustom,
            true,
            null,
            false,
            isOffline,
            themeConfig
        )
        // Must run after the title text step: it rebuilds the title parent params and finishes by
        // recoloring the title, back and done views.
        setCustomToolbarLayout(
            paramActivity,
            toolbar,
            toolBarMode,
            isOffline,
            themeConfig
        )
        // Listener wiring comes last, after setCustomToolbarLayout has made the back/cancel layout
        // visible for the modes that use it.
        setToolbarLayoutListeners(paramActivity, toolbar)
    }

    //To change status bar colors from the theme dynamically
    fun setStatusBarFromTheme(
        paramActivity: Activity,
        toolBar: View,
        isOffline: Boolean,
        androidVersionIfAny: Int
    ) {
        // Convenience overload that reads the title bar config from the activity's theme before
        // delegating.
        setStatusBarFromTheme(paramActivity, toolBar, isOffline, androidVersionIfAny, getThemeConfigFromContext(paramActivity))
    }

    //To change status bar colors from the theme dynamically
    fun setStatusBarFromTheme(
        paramActivity: Activity,
        toolBar: View,
        isOffline: Boolean,
        androidVersionIfAny: Int,
        themeConfig: TitleBarThemeConfig
    ) {
        // Default status bar color: the theme primary color with each channel scaled by 0.7 and
        // truncated. For example red 51, green 102, blue 204 become 35, 71 and 142.
        val toolbarColor = getZCAndroidTheme(paramActivity)!!.colorPrimary
        var statusBarColor = Color.rgb(
            (Color.red(toolbarColor) * 0.7).toInt(),
            (Color.green(toolbarColor) * 0.7).toInt(),
            (Color.blue(toolbarColor) * 0.7).toInt()
        )

        // A title bar color beginning with "#" replaces the primary color as the base, darkened
        // the same way. Other values are ignored, and a "#" value that Color.parseColor cannot
        // read throws IllegalArgumentException.
        if (themeConfig.titleBarColor.startsWith("#")) {
            val dynamicColor = Color.parseColor(themeConfig.titleBarColor)
            statusBarColor = Color.rgb(
                (Color.red(dynamicColor) * 0.7).toInt(),
                (Color.green(dynamicColor) * 0.7).toInt(),
                (Color.blue(dynamicColor) * 0.7).toInt()
            )
        }
        // An explicit status bar color is used as given, without darkening, and wins over both
        // values above.
        if (themeConfig.statusBarBGColor.startsWith("#")) {
            statusBarColor = Color.parseColor(themeConfig.statusBarBGColor)
        }
        // Offline overrides every theme value with the same 0.7 scaling applied to a fixed
        // constant, so the status bar looks the same whatever the theme.
        if (isOffline) {
            statusBarColor = Color.rgb(
                (Color.red(-16777216) * 0.7).toInt(),
                (Color.green(-16777216) * 0.7).toInt(),
                (Color.blue(-16777216) * 0.7).toInt()
            )
        }
        // Any value other than -1 is used as the final status bar color and beats even the offline
        // color. Callers that want theme colors pass -1, as changeToolbarDrawable does.
        if (androidVersionIfAny != -1) {
            statusBarColor = androidVersionIfAny
        }
        // Below API 23 (M) nothing is applied, so the color computed above is dropped on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            paramActivity.window.statusBarColor = statusBarColor
            // Style 4 turns on the light status bar flag unless offline. Assigning
            // systemUiVisibility replaces the whole flag set, so the else branch with 0 clears
            // every other system UI flag on the root view too.
            if (themeConfig.statusBarStyle == 4 && !isOffline) {
                toolBar.rootView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                toolBar.rootView.systemUiVisibility = 0
            }
        }
    }

    //  To apply the theme values related to toolbar position and layouts
    fun setCustomToolbarLayout(
        paramActivity: Activity,
        mToolbar: Toolbar,
        toolbarMode: Int,
        isOffline: Boolean,
        themeConfig: TitleBarThemeConfig
    ) {
        // Density turns dp values into pixels below; for example 16 dp at density 1.5 gives 24 px.
        val density = paramActivity.resources.displayMetrics.density
        val customToolbarTitleParentLayout =
            mToolbar.findViewById<View>(R.id.customToolbarTitleParentLayout) as RelativeLayout

        //recreating the title layout params while changing toolbar layouts
        val customToolbarTitleParentLayoutLayoutParams =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        // Fresh params are built on every call, so title anchoring rules from an earlier mode do
        // not carry over when the toolbar mode changes.
        customToolbarTitleParentLayoutLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        val titleTextPosition = themeConfig.titleTextPosition
        // Title anchoring by mode: mode 1 starts after the back layout. Modes 3 to 5 with the
        // default back button sit between the back and done layouts. Mode 2 depends on the
        // cancel/done positions. Everything else starts after the navigation layout.
        if (toolbarMode == 1) {
            customToolbarTitleParentLayoutLayoutParams.addRule(
                RelativeLayout.RIGHT_OF,
                R.id.backCancelActionLayout
            )
            customToolbarTitleParentLayoutLayoutParams.addRule(
                RelativeLayout.END_OF,
                R.id.backCancelActionLayout
            )
        } else if ((toolbarMode == 3 || toolbarMode == 4 || toolbarMode == 5) && themeConfig.isDefaultBackButton) {
            // Title sits between back and done so a long title cannot run under either button.
            customToolbarTitleParentLayoutLayoutParams.addRule(
                RelativeLayout.RIGHT_OF,
                R.id.backCancelActionLayout
            )
            customToolbarTitleParentLayoutLayoutParams.addRule(
                RelativeLayout.LEFT_OF,
                R.id.doneActionLayout
            )
            customToolbarTitleParentLayoutLayoutParams.addRule(
                RelativeLayout.END_OF,
                R.id.backCancelActionLayout
            )
            customToolbarTitleParentLayoutLayoutParams.addRule(
                RelativeLayout.START_OF,
                R.id.doneActionLayout
            )
        } else if (toolbarMode == 2 && themeConfig.cancelButtonPosition == 1 && themeConfig.doneButtonPosition == 2) {
            // Mode 2 with cancel at 1 (left) and done at 2 (right): the title is bounded by both
            // buttons.
            customToolbarTitleParentLayoutLayoutParams.addRule(
                RelativeLayout.RIGHT_OF,
                R.id.backCancelActionLayout
            )
            customToolbarTitleParentLayoutLayoutParams.addRule(
                RelativeLayout.LEFT_OF,
                R.id.doneActionLayout
            )
            customToolbarTitleParentLayoutLayoutParams.addRule(
                RelativeLayout.END_OF,
                R.id.backCancelActionLayout
            )
            customToolbarTitleParentLayoutLayoutParams.addRule(
                RelativeLayout.START_OF,
                R.id.doneActionLayout
            )
        } else if (toolbarMode == 2 && themeConfig.cancelButtonPosition == 2 && themeConfig.doneButtonPosition == 3) {
            // Mode 2 with cancel at 2 and done at 3: the title starts at the parent's left/start
            // edge and stops before the done layout.
            customToolbarTitleParentLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            customToolbarTitleParentLayoutLayoutParams.addRule(
                RelativeLayout.LEFT_OF,
                R.id.doneActionLayout
            )
            customToolbarTitleParentLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            customToolbarTitleParentLayoutLayoutParams.addRule(
                RelativeLayout.START_OF,
                R.id.doneActionLayout
            )
        } else if (toolbarMode == 2 && themeConfig.doneButtonPosition == 2 && themeConfig.cancelButtonPosition == 6) {
            // Mode 2 with done at 2 and cancel at 6: cancel is placed before done, so the title
            // only needs to stop before the cancel layout.
            customToolbarTitleParentLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            customToolbarTitleParentLayoutLayoutParams.addRule(
                RelativeLayout.LEFT_OF,
                R.id.backCancelActionLayout
            )
            customToolbarTitleParentLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            customToolbarTitleParentLayoutLayoutParams.addRule(
                RelativeLayout.START_OF,
                R.id.backCancelActionLayout
            )
        } else {
            // Fallback for mode 0 and for combinations not listed above, including modes 3 to 5
            // when isDefaultBackButton is false.
            customToolbarTitleParentLayoutLayoutParams.addRule(
                RelativeLayout.RIGHT_OF,
                R.id.navigationLayout
            )
            customToolbarTitleParentLayoutLayoutParams.addRule(
                RelativeLayout.END_OF,
                R.id.navigationLayout
            )
        }

        // Position 0 keeps no margin; every other value gets a left/start margin on the title
        // parent.
        when (titleTextPosition) {
            0 -> {}
            else -> {
                // Precondition for non-zero positions: the activity must be an AppCompatActivity,
                // otherwise this cast throws. The margin comes from the registered
                // UIProjectHelper.
                val margin = ZCBaseDelegate.getHelper(UIProjectHelper::class.java).getLeftMarginForToolbarTitle(paramActivity as AppCompatActivity)
                // Zero or negative from the helper means "no preference", and a 16 dp default is
                // used instead.
                if(margin > 0) {
                    customToolbarTitleParentLayoutLayoutParams.leftMargin = margin
                    customToolbarTitleParentLayoutLayoutParams.marginStart = margin
                } else {
                    // The product is truncated, for example 16 × 2.75 = 44.0 gives 44 px.
                    val marginToPass = (16 * density).toInt()
                    customToolbarTitleParentLayoutLayoutParams.leftMargin = marginToPass
                    customToolbarTitleParentLayoutLayoutParams.marginStart = marginToPass
                }
            }
        }

        // Button setup by mode: 0 hides both action layouts. 1, 3, 4 and 5 show a back (or close)
        // button and, for 3 to 5, a done button. 2 shows text cancel and done buttons. Other modes
        // change no button layout.
        when (toolbarMode) {
            // Both layouts are hidden with GONE, so they take no space and the title anchored to
            // navigationLayout keeps its full width.
            0 -> {
                val backCancelActionLayout =
                    mToolbar.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout
                val doneActionLayout =
                    mToolbar.findViewById<View>(R.id.doneActionLayout) as RelativeLayout
                backCancelActionLayout.visibility = View.GONE
                doneActionLayout.visibility = View.GONE
            }
            // Mode 1 always gets the back button; modes 3 to 5 get it only when the theme asks for
            // the default back button.
            1, 3, 4, 5 -> {
                if (toolbarMode == 1 || themeConfig.isDefaultBackButton) {
                    val backCancelActionLayout =
                        mToolbar.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout
                    val backCancelActionLayoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
                    backCancelActionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                    val backCancelActionIcon =
                        backCancelActionLayout.findViewById<View>(R.id.backCancelActionIcon) as ZCCustomTextView
                    val cancelActionTextView =
                        backCancelActionLayout.findViewById<View>(R.id.backCancelActionTextView) as ZCCustomTextView
                    // Fixed font size is set before any setTextSize call on this view, as done for
                    // the title.
                    cancelActionTextView.setIsFixedFontSize(true)
                    ZCBaseUtil.setTextAllCaps(
                        cancelActionTextView,
                        paramActivity.getResources()
                            .getString(R.string.ui_label_back),
                        ZCBaseUtil.isToolbarButtonTextCaps
                    )
                    // This size is replaced further down, where setTextAppearance resets it and 14
                    // dp is set again.
                    cancelActionTextView.setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        themeConfig.titleTextSize.toFloat()
                    )
                    // 15 dp padding on both sides widens the tap target around the icon and label.
                    val iconLeftRightPadding = (15 * density).toInt()
                    backCancelActionLayout.setPadding(
                        iconLeftRightPadding,
                        0,
                        iconLeftRightPadding,
                        0
                    )
                    // Modes 4 and 5 show a close icon instead of a back arrow; the other modes
                    // pick the arrow that matches the layout direction.
                    if (toolbarMode == 4 || toolbarMode == 5) {
                        backCancelActionIcon.text =
                            paramActivity.getResources().getString(
                                R.string.icon_close
                            )
                    } else {
                        // On right-to-left layouts the mirrored arrow is used so it points toward
                        // the leading edge.
                        if (ZCBaseUtil.isRTL(backCancelActionIcon)) {
                            backCancelActionIcon.text =
                                paramActivity.getResources()
                                    .getString(R.string.icon_backarrow_rtl)
                        } else {
                            backCancelActionIcon.text =
                                paramActivity.getResources().getString(
                                    R.string.icon_backarrow
                                )
                        }
                    }
                    backCancelActionIcon.visibility = View.VISIBLE
                    // setTextAppearance resets size, color and typeface from the style. This is
                    // why size and typeface are set again right after, and why colors are applied
                    // afterwards by setCustomToolbarViewColorsFromTheme.
                    cancelActionTextView.setTextAppearance(
                        paramActivity,
                        android.R.style.TextAppearance_Medium
                    )
                    // Overrides the title text size set earlier in this branch; the label ends up
                    // at 14 dp bold.
                    cancelActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                    cancelActionTextView.typeface = TypefaceManager.instance.getTypeface(
                        paramActivity,
                        ZCCustomTextStyle.BOLD
                    )
                    // The back layout is pinned to the parent's left/start edge, the same anchor
                    // the title rules above rely on.
                    backCancelActionLayout.visibility = View.VISIBLE
                    backCancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    backCancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                    backCancelActionLayout.layoutParams = backCancelActionLayoutParams
                }
                // Done button setup for modes 3 to 5; mode 1 never shows a done layout.
                if (toolbarMode == 3 || toolbarMode == 4 || toolbarMode == 5) {
                    val doneActionLayout =
                        mToolbar.findViewById<View>(R.id.doneActionLayout) as RelativeLayout
                    val doneActionLayoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
                    doneActionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                    val doneActionTextView =
                        doneActionLayout.findViewById<View>(R.id.doneActionTextView) as ZCCustomTextView
                    doneActionTextView.setIsFixedFontSize(true)
                    // Reapplies the current text through the caps setting; for mode 5 the text is
                    // replaced right after by the done icon.
                    ZCBaseUtil.setTextAllCaps(
                        doneActionTextView, doneActionTextView.text.toString(),
                        ZCBaseUtil.isToolbarButtonTextCaps
                    )
                    // Mode 5 shows a 16 dp font icon. Its font-icon flag makes the check below
                    // skip the text appearance reset, so the icon keeps that size.
                    if (toolbarMode == 5) {
                        doneActionTextView.text =
                            paramActivity.getResources()
                                .getString(R.string.icon_done)
                        doneActionTextView.setFontIcon(true)
                        doneActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                    } else {
                        // Multiplying by 1f turns the config's button size into the Float that
                        // setTextSize needs.
                        doneActionTextView.setTextSize(
                            TypedValue.COMPLEX_UNIT_DIP,
                            themeConfig.cancelAndDoneButtonSize * 1f
                        )
                    }
                    doneActionTextView.visibility = View.VISIBLE
                    // Done position 1 pins it left/start and 2 pins it right/end, each with a 16
                    // dp margin on the outer side. 0 and any other value add no horizontal rule.
                    when (themeConfig.doneButtonPosition) {
                        0 -> {}
                        1 -> {
                            doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                            val margin = (16 * density).toInt()
                            doneActionLayoutParams.setMargins(margin, 0, 0, 0)
                            doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                            doneActionLayoutParams.marginStart = margin
                        }
                        2 -> {
                            doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                            val margin = (16 * density).toInt()
                            doneActionLayoutParams.setMargins(0, 0, margin, 0)
                            doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                            doneActionLayoutParams.marginEnd = margin
                        }
                    }
                    // Only text buttons get the medium appearance, 14 dp and bold; a view marked
                    // as a font icon keeps the size set above.
                    if (!doneActionTextView.isFontIcon) {
                        doneActionTextView.setTextAppearance(
                            paramActivity,
                            android.R.style.TextAppearance_Medium
                        )
                        doneActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                        doneActionTextView.typeface = TypefaceManager.instance.getTypeface(
                            paramActivity,
                            ZCCustomTextStyle.BOLD
                        )
                    }
                    // Params are assigned before visibility is set to VISIBLE, so the first layout
                    // pass already uses the new rules.
                    doneActionLayout.layoutParams = doneActionLayoutParams
                    doneActionLayout.visibility = View.VISIBLE
                }
            }
            // Mode 2 shows both text buttons. Their positions come from cancelButtonPosition and
            // doneButtonPosition, and the title rules above must use the same values.
            2 -> {
                //cancel and done toolbar setup
                val backCancelActionLayout =
                    mToolbar.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout
                val backCancelActionLayoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
                backCancelActionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                val backCancelActionIcon =
                    backCancelActionLayout.findViewById<View>(R.id.backCancelActionIcon) as ZCCustomTextView
                val cancelActionTextView =
                    backCancelActionLayout.findViewById<View>(R.id.backCancelActionTextView) as ZCCustomTextView
                cancelActionTextView.setIsFixedFontSize(true)
                // Mode 2 always shows the cancel label; the back arrow icon is not made visible in
                // this branch.
                cancelActionTextView.text =
                    paramActivity.getResources().getString(
                        R.string.ui_label_cancel
                    )
                cancelActionTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    themeConfig.cancelAndDoneButtonSize * 1f
                )
                cancelActionTextView.visibility = View.VISIBLE
                // Cancel position 6 places it just before the done layout, 1 pins it left/start, 2
                // pins it right/end, and 0 or unknown values add no horizontal rule.
                when (themeConfig.cancelButtonPosition) {
                    // Position 6 needs done to be pinned somewhere (done position 2 in the title
                    // rules above), otherwise cancel has nothing fixed to sit before.
                    6 -> {
                        val doneActionLayoutId =
                            R.id.doneActionLayout
                        backCancelActionLayoutParams.addRule(RelativeLayout.LEFT_OF, doneActionLayoutId)
                        // 24 dp is rounded to the nearest pixel by adding 0.5 before truncating:
                        // at density 2 this gives 48.5, stored as 48 px.
                        val margin = (24 * density + 0.5f).toInt()
                        backCancelActionLayoutParams.setMargins(0, 0, margin, 0)
                        backCancelActionLayoutParams.addRule(RelativeLayout.START_OF, doneActionLayoutId)
                        backCancelActionLayoutParams.marginEnd = margin
                    }
                    // Position 0 leaves cancel with only vertical centering.
                    0 -> {}
                    1 -> {
                        backCancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        val margin = (16 * density).toInt()
                        backCancelActionLayoutParams.setMargins(margin, 0, 0, 0)
                        backCancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                        backCancelActionLayoutParams.marginStart = margin
                    }
                    2 -> {
                        backCancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        val margin = (16 * density).toInt()
                        backCancelActionLayoutParams.setMargins(0, 0, margin, 0)
                        backCancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                        backCancelActionLayoutParams.marginEnd = margin
                    }
                }
                // Assigning the params also re-lays out the button; visibility is then forced on
                // so a layout hidden by mode 0 earlier comes back.
                backCancelActionLayout.layoutParams = backCancelActionLayoutParams
                backCancelActionLayout.visibility = View.VISIBLE
                // The done layout gets its own fresh params, so rules from a previous mode are
                // dropped.
                val doneActionLayout =
                    mToolbar.findViewById<View>(R.id.doneActionLayout) as RelativeLayout
                val doneActionLayoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
                doneActionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                val doneActionTextView =
                    doneActionLayout.findViewById<View>(R.id.doneActionTextView) as ZCCustomTextView
                doneActionTextView.setIsFixedFontSize(true)
                doneActionTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    themeConfig.cancelAndDoneButtonSize * 1f
                )
                doneActionTextView.visibility = View.VISIBLE
                // Same done positions as in modes 3 to 5, plus 3, which places done just before
                // the cancel layout.
                when (themeConfig.doneButtonPosition) {
                    0 -> {}
                    1 -> {
                        doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        val margin = (16 * density).toInt()
                        doneActionLayoutParams.setMargins(margin, 0, 0, 0)
                        doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                        doneActionLayoutParams.marginStart = margin
                    }
                    2 -> {
                        doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        val margin = (16 * density).toInt()
                        doneActionLayoutParams.setMargins(0, 0, margin, 0)
                        doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                        doneActionLayoutParams.marginEnd = margin
                    }
                    // Position 3 relies on cancel being pinned (cancel position 2 in the title
                    // rules above); it uses the cancel layout's runtime id.
                    3 -> {
                        doneActionLayoutParams.addRule(RelativeLayout.LEFT_OF, backCancelActionLayout.id)
                        val margin = (24 * density + 0.5f).toInt()
                        doneActionLayoutParams.setMargins(0, 0, margin, 0)
                        doneActionLayoutParams.addRule(RelativeLayout.START_OF, backCancelActionLayout.id)
                        doneActionLayoutParams.marginEnd = margin
                    }
                }
                doneActionLayout.layoutParams = doneActionLayoutParams
                doneActionLayout.visibility = View.VISIBLE

                // refresh the text to apply the toolbar button caps setting
                ZCBaseUtil.setTextAllCaps(
                    cancelActionTextView, cancelActionTextView.text.toString(),
                    ZCBaseUtil.isToolbarButtonTextCaps
                )
                // Caps are applied after both labels have their final text, so the cancel string
                // set above is also converted.
                ZCBaseUtil.setTextAllCaps(
                    doneActionTextView, doneActionTextView.text.toString(),
                    ZCBaseUtil.isToolbarButtonTextCaps
                )
                // As in the back button branch, the appearance reset comes before the final 14 dp
                // bold setup, and the colors are applied last by the method called at the end.
                cancelActionTextView.setTextAppearance(
                    paramActivity,
                    android.R.style.TextAppearance_Medium
                )
                cancelActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                cancelActionTextView.typeface = TypefaceManager.instance.getTypeface(
                    paramActivity,
                    ZCCustomTextStyle.BOLD
                )
                doneActionTextView.setTextAppearance(
                    paramActivity,
                    android.R.style.TextAppearance_Medium
                )
                doneActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                doneActionTextView.typeface = TypefaceManager.instance.getTypeface(
                    paramActivity,
                    ZCCustomTextStyle.BOLD
                )
            }
        }
        // Title parent params are assigned only after the buttons are placed, because its rules
        // refer to the back, done and navigation layout ids.
        customToolbarTitleParentLayout.layoutParams = customToolbarTitleParentLayoutLayoutParams
        // Must run last: the setTextAppearance calls above replaced the button colors, and this
        // restores them from the theme.
        setCustomToolbarViewColorsFromTheme(
            paramActivity,
            mToolbar,
            toolbarMode,
            isOffline,
            themeConfig
        )
    }

    //Apply title text color, cancel and done buttons colors from the theme
    fun setCustomToolbarViewColorsFromTheme(
        paramActivity: Activity,
        mToolbar: Toolbar,
        toolbarMode: Int,
        isOffline: Boolean,
        themeConfig: TitleBarThemeConfig
    ) {
        // Base color for all toolbar text; the cancel, done and title colors below start from it
        // and are overridden only by "#" values or by offline mode.
        var TextColor : Int
        val zcAndroidTheme = getZCAndroidTheme(paramActivity)
        val primaryColor = zcAndroidTheme!!.colorPrimary
        // Precondition: the activity must have a ZC theme, otherwise the !! above throws
        // NullPointerException.
        TextColor = zcAndroidTheme.colorPrimaryForText

        // Dashboard themes take their text color from ZCBaseUtilKt.getThemeTextColor with the
        // argument 1 instead of the theme's primary text color.
        if(themeConfig.isDashBoardTheme) {
            ZCBaseUtil.getThemeColor(1, paramActivity)
            TextColor = ZCBaseUtilKt.getThemeTextColor(1, paramActivity)
        }
        val backCancelActionIcon =
            mToolbar.findViewById<View>(R.id.backCancelActionIcon) as ZCCustomTextView
        val backCancelActionTextView =
            mToolbar.findViewById<View>(R.id.backCancelActionTextView) as ZCCustomTextView
        val doneActionTextView =
            mToolbar.findViewById<View>(R.id.doneActionTextView) as ZCCustomTextView
        // Cancel color rules: in modes 1 and 3 to 5 with a back button it is
        // defaultBackButtonColor, in mode 2 it is cancelButtonColor, and each falls back to the
        // base text color when the value does not start with "#".
        var cancelTextColor: Int = TextColor
        // In modes 3 to 5 without the default back button, and in mode 0, the cancel color stays
        // the base text color.
        if (toolbarMode == 1 || toolbarMode == 3 || toolbarMode == 4 || toolbarMode == 5) {
            if (themeConfig.isDefaultBackButton || toolbarMode == 1) {
                cancelTextColor = if (themeConfig.defaultBackButtonColor.startsWith("#")) {
                    Color.parseColor(themeConfig.defaultBackButtonColor)
                } else {
                    TextColor
                }
            }
        } else if (toolbarMode == 2) {
            //cancel and done button
            cancelTextColor = if (themeConfig.cancelButtonColor.startsWith("#")) {
                // Only the "#" prefix is checked, so a value like "#xyz" reaches Color.parseColor
                // and throws IllegalArgumentException.
                Color.parseColor(themeConfig.cancelButtonColor)
            } else {
                TextColor
            }
        }
        // The done color is chosen the same way in every mode, even when the done layout is
        // hidden.
        var tempTextColor: Int = if (themeConfig.doneButtonColor.startsWith("#")) {
            Color.parseColor(themeConfig.doneButtonColor)
        } else {
            TextColor
        }

        // The title color replaces the base text color only now, after cancel and done have taken
        // their fallbacks from the base value.
        TextColor = if (themeConfig.titleTextColor.isNotEmpty() && themeConfig.titleTextColor.startsWith(
                "#"
            )
        ) {
            Color.parseColor(themeConfig.titleTextColor)
        } else {
            TextColor
        }
        // Offline replaces all three colors with the offline config values, parsed without a "#"
        // check, so these config strings must always be valid colors.
        if (isOffline) {
            // The icon and label of the back/cancel button share this color below.
            cancelTextColor = Color.parseColor(themeConfig.offlineModeCancelButtonColor)
            tempTextColor = Color.parseColor(themeConfig.offlineModeDoneButtonColor)
            TextColor = Color.parseColor(themeConfig.offlineModeTitleTextColor)
        }
        backCancelActionTextView.setTextColor(cancelTextColor)
        backCancelActionIcon.setTextColor(cancelTextColor)
        doneActionTextView.setTextColor(tempTextColor)
        // The dropdown view may be absent or of another type; only a ZCCustomTextView is
        // recolored.
        val dropDownView: View? = mToolbar.findViewById(R.id.dropdown)
        if (dropDownView is ZCCustomTextView) {
            dropDownView.setTextColor(TextColor)
        }
        // The title view may be missing in some toolbar layouts, so it is checked for null before
        // the cast.
        val title = mToolbar.findViewById<View>(R.id.actionBarTitle)
        if (title != null) {
            (title as ZCCustomTextView).setTextColor(TextColor)
        }
    }


    // To change title view properties from the theme dynamically
    fun setTitleTextViewPropertiesFromTheme(context: Context, titleTextView: ZCCustomTextView?, textSizeAllowed: Boolean, titleViewParentLayout: RelativeLayout?, titleLayoutRuleAllowed: Boolean, isOffline: Boolean
    ) {
        // Convenience overload that reads the title bar config from the given context's theme.
        setTitleTextViewPropertiesFromTheme(titleTextView, textSizeAllowed, titleViewParentLayout, titleLayoutRuleAllowed, isOffline,
                getThemeConfigFromContext(context))
    }

    // To change title view properties from the theme dynamically
    fun setTitleTextViewPropertiesFromTheme(titleTextView: ZCCustomTextView?, textSizeAllowed: Boolean, titleViewParentLayout: RelativeLayout?, titleLayoutRuleAllowed: Boolean,
        isOffline: Boolean, themeConfig: TitleBarThemeConfig ) {

        // A null text view skips the text styling; the parent layout rules below are still
        // applied.
        if (titleTextView != null) {
            // Offline wins over the theme title color, and its string is parsed without a prefix
            // check.
            if (isOffline) {
                titleTextView.setTextColor(Color.parseColor(themeConfig.offlineModeTitleTextColor))
            } else if (themeConfig.titleTextColor.startsWith("#")) {
                // Only a value starting with "#" is applied here; otherwise the current color stays.
                titleTextView.setTextColor(Color.parseColor(themeConfig.titleTextColor))
            }
            // Style 0 normal, 1 bold, 2 italic, each applied on top of the view's current
            // typeface; other values keep the current style.
            when (themeConfig.titleTextStyle) {
                0 -> {
                    titleTextView.setTypeface(titleTextView.typeface, Typeface.NORMAL)
                }
                1 -> {
                    titleTextView.setTypeface(titleTextView.typeface, Typeface.BOLD)
                }
                2 -> {
                    titleTextView.setTypeface(titleTextView.typeface, Typeface.ITALIC)
                }
            }

            // Callers that manage the size themselves pass false; setTitleBarFromTheme passes
            // true.
            if (textSizeAllowed) {
                titleTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    themeConfig.titleTextSize.toFloat()
                )
            }
        }

        // Both a parent layout and permission to add rules are needed. Its existing params are
        // changed in place, so earlier rules remain next to the new ones.
        if (titleViewParentLayout != null && titleLayoutRuleAllowed) {
            val layoutParams = titleViewParentLayout.layoutParams as RelativeLayout.LayoutParams
            // Here position 0 centers the title horizontally, while 1 and 2 align it to the
            // left/start or right/end edges.
            when (themeConfig.titleTextPosition) {
                0 -> {
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                }
                1 -> {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                }
                2 -> {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                }
            }
            titleViewParentLayout.layoutParams = layoutParams
        }
    }

    //Changing custom toolbar background and bottom border
    fun setCustomToolbarDrawable(
        paramActivity: Activity,
        toolbar: Toolbar?,
        isBottomLine: Boolean,
        isHideShadow: Boolean,
        isOffline: Boolean,
        themeConfig: TitleBarThemeConfig
    ) {
        // Overload without a version color: -1 makes the drawable use the theme or offline color.
        setCustomToolbarDrawable(paramActivity, toolbar, isBottomLine, isHideShadow, isOffline, -1, themeConfig)
    }

    //Changing custom toolbar background and bottom border
    fun setCustomToolbarDrawable(paramActivity: Activity, toolbar: Toolbar?, isBottomLine: Boolean, isHideShadow: Boolean, isOffline: Boolean, androidVersionColor: Int,
                                 themeConfig: TitleBarThemeConfig) {
        // Density is read before the null check; a null toolbar makes the call do nothing else.
        val density: Float = paramActivity.getResources().getDisplayMetrics().density
        // The toolbar is cast to CustomSupportToolbar below, so any other non-null Toolbar throws
        // ClassCastException.
        if (toolbar != null) {
            val zcAndroidTheme = getZCAndroidTheme(paramActivity)
            var toolbarColor = zcAndroidTheme!!.colorPrimary
            var isBlackTheme = false
            // A "#" title bar color replaces the theme primary color; other values keep the
            // primary color.
            if (themeConfig.titleBarColor.startsWith("#")) {
                toolbarColor = Color.parseColor(themeConfig.titleBarColor)
            }
            // isBlackTheme decides the bottom line color later: it is true when offline or when
            // the chosen color equals theme_color_two.
            if (isOffline) {
                isBlackTheme = true
                toolbarColor = Color.BLACK
            } else if (toolbarColor == ContextCompat.getColor(
                    paramActivity,
                    R.color.theme_color_two
                )
            ) {
                isBlackTheme = true
            }
            // A version color other than -1 overrides the chosen background, but isBlackTheme
            // still reflects the color chosen above.
            val backgroundColor =
                if (androidVersionColor == -1) toolbarColor else androidVersionColor
            val topPadding = 0
            // Precondition: the toolbar must be a CustomSupportToolbar.
            val mCustomToolbar = toolbar as CustomSupportToolbar
            // These flags are handed to the toolbar itself; the drawable steps below handle the
            // look.
            mCustomToolbar.setIsBottomLineShouldDrawn(isBottomLine)
            mCustomToolbar.setIsHideShadowIfAvailable(isHideShadow)
            // Layer order in custom_toolbar_drawable matters: layer index 1 is the one inset for
            // the bottom border below. mutate() gives this toolbar its own drawable state, so
            // changing colors does not change other users of the same resource.
            val drawable = ContextCompat.getDrawable(
                paramActivity,
                R.drawable.custom_toolbar_drawable
            ) as LayerDrawable?
            drawable!!.mutate()
            //change the background color
            val backgroundDrawable = drawable.findDrawableByLayerId(R.id.customToolBar_Background)

            //tint color
            val gradientDrawable = backgroundDrawable as GradientDrawable
            // The plain background color is set first; a tint below draws over it.
            gradientDrawable.setColor(backgroundColor)
            // A non-null tint color is parsed without a "#" check and laid over the background
            // with SRC_OVER. The wrapped drawable replaces the background layer.
            if (themeConfig.titleBarTintColor != null) {
                val tintColorDrawable: Drawable =
                    DrawableCompat.wrap(gradientDrawable)
                DrawableCompat.setTint(
                    tintColorDrawable,
                    Color.parseColor(themeConfig.titleBarTintColor)
                )
                DrawableCompat.setTintMode(tintColorDrawable, PorterDuff.Mode.SRC_OVER)
                drawable.setDrawableByLayerId(R.id.customToolBar_Background, tintColorDrawable)
            }

            //bottom line
            //Catching the state from top and bottom line layers.
            val selectedLayouts =
                drawable.findDrawableByLayerId(R.id.customToolBar_Layout_Selection) as StateListDrawable
            // Stays 0 unless a bottom line is drawn, so the height and padding below get no extra
            // border space.
            var borderWidth = 0
            // Three outcomes: bottom line gives state 1 and no elevation; hidden shadow only gives
            // state 2 and no elevation; neither gives state 2 and a 4 dp elevation shadow.
            if (isBottomLine || isHideShadow) {
                if (isBottomLine) {
                    // Elevation is removed so a shadow does not show under the drawn border line.
                    mCustomToolbar.setElevation(0f)
                    mCustomToolbar.setState(1)

                    //bottom line properties
                    borderWidth = themeConfig.recordListingHeaderItemBorderWidth
                    // borderWidth is used here as raw pixels for the inset, while the height and
                    // padding below scale it by density.
                    drawable.setLayerInset(1, 0, 0, 0, borderWidth)
                    val stateSetArrays = intArrayOf(
                        R.attr.bottom_line
                    )
                    // Setting the bottom_line state makes the StateListDrawable pick the matching
                    // child, which current returns below.
                    selectedLayouts.setState(stateSetArrays)
                    val bottomlineMultilayerDrawable =
                        selectedLayouts.current as LayerDrawable?
                    val backgroundColorDrawable =
                        bottomlineMultilayerDrawable!!.findDrawableByLayerId(
                            R.id.ios_Layout_ToolBar_Bottom_Line_bg
                        )
                    val backgroundColorGradientDrawable =
                        backgroundColorDrawable as GradientDrawable
                    // The area behind the line matches the toolbar background so only the line
                    // itself stands out.
                    backgroundColorGradientDrawable.setColor(backgroundColor)
                    val bottomLine = bottomlineMultilayerDrawable.findDrawableByLayerId(
                        R.id.ios_Layout_ToolBar_Bottom_Line
                    )
                    val backgroundBottomLayerDrawable = bottomLine as GradientDrawable?
                    if (themeConfig.isDashBoardTheme || !isBlackTheme) {
                        // Dashboard themes and non-black themes use the normal border color; only
                        // a black non-dashboard toolbar uses the black variant.
                        backgroundBottomLayerDrawable!!.setColor(
                            Color.parseColor(themeConfig.recordListingHeaderItemBorderColor)
                        )
                    } else {
                        backgroundBottomLayerDrawable!!.setColor(
                            Color.parseColor(themeConfig.recordListingHeaderItemBorderColorForBlack)
                        )
                    }
                } else {
                    // Shadow hidden without a bottom line: flat toolbar with no inset.
                    mCustomToolbar.setElevation(0f)
                    mCustomToolbar.setState(2)
                    drawable.setLayerInset(1, 0, 0, 0, 0)
                }
            } else {
                // Default look: no inset and a 4 dp shadow, for example 4 × 2.75 = 11 px at
                // density 2.75.
                mCustomToolbar.setState(2)
                drawable.setLayerInset(1, 0, 0, 0, 0)
                mCustomToolbar.setElevation(4 * density)
            }
            val layoutParams: ViewGroup.MarginLayoutParams =
                mCustomToolbar.layoutParams as ViewGroup.MarginLayoutParams
            // The height includes the border and is rounded to the nearest pixel. With
            // titleBarHeight 56, borderWidth 1 and density 2.75: (56 + 1) × 2.75 + 0.5 = 157.25,
            // stored as 157 px.
            layoutParams.height = ((themeConfig.titleBarHeight + borderWidth) * density + 0.5F).toInt()
            mCustomToolbar.layoutParams = layoutParams
            mCustomToolbar.background = drawable
            // Bottom padding of the border width in dp keeps content above the line, for example 1
            // × 2.75 + 0.5 = 3.25, stored as 3 px.
            mCustomToolbar.setPadding(0, topPadding, 0, (borderWidth * density + 0.5F).toInt())
            // Refreshes the drawable state so the state and drawable set above are shown right
            // away.
            mCustomToolbar.refreshDrawableState()
        }
    }

    //function for handling if any solution wants to change the toolbar drawable dynamically.
    fun changeToolbarDrawable(
        paramActivity: Activity,
        paramToolbar: Toolbar,
        isBottomLine: Boolean,
        isHideShadow: Boolean
    ) {
        // Precondition: the activity must be a ZCBaseActivity, otherwise this cast throws. Its
        // stored offline flag is used instead of checking the network again.
        val isOffline = (paramActivity as ZCBaseActivity).isOfflineMode
        val themeConfig = getThemeConfigFromContext(paramActivity)
        // The five-argument overload forwards -1 as the version color, so theme or offline colors
        // are used.
        setCustomToolbarDrawable(
            paramActivity,
            paramToolbar,
            isBottomLine,
            isHideShadow,
            isOffline, themeConfig
        )
        // Button colors are reapplied with the mode stored by setToolbarMode, so text stays
        // consistent with the new background.
        setCustomToolbarViewColorsFromTheme(
            paramActivity,
            paramToolbar,
            (paramToolbar as CustomSupportToolbar).toolbarMode,
            isOffline,
            themeConfig
        )
        // -1 tells the status bar step to use the theme or offline color rather than a fixed one.
        setStatusBarFromTheme(paramActivity, paramToolbar, isOffline, -1, themeConfig)
    }

    /**
     * Throws NullPointerException when the context has no ZC theme or the theme has no title bar
     * config; every caller relies on both being present.
     */
    private fun getThemeConfigFromContext(context: Context?) = getZCAndroidTheme(context)?.uiThemeConfig?.titleBarThemeConfig!!

    /**
     * The click listener calls onBackPressed for both the back button of modes 1 and 3 to 5 and
     * the cancel button of mode 2, since both live in this layout.
     */
    private fun setToolbarLayoutListeners(activity: Activity, toolbar: Toolbar) {
        val layout = toolbar.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout
        layout.setOnClickListener { activity.onBackPressed() }
    }

    /**
     * Changes only the title text; color, size and style set earlier by the theme stay on the
     * view.
     */
    fun changeTitleInToolbar(toolbar: Toolbar, title: String?) {
        val view = toolbar.findViewById<View>(R.id.actionBarTitle) as ZCCustomTextView
        view.text = title
    }

}
