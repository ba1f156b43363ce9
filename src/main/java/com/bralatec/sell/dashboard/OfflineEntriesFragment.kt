/*
 * Lists the offline entries in the local records database with a count per application and form,
 * and lets the user send them. readEntries runs one grouped SQL query on the IO dispatcher, with
 * filters taken from the arguments. showEntries installs a new adapter and sets the empty text and
 * the sync button. syncEntries sends pending entries and then reloads; isSyncing keeps the sync
 * button hidden while that runs.
 */
package com.bralatec.sell.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.sell.MobileUtil
import com.bralatec.sell.R
import com.bralatec.sell.utils.OfflineSyncingUtil
import com.bralatec.sell.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The entries saved on the device and not yet sent, counted per form (ISFAILEDENTRIES true: only
 * those the server refused, false: only those not refused); ZC_COMPONENT_SESSION_ID narrows the list to one form. "Sync now"
 * sends them when there is a network.
 */
class OfflineEntriesFragment : DashboardContainerFragment() {

    /**
     * One list row: display names, with link names as fallback, and the number of entries.
     */
    private class FormEntries(val appName: String, val formName: String, val count: Int)

    private var fragmentView: View? = null
    private var isSyncing = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_offline_entries, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentView = view
        fragmentContainer?.setTitleText(getString(R.string.applicationlist_label_offlineentries))
        view.findViewById<RecyclerView>(R.id.offline_entries_recyclerview).layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<TextView>(R.id.offline_entries_sync_button).setOnClickListener { syncEntries() }
        loadEntries()
    }

    /**
     * Null when no component session id is passed or its session holds no component; in that case
     * entries of all forms are listed.
     */
    private fun getFormLinkNameFilter(): Pair<String?, String?>? {
        val sessionId = arguments?.getString(ZCAppSessionManagement.ZC_COMPONENT_SESSION_ID) ?: return null
        val component = ZCAppSessionManagement.getZCComponentSessionInfo(sessionId)?.storedObj ?: return null
        return Pair(component.appLinkName, component.componentLinkName)
    }

    private fun readEntries(): List<FormEntries> {
        val helper = MobileUtil.initializeAndGetZCRecordsDBHelper(requireContext().applicationContext)
        // Without the offline_action table there is nothing to query, and the list shows as empty.
        if (!helper.isTableAvailable("offline_action")) {
            return emptyList()
        }
        val filter = getFormLinkNameFilter()
        // 1=1 lets each optional condition be appended with a leading AND, in any combination.
        val selection = StringBuilder("1=1")
        val args = arrayListOf<Any?>()
        // An absent key means no status filter. True keeps only SYNC_STATUS 1. False keeps all
        // other rows, including NULL ones, which != alone would drop in SQL.
        if (arguments?.containsKey("ISFAILEDENTRIES") == true) {
            selection.append(if (arguments?.getBoolean("ISFAILEDENTRIES") == true) " AND SYNC_STATUS=?" else " AND (SYNC_STATUS IS NULL OR SYNC_STATUS!=?)")
            args.add("1")
        }
        if (filter != null) {
            selection.append(" AND APP_LINK_NAME=? AND COMP_LINK_NAME=?")
            args.add(filter.first)
            args.add(filter.second)
        }
        val entries = ArrayList<FormEntries>()
        // Grouping by owner, app and form gives one row per form: three entries of one form and
        // one of another give counts 3 and 1.
        helper.writableDatabase.query("SELECT APP_DISPLAY_NAME, APP_LINK_NAME, COMP_DISP_NAME, COMP_LINK_NAME, COUNT(*) FROM offline_action WHERE " + selection
                + " GROUP BY APP_OWNER, APP_LINK_NAME, COMP_LINK_NAME", args.toArray()).use { cursor ->
            while (cursor.moveToNext()) {
                // A missing display name falls back to the link name, and a missing link name to
                // an empty string.
                entries.add(FormEntries(cursor.getString(0) ?: cursor.getString(1) ?: "", cursor.getString(2) ?: cursor.getString(3) ?: "", cursor.getInt(4)))
            }
        }
        return entries
    }

    private fun loadEntries() {
        // Tied to the view's lifecycle, so a read still running when the view is destroyed is
        // cancelled before showEntries.
        viewLifecycleOwner.lifecycleScope.launch {
            val entries = withContext(Dispatchers.IO) { readEntries() }
            showEntries(entries)
        }
    }

    private fun showEntries(entries: List<FormEntries>) {
        val view = fragmentView ?: return
        val recyclerView = view.findViewById<RecyclerView>(R.id.offline_entries_recyclerview)
        val emptyTextView = view.findViewById<TextView>(R.id.offline_entries_empty_textview)
        val syncButton = view.findViewById<TextView>(R.id.offline_entries_sync_button)
        emptyTextView.visibility = if (entries.isEmpty()) View.VISIBLE else View.GONE
        recyclerView.visibility = if (entries.isEmpty()) View.GONE else View.VISIBLE
        // The button stays hidden during a sync, even when the list reloads in between.
        syncButton.visibility = if (entries.isEmpty() || isSyncing) View.GONE else View.VISIBLE
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = entries.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.offline_setup_component_row, parent, false)) {}
            }
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val entry = entries[position]
                holder.itemView.findViewById<TextView>(R.id.offline_setup_row_name).text = entry.formName
                holder.itemView.findViewById<TextView>(R.id.offline_setup_row_subtitle).text =
                    entry.appName + " · " + if (entry.count == 1) getString(R.string.one_offline_entry) else entry.count.toString() + " " + getString(R.string.applicationlist_label_offlineentries)
                holder.itemView.findViewById<View>(R.id.offline_setup_row_progress).visibility = View.GONE
                holder.itemView.findViewById<View>(R.id.offline_setup_row_primary_action).visibility = View.GONE
                holder.itemView.findViewById<View>(R.id.offline_setup_row_secondary_action).visibility = View.GONE
            }
        }
    }

    private fun syncEntries() {
        val context = requireContext().applicationContext
        // Without a network only an alert is shown, and isSyncing is left unset.
        if (!ZCBaseUtil.isNetworkAvailable(context)) {
            ZCBaseUtil.showAlertDialog(requireActivity(), getString(R.string.commonerror_nonetwork), "")
            return
        }
        isSyncing = true
        fragmentView?.findViewById<View>(R.id.offline_entries_sync_button)?.visibility = View.GONE
        fragmentView?.findViewById<View>(R.id.relativelayout_progressbar)?.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) { OfflineSyncingUtil.sendPendingOfflineEntries(context) }
            isSyncing = false
            fragmentView?.findViewById<View>(R.id.relativelayout_progressbar)?.visibility = View.GONE
            // Reloading after the send shows whichever entries remain.
            loadEntries()
        }
    }

    override fun getFragmentView(): View? = fragmentView

    override fun reloadComponent() {
        loadEntries()
    }
}
