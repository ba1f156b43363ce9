/*
 * Shows a feedback form and sends it through FeedbackViewModel, which holds the typed title,
 * message and email, the sender choice and the toggles for error logs and edit access.
 * onCreateView binds and styles the views. onActivityCreated then gets the view model, registers
 * observers whose values switch parts of the form on and off, calls viewModel.init, and attaches
 * text watchers that copy each keystroke into the model. The send menu item checks the fields and
 * calls sendFeedback. The submitStatus observer then runs a loader dialog, a success animation and
 * close, or a failure alert.
 */
package com.bralatec.sell.feedback

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bralatec.sell.R
import com.bralatec.sell.SelectFeedbackApplicationFragment
import com.bralatec.sell.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.ui.ZCTheme
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Both the menu handler and the click listeners read viewModel, which is only assigned in
 * onActivityCreated, so they depend on that method having run.
 */
class FeedbackFragment : DashboardContainerFragment() {
    /**
     * Set in onCreate by casting the host activity. It supplies the context for colours,
     * drawables, dialogs and the keyboard service.
     */
    private lateinit var mActivity: ZCBaseActivity
    private lateinit var titleEditText: EditText
    private lateinit var emailEditText: EditText
    private lateinit var messageEditText: EditText
    private lateinit var fileSelectLayout: ViewGroup
    private lateinit var errorLogsAndEditAccessLayout: ViewGroup
    private lateinit var includeErrorLogLayout: ViewGroup
    private lateinit var allowEditAccessLayout: ViewGroup
    private lateinit var senderTextLayout: ViewGroup
    private lateinit var emailLayout: ViewGroup
    private lateinit var senderTextView: TextView
    private lateinit var selectedAppTextView: TextView
    /**
     * Bound to the same view id as includeErrorLogLayout. This reference only changes visibility,
     * while the other one takes the click.
     */
    private lateinit var sendErrorLogsLayout: View
    private lateinit var senderInfoTextView: TextView
    private lateinit var includeErrorLogsSwitch: SwitchCompat
    private lateinit var allowEditAccessSwitch: SwitchCompat
    private lateinit var sendFromLayout: ViewGroup
    private lateinit var viewModel: FeedbackViewModel
    /**
     * Assigned when the loader dialog is built for status 1. Status 2 later writes the thank-you
     * message into it and shows it.
     */
    private var loaderText: TextView? = null
    /**
     * Holds the dialog shown for status 1. Status 2 dismisses it after a 1100 ms delay, and status
     * 3 dismisses it at once.
     */
    internal var feedbackDialog : AlertDialog ? = null

    override fun reloadComponent() {
    }



    /**
     * whether the app is using dashboard theme are not.
     * This will be dashboard theme by default
     */
    private var isDashboardTheme = true

