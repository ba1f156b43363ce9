/*
 * Routes a tap in the image field's option dialog to the camera, the gallery or link entry. It
 * picks the path by matching the tapped row's text against three localized labels, then dismisses
 * the dialog. The gallery path hands the field's record value to the form fragment before opening
 * the picker, because the picked image comes back to the fragment, not to this listener.
 */
package com.zoho.creator.ui.form

import android.content.Intent
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.AdapterView
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.form.image.ImageFieldHelper

/**
 * The image field's source menu: take a photo (camera), upload one (gallery, picked file handled
 * by the form screen with request code IMAGE_GALLERY_REQUEST_CODE) or give a link, which shows the
 * link box in place of the chooser.
 */
class ImageOptionClickListener(
    private val fieldLayout: ZCFieldlLayoutAndroid,
    private val fieldLayoutContainer: RelativeLayout,
    private val fieldValueBeforeSelectLayout: RelativeLayout,
    private val alphaOneOut: AlphaAnimation,
    private val linkValueEditText: ZCCustomEditText,
    private val dialog: AlertDialog
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // If the tapped item is not a ValueAndIconPair, the method returns here and the dialog
        // stays open.
        val item = parent.adapter.getItem(position) as? ValueAndIconPair ?: return
        val resources = fieldLayout.fragmentContext.resources
        // A row whose value matches none of the three labels falls through and only dismisses the
        // dialog.
        when (item.value) {
            resources.getString(R.string.form_label_takephoto) -> ImageFieldHelper.createCameraRequest(fieldLayout)
            resources.getString(R.string.form_label_uploadphoto) -> {
                // This must happen before the picker starts, since the result arrives later
                // through the fragment.
                fieldLayout.fragment.setFileRequestRecordValue(fieldLayout.recValue)
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "image/*"
                fieldLayout.fragment.startActivityForResult(intent, IMAGE_GALLERY_REQUEST_CODE)
            }
            resources.getString(R.string.form_urlfield_label_link) -> {
                // Hides the chooser and fades in the link container in its place, then focuses the
                // link box for typing.
                fieldValueBeforeSelectLayout.visibility = View.GONE
                fieldLayoutContainer.visibility = View.VISIBLE
                fieldLayoutContainer.startAnimation(alphaOneOut)
                linkValueEditText.visibility = View.VISIBLE
                linkValueEditText.requestFocus()
            }
        }
        dialog.dismiss()
    }

    companion object {
        /**
         * The request code the fragment gets back with the gallery picker's result.
         */
        const val IMAGE_GALLERY_REQUEST_CODE = 21
    }
}
