/*
 * Shows each ValueAndIconPair as a row of the textview_for_adapter layout, with iconValue in the
 * icon text view and value in the item text view. A row is inflated only when no recycled view is
 * passed in, and both texts are rewritten on every call, so reused rows show the current pair.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.zoho.creator.ui.base.ZCCustomTextView

class AlertDialogListviewAdapter(context: Context, private val values: List<ValueAndIconPair>) :
        ArrayAdapter<ValueAndIconPair?>(context, 0, values) {

    private val vi: LayoutInflater

    init {
        vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view : View? = convertView
        if (view == null) {
            view = vi.inflate(R.layout.textview_for_adapter, null)
        }

        val icon_text = view!!.findViewById<View>(R.id.image_selection_icon) as ZCCustomTextView
        icon_text.setText(values[position].iconValue)

        val text = view.findViewById<View>(R.id.itemTextView) as ZCCustomTextView
        text.setText(values[position].value)

        return view
    }

}
