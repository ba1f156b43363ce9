/*
 * Lets the user approve, reject or recall a record with an optional comment, then reports the
 * outcome. onCreateView shows either a single recall button or approve and reject buttons. Each
 * button stores actionState and calls sendApprovalActionRequest, which hands the action and
 * comment to the activity-scoped ApprovalDetailsViewModel with state 1002. The observer set in
 * onActivityCreated calls onPostExecute once asyncStatus reaches 2 in that state. onPostExecute
 * then shows a success or error dialog whose button closes the screen.
 */
package com.bralatec.sell.approval

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.bralatec.sell.R
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.CoroutineTaskInvoker
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCTaskInvoker
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerFragment

class ApprovalReviewFragment : ZCAppBasedUIContainerFragment(), ZCTaskInvoker, CoroutineTaskInvoker {
    private var progressBarId: Int = 0
    private var reloadPageId: Int = 0
    private var isShowCrouton: Boolean = false
    private lateinit var viewModel: ApprovalDetailsViewModel
    private var zoHoUser: ZOHOUser? = null
    private lateinit var contentView: View
    private var zcApplication: ZCApplication? = null
    private var toolbar: Toolbar? = null
    private lateinit var commentEditText: EditText
    /**
     * Set by a button press before any request is sent. It is saved across recreation so
     * onPostExecute can pick the matching message.
     */
    private lateinit var actionState: String
    private lateinit var comment: String
    /**
     * Assigned in onAttach and cast to Activity throughout, so a host that is not an Activity
     * throws ClassCastException.
     */
    private lateinit var mContext: Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        zcApplication = getZCApplication()
        // Restores the pending action, so a result that arrives after recreation still maps to the
        // right message.
        savedInstanceState?.getString("ACTIONSTATE")?.let { actionState = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Reading an uninitialized lateinit throws, so nothing is saved until a button has been
        // pressed.
        if (::actionState.isInitialized) {
            outState.putString("ACTIONSTATE", actionState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        contentView = inflater.inflate(R.layout.fragment_approval_review, container, false)
        reloadPageId = R.id.networkerrorlayout
        progressBarId = R.id.relativelayout_progressbar
        // Reads the user from the host activity's intent; it is passed to openUrl after a
        // successful action.
        zoHoUser = (mContext as Activity).intent.getParcelableExtra("ZOHOUSER")

        // arguments is asserted non-null, and ISRECALL defaults to false. Missing button labels
        // fall back to the built-in strings below.
        val isRecall = arguments!!.getBoolean("ISRECALL", false)
        val approvalStr = arguments!!.getString("APPROVALSTRING")
        val rejectionStr = arguments!!.getString("REJECTIONSTRING")

        toolbar = (mContext as Activity).findViewById(R.id.toolBarStartScreen)
        val titleTV = toolbar!!.findViewById<TextView>(R.id.actionBarTitle)
        val rejectTV = contentView.findViewById<TextView>(R.id.action_reject)
        val approveRecallTV = contentView.findViewById<TextView>(R.id.action_approve_recall)
        rejectTV.background = ZCBaseUtil.getRippleDrawableWithThemeColor(context, null, 0.3f)
        approveRecallTV.background = ZCBaseUtil.getRippleDrawableWithThemeColor(context, null, 0.3f)


        val primaryColor = ZCBaseUtil.getThemeColor(mContext as Activity)
        // In recall mode the reject button and its divider are hidden, and the remaining button
        // sends "recalled". Otherwise that button sends "approved" and the reject button sends
        // "rejected".
        if (isRecall) {
            titleTV.text = getString(R.string.approval_message_review)
            val dividerView1 = contentView.findViewById<View>(R.id.option_divider)
            rejectTV.visibility = View.GONE
            dividerView1.visibility = View.GONE
            approveRecallTV.text = getString(R.string.approval_message_recall)
            approveRecallTV.setTextColor(primaryColor)
            approveRecallTV.setOnClickListener {
                actionState = "recalled"
                sendApprovalActionRequest()
            }
        } else {

            titleTV.text = getString(R.string.approval_message_review)
            rejectTV.text = rejectionStr ?: getString(R.string.approval_message_reject)

            approveRecallTV.text = approvalStr ?: getString(R.string.approval_message_approve)
            approveRecallTV.setTextColor(primaryColor)

            approveRecallTV.setOnClickListener {
                actionState = "approved"
                sendApprovalActionRequest()
            }
            rejectTV.setOnClickListener {
                actionState = "rejected"
                sendApprovalActionRequest()
            }
        }

        commentEditText = contentView.findViewById(R.id.comment_edit_text)
        commentEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        return contentView
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view model is scoped to the activity, so the request state and response outlive this
        // fragment's view.
        viewModel = ViewModelProvider(activity!!).get(ApprovalDetailsViewModel::class.java)

        // Acts only when asyncStatus is 2 and state is 1002, the value set just before a request.
        viewModel.asyncStatus.observe(viewLifecycleOwner) {
            if (it != null && it == 2) {
                when (viewModel.state) {
                    1002 -> onPostExecute()
                }
            }

        }
    }


    /**
     * Left empty; the request is started through viewModel.executeApprovalAction instead.
     */
    override fun doInBackground() {
    }

    private fun sendApprovalActionRequest() {
        // Hides the keyboard from the focused view, if there is one, before the request starts.
        val view = (mContext as Activity).currentFocus
        if (view != null) {
            val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        // Reads the comment at click time; it may be empty.
        comment = commentEditText.text.toString()

        viewModel.state = 1002

        val asyncProperties = AsyncProperties(this)
        // These are the same ids stored in onCreateView, pointing the async task at this layout's
        // error and progress views.
        asyncProperties.setNetworkErrorId(R.id.networkerrorlayout)
        asyncProperties.setProgressbarId(R.id.relativelayout_progressbar)
        asyncProperties.loaderType = 999

        viewModel.executeApprovalAction(activity!!, asyncProperties, actionState, comment)
    }


    override fun onPostExecute() {
        // Resetting to 0 stops the observer from running this again when LiveData re-delivers its
        // last value, for example after the view is recreated.
        viewModel.asyncStatus.value = 0
        val actionString: String

        // A non-null response counts as success. RESULT_OK is set before the dialog appears, and
        // the message follows actionState, with an empty string for any other value.
        if (viewModel.response != null) {
            (mContext as Activity).setResult(Activity.RESULT_OK)
            ZOHOCreatorFormUtil.setBulkSubmissionRunning(false)
            when (actionState) {
                "approved" -> actionString = getString(R.string.approval_message_taskapproved)
                "rejected" -> actionString = getString(R.string.approval_message_taskrejected)
                "recalled" -> actionString = getString(R.string.approval_message_taskrecalled)
                else -> actionString = ""
            }

            val alertDialog = ZCBaseUtil.showAlertDialog(mContext, actionString, "")
            // The dialog cannot be cancelled, so the neutral button is the only way out. That
            // button runs executeActionsAfterSubmit first and then goes back.
            alertDialog.setCancelable(false)
            val okButton = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL)
            okButton.setOnClickListener {
                executeActionsAfterSubmit()
                (mContext as Activity).onBackPressed()
                alertDialog.dismiss()
            }

        } else {
            // On failure no activity result is set here, and the bulk-submission flag is cleared
            // only when the button is pressed.
            actionString = getString(R.string.error_occured_try_again_later)
            val alertDialog = ZCBaseUtil.showAlertDialog(mContext, actionString, "")
            alertDialog.setCancelable(false)
            val okButton = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL)
            okButton.setOnClickListener {
                ZOHOCreatorFormUtil.setBulkSubmissionRunning(false)
                (mContext as Activity).onBackPressed()
                alertDialog.dismiss()
            }
        }


    }

    override fun reloadComponent() {
    }

    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }

    override fun getProgressBarId(): Int {
        return progressBarId
    }

    /**
     * Overrides the ids returned by getProgressBarId and getReloadPageId; onCreateView resets both
     * to this layout's ids.
     */
    fun setProgressBarId(progressBarId: Int) {
        this.progressBarId = progressBarId
    }

    override fun getReloadPageId(): Int {
        return reloadPageId
    }

    fun setReloadPageId(reloadPageId: Int) {
        this.reloadPageId = reloadPageId
    }

    override fun getShowCrouton(): Boolean {
        return isShowCrouton
    }

    override fun getFragmentView(): View {
        return contentView
    }

    private fun executeActionsAfterSubmit() {
        // Passes the response's openUrlList to ZCBaseUtil.openUrl with an empty URL. response is
        // asserted non-null, which holds because only the success branch calls this.
        ZCBaseUtil.openUrl("", (mContext as AppCompatActivity), null, zoHoUser, null, null, 2702, viewModel.response!!.openUrlList)
    }
}
