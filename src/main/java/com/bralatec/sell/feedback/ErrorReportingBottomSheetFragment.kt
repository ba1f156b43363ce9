/*
 * Shows a bottom sheet through which the user reports a ZCException, with switches to attach error
 * logs and to grant edit access to an application. newInstance stores the exception, a status
 * callback and the current application and component in plain fields. onCreateView inflates and
 * restyles a shared feedback layout, hiding the parts not used here. onActivityCreated binds to an
 * activity-scoped ReportErrorViewModel, whose LiveData drive every switch, visibility change and
 * the submit flow, routes taps back into it, and calls viewModel.init last. A sheet created
 * without newInstance has no exception and dismisses itself.
 */
package com.bralatec.sell.feedback

import android.content.DialogInterface
import android.app.Dialog
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.bralatec.sell.R
import com.bralatec.sell.viewmodel.ReportErrorViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.TaskStatusCallback
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.CustomProgressBar
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.zcmodelsession.ZCModelSessionUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Built only through newInstance, because the exception, callback and context are kept in fields
 * rather than fragment arguments.
 */
class ErrorReportingBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Obtained from the activity's ViewModelProvider, so its state outlives this fragment's view
     * and is shared with anything else in the same activity that asks for ReportErrorViewModel.
     */
    internal lateinit var viewModel: ReportErrorViewModel

    private lateinit var senderTextView: TextView
    /**
     * Bound to the same view id as sendErrorLogsLayout; the click listener that toggles log
     * inclusion is set on this reference.
     */
    private lateinit var includeErrorLogLayout: ViewGroup
    private lateinit var includeErrorLogsSwitch: SwitchCompat
    private lateinit var allowEditAccessLayout: ViewGroup
    private lateinit var allowEditAccessSwitch: SwitchCompat
    private lateinit var errorLogsParentLayout: ViewGroup
    private lateinit var fileSelectLayout: ViewGroup
    private lateinit var appSelectionTextView: TextView
    private lateinit var errorSubmissionLayout: ViewGroup
    private lateinit var errorSubmitButton: TextView
    private lateinit var errorProgressbar: CustomProgressBar
    private lateinit var errorSuccessStatusTextView: TextView
    private lateinit var bottomFocusView: View
    private lateinit var allowEditAccessTextView: TextView
    private lateinit var editAccessDivider: View
    /**
     * Set only by setException; onActivityCreated tests isInitialized and dismisses the sheet if
     * it was never set, for example after the system recreates the fragment with its default
     * constructor.
     */
    private lateinit var exception: ZCException
    /**
     * Either may be null when the session has no current application or component; both are passed
     * unchanged to viewModel.init.
     */
    private var paramZCApp: ZCApplication? = null
    private var paramZCComp: ZCComponent? = null
    /**
     * Notified on success or failure of the submission; null means nobody is told.
     */
    private var successCallback: TaskStatusCallback? = null
    private lateinit var sendErrorLogsLayout: View


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built in onCreateDialog, so the dialog picks up
        // the bottom sheet theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ErrorReportingBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The layout also serves other feedback screens, so the block below hides the sender
        // picker, title and message parts and shows the error-log and edit-access section.
        val view = inflater.inflate( R.layout.feedback_fragment, container, false )
        val activity = requireActivity()
        val themeColor = ZCBaseUtilKt.getAppThemeColorFromContext(activity)
        view?.let {
            it.findViewById<View>(R.id.dropdownIconTextView).visibility = View.GONE
            it.findViewById<View>(R.id.send_from_textview).visibility = View.GONE
            senderTextView = it.findViewById(R.id.sender_textview)
            includeErrorLogLayout = it.findViewById(R.id.include_errorlog_layout)
            errorLogsParentLayout = it.findViewById(R.id.error_logs_parent_layout)
            allowEditAccessLayout = it.findViewById(R.id.allow_editaccess_layout)
            includeErrorLogsSwitch = it.findViewById(R.id.include_errorlogs_switch)
            allowEditAccessSwitch = it.findViewById(R.id.allow_editaccess_switch)
            sendErrorLogsLayout = it.findViewById(R.id.include_errorlog_layout)
            fileSelectLayout = it.findViewById(R.id.file_container_layout)
            appSelectionTextView = it.findViewById(R.id.app_selection_textview)
            errorSubmissionLayout = it.findViewById(R.id.error_submission_layout)
            errorSubmitButton = it.findViewById(R.id.error_submit_button)
            errorProgressbar = it.findViewById(R.id.progressbar)
            errorSuccessStatusTextView = it.findViewById(R.id.error_reported_textview)
            bottomFocusView = it.findViewById(R.id.bottom_hidden_view)
            allowEditAccessTextView = it.findViewById(R.id.allow_editaccess_textview)
            editAccessDivider = it.findViewById(R.id.edit_access_divider)
            val fileIcon = it.findViewById<ZCCustomTextView>(R.id.file_icon)
            val fileNameTextView = it.findViewById<ZCCustomTextView>(R.id.file_name)
            val fileDescription = it.findViewById<ZCCustomTextView>(R.id.file_description)
            it.findViewById<View>(R.id.sender_comm_info_textview).visibility = View.GONE
            it.findViewById<View>(R.id.title_message_layout_group).visibility = View.GONE
            it.findViewById<View>(R.id.error_logs_and_edit_access_layout).visibility = View.VISIBLE
            it.findViewById<View>(R.id.headerLayout).visibility = View.VISIBLE
            it.findViewById<View>(R.id.allow_editaccess_info_textview).visibility = View.GONE
            it.findViewById<View>(R.id.switch_divide).visibility = View.GONE
            errorSubmissionLayout.visibility = View.VISIBLE
            errorProgressbar.visibility = View.INVISIBLE
            it.findViewById<View>(R.id.sheet_layout).setBackgroundResource(R.drawable.bottom_sheet_dialog_round_corner)

            // Cancel only dismisses; nothing is sent to the view model.
            it.findViewById<View>(R.id.cancel_text_view).setOnClickListener { dismiss() }

            allowEditAccessTextView.text = getString(R.string.feedback_label_enableaccess)
            appSelectionTextView.setTextColor(ContextCompat.getColor(requireActivity(), R.color.dashboard_settings_feedback_screen_error_layout_app_selection_text_color))

            // Sixteen dp on the start and end and twenty dp on the top and bottom, converted to
            // pixels for this device.
            val horizontalPadding = ZCBaseUtil.dp2px(16, view.context)
            val verticalPadding = ZCBaseUtil.dp2px(20, view.context)
            errorLogsParentLayout.setPaddingRelative(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

            errorProgressbar.setCustomColor(true)
            errorProgressbar.setProgressColor(Color.WHITE)

            // The background is mutated before tinting so that the colour filter stays on this
            // button and is not shared with other users of the same drawable resource.
            val drawable = errorSubmitButton.background
            if (drawable != null) {
                val mutateDrawable = drawable.mutate()
                if (mutateDrawable != null) {
                    mutateDrawable.setColorFilter(ZCBaseUtil.getThemeColor(activity), PorterDuff.Mode.SRC_IN)
                    errorSubmitButton.background = mutateDrawable
                }
            }

            fileIcon.setTextColor(themeColor)

            val backgroundView = it.findViewById<ImageView>(R.id.error_logs_bg)
            // Mutated for the same reason as the button background. The non-null assertion and the
            // cast both throw if the resource is missing or is not a GradientDrawable.
            val gradientDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.round_corner_errorlogs)!!.mutate() as GradientDrawable
            // In dark mode the fill and stroke are the dark black colour and the file texts turn
            // eighty-seven percent white; otherwise the fill and stroke use the app theme colour.
            if (ZCBaseUtilKt.isDarkMode(requireContext())) {
                gradientDrawable.setColor(ContextCompat.getColor(requireContext(), R.color.dark_mode_black_color_code))
                gradientDrawable.setStroke(ZCBaseUtil.dp2px(0.5F, requireContext()), ContextCompat.getColor(requireContext(), R.color.dark_mode_black_color_code))
                fileNameTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.eightyseven_percent_white))
                fileDescription.setTextColor(ContextCompat.getColor(requireContext(), R.color.eightyseven_percent_white))
            } else {
                gradientDrawable.setColor(themeColor)
                gradientDrawable.setStroke(ZCBaseUtil.dp2px(0.5F, requireContext()), themeColor)
            }
            ZCBaseUtilKt.applyTintIfDarkMode(requireContext(), gradientDrawable, R.color.sixteen_percent_white)
            backgroundView.background = gradientDrawable

            // The low alpha makes the coloured shape a faint tint behind the file row: 0.2 when
            // dark mode is applied and 0.08 otherwise.
            if (ZCBaseUtilKt.isDarkModeApplied(requireContext())) {
                backgroundView.setAlpha(0.2F);
            } else {
                backgroundView.setAlpha(0.08F);
            }
        }

        return view
    }


    /**
     * The observers are registered here with viewLifecycleOwner, which exists only after
     * onCreateView, so they stop when the view is destroyed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = requireActivity()
        viewModel = ViewModelProviders.of(activity)[ReportErrorViewModel::class.java]

        // An empty or missing address clears the label. Otherwise the address is wrapped in strong
        // tags and inserted into the formatted string, so it shows in bold.
        viewModel.emailAddress.observe(viewLifecycleOwner) { email: String? ->
            if (email == null || email.isEmpty()) {
                senderTextView.text = ""
            } else {
                senderTextView.text = Html.fromHtml(getString(R.string.feedback_errorreporting_reportedby, "<strong>$email</strong>"))
            }
        }

        // The switch updates at once, but the file row changes only after 300 ms. For true, the
        // sheet is expanded and its peek height set to 0, then the row is shown; for false the row
        // is hidden. The dialog null check skips the delayed work if the sheet was dismissed
        // within those 300 ms. A null value throws at either non-null assertion.
        viewModel.includeErrorLog.observe(viewLifecycleOwner) { includeErrorLog: Boolean? ->
            Handler().postDelayed({
                if (dialog == null) return@postDelayed
                fileSelectLayout.visibility =
                        if (includeErrorLog!!) {
                            // Fully expand the bottom sheet when error logs are included.
                            // The BottomSheet is taken from the fragment's dialog.
                            val dialog = dialog as BottomSheetDialog?
                            val bottomSheet = dialog!!.findViewById(R.id.design_bottom_sheet) as FrameLayout?
                            val behavior = BottomSheetBehavior.from(bottomSheet!!)
                            behavior.state = BottomSheetBehavior.STATE_EXPANDED
                            behavior.peekHeight = 0
                            View.VISIBLE
                        }
                        else
                            View.GONE
            }, 300)
            includeErrorLogsSwitch.isChecked = includeErrorLog!!
        }

        // The switch only mirrors the view model; it is changed through the row's click listener
        // below, never read directly.
        viewModel.allowEditAccess.observe(viewLifecycleOwner) { allowEditAccess: Boolean? -> allowEditAccessSwitch.isChecked = allowEditAccess!! }

        // Hiding the field also forces allowEditAccess to false and clears editAccessApplication.
        // That triggers the observers above and below, which uncheck the switch and hide the
        // divider as well.
        viewModel.hideEditAccessField.observe(viewLifecycleOwner) { hide: Boolean? ->
            var toShow = View.VISIBLE
            if (hide!!) {
                viewModel.allowEditAccess.value = false
                viewModel.editAccessApplication.value = null
                toShow = View.GONE
            }
            allowEditAccessLayout.visibility = toShow
        }
        // A null application unchecks the switch and hides the row and its divider. A non-null one
        // shows the divider and puts the app name in bold into the info text, but does not make
        // the row visible again; hideEditAccessField controls that.
        viewModel.editAccessApplication.observe(viewLifecycleOwner) { editAccessApplication: ZCApplication? ->
            if (editAccessApplication == null) {
                allowEditAccessSwitch.isChecked = false
                allowEditAccessLayout.visibility = View.GONE
                editAccessDivider.visibility = View.GONE
            } else {
                editAccessDivider.visibility = View.VISIBLE
                appSelectionTextView.text = Html.fromHtml(getString(R.string.feedback_label_enableeditaccess_info,
                        "<strong>${editAccessApplication.appName}</strong>"))
            }
        }
        // Tapping anywhere on the row toggles the value in the view model, and the includeErrorLog
        // observer then updates the switch and the file row.
        includeErrorLogLayout.setOnClickListener { v: View? -> viewModel.toggleIncludeErrorLog() }
        // Turning access on goes through the consent dialog first; turning it off toggles at once.
        // A null value counts as off.
        allowEditAccessLayout.setOnClickListener { view: View? ->
            if (viewModel.allowEditAccess.value != true) {
                // If access is being enabled, show a consent message to the user
                showConsentBeforeEnablingEditAccess()
            } else {
                viewModel.toggleAllowEditAccess()
            }
        }
        // Only starts the submission; progress and the result come back through submitStatus
        // below.
        errorSubmitButton.setOnClickListener { view: View? ->
            viewModel.submitError(requireContext())
        }
        // Status values: 0 idle, 1 submitting, 2 submitted, 3 failed. For example, a failed send
        // goes 1, then 3, and 800 ms later back to 0, which shows the submit button again so the
        // user can retry.
        viewModel.submitStatus.observe(viewLifecycleOwner) { status: Int? ->
            when (status) {
                // submitting
                1 -> {
                    errorSuccessStatusTextView.visibility = View.GONE
                    errorProgressbar.visibility = View.VISIBLE
                    errorProgressbar.bringToFront()
                    // The label is cleared so that only the white spinner, brought in front of it,
                    // is visible inside the button.
                    errorSubmitButton.text = ""
                }
                // failed
                3 -> {
                    errorSuccessStatusTextView.visibility = View.VISIBLE
                    errorSuccessStatusTextView.text = getString(R.string.feedback_label_submitfailed)
                    errorSuccessStatusTextView.setTextColor(resources.getColor(R.color.errormessagecolor))
                    errorProgressbar.visibility = View.GONE
                    errorSubmitButton.visibility = View.GONE
                    // After 800 ms the status text is reset to the success message, so it is ready
                    // for a later status 2, and the status returns to idle. The isAdded check
                    // skips the text change if the fragment was removed, but the reset runs
                    // anyway.
                    Handler().postDelayed({
                        if (isAdded) {
                            errorSuccessStatusTextView.text = getString(R.string.feedback_messsage_success)
                            errorSuccessStatusTextView.setTextColor(ZCBaseUtil.getThemeColor(context))
                        }
                        viewModel.submitStatus.value = 0
                    }, 800)
                    // Called right away, without waiting for the 800 ms reset.
                    successCallback?.onFailure()
                }
                // submitted
                2 -> {
                    errorSuccessStatusTextView.visibility = View.VISIBLE
                    errorProgressbar.visibility = View.GONE
                    errorSubmitButton.visibility = View.GONE
                    successCallback?.onSuccess()

                    // Waits 800 ms on an IO coroutine, then dismisses on the main thread. State
                    // loss is allowed so the dismissal does not throw if the activity has already
                    // saved its state.
                    CoroutineScope(Dispatchers.IO).launch {
                        delay(800L)
                        withContext(Dispatchers.Main) {
                            dismissAllowingStateLoss()
                        }
                    }
                }
                // idle
                0 -> {
                    errorSuccessStatusTextView.visibility = View.GONE
                    errorProgressbar.visibility = View.GONE
                    errorSubmitButton.visibility = View.VISIBLE
                    errorSubmitButton.text = getString(R.string.ui_label_submit)
                }
            }
        }
        // Placed after the observers are registered and before init, so a sheet with no exception
        // is closed rather than initialised without one.
        if (!this::exception.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        // Called last, so the values init publishes are picked up by the observers registered
        // above.
        viewModel.init(exception, paramZCApp, paramZCComp, ZOHOCreator.getLastAccessedZCAPI())
    }


    /**
     * Once the dialog is shown, a callback is added to its design_bottom_sheet container so that
     * dragging the sheet fully hidden dismisses the fragment, not just the sheet.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(dialogInterface: DialogInterface) {
                val bottomSheetDialog = dialog as BottomSheetDialog?
                val bottomSheet = bottomSheetDialog!!.findViewById(R.id.design_bottom_sheet) as FrameLayout?
                val behavior = BottomSheetBehavior.from(bottomSheet!!)
                behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(view: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            this@ErrorReportingBottomSheetFragment.dismiss()
                        }
                    }
                    override fun onSlide(view: View, slideOffset: Float) {
                    }
                })
            }
        })

        return dialog
    }

    /**
     * Setters return this so newInstance can chain them; they are private and used only there.
     */
    private fun setException(exception: ZCException): ErrorReportingBottomSheetFragment {
        this.exception = exception
        return this
    }

    private fun setSuccessCallback(successCallback: TaskStatusCallback?): ErrorReportingBottomSheetFragment {
        this.successCallback = successCallback
        return this
    }

    /**
     * The positive button's listener is replaced so that agreeing toggles edit access on and then
     * closes the dialog. The negative button keeps whatever behaviour the helper gives it, leaving
     * access off.
     */
    private fun showConsentBeforeEnablingEditAccess() {
        val activity = requireActivity()
        val dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "", activity.resources.getString(R.string.feedback_editaccess_consent), activity.resources.getString(R.string.ui_label_agree))

        val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        button.setOnClickListener {
            viewModel.toggleAllowEditAccess()
            dialog.dismiss()
        }
    }

    private fun setExceptionContext(paramZCApp: ZCApplication?, paramZCComp: ZCComponent?): ErrorReportingBottomSheetFragment {
        this.paramZCApp = paramZCApp
        this.paramZCComp = paramZCComp
        return this
    }

    companion object {
        /**
         * Looks up the application and component tied to the given activity and fragment, then
         * builds the sheet with the exception, callback and that context. The caller still has to
         * show it.
         */
        fun newInstance(activity: ZCBaseActivity, fragment: Fragment?, exception: ZCException, successCallback: TaskStatusCallback?): ErrorReportingBottomSheetFragment {
            val zcApplication = ZCModelSessionUtil.getApplication(activity, fragment)
            val zcComponent = ZCModelSessionUtil.getComponent(activity, fragment)

            return ErrorReportingBottomSheetFragment().setException(exception)
                    .setSuccessCallback(successCallback)
                    .setExceptionContext(zcApplication, zcComponent)
        }
    }
}
