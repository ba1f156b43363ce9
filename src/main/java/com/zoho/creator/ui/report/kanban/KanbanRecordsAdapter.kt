/*
 * Builds record cards in code, each a CardView wrapping one padded TextView, and fills them from
 * the records list. textOf decides each card's text and defaults to recordSummaryText. Taps and
 * long presses pass the bound record to the two callbacks given by the owner; in
 * KanbanReportFragment these run the tap action or open the move dialog.
 */
package com.zoho.creator.ui.report.kanban

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.ui.base.ZCBaseUtil

/**
 * One card per record (of a kanban column, or of a map): by default the record's shown values,
 * one "label: value" line each.
 */
class KanbanRecordsAdapter(
    private val onClick: (ZCRecord) -> Unit,
    private val onLongClick: (ZCRecord) -> Unit,
    private val textOf: (ZCRecord) -> String = ::recordSummaryText
) : RecyclerView.Adapter<KanbanRecordsAdapter.CardHolder>() {

    /**
     * Setting records redraws every card, because there are no per-item change notifications.
     */
    var records: List<ZCRecord> = emptyList()
        set(value) {
            // Stores a copy, so later changes to the caller's list do not reach the adapter until
            // records is set again.
            field = ArrayList(value)
            notifyDataSetChanged()
        }

    class CardHolder(val card: CardView, val text: TextView) : RecyclerView.ViewHolder(card)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder {
        val context = parent.context
        val card = CardView(context)
        val params = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        /**
         * The left-margin dimension is used for both the left and right sides.
         */
        val side = context.resources.getDimensionPixelSize(R.dimen.recordlist_cardview_left_margin)
        params.setMargins(side, context.resources.getDimensionPixelSize(R.dimen.recordlist_cardview_top_margin), side,
            context.resources.getDimensionPixelSize(R.dimen.recordlist_cardview_bottom_margin))
        card.layoutParams = params
        card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.kanban_drag_cardview_bgcolor_for_elevation))
        card.radius = ZCBaseUtil.dp2px(4, context).toFloat()
        val text = TextView(context)
        val padding = ZCBaseUtil.dp2px(12, context)
        text.setPadding(padding, padding, padding, padding)
        text.gravity = Gravity.START
        card.addView(text)
        return CardHolder(card, text)
    }

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val record = records[position]
        holder.text.text = textOf(record)
        // Listeners are set on every bind, so a recycled card acts on the record it now shows and
        // not on the one it first held.
        holder.card.setOnClickListener { onClick(record) }
        holder.card.setOnLongClickListener {
            onLongClick(record)
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }

    override fun getItemCount(): Int = records.size
}

/** The record's values as "label: value" lines (empty values left out). */
fun recordSummaryText(record: ZCRecord): String {
    // For each value, displayValue is used when it is not blank; otherwise value is used when it
    // is not blank; a value with neither is dropped. For example, displayValue "  " and value "5"
    // on field "Qty" give "Qty: 5". A value without a field gives ": 5".
    return record.values.mapNotNull { value ->
        val shown = value.displayValue?.takeIf { it.isNotBlank() } ?: value.value?.takeIf { it.isNotBlank() }
        shown?.let { (value.field?.displayName ?: "") + ": " + it }
    }.joinToString("\n")
}
