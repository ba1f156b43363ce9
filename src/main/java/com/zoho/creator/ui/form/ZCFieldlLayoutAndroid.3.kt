package com.zoho.creator.ui.form

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.model.OCRFileType
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ar.ARUtil
import java.util.Locale

/**
 * Layout that renders a single form field: file preview options, OCR warnings and AR model selection.
 */
class ZCFieldlLayoutAndroid @JvmOverloads constructor(private val fragment: FormFragment, private val zcField: ZCField, defStyle: Int, private val formLayoutType: Int = -1)
    : LinearLayout(fragment.requireContext(), null, defStyle) {

    private val bottomSheetTag = "ARModelBottomSheet"
    private var scale: Float = 0.toFloat()

    private var v: View? = null
    lateinit var fragmentContext: Context
    private var recValue: ZCRecordValue? = null

    private var mActivity: AppCompatActivity? = null
    private var bottomSheetDialogFragment:BottomSheetDialogFragment?=null

    // Handles the "view photo" / "remove photo" options of the file preview dialog
    private fun onFilePreviewOptionSelected(previewLayoutAfterSelect: RelativeLayout, previewImageView: ImageView, optionsDialog: AlertDialog,
                                            fieldValueBeforeSelect: RelativeLayout, filePreviewTextView: ZCCustomTextView,
                                            parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Any other adapter leaves the field untouched, but the options dialog is still dismissed
        // below.
        if (parent.adapter != null && parent.adapter is AlertDialogListviewAdapter) {
            val item = (parent.adapter as AlertDialogListviewAdapter).getItem(position)!!
            val value = (item as ValueAndIconPair).value
            if (value == fragmentContext.resources.getString(R.string.form_label_viewphoto)) {
                // The layout's tag must already hold the preview Bitmap when this option is
                // offered, or this cast throws.
                val bitmap = previewLayoutAfterSelect.tag as Bitmap
                // These user objects are stored under fixed keys before the preview is opened.
                ZCBaseUtil.setUserObject("FORMACTIVITY", mActivity)
                ZCBaseUtil.setUserObject("CAMERA_FIELD", recValue)
                ZCBaseUtil.setUserObject("BITMAPIMAGE", bitmap)
                val loadedForm = fragment.getLoadedForm()
                ZCFormUtil.previewImageFromThumb(mActivity!!, previewImageView, recValue, bitmap, loadedForm!!.appOwner,
                        loadedForm.componentLinkName, loadedForm.viewLinkName, loadedForm.zcApp)
            }
            else if (value == fragmentContext.resources.getString(R.string.form_label_removephoto)) {
                val message = fragmentContext.getString(R.string.do_you_want_to_remove_msg_with_dynamic_fieldName,
                        zcField.displayName!!.lowercase(Locale.getDefault()))
                val removeDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", message,
                        fragmentContext.getString(R.string.ui_label_remove))
                // Clearing happens only in the positive-button handler, so cancelling the
                // confirmation leaves the file and preview in place.
                ZCBaseUtil.getAlertDialogButton(removeDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                    fieldValueBeforeSelect.visibility = View.VISIBLE
                    previewLayoutAfterSelect.visibility = View.GONE
                    filePreviewTextView.text = ""
                    clearFileUploadField()
                    removeDialog.dismiss()
                }
            }
        }
        // Runs for every choice, including unrecognised values and a foreign adapter.
        optionsDialog.dismiss()
    }

    private fun showOCRWarningIfNeeded() {
        val isZiaField = zcField.isHasZiaField
        if (isZiaField) {
            // A disallowed file type takes precedence over the size check. If no OCR type is
            // allowed at all, the message is empty and no warning is shown.
            val errorMessage = if (zcField.isNotOCRAllowedFileType) {
                if (zcField.ocrAllowedFileTypes.contains(
                        OCRFileType.IMAGE) && zcField.ocrAllowedFileTypes.contains(
                        OCRFileType.PDF)) {
                    fragment.requireContext().resources.getString(R.string.form_label_uploadimageorpdf)
                }
                else if (zcField.ocrAllowedFileTypes.contains(OCRFileType.IMAGE)) {
                    fragment.requireContext().resources.getString(R.string.form_label_uploadimage)
                }
                else if (zcField.ocrAllowedFileTypes.contains(OCRFileType.PDF)) {
                    fragment.requireContext().resources.getString(R.string.form_label_uploadpdf)
                }
                else ""
            }
            else if(!zcField.isFileSizeWithinLimit) {
                fragment.requireContext().resources.getString(R.string.form_label_ocrfilesizeexceeded)
            }
            else ""

            if(errorMessage.isNotEmpty()) {
                // The message is wrapped in font markup so the field alert draws it in the warning
                // colour rather than the default error style.
                val htmlOCRWarningText = "<font color=#D3943C>${errorMessage}</font>"
                MandatoryCheckUtil.showErrorAlertForField(this, htmlOCRWarningText)
            }
        }
    }

    fun buildARBottomSheet() {
        val inputView = v!!.findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
        val fieldBeforeSelect = v!!.findViewById<View>(R.id.fieldValueBeforeSelect)
        val mandatoryAlertView = v!!.findViewById<LinearLayout>(R.id.mandatoryAlertView)
        val toolTipLayout = v!!.findViewById<LinearLayout>(R.id.toolTipViewLayout)
        // One listener is shared by the empty-value view, the edit text and, in layout types 2 and
        // 3, the tooltip.
        val clickLister = OnClickListener {
            // Focus is taken first so the keyboard of a previously focused input can be closed
            // before the sheet opens.
            requestFocus()
            if (mActivity!!.currentFocus != null) {
                val imm =
                    mActivity!!.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(mActivity!!.currentFocus!!.windowToken, 0)
            }
            if(mandatoryAlertView.visibility == View.VISIBLE){
                MandatoryCheckUtil.hideErrorAlertForField(this@ZCFieldlLayoutAndroid)
            }
            if (zcField.isSubformField) {
                // The key is suffixed with the field name so each subform field keeps its own
                // entry.
                ZCBaseUtil.setUserObject("CHOICE_FIELD_UI_OBJECT" + zcField.fieldName, this@ZCFieldlLayoutAndroid)
            }
            // A new sheet is created only when none exists or the previous one is no longer
            // visible, which stops repeated taps from stacking sheets.
            if(bottomSheetDialogFragment==null || bottomSheetDialogFragment?.isVisible==false){
                // After a model is chosen, the callback redraws this field from the same record
                // value.
                bottomSheetDialogFragment = ARModelBottomSheetFragment(fragment, fragment.getLoadedForm()!!,recValue!!,{
                    setValueToARField(recValue!!)
                })
                bottomSheetDialogFragment?.show(mActivity!!.supportFragmentManager,bottomSheetTag)
            }
        }
        fieldBeforeSelect.setOnClickListener(clickLister)
        inputView.setOnClickListener(clickLister)
        if (zcField.getDescriptiontype() == 2) {
            toolTipLayout.visibility = View.VISIBLE
            val toolTipView = toolTipLayout.findViewById<View>(R.id.ToolTipTextView) as ZCCustomTextView
            if (formLayoutType == 3 || formLayoutType == 2) {
                // Converts 5 dp to pixels with rounding. For example, scale 2.0 gives 5 * 2.0 +
                // 0.5 = 10.5, which becomes 10 px. If scale is still 0, the padding is 0.
                toolTipView.setPaddingRelative(((5 * scale) + 0.5).toInt()
                                               , 0
                                               , ((5 * scale) + 0.5).toInt()
                                               , ((5 * scale) + 0.5).toInt())
            }
            toolTipView.text = zcField.descriptionMessage
            toolTipView.setTextColor(fragmentContext.resources.getColor(R.color.form_tooltip_message_color))
            // In layout types 2 and 3 the tooltip area also opens the model sheet.
            if (formLayoutType == 2 || formLayoutType == 3) {
                toolTipLayout.setOnClickListener(clickLister)
            }
        }

    }


    fun setValueToARField(recordValue: ZCRecordValue) {
        val selectedModel = recordValue.selectedARModel
        if (selectedModel != null) {
            val view = v
            if (view != null) {
                val fieldValueBeforeSelect = view.findViewById<View>(R.id.fieldValueBeforeSelect)
                val fieldValueAfterSelect = view.findViewById<View>(R.id.fieldValueAfterSelect)

                fieldValueBeforeSelect.visibility = View.GONE
                fieldValueAfterSelect.visibility = View.VISIBLE

                val modelNameTextView = view.findViewById<ZCCustomTextView>(R.id.modelNameTextView)
                modelNameTextView.text = selectedModel.name

                val thumbImageView = view.findViewById<ImageView>(R.id.ar_model_thumbnail_imageview)
                val thumbURL =  ZOHOCreatorFormUtil.arAssetFileDownloadURL(zcField,selectedModel.thumbnailFileKey);
                val glideUrl = ZCBaseUtilKt.getGlideUrl(thumbURL)
                // With no usable URL the thumbnail keeps whatever image it had.
                if (glideUrl != null) {
                    ZCBaseUtilKt.getGlideRequestManager(fragment.context!!).load(glideUrl).error(R.drawable.ic_imageplaceholder).into(thumbImageView)
                }

                val annotatedNotifier = view.findViewById<View>(R.id.arAnnotationNotifier)
                if (selectedModel.hasAnnotations()) {
                    annotatedNotifier.visibility = View.VISIBLE
                }else{
                    annotatedNotifier.visibility = View.GONE
                }

                // Tapping the selected model reopens model selection, but only on devices that
                // support AR.
                fieldValueAfterSelect.setOnClickListener {

                    ARUtil.isDeviceSupportAR(mActivity!!,{yes->

                        if(yes){
                            val value = recordValue.value != null
                            // The stored value is dropped before relaunching, so the field holds
                            // no value until a new selection returns.
                            if (value) {
                                recordValue.value = null
                            }

                            fragment.launchModelSelectionPage(
                                    mActivity!!,
                                    recordValue.formValue as String,
                                    selectedModel.fileId, true, true,
                                    { result ->
                                        result?.let {
                                            // A non-null result redraws the field. This
                                            // re-registers this listener and reruns the field
                                            // rules.
                                            setValueToARField(recordValue)
                                        } ?: run {
                                            // No dialog is shown once the activity is finishing.
                                            if (mActivity!!.isFinishing) {
                                                return@run
                                            }
                                            ZCBaseUtil.showAlertDialog(mActivity as Context?, "", fragment.requireContext().resources.getString(
                                                    R.string.data_load_failure_message)).show()
                                        }

                                    }
                            )


                        }

                    })
                }

                // Runs every time a model is displayed, including after a re-selection.
                arFieldRulesAndOnUserInput(zcField)
            }
        }
        else {

            // With no model selected, the name and thumbnail are cleared (resource 0 removes the
            // image) and the empty state is shown again.
            v!!.findViewById<ZCCustomTextView>(R.id.modelNameTextView).setText("")
            v!!.findViewById<ImageView>(R.id.ar_model_thumbnail_imageview).setImageResource(0)
            val fieldValueBeforeSelect = v!!.findViewById<View>(R.id.fieldValueBeforeSelect)
            val fieldValueAfterSelect = v!!.findViewById<View>(R.id.fieldValueAfterSelect)
            fieldValueBeforeSelect.visibility = View.VISIBLE
            fieldValueAfterSelect.visibility = View.GONE
        }
    }

    fun arFieldRulesAndOnUserInput(field: ZCField){
        // Rule actions run only for conditional fields that have actions, and the form UI is
        // rebuilt afterwards to reflect them. The on-user-input check always runs.
        if (field.isFieldActionsExists && field.isConditionField) {
            field.executeRuleActions()
            fragment.reBuildUI()
        }
        fragment.checkAndCallOnUserInput(field)
    }

}
