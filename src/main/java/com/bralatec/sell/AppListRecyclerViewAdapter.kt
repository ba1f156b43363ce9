/*
 * Shows the applications from the view model's appList in a RecyclerView for choosing the
 * feedback's edit-access application. While attached, the adapter observes that LiveData and
 * rebinds every row on each change. A row appears selected when it matches the current
 * editAccessApplication by owner and link name. Tapping a row stores that application and goes
 * back.
 */
package com.bralatec.sell

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.sell.feedback.FeedbackViewModel
import com.zoho.creator.framework.model.ZCApplication

/**
 * The user's own applications for the feedback's edit access. Picking one sets it as the
 * view model's edit-access application and goes back to the feedback form.
 */
class AppListRecyclerViewAdapter(private val activity: FragmentActivity, private val viewModel: FeedbackViewModel) :
    RecyclerView.Adapter<AppListRecyclerViewAdapter.ViewHolder>() {

    private var apps: List<ZCApplication> = emptyList()

    /**
     * A null list is shown as an empty one.
     */
    private val observer = Observer<List<ZCApplication>?> {
        apps = it ?: emptyList()
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameTextView: TextView = view.findViewById(R.id.app_name_textview)
        val ownerTextView: TextView = view.findViewById(R.id.app_owner_textview)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // observeForever is not tied to a lifecycle, so the removal in onDetachedFromRecyclerView
        // is what stops updates and releases the adapter from the view model.
        viewModel.appList.observeForever(observer)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        viewModel.appList.removeObserver(observer)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.feedback_app_list_item, parent, false))
    }

    override fun getItemCount() = apps.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val app = apps[position]
        holder.nameTextView.text = app.appName
        holder.ownerTextView.text = app.appOwner
        // Matching on owner and link name, rather than on identity, still marks a different
        // instance of the same application; with no edit-access application set, no row is
        // selected.
        holder.itemView.isSelected = viewModel.editAccessApplication.value?.let {
            it.appOwner == app.appOwner && it.appLinkName == app.appLinkName
        } ?: false
        holder.itemView.setOnClickListener {
            viewModel.editAccessApplication.value = app
            activity.onBackPressed()
        }
    }
}
