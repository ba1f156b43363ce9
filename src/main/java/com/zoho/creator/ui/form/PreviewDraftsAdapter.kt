/*
 * Lists drafts in a RecyclerView. Each item shows the draft's modified time above a table with one
 * row per display value. The adapter keeps its own copy of the draft list; setDraftList replaces
 * that copy without notifying the view. Item clicks and long clicks go from each ViewHolder to
 * itemClickListener. Taps on the delete icon go to onDeleteClickListener. Both listeners are
 * captured when a holder is created, so they must be set before the RecyclerView creates its
 * holders.
 */
package com.zoho.creator.ui.form

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TableLayout

import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.RecyclerItemViewClickListener
import com.zoho.creator.framework.model.components.form.DraftForPreview
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCCustomTextView

class PreviewDraftsAdapter(private val activity: ZCBaseActivity, draftsList: List<DraftForPreview>) : AbstractBaseAdapter<RecyclerView.ViewHolder>() {
    private val layoutInflater = LayoutInflater.from(activity)
    /**
     * Filled in init with the entries of the constructor list, so later changes to the caller's
     * list do not show here.
     */
    private val draftsList: ArrayList<DraftForPreview> = ArrayList()
    /**
     * Only read in onCreateViewHolder; assigning it after holders exist does not reach them.
     */
    var onDeleteClickListener : OnDeleteClickListener? = null
    var itemClickListener: RecyclerItemTouchEventHelper? = null

    init {
        this.draftsList.addAll(draftsList)
    }

    private class ViewHolder(view: View, private val touchListener: RecyclerItemTouchEventHelper?) : RecyclerView.ViewHolder(view), View.OnClickListener, View.OnLongClickListener {

        val modifiedTimeTextView: ZCCustomTextView
        val tablelayout: TableLayout
        private val deleteLayout: FrameLayout
        private val deleteIcon: ZCCustomTextView

        init {
            modifiedTimeTextView = view.findViewById(R.id.modifiedTimeTextView) as ZCCustomTextView
            tablelayout = view.findViewById(R.id.tablelayoutInPreviewDraft) as TableLayout
            deleteLayout = view.findViewById(R.id.delete_layout) as FrameLayout
            deleteIcon = view.findViewById(R.id.delete_icon) as ZCCustomTextView
        }

        override fun onClick(v: View) {
            // Passes both positions; adapterPosition can be RecyclerView.NO_POSITION while adapter
            // updates are pending.
            touchListener?.onItemClick(v, adapterPosition, layoutPosition, this)
        }

        override fun onLongClick(v: View?): Boolean {
            // With no listener this returns false, so the long click is not consumed.
            return touchListener != null && touchListener.onItemLongClick(v!!, adapterPosition, this)
        }

        fun setDeleteLayoutClickListener(onDeleteClickListener: OnDeleteClickListener?) {
            if (onDeleteClickListener == null) {
                deleteIcon.setOnClickListener(null)
            } else {
                // layoutPosition is read when the icon is tapped, not when the row was bound.
                deleteIcon.setOnClickListener { onDeleteClickListener.onDeleteClick(it, layoutPosition) }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = layoutInflater.inflate(R.layout.preview_draft_list_item, parent, false)
        var viewHolder: ViewHolder? = ViewHolder(view, itemClickListener)
        view.setOnClickListener(viewHolder)
        view.setOnLongClickListener(viewHolder)
        viewHolder?.setDeleteLayoutClickListener(onDeleteClickListener)
        // The holder was just created, so it cannot be null here.
        return viewHolder!!
    }

    override fun getItemCount(): Int {
        return draftsList.size
    }

    interface RecyclerItemTouchEventHelper : RecyclerItemViewClickListener {
        fun onItemLongClick(view: View, rowPosition: Int, viewHolder: RecyclerView.ViewHolder): Boolean
    }

    interface OnDeleteClickListener {
        fun onDeleteClick(view: View, position: Int)
    }

    fun getDraft(index: Int): DraftForPreview? {
        // Out-of-range indexes, such as NO_POSITION (-1), give null instead of throwing.
        return draftsList.getOrNull(index)
    }

    /**
     * Does not call any notify method, so the caller must refresh the RecyclerView.
     */
    fun setDraftList(draftList: List<DraftForPreview>) {
        draftsList.clear()
        draftsList.addAll(draftList)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        var vHolder: PreviewDraftsAdapter.ViewHolder = viewHolder as PreviewDraftsAdapter.ViewHolder
        // The modified date is inserted into the form_draft_modifiedtime string resource.
        vHolder.modifiedTimeTextView.text = activity.resources.getString(R.string.form_draft_modifiedtime, draftsList[position].modifiedDate)
        val tablelayout = vHolder.tablelayout
        constructTable(tablelayout, draftsList[position].displayValues)
    }

    private fun constructTable(tablelayout: TableLayout, displayValues: LinkedHashMap<String, String>) {
        var row: View
        // A recycled holder still has the rows of the draft it showed before.
        tablelayout.removeAllViews()
        for (entry in displayValues.entries) {
            // With a null parent, the layout_ attributes on the row layout's root are not applied.
            row = layoutInflater.inflate(R.layout.preview_draft_table_row, null, false)
            val fieldNameCustomTextView = row.findViewById(R.id.fieldName) as ZCCustomTextView
            val fieldValueCustomTextView = row.findViewById(R.id.fieldValue) as ZCCustomTextView
            // each value holds the field name and its value joined by a separator
            val splittedValA = entry.value.split("@zc-sep@")
            fieldNameCustomTextView.text = splittedValA[0]
            // Any split result other than two parts shows an empty value. A value without the
            // separator gives one part. A value with the separator twice gives three parts, and
            // only the first part is shown as the name. The map keys are not displayed.
            if (splittedValA.size == 2) {
                fieldValueCustomTextView.text = splittedValA[1]
            } else {
                fieldValueCustomTextView.text = ""
            }
            tablelayout.addView(row)
        }
    }
}
