/*
 * Lists workspaces as plain text rows built in code, without inflating a layout. Binding compares
 * each workspace with currentWorkSpace by id to pick bold theme-coloured or normal grey text, and
 * a click passes the bound workspace to the optional listener. currentWorkSpace is public and
 * mutable, but this adapter never changes it.
 */
package com.bralatec.sell.dashboard.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.sell.R
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

/** The workspaces to choose from; the current one is marked in the theme colour. */
class WorkSpaceListAdapter(
    private val context: Context,
    private val workSpaceList: List<ZCWorkSpace>,
    var currentWorkSpace: ZCWorkSpace?
) : RecyclerView.Adapter<WorkSpaceListAdapter.WorkSpaceViewHolder>() {

    /**
     * Receives the workspace that was tapped; any switching is left to the listener.
     */
    interface OnItemClickListener {
        fun onItemClick(workSpace: ZCWorkSpace)
    }

    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    class WorkSpaceViewHolder(val textView: ZCCustomTextView) : RecyclerView.ViewHolder(textView)

    /**
     * Each row is a single text view, and the holder keeps it as its only view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkSpaceViewHolder {
        val textView = ZCCustomTextView(context, null)
        /**
         * Padding is given in dp and converted here: at density 2.0, 16 dp becomes 32 px and 14 dp
         * becomes 28 px.
         */
        val scale = context.resources.displayMetrics.density
        textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.setPadding((16 * scale).toInt(), (14 * scale).toInt(), (16 * scale).toInt(), (14 * scale).toInt())
        textView.textSize = 15f
        textView.background = ZCBaseUtil.getRippleDrawable(null)
        return WorkSpaceViewHolder(textView)
    }

    override fun onBindViewHolder(holder: WorkSpaceViewHolder, position: Int) {
        val workSpace = workSpaceList[position]
        holder.textView.text = workSpace.name
        // Matching is by workSpaceId, so a separate object for the same workspace is still marked
        // as current.
        val isCurrent = workSpace.workSpaceId == currentWorkSpace?.workSpaceId
        holder.textView.setTypeface(null, if (isCurrent) Typeface.BOLD else Typeface.NORMAL)
        holder.textView.setTextColor(
            if (isCurrent) ZCBaseUtil.getThemeColor(context)
            else ContextCompat.getColor(context, R.color.dashboard_grid_item_label_color)
        )
        // A click does not update currentWorkSpace or rebind the row; the caller has to do both to
        // move the mark.
        holder.textView.setOnClickListener { onItemClickListener?.onItemClick(workSpace) }
    }

    override fun getItemCount() = workSpaceList.size
}