    /**
     * The cast throws ClassCastException if the host activity is not a ZCBaseActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = requireActivity() as ZCBaseActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val feedbackFragment = inflater.inflate(R.layout.feedback_fragment, container, false)
        // Reads the "IS_DASHBOARD_THEME" extra with the current value (true) as the default, and
        // keeps that value when there is no activity or intent.
        isDashboardTheme =
            activity?.intent?.getBooleanExtra("IS_DASHBOARD_THEME", isDashboardTheme) ?: isDashboardTheme
        // Without this call, onCreateOptionsMenu is never invoked and the send item does not
        // appear.
        setHasOptionsMenu(true)
        run {
            feedbackFragment.findViewById<TextView>(R.id.send_from_textview).apply {
                visibility = View.VISIBLE
            }
            senderTextView = feedbackFragment.findViewById(R.id.sender_textview)
            senderTextLayout = feedbackFragment.findViewById(R.id.feedback_email_select_layout)
            sendFromLayout = feedbackFragment.findViewById(R.id.send_feedback_from_layout)
            senderInfoTextView = feedbackFragment.findViewById(R.id.sender_comm_info_textview)
            errorLogsAndEditAccessLayout =
                feedbackFragment.findViewById(R.id.error_logs_and_edit_access_layout)
            includeErrorLogLayout = feedbackFragment.findViewById(R.id.include_errorlog_layout)
            fileSelectLayout = feedbackFragment.findViewById(R.id.file_container_layout)
            allowEditAccessLayout = feedbackFragment.findViewById(R.id.allow_editaccess_layout)
            selectedAppTextView = feedbackFragment.findViewById(R.id.app_selection_textview)
            sendErrorLogsLayout = feedbackFragment.findViewById(R.id.include_errorlog_layout)
            emailLayout = feedbackFragment.findViewById(R.id.email_layout)
            val fileIconTextView =
                feedbackFragment.findViewById<ZCCustomTextView>(R.id.file_icon)
            val fileNameTextView =
                    feedbackFragment.findViewById<ZCCustomTextView>(R.id.file_name)
            val fileDescriptionTextView =
                    feedbackFragment.findViewById<ZCCustomTextView>(R.id.file_description)
            includeErrorLogsSwitch =
                feedbackFragment.findViewById(R.id.include_errorlogs_switch)
            allowEditAccessSwitch = feedbackFragment.findViewById(R.id.allow_editaccess_switch)
            titleEditText = feedbackFragment.findViewById(R.id.title_edittext)
            messageEditText = feedbackFragment.findViewById(R.id.message_edittext)
            emailEditText = feedbackFragment.findViewById(R.id.email_edittext)
            feedbackFragment.findViewById<TextView>(R.id.allow_editaccess_textview).apply {
                setText(R.string.form_feedback_alloweditaccess)
            }
            feedbackFragment.findViewById<TextView>(R.id.allow_editaccess_info_textview).apply {
                setText(R.string.feedback_alloweditaccess_info)
            }
            // These sections start hidden; the sendFrom and includeErrorLog observers show them
            // once the model publishes values.
            errorLogsAndEditAccessLayout.visibility = View.GONE
            fileSelectLayout.visibility = View.GONE
            senderInfoTextView.setText(R.string.feedback_emailaddressprompt)
            feedbackFragment.findViewById<ViewGroup>(R.id.title_message_layout_group)
                .apply {
                    visibility = View.VISIBLE
                }
            val primaryAccentColor = ZCBaseUtilKt.getAppThemeColorFromContext(mActivity)
            fileIconTextView.setTextColor(primaryAccentColor)
            val backgroundImageView: ImageView
            backgroundImageView = feedbackFragment.findViewById(R.id.error_logs_bg)
            // mutate() gives this view its own drawable state, so the colour and stroke set below
            // do not change other users of the same resource. The !! throws if the resource cannot
            // be loaded.
            val backgroundDrawable = ContextCompat.getDrawable(
                mActivity,
                R.drawable.round_corner_errorlogs
            )!!.mutate() as GradientDrawable
            // In dark mode the fill and the stroke both use the dark colour, and the file texts
            // switch to the 87 percent white resource. In light mode the fill and the stroke both
            // use the app accent colour.
            val isDarkMode = ZCBaseUtilKt.isDarkMode(requireContext())
            if (isDarkMode) {
                backgroundDrawable.setColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.dark_mode_black_color_code
                    )
                )
                // 0.5 dp is converted to whole pixels for the stroke width.
                val strokeWidth = ZCBaseUtil.dp2px(0.5f, mActivity)
                backgroundDrawable.setStroke(
                    strokeWidth,
                    ContextCompat.getColor(
                        mActivity,
                        R.color.dark_mode_black_color_code
                    )
                )
                fileNameTextView.setTextColor(ContextCompat.getColor(mActivity,R.color.eightyseven_percent_white))
                fileDescriptionTextView.setTextColor(ContextCompat.getColor(mActivity,R.color.eightyseven_percent_white))
            } else {
                backgroundDrawable.setColor(primaryAccentColor)
                val strokeWidth = ZCBaseUtil.dp2px(0.5f, mActivity)
                backgroundDrawable.setStroke(
                    strokeWidth,
                    primaryAccentColor
                )
            }
            ZCBaseUtilKt.applyTintIfDarkMode(mActivity, backgroundDrawable, R.color.sixteen_percent_white)
            backgroundImageView.background = backgroundDrawable
            // The low alpha turns the solid fill into a faint tint behind the error-log section:
            // 0.2 when dark mode is applied, 0.08 otherwise.
            if (ZCBaseUtilKt.isDarkModeApplied(requireContext())) {
                backgroundImageView.alpha = 0.2f
            } else {
                backgroundImageView.alpha = 0.08f
            }
        }
        return feedbackFragment
    }

    /**
     * Takes the first item of R.menu.done and replaces its icon with a 22-size font glyph coloured
     * for the theme. getItem(0) throws if the menu is empty.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.done, menu)
        val item = menu.getItem(0)
        val menuTextColor = ZCTheme.getMenuIconColor(requireContext())
        // The 0 is only a placeholder; both branches below overwrite it.
        var menuTextActualColor = 0

        /** Use the theme's menu icon colour when it is a hex colour,
         * otherwise fall back to the theme colour for menu icons */
        if (menuTextColor.startsWith("#")) {
            menuTextActualColor = Color.parseColor(menuTextColor)
        } else {
            menuTextActualColor = ZCBaseUtilKt.getThemeColorForMenuIcon(requireActivity())
        }
        item.icon = FontIconDrawable(
            activity,
            getString(R.string.icon_send), 22,
            menuTextActualColor
        )
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Forces the done item visible each time the menu is prepared. findItem returns null if the
     * menu lacks R.id.action_done, and setting isVisible would then throw.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val item = menu.findItem(R.id.action_done)
        item.isVisible = true
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Checks run in a fixed order: hide the keyboard, check the email only on the sign-in-error
     * path, then check the title and message. Only when both are non-blank does sendFeedback run.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.action_done) {
            val inputmanager = activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            // When nothing has focus, a throwaway View supplies the window token, so the call is
            // still made and does not dereference null.
            inputmanager.hideSoftInputFromWindow((activity!!.currentFocus ?: View(activity)).windowToken, 0)
            // The email is validated only when the model reports a sign-in error. In other cases
            // the email field is not checked here.
            if(viewModel.isSignInError()) {
                if (!viewModel.isValidEmail()) {
                    ZCBaseUtil.showAlertDialogWithOneButton(activity, getString(R.string.form_buttonclick_message_enteravalidemail) ,"" )
                    return true
                }
            }
            if(!viewModel.title.isNullOrBlank()&&!viewModel.message.isNullOrBlank())
                viewModel.sendFeedback(activity!!)
            else{
                // The alert names the missing field. For example, title "Crash" with a blank
                // message gives the enter-valid-message alert, and both blank gives the
                // title-and-message alert.
                if(!viewModel.message.isNullOrBlank())
                    ZCBaseUtil.showAlertDialogWithOneButton(activity, getString(R.string.form_buttonclick_message_enteravalidtitle) ,"" )
                else if(!viewModel.title.isNullOrBlank())
                    ZCBaseUtil.showAlertDialogWithOneButton(activity, getString(R.string.form_buttonclick_message_enteravalidmessage) ,"" )
                else
                    ZCBaseUtil.showAlertDialogWithOneButton(activity, getString(R.string.form_buttonclick_message_enteravalidtitleandmessage) ,"" )
            }

            // The done item is consumed whether or not feedback was sent.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(activity) scopes the model to the activity. Any fragment in that
        // activity asking for FeedbackViewModel gets this same instance, and it survives
        // configuration changes.
        viewModel = activity?.run {
            ViewModelProviders.of(this).get(FeedbackViewModel::class.java)
        }!!

        // The popup lists "anonymous" in group 0 and each of the current user's email addresses in
        // group 1. With no current user, only the anonymous entry appears.
        senderTextLayout.setOnClickListener { popupView ->

            context?.let { PopupMenu(it, popupView) }?.apply {

                menu.add(0, 0, 0, R.string.feedback_label_anonymous)
                val emails = ZOHOCreator.getCurrentUser()?.getEmailAddresses()?: ArrayList<String>()
                for(email in emails)
                {
                menu.add(1, 0, 0, email)
                }
                // The groupId of 0 is passed as the anonymous flag, and the item title is passed
                // as the sender label.
                setOnMenuItemClickListener { item ->

                    viewModel.setSendFrom(item.groupId==0,item.title.toString())
                    true
                }
                show()
            }
        }

        // When the sender is anonymous, the error-log and edit-access area and the sender info
        // line are hidden; otherwise they are shown.
        viewModel.sendFrom.observe(
            viewLifecycleOwner,
            Observer<String> { s ->
                senderTextView.text = s
                errorLogsAndEditAccessLayout.visibility =
                    if (viewModel.isAnonymous()) View.GONE else View.VISIBLE
                senderInfoTextView.visibility =
                    if (viewModel.isAnonymous()) View.GONE else View.VISIBLE
            })
        viewModel.hideSendFromLayout.observe(viewLifecycleOwner, Observer<Boolean>(){
            sendFromLayout.visibility =
                if (it) View.GONE else View.VISIBLE
        })
        viewModel.showEmailField.observe(viewLifecycleOwner, Observer<Boolean>(){
            emailLayout.visibility=if(it) View.VISIBLE else View.GONE
        })
        // The switch is only set from the model here, and a tap on the row goes through
        // toggleIncludeErrorLog. The file row's visibility and the switch therefore always follow
        // includeErrorLog.
        viewModel.includeErrorLog.observe(viewLifecycleOwner, Observer<Boolean>(){
            val inputmanager = activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputmanager.hideSoftInputFromWindow((activity!!.currentFocus ?: View(requireActivity())).windowToken, 0)
            fileSelectLayout.visibility= if(it) View.VISIBLE else View.GONE
            includeErrorLogsSwitch.isChecked = it
        })
        // Hiding the field also clears allowEditAccess and sets editAccessApplication to null.
        // That null then reaches the observer below, which unchecks the switch and resets the
        // label.
        viewModel.hideEditAccessField.observe(viewLifecycleOwner, Observer<Boolean>(){
            allowEditAccessLayout.visibility=if(it) {
                viewModel.allowEditAccess=false
                viewModel.editAccessApplication.value = null
                View.GONE} else View.VISIBLE
        })
        // Hiding the error-log row also forces includeErrorLog to false, which hides the file row
        // and unchecks the switch through the observer above.
        viewModel.hideErrorLogsField.observe(viewLifecycleOwner, Observer<Boolean>(){
            sendErrorLogsLayout.visibility=if(it){
                viewModel.includeErrorLog.value = false
                View.GONE} else View.VISIBLE
        })
        // The switch, the label and allowEditAccess all follow this value. Null means no app is
        // chosen ("select app", unchecked, false). A non-null value shows the app name, checks the
        // switch and sets the flag to true.
        viewModel.editAccessApplication.observe(viewLifecycleOwner, Observer<ZCApplication?>(){
            if(it==null){
                allowEditAccessSwitch.isChecked = false
                selectedAppTextView.setText(getString(R.string.feedback_label_selectapp))
                viewModel.allowEditAccess = false
            }else{
                allowEditAccessSwitch.isChecked = true
                selectedAppTextView.setText(it.appName)
                viewModel.allowEditAccess = true
            }
        })

        includeErrorLogLayout.setOnClickListener {
            viewModel.toggleIncludeErrorLog()
        }
        // A tap while access is on clears it straight away. A tap while it is off first asks for
        // consent, and then opens the app chooser.
        allowEditAccessLayout.setOnClickListener {
            if(viewModel.allowEditAccess){
                viewModel.allowEditAccess=false
                viewModel.editAccessApplication.value = null
            }else{
                showConsentBeforeChoosingEditAccessApplication()
            }
        }
        viewModel.disableTitleField.observe(viewLifecycleOwner, Observer<Boolean>(){
            titleEditText.isEnabled=!it
        })
        // init runs after every observer is registered, so values it publishes reach the views.
        viewModel.init(activity!!)
        // The saved title is set before the watcher is attached. The prefill therefore does not
        // trigger onTextChanged and write the title back.
        titleEditText.setText(viewModel.title)
        titleEditText.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each change replaces the model field with the full current text. Empty or null text
            // becomes "", so a field the user has edited is never null.
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                if(charSequence.isNullOrEmpty())
                    viewModel.title = ""
                else
                    viewModel.title = charSequence.toString()
            }

        })
        messageEditText.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                if(charSequence.isNullOrEmpty())
                    viewModel.message = ""
                else
                    viewModel.message = charSequence.toString()
            }

        })
        emailEditText.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                if(charSequence.isNullOrEmpty())
                    viewModel.email = ""
                else
                    viewModel.email = charSequence.toString()
            }

        })
        // 1: submitting, 2: submitted, 3: failed, 0: reset
        viewModel.submitStatus.observe(viewLifecycleOwner, Observer<Int> { status ->
            when(status){
                // Status 1 builds a loader dialog from layout_feedback_loader with its text hidden
                // and empty, and stores the dialog in feedbackDialog.
                1->{
                        val builder = AlertDialog.Builder(requireContext())
                        val inflater: LayoutInflater =
                            requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val containerLayout =
                            inflater.inflate(R.layout.layout_feedback_loader, null, false)
                        containerLayout.background = ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.bg_alertdialog_action_loader
                        )
                        loaderText = containerLayout.findViewById<TextView>(R.id.textViewLoadingProgressBar)
                        loaderText?.text=""
                        loaderText?.visibility = View.GONE
                        builder.setView(containerLayout)
                        feedbackDialog = builder.show()
                }
                // Status 2 shows the thank-you text immediately. After 300 ms it hides the
                // progress view and starts the tick image's animation. After 1100 ms it dismisses
                // the dialog and presses back to leave the form. The delays run on the IO
                // dispatcher, and the view changes switch to Main.
                2->{
                    CoroutineScope(Dispatchers.IO).launch {
                        delay(300)
                        withContext(Dispatchers.Main){
                            feedbackDialog?.findViewById<View>(R.id.customdialog_progressbarview)?.apply {
                                visibility = View.INVISIBLE
                            }
                            (feedbackDialog?.findViewById<ImageView>(R.id.tickIconImageView)?.apply {
                                visibility = View.VISIBLE
                            }?.drawable as Animatable?)?.start()
                        }
                    }
                    CoroutineScope(Dispatchers.IO).launch {
                        delay(1100)
                        withContext(Dispatchers.Main){
                            feedbackDialog?.dismiss()
                            activity?.onBackPressed()
                        }
                    }
                    loaderText?.text=getString(R.string.feedback_thankyoumessage)
                    loaderText?.visibility = View.VISIBLE
                }
                // Status 3 closes the loader, shows the failure alert, and sets status 0. Status 0
                // matches no branch, so the observer does nothing for it.
                3->{
                    feedbackDialog?.dismiss()
                    val builder = StringBuilder()
                    builder.append(getString(R.string.feedback_label_submitfailed))
                    ZCBaseUtil.showAlertDialogWithOneButton(activity,builder.toString(),"")
                    viewModel.submitStatus.value = 0
                }
            }
        })
    }

    /**
     * Replacing the Agree button's listener stops the dialog from closing on its own, so the
     * listener opens the chooser and then dismisses the dialog explicitly.
     */
    private fun showConsentBeforeChoosingEditAccessApplication(){
        val consentText = mActivity.resources.getString(R.string.feedback_editaccess_consent)
        val consentDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", consentText, mActivity.resources.getString(R.string.ui_label_agree))
        consentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener{
            showEditAccessApplicationChooserScreen()
            consentDialog.dismiss()
        }
    }
    /**
     * Hides the keyboard, then adds SelectFeedbackApplicationFragment on top of fragment_container
     * with slide animations. Because it uses add rather than replace, the form stays underneath.
     * The back-stack entry "appSelectionScreen" lets back return to the form.
     */
    private fun showEditAccessApplicationChooserScreen (){
        val inputMethodManager = mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow((mActivity.currentFocus ?: View(mActivity)).windowToken, 0)
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.fragment_slide_in_from_right, R.anim.fragment_slide_out_to_right,
                R.anim.fragment_slide_in_from_right, R.anim.fragment_slide_out_to_right
            )
            .add(R.id.fragment_container, SelectFeedbackApplicationFragment.newInstance())
            .addToBackStack("appSelectionScreen")
            .commit()
    }

    /**
     * Returns null.
     */
    override fun getFragmentView(): View? {
        return null
    }

    companion object {
        /**
         * Takes no arguments.
         */
        fun newInstance(): FeedbackFragment {
            return FeedbackFragment()
        }
    }
}
