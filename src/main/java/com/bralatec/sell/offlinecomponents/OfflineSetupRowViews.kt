/*
 * Two view holders inflate their row layouts into the parent without attaching them and look up
 * their views once, in the constructor. The adapters then only set text, visibility and listeners
 * when binding. The same two holders serve the application list, the component list and the stored
 * components list.
 */
package com.bralatec.sell.offlinecomponents

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.sell.R

/** Row holders shared by the offline setup lists: a header row and a component row. */
internal class OfflineSetupHeaderHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.offline_setup_header_row, parent, false)) {
    val title: TextView = itemView.findViewById(R.id.offline_setup_header_text)
}

internal class OfflineSetupComponentHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.offline_setup_component_row, parent, false)) {
    val name: TextView = itemView.findViewById(R.id.offline_setup_row_name)
    val subtitle: TextView = itemView.findViewById(R.id.offline_setup_row_subtitle)
    val progress: ProgressBar = itemView.findViewById(R.id.offline_setup_row_progress)
    val primaryAction: TextView = itemView.findViewById(R.id.offline_setup_row_primary_action)
    val secondaryAction: TextView = itemView.findViewById(R.id.offline_setup_row_secondary_action)

    /**
     * Uses GONE rather than INVISIBLE, so a hidden icon or progress bar gives up its space in the
     * row.
     */
    fun show(view: View, isVisible: Boolean) {
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
