/*
 * Builds one row list from the offline component lists of the applications: a header for each
 * application with stored components, then those components. Each component row shows its last
 * sync time, or a syncing state when its unique key is in the in-progress list. setItems and
 * setInProgressList only change data, so the caller must notify the adapter afterwards. Actions
 * reach OnItemClickListener through the resync icon, the remove icon and a long click.
 */
package com.bralatec.sell.offlinecomponents

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.sell.R
import com.bralatec.sell.utils.OfflineSyncingUtil
import com.bralatec.sell.viewmodel.OfflineSetupViewModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.ZCBaseActivity
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The components stored offline, under a header per application: long-click offers removal, the
 * refresh icon syncs the component again, the close icon removes it.
 */
class OfflineSetupOfflineComponentsListAdapter(
    private val activity: ZCBaseActivity,
    applications: MutableList<ZCApplication>,
    inProgressList: List<String>?,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemLongClick(zcApp: ZCApplication, zcComponent: ZCComponent)
        fun onRefreshIconClicked(zcApp: ZCApplication, zcComp: ZCComponent)
        fun onCloseIconClicked(zcApp: ZCApplication, zcComp: ZCComponent)
    }

    /**
     * A null component marks an application header row.
     */
    private val rows = ArrayList<Pair<ZCApplication, ZCComponent?>>()
    /**
     * A null list is stored as empty, so the contains check in onBindViewHolder never sees null.
     */
    private var inProgressKeys: List<String> = inProgressList ?: emptyList()
    /**
     * Created once per adapter with the default locale at that time: a 12-hour clock with AM/PM,
     * handed to OfflineSyncingUtil for each row.
     */
    private val timeFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())

    init {
        setItems(applications)
    }

    fun setItems(applications: MutableList<ZCApplication>) {
        rows.clear()
        for (application in applications) {
            // Applications with a null or empty offline list get no header. Example: three
            // applications with 2, 0 and null components give three rows, one header and two
            // components.
            val components = application.offlineComponentList ?: continue
            if (components.isEmpty()) continue
            rows.add(Pair(application, null))
            components.forEach { rows.add(Pair(application, it)) }
        }
    }

    fun setInProgressList(inProgressList: List<String>?) {
        inProgressKeys = inProgressList ?: emptyList()
    }

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = if (rows[position].second == null) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) OfflineSetupHeaderHolder(parent) else OfflineSetupComponentHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (application, component) = rows[position]
        if (holder is OfflineSetupHeaderHolder) {
            holder.title.text = application.appName
            return
        }
        holder as OfflineSetupComponentHolder
        component!!
        // The key must match how the in-progress list was built, or a syncing component shows as
        // idle.
        val isInProgress = inProgressKeys.contains(OfflineSetupViewModel.getUniqueKeyForComponent(application, component))
        holder.name.text = component.componentName
        val syncedTime = component.lastSyncedTime
        // A syncing component shows the sync message instead of its time; one that is not syncing
        // and has no lastSyncedTime gets an empty subtitle.
        holder.subtitle.text = when {
            isInProgress -> activity.getString(R.string.offlinesetup_sync_message)
            syncedTime != null -> OfflineSyncingUtil.getFormattedTimeForSyncedTime(activity, timeFormat, syncedTime)
            else -> ""
        }
        // While syncing only the progress bar shows; otherwise both resync and remove show and the
        // progress bar is hidden.
        holder.show(holder.progress, isInProgress)
        holder.show(holder.primaryAction, !isInProgress)
        holder.show(holder.secondaryAction, !isInProgress)
        holder.primaryAction.text = activity.getString(R.string.offlinesetup_icon_resync)
        holder.secondaryAction.text = activity.getString(R.string.offlinesetup_icon_remove)
        holder.primaryAction.setOnClickListener { listener.onRefreshIconClicked(application, component) }
        holder.secondaryAction.setOnClickListener { listener.onCloseIconClicked(application, component) }
        // Returns true in both cases, so the long press counts as handled even when it is ignored
        // during syncing.
        holder.itemView.setOnLongClickListener {
            if (!isInProgress) listener.onItemLongClick(application, component)
            true
        }
    }
}
