/*
 * Looks up the three views of an AR field value once, when constructed.
 */
package com.zoho.creator.ui.report.base

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/** The views of an AR field value (detailview_ar_field_value_layout). */
class ARFieldViewHolder(view: View) {
    /**
     * The view must contain all three ids, or construction fails with a NullPointerException.
     */
    val thumbnailImageView: ImageView = view.findViewById(R.id.ar_model_thumbnail_imageview)
    val nameTextView: TextView = view.findViewById(R.id.ar_model_name_textview)
    val annotatedIconView: View = view.findViewById(R.id.ar_model_annotated_icon)
}
