package com.zoho.creator.ui.form

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.ui.base.CustomTooltipArrowView
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCCustomTextView

class ZCFieldlLayoutAndroid : LinearLayout{

    private var fieldLinearlayout: View? = null
    private var isLongPress = false
    private val fragment: FormFragment
    private val zcField: ZCField
    internal lateinit var fragmentContext: Context

    private val formLayoutType: Int

    private var mActivity: AppCompatActivity? = null

    private var scale = context.resources.displayMetrics.density

    // Shows the field description in a tooltip below the field when the field sits within the
    // keyboard height from the top of the screen, otherwise above it.
    fun constructToolTipPopupWindow(editTextView: View, alignLeft: Boolean) {

        // The popup is kept in the companion object, so all instances share one reference and each
        // call replaces it.
        toolTipPopUpWindow = PopupWindow(context)

        val fieldRootLayout_location = IntArray(2)
        editTextView.getLocationOnScreen(fieldRootLayout_location)
        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.tooltip_message_with_arrowup_popup, null) as View
        val textV = layout.findViewById(R.id.toolTip_Text_message) as ZCCustomTextView
        textV.text = zcField.descriptionMessage
        textV.setTextColor(Color.WHITE)
        toolTipPopUpWindow!!.setBackgroundDrawable(
            ColorDrawable(
                Color.TRANSPARENT
            )
        )
        textV.setBackgroundDrawable(
            fragmentContext.resources
                .getDrawable(R.drawable.tooltip_popup)
        )

        val upArrow = layout.findViewById(R.id.TooltipArrow_Up) as CustomTooltipArrowView
        upArrow.setFillColorArrow(Color.parseColor("#616161"))
        upArrow.setStrokeWidth(0.0)
        upArrow.setDisableArrowShadowLayer(true)

        val downArrow = layout.findViewById(R.id.TooltipArrow_Down) as CustomTooltipArrowView
        downArrow.setFillColorArrow(Color.parseColor("#616161"))
        downArrow.setStrokeWidth(0.0)
        downArrow.setDisableArrowShadowLayer(true)

        toolTipPopUpWindow!!.contentView = layout

        toolTipPopUpWindow!!.setOutsideTouchable(true)

        textV.elevation = 3 * scale

