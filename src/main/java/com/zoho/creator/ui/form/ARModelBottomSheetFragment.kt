package com.zoho.creator.ui.form

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.ui.base.ZCCustomTextView

/**
 * Stand-in for the AR model picker of an AR field (AR viewing is not part of this build): the
 * sheet says there is nothing to pick; onModelSelected runs only when a model is chosen.
 */
class ARModelBottomSheetFragment(
    private val formFragment: FormFragment,
    private val zcForm: ZCForm,
    private val recordValue: ZCRecordValue,
    private val onModelSelected: () -> Unit
) : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val textView = ZCCustomTextView(requireContext())
        val padding = (16 * resources.displayMetrics.density).toInt()
        textView.setPadding(padding, padding, padding, padding)
        textView.text = getString(R.string.form_message_noactionstoperform)
        return textView
    }
}
