/*
 * Flattens the sections into one row list in which each section adds a header row and then its
 * components. Each component row is bound by looking up its unique key in the in-progress and
 * unsupported key lists. setItems and the two key-list setters only replace data, so the caller
 * must notify the adapter afterwards or the screen keeps its old rows. Taps reach
 * OnItemClickListener.
 */
package com.bralatec.sell.offlinecomponents

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.sell.R
import com.bralatec.sell.offlinecomponents.OfflineSetupComponentListFragment.SearchableSectionList
import com.bralatec.sell.viewmodel.OfflineSetupViewModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent

/**
 * The forms and reports of an application under their section names, each marked as stored, being
 * stored (with a stop icon), not supported offline, or ready to store (tap to download).
 */
class OfflineSetupComponentListAdapter(
    private val activity: AppCompatActivity,
    private val zcApplication: ZCApplication,
    sections: List<SearchableSectionList>,
    inProgressList: List<String>?,
    unSupportedList: List<String>?,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(zcSection: ZCSection, zcComponent: ZCComponent)
        fun onDeleteIconClicked(zcSection: ZCSection, zcComponent: ZCComponent)
    }

    /**
     * Header rows carry a null component; getItemViewType and onBindViewHolder rely on that null
     * to tell the two kinds apart.
     */
    private val rows = ArrayList<Pair<ZCSection, ZCComponent?>>()
    /**
     * A null list from the caller is stored as empty, so the contains checks in onBindViewHolder
     * never see null.
     */
    private var inProgressKeys: List<String> = inProgressList ?: emptyList()
    private var unSupportedKeys: List<String> = unSupportedList ?: emptyList()

    init {
        setItems(sections)
    }

    /**
     * Example: section A with two components and section B with none give four rows: A header, A's
     * two components, then B's header alone.
     */
    fun setItems(sections: List<SearchableSectionList>) {
        rows.clear()
        for (item in sections) {
            rows.add(Pair(item.section, null))
            item.components.forEach { rows.add(Pair(item.section, it)) }
        }
    }

    fun setOfflineInProgressList(inProgressList: List<String>?) {
        inProgressKeys = inProgressList ?: emptyList()
    }

    fun setOfflineUnSupportedList(unSupportedList: List<String>?) {
        unSupportedKeys = unSupportedList ?: emptyList()
    }

    override fun getItemCount() = rows.size

    /**
     * 0 is the header type and 1 the component type; onCreateViewHolder relies on the same values.
     */
    override fun getItemViewType(position: Int) = if (rows[position].second == null) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) OfflineSetupHeaderHolder(parent) else OfflineSetupComponentHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (section, component) = rows[position]
        if (holder is OfflineSetupHeaderHolder) {
            holder.title.text = section.sectionName
            return
        }
        // The cast and the !! rely on every non-header row holding a component, as setItems builds
        // them.
        holder as OfflineSetupComponentHolder
        component!!
        // Row state depends only on whether this key is in the two lists, so those lists must hold
        // keys from the same getUniqueKeyForComponent.
        val key = OfflineSetupViewModel.getUniqueKeyForComponent(zcApplication, component)
        val isInProgress = inProgressKeys.contains(key)
        val isUnSupported = unSupportedKeys.contains(key)
        holder.name.text = component.componentName
        // Order decides the text: a component being stored shows the sync message even when it is
        // also stored or unsupported, and one both unsupported and stored shows not supported.
        holder.subtitle.text = when {
            isInProgress -> activity.getString(R.string.offlinesetup_sync_message)
            isUnSupported -> activity.getString(R.string.offlinesetup_label_notsupported)
            component.isStoredInOffline -> activity.getString(R.string.offlinesetup_label_storedoffline)
            else -> ""
        }
        // Example: in progress shows the progress bar and stop icon and hides the primary icon;
        // unsupported hides all three; otherwise only the primary icon shows, as stored or
        // download.
        holder.show(holder.progress, isInProgress)
        holder.show(holder.primaryAction, !isInProgress && !isUnSupported)
        holder.show(holder.secondaryAction, isInProgress)
        holder.primaryAction.text = activity.getString(if (component.isStoredInOffline) R.string.offlinesetup_icon_stored else R.string.offlinesetup_icon_download)
        holder.secondaryAction.text = activity.getString(R.string.offlinesetup_icon_remove)
        // Listeners are set again on every bind because holders are recycled across rows; icons
        // set to GONE keep their listeners but cannot be tapped.
        holder.secondaryAction.setOnClickListener { listener.onDeleteIconClicked(section, component) }
        holder.primaryAction.setOnClickListener { listener.onItemClick(section, component) }
        // isUnSupported is captured at bind time, so a tap on an unsupported row does nothing
        // until the row is bound again with new lists.
        holder.itemView.setOnClickListener {
            if (!isUnSupported) listener.onItemClick(section, component)
        }
        // Removes any long-click listener left on a reused holder.
        holder.itemView.setOnLongClickListener(null)
    }
}