        // UNSPECIFIED lets the popup report its natural size before it is shown; measuredWidth and
        // measuredHeight feed the offsets below.
        layout.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )

        editTextView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        // The popup's measured height is subtracted from the y offset to lift it above the field.
        val itemHeight = layout.measuredHeight

        // A field whose top on screen is no lower than the keyboard height gets the tooltip below
        // it, with the up arrow. Otherwise it goes above, with the down arrow. This throws if
        // mActivity is null.
        if (fieldRootLayout_location[1] <= ZCFormUtil.getKeyboardHeight(mActivity!!)) {
            upArrow.visibility = View.VISIBLE
            downArrow.visibility = View.GONE
            if (formLayoutType != 2 && formLayoutType != 3) {
                if (alignLeft) {
                    val param = upArrow
                        .layoutParams as FrameLayout.LayoutParams
                    param.gravity = Gravity.LEFT or Gravity.TOP
                    param.leftMargin = (10 * scale).toInt()
                    toolTipPopUpWindow!!.showAsDropDown(
                        editTextView, (20 * scale).toInt(),
                        editTextView.scrollY, Gravity.LEFT or Gravity.TOP
                    )
                } else {
                    // This centres the popup on fieldLinearlayout, then shifts it 10dp left. With
                    // width 1000, popup 400 and scale 2, the offset is 500 - 200 - 20 = 280 px.
                    toolTipPopUpWindow!!.showAsDropDown(
                        editTextView, fieldLinearlayout!!
                            .getWidth() / 2 - layout.measuredWidth / 2
                                - (10 * scale).toInt(), editTextView.scrollY, Gravity.LEFT or Gravity.TOP
                    )
                }
            } else {
                if (alignLeft) {
                    if (formLayoutType == 2) {
                        val param = upArrow
                            .layoutParams as FrameLayout.LayoutParams
                        param.gravity = Gravity.LEFT or Gravity.TOP
                        param.leftMargin = (10 * scale).toInt()
                        toolTipPopUpWindow!!.showAsDropDown(
                            editTextView, (10 * scale).toInt(),
                            editTextView.scrollY, Gravity.LEFT or Gravity.TOP
                        )
                    } else {
                        val param = upArrow
                            .layoutParams as FrameLayout.LayoutParams
                        param.gravity = Gravity.RIGHT or Gravity.TOP
                        param.rightMargin = (20 * scale).toInt()
                        // With RIGHT gravity, a negative offset of the popup's full measured width
                        // moves it left by that width, matching the right-anchored arrow.
                        toolTipPopUpWindow!!.showAsDropDown(
                            editTextView, -layout.measuredWidth,
                            editTextView.scrollY, Gravity.RIGHT or Gravity.TOP
                        )
                    }
                } else {
                    // The x offset is 40% of the screen width plus 10dp, rounded. With 1080 px and
                    // scale 3, that is 432 + 30 = 462 px.
                    toolTipPopUpWindow!!.showAsDropDown(
                        editTextView, (resources.displayMetrics.widthPixels * 0.4).toInt() + (10 * scale + 0.5f).toInt(),
                        editTextView.scrollY, Gravity.LEFT or Gravity.TOP
                    )
                }
            }
        } else {
            upArrow.visibility = View.GONE
            downArrow.visibility = View.VISIBLE
            if (formLayoutType != 2 && formLayoutType != 3) {
                if (alignLeft) {
                    val param = downArrow
                        .layoutParams as FrameLayout.LayoutParams
                    param.gravity = Gravity.LEFT or Gravity.BOTTOM
                    param.leftMargin = (10 * scale).toInt()
                    // showAsDropDown places the popup under the anchor, so subtracting the field's
                    // height and the popup's height moves it above the field.
                    toolTipPopUpWindow!!.showAsDropDown(
                        editTextView, (20 * scale).toInt()
                        , editTextView.scrollY - editTextView.measuredHeight - itemHeight, Gravity.LEFT or Gravity.TOP
                    )
                } else {
                    // NAME, ADDRESS and URL fields get an extra 45dp upward offset.
                    if (zcField.type == ZCFieldType.NAME || zcField.type == ZCFieldType.ADDRESS || zcField.type == ZCFieldType.URL) {
                        toolTipPopUpWindow!!.showAsDropDown(
                            editTextView, fieldLinearlayout!!
                                .getWidth() / 2 - layout.measuredWidth / 2
                                    - (10 * scale).toInt(),
                            editTextView.scrollY - editTextView.measuredHeight - layout.height
                                    - (45 * scale).toInt(), Gravity.LEFT or Gravity.TOP
                        )
                    } else {
                        toolTipPopUpWindow!!.showAsDropDown(
                            editTextView, fieldLinearlayout!!
                                .getWidth() / 2 - layout.measuredWidth / 2
                                    - (10 * scale).toInt(),
                            editTextView.scrollY - editTextView.measuredHeight - itemHeight, Gravity.LEFT or Gravity.TOP
                        )
                    }
                }
            } else {
                if (alignLeft) {
                    if (formLayoutType == 2) {
                        val param = downArrow
                            .layoutParams as FrameLayout.LayoutParams
                        param.gravity = Gravity.LEFT or Gravity.BOTTOM
                        param.leftMargin = (10 * scale).toInt()
                        toolTipPopUpWindow!!.showAsDropDown(
                            editTextView,
                            (10 * scale).toInt(),
                            editTextView.scrollY - editTextView.height - layout.height - (45 * scale).toInt(),
                            Gravity.LEFT or Gravity.TOP
                        )
                    } else {
                        val param = downArrow
                            .layoutParams as FrameLayout.LayoutParams
                        param.gravity = Gravity.RIGHT or Gravity.BOTTOM
                        param.rightMargin = (20 * scale).toInt()
                        toolTipPopUpWindow!!.showAsDropDown(
                            editTextView, -layout.measuredWidth,
                            editTextView.scrollY - editTextView.height - layout.height - (45 * scale).toInt(),
                            Gravity.RIGHT or Gravity.TOP
                        )
                    }
                } else {
                    toolTipPopUpWindow!!.showAsDropDown(
                        editTextView, (resources.displayMetrics.widthPixels * 0.4).toInt() + (10 * scale + 0.5f).toInt(),
                        editTextView.scrollY - editTextView.height - layout.height - (45 * scale).toInt(),
                        Gravity.LEFT or Gravity.TOP
                    )
                }
            }
        }
    }

    // Scrolls the form so that the focused field stays visible above the soft keyboard and
    // slides the suggestions bar into place.
    fun doScroll(editTextView: View) {
        var scrollView =
            mActivity!!.findViewById<View>(R.id.scrollview)
        if (scrollView is ScrollView) {
            scrollView = scrollView as ScrollView
        } else if (scrollView is NestedScrollView) {
            scrollView = scrollView as NestedScrollView
        }
        val actionBarLinearLayout: RelativeLayout? =
            mActivity!!.findViewById(R.id.suggestions_parent_layout)
        val linearLayoutScrollView = fragment.extraView
        var distanceToGo = 0
        val keyboardHeight: Int
        var actionBarHeight: Int
        var actionBarAnimationHeight: Int
        val calculatedScrollbyHeight: Int
        val marginPixel: Float
        val fieldRootLayout_location = IntArray(2)
        editTextView.getLocationOnScreen(fieldRootLayout_location)
        val screenHeight = editTextView.rootView.height
        if (formLayoutType == 1) {
            marginPixel = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 45F,
                fragmentContext.resources.displayMetrics
            )
        } else {
            marginPixel = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30f,
                fragmentContext.resources.displayMetrics
            )
        }

        // During a long press the keyboard height is treated as 0 and the action bar is not moved.
        if (isLongPress) {
            keyboardHeight = 0
        } else {
            // Number and phone fields use the number pad's height instead of the full keyboard's.
            if (ZCFieldType.isNumberField(zcField.type) || zcField.type === ZCFieldType.PHONE_NUMBER) {
                keyboardHeight = ZCFormUtil.getKeyboardHeightForNumberPad(mActivity!!)
            } else {
                keyboardHeight = ZCFormUtil.getKeyboardHeight(mActivity!!)
            }
        }

        if (actionBarLinearLayout != null) {
            actionBarLinearLayout.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            actionBarHeight = actionBarLinearLayout.measuredHeight

            // If the bar measures 0, 53dp is used instead, which is 159 px at scale 3.
            if (actionBarHeight == 0) {
                actionBarHeight = (53 * scale).toInt()
            }

            if (!isLongPress) {
                // This is the downward translation that places the bar just above the keyboard.
                // With screen 2000, keyboard 800, bar bottom 100 and height 150, it is 2000 - 800
                // - 250 = 950 px.
                actionBarAnimationHeight = screenHeight - keyboardHeight - (actionBarLinearLayout.bottom + actionBarHeight)
            } else {
                actionBarAnimationHeight = 0
            }
        } else {
            actionBarHeight = 0
            actionBarAnimationHeight = 0
        }

        // When the keyboard height is unknown, the window resizes for the keyboard instead. The
        // focused field and its screen y are handed to the fragment.
        if (keyboardHeight == 0 && !isLongPress) {
            mActivity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            fragment.setFocusedField(zcField)
            fragment.setfocusedFieldLocation(fieldRootLayout_location[1])
        } else {
            // Here the window is not resized, so the form is scrolled by hand below. extraView
            // must be non-null at this point.
            mActivity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            val extraView = fragment.extraView
            extraView!!.visibility = View.VISIBLE

            // This is how far the field's top lies below the top of keyboard plus bar. With screen
            // 2000, keyboard 800, bar 150 and field y 1300, it is 950 - 700 = 250. Adding 45dp at
            // scale 2 gives a scroll of 340 px.
            distanceToGo = keyboardHeight + actionBarHeight - (screenHeight - fieldRootLayout_location[1])

            calculatedScrollbyHeight = distanceToGo + marginPixel.toInt()

            // Scrolling only happens when the field would be covered.
            if (screenHeight - fieldRootLayout_location[1] < (keyboardHeight + actionBarHeight)) {
                // Handler() binds to the calling thread's looper, so this must run on a thread
                // with one. The scroll runs 200 ms later.
                Handler().postDelayed({
                    scrollView.scrollBy(0, calculatedScrollbyHeight)
                }, 200)
            }

            if (actionBarLinearLayout != null) {
                val currentLayout = mActivity!!.findViewById(R.id.linearlayout_scrollview) as SoftKeyboardHandledLinearLayout
                val set = AnimatorSet()

                val anim1 = ObjectAnimator.ofFloat(actionBarLinearLayout, "translationY", 0f, actionBarAnimationHeight.toFloat())
                // The bar stays hidden for 200 ms. It then reappears and slides from 0 to its
                // target over 200 ms.
                actionBarLinearLayout.visibility = View.GONE
                Handler().postDelayed({
                    actionBarLinearLayout.visibility = View.VISIBLE
                    set.playTogether(anim1)
                    set.interpolator = DecelerateInterpolator()
                    set.duration = 200
                    set.start()
                }, 200)
            }
        }
    }

    companion object {
        /**
         * This is shared by every ZCFieldlLayoutAndroid, so only the latest tooltip is referenced.
         */
        private var toolTipPopUpWindow: PopupWindow? = null
    }

}
