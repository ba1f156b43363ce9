package com.zoho.creator.ui.form

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCUserInput
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.form.image.ImageFieldHelper
import java.util.Locale

/**
 * Form row for one ZCField. The click handlers take the layout as a parameter and read its
 * recValue, mActivity and fragmentContext, which must be set before any click because they are
 * dereferenced with !! or are lateinit.
 */
class ZCFieldlLayoutAndroid(
    context: Context,
    private val fragment: FormFragment,
    private val zcField: ZCField
) : LinearLayout(context) {

    lateinit var fragmentContext: Context
    private var recValue: ZCRecordValue? = null
    private var mActivity: AppCompatActivity? = null

    private fun onScanClick(fieldValueScanLayout: LinearLayout, fieldLayout: ZCFieldlLayoutAndroid, button: View) {
        if (fieldValueScanLayout.visibility == View.VISIBLE) {
            MandatoryCheckUtil.hideErrorAlertForField(fieldLayout)
        }

        if (fieldLayout.zcField.isSubformField) {
            // The key depends only on the field name, so all rows of the same subform field use
            // the same key.
            ZCBaseUtil.setUserObject(
                "SCAN_TEXT_FIELD_UI_OBJECT" + fieldLayout.zcField.fieldName,
                fieldLayout
            )
        }
        // mActivity must already be set here, because the !! throws if it is null.
        ZCFormUtil.callQRCodeBarCodeScannerActivity(
            fieldLayout.zcField,
            fieldLayout.mActivity!!,
            fieldLayout.fragment
        )
    }

    private fun onScanClickSecond(fieldValueScanLayout: LinearLayout, fieldLayout: ZCFieldlLayoutAndroid, button: View) {
        if (fieldValueScanLayout.visibility == View.VISIBLE) {
            MandatoryCheckUtil.hideErrorAlertForField(fieldLayout)
        }
        if (fieldLayout.zcField.isSubformField) {
            ZCBaseUtil.setUserObject(
                "SCAN_TEXT_FIELD_UI_OBJECT" + fieldLayout.zcField.fieldName,
                fieldLayout
            )
        }
        ZCFormUtil.callQRCodeBarCodeScannerActivity(
            fieldLayout.zcField,
            fieldLayout.mActivity!!,
            fieldLayout.fragment
        )
    }

    private fun onImageFieldClick(
        fieldLayout: ZCFieldlLayoutAndroid,
        mandatoryAlertView: LinearLayout,
        zcUserInput: ZCUserInput?,
        fieldLayoutContainer0: RelativeLayout,
        fieldValueBeforeSelectLayout: RelativeLayout,
        alphaOneOut: AlphaAnimation,
        linkValueEditText: ZCCustomEditText,
        button: View?
    ) {
        if (fieldLayout.zcField.isSubformField) {
            ZCBaseUtil.setUserObject(
                "IMAGE_FIELD_UI_OBJECT" + fieldLayout.zcField.fieldName,
                fieldLayout
            )
        }
        // An annotationType of 1 is changed to 3 before a new image is picked. Removing the photo
        // makes the same change.
        if (fieldLayout.zcField.isAnnotate
            && fieldLayout.zcField.annotationType == 1
        ) {
            fieldLayout.zcField.annotationType = 3
        }
        fieldLayout.requestFocus()
        if (mandatoryAlertView.visibility == View.VISIBLE) {
            MandatoryCheckUtil.hideErrorAlertForField(fieldLayout)
            if (fieldLayout.zcField.isSubformField) {
                // Subform records keep their own error flag and message, which are cleared
                // together with the visible alert.
                fieldLayout.recValue!!.setErrorOccured(false)
                fieldLayout.recValue!!.errorMessage = ""
            }
        }
        // Without gallery access this image type goes straight to the camera
        if (fieldLayout.zcField.imageType == 2
            && zcUserInput != null && !zcUserInput.isImageFromGalleryAllowed
        ) {
            ImageFieldHelper.createCameraRequest(fieldLayout)
        } else {
            val builder = AlertDialog.Builder(fieldLayout.mActivity!!)

            var inflater: LayoutInflater = fieldLayout.mActivity!!.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater
            var view: View = inflater.inflate(R.layout.alert_dialog_listview, null)
            builder.setView(view)

            val listView = view.findViewById<View>(R.id.alertDialogListview) as ListView

            if (fieldLayout.zcField.descriptiontype == 1) {
                val tooltipLabel = view.findViewById<View>(R.id.ToolTipMessage) as ZCCustomTextView
                tooltipLabel.visibility = View.VISIBLE
                tooltipLabel.text = fieldLayout.zcField.descriptionMessage
            }

            // Take photo is always the first entry. Upload is added only when gallery access is
            // allowed, and link only for imageType 3. With both conditions met the list holds
            // three entries.
            val valuePairList = ArrayList<ValueAndIconPair>()

            valuePairList.add(
                ValueAndIconPair(
                    fieldLayout.fragmentContext.resources.getString(R.string.form_label_takephoto),
                    fieldLayout.fragmentContext.resources.getString(R.string.icon_Camera)
                )
            )

            if (zcUserInput != null && zcUserInput.isImageFromGalleryAllowed) {
                valuePairList.add(
                    ValueAndIconPair(
                        fieldLayout.fragmentContext.resources.getString(R.string.form_label_uploadphoto),
                        fieldLayout.fragmentContext.resources.getString(R.string.icon_Upload)
                    )
                )
            }

            if (fieldLayout.zcField.imageType == 3) {
                valuePairList.add(
                    ValueAndIconPair(
                        fieldLayout.fragmentContext.resources.getString(R.string.form_urlfield_label_link),
                        fieldLayout.fragmentContext.resources.getString(R.string.icon_Link)
                    )
                )
            }

            listView.adapter = AlertDialogListviewAdapter(fieldLayout.mActivity!!, valuePairList)

            builder.setNegativeButton(
                fieldLayout.fragmentContext.resources.getString(R.string.ui_label_cancel),
                null
            )

            builder.create()
            // show() builds the dialog, and the negative button can be fetched only after that, so
            // the button is coloured afterwards.
            val cancelDialog = builder.show()
            val negativeButton = cancelDialog
                .getButton(DialogInterface.BUTTON_NEGATIVE)
            negativeButton.setTextColor(ZCBaseUtil.getThemeColor(fieldLayout.fragmentContext))

            ZCBaseUtil.customizeTextInAlertDialog(cancelDialog, fieldLayout.mActivity)
            // The listener is attached after showing and receives cancelDialog, so the chosen
            // option can close the menu.
            listView.onItemClickListener = ImageOptionClickListener(
                fieldLayout,
                fieldLayoutContainer0,
                fieldValueBeforeSelectLayout,
                alphaOneOut,
                linkValueEditText,
                cancelDialog
            )
        }
    }

    private fun onImageOptionSelected(
        fieldLayout: ZCFieldlLayoutAndroid,
        previewLayoutAfterSelect: RelativeLayout,
        mediaImageViewThumb: ImageView,
        cancelDialog: AlertDialog,
        fieldValueBeforeSelectLayout: RelativeLayout,
        adapter: AdapterView<*>,
        button: View,
        pos: Int,
        id: Long
    ) {
        // Options are matched by their localized label text, not by position, so each compared
        // string must be the same resource the menu entry was built from.
        if (adapter.adapter != null && adapter.adapter is AlertDialogListviewAdapter) {
            val item = (adapter.adapter as AlertDialogListviewAdapter).getItem(pos) as ValueAndIconPair
            val choosenOption = item.value
            if (choosenOption == fieldLayout.fragmentContext.resources.getString(R.string.form_label_viewphoto)) {
                // The preview layout's tag must hold the loaded Bitmap. Without it no preview can
                // be built, so an error alert is shown instead.
                if (previewLayoutAfterSelect.tag != null) {
                    val bitmap = previewLayoutAfterSelect.tag as Bitmap

                    // When a file path exists and the field is annotatable with an annotationType
                    // other than 1, the annotation editor opens instead of the preview. The menu
                    // is dismissed and the method returns early.
                    if (fieldLayout.recValue!!.filePath.isNotEmpty()
                        && fieldLayout.recValue!!.field.isAnnotate
                        && (fieldLayout.recValue!!.field.annotationType
                                != 1)
                    ) {

                        ImageFieldHelper.createAnnotationRequest(fieldLayout)

                        cancelDialog.dismiss()
                        return
                    }

                    val loadedForm = fieldLayout.fragment.loadedForm
                    ZCFormUtil.previewImageFromThumb(
                        fieldLayout.mActivity!!,
                        mediaImageViewThumb,
                        fieldLayout.recValue,
                        bitmap,
                        loadedForm!!.appOwner,
                        loadedForm.componentLinkName,
                        loadedForm.viewLinkName,
                        loadedForm.zCApp
                    )
                } else {
                    ZCBaseUtil.showAlertDialog(
                        fieldLayout.mActivity,
                        fieldLayout.fragmentContext.getString(R.string.form_mediafield_error_message),
                        ""
                    )
                }
            } else if (choosenOption == fieldLayout.fragmentContext.resources
                    .getString(R.string.form_label_removephoto)
            ) {
                // The flag is set before the confirmation is shown, so it stays on even if the
                // removal is then cancelled.
                fieldLayout.fragment.setExitFormWithAlert(true)
                val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                    fieldLayout.mActivity,
                    "",
                    fieldLayout.fragmentContext.getString(
                        R.string.do_you_want_to_remove_msg_with_dynamic_fieldName,
                        fieldLayout.zcField.displayName!!.lowercase(Locale.getDefault())
                    ),
                    fieldLayout.fragmentContext.getString(R.string.ui_label_remove)
                )

                val positiveButton = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE)
                // Nothing is removed until the positive button is pressed. The record is cleared,
                // the file is deleted, the views are swapped, and then the user-input callback
                // runs, in that order.
                positiveButton.setOnClickListener { v ->
                    if (fieldLayout.recValue != null) {
                        fieldLayout.recValue!!.clearImage()
                    }
                    ZCFormUtil.deleteFileFromPath(fieldLayout.recValue!!.filePath)
                    if (fieldLayout.zcField.isAnnotate
                        && fieldLayout.zcField.annotationType == 1
                    ) {
                        fieldLayout.zcField.annotationType = 3
                    }
                    previewLayoutAfterSelect.visibility = LinearLayout.GONE
                    fieldValueBeforeSelectLayout.visibility = LinearLayout.VISIBLE
                    alertDialog.dismiss()
                    fieldLayout.fragment
                        .checkAndCallOnUserInput(fieldLayout.recValue!!.field)
                }
                fieldLayout.recValue!!.isFileSelected = true
            }
        }
        // The menu is dismissed whichever option is chosen. Only the annotation path dismisses it
        // earlier and returns.
        cancelDialog.dismiss()
    }

    private fun onAudioOptionSelected(
        fieldLayout: ZCFieldlLayoutAndroid,
        cancelDialog: AlertDialog,
        fieldValueBeforeSelect: RelativeLayout,
        fieldValueAfterSelectLayout: LinearLayout,
        playBackLayoutContainer: LinearLayout,
        adapter: AdapterView<*>,
        button: View,
        pos: Int,
        id: Long
    ) {
        if (adapter.adapter != null && adapter.adapter is AlertDialogListviewAdapter) {
            val item = (adapter.adapter as AlertDialogListviewAdapter).getItem(pos) as ValueAndIconPair
            val choosenOption = item.value
            if (choosenOption == fieldLayout.fragmentContext
                    .resources
                    .getString(R.string.form_label_removeaudio)
            ) {
                fieldLayout.fragment.setExitFormWithAlert(true)
                val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                    fieldLayout.mActivity,
                    "",
                    fieldLayout.fragmentContext.getString(
                        R.string.do_you_want_to_remove_msg_with_dynamic_fieldName,
                        fieldLayout.zcField.displayName!!.lowercase(Locale.getDefault())
                    ),
                    fieldLayout.fragmentContext.getString(R.string.ui_label_remove)
                )

                val positiveButton = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE)

                // Every file-related value of the record is reset, including the stratus JSON and
                // the draft flag, so nothing from the removed audio is kept. Any upload thread
                // tied to the record is cleared next.
                positiveButton.setOnClickListener { v ->
                    ZCFormUtil.deleteFileFromPath(fieldLayout.recValue!!.filePath)
                    fieldLayout.recValue!!.isFileSelected = false
                    fieldLayout.recValue!!.filePath = ""
                    fieldLayout.recValue!!.orgFilePath = ""
                    fieldLayout.recValue!!.setValue("")
                    fieldLayout.recValue!!.fileValueId = ""
                    fieldLayout.recValue!!.fileName = ""
                    fieldLayout.recValue!!.isFileFromDraft = false
                    fieldLayout.recValue!!.setStratusJSON(null)

                    fieldLayout.fragment.loadedForm!!
                        .clearFileUploadThread(fieldLayout.recValue!!.fileUploaderThreadId)

                    fieldValueBeforeSelect.visibility = LinearLayout.VISIBLE
                    fieldValueAfterSelectLayout.visibility = LinearLayout.GONE
                    playBackLayoutContainer.visibility = LinearLayout.GONE
                    alertDialog.dismiss()

                    fieldLayout.fragment
                        .checkAndCallOnUserInput(fieldLayout.recValue!!.field)
                }
            }
        }
        // The option menu closes here, while a removal confirmation, if one was opened, stays on
        // screen.
        cancelDialog.dismiss()
    }
}
