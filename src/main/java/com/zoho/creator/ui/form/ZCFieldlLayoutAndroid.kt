package com.zoho.creator.ui.form

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.Display
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.model.ZCRecord
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import java.io.File
import java.util.Locale

// Shared by all field layouts
private var toolTipPopUpWindow: PopupWindow? = null

/**
 * Only a private constructor exists and there is no (Context, AttributeSet) constructor, so this
 * view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class ZCFieldlLayoutAndroid : LinearLayout {

    private var fieldLinearlayout: View? = null
    private var mActivity: AppCompatActivity? = null
    private var recValue: ZCRecordValue? = null
    private var pressStartTime: Long = 0
    private var recordcompleted = false
    private var isBitmapLoaderRunning = false
    private var pressedX = 0F
    private var pressedY = 0F
    private var isLongPress = false
    private var isFileExist = false
    private var targetfilePath: String? = null
    private var bottomSheetDialogFragment: BottomSheetDialogFragment? = null
    private val bottomSheetTag = "BottomSheetTag"
    private var subFormRecord: ZCRecord? = null
    private var defaultDisplay: Display?=null
    private var v: View? = null

    private var appTheme = -1
    private var cursorDrawableId = -1

    private val formCardRightLeftMargin=18

    private var isUpdateEnabled: Boolean = true
    private var isImageObtained = true
    private var isManualEntryEnabled = false

    private val inlineChoiceMaxCount : Int = 10



    private val MAX_CLICK_DURATION = 1000
    private val MAX_CLICK_DISTANCE = 15

    lateinit var fragmentContext: Context

    private val fragment:FormFragment
    private val zcField:ZCField
    private val formLayoutType:Int

    private var zcFormMethodInterface : ZCFormMethodsInterface? = null
    private var subFormRecordsObjectList : MutableList<ZCRecord>? = null
    private var isNewChoiceField = false

    private var scale: Float = 0F

    /**
     * The fragment must be attached, because requireContext and requireActivity throw otherwise.
     * Its activity must be an AppCompatActivity, or the cast throws ClassCastException.
     */
    private constructor(fragment: FormFragment, zcField: ZCField, formLayoutType: Int) : super(fragment.context){
        this.fragment = fragment
        this.zcField = zcField
        this.formLayoutType = formLayoutType
        this.fragmentContext = fragment.requireContext()
        this.mActivity = fragment.requireActivity() as AppCompatActivity
        this.zcFormMethodInterface = fragment
        // The record list exists only for sub-form fields and stays null for every other type.
        if (zcField.type == ZCFieldType.SUB_FORM) {
            this.subFormRecordsObjectList = mutableListOf()
        }
        isNewChoiceField = true
        // Density turns dp into pixels. For example, at density 2.0, 18 dp becomes 36 px.
        scale = fragmentContext.resources.displayMetrics.density
        defaultDisplay = mActivity!!.windowManager.defaultDisplay

    }

    fun getFragment() = fragment
    fun getZcField() = zcField

    fun getFormLayoutType() = formLayoutType

    fun getRecValue() = recValue
    fun setRecValue(recValue: ZCRecordValue?) {this.recValue = recValue}

    fun getMActivity() = mActivity
    fun setMActivity(mActivity: AppCompatActivity?) {
        this.mActivity = mActivity
    }

    fun getSubFormRecord() = subFormRecord

    fun setSubFormRecord(subFormRecord: ZCRecord?) {
        this.subFormRecord = subFormRecord
    }

    fun getBottomSheetDialogFragment(): BottomSheetDialogFragment? {
        return bottomSheetDialogFragment
    }

    fun setBottomSheetDialogFragment(bottomSheetDialogFragment: BottomSheetDialogFragment?) {
        this.bottomSheetDialogFragment = bottomSheetDialogFragment
    }

    fun getBottomSheetTag() = bottomSheetTag

    fun getDefaultDisplay() = defaultDisplay
    fun setDefaultDisplay(defaultDisplay: Display?) {this.defaultDisplay = defaultDisplay }

    fun getAppTheme() = appTheme
    fun setAppTheme(appTheme: Int) {
        this.appTheme = appTheme
    }

    fun getCursorDrawableId() = cursorDrawableId
    fun setCursorDrawableId(cursorDrawableId: Int) { this.cursorDrawableId = cursorDrawableId }

    fun getFieldLinearlayout() = fieldLinearlayout
    fun setFieldLinearlayout(fieldLinearlayout: View?) {
        this.fieldLinearlayout = fieldLinearlayout
    }

    fun setLongPress(isLongPress: Boolean) {this.isLongPress = isLongPress}

    fun setImageObtained(imageObtained: Boolean) {
        this.isImageObtained = imageObtained
    }

    fun setFileExist(fileExist: Boolean) {this.isFileExist = fileExist}

    fun getTargetfilePath() = targetfilePath
    fun setTargetfilePath(targetfilePath: String?) { this.targetfilePath = targetfilePath}

    fun getRecordcompleted() = recordcompleted
    fun setRecordcompleted(recordcompleted: Boolean) { this.recordcompleted = recordcompleted
    }

    fun getInlineChoiceMaxCount() = inlineChoiceMaxCount

    fun getV():View? = v

    fun setV(v:View?) {this.v = v}

    /**
     * Returns true only for tel:, mailto:, geo: and maps: links. The match is case-sensitive, so
     * "TEL:123" returns false. Null or empty input returns false.
     */
    private fun isClickToOptionsUrl(url: String?): Boolean {
        if (url == null || url.isEmpty()) return false
        var start = 0
        var end = url.length - 1
        var startFound = false
        var prefix: Boolean
        // Skip leading and trailing whitespace and control characters
        while (start <= end) {
            // Walks forward from the start until the first visible character, then backward from
            // the end. Any character at or below a space counts as blank, as String.trim does. For
            // example, "  tel:5 " becomes "tel:5".
            prefix = url[if (!startFound) start else end] <= ' '
            if (!startFound) {
                if (!prefix) startFound = true else start++
            } else {
                if (!prefix) break else end--
            }
        }
        // An all-blank input leaves start one past end, so the result is an empty string and the
        // method returns false.
        val urlNew = url.subSequence(start, end + 1).toString()
        return urlNew.startsWith("tel:") || urlNew.startsWith("mailto:") || urlNew.startsWith(
            "geo:") || urlNew.startsWith("maps:")
    }


    private fun constructLayoutItemClickListener(
        zcFieldlLayoutAndroid: ZCFieldlLayoutAndroid,
        alertDialog: AlertDialog,
        chooseFileLayout: RelativeLayout,
        playBackLayout: LinearLayout,
        videoThumbnailLayout: LinearLayout,
        adapterView: AdapterView<*>?,
        mView: View?,
        pos: Int,
        id: Long
    ) {
        // adapterView must not be null. For any other adapter, only the dialog is dismissed.
        if (adapterView!!.adapter != null && adapterView.adapter is AlertDialogListviewAdapter) {
            val recValue = zcFieldlLayoutAndroid.recValue
            val valueAndIconPair =
                (adapterView.adapter as AlertDialogListviewAdapter).getItem(pos)!! as ValueAndIconPair
            val string: String = valueAndIconPair.getValue()
            // Items are told apart by their localized label text, so labels must match these
            // string resources exactly.
            if (string == zcFieldlLayoutAndroid.fragmentContext.resources.getString(R.string.form_label_playaudio)) {

                val fileUri: Uri? = Uri.parse(recValue!!.getFilePath())
                val intent = Intent(Intent.ACTION_VIEW)
                val extension1 = zcFieldlLayoutAndroid.getRecValue()!!.getFilePath()!!
                    .split("\\.".toRegex()).toTypedArray()
                // The extension is the text after the last dot, so "/x/rec.m4a" gives "m4a". A
                // path with no dot yields the whole path, and the MIME type is then usually null.
                val extension = extension1[extension1.size - 1]
                val mimeType1: String? =
                    if (extension != null) MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(extension) else null
                // Internal files are always shared through FileProvider with the authority
                // packageName + ".provider". The manifest must declare that provider.
                if (FormUtilBase.isInternalStorage(recValue.getFilePath()!!)) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(
                            FileProvider.getUriForFile(zcFieldlLayoutAndroid.mActivity!!, zcFieldlLayoutAndroid.mActivity!!.packageName + ".provider",
                                File(recValue.getFilePath())), mimeType1)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(
                        FileProvider.getUriForFile(zcFieldlLayoutAndroid.mActivity!!, zcFieldlLayoutAndroid.mActivity!!.packageName + ".provider",
                            File(recValue.getFilePath())), mimeType1)
                } else {
                    intent.setDataAndType(fileUri, mimeType1)
                }
                // When no installed app can play the file, the in-app player is used instead.
                val activities = zcFieldlLayoutAndroid.context.packageManager.queryIntentActivities(intent, 0)
                if (activities.size > 0) {
                    zcFieldlLayoutAndroid.mActivity!!.startActivity(intent)
                } else {
                    ZCBaseUtil.getCustomAudioPlayer(recValue.getFilePath(), zcFieldlLayoutAndroid.mActivity)
                }
            } else if (string == zcFieldlLayoutAndroid.fragmentContext.resources
                    .getString(R.string.form_label_removeaudio)) {
                // This flag is set as soon as remove is picked, even if the user then cancels.
                zcFieldlLayoutAndroid.fragment.setExitFormWithAlert(true)
                val alertDialog1 = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                    zcFieldlLayoutAndroid.mActivity,
                    "",
                    zcFieldlLayoutAndroid.fragmentContext.getString(
                        R.string.do_you_want_to_remove_msg_with_dynamic_fieldName,
                        zcFieldlLayoutAndroid.zcField.displayName!!.lowercase(Locale.getDefault())
                    ),
                    zcFieldlLayoutAndroid.fragmentContext.getString(R.string.ui_label_remove)
                )
                val positiveButton =
                    ZCBaseUtil.getAlertDialogButton(alertDialog1, DialogInterface.BUTTON_POSITIVE)
                // The file is deleted and every path, value and id is reset to "" before the
                // layout switches back to the chooser.
                positiveButton.setOnClickListener {
                    ZCFormUtil.deleteFileFromPath(zcFieldlLayoutAndroid.getRecValue()!!.getFilePath())
                    zcFieldlLayoutAndroid.getRecValue()!!.setFileSelected(false)
                    zcFieldlLayoutAndroid.getRecValue()!!.setFilePath("")
                    zcFieldlLayoutAndroid.getRecValue()!!.setOrgFilePath("")
                    zcFieldlLayoutAndroid.getRecValue()!!.setValue("")
                    zcFieldlLayoutAndroid.getRecValue()!!.setFileValueId("")
                    zcFieldlLayoutAndroid.getRecValue()!!.setFileName("")
                    // Drops the upload thread tracked under this value's id, so the removed file
                    // is not left with a pending upload.
                    zcFieldlLayoutAndroid.fragment.loadedForm!!.clearFileUploadThread(zcFieldlLayoutAndroid.getRecValue()!!.fileUploaderThreadId)
                    chooseFileLayout.visibility = VISIBLE
                    playBackLayout.visibility = GONE
                    videoThumbnailLayout.visibility = GONE
                    alertDialog1.dismiss()
                    // This runs last, so input handlers see the cleared value.
                    zcFieldlLayoutAndroid.fragment.checkAndCallOnUserInput(zcFieldlLayoutAndroid.getRecValue()!!.field)
                }
            }
        }
        // The options dialog is always closed, whatever item was picked.
        alertDialog.dismiss()
    }

}
