/*
 * Shows a bottom sheet whose content is inflated in setupDialog: a close label and a first info
 * point in which characters 3 to 12 become a blue link. Tapping the link asks the hosting
 * activity, when it is a SplashScreenForOnPremise, to open the demo account, then dismisses the
 * sheet. onCreate applies the sheet theme before the dialog is set up.
 */
package com.bralatec.sell

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.DialogFragment

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.ui.base.ZCCustomTextView

/**
 * BottomSheetDialogFragment for displaying useful info about OnPremise setup
 * @see BottomSheetDialogFragment
 */
class OnPremiseDemoAccountInfoBottomSheetFragment : BottomSheetDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ErrorReportingBottomSheetDialogTheme)
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = LayoutInflater.from(context).inflate(R.layout.demo_account_info_bottom_sheet_layout, null, false)
        val closeTextView = contentView.findViewById<ZCCustomTextView>(R.id.on_premise_demo_account_info_layout_close_textView)
        val point1TextView = contentView.findViewById<ZCCustomTextView>(R.id.on_premise_demo_account_info_layout_point_1_textView)

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                (activity as? SplashScreenForOnPremise)?.openDemoAccount()
                dismiss()
            }
        }
        val point1 = getString(R.string.splash_onpremise_demo_info_point_1)
        val sb = SpannableStringBuilder(point1)
        // The range 3 to 13 (end exclusive) is a fixed offset into the localized string, so that
        // string must be at least 13 characters long or setSpan throws; the colour span covers the
        // same range so the link looks tappable.
        sb.setSpan(clickableSpan, 3, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        sb.setSpan(ForegroundColorSpan(Color.BLUE), 3, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        point1TextView.text = sb
        // Without LinkMovementMethod the TextView never sends taps to the ClickableSpan.
        point1TextView.movementMethod = LinkMovementMethod.getInstance()

        closeTextView.setOnClickListener {
            dismiss()
        }

        dialog.setContentView(contentView);
    }
}
