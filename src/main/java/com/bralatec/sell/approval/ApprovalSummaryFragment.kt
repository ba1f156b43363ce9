/*
 * Shows the record fields and approval history of one approval task and leads on to the review
 * screen. onCreate shares ApprovalDetailsViewModel with the activity and fills it from the intent
 * extras. onViewCreated observes detailsLiveData and starts the fetch. Each successful result is
 * rebuilt into a list header of label and value rows, plus the history adapter. The action button
 * appears only with approve or recall rights, and a click replaces this fragment with
 * ApprovalReviewFragment on the back stack.
 */
package com.bralatec.sell.approval

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bralatec.sell.R
import com.zoho.creator.framework.utils.ZCApprovalRecordDetails
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerFragment

/**
 * The record of one approval task (from the intent extras appOwnerName, appLinkName,
 * formLinkName, approval_recordId, approvalId) and its approval history, with the way to the
 * review screen when the user may approve, reject or recall it.
 */
class ApprovalSummaryFragment : ZCAppBasedUIContainerFragment() {

    private lateinit var viewModel: ApprovalDetailsViewModel
    private lateinit var contentView: View
    private lateinit var headerLayout: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity rather than this fragment, so the instance outlives the replace
        // done by openReview.
        viewModel = ViewModelProvider(requireActivity())[ApprovalDetailsViewModel::class.java]
        val intent = requireActivity().intent
        // A missing extra becomes an empty string, which is passed on to the server call
        // unchanged.
        viewModel.init(getZCApplication(), intent.getStringExtra("appOwnerName") ?: "", intent.getStringExtra("appLinkName") ?: "",
            intent.getStringExtra("formLinkName") ?: "", intent.getStringExtra("approval_recordId") ?: "",
            intent.getStringExtra("approvalId") ?: "")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        contentView = inflater.inflate(R.layout.fragment_approval_summary, container, false)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().findViewById<TextView>(R.id.actionBarTitle)?.text = getString(R.string.approval_message_summary)
        headerLayout = LinearLayout(requireContext())
        headerLayout.orientation = LinearLayout.VERTICAL
        // The header is added once, before bindDetails sets any adapter. With isSelectable false
        // it is not clickable as a list item, and later results refill it in place.
        view.findViewById<ListView>(R.id.approval_history_list).addHeaderView(headerLayout, null, false)

        viewModel.detailsLiveData.observe(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(requireActivity(), this, view, resource, null)
            // Only a success that carries data is bound. Loading and error screens are left to the
            // default handling.
            if (resource.status == ResourceStatus.SUCCESS && resource.data != null) {
                bindDetails(resource.data!!)
            }
        }
        fetchDetails()
    }

    private fun fetchDetails() {
        // retryFun calls back into this method, so a retry builds fresh properties and fetches
        // again.
        val asyncProperties = viewModel.asyncProperties {
            networkErrorId = R.id.networkerrorlayout
            progressbarId = R.id.relativelayout_progressbar
            loaderType = 998
            retryFun = { fetchDetails() }
        }
        viewModel.fetchApprovalDetails(asyncProperties)
    }

    private fun bindDetails(details: ZCApprovalRecordDetails) {
        val context = requireContext()
        val padding = ZCBaseUtil.dp2px(16, context)
        // Every success, including a reload, rebuilds the header from scratch. Without this clear,
        // rows would pile up.
        headerLayout.removeAllViews()
        // Each field adds two views, a small label and a larger value, so three fields give six
        // header views.
        for ((label, value) in details.fields) {
            val labelView = ZCCustomTextView(context)
            labelView.text = label
            labelView.textSize = 12f
            labelView.setTextColor(context.resources.getColor(R.color.approval_secondary_text))
            labelView.setPadding(padding, padding / 2, padding, 0)
            val valueView = ZCCustomTextView(context)
            valueView.text = value
            valueView.textSize = 15f
            valueView.setPadding(padding, 0, padding, padding / 2)
            headerLayout.addView(labelView)
            headerLayout.addView(valueView)
        }
        // The history title is added only when there are entries to list under it.
        if (details.history.isNotEmpty()) {
            val historyTitle = ZCCustomTextView(context)
            historyTitle.text = getString(R.string.approval_message_history)
            historyTitle.textSize = 13f
            historyTitle.setPadding(padding, padding, padding, padding / 2)
            headerLayout.addView(historyTitle)
        }
        contentView.findViewById<ListView>(R.id.approval_history_list).adapter = ApprovalHistoryAdapter(context, details.history)

        val actionButton = contentView.findViewById<TextView>(R.id.approval_action_button)
        actionButton.setTextColor(ZCBaseUtil.getThemeColor(requireActivity()))
        // Approve rights win. When both canApprove and canRecall hold, isRecall is false and the
        // button opens the review. The recall label shows only when approving is not allowed.
        if (details.canApprove || details.canRecall) {
            val isRecall = !details.canApprove
            actionButton.visibility = View.VISIBLE
            actionButton.text = getString(if (isRecall) R.string.approval_message_recall else R.string.approval_message_review)
            actionButton.setOnClickListener { openReview(isRecall, details) }
        } else {
            actionButton.visibility = View.GONE
        }
    }

    private fun openReview(isRecall: Boolean, details: ZCApprovalRecordDetails) {
        val fragment = ApprovalReviewFragment()
        val bundle = Bundle()
        addZCAppSessionId(bundle)
        bundle.putBoolean("ISRECALL", isRecall)
        // An absent approve or reject string leaves its key out of the bundle.
        details.approveString?.let { bundle.putString("APPROVALSTRING", it) }
        details.rejectString?.let { bundle.putString("REJECTIONSTRING", it) }
        fragment.arguments = bundle
        // Added to the back stack, so Back returns to this summary.
        parentFragmentManager.beginTransaction().replace(R.id.fragment_place, fragment).addToBackStack(null).commit()
    }

    override fun reloadComponent() {
        fetchDetails()
    }

    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }

    override fun getFragmentView(): View {
        return contentView
    }
}
